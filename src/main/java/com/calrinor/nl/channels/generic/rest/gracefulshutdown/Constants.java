/*
 * Holds the constants shared by the graceful shutdown filter: JNDI roots and entry names,
 * defaults, mode and phase codes, configuration-file names and log message keys. ConfigurationItem
 * joins CELL_PERSISTENT_ROOT with JNDI_CONTEXT or CHANNELMAPPING_CONTEXT to reach its JNDI
 * contexts, reads per-channel entries named by the INIT_PARAM constants, falls back to the
 * defaults when an entry is absent, and maps its mode to a phase with the GS constants.
 */
package com.calrinor.nl.channels.generic.rest.gracefulshutdown;

/**
 * Constants for the Graceful Shutdown Filter.
 * 
 */
public class Constants {
    // JNDI context
    public static final String CELL_PERSISTENT_ROOT = "cell/persistent/";
    /**
     * Appended to CELL_PERSISTENT_ROOT to name the context holding the per-channel entries, keyed
     * as channel-id, slash, entry name; for channel-id "abc" the cookie name is read under
     * "abc/lbCookieName".
     */
    public static final String JNDI_CONTEXT = "AAB/Components/com_calrinor_nl_channels_generic_gracefulshutdown_GracefulShutdownFilter";
    public static final String INIT_PARAM_NODENAME = "thisNode/nodename";
    public static final String INIT_PARAM_LBCOOKIENAME = "lbCookieName";
    public static final String INIT_PARAM_LBCOOKIEPATH = "lbCookiePath";
    public static final String INIT_PARAM_LBCOOKIEVALUE = "lbCookieValue";
    /**
     * The index entry takes one more level, the deployment's lbCookieSuffix, so channel "abc" with
     * suffix "x" reads "abc/lbCookieIndex/x"; a missing entry reaches parseInt as null, and that
     * or a non-numeric value ends construction with a NumberFormatException.
     */
    public static final String INIT_PARAM_LBCOOKIE_INDEX = "lbCookieIndex";
    public static final String INIT_PARAM_LBCOOKIE_INITIALVALUE = "lbCookieInitialValue";
    public static final String INIT_PARAM_COOKIESUFFIX = "lbCookieSuffix";
    public static final String INIT_PARAM_CONFIGFILE = "configFile";
    public static final String INIT_PARAM_CONFIGFILERELOAD = "configFileReload";
    public static final String INIT_PARAM_SECURE_COOKIE = "secureCookie";
    public static final String INIT_PARAM_HEALTHCHECKURL = "healthCheckUrl";
    public static final String INIT_PARAM_ACTIVE_HOST = "activeVirtualHostname";
    public static final String INIT_PARAM_REST_HOST = "restHost";
    public static final String INIT_PARAM_REST_PORT = "restPort";
    public static final String OWNSERVERINDEX = "ownServerIndex";
    public static final String APPL_NAME = "applName";
    public static final String OWN_STATUS = "ownStatus";
    public static final String PLATFORM = "platform";
    public static final String HTTP = "http";

    public static final String CHANNELMAPPING_CONTEXT = "AAB/Environment/channelmapping";
    public static final String CHANNEL_ID_CONTEXT = "AAB/ConfigurationService/Global/com_calrinor_nl_configurationservice_tridionexternalsettingservice";
    public static final String CHANNEL_ID = "defaultChannelId";

    public static final long DEFAULT_CONFIGFILERELOAD = 30000;
    /**
     * Kept by ConfigurationItem unless a secureCookie entry exists, in which case
     * Boolean.parseBoolean gives true only for "true" in any letter case.
     */
    public static final boolean DEFAULT_SECURE_COOKIE = false;
    public static final String DEFAULT_HEALTHCHECKURL = "healthcheck.html";
    /**
     * Used as the cookie path when the channel has no lbCookiePath entry.
     */
    public static final String DEFAULT_LB_COOKIEPATH = "/";

    // Graceful Modes
    public static final Integer GS_MODE_NORMAL = 1;
    /**
     * Checked by ConfigurationItem.setMode, which throws InvalidParameterException for any other
     * value; these are Integer objects, but comparing them with an int unboxes them, so ==
     * compares values.
     */
    public static final Integer GS_MODE_GRACEFUL = 2;
    public static final Integer GS_MODE_DOWN = 3;

    // Graceful Phases
    public static final Integer GS_PHASE_NORMAL = 20;
    /**
     * Returned by ConfigurationItem.getPhase: normal and down modes map straight to their phases,
     * while graceful mode compares the clock with startTime and gracePeriod; with startTime 1000
     * and gracePeriod 500 the phase is normal before 1000, redirect from 1000 through 1500 and
     * down after that, and a startTime of 0 gives down at once.
     */
    public static final Integer GS_PHASE_EXPIRES = 21;
    public static final Integer GS_PHASE_REDIRECT = 22;
    public static final Integer GS_PHASE_DOWN = 23;

