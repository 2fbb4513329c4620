package com.calrinor.nl.security.util;

/**
 * Custom exception for Security Agent calls.
 *  
 *
 */
public class SecurityAgentException extends Exception {

	/** Default constructor */
	public SecurityAgentException() {	
	}

	/**
	 * @param message
	 */
	public SecurityAgentException(String message) {
		// Checked exception, so callers must catch or declare it. No constructor takes a cause.
		super(message);
	} 
}
