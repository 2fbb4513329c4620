package com.calrinor.nl.channels.service.mailbox.interfaces;

import com.calrinor.nl.exceptions.AABException;
import com.calrinor.nl.exceptions.BusinessServiceException;
import com.calrinor.nl.messages.Messages;

import javax.xml.bind.annotation.XmlType;

/**
 * Exception that can be thrown by a Mailbox Service method. The MailboxServiceException is an extension of the BusinessServiceException.
 */
@XmlType(namespace = "http://interfaces.mailbox.service.channels.nl.calrinor.com")
public class MailboxServiceException extends BusinessServiceException {
	/**
	 * The exception shares the XmlType namespace with MailMessage. Subclasses such as
	 * MissingAttributeException reuse it, so one catch handles every mailbox service failure.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor accepting no parameters
	 */
	public MailboxServiceException() {
		super();
	}

	/**
	 * Constructor with internationalized messages
	 *
	 * @param messages
	 */
	public MailboxServiceException(Messages messages) {
		super(messages);
	}

	/**
	 * Constructor with wrapped AAB exception
	 *
	 * @param aabException
	 */
	public MailboxServiceException(AABException aabException) {
		super(aabException);
	}
}
