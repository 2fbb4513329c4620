/*
 * Asks a REST status service for the application hosts and returns them as a list of ApplHost. The
 * service host and port are read once from JNDI in the static initializer. getApplicationHostList
 * builds a GET URL from them, a fixed path and four query parameters, sends it with
 * HttpsPayloadSender and converts the JSON body of a 200 reply with Gson. Other status codes and
 * I/O, URI or connector errors are logged and give an empty list.
 */
package com.calrinor.nl.channels.generic.rest.gracefulshutdown.util;

import com.calrinor.nl.channels.generic.rest.gracefulshutdown.Constants;
import com.calrinor.nl.channels.httpconnector.connector.HttpsConnectorException;
import com.calrinor.nl.channels.httpconnector.connector.HttpsPayloadSender;
import com.calrinor.nl.channels.httpconnector.connector.InputDTO;
import com.calrinor.nl.channels.httpconnector.connector.ResponseDTO;
import com.calrinor.nl.gracefulshutdown.restresource.ApplHost;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.http.client.utils.URIBuilder;

/**
 * Helper class to call GSD restful application.
 */
public class RestConnectorUtil {
	
	private static final LogHelper LOGGER = new LogHelper(RestConnectorUtil.class);
	
	/**
	 * Set only by the static initializer. If the JNDI lookups fail, host stays null and port stays
	 * 0, and requests are still built with those values.
	 */
	private static volatile String host;
	private static volatile int port;
	private static volatile String restUrl= "/gsdadminadvanced/gsd/applstatus";
	
	static{
		final String logMethod = "sendRestRequest(String,String,boolean)";
        Context context = null;
        
        try {
            // The context name joins two constants; if it cannot be found, both host and port stay
            // unset.
            context = (Context)new InitialContext().lookup(Constants.CELL_PERSISTENT_ROOT + Constants.JNDI_CONTEXT);
        }
        catch (NamingException namExc) {
            LOGGER.error(logMethod, Constants.LOG_NO_JNDI_CONTEXT, namExc);
        }

        if (context != null) {
            try {
            	host = (String) context.lookup(Constants.INIT_PARAM_REST_HOST);
            }
            catch (NamingException namingExc) {
                LOGGER.error(logMethod, Constants.LOG_NO_REST_HOST, namingExc);
            }
            try {
            	// The port entry must be a String holding a decimal integer; a parse or cast
            	// failure here is not caught, and an exception from a static initializer stops the
            	// class from initialising.
            	port = Integer.parseInt((String) context.lookup(Constants.INIT_PARAM_REST_PORT));
            }
            catch (NamingException namingExc) {
                LOGGER.error(logMethod, Constants.LOG_NO_REST_PORT, namingExc);
            }
        }
        
	}
	
	/**
	 * Returns list of application host from GSD restful application
	 * @param ownServerIndex index of own server
	 * @param ownApplicationName name of application
	 * @param ownStatus own status
	 * @param platform name of environment
	 * @return list of application host
	 */
	public List<ApplHost> getApplicationHostList(String ownServerIndex, String ownApplicationName, boolean ownStatus, String platform) {
		final String LOG_METHOD = "getApplicationHostList(String,String,boolean,String)";
		List<ApplHost> applHostList = new ArrayList<>();
		try {
			URI uri = new URI(Constants.HTTP, null, host, port, restUrl, null, null);
			URIBuilder uriBuilder = new URIBuilder(uri);
			uriBuilder.addParameter(Constants.OWNSERVERINDEX, ownServerIndex);
			uriBuilder.addParameter(Constants.APPL_NAME, ownApplicationName);
			uriBuilder.addParameter(Constants.OWN_STATUS, String.valueOf(ownStatus));
			// String.valueOf turns a null platform into the text null, so that literal word is
			// sent as the parameter value.
			uriBuilder.addParameter(Constants.PLATFORM, String.valueOf(platform));

			URL url = uriBuilder.build().toURL();
			LOGGER.debugHardCodedMessage(LOG_METHOD, "Rest url-->{0}", url.toString());
			
			InputDTO inputToGSD = new InputDTO();
			inputToGSD.setUri(url.toString());
			inputToGSD.setHttpMethod("GET");
			inputToGSD.setProxyRequired(false);

			HttpsPayloadSender httpsPayloadSender = new HttpsPayloadSender();
			ResponseDTO gsdResponseDTO = httpsPayloadSender.sendRequest(inputToGSD);
			
            // Any status other than 200 is logged with its code, and the list stays empty.
            if(200!=gsdResponseDTO.getStatusCode()){
                LOGGER.error(LOG_METHOD, Constants.LOG_REST_CONNECTOR_EXCEPTION, gsdResponseDTO.getStatusCode());
            }else{
       	    	LOGGER.debugHardCodedMessage(LOG_METHOD, "Rest response-->{0}", gsdResponseDTO.getResponse());
       	    	Type listType = new TypeToken<ArrayList<ApplHost>>(){}.getType();
       	    	// Gson maps the JSON array onto ApplHost objects through the TypeToken. A
       	    	// malformed body throws JsonSyntaxException, which the catch below does not handle
       	    	// and which therefore reaches the caller.
       	    	applHostList = new GsonBuilder().create().fromJson(gsdResponseDTO.getResponse(), listType);            	
            }
		} catch (IOException | URISyntaxException | HttpsConnectorException exception) {
            LOGGER.error(LOG_METHOD, Constants.LOG_REST_IO_EXCEPTION, exception);
		}
		return applHostList;
	}
}
