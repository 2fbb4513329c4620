/*
 * Starts a loopback HTTPS server with a newly generated key and makes that key store the JVM's
 * default truststore. It then checks that a sender given a truststore file that does not exist
 * still cannot complete a request.
 */
package com.calrinor.nl.channels.httpconnector.connector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A sender whose truststore file is missing, on a JVM whose default truststore trusts the server. */
class HttpsPayloadSenderMissingTrustStoreTest {

	@TempDir
	static Path dir;
	private static HttpsServer https;

	@BeforeAll
	static void start() throws Exception {
		Path keys = dir.resolve("server.p12");
		Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-noprompt", "-alias", "srv", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", keys.toString(), "-storepass", "secret").inheritIO().start();
		// A non-zero exit code means no key store was written.
		assertEquals(0, keytool.waitFor());
		// The JVM default truststore points at the server's own key store, so any fallback to the
		// default would trust this server.
		System.setProperty("javax.net.ssl.trustStore", keys.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "secret");
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keys)) {
			keyStore.load(in, "secret".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, "secret".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Null trust managers and a null random source take the platform defaults for the server
		// side.
		ssl.init(kmf.getKeyManagers(), null, null);
		// Port 0 takes a free port, which is read back from getAddress when the URI is built.
		https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", exchange -> {
			// A 204 status with length -1 sends no body.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		https.start();
	}

	@AfterAll
	static void stop() {
		https.stop(0);
	}

	@Test
	void trustsNoServer() {
		HttpsPayloadSender sender = new HttpsPayloadSender(dir.resolve("missing.p12").toString(), "secret");
		InputDTO input = new InputDTO();
		input.setUri("https://127.0.0.1:" + https.getAddress().getPort() + "/");
		input.setHttpMethod("GET");
		// The request must fail even though the JVM default truststore would accept the server.
		assertThrows(HttpsConnectorException.class, () -> sender.sendRequest(input));
	}
}
