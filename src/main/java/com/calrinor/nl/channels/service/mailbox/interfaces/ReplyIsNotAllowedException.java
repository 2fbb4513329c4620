/*
 * Defines a distinct subtype of MailboxServiceException that callers can catch on its own or
 * through the parent type. Each constructor forwards its argument, if any, unchanged to the
 * matching parent constructor.
 */
package com.calrinor.nl.channels.service.mailbox.interfaces;

import com.calrinor.nl.exceptions.AABException;
import com.calrinor.nl.messages.Messages;

public class ReplyIsNotAllowedException extends MailboxServiceException {
	private static final long serialVersionUID = 1L;

	public ReplyIsNotAllowedException() {
		super();
	}

	public ReplyIsNotAllowedException(Messages messages) {
		super(messages);
	}

	public ReplyIsNotAllowedException(AABException aabException) {
		super(aabException);
	}

}
