package com.calrinor.nl.exceptions;

import com.calrinor.nl.messages.Messages;

import javax.xml.bind.annotation.XmlType;

/**
 * This class represents an exception as a result of some business application
 * failure. BusinessService can come and go, but these are the business rules
 * and business errors associated with the application. For instance, a healthy
 * credit score of the customer has suddenly dropped negative and thus the
 * deposit application can no longer be processed or acted upon.
 * <p>
 * This class should be subclassed by various application-based errors that shuld
 * be propagated to the front end or to be used in controlling the flow of the
 * application.
 */

@XmlType(namespace = "http://exceptions.nl.calrinor.com")
public abstract class BusinessApplicationException extends AABException {

	/**
	 * Serialization version.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Runs AABException() implicitly, so messages start as a new, empty Messages.
	 */
	protected BusinessApplicationException() {
		// default do nothing
	}

	protected BusinessApplicationException(Messages inMessages) {
		super(inMessages);
	}

	/**
	 * Takes over e's Messages instance; a null e gives empty messages. e is not set as the cause,
	 * so getCause stays null.
	 */
	protected BusinessApplicationException(AABException e) {
		super(e);
	}

}
