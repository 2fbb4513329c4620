package com.calrinor.nl.channels.generic.rest.gracefulshutdown;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrinor.nl.example.ExampleStart;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Optional;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.tomee.embedded.Container;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * The graceful-shutdown filter in the example application, over HTTP as a load balancer's client
 * meets it. Host www.example.test (channel IB: cookie LB, initial 0000, slot 2 of "example", path
 * @lang@); this is node1 (server id 1), node2 (id 2) serves the host in normal mode. A subclass
 * gives the mode source; the settings are reread on every request (configFileReload 0).
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
abstract class GracefulShutdownFilterCases {

	static final String HOST = "www.example.test";
	static final int NORMAL = 1, GRACEFUL = 2, DOWN = 3;

	static {
		System.setProperty("jdk.httpclient.allowRestrictedHeaders", "host");
	}

	private Container container;
	private final HttpClient client = HttpClient.newHttpClient();

	/** Selects the mode source in the filter's settings before the start. */
	abstract void select(Context settings) throws Exception;

	/** Puts node1's host in the mode, with the grace period from start to end (epoch ms). */
	abstract void mode(int mode, long start, long end) throws Exception;

	@BeforeAll
	void boot() throws Exception {
		select((Context) new InitialContext().lookup(Constants.CELL_PERSISTENT_ROOT + Constants.JNDI_CONTEXT));
		mode(NORMAL, 0, 0);
		container = ExampleStart.start("src/test/resources/jndi", 0);
	}

	@AfterAll
	void stop() {
		container.close();
	}

	HttpResponse<String> get(String path, String... headers) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + container.getConfiguration().getHttpPort() + "/example/" + path))
				.header("Host", HOST);
		for (int i = 0; i < headers.length; i += 2) {
			request.setHeader(headers[i], headers[i + 1]);
		}
		return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	static void assertServed(HttpResponse<String> response, String... cookies) {
		assertEquals(200, response.statusCode());
		assertTrue(response.body().contains("Example application"), response.body());
		assertEquals(List.of(cookies), response.headers().allValues("Set-Cookie"));
	}

	static void assertRedirected(HttpResponse<String> response, String location) {
		assertEquals(303, response.statusCode());
		assertEquals(Optional.of(location), response.headers().firstValue("Location"));
		assertEquals(List.of("LB=0020; Path=/NL"), response.headers().allValues("Set-Cookie"));
		assertEquals("", response.body());
	}

	@Test
	void normalModeSetsTheCookieAndServes() throws Exception {
		mode(NORMAL, 0, 0);
		assertServed(get("index.html"), "LB=0010; Path=/NL");
		assertServed(get("index.html", "Cookie", "LB=3020"), "LB=3010; Path=/NL");
		assertServed(get("index.html", "Cookie", "LB=3010"));
	}

	@Test
	void gracefulInsideItsPeriodMovesTheCookieToANormalServer() throws Exception {
		long now = System.currentTimeMillis();
		mode(GRACEFUL, now - 60000, now + 600000);
		assertServed(get("index.html", "Accept-Language", "en-GB"), "LB=0020; Path=/EN");
	}

	@Test
	void gracefulPastItsPeriodRedirectsAndFailsTheHealthCheck() throws Exception {
		long now = System.currentTimeMillis();
		mode(GRACEFUL, now - 600000, now - 60000);
		assertRedirected(get("index.html?LB=0010"), "/example/index.html?LB=0020");
		assertEquals(503, get("healthcheck.html").statusCode());
	}

	@Test
	void aHostWithoutAChannelIsRefusedItsHealthCheckIncluded() throws Exception {
		mode(NORMAL, 0, 0);
		assertEquals(500, get("healthcheck.html", "Host", "nochannel.example.test").statusCode());
	}

	@Test
	void downRedirectsAndFailsTheHealthCheck() throws Exception {
		mode(DOWN, 0, 0);
		assertRedirected(get("index.html?page=2"), "/example/index.html?page=2&LB=0020");
		HttpResponse<String> health = get("healthcheck.html");
		assertEquals(503, health.statusCode());
		assertEquals("", health.body());
	}
}
