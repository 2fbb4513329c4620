package com.calrinor.nl.logging.log4j2.appenders;

/**
 * Keys and default JNDI names for the JMS appender. Keys are looked up in the global logging
 * namespace, and the defaults apply when a key is absent. JMS_PRINT_EXTRA_LOGS is compared with
 * the exact string "TRUE". LOG_RUNTIME_EXCEPTION and LOG_JMS_EXCEPTION hold the same value, so
 * both resolve to the same message.
 */
public class JMSAppenderConstant {
  /**
   * Initialization parameter for Queue Connection Factory.
   */
  public static final String INIT_PARAM_QUEUE_CONN_FACTORY_NAME = "queueConnectionFactory";

  /**
   * Initialization parameter for name of queue.
   */
  public static final String INIT_PARAM_QUEUE_NAME = "QUEUE_NAME";

  /**
   * Default parameter for Queue Connection Factory name.
   */
  public static final String DEFAULT_PARAM_QUEUE_CONN_FACTORY_NAME = "jms/queConnFactory";

  /**
   * Default parameter for name of Queue.
   */
  public static final String DEFAULT_PARAM_QUEUE_NAME = "jms/LoggingReceiveQueue";

  /**
   * Logging key for failure of connection Factory.
   */
  public static final String CONNECTION_FACTORY_NOT_AVAILABLE = "JMS_APPENDER_QUEUE_CONN_FACTORY_NOT_AVAILABLE";

  /**
   * Logging key for failure of Queue.
   */
  public static final String QUEUE_NOT_AVAILABLE = "JMS_APPENDER_QUEUE_NOT_AVAILABLE";

  /**
   * Logging Key for failure connection to queue.
   */
  public static final String QUEUE_CONNECTION_ERROR = "JMS_APPENDER_QUEUE_CONN_ERROR";

  /**
   * Logging key for naming exception.
   */
  public static final String LOG_NAMING_EXCEPTION = "JMS_APPENDER_NAMING_EXCEPTION";

  /**
   * Logging key for JMS exception.
   */
  public static final String LOG_JMS_EXCEPTION = "JMS_APPENDER_EXCEPTION";

  /**
   * Logging key for failure of to close the queue connection.
   */
  public static final String QUEUE_CONNECTION_CLOSING_ERROR = "JMS_APPENDER_QUEUE_CONN_CLOSING_ERROR";

  /**
   * Logging key for failure to close the queue sender.
   */
  public static final String QUEUE_SENDER_CLOSING_ERROR = "JMS_APPENDER_QUEUE_SENDER_CLOSING_ERROR";

  /**
   * Logging Key for Runtime exception.
   */
  public static final String LOG_RUNTIME_EXCEPTION = "JMS_APPENDER_EXCEPTION";

  /**
   * String key for JMS_PRINT_EXTRA_LOGS
   */
  public static final String JMS_PRINT_EXTRA_LOGS = "JMS_PRINT_EXTRA_LOGS";

  /**
   * Default String value for JMS_PRINT_EXTRA_LOGS
   */
  public static final String DEFAULT_JMS_PRINT_EXTRA_LOGS = "FALSE";
}
