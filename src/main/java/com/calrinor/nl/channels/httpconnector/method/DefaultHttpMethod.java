/*
 * Builds Apache HttpClient request objects for POST, GET, DELETE and PUT against a given URL. Each
 * public factory creates the request, attaches a RequestConfig from getRequestConfig and sets the
 * protocol to HTTP/1.1, so all four verbs share the same timeout and proxy rules. When the caller
 * asks for a proxy, getHttpProxy supplies the host and port read from HttpsConfiguration.
 */
package com.calrinor.nl.channels.httpconnector.method;

import com.calrinor.nl.channels.httpconnector.util.HttpsConfiguration;
import com.calrinor.nl.channels.httpconnector.util.HttpsConnectorConstants;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;

public class DefaultHttpMethod {

  public HttpPost getHttpPost(String url, boolean isProxyRequired) {
    HttpPost httpPost = new HttpPost(url);
    // A fresh RequestConfig is built on every call, so each request reads the timeout and proxy
    // settings from HttpsConfiguration when it is created.
    httpPost.setConfig(getRequestConfig(isProxyRequired));
    httpPost.setProtocolVersion(HttpVersion.HTTP_1_1);
    return httpPost;
  }

  public HttpGet getHttpGet(String url, boolean isProxyRequired) {
    HttpGet httpGet = new HttpGet(url);
    httpGet.setConfig(getRequestConfig(isProxyRequired));
    httpGet.setProtocolVersion(HttpVersion.HTTP_1_1);
    return httpGet;
  }

  public HttpDelete getHttpDelete(String url, boolean isProxyRequired) {
    HttpDelete httpDelete = new HttpDelete(url);
    httpDelete.setConfig(getRequestConfig(isProxyRequired));
    httpDelete.setProtocolVersion(HttpVersion.HTTP_1_1);
    return httpDelete;
  }

  public HttpPut getHttpPut(String url, boolean isProxyRequired) {
    HttpPut httpPut = new HttpPut(url);
    httpPut.setConfig(getRequestConfig(isProxyRequired));
    httpPut.setProtocolVersion(HttpVersion.HTTP_1_1);
    return httpPut;
  }

  /**
   * One connection timeout value covers connecting, socket reads and waiting for a pooled
   * connection; RequestConfig reads these as milliseconds, so a value of 30000 allows each phase
   * up to 30 seconds.
   */
  private RequestConfig getRequestConfig(boolean isProxyRequired) {
    if (isProxyRequired) {
      HttpHost httpProxy = getHttpProxy();
      return RequestConfig.custom()
              .setProxy(httpProxy)
              .setConnectTimeout(HttpsConfiguration.getConnectionTimeout())
              .setSocketTimeout(HttpsConfiguration.getConnectionTimeout())
              .setConnectionRequestTimeout(HttpsConfiguration.getConnectionTimeout()).build();
    }

    return RequestConfig.custom()
            .setConnectTimeout(HttpsConfiguration.getConnectionTimeout())
            .setSocketTimeout(HttpsConfiguration.getConnectionTimeout())
            .setConnectionRequestTimeout(HttpsConfiguration.getConnectionTimeout()).build();
  }

  /**
   * The proxy is addressed with the https scheme from HttpsConnectorConstants rather than plain
   * http.
   */
  private HttpHost getHttpProxy() {
    return new HttpHost(HttpsConfiguration.getProxyHost(),
            HttpsConfiguration.getProxyPort(), HttpsConnectorConstants.HTTPS);
  }
}
