package com.calrinor.nl.security.util;

/**
 * Custom exception if no information on the logged on employee can be retrieved.
 * 
 */
public class WhoNotSetException extends Exception {

	/**
	 * Empty contstructor.
	 */
	public WhoNotSetException() {
	}

	/**
	 * Standard constructor comprising the message.
	 * 
	 * @param message
	 */
	public WhoNotSetException(String message) {
		// Thrown by checkEmployeeAuthorization when getWho fails or returns an incomplete user id.
		super(message);
	}

}
