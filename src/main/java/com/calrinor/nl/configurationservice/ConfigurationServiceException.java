package com.calrinor.nl.configurationservice;

/**
 * Exception thrown upon technical problems within the ConfigurationService.
 *
 */
public class ConfigurationServiceException extends Exception {

}
