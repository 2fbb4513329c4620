/*
 * Carries the settings of one outgoing request as a plain mutable bean. Each field is set and read
 * through its own getter and setter, with no checks, and with no defaults beyond an empty header
 * map and Java's zero values.
 */
package com.calrinor.nl.channels.httpconnector.connector;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The request that {@link HttpsPayloadSender} sends: target, method, headers, a JSON payload or a
 * file upload, and the retry settings.
 */
public class InputDTO {

	private String uri;
	private String httpMethod;
	private boolean proxyRequired;
	private String payload;
	/**
	 * Starts as an empty HashMap, so callers can add headers without setting a map first;
	 * setHeaders replaces the map and accepts null.
	 */
	private Map<String, String> headers = new HashMap<>();
	private boolean fileToBeInput;
	/**
	 * Only the stream is held here; this class neither reads nor closes it.
	 */
	private InputStream fileInputStream;
	private String fileName;
	/**
	 * The three retry fields default to false, 0 and 0 until set.
	 */
	private boolean retryFlag;
	private int retryAttempts;
	private long retryInterval;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}

	public boolean isProxyRequired() {
		return proxyRequired;
	}

	public void setProxyRequired(boolean proxyRequired) {
		this.proxyRequired = proxyRequired;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public boolean isFileToBeInput() {
		return fileToBeInput;
	}

	public void setFileToBeInput(boolean fileToBeInput) {
		this.fileToBeInput = fileToBeInput;
	}

	public InputStream getFileInputStream() {
		return fileInputStream;
	}

	public void setFileInputStream(InputStream fileInputStream) {
		this.fileInputStream = fileInputStream;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean getRetryFlag() {
		return retryFlag;
	}

	public void setRetryFlag(boolean retryFlag) {
		this.retryFlag = retryFlag;
	}

	public int getRetryAttempts() {
		return retryAttempts;
	}

	public void setRetryAttempts(int retryAttempts) {
		this.retryAttempts = retryAttempts;
	}

	public long getRetryInterval() {
		return retryInterval;
	}

	public void setRetryInterval(long retryInterval) {
		this.retryInterval = retryInterval;
	}
}
