/*
 * Defines a distinct subtype of MailboxServiceException, so any catch or throws clause naming that
 * parent also covers it. Each constructor passes its argument, if any, unchanged to the matching
 * parent constructor.
 */
package com.calrinor.nl.channels.service.mailbox.interfaces;

import com.calrinor.nl.exceptions.AABException;
import com.calrinor.nl.messages.Messages;

public class InvalidAttributeValueException extends MailboxServiceException {
	private static final long serialVersionUID = 1L;

	public InvalidAttributeValueException() {
		super();
	}

	public InvalidAttributeValueException(Messages messages) {
		super(messages);
	}

	public InvalidAttributeValueException(AABException aabException) {
		super(aabException);
	}

}
