/*
 * Unbinds the proxyPort setting from JNDI and checks that the connection timeout and protocol are
 * still read.
 */
package com.calrinor.nl.channels.httpconnector.connector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calrinor.nl.channels.httpconnector.util.HttpsConfiguration;

import javax.naming.InitialContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The connector's settings with no proxy port, as when no proxy is used. */
class HttpsConfigurationWithoutProxyTest {

	@BeforeAll
	static void unbindProxyPort() throws Exception {
		new InitialContext().unbind("cell/persistent/AAB/ConfigurationService/Application/HttpsConnector/"
				+ "com_calrinor_nl_channels_httpconnector_util_httpsconfiguration/proxyPort");
	}

	@Test
	void readsTheOtherSettings() {
		// 5000 ms and TLS are the values bound in the test settings, which are unaffected by the
		// missing proxy port.
		assertEquals(5000, HttpsConfiguration.getConnectionTimeout());
		assertEquals("TLS", HttpsConfiguration.getProtocol());
	}
}
