/*
 * Part of the backend stand-in (the app's servers can't be had here): answers one endpoint.
 * The result is a JsonElement (sent as JSON), a String (sent as HTML) or a Reply.
 */
package backend;

public interface Handler {
    Object handle(Request request) throws Exception;
}
