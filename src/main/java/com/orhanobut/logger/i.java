package com.orhanobut.logger;

public interface i {

    /**
     * logs anything with {@code DEBUG} level
     */
    void d(Object object);

    /**
     * logs anything in pretty json with {@code DEBUG} level
     */
    void json(String json);

    /**
     * Add adapters for logging.
     */
    void addAdapter(LogAdapter adapter);
}
