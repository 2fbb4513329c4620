/*
 * Sends each log event to a JMS queue as a text message whose text comes from the appender's
 * layout. The constructor reads three settings once from the global logging namespace: the queue
 * connection factory name, the queue name and an extra-logging flag, with defaults from
 * JMSAppenderConstant. Each append call opens its own connection, session, sender and message
 * through JMSQueueAppenderUtil, whose factory and queue lookups are cached by name in
 * JMSQueuePool. Sender and connection are closed in a finally block. Naming and JMS errors are
 * logged through LogHelper and rethrown only when the appender does not ignore exceptions.
 */
package com.calrinor.nl.logging.log4j2.appenders;

import static com.calrinor.nl.logging.log4j2.appenders.JMSAppenderConstant.DEFAULT_JMS_PRINT_EXTRA_LOGS;
import static com.calrinor.nl.logging.log4j2.appenders.JMSAppenderConstant.DEFAULT_PARAM_QUEUE_CONN_FACTORY_NAME;
import static com.calrinor.nl.logging.log4j2.appenders.JMSAppenderConstant.DEFAULT_PARAM_QUEUE_NAME;
import static com.calrinor.nl.logging.log4j2.appenders.JMSAppenderConstant.INIT_PARAM_QUEUE_CONN_FACTORY_NAME;
import static com.calrinor.nl.logging.log4j2.appenders.JMSAppenderConstant.INIT_PARAM_QUEUE_NAME;
import static com.calrinor.nl.logging.log4j2.appenders.JMSAppenderConstant.JMS_PRINT_EXTRA_LOGS;
import static com.calrinor.nl.logging.log4j2.appenders.JMSAppenderConstant.LOG_JMS_EXCEPTION;
import static com.calrinor.nl.logging.log4j2.appenders.JMSAppenderConstant.LOG_NAMING_EXCEPTION;

import com.calrinor.nl.logging.log4j2.configurator.AABLogConfigurator;
import com.calrinor.nl.logging.log4j2.configurator.AABLogLookup;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.naming.NamingException;

import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.appender.AppenderLoggingException;

public class AabJmsAppender extends AbstractAppender {

  /**
   * Serial version id.
   */
  private static final long serialVersionUID = -7771454929617710099L;
  /**
   * Global name space Context Name.
   */
  private String globalContextName = null;
  /**
   * Global name space Name.
   */
  private String globalNameSpaceName = null;
  /**
   * Name of JMS Queue Connection Factory.
   */
  private String queueConnectionFactoryName = null;
  /**
   * Environment name used while logging.
   */
  private static final String ENVIRONMENT_LOG = AABLogConfigurator.class.getName();

  /**
   * Maintaining TRUE value at one place.
   */
  private static final String TRUE = "TRUE";

  /**
   * Flag to print extra exceptions or not.
   */
  private String printMoreExceptions = "FALSE";

  /**
   * Name of JMS Queue.
   */
  private String queueName = null;

  /**
   * Assigned in the constructor only after init() has run, so init() cannot log through it.
   */
  private LogHelper logHelper = null;

  /**
   * Constructor for JMS Appender.
   *
   * @param name
   *          Name of AAB JMS Appender.
   * @param filter
   *          Log Filter.
   * @param reqLayout
   *          Layout used for JMS message.
   * @param ignoreExceptions
   *          Flag whether to ignore handled exceptions
   */
  public AabJmsAppender(final String name, final Filter filter, final Layout<String> reqLayout,
      boolean ignoreExceptions) {
    super(name, filter, reqLayout, ignoreExceptions);
    init();
    logHelper = new LogHelper(this.getClass());
  }

