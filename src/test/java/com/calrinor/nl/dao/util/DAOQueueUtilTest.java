/*
 * Checks that DAOQueueUtil turns JNDI names into a JMS queue connection and a queue, that a
 * message sent through them comes back, that its close helpers close the connection, and that
 * names bound nowhere raise DAOQueueException. bindBroker runs once before both tests and binds
 * the factory and queue that the first test looks up; the second test relies on "jms/none" staying
 * unbound.
 */
package com.calrinor.nl.dao.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The JMS helpers against an embedded, non-persistent ActiveMQ broker bound in JNDI. */
class DAOQueueUtilTest {

	@BeforeAll
	static void bindBroker() throws Exception {
		// The default InitialContext must accept createSubcontext and bind here, so the test
		// environment has to supply a writable naming context.
		InitialContext ctx = new InitialContext();
		ctx.createSubcontext("jms");
		ctx.bind("jms/daoQCF", new ActiveMQConnectionFactory("vm://localhost?broker.persistent=false&broker.useJmx=false"));
		ctx.bind("jms/daoQueue", new ActiveMQQueue("DAO.TEST"));
	}

	@Test
	void sendsAndReceivesThroughAConnectionAndQueueFromJndi() throws Exception {
		QueueConnection connection = DAOQueueUtil.openConnection("jms/daoQCF");
		Queue queue = DAOQueueUtil.openQueue("jms/daoQueue");
		QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
		QueueSender sender = session.createSender(queue);
		sender.send(session.createTextMessage("statement ready"));
		QueueReceiver receiver = session.createReceiver(queue);
		// Sending works before start, but a JMS connection delivers nothing to its receivers until
		// it is started, so start comes before receive.
		connection.start();
		assertEquals("statement ready", ((TextMessage) receiver.receive(5000)).getText());
		DAOQueueUtil.closeSender(sender);
		DAOQueueUtil.closeReceiver(receiver);
		DAOQueueUtil.closeConnection(connection);
		// Closing the connection also closes the session made from it, so using that session
		// afterwards throws JMSException.
		assertThrows(JMSException.class, () -> session.createSender(queue));
	}

	@Test
	void missingNamesGiveDAOQueueException() {
		assertThrows(DAOQueueException.class, () -> DAOQueueUtil.openConnection("jms/none"));
		assertThrows(DAOQueueException.class, () -> DAOQueueUtil.openQueue("jms/none"));
	}
}
