package com.braridex.flipbeats.util;

/**
 * Wraps a caught error, or describes one, for FlipBeatsErrorReporter.
 */
public class FlipBeatsException extends Exception {

    public FlipBeatsException(String message) {
        super(message);
    }

    public FlipBeatsException(Throwable cause) {
        super(cause);
    }
}
