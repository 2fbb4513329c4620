package com.calrinor.nl.toggle.processor.exceptions;

/**
 * Is thrown when the toggle that has been bound to a variable has expired
 * see {@link com.calrinor.nl.toggle.annotation.FeatureToggleBind}
 *
 */
public class ToggleExpiredException extends Exception {

    public ToggleExpiredException(String message) {
        super(message);
    }
}