    // configuration file
    public static final String CONFIG_MODE_NORMAL = "normal";
    public static final String CONFIG_MODE_GRACEFUL = "gracefulshutdown";
    public static final String CONFIG_MODE_DOWN = "down";

    public static final String TAG_CELL = "cell";
    public static final String TAG_APPLICATION = "application";
    public static final String TAG_HOST = "hostalias";

    public static final String ATTRIBUTE_NAME = "name";
    public static final String ATTRIBUTE_MODE = "mode";
    public static final String ATTRIBUTE_STARTTIME = "starttime";
    public static final String ATTRIBUTE_GRACEPERIOD = "graceperiod";

    public static final String ATTRIBUTE_LB = "lbCookieObject";
    public static final String LANG_NL = "NL";
    public static final String LANG_EN = "EN";

    public static final String LB_COOKIE_VALUE = "lbCookieValue";
    public static final String COOKIE_FLAG = "isCookieSet";
    public static final String HEADER_LOCATION = "Location";

    // GSD switch
    public static final String INIT_PARAM_GSDSWITCH = "gsdSwitch";

    // Logtexts
    public static final String LOG_DEBUG_RUNNING_MODE = "node-name: {0}; running-mode: {1}; host-alias: {2}";

    /**
     * Message keys rather than texts, passed as the message argument of LogHelper calls.
     */
    public static final String LOG_NO_JNDI_CONTEXT = "LOG_GEN003_7800";
    public static final String LOG_NO_APPLICATION_NAME = "LOG_GEN003_7802";
    public static final String LOG_NODENAME_ERROR = "LOG_GEN003_7804";
    public static final String LOG_NO_SERVER_NR = "LOG_GEN003_7806";
    public static final String LOG_NO_CONFIGFILE = "LOG_GEN003_7808";
    public static final String LOG_NO_RELOAD_TIME = "LOG_GEN003_7810";
    public static final String LOG_INVALID_RELOAD_SETTING = "LOG_GEN003_7812";
    public static final String LOG_FILTER_STARTED = "LOG_GEN003_7815";
    public static final String LOG_NO_COOKIENAME = "LOG_GEN003_7816";
    public static final String LOG_WRONG_SERVER = "LOG_GEN003_7818";
    public static final String LOG_NO_APPLICATION_INDEX = "LOG_GEN003_7820";
    public static final String LOG_NO_INITIAL_LBCOOKIE_VALUE = "LOG_GEN003_7822";
    public static final String LOG_NO_JNDI_CONFIG_ITEM = "LOG_GEN003_7823";
    public static final String LOG_NO_AVAILABLE_SERVERS = "LOG_GEN003_7824";

    public static final String LOG_UNABLE_TO_READ = "LOG_GEN003_7826";
    public static final String LOG_MISSING_ATTRIBUTE = "LOG_GEN003_7828";
    public static final String LOG_WRONG_MODE = "LOG_GEN003_7830";

    public static final String LOG_NO_OWN_SERVER_STATUS = "LOG_GEN003_7834";
    public static final String LOG_CONFIG_PARSE_ERROR = "LOG_GEN003_7836";
    public static final String LOG_SAX_EXCEPTION = "LOG_GEN003_7838";
    public static final String LOG_IO_EXCEPTION = "LOG_GEN003_7840";
    public static final String LOG_NO_ENV_PROPERTIES = "LOG_GEN003_7842";
    /**
     * Logged twice for one failed channel lookup, once in initialize and once by the constructor
     * when initialize rethrows.
     */
    public static final String LOG_CHANNEL_NAMING_EXC = "LOG_GEN003_7844";
    /**
     * Logged only as a warning because the lookup then yields null and each caller decides whether
     * that is fatal or takes a default.
     */
    public static final String LOG_JNDI_PARAMETER_NOT_FOUND = "LOG_GEN003_7846";
    public static final String LOG_DATE_PARSE_ERROR = "LOG_GEN003_7850";
    public static final String LOG_NUMBER_FORMAT_ERROR = "LOG_GEN003_7852";
    public static final String LOG_NO_CONFIGURATION_ITEMS = "LOG_GEN003_7854";
    public static final String LOG_UNUSABLE_HOST_ALIAS = "LOG_GEN003_7856";
    public static final String LOG_REST_CONNECTOR_EXCEPTION = "LOG_GEN003_7858";
    public static final String LOG_REST_IO_EXCEPTION = "LOG_GEN003_7859";
    public static final String LOG_NO_REST_HOST = "LOG_GEN003_7860";
    public static final String LOG_NO_REST_PORT = "LOG_GEN003_7861";
    public static final String LOG_ERROR_RETRIEVING_VALUE = "LOG_GEN003_7862";
    public static final String LOG_NO_GSDSWITCH = "LOG_GEN003_7863";
    public static final String LOG_VALIDATION_FAILURE = "LOG_GEN003_7864";
    public static final String LOG_INVALID_GSDSWITCH = "LOG_GEN003_7865";
}
