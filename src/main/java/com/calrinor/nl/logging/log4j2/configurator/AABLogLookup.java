package com.calrinor.nl.logging.log4j2.configurator;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.logging.log4j.status.StatusLogger;

/**
 * Generic class defined for log4j2 to find the various properties defined in environment
 */
public final class AABLogLookup {
    /** Private constructor for static class **/
    private AABLogLookup() {
    }

    /**
     * JNDI root under which every property is looked up; names passed to the three-argument
     * lookups are resolved relative to it.
     */
    private static final String CELL_PERSISTENT_ROOT = "cell/persistent";

    private static final StatusLogger LOG4J_STATUS_LOGGER = StatusLogger.getLogger();

    /**
     * Utility method to retrieve a string property from JNDI variable reference where preference is for component reference of JNDI variable and fallback to global variable.
     *         In case no variable was found and null was passed in as default value, the defaultValue will be returned as is
     */
    public static String getStringProperty(String componentNameSpaceName, String globalNameSpaceName, String propertyName, String defaultValue) {

        // Touch the status logger before any JNDI lookup is done
        LOG4J_STATUS_LOGGER.getLogger();

        // Resolution order is component, then global, then default. An empty string found in JNDI
        // is non-null, so it stops the fallback.
        String value = null;

        // A null namespace skips that level entirely, so passing null for both returns
        // defaultValue without any JNDI access.
        if (componentNameSpaceName != null) {
            // Prefer a component configured property value over globally configured property values
            value = getStringProperty(componentNameSpaceName, propertyName, null);
        }
        if (value == null && globalNameSpaceName != null) {
            // Use a globally configured property value when there's no component specific configured property value
            // available
            value = getStringProperty(globalNameSpaceName, propertyName, null);
        }
        if (value == null) {
            // Fall back to the default value in case there was no value retrieved from JNDI
            value = defaultValue;
        }

        return value;
    }

    /**
     * Utility method to retrieve a Boolean property from JNDI variable reference where preference is for component reference of JNDI variable and fallback to global variable. In case no
     * variable was found and null was passed in as default value, the defaultValue will be returned as is
     */
    public static Boolean getBooleanProperty(String componentNameSpaceName, String globalNameSpaceName, String propertyName, Boolean defaultValue) {
        // Same component-then-global-then-default order as the string variant. A text that is
        // neither true nor false counts as not found here and falls through to the next level.
        Boolean value = null;

        if (componentNameSpaceName != null) {
            // Prefer a component configured property value over globally configured property values
            value = getBooleanProperty(componentNameSpaceName, propertyName, null);
        }
        if (value == null && globalNameSpaceName != null) {
            // Use a globally configured property value when there's no component specific configured property value
            // available
            value = getBooleanProperty(globalNameSpaceName, propertyName, null);
        }
        if (value == null) {
            // Fall back to the default value in case there was no value retrieved from JNDI
            value = defaultValue;
        }

        return value;
    }

    /**
     * Method to retrieve a string property from JNDI variable reference. In case no variable was found and null was passed in as default value, the defaultValue will be returned as is
     */
    public static String getStringProperty(String contextName, String propertyName, String defaultValue) {
        // The lookup name is contextName followed directly by propertyName, with no separator. For
        // example, "app/" plus "level" is looked up as "app/level" under cell/persistent.
        String value = defaultValue;
        Context jndiContext = null;

        try {
            // A new InitialContext is created on every call; nothing is cached between lookups.
            InitialContext initialContext = new InitialContext();
            jndiContext = (Context) initialContext.lookup(CELL_PERSISTENT_ROOT);
        } catch (NamingException ne) {
            // A missing JNDI root is reported on stderr rather than thrown, and the default is
            // returned.
            System.err.println("ERROR: Logger not correctly initialized.");
            ne.printStackTrace(System.err);
        }

        if (jndiContext != null) {
            try {
                // The bound object must be a String. Any other type raises ClassCastException,
                // which is not caught here.
                value = (String) jndiContext.lookup(contextName + propertyName);
            } catch (NamingException ne) {
                // An unbound name is normal and only traced, and the caller's default is kept.
                LOG4J_STATUS_LOGGER.trace("DEBUG: No value configured for:contextName {}, propertyName: {}; defaultValue being: {}", contextName, propertyName, defaultValue);
            }
        }

        return value;
    }

    /**
     * Method to retrieve a Boolean property from JNDI variable reference. In case no variable was found and null was passed in as default value, the defaultValue will be returned as is
     */
    public static Boolean getBooleanProperty(String contextName, String propertyName, Boolean defaultValue) {
        // Comparison ignores case, so "TRUE" or "False" are accepted. "yes" or "1" are reported on
        // stderr and the default is returned.
        Boolean value = defaultValue;

        String valueStr = getStringProperty(contextName, propertyName, null);

        // Only allow false, true or null value (any other value will only be logged as invalid value passed on)
        if (Boolean.FALSE.toString().equalsIgnoreCase(valueStr)) {
            value = Boolean.FALSE;
        } else if (Boolean.TRUE.toString().equalsIgnoreCase(valueStr)) {
            value = Boolean.TRUE;
        } else if (valueStr != null) {
            System.err.println("ERROR: Invalid value for boolean: " + contextName + propertyName + "; value: " + valueStr);
        }

        return value;
    }
}
