/*
 * Gathers the codes the connector attaches to its log entries, one per failure kind, from invalid
 * parameters and bad requests through key store, certificate and configuration errors to an
 * unsupported HTTP method.
 */
package com.calrinor.nl.channels.httpconnector.util;

public class HttpsConnectorLogConstants {
	
  /**
   * The codes share one prefix and differ only in their trailing sequence number, which keeps each
   * one distinct.
   */
  public static final String LOG_ERROR_INVALID_PARAMETERS = "LOG_GC104_0001";
  public static final String LOG_BAD_REQUEST = "LOG_GC104_0002";
  public static final String IO_EXCEPTION = "LOG_GC104_0003";
  public static final String LOG_ERROR_EXCEEDED_MAX_ATTEMPTS = "LOG_GC104_0004";
  public static final String LOG_ERROR_SENDING_TRANSACTIONS_EXCEPTION = "LOG_GC104_0005";
  public static final String KEY_STORE_EXCEPTION = "LOG_GC104_0006";
  public static final String NO_SUCH_ALGO_EXCEPTION = "LOG_GC104_0007";
  public static final String CERTIFICATE_EXCEPTION = "LOG_GC104_0008";
  public static final String KEY_MANAGEMENT_EXCEPTION = "LOG_GC104_0009";
  public static final String LOG_CONFIGURATION_EXCEPTION = "LOG_GC104_0010";
  public static final String LOG_HTTPMETHOD_NOT_SUPPORTED = "LOG_GC104_0011";
  
}
