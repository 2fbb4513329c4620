package com.calrinor.nl.channels.service.mailbox.dao;

import com.calrinor.nl.channels.service.mailbox.interfaces.FolderDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailMessageDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailboxMessageDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MessagesSortOrder;
import com.calrinor.nl.enumeration.PeriodUnit;

import java.util.Date;
import java.util.List;

/**
 * DAO to get or put messages in the mailbox.
 *
 */
public interface MailboxDAO {

    /**
     * Retrieve the list of bankmail folder.
     *
     * @param customerIdentification customer identifier
     * @return list of folder client mailbox
     *
     * @throws MailboxDAOException
     */
	public List<FolderDTO> getFolders(final String customerIdentification) throws MailboxDAOException;

	/**
	 * Retrieve a folder by its id.
	 *
	 * @param customerIdentification customer identifier
	 * @param id id of the folder
	 *
	 * @return a folder
	 *
	 * @throws MailboxDAOException
	 */
	public FolderDTO getFolder(final String customerIdentification, String id) throws MailboxDAOException;

	/**
	 * Retrieve a page of mailbox messages of a folder.
	 *
	 * @param customerIdentification
	 * @param folderId
	 * @param title
	 * @param messageTypes
	 * @param sortOrder
	 * @param startIndex
	 * @param pageSize
	 * @return mailboxmessages
	 * @throws MailboxDAOException
	 */
	public List<MailboxMessageDTO> getMailboxMessages(final String customerIdentification, final String folderId, final String title,
			final int[] messageTypes, final MessagesSortOrder sortOrder, final int startIndex, final int pageSize) throws MailboxDAOException;

	/**
	 * Retrieve a mailbox message by id.
	 *
	 * @param customerIdentification dossierholder identifier
	 * @param messageId technical message identifier
	 *
	 * @return mailboxMessage with content
	 *
	 * @throws MailboxDAOException
	 */
	public MailboxMessageDTO getMailboxMessage(final String customerIdentification, final String messageId) throws MailboxDAOException;

	/**
	 * Retrieve a mailbox message headers by id.
	 *
	 * @param customerIdentification dossierholder identifier
	 * @param messageId technical message identifier
	 *
	 * @return mailboxMessage without content
	 *
	 * @throws MailboxDAOException
	 */
	public MailboxMessageDTO getMailboxMessageHeaders(final String customerIdentification, final String messageId, final boolean isDraft)
			throws MailboxDAOException;

	/**
	 * Retrieve the conversation of a mailbox message by id.
	 *
	 * @param conversationId technical conversation identifier
	 *
	 * @return list of mailboxMessage
	 *
	 * @throws MailboxDAOException
	 */
	public List<MailboxMessageDTO> getMailboxMessageConversation(final String customerIdentification, final String conversationId,
			final Date activationTimestamp) throws MailboxDAOException;

	/**
     * Save only message in the mailbox.
	 *
     * @param customerIdentification customer identifier.
     * @param mailboxMessage
	 *
	 * @throws MailboxDAOException
     */
	public void persistMessage(final String customerIdentification, final MailboxMessageDTO mailboxMessage)
			throws MailboxDAOException;

	/**
     * Save message & perform other related mailbox tasks in the mailbox.
	 *
     * @param customerIdentification customer identifier.
     * @param mailboxMessage
	 *
	 * @throws MailboxDAOException
     */
	public void persistMailboxMessage(final String customerIdentification, final MailboxMessageDTO mailboxMessage)
			throws MailboxDAOException;

	/**
	 * Update a mailbox message.
	 *
	 * @param customerIdentification customer identifier
	 * @param oldMessage the old mailbox message DTO for the modify action
     * @param newMessage the new mailbox message object
     *
	 * @return updated message count
     * @throws MailboxDAOException
	 */
	public int updateMailboxMessage(final String customerIdentification, final MailboxMessageDTO oldMessage, final MailboxMessageDTO newMessage)
			throws MailboxDAOException;

	/**
	 * Removes messages from a folder in the customer mailbox.
	 * @param customerIdentification customer identifier
	 * @param folderName folder name
	 * @param messageIds List of MessageId
	 * @return removed message count
	 *
	 * @throws MailboxDAOException mail box exception
	 */
	public int deleteMailboxMessages(final String customerIdentification, final String folderName, final List<String> messageIds)
			throws MailboxDAOException;
	
	/**
	 * Moves messages from one folder of the customer mailbox to another.
	 * @param customerIdentification customer identifier
	 * @param fromFolder folder the messages are in
	 * @param toFolder folder the messages go to
	 * @param messageIds List of MessageId
	 *
	 * @throws MailboxDAOException mail box exception
	 */
	public void moveMailboxMessages(final String customerIdentification, final String fromFolder, final String toFolder,
			final List<String> messageIds) throws MailboxDAOException;

	/**
	 * Puts messages of a folder in the REMOVED folder, recording the folder they came from.
	 * @param customerIdentification customer identifier
	 * @param fromFolder folder the messages are in
	 * @param messageIds List of MessageId
	 *
	 * @throws MailboxDAOException mail box exception
	 */
	public void removeMailboxMessages(final String customerIdentification, final String fromFolder, final List<String> messageIds)
			throws MailboxDAOException;

	/**
	 * Puts removed messages back in the folder they were removed from.
	 * @param customerIdentification customer identifier
	 * @param messageIds List of MessageId
	 *
	 * @throws MailboxDAOException mail box exception
	 */
	public void restoreMailboxMessages(final String customerIdentification, final List<String> messageIds) throws MailboxDAOException;

	/**
	 * Retrieve the messageId to save it in bankmail message table
	 * @return messageId
	 * @throws MailboxDAOException 
	 */
	public String getNextMessageId() throws MailboxDAOException;

	/**
	 * Retrieves the mail messages (statuses) for a specific period.
	 * @param messageTypes 
	 * 
	 * @param customerIdentification customerId
	 * @param period number of months/days
	 * @param periodUnit period unit, months or days
	 * @throws MailboxDAOException
	 * @return List<Mailstatus>
	 */
	public List<MailMessageDTO> getMailMessages(final String customerIdentification, final Integer period, final PeriodUnit periodUnit, final int[] messageTypes) throws MailboxDAOException;

	/**
	 * Retrieves the mail message (status) for the message with given messageId
	 *
	 * @param messageId the message id of the mail message
	 * @throws MailboxDAOException
	 * @return MailMessageDTO
	 */
	public MailMessageDTO getMailMessage(final String messageId) throws MailboxDAOException;
	
	/**
	 * perform mailbox actions.
	 *
	 * @param mailboxMessage
	 *
	 * @throws MailboxDAOException
	 */
	public void persistMailActions(final MailboxMessageDTO mailboxMessage)
			throws MailboxDAOException;
}
