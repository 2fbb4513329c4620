package com.calrinor.nl.configurationservice;

/**
 * Defines how a configuration value is retrieved from an external source.
 */
/* package scope */
abstract class ExternalSettingService {

	/**
	 * Looks up the configuration item for the given configKey.
	 * <p/>
	 * When a value is not found, null is returned, so the caller can continue with the next entry of its search order
	 * or fall back to a default value.
	 *
	 * @param projectName String, name of project
	 * @param channelId Integer, optional, when given a String can be retrieved for the given channelId
	 * @param className String containing the className
	 * @param configKey String containing the configKey
	 * @param scope String containing the scope
	 * @return The found configitem or null.
	 * @throws ConfigurationServiceException in case of technical errors.
	 */
	protected abstract String resolveValue(String projectName, Integer channelId, String className, String configKey, String... scope)
			throws ConfigurationServiceException;

}
