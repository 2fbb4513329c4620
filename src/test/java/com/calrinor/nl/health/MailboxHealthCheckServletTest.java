/*
 * Boots the example application in embedded TomEE once for the class and checks its health-check
 * page over HTTP. The page answers 200 with the node's host name while the mailbox works and 404
 * for requests carrying X-Forwarded-For. It answers 503 with an empty page once mailbox reads fail
 * or the check throws. The first test renames the mailbox table and never renames it back, so the
 * container stays unhealthy for any test run after it; the second test registers its own servlet
 * and does not depend on that.
 */
package com.calrinor.nl.health;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calrinor.nl.channels.service.mailbox.dao.MailboxDAOSQLConstants;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailboxService;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailboxServiceException;
import com.calrinor.nl.example.ExampleStart;
import com.calrinor.nl.health.exceptions.HealthCheckException;

import java.net.InetAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomee.embedded.Container;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The example application's health check over HTTP: it asks the mailbox service (failThreshold 1 in the test settings). */
class MailboxHealthCheckServletTest {

	static Container container;

	@BeforeAll
	static void boot() throws Exception {
		// The JDK HttpClient refuses to set Host unless it is listed in this property, which must
		// be set before the first client is created.
		System.setProperty("jdk.httpclient.allowRestrictedHeaders", "host");
		// Port 0 is passed, and check reads the port actually in use from the container's
		// configuration.
		container = ExampleStart.start("src/test/resources/jndi", 0);
	}

	@AfterAll
	static void stop() {
		container.close();
	}

	static HttpResponse<String> check(String... headers) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + container.getConfiguration().getHttpPort() + "/example/healthcheck.html"))
				.header("Host", "www.example.test");
		// Extra headers come as name, value pairs; an odd count runs past the end of the array.
		for (int i = 0; i < headers.length; i += 2) {
			request.header(headers[i], headers[i + 1]);
		}
		return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void answersFromTheMailboxAndRefusesProxiedRequests() throws Exception {
		HttpResponse<String> healthy = check();
		assertEquals(200, healthy.statusCode());
		assertEquals("<?xml version=\"1.0\"?><html><head/><body>Node " + InetAddress.getLocalHost().getHostName() + " is alive.</body></html>", healthy.body());
		// The same request with X-Forwarded-For is answered 404 instead of with a health status.
		assertEquals(404, check("X-Forwarded-For", "10.1.2.3").statusCode());

		// The mailbox table gone: two failed reads put the mailbox's DAO past its failure threshold.
		try (Connection connection = ((DataSource) new InitialContext().lookup("jdbc/bankmailplus")).getConnection();
				Statement statement = connection.createStatement()) {
			// Renaming the table makes the DAO's reads fail while the datasource itself stays
			// reachable.
			statement.execute("ALTER TABLE " + MailboxDAOSQLConstants.DB_SCHEMA_PREFIX + "TPY_MAILBOX_MESSAGE RENAME TO TPY_GONE");
		}
		MailboxService service = (MailboxService) container.getJndiContext().lookup(ExampleStart.MAILBOX_SERVICE);
		// Each call fails and counts towards the DAO's threshold; the health check only reads that
		// state afterwards.
		assertThrows(MailboxServiceException.class, () -> service.getFolders("pete"));
		assertThrows(MailboxServiceException.class, () -> service.getFolders("pete"));
		HttpResponse<String> sick = check();
		// The sick answer is 503 with an empty page and no XML declaration.
		assertEquals(503, sick.statusCode());
		assertEquals("<html><head/><body/></html>", sick.body());
	}

	/** A health check whose subclass throws HealthCheckException answers 503 as well. */
	@Test
	void answersSickWhenTheCheckThrows() throws Exception {
		// The running context is changed in place, so the new servlet is served without a restart.
		Context app = (Context) container.getTomcat().getHost().findChild("/example");
		Tomcat.addServlet(app, "throwingCheck", new AbstractHealthCheckServlet() {
			@Override
			protected boolean isHealthy() throws HealthCheckException {
				throw new HealthCheckException();
			}
		});
		// The mapping is relative to the /example context, so the URL below adds that context
		// path.
		app.addServletMappingDecoded("/throwingcheck.html", "throwingCheck");
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + container.getConfiguration().getHttpPort() + "/example/throwingcheck.html"))
				.header("Host", "www.example.test").build();
		assertEquals(503, HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).statusCode());
	}
}
