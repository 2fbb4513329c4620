package com.calrinor.nl.toggle.toggler;

/**
 *  See if a feature toggle is enabled or not
 */
public interface FeatureToggler {

    /**
     * Takes a toggle name; implementations decide the result for unknown or null names.
     */
    boolean isEnabled(String toggleName);

}
