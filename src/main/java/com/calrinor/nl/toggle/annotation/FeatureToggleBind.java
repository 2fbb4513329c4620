package com.calrinor.nl.toggle.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicate that a feature toggle needs to be bound to a boolean current field
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FeatureToggleBind {
    // Kept at runtime, so the toggle name can be read from the field by reflection.
    String toggleName();

    String expirationDate();
}
