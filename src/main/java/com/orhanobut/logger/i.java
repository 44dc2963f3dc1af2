package com.orhanobut.logger;

public interface i {

    /**
     * logs anything with {@code DEBUG} level
     */
    void b(Object object);

    /**
     * logs anything in pretty json with {@code DEBUG} level
     */
    void a(String json);

    /**
     * Add adapters for logging.
     */
    void a(c adapter);
}
