package com.calrinor.nl.configurationservice;

import static com.calrinor.nl.configurationservice.ConfigurationServiceConstants.LOG_INVALID_VALUE_USING_DEFAULT;
import static com.calrinor.nl.configurationservice.ConfigurationServiceConstants.LOG_NON_BOOLEAN_VALUE;
import static com.calrinor.nl.configurationservice.ConfigurationServiceConstants.LOG_NON_INTEGER_VALUE;
import static com.calrinor.nl.configurationservice.ConfigurationServiceConstants.LOG_NO_VALUE_USING_DEFAULT;

import com.calrinor.nl.configurationservice.cache.CacheManager;
import com.calrinor.nl.configurationservice.util.ChannelIDMapper;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.logging.log4j2.interceptors.LogInterceptorBinding;

/**
 * Implementation of the ConfigurationService, handling searching and scoping of configuration items.
 */
@LogInterceptorBinding
public class ConfigurationServiceImpl implements ConfigurationService {

	private static final LogHelper LOGGER = new LogHelper(ConfigurationServiceImpl.class);

	private final String environmentName;

	private final String className;

	private final ExternalSettingService[] searchOrder;

	private String scope = "cell";

	/**
	 * Constructor for ConfigurationServiceImpl object.
	 *
	 * @param aEnvironmentName   String containing the environment path under which the values are looked up
	 * @param aClassName         String containing class name of calling class
	 * @param aSearchOrder       Array of ExternalSettingService objects
	 * @param aScope             Optional scope; only the first element is used
	 */
	ConfigurationServiceImpl(String aEnvironmentName, String aClassName, ExternalSettingService[] aSearchOrder, String... aScope) {
		this.environmentName = aEnvironmentName;
		// The class name becomes part of both the cache key and the JNDI name, e.g. "com.Foo.Bar"
		// becomes "com_foo_bar".
		this.className = convertDotsToUnderscoresAndLowerCase(aClassName);
		this.searchOrder = aSearchOrder;

		// Only the first scope element is used. A null or empty varargs array keeps the default
		// "cell".
		if(aScope != null && aScope.length > 0) {

			this.scope = aScope[0];
		}
	}

	/**
	 * This method does the actual work of finding the requested configuration item. The cache is consulted first;
	 * when nothing is cached, each ExternalSettingService in the search order is asked in turn until one returns a
	 * value. The outcome (possibly null) is stored in the cache.<br/>
	 * This method could throw a <code>ConfigurationServiceException</code> in case of technical errors.
	 *
	 * @param channelId Integer containing the channelId
	 * @param configKey String containing the configKey
	 * @return String containing the actual result or null if missing
	 * @throws ConfigurationServiceException Exception thrown upon technical problems.
	 */
	private String searchConfigurationItem(Integer channelId, String configKey) throws ConfigurationServiceException {

		// The mapped id, not the caller's, goes into the cache key and the lookup, so ids that map
		// to the same value share one entry.
		Integer localChannelId = getAlternateChannelId(channelId);

		// Scope and environment lead, so applications, services and scopes keep their own entries.
		String cacheKey = scope + environmentName + "/" + String.valueOf(localChannelId) + className + configKey;

		String result = (String) getCacheManager().getObject(cacheKey);
		if (result == null) {
			// Stops at the first service that returns a non-null value; later services are not
			// asked. An exception from a service propagates and nothing is cached.
			for (int i = 0; result == null && i < searchOrder.length; i++) {
				result = searchOrder[i].resolveValue(environmentName, localChannelId, className, configKey, scope);
			}
			// Also stores a null outcome.
			getCacheManager().addObject(cacheKey, result);
		}
		return result;

	}

	/**
	 * Every lookup gets the cache through this overridable accessor, so a subclass can supply a
	 * different cache.
	 */
	protected CacheManager getCacheManager() {

		return CacheManager.getInstance();
	}

	/**
	 * Get the alternative channelId.
	 *
	 * @param channelId Integer containing the channel Id
	 *
	 * @return Integer containing the alternate channel Id
	 */
	protected Integer getAlternateChannelId(Integer channelId) {

		return ChannelIDMapper.getAlternateChannelId(channelId);
	}

	/**
	 * Provides a String value for the given configKey (and defaultChannelId).<br/>
	 * This method could throw a <code>ConfigurationServiceException</code> in case of technical errors.
	 * @param aConfigKey -
	 * @return -
	 * @throws ConfigurationServiceException -
	 */
	@Override
	public String getString(String aConfigKey) throws ConfigurationServiceException {

		// The cast is required: with a bare null, both getString(Integer,String) and
		// getString(String,String) apply and the call would be ambiguous.
		return getString((Integer) null, aConfigKey);
	}

	/**
	 * Provides a String value for the given configKey and channelId.<br/>
	 * This method could throw a <code>ConfigurationServiceException</code> in case of technical errors.
	 * @param channelId Integer, optional, when given a String can be retrieved for the given channelId
	 * @param aConfigKey String, provides the key of the configitem
	 * @return -
	 * @throws ConfigurationServiceException -
	 */
	@Override
	public String getString(Integer channelId, String aConfigKey) throws ConfigurationServiceException {

		return searchConfigurationItem(channelId, aConfigKey);
	}

