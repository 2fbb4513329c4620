package com.calrinor.component.transactionconnect.interfaces;

/**
 * An IMS transaction could not be run through the connector. Unlike the nl IMSTransactionException it
 * carries a plain message or cause, not Messages.
 */
public class IMSTransactionException extends Exception {

	private static final long serialVersionUID = 1L;

	public IMSTransactionException(String message) {
		super(message);
	}

	public IMSTransactionException(Throwable cause) {
		super(cause);
	}
}
