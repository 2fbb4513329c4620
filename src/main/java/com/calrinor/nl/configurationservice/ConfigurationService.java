package com.calrinor.nl.configurationservice;

/**
 * This interface defines the methods for retrieving a configuration items by key with a specific datatype.<br/>
 * All methods are available in 2 signatures:
 * <ol>
 * <li>With defaultChannelId</li>
 * <li>With explicit channelId</li>
 * </ol>
 * Channels could be used to support country specific configuration values. The variants with a default value return
 * that default value when no value is found or when the value could not be retrieved or converted.
 */
public interface ConfigurationService {
	/** CHANNELID_INTERNET. */
	public static final Integer CHANNELID_INTERNET = 1;
	/** CHANNELID_MOBILE. */
	public static final Integer CHANNELID_MOBILE = 5;

	/**
	 * Provides a String value for the given configKey (and defaultChannelId).
	 *
	 * May throw a <code>ConfigurationServiceException</code> in case of
	 * nested technical errors.
	 *
	 * @param configKey String, required, given the key of the configitem
	 * @return String, can be null
	 * @throws ConfigurationServiceException
	 */
	public String getString(String configKey) throws ConfigurationServiceException;

	/**
	 * Provides a String value for the given configKey and channelId.
	 *
	 * May throw a <code>ConfigurationServiceException</code> in case of
	 * nested technical errors.
	 *
	 * @param channelId Integer, optional, when given a String can be retrieved for the given channelId
	 * @param configKey String, required, given the key of the configitem
	 * @return String, can be null
	 * @throws ConfigurationServiceException
	 */
	public String getString(Integer channelId, String configKey) throws ConfigurationServiceException;

	/**
	 * Provides a String value for the given configKey (and defaultChannelId) or the default value in case of problems.
	 *
	 * In case of nested technical errors the catched problem will be logged and the returned value will be defaultValue.
	 *
	 * @param configKey String, provides the key of the configitem
	 * @param defaultValue The default value that will be returned in case of any error.
	 * @return String
	 */
	public String getString(String configKey, String defaultValue);

	/**
	 * Provides a String value for the given configKey and channelId or the default value in case of problems.
	 *
	 * In case of nested technical errors the catched problem will be logged and the returned value will be defaultValue.
	 *
	 * @param channelId Integer, optional, when given a String can be retrieved for the given channelId
	 * @param configKey String, provides the key of the configitem
	 * @param defaultValue The default value that will be returned in case of any error.
	 * @return String
	 */
	public String getString(Integer channelId, String configKey, String defaultValue);

	/**
	 * Provides a integer value for the given configKey (and defaultChannelId).
	 *
	 * May throw a <code>ConfigurationServiceException</code> in case of
	 * nested technical errors.
	 *
	 * @param configKey String, provides the key of the configitem
	 * @return Integer
	 * @throws ConfigurationServiceException in case of a nested exception.
	 */
	public Integer getInteger(String configKey) throws ConfigurationServiceException;

	/**
	 * Provides a integer value for the given configKey and channelId.
	 *
	 * May throw a <code>ConfigurationServiceException</code> in case of
	 * nested technical errors.
	 *
	 * @param channelId Integer, optional, when given a String can be retrieved for the given channelId
	 * @param configKey String, provides the key of the configitem
	 * @return Integer
	 * @throws ConfigurationServiceException in case of a nested exception.
	 */
	public Integer getInteger(Integer channelId, String configKey) throws ConfigurationServiceException;

	/**
	 * Provides a integer value for the given configKey (and defaultChannelId) or the default value in case of problems.
	 *
	 * In case of nested technical errors the catched problem will be logged and the returned value will be defaultValue.
	 *
	 * @param configKey String, provides the key of the configitem
	 * @param defaultValue Integer, the default value that will be returned in case of any error.
	 * @return Integer
	 */
	public Integer getInteger(String configKey, Integer defaultValue);

	/**
	 * Provides a integer value for the given configKey and channelId or the default value in case of problems.
	 *
	 * In case of nested technical errors the catched problem will be logged and the returned value will be defaultValue.
	 *
	 * @param channelId Integer, optional, when given a String can be retrieved for the given channelId
	 * @param configKey String, provides the key of the configitem
	 * @param defaultValue Integer, the default value that will be returned in case of any error.
	 * @return Integer
	 */
	public Integer getInteger(Integer channelId, String configKey, Integer defaultValue);

	/**
	 * Provides a boolean value for the given configKey (and defaultChannelId).
	 *
	 * May throw a <code>ConfigurationServiceException</code> in case of
	 * nested technical errors.
	 *
	 * @param configKey String, provides the key of the configitem
	 * @return Boolean
	 */
	public Boolean getBoolean(String configKey) throws ConfigurationServiceException;

	/**
	 * Provides a boolean value for the given configKey and channelId.
	 *
	 * May throw a <code>ConfigurationServiceException</code> in case of
	 * nested technical errors.
	 *
	 * @param channelId Integer, provides the channelId, can be null
	 * @param configKey String, provides the key of the configitem
	 * @return Boolean
	 */
	public Boolean getBoolean(Integer channelId, String configKey) throws ConfigurationServiceException;

	/**
	 * Provides a boolean value for the given configKey (and defaultChannelId) or the default value in case of problems.
	 *
	 * In case of nested technical errors the catched problem will be logged and the returned value will be defaultValue.
	 *
	 * @param configKey String, provides the key of the configitem
	 * @param defaultValue Boolean, the default value that will be returned in case of any error.
	 * @return Boolean
	 */
	public Boolean getBoolean(String configKey, Boolean defaultValue);

	/**
	 * Provides a boolean value for the given configKey and channelId or the default value in case of problems.
	 *
	 * In case of nested technical errors the catched problem will be logged and the returned value will be defaultValue.
	 *
	 * @param channelId Integer, provides the channelId, can be null
	 * @param configKey String, provides the key of the configitem
	 * @param defaultValue Boolean, the default value that will be returned in case of any error.
	 * @return Boolean
	 */
	public Boolean getBoolean(Integer channelId, String configKey, Boolean defaultValue);

}
