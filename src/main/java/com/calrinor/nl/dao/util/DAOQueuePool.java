package com.calrinor.nl.dao.util;

import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.logging.log4j2.interceptors.LogInterceptorBinding;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Pool for the JMS Queues, Queue Connection Factories Objects in the 
 * DAO-layer.
 *
 */
@LogInterceptorBinding
class DAOQueuePool {
    
	/**
     * Logger for system messages and capture error messages
     */
    private static final LogHelper LOGGER = new LogHelper(DAOQueuePool.class);
    /**
     * The pool is created once when the class initialises, so getInstance needs no locking and
     * always returns this same pool.
     */
    private static final DAOQueuePool queueConnectionFactoryPool =
            new DAOQueuePool();
    /**
     * The map is keyed by the JNDI name exactly as passed. Once a name is cached, later calls
     * return the cached object without touching JNDI again.
     */
    private Map<String, QueueConnectionFactory> queueConnectionFactoryMap = new ConcurrentHashMap<String, 
            QueueConnectionFactory>();
    private Map<String, Queue> queueMap = new ConcurrentHashMap<String, Queue>();

    /**
     * Private constructor. Creates a new Queue pool.
     */
    private DAOQueuePool() {
    }

    /**
     * Gets the singleton instance of the queue pool.
     * The pool is implemented as a single instance application layer cache.
     * @return queue pool
     */
    public static DAOQueuePool getInstance() {
        return queueConnectionFactoryPool;
    }


    /**
     * Returns the queue connection factory with the given name.
     * The Queue Connection Factory is cached for further requests.
     * @param  queueConnectionFactoryName   name of the queueConnectionFactory
     * @return queue connection factory
     * @throws NamingException NamingException is thrown, when: 
     * the initial context could not be created, or
     * the queue connection factory could not be retrieved using lookup 
     */
    public QueueConnectionFactory getQueueConnectionFactory(String 
            queueConnectionFactoryName)
            throws NamingException {
    	
    	String LOG_METHOD = "getQueueConnectionFactory(String):QueueConnectionFactory";
    	
        QueueConnectionFactory queueConnectionFactory = null;

        // Check if the queueConnectionFactory is stored in the pool
        queueConnectionFactory =  queueConnectionFactoryMap.get(queueConnectionFactoryName);


        // A failed lookup throws before put, so nothing is cached for that name and the next call
        // retries the lookup.
        if (queueConnectionFactory == null) {
            // The Queue Connection Factory has not been used before.
            // Get a new queueConnectionFactory and add this factory to the pool.
            Context icContext = new InitialContext();
            try {
                // If the bound object is not a QueueConnectionFactory, the cast throws
                // ClassCastException rather than NamingException.
                queueConnectionFactory =
                        (QueueConnectionFactory) icContext.lookup(
                                queueConnectionFactoryName);
            } finally {
                icContext.close();
            }
            
            LOGGER.debugHardCodedMessage(LOG_METHOD, "Adding connectionFactory={0} to cache",
                    new Object[] {queueConnectionFactoryName});
            queueConnectionFactoryMap.put(queueConnectionFactoryName,queueConnectionFactory);
        }

        return queueConnectionFactory;
    }

    /**
     * Returns the queue with the given name.
     * The Queue is cached for further requests.
     * @param  queueName   name of the queue
     * @return queue 
     * @throws NamingException NamingException is thrown, when: 
     * the initial context could not be created, or
     * the queue could not be retrieved using lookup 
     */
    public Queue getQueue(String queueName)
            throws NamingException {
    	
    	String LOG_METHOD = "getQueue(String):Queue";
    	
        Queue queue = null;

        // Check if the queue is stored in the pool
        queue =  queueMap.get(queueName);

        // A miss does a fresh JNDI lookup; a failure throws before put, so the next call tries
        // again.
        if (queue == null) {
            // The Queue has not been used before.
            // Get a new queue and add this queue to the pool.
            Context icContext = new InitialContext();
            try {
                // If the bound object is not a Queue, the cast throws ClassCastException rather
                // than NamingException.
                queue = (Queue) icContext.lookup(queueName);
            } finally {
                icContext.close();
            }

            LOGGER.debugHardCodedMessage(LOG_METHOD, "Adding queue={0} to cache",
                    new Object[] {queueName});
            queueMap.put(queueName,queue);
        }

        return queue;
    }
}
