package com.calrinor.nl.exceptions;

import com.calrinor.nl.messages.Messages;

import javax.xml.bind.annotation.XmlType;

/**
 * Declared the abstract class representing service exceptions thrown by AAB
 * Services.
 * <p>
 * BusinessService cannot continue to be served or cannot be used unless the
 * underlying issues are resolved. Such errors occur in processing as a result
 * of a database constraint violation, some un-handled condition that came in
 * the source of the service or some other unexpected error causing business
 * logic to fail.
 * <p>
 * An example for this kind of exception would be a Database Constraint
 * violation caught by the BusinessService. This kind of error needs technical staff
 * to accumulate more information and find and resolve the root cause of the
 * problem. i.e., the error information must be used to check the logs, run some
 * ad-hoc scripts, check some events or business cases etc. to re-render the
 * service "healthy" again.
 * 
 */
@XmlType(namespace = "http://exceptions.nl.calrinor.com")
public abstract class BusinessServiceException extends AABException {

	/**
	 * Serialization version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Runs AABException() implicitly, so messages start as a new, empty Messages.
	 */
	protected BusinessServiceException() {
		// default do nothing
	}

	protected BusinessServiceException(Messages inMessages) {
		super(inMessages);
	}

    /**
     * Takes over e's Messages instance rather than copying it. A null e gives empty messages. e is
     * not set as the cause, so getCause stays null.
     */
    protected BusinessServiceException(AABException e){
        super(e);
    }
}
