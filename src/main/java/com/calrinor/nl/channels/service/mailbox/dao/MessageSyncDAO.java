package com.calrinor.nl.channels.service.mailbox.dao;

import com.calrinor.nl.channels.service.mailbox.interfaces.MessageLockDTO;

import java.util.Date;

/**
 * Sync records are identified by messageType together with messageId, the pair that update and
 * delete both take.
 */
public interface MessageSyncDAO {
    public void persistMessageSync(String messageType, String messageId, Date syncTimestamp, int type, Date expiryDate,
        String campaignId) throws MailboxDAOException;

    /**
     * cutOffDate is a long rather than a Date like the other methods take.
     */
    public MessageLockDTO[] lockMessages(String campaignId, long cutOffDate, int maxTimeStamp)
            throws MailboxDAOException;

    public void updateMessageSync(String messageType, String messageId, Date sortTimestamp, Date expiryDate,
        String syncStatus) throws MailboxDAOException;

    public void deleteMessageSync(String messageType, String messageId) throws MailboxDAOException;
}
