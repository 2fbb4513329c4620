package com.calrinor.nl.channels.service.mailbox.dao;

import com.calrinor.nl.exceptions.AABException;
import com.calrinor.nl.exceptions.BusinessServiceException;
import com.calrinor.nl.messages.Messages;

/**
 * MailboxDAOException - response object to communicate with requester.
 */
public class MailboxDAOException extends BusinessServiceException {

    /** serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new share mailbox dao exception.
     */
    public MailboxDAOException() {
    }

    /**
     * Instantiates a new share mailbox dao exception.
     *
     * @param aMessages message object
     */
    public MailboxDAOException(final Messages aMessages) {
        // Carries the failure as messages, such as keys from MailboxDAOMessageKeys, rather than as
        // a cause.
        super(aMessages);
    }

    /**
     * Instantiates a new share mailbox dao exception.
     *
     * @param cause the cause of the exception
     */
    public MailboxDAOException(final AABException cause) {
        // Wraps a lower-level AABException as the cause while keeping this DAO's declared
        // exception type.
        super(cause);
    }
}