	/**
	 * Provides a String value for the given configKey (and defaultChannelId) or the default value in case of problems. <br/>
	 * In case of nested technical errors the catched problem will be logged and the returned value will be defaultValue.
	 *
	 * @param configKey String, provides the key of the configitem
	 * @param defaultValue String, the default value that will be returned in case of any error.
	 * @return -
	 */
	@Override
	public String getString(String configKey, String defaultValue) {

		return getString(null, configKey, defaultValue);

	}

	/**
	 * Provides a String value for the given configKey and channelId or the default value in case of problems. <br/>
	 * In case of nested technical errors the catched problem will be logged and the returned value will be defaultValue.
	 *
	 * @param channelId Integer, optional, when given a String can be retrieved for the given channelId
	 * @param configKey String, provides the key of the configitem
	 * @param defaultValue String, the default value that will be returned in case of any error.
	 * @return -
	 */
	@Override
	public String getString(Integer channelId, String configKey, String defaultValue) {

		final String LOG_METHOD = "getString(Integer,String,String):String";

		LOGGER.debugHardCodedMessage(LOG_METHOD, "key {0}", configKey);

		String stringResult = null;

		try {

			// Only ConfigurationServiceException is mapped to the default; runtime exceptions
			// still reach the caller.
			stringResult = getString(channelId, configKey);
			// Null means neither the cache nor any service had a value. This path logs at debug,
			// while the exception path below logs at info.
			if (stringResult == null) {
				stringResult = defaultValue;
				LOGGER.debugHardCodedMessage(LOG_METHOD, LOG_NO_VALUE_USING_DEFAULT, configKey, defaultValue);
			}
		} catch (ConfigurationServiceException cse) {

			stringResult = defaultValue;
			LOGGER.info(LOG_METHOD, LOG_INVALID_VALUE_USING_DEFAULT, configKey, defaultValue);
		}

		return stringResult;

	}

	/**
	 * Provides a integer value for the given configKey (and defaultChannelId).<br/>
	 * This method could throw a <code>ConfigurationServiceException</code> in case of technical errors.
	 * @param configKey String, provides the key of the configitem
	 * @return -
	 * @throws ConfigurationServiceException -
	 */
	@Override
	public Integer getInteger(String configKey) throws ConfigurationServiceException {

		return getInteger(null, configKey);
	}

	/**
	 * Provides a integer value for the given configKey and channelId.<br/>
	 * This method could throw a <code>ConfigurationServiceException</code> in case of technical errors.
	 * @param channelId Integer, optional, when given a String can be retrieved for the given channelId
	 * @param configKey String, provides the key of the configitem
	 * @return -
	 * @throws ConfigurationServiceException -
	 */
	@Override
	public Integer getInteger(Integer channelId, String configKey) throws ConfigurationServiceException {

		final String LOG_METHOD = "getInteger(Integer,String):Integer";

		LOGGER.debugHardCodedMessage(LOG_METHOD, "key {0}", configKey);

		Integer integerResult = null;

		try {
			final String result = searchConfigurationItem(channelId, configKey);

			if (result != null) {
				try {
					// No trimming or decimals: "42" gives 42, while "42 ", "4.2" or a value
					// outside the int range throws. The raw string stays cached, so a malformed
					// value fails on every call.
					integerResult = Integer.valueOf(result);
				} catch (NumberFormatException e) {
					LOGGER.error(LOG_METHOD, LOG_NON_INTEGER_VALUE, configKey, result);
					// A parse failure becomes the checked exception, which the default-value
					// variant turns into its default.
					throw new ConfigurationServiceException();
				}
			}
		} finally {
			// Runs on the exception path too, where the logged result is still null.
			LOGGER.debugHardCodedMessage(LOG_METHOD, "result: {0}", integerResult);
		}

		return integerResult;

	}

	/**
	 * Provides a integer value for the given configKey (and defaultChannelId) or the default value in case of problems. <br/>
	 * In case of nested technical errors the catched problem will be logged and the returned value will be defaultValue.
	 *
	 * @param configKey String, provides the key of the configitem
	 * @param defaultValue Integer, the default value that will be returned in case of any error.
	 * @return -
	 */
	@Override
	public Integer getInteger(String configKey, Integer defaultValue) {

		return getInteger(null, configKey, defaultValue);

	}

