/*
 * Loads the HTTPS connector's proxy, pool limit, timeout, TLS protocol and trust store settings
 * from the technical configuration service once, when the class is first initialized, and caches
 * them in static fields. Static getters return those cached values, and nothing rereads them
 * afterward, so every caller sees what the static block stored.
 */
package com.calrinor.nl.channels.httpconnector.util;

import com.calrinor.nl.configurationservice.ConfigurationService;
import com.calrinor.nl.configurationservice.ConfigurationServiceException;
import com.calrinor.nl.configurationservice.TechnicalConfigurationServiceFactory;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.logging.log4j2.interceptors.LogInterceptorBinding;

@LogInterceptorBinding
public class HttpsConfiguration {
  private final static LogHelper LOGGER = new LogHelper(HttpsConfiguration.class);

  /**
   * This must stay above the static block, because static initializers run in source order; moving
   * it below would leave the block calling a null service.
   */
  private static final ConfigurationService TECHNICAL_CONFIGURATION_SERVICE
          = TechnicalConfigurationServiceFactory.createInstanceForApplication(
          HttpsConnectorConstants.APP_NAME, HttpsConfiguration.class.getName());

  private static String proxyHost;

  private static int proxyPort;

  private static int connectionTimeOut;

  private static String protocol;

  private static String tsFileLocation;

  private static String tspwd;

  /**
   * Pool limits are kept as the raw configured strings, not parsed numbers.
   */
  private static String maxPoolConnection;

  private static String maxPoolConnectionPerRoute;


  static {
    // Reads run in this order; if one throws, the error is logged and that field and every later
    // one keep Java defaults (null or 0). A timeout of 0 means no timeout to HttpClient.
    try {
      proxyHost = TECHNICAL_CONFIGURATION_SERVICE.getString(HttpsConnectorConstants.PROXY_HOST);
      // A missing key gives 0, the same value a failed read leaves behind, so callers cannot tell
      // the two cases apart.
      proxyPort = TECHNICAL_CONFIGURATION_SERVICE.getInteger(HttpsConnectorConstants.PROXY_PORT, 0);
      maxPoolConnection = TECHNICAL_CONFIGURATION_SERVICE.getString(HttpsConnectorConstants.MAX_POOL_CONNECTION);
      maxPoolConnectionPerRoute = TECHNICAL_CONFIGURATION_SERVICE.getString(HttpsConnectorConstants.MAX_POOL_CONNECTION_PER_ROUTE);
      // A missing key falls back to 30000 ms; a missing protocol falls back to "TLS".
      connectionTimeOut = TECHNICAL_CONFIGURATION_SERVICE.getInteger(HttpsConnectorConstants.CONNECTION_TIMEOUT,
              HttpsConnectorConstants.DEFAULT_CONNECTION_TIMEOUT);
      protocol = TECHNICAL_CONFIGURATION_SERVICE.getString(HttpsConnectorConstants.SSL_PROTOCOL,
              HttpsConnectorConstants.DEFAULT_SSL_PROTOCOL);
      tsFileLocation = TECHNICAL_CONFIGURATION_SERVICE.getString(HttpsConnectorConstants.TRUST_STORE_FILE_NAME);
      tspwd = TECHNICAL_CONFIGURATION_SERVICE.getString(HttpsConnectorConstants.TRUST_STORE_PWD);

    } catch (ConfigurationServiceException configurationServiceException) {
      // Only this exception type is caught; any other runtime exception escapes as
      // ExceptionInInitializerError and leaves the class unusable.
      LOGGER.error("SSLSocketFactory:Init", HttpsConnectorLogConstants.LOG_CONFIGURATION_EXCEPTION, configurationServiceException);
    }
  }


  public static String getProxyHost() {
    return proxyHost;
  }

  /**
   * Returns the unparsed string, which may be null after a failed read, so callers must parse it
   * and handle null.
   */
  public static String getMaxPoolConnectionPerRoute(){
    return maxPoolConnectionPerRoute;
  }

  public static String getMaxPoolConnection(){
    return maxPoolConnection;
  }

  public static int getProxyPort() {
    return proxyPort;
  }

  public static int getConnectionTimeout() {
    return connectionTimeOut;
  }

  public static String getProtocol() {
    return protocol;
  }

  public static String getTSFileLocation() {
    return tsFileLocation;
  }

  /**
   * Returns the trust store password exactly as read from configuration, with no decoding.
   */
  public static String getTSPwd() {
    return tspwd;
  }

}
