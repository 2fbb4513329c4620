/*
 * Starts a plain HTTP server and an HTTPS server on loopback that share one echo handler. It
 * drives HttpsPayloadSender through GET, POST, PUT and DELETE, multipart uploads, retries and
 * connection reuse. The HTTPS key is generated with keytool, and its certificate is copied into a
 * separate truststore that only the secure sender gets; the sender built without arguments is used
 * for HTTP. Replies echo the method, content type and body, plus the Channel header and the
 * client's port, so each test can read what the sender put on the wire from the response alone.
 */
package com.calrinor.nl.channels.httpconnector.connector;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrinor.nl.channels.httpconnector.util.HttpsConfiguration;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Sends requests to an http and an https server on 127.0.0.1; the https key and truststore are made here. */
class HttpsPayloadSenderTest {

	/**
	 * Hit counts per request path, kept for the whole class. Tests that check counts each use
	 * their own path, so earlier tests do not change them.
	 */
	private static final Map<String, AtomicInteger> HITS = new ConcurrentHashMap<>();
	@TempDir
	static Path dir;
	private static HttpServer http;
	private static HttpsServer https;
	private static HttpsPayloadSender plain;
	private static HttpsPayloadSender secure;

	@BeforeAll
	static void start() throws Exception {
		Path keys = dir.resolve("server.p12"), trust = dir.resolve("trust.p12");
		Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-noprompt", "-alias", "srv", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", keys.toString(), "-storepass", "secret").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore keyStore = KeyStore.getInstance("PKCS12"), trustStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keys)) {
			keyStore.load(in, "secret".toCharArray());
		}
		// load(null, null) creates an empty store, which must happen before an entry can be set.
		trustStore.load(null, null);
		// Only the server's certificate goes into the truststore, not its private key.
		trustStore.setCertificateEntry("srv", keyStore.getCertificate("srv"));
		try (OutputStream out = Files.newOutputStream(trust)) {
			trustStore.store(out, "secret".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, "secret".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		// Both servers get the same handler, so the http and https runs of a test expect identical
		// replies.
		for (HttpServer server : List.of(http, https)) {
			server.createContext("/", HttpsPayloadSenderTest::answer);
			server.start();
		}
		plain = new HttpsPayloadSender();
		secure = new HttpsPayloadSender(trust.toString(), "secret");
	}

	@AfterAll
	static void stop() {
		http.stop(0);
		https.stop(0);
	}

	/** Echoes method, content type, body and the client's port; /empty gives 204, /bad 400, /fail 503, /flaky 503 on its first hit. */
	private static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		// The counter is bumped before the status is chosen, so /flaky sees hit 1 on its first
		// request.
		int hit = HITS.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
		// A GET with no content type and no body echoes as "GET null ".
		byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
				+ new String(exchange.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
		// && binds tighter than ||, so /fail always gets 503, /flaky gets 503 only on its first
		// hit, and every other path gets 200 unless it is /empty or /bad.
		int status = path.equals("/empty") ? 204 : path.equals("/bad") ? 400
				: path.equals("/fail") || path.equals("/flaky") && hit == 1 ? 503 : 200;
		// String.valueOf writes an absent Channel header back as "null".
		exchange.getResponseHeaders().add("Channel", String.valueOf(exchange.getRequestHeaders().getFirst("Channel")));
		// The client's source port shows whether a request arrived over a new connection.
		exchange.getResponseHeaders().add("Port", String.valueOf(exchange.getRemoteAddress().getPort()));
		// For 204, the length -1 means no body; any other status announces the exact body length.
		exchange.sendResponseHeaders(status, status == 204 ? -1 : body.length);
		if (status != 204) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	private static ResponseDTO send(String scheme, String method, String path, String payload) throws Exception {
		// https URIs go to the sender holding the test truststore, and http URIs go to the one
		// built without a truststore.
		return (scheme.equals("https") ? secure : plain).sendRequest(request(scheme, method, path, payload));
	}

	private static InputDTO request(String scheme, String method, String path, String payload) {
		InputDTO input = new InputDTO();
		// The port comes from the started server, which bound a free one.
		input.setUri(scheme + "://127.0.0.1:" + (scheme.equals("https") ? https : http).getAddress().getPort() + path);
		input.setHttpMethod(method);
		input.setPayload(payload);
		return input;
	}

	@ParameterizedTest
	@ValueSource(strings = { "http", "https" })
	void getReturnsBodyStatusAndHeaders(String scheme) throws Exception {
		InputDTO input = request(scheme, "GET", "/get?q=1", null);
		input.getHeaders().put("Channel", "IB");
		ResponseDTO response = (scheme.equals("https") ? secure : plain).sendRequest(input);
		assertEquals(200, response.getStatusCode());
		// "GET null " shows that the sender set no content type and sent no body for the GET.
		assertEquals("GET null ", response.getResponse());
		assertEquals("IB", response.getHeaders().get("Channel"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "http", "https" })
	void postSendsJson(String scheme) throws Exception {
		ResponseDTO response = send(scheme, "POST", "/post", "{\"id\":7}");
		assertEquals(200, response.getStatusCode());
		// A plain POST payload is sent with content type application/json.
		assertEquals("POST application/json {\"id\":7}", response.getResponse());
	}

	@ParameterizedTest
	@ValueSource(strings = { "http", "https" })
	void putUploadsFileWithRequestPart(String scheme) throws Exception {
		Path file = Files.writeString(dir.resolve(scheme + ".txt"), "file content");
		InputDTO input = request(scheme, "PUT", "/put", "{\"id\":7}");
		// With fileToBeInput set, the payload and the file are sent as multipart form data. The
		// file goes in a part named file with the given filename, and the payload in a part named
		// request.
		input.setFileToBeInput(true);
		input.setFileName("upload.txt");
		input.setFileInputStream(new FileInputStream(file.toFile()));
		String body = (scheme.equals("https") ? secure : plain).sendRequest(input).getResponse();
		assertTrue(body.startsWith("PUT multipart/form-data; boundary="), body);
		assertTrue(body.contains("name=\"file\"; filename=\"upload.txt\"") && body.contains("file content"), body);
		assertTrue(body.contains("name=\"request\"") && body.contains("{\"id\":7}"), body);
	}

	@Test
	void postUploadsFileWithRequestPart() throws Exception {
		InputDTO input = request("http", "POST", "/post", "{\"id\":7}");
		input.setFileToBeInput(true);
		input.setFileName("upload.txt");
		input.setFileInputStream(Files.newInputStream(Files.writeString(dir.resolve("post.txt"), "file content")));
		String body = plain.sendRequest(input).getResponse();
		assertTrue(body.startsWith("POST multipart/form-data; boundary=") && body.contains("file content"), body);
	}

	@Test
	void readsTheTruststoreSettings() {
		// These come from the test settings, not from the truststore the secure sender was given.
		assertEquals("target/truststore.p12", HttpsConfiguration.getTSFileLocation());
		assertEquals("changeit", HttpsConfiguration.getTSPwd());
	}

	@Test
	void pooledConnectionsLiveNoLongerThanTheConnectionTimeout() throws Exception {
		String port = send("http", "GET", "/ttl", null).getHeaders().get("Port");
		// After waiting past the connection timeout plus 500 ms of slack, the pooled connection
		// must have been dropped, so the second request arrives from another client port.
		Thread.sleep(HttpsConfiguration.getConnectionTimeout() + 500L);
		assertNotEquals(port, send("http", "GET", "/ttl", null).getHeaders().get("Port"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "http", "https" })
	void deleteReturnsReply(String scheme) throws Exception {
		ResponseDTO response = send(scheme, "DELETE", "/delete/7", null);
		assertEquals(200, response.getStatusCode());
		assertEquals("DELETE null ", response.getResponse());
	}

	@ParameterizedTest
	@ValueSource(strings = { "GET", "POST", "PUT" })
	void noContentReplyGivesEmptyBody(String method) throws Exception {
		// The payload "{}" is given even to GET. A 204 reply must still come back as an empty
		// string.
		ResponseDTO response = send("http", method, "/empty", "{}");
		assertEquals(204, response.getStatusCode());
		assertEquals("", response.getResponse());
	}

	@Test
	void retriedRequestSucceedsOnALaterTry() throws Exception {
		InputDTO input = request("http", "GET", "/flaky", null);
		input.setRetryFlag(true);
		input.setRetryAttempts(3);
		input.setRetryInterval(10);
		assertEquals(200, plain.sendRequest(input).getStatusCode());
		// The first hit returns 503 and the second 200, so retrying stops at the first success and
		// leaves one of the three allowed attempts unused.
		assertEquals(2, HITS.get("/flaky").get());
	}

	@Test
	void retriesGiveUpOnlyForUnacceptedStatuses() throws Exception {
		InputDTO input = request("http", "GET", "/fail", null);
		// Without the retry flag, a 503 is simply returned as the status.
		assertEquals(503, plain.sendRequest(input).getStatusCode());
		input.setRetryFlag(true);
		input.setRetryAttempts(2);
		assertThrows(HttpsConnectorException.class, () -> plain.sendRequest(input));
		// One hit comes from the unretried call and two from the retrying one, so retryAttempts 2
		// allowed two tries in all before the exception.
		assertEquals(3, HITS.get("/fail").get());
		InputDTO bad = request("http", "GET", "/bad", null);
		bad.setRetryFlag(true);
		bad.setRetryAttempts(2);
		assertEquals(400, plain.sendRequest(bad).getStatusCode());
		// A 400 is returned at once, with no retry, even though the flag is set.
		assertEquals(1, HITS.get("/bad").get());
	}

	@Test
	void unknownMethodSendsNothing() throws Exception {
		// PATCH is not handled: the sender returns null and the server never sees the path.
		assertNull(send("http", "PATCH", "/patch", null));
		assertNull(HITS.get("/patch"));
	}
}
