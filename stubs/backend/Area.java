/*
 * Part of the backend stand-in (the app's servers can't be had here): one area of endpoints. Each
 * area keeps its own data in memory, puts its seed data in place and registers its handlers with
 * the Backend. A new area is one class plus one line in Backend.AREAS.
 */
package backend;

public interface Area {

    /**
     * Puts this area's seed data in place; called when the backend starts and on Backend.reset().
     */
    void seed(Backend backend);

    /**
     * Registers this area's handlers by route key (see Request.key).
     */
    void register(Backend backend);
}
