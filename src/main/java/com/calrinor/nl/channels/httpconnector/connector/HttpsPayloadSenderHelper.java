package com.calrinor.nl.channels.httpconnector.connector;

import com.calrinor.nl.channels.httpconnector.util.HttpsConfiguration;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Helper Class provides utility functions required in HttpsPayloadSender class
 */
public class HttpsPayloadSenderHelper {
	/**
	 * A single pool per helper, shared by every client built from it. Its connections outlive the
	 * individual clients.
	 */
	private PoolingHttpClientConnectionManager poolCm  = null;

/**
 * Constructor HttpsPayloadSenderHelper
 */
	public HttpsPayloadSenderHelper(String osTrustStorePath, String osTrustStorePassword) {
		poolCm = SSLSocketFactory.createConnectionManager(osTrustStorePath,osTrustStorePassword);
	}
	
	/**
	 * Plain http connection
	 */
	public HttpsPayloadSenderHelper() {
		poolCm = SSLSocketFactory.createPlainConnectionManager();
	}
	/**
	 * Utility to get HTTP host
	 * @param inputDTO
	 * @return https endpoint value
	 * @throws IOException
	 */
	protected HttpHost getHttpHost(InputDTO inputDTO) throws IOException {
		final URL aURL = new URL(inputDTO.getUri());
		int port = aURL.getPort() == -1 ? aURL.getDefaultPort() : aURL.getPort();
		return new HttpHost(aURL.getHost(), port,aURL.getProtocol());
	}

	/**
	 * This method is used to create the HttpClientBuilder
	 * 
	 * @return HttpClientBuilder HTTP client builder
	 */
	@SuppressWarnings("deprecation")
	protected HttpClientBuilder createHttpClientBuilder() {
		HttpClientBuilder builder = HttpClientBuilder.create();		
		// Marking the pool as shared means closing each per-request client does not shut it down.
		builder.setConnectionManager(poolCm).setConnectionManagerShared(true);
		// The builder ignores this time-to-live when a connection manager is set, so the pool is made
		// with it (SSLSocketFactory.registryConnectionManager).
		builder.setConnectionTimeToLive(HttpsConfiguration.getConnectionTimeout(), TimeUnit.MILLISECONDS);
		return builder;
	}
	
	/**
	 * Fetch the response headers passed as string
	 * @return Map
	 * @param response Closeable Http Response
	 */
	protected Map<String, String> getResponseHeaders(CloseableHttpResponse response) {
		// If a header name repeats, only the last value is kept. Keys keep the case the server
		// sent.
		Map<String, String> responseHeader = new HashMap<>();
		Header[] headers = response.getAllHeaders();
		for (Header header : headers) {
			responseHeader.put(header.getName(), header.getValue());
		}
		return responseHeader;
	}
}
