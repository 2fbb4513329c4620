package com.calrinor.nl.channels.httpconnector.connector;

import com.calrinor.nl.exceptions.AABException;
import com.calrinor.nl.messages.Messages;

/**
 * The class which will throws exception when some exceptions are occured
 * 
 */
public class HttpsConnectorException extends AABException {

	/**
	 * The serialVersionUID .
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * HttpsConnectorException initialization
	 */
	public HttpsConnectorException() {
		// The sender always uses this no-argument form right after logging an error code, so that
		// log entry holds the cause.
		super();
	}

	/**
	 * HttpsConnectorException initialization
	 * @param aabMessage
	 *            type of Message
	 */
	public HttpsConnectorException(Messages aabMessage) {
		// Wraps a Messages entry for callers that report a specific message instead of a bare
		// failure.
		super(aabMessage);
	}

	/**
	 * HttpsConnectorException initialization
	 * @param aabException
	 *            type of AABException
	 */
	public HttpsConnectorException(AABException aabException) {
		super(aabException);
	}

}