  /**
   * Resolves the namespace from the global logging context first, because each property read below
   * is scoped to that namespace name.
   */
  private void init() {
    globalContextName = AABLogConfigurator.getGlobalLoggingContext();
    globalNameSpaceName = AABLogConfigurator.getNameSpaceName(globalContextName, ENVIRONMENT_LOG);
    queueConnectionFactoryName = AABLogLookup.getStringProperty(globalNameSpaceName,
        INIT_PARAM_QUEUE_CONN_FACTORY_NAME, DEFAULT_PARAM_QUEUE_CONN_FACTORY_NAME);
    queueName = AABLogLookup.getStringProperty(globalNameSpaceName, INIT_PARAM_QUEUE_NAME,
        DEFAULT_PARAM_QUEUE_NAME);
    // This flag is later compared with TRUE by exact string match, so only TRUE turns on full
    // stack traces, while true or yes leave them off.
    printMoreExceptions = AABLogLookup.getStringProperty(globalNameSpaceName,
        JMS_PRINT_EXTRA_LOGS, DEFAULT_JMS_PRINT_EXTRA_LOGS);
  }

  /**
   * Sends the given LogEvent as a text message to the JMS queue.
   *
   * @param event
   *          Given LogEvent.
   */
  public void append(final LogEvent event) {
    final String LOG_METHOD = "append(LogEvent):void";
    QueueSender queueSender = null;
    Queue queue = null;
    QueueConnection queueConnection = null;
    QueueSession queueSession = null;
    TextMessage msg = null;
    try {
      // A fresh connection is opened for every event; only the factory and queue objects are
      // reused, through the JMSQueuePool caches.
      queueConnection = JMSQueueAppenderUtil.openConnection(queueConnectionFactoryName);
      // The session is non-transacted, so send needs no commit. The session is not closed on its
      // own; under JMS it closes with its connection in the finally block.
      queueSession = queueConnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
      queue = JMSQueueAppenderUtil.openQueue(queueName);
      queueSender = queueSession.createSender(queue);
      msg = queueSession.createTextMessage();
      // The layout is a Layout<String>, so its serialized form is the message text.
      msg.setText((String) getLayout().toSerializable(event));
      logHelper.debugHardCodedMessage(LOG_METHOD, "Sending Message on Queue {0}, Message {1}",
          queueName, msg);
      queueSender.send(msg);
    } catch (final NamingException nme) {
      logHelper.error(LOG_METHOD, LOG_NAMING_EXCEPTION, queueConnectionFactoryName, queueName);
      if (!ignoreExceptions()) {
        throw new AppenderLoggingException(nme);
      }
    } catch (final JMSException jmse) {
      // With the flag set, the whole exception is logged; otherwise only its message is logged.
      if (TRUE.equals(printMoreExceptions)) {
        logHelper.error(LOG_METHOD, LOG_JMS_EXCEPTION, jmse);
      } else {
        logHelper.error(LOG_METHOD, LOG_JMS_EXCEPTION, jmse.getMessage());
      }
      if (!ignoreExceptions()) {
        throw new AppenderLoggingException(jmse);
      }
    } catch (final Throwable te) {
      logHelper.error(LOG_METHOD, LOG_JMS_EXCEPTION, queueConnectionFactoryName, queueName);
      printMoreStackTrace(LOG_METHOD, LOG_JMS_EXCEPTION, te);
    } finally {
      // The sender is closed before its connection, and both helpers skip null, so a failure
      // part-way through still closes whatever was opened. The helpers catch JMSException
      // themselves, so this catch only sees other throwables.
      try {
        JMSQueueAppenderUtil.closeSender(queueSender);
        JMSQueueAppenderUtil.closeConnection(queueConnection);
      } catch (final Throwable te) {
        logHelper.error(LOG_METHOD, LOG_JMS_EXCEPTION, queueConnectionFactoryName, queueName);
        printMoreStackTrace(LOG_METHOD, LOG_JMS_EXCEPTION, te);
      }
    }
  }

  /**
   * Logs the full throwable only when the flag is exactly TRUE; otherwise the caller's short error
   * line is the only record.
   */
  private void printMoreStackTrace(String logMethod, String logKey, Throwable t) {
    if (TRUE.equals(printMoreExceptions)) {
      logHelper.error(logMethod, LOG_JMS_EXCEPTION, t);
    }
  }
}
