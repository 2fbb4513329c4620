package com.calrinor.nl.toggle.processor.exceptions;

/**
 * Is thrown when the expiration date of the toggle that has been bound to a variable lies too far in the future
 * see {@link com.calrinor.nl.toggle.annotation.FeatureToggleBind}
 *
 */
public class ToggleTooFuturisticException extends Exception {

    public ToggleTooFuturisticException(String message) {
        super(message);
    }
}