	/**
	 * Provides a integer value for the given configKey and channelId or the default value in case of problems. <br/>
	 * In case of nested technical errors the catched problem will be logged and the returned value will be defaultValue.
	 *
	 * @param channelId Integer, optional, when given a String can be retrieved for the given channelId
	 * @param configKey String, provides the key of the configitem
	 * @param defaultValue Integer, the default value that will be returned in case of any error.
	 * @return -
	 */
	@Override
	public Integer getInteger(Integer channelId, String configKey, Integer defaultValue) {

		final String LOG_METHOD = "getInteger(Integer,String,Integer):Integer";

		LOGGER.debugHardCodedMessage(LOG_METHOD, "key {0}", configKey);

		Integer integerResult = null;

		try {
			// Parse failures surface here as ConfigurationServiceException, so an unparsable value
			// also yields defaultValue.
			integerResult = getInteger(channelId, configKey);
			if (integerResult == null) {
				integerResult = defaultValue;
				LOGGER.debugHardCodedMessage(LOG_METHOD, LOG_NO_VALUE_USING_DEFAULT, configKey, defaultValue);
			}
		} catch (ConfigurationServiceException cse) {
			integerResult = defaultValue;
			LOGGER.info(LOG_METHOD, LOG_INVALID_VALUE_USING_DEFAULT, configKey, defaultValue);
		} finally {
			LOGGER.debugHardCodedMessage(LOG_METHOD, "result: {0}", integerResult);
		}

		return integerResult;

	}

	/**
	 * Provides a boolean value for the given configKey (and defaultChannelId).<br/>
	 * This method could throw a <code>ConfigurationServiceException</code> in case of technical errors.
	 *
	 * @param configKey String, provides the key of the configitem
	 * @return -
	 */
	@Override
	public Boolean getBoolean(String configKey) throws ConfigurationServiceException {

		return getBoolean(null, configKey);
	}

	/**
	 * Provides a boolean value for the given configKey and channelId.<br/>
	 * This method could throw a <code>ConfigurationServiceException</code> in case of technical errors.
	 *
	 * @param channelId Integer, optional, when given a String can be retrieved for the given channelId
	 * @param configKey String, provides the key of the configitem
	 * @return -
	 */
	@Override
	public Boolean getBoolean(Integer channelId, String configKey) throws ConfigurationServiceException {

		final String LOG_METHOD = "getBoolean(Integer,String):Boolean";

		LOGGER.debugHardCodedMessage(LOG_METHOD, "key: {0}", configKey);

		Boolean booleanResult = null;
		try {
			final String result = searchConfigurationItem(channelId, configKey);

			// Matching is case-insensitive, so "TRUE" and "False" are accepted, but there is no
			// trimming and "yes" or "1" is rejected. A null result matches no branch and is
			// returned as null.
			if (Boolean.FALSE.toString().equalsIgnoreCase(result)) {
				booleanResult = Boolean.FALSE;
			} else if (Boolean.TRUE.toString().equalsIgnoreCase(result)) {
				booleanResult = Boolean.TRUE;
			} else if (result != null) {
				LOGGER.error(LOG_METHOD, LOG_NON_BOOLEAN_VALUE, configKey, result);
				throw new ConfigurationServiceException();
			}
		} finally {
			LOGGER.debugHardCodedMessage(LOG_METHOD, "result: {0}", booleanResult);
		}

		return booleanResult;

	}

	/**
	 * Provides a boolean value for the given configKey (and defaultChannelId) or the default value in case of problems. <br/>
	 * In case of nested technical errors the catched problem will be logged and the returned value will be defaultValue.
	 *
	 * @param configKey String, provides the key of the configitem
	 * @param defaultValue Boolean, the default value that will be returned in case of any error.
	 * @return -
	 */
	@Override
	public Boolean getBoolean(String configKey, Boolean defaultValue) {

		return getBoolean(null, configKey, defaultValue);

	}

	/**
	 * Provides a boolean value for the given configKey and channelId or the default value in case of problems. <br/>
	 * In case of nested technical errors the catched problem will be logged and the returned value will be defaultValue.
	 *
	 * @param channelId Integer, optional, when given a String can be retrieved for the given channelId
	 * @param configKey String, provides the key of the configitem
	 * @param defaultValue Boolean, the default value that will be returned in case of any error.
	 * @return -
	 */
	@Override
	public Boolean getBoolean(Integer channelId, String configKey, Boolean defaultValue) {

		final String LOG_METHOD = "getBoolean(Integer,String,Boolean):Boolean";

		LOGGER.debugHardCodedMessage(LOG_METHOD, "key: {0}", configKey);

		Boolean booleanResult = null;

		try {
			booleanResult = getBoolean(channelId, configKey);
			if (booleanResult == null) {
				booleanResult = defaultValue;
				LOGGER.debugHardCodedMessage(LOG_METHOD, LOG_NO_VALUE_USING_DEFAULT, configKey, defaultValue);
			}
		} catch (ConfigurationServiceException cse) {
			booleanResult = defaultValue;
			LOGGER.info(LOG_METHOD, LOG_INVALID_VALUE_USING_DEFAULT, configKey, defaultValue);
		} finally {
			LOGGER.debugHardCodedMessage(LOG_METHOD, "result: {0}", booleanResult);
		}

		return booleanResult;

	}

	/**
	 * Returns the provided String where dots are replaced by underscores and with everything changed to lowercase.
	 *
	 * @param aInput -
	 * @return -
	 */
	protected final String convertDotsToUnderscoresAndLowerCase(String aInput) {

		// A null aInput throws NullPointerException here, that is, in the constructor.
		final String input = aInput.toLowerCase();
		// Replaces every dot, not just the first.
		return input.replace('.', '_');
	}

}
