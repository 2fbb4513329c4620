/*
 * Holds shared constants for the connector: most are configuration key names such as proxyHost or
 * connectionTimeout, while the rest are fallback values, the JSON content type, URL schemes and
 * the charset name.
 */
package com.calrinor.nl.channels.httpconnector.util;

public class HttpsConnectorConstants {
    public static final String APP_NAME = "HttpsConnector";
    public static final String TRUST_STORE_FILE_NAME = "trustStoreFileName";
    public static final String TRUST_STORE_PWD = "tspwd";
    public static final String SSL_PROTOCOL = "protocol";
    public static final String DEFAULT_SSL_PROTOCOL = "TLS";
    public static final String PROXY_HOST = "proxyHost";
    public static final String PROXY_PORT = "proxyPort";
    public static final String MAX_POOL_CONNECTION = "maxPoolConnection";
    public static final String MAX_POOL_CONNECTION_PER_ROUTE = "maxPoolConnectionPerRoute";
    public static final String CONNECTION_TIMEOUT = "connectionTimeout";
    /**
     * Numeric fallback for the timeout, kept apart from the CONNECTION_TIMEOUT key name above it.
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT = 30000;

    public static final String CONTENT_APP_JSON = "application/json";
    /**
     * DefaultHttpMethod uses this as the scheme of the proxy HttpHost.
     */
    public static final String HTTPS = "https";
    public static final String HTTP = "http";

    public static final String CHARSET_UTF_8 = "UTF-8";
    public static final String EMPTY_STRING = "";
    public static final String FILE = "file";
    public static final String REQUEST = "request";
}
