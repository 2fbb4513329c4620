package com.calrinor.nl.logging.log4j2.appenders;

import static com.calrinor.nl.logging.log4j2.appenders.JMSAppenderConstant.CONNECTION_FACTORY_NOT_AVAILABLE;
import static com.calrinor.nl.logging.log4j2.appenders.JMSAppenderConstant.QUEUE_CONNECTION_CLOSING_ERROR;
import static com.calrinor.nl.logging.log4j2.appenders.JMSAppenderConstant.QUEUE_CONNECTION_ERROR;
import static com.calrinor.nl.logging.log4j2.appenders.JMSAppenderConstant.QUEUE_NOT_AVAILABLE;
import static com.calrinor.nl.logging.log4j2.appenders.JMSAppenderConstant.QUEUE_SENDER_CLOSING_ERROR;

import com.calrinor.nl.logging.log4j2.helper.LogHelper;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.naming.NamingException;

/**
 * Static helpers over JMSQueuePool. Factory and queue lookups are cached there, but every
 * openConnection call creates a new connection that the caller must close.
 */
public final class JMSQueueAppenderUtil {

  /**
   * To avoid multiple Log Helper objects.
   */
  private static final LogHelper LOG_HELPER = new LogHelper(JMSQueueAppenderUtil.class);

  /**
   * Private constructor to stop instantiation.
   */
  private JMSQueueAppenderUtil() {
    // Utility class; no instances.
  }

  /**
   * 
   * Open a connection using the queue connection factory with the given JNDI name.
   * 
   * @param queueConnectionFactoryName
   *          JMS JNDI name of the connection factory to use
   * @return Queue Connection
   * @exception NamingException
   *              if we cannot connect
   * @exception JMSException
   *              if we cannot connect
   */
  public static QueueConnection openConnection(String queueConnectionFactoryName)
      throws NamingException, JMSException {
    final String LOG_METHOD = "openConnection(String):QueueConnection";
    QueueConnection queueConnection = null;
    try {
      QueueConnectionFactory queueConnectionFactory = JMSQueuePool.getInstance()
          .getQueueConnectionFactory(queueConnectionFactoryName);
      queueConnection = queueConnectionFactory.createQueueConnection();
    } catch (NamingException nme) {
      LOG_HELPER.error(LOG_METHOD, CONNECTION_FACTORY_NOT_AVAILABLE,
          queueConnectionFactoryName);
      // Rethrown after logging so the caller still sees the failure.
      throw nme;
    } catch (JMSException jme) {
      LOG_HELPER.error(LOG_METHOD, QUEUE_CONNECTION_ERROR, queueConnectionFactoryName,
          jme.getMessage());
      // Logged with the factory name and the JMS message text, then rethrown.
      throw jme;
    }
    return queueConnection;

  }

  /**
   * 
   * This helper method will create the Queue on the basis of parameters passed.
   * 
   * @param queueName
   *          queue JNDI name of the queue to connect to
   * @return Queue
   * @exception NamingException
   *              if we cannot connect
   */
  public static Queue openQueue(final String queueName) throws NamingException {

    Queue queue = null;
    final String LOG_METHOD = "openQueue(String):Queue";
    try {
      queue = JMSQueuePool.getInstance().getQueue(queueName);
    } catch (NamingException nme) {
      LOG_HELPER.error(LOG_METHOD, QUEUE_NOT_AVAILABLE, queueName);
      // Rethrown after logging so the caller can stop before creating a sender.
      throw nme;
    }
    return queue;
  }

  /**
   * 
   * This Method will close the given queue sender.
   * 
   * @param sender
   *          QueueSender that will close.
   */
  public static void closeSender(final QueueSender sender) {

    final String LOG_METHOD = "closeSender(QueueSender):void";
    // A null sender is ignored. A JMSException on close is logged and swallowed so the connection
    // can still be closed; other exceptions propagate.
    try {
      if (sender != null) {
        sender.close();
      }
    } catch (JMSException jme) {
      LOG_HELPER.error(LOG_METHOD, QUEUE_SENDER_CLOSING_ERROR);
    }
  }

  /**
   * 
   * This Method will close the given Queue Connection.
   * 
   * @param queueConnection
   *          AS QueueConnection object which will close.
   */
  public static void closeConnection(final QueueConnection queueConnection) {
    final String LOG_METHOD = "closeConnection(QueueConnection):void";

    // Same rule as closeSender: null is a no-op and a JMSException is only logged.
    try {
      if (queueConnection != null) {
        queueConnection.close();
      }
    } catch (JMSException jme) {
      LOG_HELPER.error(LOG_METHOD, QUEUE_CONNECTION_CLOSING_ERROR);
    }
  }

}
