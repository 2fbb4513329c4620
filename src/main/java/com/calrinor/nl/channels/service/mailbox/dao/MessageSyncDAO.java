package com.calrinor.nl.channels.service.mailbox.dao;

import com.calrinor.nl.channels.service.mailbox.interfaces.MessageLockDTO;

import java.util.Date;

/**
 * Sync records are identified by messageId together with gateway, the pair that update and
 * delete both take.
 */
public interface MessageSyncDAO {
    public void persistMessageSync(String messageId, String gateway, Date nextRetryAfter, int tryCounter, Date lastTryTimestamp,
        String lastTryError) throws MailboxDAOException;

    /**
     * lockDuration is a long rather than a Date like the other methods take.
     */
    public MessageLockDTO[] lockMessages(String gateway, long lockDuration, int limit)
            throws MailboxDAOException;

    public void updateMessageSync(String messageId, String gateway, Date nextRetryAfter, Date lastTryTimestamp,
        String lastTryError) throws MailboxDAOException;

    public void deleteMessageSync(String messageId, String gateway) throws MailboxDAOException;
}
