/*
 * String constants for appender and logger configuration flags, grouped in pairs. Each name ending
 * in TRUE holds Boolean.TRUE.toString(), which is "true", and each ending in FALSE holds "false".
 */
package com.calrinor.nl.logging.log4j2.configurator;

public class LoggerConfigurationConstants {

    /**
     * Appender configuration default values
     */
    public static final String APPEND_TRUE = Boolean.TRUE.toString();
    /**
     * Deriving each value from Boolean keeps it as the exact lowercase text that
     * Boolean.parseBoolean accepts, so a TRUE constant parses back to true.
     */
    public static final String APPEND_FALSE = Boolean.FALSE.toString();
    public static final String LOCKING_TRUE = Boolean.TRUE.toString();
    public static final String LOCKING_FALSE = Boolean.FALSE.toString();
    public static final String IMMEDIATE_FLUSH_TRUE = Boolean.TRUE.toString();
    public static final String IMMEDIATE_FLUSH_FALSE = Boolean.FALSE.toString();
    public static final String IGNORE_EXCEPTIONS_TRUE = Boolean.TRUE.toString();
    public static final String IGNORE_EXCEPTIONS_FALSE = Boolean.FALSE.toString();
    public static final String BUFFERED_TRUE = Boolean.TRUE.toString();
    public static final String BUFFERED_FALSE = Boolean.FALSE.toString();


    /**
     * Logger configuration default values
     */
    public static final String ADDITIVE_TRUE = Boolean.TRUE.toString();
    /**
     * The logger-level flags follow the same pattern, each pair being the two string forms of one
     * boolean option.
     */
    public static final String ADDITIVE_FALSE = Boolean.FALSE.toString();
    public static final String ADVERTISE_TRUE = Boolean.TRUE.toString();
    public static final String ADVERTISE_FALSE = Boolean.FALSE.toString();
    public static final String INCLUDE_LOCATION_TRUE = Boolean.TRUE.toString();
    public static final String INCLUDE_LOCATION_FALSE = Boolean.FALSE.toString();

}
