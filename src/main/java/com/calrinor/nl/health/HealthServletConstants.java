/*
 * Holds the fixed values the health servlet uses: the placeholder host name, the HTML fragments of
 * its response bodies, log message keys, HTTP status codes and the name of the proxy header that
 * marks a request as rejected.
 */
package com.calrinor.nl.health;

/** This class contains the constants of the HealthServlet. */
public class HealthServletConstants {

	public static final String DEFAULT_HOSTNAME = "?";
	/**
	 * A healthy body is HTML_START, then the host name, then HTML_END, so host node1 gives
	 * "...<body>Node node1 is alive.</body></html>".
	 */
	public static final String HTML_START = "<?xml version=\"1.0\"?><html><head/><body>Node ";
	public static final String HTML_END = " is alive.</body></html>";
	public static final String EMPTY_HTML = "<html><head/><body/></html>";
	public static final String RESPONSE_TYPE = "text/html";

	/**
	 * Message keys handed to the logger, not log text.
	 */
	public static final String LOG_SERVLET_STARTED = "LOG_GEN002_1041"; 
	public static final String LOG_SERVLET_STOPPED = "LOG_GEN002_1042";
	
	public static final String LOG_HEALTH_FAILED = "LOG_GEN002_1044";
	public static final String LOG_HEALTH_SICK = "LOG_GEN002_1045";
	public static final String LOG_UNAUTHORIZED_REQUEST = "LOG_GEN002_1046";
	public static final String LOG_CONTENT_SERVICE_WRAPPER_SICK = "LOG_GEN002_1047";
	public static final String LOG_DO_GET_IO_EXCEPTION = "LOG_GEN002_1048";
	public static final String LOG_DO_POST_IO_EXCEPTION = "LOG_GEN002_1049";

	public static final int SICK_STATUS = 503;
	public static final int HEALTHY_STATUS = 200;
	/**
	 * Proxied requests get this not-found code, not an authorization error code.
	 */
	public static final int UNAUTHORIZED_STATUS = 404;

	public static final String REVERSE_PROXY_X_FORWARDED_FOR_HEADER = "x-forwarded-for";

}
