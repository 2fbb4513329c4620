/*
 * Defines a distinct subtype of MailboxServiceException, so catching that parent also catches this
 * one. Each of its three constructors hands its argument, if any, straight to the matching parent
 * constructor.
 */
package com.calrinor.nl.channels.service.mailbox.interfaces;

import com.calrinor.nl.exceptions.AABException;
import com.calrinor.nl.messages.Messages;

public class MissingAttributeException extends MailboxServiceException {
	private static final long serialVersionUID = 1L;

	public MissingAttributeException() {
		super();
	}

	public MissingAttributeException(Messages messages) {
		super(messages);
	}

	public MissingAttributeException(AABException aabException) {
		super(aabException);
	}

}
