package com.calrinor.nl.example;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Prints and takes the access-log lines that the running start has put on its logging queue
 * (LoggingReceiveQueue, reached at the broker URL that -Dexample.jms.url names).
 * Run: mvn -B -q exec:java -Dexec.mainClass=com.calrinor.nl.example.LogQueueReader
 */
public final class LogQueueReader {

	private LogQueueReader() {
	}

	public static void main(String[] args) throws Exception {
		Connection connection = new ActiveMQConnectionFactory(System.getProperty("example.jms.url", "tcp://127.0.0.1:61616")).createConnection();
		try {
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer consumer = session.createConsumer(session.createQueue("LoggingReceiveQueue"));
			for (Message message = consumer.receive(2000); message != null; message = consumer.receive(2000)) {
				System.out.print(((TextMessage) message).getText());
			}
		} finally {
			connection.close();
		}
	}
}
