package com.calrinor.nl.configurationservice;

/**
 * Providing ConfigurationService instances for usage in your project. <br/>
 * First call one of the methods to get a <code>ConfigurationService</code> instance. After that you could invoke the
 * methods on the interface.
 */
public class TechnicalConfigurationServiceFactory {

	/**
	 * Built once at class initialisation. The same array instance is shared by every
	 * ConfigurationService created here, and its order is the lookup order.
	 */
	private static final ExternalSettingService[] SETTING_SEARCH_ORDER = getSettingSearchOrder();

	private TechnicalConfigurationServiceFactory() {

	}

	/**
	 * Provides an instance of a ConfigurationService for the given application.
	 *
	 * @param aApplicationName The name of the application (f.e. tridellapi).
	 * @param aClassname       The classname of the class for which the configuration values are going to be used. This
	 *                         makes it traceable for which class the values exists.
	 * @return ConfigurationService containing application configuration
	 */
	public static ConfigurationService createInstanceForApplication(String aApplicationName, String aClassname,
			String... scope) {

		// For example, "myapp" gives "AAB/ConfigurationService/Application/myapp".
		final String environment = composeEnvironment(aApplicationName, ConfigurationServiceConstants.APPLICATION_PREFIX);

		// The scope varargs pass through unchanged, so calling without a scope leaves "cell".
		return new ConfigurationServiceImpl(environment, aClassname, SETTING_SEARCH_ORDER, scope);

	}

	/**
	 * Provides an instance of a ConfigurationService for the given service.
	 *
	 * @param aServiceName The name of the service (f.e. tridasfostandstockbeschriftingwork).
	 * @param aClassname   The classname of the class for which the configuration values are going to be
	 *                     used. This makes it traceable for which class the values exists.
	 * @return ConfigurationService containing service configuration
	 */
	public static ConfigurationService createInstanceForService(String aServiceName, String aClassname,
			String... scope) {

		final String environment = composeEnvironment(aServiceName, ConfigurationServiceConstants.SERVICES_PREFIX);

		return new ConfigurationServiceImpl(environment, aClassname, SETTING_SEARCH_ORDER, scope);

	}

	/**
	 * Provides an instance of a ConfigurationService for the given cross-cutting concern.
	 *
	 * @param aContextname The name of the global context (f.e. auditservice).
	 * @return ConfigurationService containing global configuration
	 */
	public static ConfigurationService createInstanceForGlobal(String aContextname, String... scope) {

		// Global lookups have no component segment. The context name takes the class-name slot,
		// lower-cased with dots replaced, and JNDI adds the separating slash.
		final String environment = ConfigurationServiceConstants.GLOBAL_PREFIX;

		return new ConfigurationServiceImpl(environment, aContextname, SETTING_SEARCH_ORDER, scope);

	}

	/**
	 * The prefixes end in a slash, so no separator is added here.
	 */
	private static String composeEnvironment(String aComponentName, String prefix) {

		return prefix + aComponentName;
	}

	/**
	 * Provides the array of ExternalSettingServices that is searched, in order, for a configuration item.
	 *
	 * @return ExternalSettingService[] -
	 */
	private static ExternalSettingService[] getSettingSearchOrder() {

		return new ExternalSettingService[] {

				new JNDIExternalSettingService()

		};
	}
}
