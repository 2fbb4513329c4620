package com.calrinor.nl.logging.log4j2.appenders;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Process-wide cache of JNDI lookups, keyed by JNDI name and shared by all appender instances.
 */
public final class JMSQueuePool {
  /**
   * QueueConnectionFactoryPool
   */
  private static final JMSQueuePool QUEUE_CONNECTION_FACTORY_POOL = new JMSQueuePool();

  /**
   * Map to save the QueueConnectionFactory
   */
  private ConcurrentMap<String, QueueConnectionFactory> queueConnectionFactoryMap =
      new ConcurrentHashMap<String, QueueConnectionFactory>();

  /**
   * Map for to save Queue
   */
  private ConcurrentMap<String, Queue> queueMap = new ConcurrentHashMap<String, Queue>();


  /**
   * Singleton; use getInstance().
   */
  private JMSQueuePool() {}

  /**
   * Provide the QueueConnectionFactoryPool.
   * 
   * @return The QueueConnectionFactoryPool.
   */
  public static JMSQueuePool getInstance() {
    return QUEUE_CONNECTION_FACTORY_POOL;
  }

  /**
   * Provides the QueueConnectionFactory for the given JNDI name, cached after the first lookup.
   * 
   * @param queueConnectionFactoryName
   *          the JNDI name of the queue connection factory
   * @return the reference of QueueConnectionFactory.
   * @throws NamingException
   *           if the name of the QueueConnectionFactory cannot be looked up
   */
  public QueueConnectionFactory getQueueConnectionFactory(final String queueConnectionFactoryName)
      throws NamingException {
    QueueConnectionFactory queueConnectionFactory = null;

    // ConcurrentHashMap rejects null keys, so a null name throws NullPointerException before any
    // lookup.
    queueConnectionFactory = queueConnectionFactoryMap.get(queueConnectionFactoryName);
    // Two threads missing at once may both do the lookup; the later put replaces the earlier
    // entry. A failed lookup stores nothing, so the next call retries.
    if (queueConnectionFactory == null) {
      Context icContext = new InitialContext();
      try {
        queueConnectionFactory =
            (QueueConnectionFactory) icContext.lookup(queueConnectionFactoryName);
      } finally {
        icContext.close();
      }
      queueConnectionFactoryMap.put(queueConnectionFactoryName, queueConnectionFactory);
    }

    return queueConnectionFactory;
  }

  /**
   * @param queueName
   *          queue JNDI name of the queue to connect to
   * @return Queue reference
   * @throws NamingException
   *           if we cannot connect
   */
  public Queue getQueue(final String queueName) throws NamingException {

    Queue queue = null;
    // Same caching rules as getQueueConnectionFactory, including the null-key and retry behaviour.
    queue = queueMap.get(queueName);
    if (queue == null) {
      Context icContext = new InitialContext();
      try {
        queue = (Queue) icContext.lookup(queueName);
      } finally {
        icContext.close();
      }
      queueMap.put(queueName, queue);
    }
    return queue;
  }

}
