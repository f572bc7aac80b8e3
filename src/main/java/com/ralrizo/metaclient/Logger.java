/*
 * Defines a logging sink that receives a severity level and message text.
 */
package com.ralrizo.metaclient;

public interface Logger {
    enum Level {
        DEBUG, INFO, WARN, ERROR
    }

    void log(Level level, String message);
}
