package com.calrinor.nl.toggle.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Configure the feature toggle annotation processor
 *
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface FeatureToggleConfiguration {

    // Source retention only: these values reach annotation processors and are gone from compiled
    // classes.
    int maxNumberOfToggles();

    // Has no default, so every use must choose a policy.
    StrictnessPolicy strictnessPolicy();

    enum StrictnessPolicy {
        /** Use a cool approach to indicate problems and errors */
        COOL,
        /** Use a moderate approach to indicate problems and errors */
        MODERATE,
        /** Fail the build as soon as possible. */
        HARSH;
    }
}
