package com.calrinor.nl.channels.service.mailbox.interfaces;

import com.calrinor.nl.enumeration.PeriodUnit;
import com.calrinor.nl.health.interfaces.HealthCheckable;

import java.util.Date;
import java.util.List;

import javax.ejb.Remote;

/**
 * This is a remote EJB interface, so arguments and results are serialized between caller and
 * service. Changes a caller makes to a returned DTO do not reach the service unless they are sent
 * back in another call.
 */
@Remote
public interface MailboxService extends HealthCheckable {

	/*
	 * ========================================================================
	 * Folder System Level Operations
	 * ======================================================================
	 */

	/**
	 * Lists all the Folders of a User
	 *
	 * @param userId
	 * @return the list of mailbox Folders
	 */
	public List<FolderDTO> getFolders(String userId) throws MailboxServiceException;

	/**
	 * Gets the folder of a user by its name
	 *
	 * @param userId
	 * @param folderName
	 * @return the mailbox Folder
	 */
	public FolderDTO getFolder(String userId, String folderName) throws MailboxServiceException;

	/*
	 * ========================================================================
	 * Message Stream and Message Instance System Level Operations
	 * ======================================================================
	 */
	/**
	 * Lists mailbox messages for a specified user
	 *
	 * @param userId
	 * @param folderName
	 * @param isReadProperty
	 * @param messageTypes
	 * @param sortOrder
	 * @param pageNumber
	 * @param pageSize
	 * @return the list of mailbox messages
	 */
	public List<MailboxMessageDTO> getMailboxMessages(String userId, String folderName, String isReadProperty, int[] messageTypes, MessagesSortOrder sortOrder, int pageNumber, int pageSize) throws MailboxServiceException;

	/**
	 * Gets the MailboxMessage instance by its id
	 *
	 * @param userId
	 * @param messageId
	 * @return mailbox message
	 */
	public MailboxMessageDTO getMailboxMessage(String userId, String messageId) throws MailboxServiceException;

	/**
	 * Lists mailbox messages belonging to a conversation of input message
	 *
	 * @param userId
	 * @param messageId
	 * @param latestTimestamp
	 * @return the list of mailbox messages
	 */
	public List<MailboxMessageDTO> getMailboxMessageConversation(String userId, String messageId, Date latestTimestamp) throws MailboxServiceException;

	/**
	 * Creates a new Mailbox Message instance
	 *
	 * @param userId
	 * @param messageDTO
	 * @return unique id of the created message
	 * @throws MailboxServiceException
	 */
	public String createMailboxMessage(String userId, MailboxMessageDTO messageDTO) throws MailboxServiceException;

	/**
	 * Delivers a mailbox message
	 *
	 * @param sender
	 * @param sourceMailbox
	 * @param messageId
	 * @throws MailboxServiceException
	 */
	public void deliverMailboxMessage(String sender, String sourceMailbox, String messageId) throws MailboxServiceException;

	/**
	 * Updates a Mailbox Message instance
	 *
	 * @param userId
	 * @param changedMessageDTO
	 * @param resultMessageDTO
	 * @throws MailboxServiceException
	 */
	public void updateMailboxMessage(String userId, MailboxMessageDTO changedMessageDTO, MailboxMessageDTO resultMessageDTO) throws MailboxServiceException;

	/**
	 * Deletes the messages from all folders
	 *
	 * @param userId
	 * @param fromFolder
	 * @param messageIds
	 */
	public void deleteMailboxMessages(String userId, String fromFolder, List<String> messageIds) throws MailboxServiceException;

	/**
	 * Moves multiple messages to the specified folder
	 *
	 * @param userId
	 * @param sourceFolderName
	 * @param destFolderName
	 * @param messageIds
	 */
	public void moveMailboxMessages(String userId, String sourceFolderName, String destFolderName, List<String> messageIds) throws MailboxServiceException;

	/**
	 * Removes multiple messages
	 *
	 * @param userId
	 * @param fromFolder
	 * @param messageIds
	 */
	public void removeMailboxMessages(String userId, String fromFolder, List<String> messageIds) throws MailboxServiceException;

	/**
	 * Restores multiple messages from any folder
	 *
	 * @param userId
	 * @param messageIds
	 */
	public void restoreMailboxMessages(String userId, List<String> messageIds) throws MailboxServiceException;

	/*
	 * ========================================================================
	 * Alert/Push handling
	 * ======================================================================
	 */
	/**
	 * Registers message locks on the requested messages
	 *
	 * @param messageId
	 * @param gatewayName
	 * @param delay
	 * @param errorMessage
	 * @throws MailboxServiceException
	 */
	public void scheduleMessagePush(String messageId, String gatewayName, long delay, String errorMessage) throws MailboxServiceException;

	/**
	 * Returns a locks entry for the messages not yet pushed
	 *
	 * @param gatewayName
	 * @param lockDuration
	 * @param limit
	 * @return messages
	 * @throws MailboxServiceException
	 */
	public MessageLockDTO[] lockMessagesToPush(String gatewayName, long lockDuration, int limit) throws MailboxServiceException;

	/**
	 * Removes the message from Alert Queue and removes any locks on the message
	 *
	 * @param messageId
	 * @param gatewayName
	 * @throws MailboxServiceException
	 */
	public void setPushComplete(String messageId, String gatewayName) throws MailboxServiceException;

	/**
	 * Registers the failure of a message push.
	 *
	 * @param messageId
	 * @param gatewayName
	 * @param errorMessage
	 * @param retryDelay
	 * @throws MailboxServiceException
	 */
	public void setPushFailed(String messageId, String gatewayName, String errorMessage, long retryDelay) throws MailboxServiceException;

	/*
	 * ========================================================================
	 * Mail Stream and Mail Operations
	 * ======================================================================
	 */
	/**
	 * Lists the mail messages of a specified user
	 *
	 * @param concerningCustomerBCNumber
	 * @param periodValue
	 * @param periodUnit
	 * @param messageTypes
	 * @return the list of mail messages
	 */
	public List<MailMessageDTO> getMailMessages(String concerningCustomerBCNumber, Integer periodValue, PeriodUnit periodUnit, int[] messageTypes) throws MailboxServiceException;

	/**
	 * Gets the MailMessage instance by its id
	 *
	 * @param messageId
	 * @return mail message
	 */
	public MailMessageDTO getMailMessage(String messageId) throws MailboxServiceException;

	/**
	 * Sends a mail message
	 *
	 * @param messageDTO
	 * @return the string value of sendMailMessage
	 * @throws MailboxServiceException
	 */
	public String sendMailMessage(MailboxMessageDTO messageDTO) throws MailboxServiceException;

}
