package com.calrinor.nl.dao.util;

import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.logging.log4j2.interceptors.LogInterceptorBinding;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.naming.NamingException;

/**
 * 
 * Queue  Queue Utility class used for all transaction/interaction calls to the (backend)
 * queues. Schematically
 * <pre>
 * [transaction] -&gt; [QueueConnectionFactory [transaction] Object] -&gt; [DAOQueueUtil]
 * &gt; openQueue =&gt; [DAOQueuePool]
 * &gt;&gt; getQueue =&gt; [InitialContext]
 * &gt;&gt;&gt; lookup =&gt; Queue
 * &gt;&gt;&gt; cache Queue
 * &gt; closeConnection / closeReceiver / closeSender
 * </pre>
 *
 */
@LogInterceptorBinding
public class DAOQueueUtil {


	/**
     * Logger for system messages and capture error messages
     */
    private static final LogHelper LOGGER = new LogHelper(DAOQueueUtil.class);

    /**
     * Default (empty) class constructor. The method is private so it cannot 
     * be called.
     */
    private DAOQueueUtil() {
    }


    /**
     * Open the connection with the Queue Connection Factory. The Queue Connection
     * Factory is acquired from the queue pool.
     * @param  queueConnectionFactoryName   the name of the queue connection factory 
     * @return Queue Connection
     * @throws DAOQueueException - DAOQueueException is thrown, when: 
     *     the queue connection factory could not be found (NamingException) 
     *   A new connection to the queue could not be created, the method throws a JMSException 
     */
    public static QueueConnection openConnection(
            String queueConnectionFactoryName)
            throws DAOQueueException {
    	
    	String LOG_METHOD = "openConnection(String):QueueConnection";

        // Initialize a new queue connection
        QueueConnection queueConnection = null;

        // Every failure leaves this method as DAOQueueException carrying only the cause's message;
        // the stack trace is kept only in the log entry.
        try {
            // Get connectionFactory, possibly from cache
            QueueConnectionFactory queueConnectionFactory =
                    DAOQueuePool.getInstance().getQueueConnectionFactory(
                            queueConnectionFactoryName);

            // Get a new queue connection from the connection factory
            queueConnection = queueConnectionFactory.createQueueConnection();

        } catch (NamingException nme) {
            // A missing factory is logged under the no-queue-found code, with the factory name as
            // the argument.
            LOGGER.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_NO_QUEUE_FOUND, nme, 
                    new Object[] {queueConnectionFactoryName});
            throw new DAOQueueException(nme.getMessage());

        } catch (JMSException jme) {
            // Two message arguments are logged here, the name and the JMS message, against one for
            // a naming failure.
            LOGGER.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_OPEN_QUEUE_CONNECTION, jme, 
                    new Object[] {queueConnectionFactoryName, 
                    jme.getMessage()});
            throw new DAOQueueException(jme.getMessage());

        } catch (Exception genExc) {
            // This also catches a ClassCastException from the pool when the bound object is not a
            // QueueConnectionFactory, and runtime errors from createQueueConnection.
            LOGGER.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_OPEN_QUEUE_CONNECTION, genExc, 
                    new Object[] {queueConnectionFactoryName, 
                    genExc.getMessage()});
            throw new DAOQueueException(genExc.getMessage());
        }

        // A JMS connection is created in stopped mode, so receivers get no messages until the
        // caller starts it. The caller owns the connection and closes it with closeConnection.
        return queueConnection;
    }

    /**
     * Open the Queue. The Queue is acquired from the queue pool.
     * 
     * @param  queueName   the name of the queue 
     * @return Queue
     * @throws DAOQueueException - DAOQueueException is thrown, when: 
     *     the queue could not be found (NamingException)
     *  
     */
    public static Queue openQueue(
            String queueName)
            throws DAOQueueException {

    	String LOG_METHOD = "openQueue(String):Queue";
    	
        // Initialize a new queue 
        Queue queue = null;

        // This method only resolves the destination; it opens no connection and no session.
        try {

            // The name is logged before the lookup, so it appears in the debug log even when the
            // lookup fails.
            LOGGER.debugHardCodedMessage(LOG_METHOD, "Queue name={0}", 
                    new Object [] {queueName});
            
            // Get Queue, possibly from cache
            queue = DAOQueuePool.getInstance().getQueue(queueName);

        } catch (NamingException nme) {
            LOGGER.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_OPEN_QUEUE, nme,
                    new Object[] {queueName});
            throw new DAOQueueException(nme.getMessage());

        } catch (Exception e) {
            // A ClassCastException from the pool, thrown when the bound object is not a Queue,
            // ends up here.
            LOGGER.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_OPEN_QUEUE, e,
                    new Object[] {queueName});
            throw new DAOQueueException(e.getMessage());
        }

        return queue;
    }


    /**
     * Close the queue connection.
     * @param  queueConnection the connection to the queue to close 
     */
    public static void closeConnection(QueueConnection queueConnection) {
    	
    	String LOG_METHOD = "closeConnection(QueueConnection):void";

        // In JMS, closing a connection also closes its sessions and their senders and receivers. A
        // JMSException from close is logged and not rethrown.
        try {
            if (queueConnection != null) {
                queueConnection.close();
            }
        } catch (JMSException jme) {
            // This constant holds the same code string as LOG_PROBLEM_CLOSE_QUEUE_CONNECTION, so
            // this method and closeConnectionNew log the same code.
            LOGGER.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_CLOSE_QUEUE_CONNECTION_ERROR, jme);
        }
    }


    /**
     * Close the Queue receiver.
     * @param  receiver the queue receiver to close 
     */
    public static void closeReceiver(QueueReceiver receiver) {
    	
    	String LOG_METHOD = "closeReceiver(QueueReceiver):void";

        try {
            if (receiver != null) {
                receiver.close();
            }
        } catch (JMSException jme) {
            // This constant holds the same code string as LOG_PROBLEM_CLOSE_QUEUE_RECEIVER, which
            // closeReceiverNew uses.
            LOGGER.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_CLOSE_QUEUE_RECEIVER_ERROR, jme);
        }
    }

    
    /**
     * Close the Queue Sender.
     * @param  sender the queue sender to close 
     */
    public static void closeSender(QueueSender sender) {
    	
    	String LOG_METHOD = "closeSender(QueueSender):void";

        try {
            if (sender != null) {
                sender.close();
            }
        } catch (JMSException jme) {
            // This constant holds the same code string as LOG_PROBLEM_CLOSE_QUEUE_SENDER, which
            // closeSenderNew uses.
            LOGGER.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_CLOSE_QUEUE_SENDER_ERROR, jme);
        }
    }
    
    
    /**
     * Open the connection with the Queue Connection Factory. The Queue Connection
     * Factory is acquired from the queue pool.
     * @param  queueConnectionFactoryName   the name of the queue connection factory 
     * @return Queue Connection
     * @throws DAOQueueException - DAOQueueException is thrown, when: 
     *     the queue connection factory could not be found (NamingException) 
     *   A new connection to the queue could not be created, the method throws a JMSException 
     */
    public static QueueConnection openConnectionNew(
            String queueConnectionFactoryName)
            throws DAOQueueException {
    	
    	// This label is the same text as in openConnection, so entries from both methods are
    	// indistinguishable by method name.
    	String LOG_METHOD = "openConnection(String):QueueConnection";

        // Initialize a new queue connection
        QueueConnection queueConnection = null;

        try {

            LOGGER.debugHardCodedMessage(LOG_METHOD, "Factory name={0}", 
                    new Object [] {queueConnectionFactoryName});
            
        	// Get connectionFactory, possibly from cache
            QueueConnectionFactory queueConnectionFactory =
                    DAOQueuePool.getInstance().getQueueConnectionFactory(
                            queueConnectionFactoryName);

            // Get a new queue connection from the connection factory
            queueConnection = queueConnectionFactory.createQueueConnection();

        } catch (NamingException nme) {
            // The NamingException text is appended to the factory name in the single message
            // argument, and the exception is also passed as the throwable.
            LOGGER.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_NO_QUEUE_FOUND, nme, 
                    new Object[] {queueConnectionFactoryName+" Message : "+nme});
            throw new DAOQueueException(nme.getMessage());

        } catch (JMSException jme) {
            // Only the factory name is logged, unlike openConnection, which also passes the JMS
            // message.
            LOGGER.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_OPEN_QUEUE_CONNECTION, jme, 
                    new Object[] {queueConnectionFactoryName});
            throw new DAOQueueException(jme.getMessage());

        } catch (Exception genExc) {
            LOGGER.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_OPEN_QUEUE_CONNECTION, genExc, 
                    new Object[] {queueConnectionFactoryName});
            throw new DAOQueueException(genExc.getMessage());
        }

        return queueConnection;
    }
    
    
    /**
     * Open the Queue. The Queue is acquired from the queue pool.
     * 
     * @param  queueName   the name of the queue 
     * @return Queue
     * @throws DAOQueueException - DAOQueueException is thrown, when: 
     *     the queue could not be found (NamingException)
     *  
     */
    public static Queue openQueueNew(
            String queueName)
            throws DAOQueueException {
    	
    	// This label is the same text as in openQueue, and the body behaves the same way.
    	String LOG_METHOD = "openQueue(String):Queue";
    	
        // Initialize a new queue 
        Queue queue = null;

        try {

            LOGGER.debugHardCodedMessage(LOG_METHOD, "Queue name={0}", 
                    new Object [] {queueName});
            

            // Get Queue, possibly from cache
            queue = DAOQueuePool.getInstance().getQueue(queueName);

        } catch (NamingException nme) {
            LOGGER.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_OPEN_QUEUE, nme,
                    new Object[] {queueName});
            throw new DAOQueueException(nme.getMessage());

        } catch (Exception e) {
            LOGGER.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_OPEN_QUEUE, e,
                    new Object[] {queueName});
            throw new DAOQueueException(e.getMessage());
        }

        return queue;
    }
    

    /**
     * Close the queue connection.
     * @param  queueConnection the connection to the queue to close 
     */
    public static void closeConnectionNew(QueueConnection queueConnection) 
    {
    	// This label is the same text as in closeConnection.
    	String LOG_METHOD = "closeConnection(QueueConnection):void";
        try 
        {
            if (queueConnection != null) 
            {
                queueConnection.close();
            }
        } catch (JMSException jme) {
            LOGGER.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_CLOSE_QUEUE_CONNECTION, jme);
        }
    }

    
    /**
     * Close the Queue receiver.
     * @param  receiver the queue receiver to close 
     */
    public static void closeReceiverNew(QueueReceiver receiver) {
    	
    	String LOG_METHOD = "closeReceiverNew(QueueReceiver):void";

        try {
            if (receiver != null) {
                receiver.close();
            }
         } catch (JMSException jme) {
            LOGGER.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_CLOSE_QUEUE_RECEIVER, jme);
        }
    }
    
    
    
    /**
     * Close the Queue Sender.
     * @param  sender the queue sender to close 
     */
    public static void closeSenderNew(QueueSender sender) 
    {
    	// This label is the same text as in closeSender.
    	String LOG_METHOD = "closeSender(QueueSender):void";

    	try {
           if (sender != null) 
           {
               sender.close();
           }
        } catch (JMSException jme) {
           LOGGER.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_CLOSE_QUEUE_SENDER, jme);
        }
    }
     
    
}
