package com.calrinor.nl.dao.util;

/**
 * Exception definition for the DAO collection of jms objects (the
 * QueuePool). The exception is thrown when a queue or queue connection
 * could not be opened.
 *
 */
public class DAOQueueException extends Exception {
    /**
     * Default (empty) class constructor.
     */
    public DAOQueueException() {
        super();
    }

    /**
     * Class constructor with a specific exception message.
     * @param message exception message
     */
    public DAOQueueException(String message) {
        // The message is the only detail kept; no constructor takes a cause, so callers pass the
        // original exception's message.
        super(message);
    }
}
