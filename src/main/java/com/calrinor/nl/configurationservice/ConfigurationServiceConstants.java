package com.calrinor.nl.configurationservice;

/**
 * Constants for the ConfigurationService.
 */
public class ConfigurationServiceConstants {

	/**
	 * Plain text rather than a message code: {0} is the configKey and {1} the default value, as
	 * passed by the default-value getters.
	 */
	public static final String LOG_NO_VALUE_USING_DEFAULT = "No value found for configKey {0}; return default value: {1}";

	/**
	 * Logged at info level by the default-value getters when the lookup or conversion threw;
	 * arguments are configKey and the default value.
	 */
	public static final String LOG_INVALID_VALUE_USING_DEFAULT = "LOG_TCI003_005";

	public static final String LOG_PROBLEM_PARSE_CONTENT_VALUE = "LOG_TCI003_006";

	public static final String LOG_PROBLEM_CONTENT_CONTEXT = "LOG_TCI003_007";

	public static final String LOG_PROBLEM_JNDI_CONTEXT = "LOG_TCI003_008";

	/**
	 * {0} receives the full JNDI name built by getConfigName, not the bare key.
	 */
	public static final String LOG_NOT_FOUND_IN_JNDI = "No value found in JNDI for configKey {0}";

	public static final String LOG_NON_BOOLEAN_VALUE = "LOG_TCI003_010";

	public static final String LOG_NON_INTEGER_VALUE = "LOG_TCI003_011";

	public static final String LOG_PROBLEM_RETRIEVING_DEFAULT_CHANNELID = "LOG_TCI003_012";

	public static final String LOG_PROBLEM_PARSER_CONFIG = "LOG_TCI003_014";

	public static final String LOG_PROBLEM_SAX = "LOG_TCI003_016";

	public static final String LOG_PROBLEM_IO = "LOG_TCI003_018";

	/** Prefix used for the configuration service when looking up values for a Team Application. */
	static final String APPLICATION_PREFIX = "AAB/ConfigurationService/Application/";

	/** Prefix used for the configuration service when looking up values for a Service. */
	static final String SERVICES_PREFIX = "AAB/ConfigurationService/Service/";

	/** Prefix used for the configuration service when looking up values for cross-cutting or global values. */
	static final String GLOBAL_PREFIX = "AAB/ConfigurationService/Global";

	static final String CONTEXT_IDENTIFIER = "com_calrinor_nl_configurationservice_tridionexternalsettingservice";

	/** Property name for the default channelId. */
	static final String DEFAULT_CHANNEL_ID = "defaultChannelId";

}
