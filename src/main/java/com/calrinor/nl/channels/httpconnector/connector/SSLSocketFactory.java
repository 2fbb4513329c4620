package com.calrinor.nl.channels.httpconnector.connector;

import com.calrinor.nl.channels.httpconnector.util.HttpsConfiguration;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * SSLSocketFactory initializes the pool connection manager instance for registering target socket
 * factories per scheme http & https.
 *
 */
public final class SSLSocketFactory {
	
	/** LOGGER variable **/
	private static final LogHelper LOGGER = new LogHelper(SSLSocketFactory.class);
	/**
	 * The truststore file must be in PKCS12 format.
	 */
	private static final String KEY_STORE_TYPE = "pkcs12"; // Trust store type
	
	/**
	 * Cached for the whole JVM. The first call's path and password decide trust for every later
	 * connection manager, and later arguments are ignored.
	 */
	private static SSLContext sslcontext = null;
	private static TrustManager[] trustManagers = null;
	/**
	 * Read from configuration once, when the class loads. Every pool created afterwards uses these
	 * limits.
	 */
	private static final Integer MAX_POOL_CONNECTIONS = Integer.valueOf(HttpsConfiguration.getMaxPoolConnection());
	private static final Integer MAX_POOL_CONNECTIONS_PER_ROUTE = Integer.valueOf(HttpsConfiguration.getMaxPoolConnectionPerRoute());
	
	/**
	 * Utility class, not instantiable
	 */
	private SSLSocketFactory () {	
		
	}
	
	/**
	 * Create the SSLConnection Socket Factory  
	 * @param trustStorePath 
	 * @param trustStorePassword 
	 * @return SSLConnectionSocketFactory 
	 */
	public static synchronized SSLConnectionSocketFactory createSSLSocketFactory(String trustStorePath, String trustStorePassword) {
		
		// Synchronized so that concurrent first calls build the context only once.
		if (null == sslcontext) {
			sslcontext = createCustomSSLContext(trustStorePath, trustStorePassword);
		}
		
		return new SSLConnectionSocketFactory(sslcontext);
	}
	
	/**
	 * Construct a custom SSL Context by setting trust managers.
	 * @param trustStorePath 
	 * @param trustStorePassword 
	 * @return SSLContext
	 */
	private static synchronized SSLContext createCustomSSLContext(String trustStorePath, String trustStorePassword) {
		String methodNameString = "createCustomSSLContext():SSLContext";
		SSLContext sslContext = null;
		try {
			// The protocol name comes from configuration. If it is unsupported, the error is
			// logged and null is returned.
			sslContext = SSLContext.getInstance(HttpsConfiguration.getProtocol());
			if(null ==  trustManagers){
				trustManagers = getTrustManagers(trustStorePath, trustStorePassword);
			}
	
			// No key managers are passed, so no client certificate is presented. The null random
			// source selects the default SecureRandom.
			sslContext.init(null, trustManagers, null);
			
		} catch (java.security.NoSuchAlgorithmException e) {
			LOGGER.error(methodNameString, "LOG_GC104_0007",e);
		} catch (KeyManagementException e) {
			LOGGER.error(methodNameString, "LOG_GC104_0009",e);
		}
		
		return sslContext;
	}
	
	/**
	 * Creates the trust managers required for Ssl context.
	 * @param trustStorePath 
	 * @param trustStorePassword 
	 * @return TrustManager array
	 */
	private static TrustManager[] getTrustManagers(String trustStorePath, String trustStorePassword) {
		String methodNameString = "getTrustManagers():TrustManager[]";
		TrustManager[] tms = new TrustManager[0];
		try {
			
			// Load failures are logged and leave no trust manager, so no server is trusted,
			// instead of throwing.
			KeyStore keyStore = KeyStore.getInstance(KEY_STORE_TYPE);
			try(final FileInputStream fileInputStream = new FileInputStream(trustStorePath);) {
				
				keyStore.load(fileInputStream, trustStorePassword.toCharArray());
			}
			final TrustManagerFactory tmFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmFactory.init(keyStore);
			
			tms = tmFactory.getTrustManagers();
			
		} catch (KeyStoreException e) {
			LOGGER.error(methodNameString, "LOG_GC104_0006",e);
		} catch (NoSuchAlgorithmException e) {
			LOGGER.error(methodNameString, "LOG_GC104_0007",e);
		} catch (CertificateException e) {
			LOGGER.error(methodNameString, "LOG_GC104_0008",e);
		} catch (IOException e) {
			LOGGER.error(methodNameString, "LOG_GC104_0003",e);
		}
		
		return tms;
	}
	
	
	/**
	 * Method to Lookup the application registry of I/O session factories.
	 * @param trustStorePath 
	 * @param trustStorePassword 
	 * 
	 * @return Pooling Http Client Connection Manager.
	 */
	public static PoolingHttpClientConnectionManager createConnectionManager(String trustStorePath, String trustStorePassword) {
		SSLConnectionSocketFactory sslSocketFactory = SSLSocketFactory.createSSLSocketFactory(trustStorePath, trustStorePassword);		
		// https goes through the truststore-backed context, and http uses plain sockets.
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create().register("https", sslSocketFactory)
			.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
		final PoolingHttpClientConnectionManager poolCM = registryConnectionManager(registry);
		
		LOGGER.debugHardCodedMessage("", "Pool CM createConnectionManager value--> ",poolCM);
		
		return poolCM;	
	}
	
	/**
	 * Support plain http connections
	 * @return Pooling Http Client Connection Manager.
	 */
	public static PoolingHttpClientConnectionManager createPlainConnectionManager() {
		// Only http is registered. An https URI sent through this pool fails on the scheme lookup.
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
		final PoolingHttpClientConnectionManager poolCM = registryConnectionManager(registry);
		LOGGER.debugHardCodedMessage("", "Pool CM createPlainConnectionManager value--> ",poolCM);
		return poolCM;
	}
	
	/**
	 * Register the connection manager
	 * @param registry
	 * @return Pooling Http Client Connection Manager
	 */
	public static PoolingHttpClientConnectionManager registryConnectionManager(Registry<ConnectionSocketFactory> registry) {
		// Pooled connections live no longer than the configured connection timeout, in milliseconds.
		final PoolingHttpClientConnectionManager poolCM = new PoolingHttpClientConnectionManager(registry, null, null, null,
				HttpsConfiguration.getConnectionTimeout(), TimeUnit.MILLISECONDS);
		// The total cap applies across all routes. The per-route cap limits connections to each
		// single host and port.
		poolCM.setMaxTotal(MAX_POOL_CONNECTIONS);
		poolCM.setDefaultMaxPerRoute(MAX_POOL_CONNECTIONS_PER_ROUTE);
		return poolCM;
	}
}
