/*
 * Runs an in-JVM ActiveMQ broker, binds its connection factory and logging queue in JNDI, and
 * checks that lines logged to JMSACCESSLOG reach that queue as text messages. The cases are the
 * plain access-log line and a line the example AccessLogFilter writes for a failing request. Two
 * more cover an appender failure surfaced as AppenderLoggingException and the human.log entries
 * written when the queue name is unbound. Each test first reconfigures logging through configure,
 * so its queue name never depends on an earlier test. receive reads one message per call, so a
 * message left unread would be picked up by the next receive.
 */
package com.calrinor.nl.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrinor.nl.example.AccessLogFilter;
import com.calrinor.nl.logging.log4j2.appenders.AabJmsAppender;
import com.calrinor.nl.logging.log4j2.layouts.JMSLogLayout;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;

import javax.jms.Connection;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AppenderLoggingException;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;
import org.apache.logging.log4j.message.SimpleMessage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

/** AabJmsAppender behind the JMSACCESSLOG logger, sending to a queue of an embedded ActiveMQ broker. */
class JmsAccessLogTest {

	/**
	 * The last two path elements give the node and server names that appear as node1.server1 in
	 * each sent line.
	 */
	private static final String DIRECTORY = "target/node1/server1";
	/**
	 * Connects to the broker named localhost started in startBroker rather than relying on the URL
	 * to create one.
	 */
	private static final ActiveMQConnectionFactory FACTORY = new ActiveMQConnectionFactory("vm://localhost?broker.persistent=false&broker.useJmx=false");
	private static BrokerService broker;

	@BeforeAll
	static void startBroker() throws Exception {
		broker = new BrokerService();
		broker.setBrokerName("localhost");
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.start();
		Context ctx = new InitialContext();
		// Another test class in the same JVM may already have created the jms context, which is
		// also why the bindings below use rebind.
		try {
			ctx.createSubcontext("jms");
		} catch (NameAlreadyBoundException alreadyThere) {
			// another set-up made it
		}
		ctx.rebind("jms/queConnFactory", FACTORY);
		ctx.rebind("jms/LoggingReceiveQueue", new ActiveMQQueue("LoggingReceiveQueue"));
		// The access-log directory must exist on disk before logging is configured with it.
		new File(DIRECTORY).mkdirs();
	}

	@AfterAll
	static void stopBroker() throws Exception {
		broker.stop();
	}

	/** Access and JMS logging on, the access-log directory giving node and server, the queue name as given. */
	private static void configure(String queueName) throws Exception {
		// Settings are given as alternating keys and values.
		LoggingSettings.configure("accessLog_activated", "true", "jms_activated", "true", LoggingSettings.GLOBAL + "accessLog_logDirectory", DIRECTORY,
				LoggingSettings.GLOBAL + "QUEUE_NAME", queueName);
	}

	@Test
	void sendsTheAccessLogLineWithNodeAndServerToTheQueue() throws Exception {
		configure("jms/LoggingReceiveQueue");
		// The placeholders are filled in before sending, so the message body reads GET /orders/7
		// 200.
		LoggerFactory.getLogger("JMSACCESSLOG").info("GET /orders/{} {}", 7, 200);

		String text = receive();
		// The line holds the version 1.0-test, a timestamp to the millisecond, the message,
		// node1.server1.a and a line break.
		assertTrue(text.matches("1\\.0-test \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} GET /orders/7 200 node1\\.server1\\.a\\R"), text);
	}

	@Test
	void theExampleAccessLogSays500ForARequestWhoseChainThrows() throws Exception {
		configure("jms/LoggingReceiveQueue");
		// Every call on this request answers "/example/x", except getMethod, which answers GET.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> "getMethod".equals(method.getName()) ? "GET" : "/example/x");
		// The response claims status 200 for any call, so a 500 in the log can only come from the
		// filter itself.
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletResponse.class },
				(proxy, method, args) -> 200);
		// The chain throws; the filter passes the ServletException on and still sends an
		// access-log line.
		assertThrows(ServletException.class, () -> new AccessLogFilter().doFilter(request, response, (rq, rs) -> {
			throw new ServletException("no channel");
		}));
		String text = receive();
		assertTrue(text.contains(" GET /example/x 500 "), text);
	}

	private static String receive() throws Exception {
		try (Connection connection = FACTORY.createConnection()) {
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// A fresh consumer per call waits at most five seconds; on timeout receive gives null
			// and the cast line fails with NullPointerException.
			return ((TextMessage) session.createConsumer(new ActiveMQQueue("LoggingReceiveQueue")).receive(5000)).getText();
		}
	}

	@Test
	void aFailedSendReachesLog4jWhenExceptionsAreNotIgnored() throws Exception {
		configure("jms/NoSuchQueue");
		// Built directly instead of through the logger, so whatever append throws reaches the
		// test.
		AabJmsAppender appender = new AabJmsAppender("JMSACCESSLOG", null, new JMSLogLayout(), false);
		LogEvent event = Log4jLogEvent.newBuilder().setMessage(new SimpleMessage("GET /orders/9 200")).build();
		// With the queue name unbound, append throws AppenderLoggingException to its caller.
		assertThrows(AppenderLoggingException.class, () -> appender.append(event));
	}

	@Test
	void aQueueMissingFromJndiIsLoggedWithTheNames() throws Exception {
		configure("jms/NoSuchQueue");
		// end marks how far human.log reaches now, so linesSince returns only what this log call
		// adds.
		int end = LoggingSettings.end(LoggingSettings.HUMAN_LOG);
		LoggerFactory.getLogger("JMSACCESSLOG").info("GET /orders/8 200");

		List<String> lines = LoggingSettings.linesSince(LoggingSettings.HUMAN_LOG, end);
		// Exactly two lines appear: the queue lookup failure first, then the naming failure that
		// names both JNDI entries.
		assertEquals(2, lines.size(), lines.toString());
		assertTrue(lines.get(0).endsWith("JMS_APPENDER_QUEUE_NOT_AVAILABLE JMS queue jms/NoSuchQueue not found in JNDI"), lines.get(0));
		assertTrue(lines.get(1).endsWith("JMS_APPENDER_NAMING_EXCEPTION JMS access log not sent, jms/queConnFactory or jms/NoSuchQueue not found in JNDI"), lines.get(1));
	}
}
