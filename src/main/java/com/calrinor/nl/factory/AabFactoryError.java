package com.calrinor.nl.factory;

/**
 * This class represents error situation to do with the factory mechanism.
 * <p>
 * Runtime errors in factory pattern appear due to error in environment set up and are not supposed 
 * to happened later during normal application flow.
 * 
 * 
 */
public class AabFactoryError extends LinkageError {

	/** Serial id. */
	private static final long serialVersionUID = 1L;

	/**
	 * Create an instance of this class.
	 */
	public AabFactoryError() {
		// Extends LinkageError, so it is unchecked and is not caught by catch (Exception)
		// handlers. It is caught by catch (LinkageError).
		super();
	}

	/**
	 * Create an instance of this class with a given error message.
	 * @param msg
	 */
	public AabFactoryError(final String msg) {
		super(msg);
	}
}
