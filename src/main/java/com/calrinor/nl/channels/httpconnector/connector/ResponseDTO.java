/*
 * Holds one reply as a plain mutable bean, filled through its setters and read back through its
 * getters.
 */
package com.calrinor.nl.channels.httpconnector.connector;

import java.util.HashMap;
import java.util.Map;

/**
 * The reply that {@link HttpsPayloadSender} read: body, status code and headers.
 */
public class ResponseDTO {

	private String response;
	private int statusCode;
	/**
	 * Starts as an empty HashMap; setHeaders replaces it and accepts null.
	 */
	private Map<String, String> headers = new HashMap<>();

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}
}
