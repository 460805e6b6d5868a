/*
 * Wraps an slf4j logger looked up by name and forwards each level's call to it unchanged, with its
 * {} format and arguments; getLogger builds a new wrapper on each call.
 */
package br.com.alvonia;

import org.slf4j.LoggerFactory;

/**
 * The library's logger: messages with {} placeholders, handed to slf4j.
 */
public class Logger {
    private final org.slf4j.Logger log;

    private Logger(String name) {
        log = LoggerFactory.getLogger(name);
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public void debug(String format, Object... args) {
        log.debug(format, args);
    }

    public void info(String format, Object... args) {
        log.info(format, args);
    }

    public void warn(String format, Object... args) {
        log.warn(format, args);
    }

    public void error(String format, Object... args) {
        log.error(format, args);
    }

    /**
     * Java picks this overload over the varargs error when the second argument is a Throwable.
     */
    public void error(String message, Throwable t) {
        log.error(message, t);
    }
}
