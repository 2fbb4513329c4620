/*
 * Implements the mailbox service as a stateless bean that manages its own transactions. Each
 * operation except isHealthy takes the container's UserTransaction from BMTUtil and wraps its DAO
 * calls between BMTUtil.begin and BMTUtil.commit. A local rollback flag starts true and is cleared
 * only after a successful commit, so the finally block rolls back when any later step fails. DAO
 * failures are logged and wrapped in MailboxServiceException, service exceptions are mostly
 * rethrown as they are, and other exceptions pass through callLoggerForErrorEnabled, which always
 * throws a technical-error MailboxServiceException. Messages are created in DRAFT, moved to SENT
 * on delivery and copied into each recipient's INBOX, and the push methods keep per-gateway sync
 * records for locking, retrying and completing pushes.
 */
package com.calrinor.nl.channels.service.mailbox.implementation;

import com.calrinor.nl.channels.service.mailbox.dao.MailboxDAO;
import com.calrinor.nl.channels.service.mailbox.dao.MailboxDAOConstants;
import com.calrinor.nl.channels.service.mailbox.dao.MailboxDAOException;
import com.calrinor.nl.channels.service.mailbox.dao.MailboxDAOfactory;
import com.calrinor.nl.channels.service.mailbox.dao.MessageSyncDAO;
import com.calrinor.nl.channels.service.mailbox.dao.MessageSyncDAOFactory;
import com.calrinor.nl.channels.service.mailbox.interfaces.ContactDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.FolderDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.InvalidAttributeValueException;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailMessageDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailboxMessageDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailboxService;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailboxServiceException;
import com.calrinor.nl.channels.service.mailbox.interfaces.MessageLockDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MessagesSortOrder;
import com.calrinor.nl.channels.service.mailbox.interfaces.ReplyIsNotAllowedException;
import com.calrinor.nl.channels.service.mailbox.utils.FolderMissingAtrributeValidationHelper;
import com.calrinor.nl.channels.service.mailbox.utils.FolderReadOnlyAtrributeValidationHelper;
import com.calrinor.nl.channels.service.mailbox.utils.MailboxServiceValidationHelper;
import com.calrinor.nl.ejb.util.BMTUtil;
import com.calrinor.nl.enumeration.PeriodUnit;
import com.calrinor.nl.health.exceptions.HealthCheckException;
import com.calrinor.nl.health.interfaces.HealthMonitorable;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.messages.Message;
import com.calrinor.nl.messages.MessageKey;
import com.calrinor.nl.messages.MessageType;
import com.calrinor.nl.messages.Messages;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.transaction.UserTransaction;

import org.apache.commons.lang3.StringUtils;

/**
 * Because transaction management is BEAN, the container starts no transaction for these methods,
 * so each method begins, commits or rolls back its own UserTransaction through BMTUtil.
 */
@Stateless
@TransactionManagement(TransactionManagementType.BEAN)
public class MailboxServiceImpl implements MailboxService {

	private static final LogHelper LOGGER = new LogHelper(MailboxServiceImpl.class);
	/**
	 * Name given to every newly created message, and a name deliverMailboxMessage accepts ignoring
	 * case; updateMailboxMessage compares it case-sensitively when choosing which read-only rules
	 * apply.
	 */
	private static final String FOLDER_DRAFT = "DRAFT";
	/**
	 * Folder that deliverToRecipients assigns to every recipient copy before persisting it.
	 */
	public static final String FOLDER_INBOX = "INBOX";
	public static final String FOLDER_ARCHIVE = "ARCHIVE";
	/**
	 * Folder a delivered draft is moved to in deliverMailboxMessage.
	 */
	public static final String FOLDER_SENT = "SENT";
	public static final String FOLDER_REMOVED = "REMOVED";
	/**
	 * Cap on the error text that scheduleMessagePush stores; longer text is cut to its first 200
	 * characters.
	 */
	public static final int MAX_LENGTH = 200;

	/**
	 * Returns the folders of one mailbox as read by the DAO within a short transaction; the
	 * mailbox name is validated before begin is called, and no not-found check is made on the
	 * result.
	 */
	@Override
	public List<FolderDTO> getFolders(String mailboxName) throws MailboxServiceException {

		// Method label passed to every log call in this method so log lines can be traced to it.
		final String LOG_METHOD = "getFolders(mailboxName):FolderDTO[]";
		// Starts as an empty list but is replaced by whatever the DAO returns on success.
		List<FolderDTO> folders = new ArrayList<FolderDTO>();

		// BMT
		UserTransaction tran = BMTUtil.getUserTransaction();
		// True until the commit succeeds; the finally block reads it to roll back on every failing
		// path, including a failed commit.
		boolean indicatorRollback = true;

		try {
			// Input validation
			MailboxServiceValidationHelper.inputValidationForMailboxNameIsEmpty(mailboxName);

			MailboxDAO mailboxDAO = MailboxDAOfactory.getInstance().createMailboxDAO();

			// BMT begins
			BMTUtil.begin(tran);

			folders = mailboxDAO.getFolders(mailboxName);

			// BMT commit
			BMTUtil.commit(tran);
			indicatorRollback = false;

		} catch (MailboxDAOException mailboxDAOException) {

			if (LOGGER.getLogger().isErrorEnabled())
				LOGGER.error(LOG_METHOD,
						"LOG_BSI109_0014", mailboxDAOException,
						mailboxDAOException.getMessage());
			// The DAO failure is logged with its message, then wrapped so the caller receives a
			// MailboxServiceException.
			throw new MailboxServiceException(mailboxDAOException);
		} catch (MailboxServiceException mailboxServiceException) {
			// throw the validation exceptions (from
			// MailboxServiceValidationHelper) to the
			// service consumer
			throw mailboxServiceException;
		} catch (Exception e) {
			// callLoggerForErrorEnabled always throws, so this path ends in a
			// MailboxServiceException carrying ERROR_TECHNICAL_EXCEPTION and the return below is
			// reached only on success.
			callLoggerForErrorEnabled(
					LOG_METHOD,
					MailboxServiceMessageKeys.ERROR_TECHNICAL_EXCEPTION,
					"LOG_BSI109_0001", e,
					e.getMessage());
		} finally {
			// Make a complete rollback if an error occurs or a user exception
			// or a service exception occurs
			if (indicatorRollback) {
				BMTUtil.rollback(tran);
			}

		}

		return folders;
	}

	/**
	 * Looks up one folder by mailbox and folder name with the same begin/commit pattern as
	 * getFolders; whatever the DAO returns is passed back without a not-found check.
	 */
	@Override
	public FolderDTO getFolder(String mailboxName, String folderName) throws MailboxServiceException {

		final String LOG_METHOD = "getFolder(mailboxName, folderName):FolderDTO";
		FolderDTO folder = null;

		// BMT
		UserTransaction tran = BMTUtil.getUserTransaction();
		boolean indicatorRollback = true;

		try {
			// Input validation
			MailboxServiceValidationHelper.inputValidationForMailboxNameIsEmpty(mailboxName);
			// Both names are checked before begin is called, so a rejected request does no
			// database work.
			MailboxServiceValidationHelper.inputValidationForFolderNameIsEmpty(folderName);

			MailboxDAO mailboxDAO = MailboxDAOfactory.getInstance().createMailboxDAO();

			// BMT begins
			BMTUtil.begin(tran);

			folder = mailboxDAO.getFolder(mailboxName, folderName);

			// BMT commit
			BMTUtil.commit(tran);
			indicatorRollback = false;

		} catch (MailboxDAOException mailboxDAOException) {

			if (LOGGER.getLogger().isErrorEnabled())
				LOGGER.error(LOG_METHOD,
						"LOG_BSI109_0014", mailboxDAOException,
						mailboxDAOException.getMessage());
			throw new MailboxServiceException(mailboxDAOException);
		} catch (MailboxServiceException mailboxServiceException) {
			// throw the validation exceptions (from
			// MailboxServiceValidationHelper) to the
			// service consumer
			throw mailboxServiceException;
		} catch (Exception e) {
			callLoggerForErrorEnabled(
					LOG_METHOD,
					MailboxServiceMessageKeys.ERROR_TECHNICAL_EXCEPTION,
					"LOG_BSI109_0001", e,
					e.getMessage());
		} finally {
			// Make a complete rollback if an error occurs or a user exception
			// or a service exception occurs
			if (indicatorRollback) {
				BMTUtil.rollback(tran);
			}

		}

		return folder;
	}

	/**
	 * Reads one mailbox message and, unlike getFolder, turns a missing result into an error and
	 * clears the reply permission of messages never received.
	 */
	@Override
	public MailboxMessageDTO getMailboxMessage(String mailboxName, String messageId) throws MailboxServiceException {

		final String LOG_METHOD = "getMailboxMessage(mailboxName, messageId):MailboxMessageDTO";
		MailboxMessageDTO foundMessage = null;

		// BMT
		UserTransaction tran = BMTUtil.getUserTransaction();
		boolean indicatorRollback = true;

		try {
			// Input validation
			MailboxServiceValidationHelper.inputValidationForMailboxNameIsEmpty(mailboxName);
			MailboxServiceValidationHelper.inputValidationForMessageIdIsEmpty(messageId);

			MailboxDAO mailboxDAO = MailboxDAOfactory.getInstance().createMailboxDAO();

			// BMT begins
			BMTUtil.begin(tran);

			foundMessage = mailboxDAO.getMailboxMessage(mailboxName, messageId);

			// BMT commit
			BMTUtil.commit(tran);
			indicatorRollback = false;

			// Runs after the commit, so a not-found result raises
			// ERROR_MESSAGE_NOT_FOUND_EXCEPTION without a rollback; a message whose id is null,
			// empty or whitespace counts as not found just like a null result.
			if (null == foundMessage || StringUtils.isBlank(foundMessage.getId())) {
				Messages msgs = new Messages();
				msgs.addMessage(new Message(MailboxServiceMessageKeys.ERROR_MESSAGE_NOT_FOUND_EXCEPTION),
						MessageType.getError());
				throw new MailboxServiceException(msgs);
			}

			// If Received timestamp is null, reply is not allowed on message.
			if (null == foundMessage.getReceivedTimestamp()) {
				// This only clears the flag; a message with a received timestamp keeps whatever
				// reply permission the DAO set.
				foundMessage.setReplyAllowed(false);
			}

		} catch (MailboxDAOException mailboxDAOException) {

			if (LOGGER.getLogger().isErrorEnabled())
				LOGGER.error(LOG_METHOD,
						"LOG_BSI109_0014", mailboxDAOException,
						mailboxDAOException.getMessage());
			throw new MailboxServiceException(mailboxDAOException);
		} catch (MailboxServiceException mailboxServiceException) {
			// throw the validation exceptions (from
			// MailboxServiceValidationHelper) to the
			// service consumer
			throw mailboxServiceException;
		} catch (Exception e) {
			callLoggerForErrorEnabled(
					LOG_METHOD,
					MailboxServiceMessageKeys.ERROR_TECHNICAL_EXCEPTION,
					"LOG_BSI109_0001", e,
					e.getMessage());
		} finally {
			// Make a complete rollback if an error occurs or a user exception
			// or a service exception occurs
			if (indicatorRollback) {
				BMTUtil.rollback(tran);
			}

		}

		return foundMessage;
	}

	/**
	 * Returns one page of messages from a folder, filtered by search text and message types and
	 * ordered by sortBy; only mailbox, folder and paging values are validated here, while
	 * searchText, messageTypes and sortBy go to the DAO as given.
	 */
	@Override
	public List<MailboxMessageDTO> getMailboxMessages(String mailboxName, String folderName, String searchText,
			int[] messageTypes,
	        MessagesSortOrder sortBy, int pageNumber, int pageSize) throws MailboxServiceException {

		final String LOG_METHOD = "getMailboxMessages(mailboxName,folderName,searchText,messageTypes,sortBy,pageNumber,pageSize):MailboxMessageDTO[]";

		List<MailboxMessageDTO> mailboxMessageDTOs = null;

		// BMT
		UserTransaction tran = BMTUtil.getUserTransaction();
		boolean indicatorRollback = true;

		try {
			// Input validation
			MailboxServiceValidationHelper.inputValidationForMailboxNameIsEmpty(mailboxName);
			MailboxServiceValidationHelper.inputValidationForFolderNameIsEmpty(folderName);
			MailboxServiceValidationHelper.inputValidationForPageSize(pageSize);
			// The page number is checked together with the page size, after the size check alone,
			// so an invalid size is reported before any page number problem.
			MailboxServiceValidationHelper.inputValidationForPageNumber(pageNumber, pageSize);

			MailboxDAO mailboxDAO = MailboxDAOfactory.getInstance().createMailboxDAO();

			// BMT begins
			BMTUtil.begin(tran);

			mailboxMessageDTOs = mailboxDAO.getMailboxMessages(mailboxName, folderName, searchText, messageTypes,
					sortBy, pageNumber, pageSize);

			// BMT commit
			BMTUtil.commit(tran);
			indicatorRollback = false;

		} catch (MailboxDAOException mailboxDAOException) {

			if (LOGGER.getLogger().isErrorEnabled())
				LOGGER.error(LOG_METHOD,
						"LOG_BSI109_0014", mailboxDAOException,
						mailboxDAOException.getMessage());
			throw new MailboxServiceException(mailboxDAOException);
		} catch (MailboxServiceException mailboxServiceException) {
			// throw the validation exceptions (from
			// MailboxServiceValidationHelper) to the
			// service consumer
			throw mailboxServiceException;
		} catch (Exception e) {
			callLoggerForErrorEnabled(
					LOG_METHOD,
					MailboxServiceMessageKeys.ERROR_TECHNICAL_EXCEPTION,
					"LOG_BSI109_0001", e,
					e.getMessage());
		} finally {
			// Make a complete rollback if an error occurs or a user exception
			// or a service exception occurs
			if (indicatorRollback) {
				BMTUtil.rollback(tran);
			}

		}

		return mailboxMessageDTOs;
	}

	/**
	 * Creates a new draft in the given mailbox and returns its generated id: reply data is checked
	 * and copied from the original first, then the service-owned fields are set, the draft is
	 * validated, and the message and its mailbox entry are persisted in one transaction.
	 */
	@Override
	public String createMailboxMessage(String mailboxName, MailboxMessageDTO message) throws MailboxServiceException {

		String newMessageId = null;
		final String LOG_METHOD = "createMailboxMessage(mailboxName, message):newMessageId";

		// BMT
		UserTransaction tran = BMTUtil.getUserTransaction();
		boolean indicatorRollback = true;

		try {
			// Input validation
			MailboxServiceValidationHelper.inputValidationForMailboxNameIsEmpty(mailboxName);
			MailboxServiceValidationHelper.inputValidationForMailboxMessageIsEmpty(message);

			MailboxDAO mailboxDAO = MailboxDAOfactory.getInstance().createMailboxDAO();

			// A reply is recognized only when inReplyTo is present with a non-empty id; otherwise
			// this block is skipped and the message starts or keeps its own conversation.
			if (null != message.getInReplyTo() && StringUtils.isNotEmpty(message.getInReplyTo().getId())) {
				String id = message.getInReplyTo().getId();
				// The original is read before begin is called, outside the transaction that later
				// stores the reply.
				MailboxMessageDTO inReplyToMessage = mailboxDAO.getMailboxMessageHeaders(mailboxName, id, false);

				// A reply is refused when the original is missing from this mailbox, is marked not
				// reply-allowed, or has no received timestamp.
				if (null == inReplyToMessage || !inReplyToMessage.isReplyAllowed()
						|| null == inReplyToMessage.getReceivedTimestamp()) {

					Messages msgs = new Messages();
					msgs.addMessage(new Message(MailboxServiceMessageKeys.ERROR_REPLY_NOT_ALLOWED_FOR_CREATE_MESSAGE),
							MessageType.getError());

					throw new MailboxServiceException(msgs);
				}

				// Example: a reply with no BC number to an original carrying 12345 is stored with
				// 12345, while a reply carrying 67890 is refused; if the original has no BC
				// number, any non-empty value on the reply is refused because equals(null) is
				// false.
				if (StringUtils.isEmpty(message.getConcerningCustomerBCNumber())) {
					message.setConcerningCustomerBCNumber(inReplyToMessage.getConcerningCustomerBCNumber());
				} else {
					if (!message.getConcerningCustomerBCNumber().equals(
							inReplyToMessage.getConcerningCustomerBCNumber())) {

						Messages msgs = new Messages();
						msgs.addMessage(
								new Message(MailboxServiceMessageKeys.ERROR_INVALID_CONCERNING_BC_IN_REPLY_CREATE_MESSAGE),
								MessageType.getError());

						throw new MailboxServiceException(msgs);
					}
				}

				// A reply always joins the original's conversation, overriding any conversation id
				// the caller supplied.
				message.setConversationId(inReplyToMessage.getConversationId());
			}

			// Every new message is forced into DRAFT with the current time as its origination
			// timestamp, whatever folder or timestamp the caller set.
			FolderDTO folderDTODraft = new FolderDTO();
			folderDTODraft.setName(FOLDER_DRAFT);
			message.setFolder(folderDTODraft);
			message.setOriginationTimestamp(new Date());
			// These values should not set by consumer, service will take care
			// of it.
			message.setAnswered(false);

			// The id is drawn before the draft checks below, so those checks see the message with
			// its final id.
			newMessageId = mailboxDAO.getNextMessageId();
			message.setId(newMessageId);

			// Reached with null for non-replies without a caller-supplied conversation id, or for
			// replies whose original has none: the thread is then keyed by the message's own id,
			// e.g. id 1001 gives conversation 1001; a caller-supplied id on a non-reply is kept.
			if (null == message.getConversationId()) {
				message.setConversationId(newMessageId);
			}

			// The draft checks run only after folder, timestamp, answered flag, id and
			// conversation id are filled in, so they validate the message as it will be stored.
			MailboxServiceValidationHelper.ifRequiredAttributesAreMissingInDraft(message);
			MailboxServiceValidationHelper.ifAttributesNotAllowedInDraftAreNotNull(message);
			MailboxServiceValidationHelper.validationCheckForStringAttributeLength(mailboxName, message);

			try {
				// BMT begins
				BMTUtil.begin(tran);

				// Both rows are written in one transaction, so a failure in the second insert also
				// discards the first through the rollback in finally.
				mailboxDAO.persistMessage(mailboxName, message);
				mailboxDAO.persistMailboxMessage(mailboxName, message);

				// BMT commit
				BMTUtil.commit(tran);
				indicatorRollback = false;
			} catch (MailboxDAOException mailboxDAOException) {

				if (LOGGER.getLogger().isErrorEnabled())
					LOGGER.error(LOG_METHOD,
							"LOG_BSI109_0014", mailboxDAOException,
							mailboxDAOException.getMessage());
				throw new MailboxServiceException(mailboxDAOException);
			} catch (Exception e) {
				// Other persistence failures end as a technical-error MailboxServiceException,
				// which the outer handler rethrows while the finally block rolls back.
				callLoggerForErrorEnabled(LOG_METHOD, MailboxServiceMessageKeys.ERROR_TECHNICAL_EXCEPTION,
						"LOG_BSI109_0001", e, e.getMessage());
			}

		} catch (MailboxDAOException mailboxDAOException) {

			if (LOGGER.getLogger().isErrorEnabled())
				LOGGER.error(LOG_METHOD,
						"LOG_BSI109_0014", mailboxDAOException,
						mailboxDAOException.getMessage());
			throw new MailboxServiceException(mailboxDAOException);
		} catch (MailboxServiceException mailboxServiceException) {
			// throw the validation exceptions (from
			// MailboxServiceValidationHelper) to the
			// service consumer
			throw mailboxServiceException;
		} finally {
			// Make a complete rollback if an error occurs or a user exception
			// or a service exception occurs
			if (indicatorRollback) {
				BMTUtil.rollback(tran);
			}

		}
		return newMessageId;
	}

	/**
	 * Deletes the given messages from one folder and, when fewer rows are deleted than ids were
	 * given, checks in a second transaction whether the missing ones still exist in the mailbox.
	 */
	@Override
	public void deleteMailboxMessages(String mailboxName, String fromFolder, List<String> messageIds)
			throws MailboxServiceException {
		final String LOG_METHOD = "deleteMailboxMessages(String, String, String[]):void";
		int deletedMessageCount = 0;
		// BMT
		UserTransaction tran = BMTUtil.getUserTransaction();
		boolean indicatorRollback = true;

		try {
			// Input validation
			MailboxServiceValidationHelper.inputValidationForMailboxNameIsEmpty(mailboxName);
			MailboxServiceValidationHelper.inputValidationForFolderNameIsEmpty(fromFolder);

			MailboxDAO mailboxDAO = MailboxDAOfactory.getInstance().createMailboxDAO();

			// BMT begins
			BMTUtil.begin(tran);

			// A null or empty list commits an empty transaction and leaves the count at 0.
			if (null != messageIds && !messageIds.isEmpty()) {
				deletedMessageCount = mailboxDAO.deleteMailboxMessages(mailboxName, fromFolder, messageIds);
			}

			// BMT commit
			BMTUtil.commit(tran);
			indicatorRollback = false;

		
			// Example: 3 ids and 3 deletions skip the check, while 3 ids and 2 deletions look up
			// all 3 ids again; a null list skips it, and an empty list matches its count of 0.
			if (null != messageIds && deletedMessageCount != messageIds.size()) {

				MailboxMessageDTO mailboxMessageDTO = null;
				ArrayList<MailboxMessageDTO> mailboxMessageDTOlist = new ArrayList<MailboxMessageDTO>();
				
				// BMT begins
				BMTUtil.begin(tran);
				// The flag is set again because the first commit cleared it; without this, a
				// failure during the lookups would skip the rollback of the second transaction.
				indicatorRollback = true;
				for (int cnt = 0; cnt < messageIds.size(); cnt++) {
					String messageId = messageIds.get(cnt);
					mailboxMessageDTO = mailboxDAO.getMailboxMessageHeaders(mailboxName, messageId, false);
					if (null != mailboxMessageDTO) {
						mailboxMessageDTOlist.add(mailboxMessageDTO);
					}
				}
				// BMT commit
				BMTUtil.commit(tran);
				indicatorRollback = false;

				// If some of the messages still exist, report them as not
				// found in the from-folder.
				if (!mailboxMessageDTOlist.isEmpty()) {
					// Ids that are absent from the mailbox altogether are not reported, so
					// deleting a nonexistent id completes without error; this call throws, so the
					// caller sees ERROR_MESSAGE_NOT_FOUND_INFROMFOLDER_WHILEDELETE after the
					// lookups were committed.
					callLoggerForErrorEnabled(
							LOG_METHOD,
							MailboxServiceMessageKeys.ERROR_MESSAGE_NOT_FOUND_INFROMFOLDER_WHILEDELETE,
							"LOG_BSI109_0015", null, null);
				}

			}

		} catch (MailboxDAOException mailboxDAOException) {

			if (LOGGER.getLogger().isErrorEnabled())
				LOGGER.error(LOG_METHOD,
						"LOG_BSI109_0014", mailboxDAOException,
						mailboxDAOException.getMessage());
			throw new MailboxServiceException(mailboxDAOException);
		} catch (MailboxServiceException mailboxServiceException) {
			// throw the validation exceptions (from
			// MailboxServiceValidationHelper) to the
			// service consumer
			throw mailboxServiceException;
		} catch (Exception e) {
			callLoggerForErrorEnabled(
					LOG_METHOD,
					MailboxServiceMessageKeys.ERROR_TECHNICAL_EXCEPTION,
					"LOG_BSI109_0001", e,
					e.getMessage());
		} finally {
			// Make a complete rollback if an error occurs or a user exception
			// or a service exception occurs
			if (indicatorRollback) {
				BMTUtil.rollback(tran);
			}

		}
	}

	/**
	 * Sends a draft: moves it to SENT under the given sender, marks the message it replies to as
	 * answered, and writes a copy into each recipient's inbox, all within one transaction.
	 */
	@Override
	public void deliverMailboxMessage(String sender, String sourceMailbox, String messageId)
			throws MailboxServiceException {
		final String LOG_METHOD = "deliverMailboxMessage(String, String, String):void";
		MailboxMessageDTO mailboxMessageDTO = null;
		MailboxMessageDTO updatedMailboxMessageDTO = null;
		FolderDTO folderDTO = null;
		// BMT
		UserTransaction tran = BMTUtil.getUserTransaction();
		boolean indicatorRollback = true;

		try {
			// Input validation
			MailboxServiceValidationHelper.inputValidationForMessageIdIsEmpty(messageId);

			// BMT begins
			BMTUtil.begin(tran);
			MailboxDAO mailboxDAO = MailboxDAOfactory.getInstance().createMailboxDAO();

			mailboxMessageDTO = mailboxDAO.getMailboxMessageHeaders(sourceMailbox, messageId, true);

			// Accepted are messages in DRAFT, compared ignoring case, and messages whose folder or
			// folder name is null; a missing message or any other folder is reported as not found.
			if (null == mailboxMessageDTO
					|| (null != mailboxMessageDTO.getFolder() && null != mailboxMessageDTO.getFolder().getName() && !mailboxMessageDTO
							.getFolder().getName().equalsIgnoreCase(MailboxServiceImpl.FOLDER_DRAFT))) {
				// callLoggerForErrorEnabled throws, so the clone below is never reached with a
				// null or non-draft message.
				callLoggerForErrorEnabled(LOG_METHOD,
						MailboxServiceMessageKeys.ERROR_MESSAGE_NOT_FOUND_EXCEPTION,
						"LOG_BSI109_0015", null, null);
			}

			// clone mailboxMessageDTO to newMailboxMessageDTO
			updatedMailboxMessageDTO = (MailboxMessageDTO) mailboxMessageDTO.clone();

			// The original stays unchanged, so updateMailboxMessage receives both the stored state
			// and the new sent state.
			updatedMailboxMessageDTO.setSender(sender);

			Date currentTime = new Date();
			updatedMailboxMessageDTO.setOriginationTimestamp(currentTime);
			folderDTO = new FolderDTO();
			folderDTO.setName(MailboxServiceImpl.FOLDER_SENT);
			updatedMailboxMessageDTO.setFolder(folderDTO);
			updatedMailboxMessageDTO.setSeen(true);

			// The sent state is persisted before deliverToRecipients runs, because that method
			// rewrites the folder, received timestamp and seen flag on this same object.
			mailboxDAO.updateMailboxMessage(sourceMailbox, mailboxMessageDTO, updatedMailboxMessageDTO);
			
			// The reply id must parse as an int: a non-numeric or null id throws
			// NumberFormatException, which ends as a technical error and rolls back the sent
			// update, while ids of 0 or below skip the answered mark.
			if (null != updatedMailboxMessageDTO.getInReplyTo()
					&& Integer.parseInt(updatedMailboxMessageDTO.getInReplyTo().getId()) > 0) {

				// The original is looked up in the sender's source mailbox; if it is not found
				// there, delivery continues without marking anything answered.
				MailboxMessageDTO replyMessageDTO = mailboxDAO.getMailboxMessageHeaders(sourceMailbox,
						updatedMailboxMessageDTO.getInReplyTo().getId(), true);

				if (null != replyMessageDTO) {
					MailboxMessageDTO updatedReplyMessageDTO = null;
					// Cloned for the same reason as above: the DAO gets the unchanged original and
					// a copy with answered set to true.
					updatedReplyMessageDTO = (MailboxMessageDTO) replyMessageDTO.clone();
					updatedReplyMessageDTO.setAnswered(true);
					mailboxDAO.updateMailboxMessage(sourceMailbox, replyMessageDTO, updatedReplyMessageDTO);
				}

			}
			// Recipient copies are written in the same transaction, so a failure for any recipient
			// also undoes the SENT move and the answered mark.
			deliverToRecipients(updatedMailboxMessageDTO);

			// BMT commit
			BMTUtil.commit(tran);
			indicatorRollback = false;

		} catch (MailboxDAOException mailboxDAOException) {

			if (LOGGER.getLogger().isErrorEnabled())
				LOGGER.error(LOG_METHOD,
						"LOG_BSI109_0014", mailboxDAOException,
						mailboxDAOException.getMessage());
			throw new MailboxServiceException(mailboxDAOException);
		} catch (MailboxServiceException mailboxServiceException) {
			// throw the validation exceptions (from
			// MailboxServiceValidationHelper) to the
			// service consumer
			throw mailboxServiceException;
		} catch (Exception e) {
			callLoggerForErrorEnabled(
					LOG_METHOD,
					MailboxServiceMessageKeys.ERROR_TECHNICAL_EXCEPTION,
					"LOG_BSI109_0001", e,
					e.getMessage());
		} finally {
			// Make a complete rollback if an error occurs or a user exception
			// or a service exception occurs
			if (indicatorRollback) {
				BMTUtil.rollback(tran);
			}

		}

	}

	/**
	 * Moves the listed messages between two folders of one mailbox in one transaction; all three
	 * names are validated first, and unlike deleteMailboxMessages the number of affected rows is
	 * not checked.
	 */
	@Override
	public void moveMailboxMessages(String mailboxName, String fromFolder, String toFolder, List<String> messageIds)
			throws MailboxServiceException {
		final String LOG_METHOD = "moveMailboxMessages(String, String, String, List<String>):void";
		// BMT
		UserTransaction tran = BMTUtil.getUserTransaction();
		boolean indicatorRollback = true;

		try {
			// Input validation
			MailboxServiceValidationHelper.inputValidationForMailboxNameIsEmpty(mailboxName);
			MailboxServiceValidationHelper.inputValidationForFolderNameIsEmpty(fromFolder);
			MailboxServiceValidationHelper.inputValidationForFolderNameIsEmpty(toFolder);

			MailboxDAO mailboxDAO = MailboxDAOfactory.getInstance().createMailboxDAO();

			// BMT begins
			BMTUtil.begin(tran);

			// Null or empty ids skip the DAO call.
			if (null != messageIds && !messageIds.isEmpty()) {
				mailboxDAO.moveMailboxMessages(mailboxName, fromFolder, toFolder, messageIds);
			}

			// BMT commit
			BMTUtil.commit(tran);
			indicatorRollback = false;

		} catch (MailboxDAOException mailboxDAOException) {

			if (LOGGER.getLogger().isErrorEnabled())
				LOGGER.error(LOG_METHOD,
						"LOG_BSI109_0014", mailboxDAOException,
						mailboxDAOException.getMessage());
			throw new MailboxServiceException(mailboxDAOException);
		} catch (MailboxServiceException mailboxServiceException) {
			// throw the validation exceptions (from
			// MailboxServiceValidationHelper) to the
			// service consumer
			throw mailboxServiceException;
		} catch (Exception e) {
			callLoggerForErrorEnabled(
					LOG_METHOD,
					MailboxServiceMessageKeys.ERROR_TECHNICAL_EXCEPTION,
					"LOG_BSI109_0001", e,
					e.getMessage());
		} finally {
			// Make a complete rollback if an error occurs or a user exception
			// or a service exception occurs
			if (indicatorRollback) {
				BMTUtil.rollback(tran);
			}

		}
	}

	/**
	 * Returns the messages of one conversation, passing the before date to the DAO without any
	 * check.
	 */
	@Override
	public List<MailboxMessageDTO> getMailboxMessageConversation(String mailboxName, String conversationId, Date before)
			throws MailboxServiceException {
		final String LOG_METHOD = "getMailboxMessageConversation(String, String, Date):MailboxMessageDTO[]";
		List<MailboxMessageDTO> mailboxMessageDTOs = null;
		// BMT
		UserTransaction tran = BMTUtil.getUserTransaction();
		boolean indicatorRollback = true;

		try {

			// BMT begins
			BMTUtil.begin(tran);
			// Input validation
			MailboxServiceValidationHelper.inputValidationForMailboxNameIsEmpty(mailboxName);
			MailboxServiceValidationHelper.inputValidationForConversationIdIsEmpty(conversationId);
			// Input validation Completed

			MailboxDAO mailboxDAO = MailboxDAOfactory.getInstance().createMailboxDAO();

			mailboxMessageDTOs = mailboxDAO.getMailboxMessageConversation(mailboxName, conversationId, before);

			// BMT commit
			BMTUtil.commit(tran);
			indicatorRollback = false;

		} catch (MailboxDAOException mailboxDAOException) {
			if (LOGGER.getLogger().isErrorEnabled())
				LOGGER.error(LOG_METHOD,
						"LOG_BSI109_0014", mailboxDAOException,
						mailboxDAOException.getMessage());
			throw new MailboxServiceException(mailboxDAOException);
		} catch (MailboxServiceException mailboxServiceException) {
			// throw the validation exceptions (from
			// MailboxServiceValidationHelper) to the
			// service consumer
			throw mailboxServiceException;
		} catch (Exception e) {
			callLoggerForErrorEnabled(
					LOG_METHOD,
					MailboxServiceMessageKeys.ERROR_TECHNICAL_EXCEPTION,
					"LOG_BSI109_0001", e,
					e.getMessage());
		} finally {
			// Make a complete rollback if an error occurs or a user exception
			// or a service exception occurs
			if (indicatorRollback) {
				BMTUtil.rollback(tran);
			}

		}
		return mailboxMessageDTOs;
	}

	/**
	 * Removes the listed messages from a folder in one transaction; only the mailbox and folder
	 * names are validated, not the individual ids.
	 */
	@Override
	public void removeMailboxMessages(String mailboxName, String fromFolder, List<String> messageIds)
			throws MailboxServiceException {
		final String LOG_METHOD = "removeMailboxMessages(String, String, List<String>):void";
		// BMT
		UserTransaction tran = BMTUtil.getUserTransaction();
		boolean indicatorRollback = true;

		try {
			// Input validation
			MailboxServiceValidationHelper.inputValidationForMailboxNameIsEmpty(mailboxName);
			MailboxServiceValidationHelper.inputValidationForFolderNameIsEmpty(fromFolder);

			MailboxDAO mailboxDAO = MailboxDAOfactory.getInstance().createMailboxDAO();

			// BMT begins
			BMTUtil.begin(tran);

			// Null or empty ids skip the DAO call.
			if (null != messageIds && !messageIds.isEmpty()) {
				mailboxDAO.removeMailboxMessages(mailboxName, fromFolder, messageIds);
			}

			// BMT commit
			BMTUtil.commit(tran);
			indicatorRollback = false;

		} catch (MailboxDAOException mailboxDAOException) {

			if (LOGGER.getLogger().isErrorEnabled())
				LOGGER.error(LOG_METHOD,
						"LOG_BSI109_0014", mailboxDAOException,
						mailboxDAOException.getMessage());
			throw new MailboxServiceException(mailboxDAOException);
		} catch (MailboxServiceException mailboxServiceException) {
			// throw the validation exceptions (from
			// MailboxServiceValidationHelper) to the
			// service consumer
			throw mailboxServiceException;
		} catch (Exception e) {
			callLoggerForErrorEnabled(
					LOG_METHOD,
					MailboxServiceMessageKeys.ERROR_TECHNICAL_EXCEPTION,
					"LOG_BSI109_0001", e,
					e.getMessage());
		} finally {
			// Make a complete rollback if an error occurs or a user exception
			// or a service exception occurs
			if (indicatorRollback) {
				BMTUtil.rollback(tran);
			}

		}
	}

	/**
	 * Restores the listed messages of a mailbox; no folder is given, so only the mailbox name and
	 * ids reach the DAO.
	 */
	@Override
	public void restoreMailboxMessages(String mailboxName, List<String> messageIds) throws MailboxServiceException {
		final String LOG_METHOD = "restoreMailboxMessages(String, List<String>):void";
		// BMT
		UserTransaction tran = BMTUtil.getUserTransaction();
		boolean indicatorRollback = true;

		try {
			// Input validation
			MailboxServiceValidationHelper.inputValidationForMailboxNameIsEmpty(mailboxName);

			MailboxDAO mailboxDAO = MailboxDAOfactory.getInstance().createMailboxDAO();

			// BMT begins
			BMTUtil.begin(tran);

			// Null or empty ids skip the DAO call.
			if (null != messageIds && !messageIds.isEmpty()) {
				mailboxDAO.restoreMailboxMessages(mailboxName, messageIds);
			}

			// BMT commit
			BMTUtil.commit(tran);
			indicatorRollback = false;

		} catch (MailboxDAOException mailboxDAOException) {

			if (LOGGER.getLogger().isErrorEnabled())
				LOGGER.error(LOG_METHOD,
						"LOG_BSI109_0014", mailboxDAOException,
						mailboxDAOException.getMessage());
			throw new MailboxServiceException(mailboxDAOException);
		} catch (MailboxServiceException mailboxServiceException) {
			// throw the validation exceptions (from
			// MailboxServiceValidationHelper) to the
			// service consumer
			throw mailboxServiceException;
		} catch (Exception e) {
			callLoggerForErrorEnabled(
					LOG_METHOD,
					MailboxServiceMessageKeys.ERROR_TECHNICAL_EXCEPTION,
					"LOG_BSI109_0001", e,
					e.getMessage());
		} finally {
			// Make a complete rollback if an error occurs or a user exception
			// or a service exception occurs
			if (indicatorRollback) {
				BMTUtil.rollback(tran);
			}

		}
	}

	/**
	 * Applies a change from oldMessage to newMessage after a chain of checks on presence, folder
	 * and id changes, and on which attributes the old message's folder allows to change.
	 */
	@Override
	public void updateMailboxMessage(String mailboxName, MailboxMessageDTO oldMessage, MailboxMessageDTO newMessage)
			throws MailboxServiceException {

		final String LOG_METHOD = "updateMailboxMessage(String, MailboxMessageDTO, MailboxMessageDTO):void";
		// BMT
		UserTransaction tran = BMTUtil.getUserTransaction();
		boolean indicatorRollback = true;
		int noOfRowsUpdated = 0;

		try {
			// Input validation
			MailboxServiceValidationHelper.inputValidationForMailboxNameIsEmpty(mailboxName);
			MailboxServiceValidationHelper.inputValidationForMailboxMessageIsEmpty(oldMessage);
			MailboxServiceValidationHelper.inputValidationForMailboxMessageIsEmpty(newMessage);
			MailboxServiceValidationHelper.validateIfFolderIsUpdated(oldMessage, newMessage);
			// oldMessage.getId() is read only after oldMessage itself passed the presence check
			// above, which guards this dereference.
			MailboxServiceValidationHelper.inputValidationForMessageIdIsEmpty(oldMessage.getId());
			MailboxServiceValidationHelper.validateIfMessageIdIsUpdated(oldMessage, newMessage);
			// When the old message carries no folder, only isSeen may change; any other change is
			// refused.
			if (null == oldMessage.getFolder()) {
				if (MailboxServiceValidationHelper.ifChangedAttributeOtherThanIsSeen(oldMessage, newMessage)) {
					if (LOGGER.getLogger().isWarnEnabled())
						LOGGER.warn(LOG_METHOD,
								"Change other than isSeen, hence missing attribute validation fails");
					Messages msgs = new Messages();
					msgs.addMessage(new Message(MailboxServiceMessageKeys.ERROR_MISSING_ATTRIBUTE_EXCEPTION),
							MessageType.getError());

					if (LOGGER.getLogger().isWarnEnabled())
						LOGGER.warn(LOG_METHOD, "LOG_BSI109_0012",
								oldMessage.getFolder() == null ? null : oldMessage.getFolder().getName(),
								newMessage.getFolder() == null ? null : newMessage.getFolder().getName());
					throw new MailboxServiceException(msgs);
				}
			} else {
				// Compared case-sensitively, unlike deliverMailboxMessage: a folder named draft in
				// lower case is checked under the general folder rules.
				if (oldMessage.getFolder().getName().equals(FOLDER_DRAFT)) {
					FolderReadOnlyAtrributeValidationHelper.ifChangedAttributeIsNotChangeableInDraft(oldMessage,
							newMessage);
				} else {
					FolderReadOnlyAtrributeValidationHelper.ifChangedAttributeIsNotChangeableInFolder(oldMessage,
							newMessage);
				}
				// Runs for every message that has a folder, after the read-only check for that
				// folder.
				FolderMissingAtrributeValidationHelper.ifChangedAttributeRequiredIsNull(newMessage);
			}

			// Lengths are checked on newMessage only, since that is the state written by the DAO.
			MailboxServiceValidationHelper.validationCheckForStringAttributeLength(mailboxName, newMessage);

			MailboxDAO mailboxDAO = MailboxDAOfactory.getInstance().createMailboxDAO();

			// BMT begins
			BMTUtil.begin(tran);
			noOfRowsUpdated = mailboxDAO.updateMailboxMessage(mailboxName, oldMessage, newMessage);

			// BMT commit
			BMTUtil.commit(tran);
			indicatorRollback = false;

			
			// Checked after the commit, so an update that touches no row commits nothing and
			// raises ERROR_MESSAGE_NOT_FOUND_EXCEPTION without a rollback.
			if (noOfRowsUpdated == 0) {
				Messages msgs = new Messages();
				msgs.addMessage(new Message(MailboxServiceMessageKeys.ERROR_MESSAGE_NOT_FOUND_EXCEPTION),
						MessageType.getError());
				throw new MailboxServiceException(msgs);
			}

		} catch (MailboxDAOException mailboxDAOException) {

			if (LOGGER.getLogger().isErrorEnabled())
				LOGGER.error(LOG_METHOD,
						"LOG_BSI109_0014", mailboxDAOException,
						mailboxDAOException.getMessage());
			throw new MailboxServiceException(mailboxDAOException);
		} catch (MailboxServiceException mailboxServiceException) {
			// throw the validation exceptions (from
			// MailboxServiceValidationHelper) to the
			// service consumer
			throw mailboxServiceException;
		} catch (Exception e) {
			callLoggerForErrorEnabled(
					LOG_METHOD,
					MailboxServiceMessageKeys.ERROR_TECHNICAL_EXCEPTION,
					"LOG_BSI109_0001", e,
					e.getMessage());
		} finally {
			// Make a complete rollback if an error occurs or a user exception
			// or a service exception occurs
			if (indicatorRollback) {
				BMTUtil.rollback(tran);
			}

		}

	}

	/**
	 * Passes gateway, lockDuration and limit unchecked to the sync DAO's lockMessages and returns
	 * the lock records it gives back, committed in their own transaction.
	 */
	@Override
	public MessageLockDTO[] lockMessagesToPush(String gateway, long lockDuration, int limit)
			throws MailboxServiceException {

		final String LOG_METHOD = "lockMessagesToPush(String, long, int):MailboxMessageDTO[]";
		MessageLockDTO[] messageLockDTOs = null;

		// BMT
		UserTransaction tran = BMTUtil.getUserTransaction();
		boolean indicatorRollback = true;

		try {


			MessageSyncDAO messageSyncDAO = MessageSyncDAOFactory.getInstance().createMessageSyncDAO();

			// BMT begins
			BMTUtil.begin(tran);

			messageLockDTOs = messageSyncDAO.lockMessages(gateway, lockDuration, limit);

			// BMT commit
			BMTUtil.commit(tran);
			indicatorRollback = false;

		} catch (MailboxDAOException mailboxDAOException) {

			if (LOGGER.getLogger().isErrorEnabled())
				LOGGER.error(LOG_METHOD,
						"LOG_BSI109_0014", mailboxDAOException,
						mailboxDAOException.getMessage());
			throw new MailboxServiceException(mailboxDAOException);
		} catch (Exception e) {
			callLoggerForErrorEnabled(
					LOG_METHOD,
					MailboxServiceMessageKeys.ERROR_TECHNICAL_EXCEPTION,
					"LOG_BSI109_0001", e,
					e.getMessage());
		} finally {
			// Make a complete rollback if an error occurs or a user exception
			// or a service exception occurs
			if (indicatorRollback) {
				BMTUtil.rollback(tran);
			}

		}

		return messageLockDTOs;

	}

	// pushSchedule
	@Override
	public void scheduleMessagePush(String messageId, String gateway, long delay, String errorMessage)
			throws MailboxServiceException {
		// Creates the sync record that schedules a message push to a gateway, due delay
		// milliseconds from now; when an error text is given, the record starts as one failed try.
		final String LOG_METHOD = "scheduleMessagePush(String, String, long, String):void";
		// BMT
		UserTransaction tran = BMTUtil.getUserTransaction();
		boolean indicatorRollback = true;

		try {
			Date lastTryTimestamp = null;
			String lastTryError = null;
			int tryCounter = 0;

			Calendar calendar= Calendar.getInstance();
			// The long delay is turned into an int through its text, so a delay outside the int
			// range such as 3,000,000,000 throws NumberFormatException and ends as a technical
			// error, while 5000 gives a retry time 5 seconds from now.
			calendar.add(Calendar.MILLISECOND, Integer.parseInt(delay +""));
			Date nextRetryAfter =calendar.getTime();
			
			
			// With an error message the record starts at tryCounter 1 with the current time as
			// last try; without one it starts at 0 with no timestamp and no error.
			if (StringUtils.isNotEmpty(errorMessage)) {
				lastTryTimestamp = new Date();
				tryCounter = 1;
				// Example: a 250-character error is stored as its first 200 characters, while a
				// 200-character one is kept whole.
				if (errorMessage.length() > MAX_LENGTH) {
					lastTryError = errorMessage.substring(0, MAX_LENGTH);
				}else{
					lastTryError= errorMessage;
				}
			}

			MessageSyncDAO messageSyncDAO = MessageSyncDAOFactory.getInstance().createMessageSyncDAO();

			// BMT begins
			BMTUtil.begin(tran);

			messageSyncDAO.persistMessageSync(messageId, gateway, nextRetryAfter, tryCounter, lastTryTimestamp,
					lastTryError);

			// BMT commit
			BMTUtil.commit(tran);
			indicatorRollback = false;

		} catch (MailboxDAOException mailboxDAOException) {

			if (LOGGER.getLogger().isErrorEnabled())
				LOGGER.error(LOG_METHOD,
						"LOG_BSI109_0014", mailboxDAOException,
						mailboxDAOException.getMessage());
			throw new MailboxServiceException(mailboxDAOException);
		} catch (Exception e) {
			callLoggerForErrorEnabled(
					LOG_METHOD,
					MailboxServiceMessageKeys.ERROR_TECHNICAL_EXCEPTION,
					"LOG_BSI109_0001", e,
					e.getMessage());
		} finally {
			// Make a complete rollback if an error occurs or a user exception
			// or a service exception occurs
			if (indicatorRollback) {
				BMTUtil.rollback(tran);
			}

		}

	}

	@Override
	public void setPushComplete(String messageId, String gateway) throws MailboxServiceException {
		// Ends the tracking of a push by deleting the sync record for that message and gateway in
		// its own transaction.
		final String LOG_METHOD = "setPushComplete(String, String):void";
		// BMT
		UserTransaction tran = BMTUtil.getUserTransaction();
		boolean indicatorRollback = true;

		try {

			MessageSyncDAO messageSyncDAO = MessageSyncDAOFactory.getInstance().createMessageSyncDAO();

			// BMT begins
			BMTUtil.begin(tran);

			messageSyncDAO.deleteMessageSync(messageId, gateway);

			// BMT commit
			BMTUtil.commit(tran);
			indicatorRollback = false;

		} catch (MailboxDAOException mailboxDAOException) {

			if (LOGGER.getLogger().isErrorEnabled())
				LOGGER.error(LOG_METHOD,
						"LOG_BSI109_0014", mailboxDAOException,
						mailboxDAOException.getMessage());
			throw new MailboxServiceException(mailboxDAOException);
		} catch (Exception e) {
			callLoggerForErrorEnabled(
					LOG_METHOD,
					MailboxServiceMessageKeys.ERROR_TECHNICAL_EXCEPTION,
					"LOG_BSI109_0001", e,
					e.getMessage());
		} finally {
			// Make a complete rollback if an error occurs or a user exception
			// or a service exception occurs
			if (indicatorRollback) {
				BMTUtil.rollback(tran);
			}

		}

	}

	@Override
	public void setPushFailed(String messageId, String gateway, String errorMessage, long retryDelay)
			throws MailboxServiceException {
		// Records a failed push attempt on the sync record: the last try time is now, the error
		// text is passed on at full length without the MAX_LENGTH cap, and the next retry time is
		// set or left null.
		final String LOG_METHOD = "setPushFailed(String, String, String, long):void";
		// BMT
		UserTransaction tran = BMTUtil.getUserTransaction();
		boolean indicatorRollback = true;

		try {

			Date nextRetryAfter = null;
			Date lastTryTimestamp = new Date();
			String lastTryError = errorMessage;

			// Zero if the message should not be scheduled for retry.
			if (retryDelay > 0) {

				// Negative delays also leave nextRetryAfter null; positive ones use the same int
				// conversion as scheduleMessagePush, so 60000 gives a retry one minute from now
				// and values above the int range fail as a technical error.
				Calendar calendar= Calendar.getInstance();
				calendar.add(Calendar.MILLISECOND, Integer.parseInt(retryDelay +""));
				nextRetryAfter =calendar.getTime();
			}

			MessageSyncDAO messageSyncDAO = MessageSyncDAOFactory.getInstance().createMessageSyncDAO();

			// BMT begins
			BMTUtil.begin(tran);

			messageSyncDAO.updateMessageSync(messageId, gateway, nextRetryAfter, lastTryTimestamp, lastTryError);
			// BMT commit
			BMTUtil.commit(tran);
			indicatorRollback = false;

		} catch (MailboxDAOException mailboxDAOException) {

			if (LOGGER.getLogger().isErrorEnabled())
				LOGGER.error(LOG_METHOD,
						"LOG_BSI109_0014", mailboxDAOException,
						mailboxDAOException.getMessage());
			throw new MailboxServiceException(mailboxDAOException);
		} catch (Exception e) {
			callLoggerForErrorEnabled(
					LOG_METHOD,
					MailboxServiceMessageKeys.ERROR_TECHNICAL_EXCEPTION,
					"LOG_BSI109_0001", e,
					e.getMessage());
		} finally {
			// Make a complete rollback if an error occurs or a user exception
			// or a service exception occurs
			if (indicatorRollback) {
				BMTUtil.rollback(tran);
			}

		}

	}

	@Override
	public MailMessageDTO getMailMessage(String messageId) throws MailboxServiceException {
		MailMessageDTO foundMessage = null;
		// Reads a mail message by id without validating the id; begin runs before the DAO is
		// created, and not-found is judged after the commit as in getMailboxMessage.
		final String LOG_METHOD = "getMailMessage(String):MailMessageDTO";
		// BMT
		UserTransaction tran = BMTUtil.getUserTransaction();
		boolean indicatorRollback = true;
		try {
			// BMT begins
			BMTUtil.begin(tran);

			MailboxDAO mailboxDAO = MailboxDAOfactory.getInstance().createMailboxDAO();
			foundMessage = mailboxDAO.getMailMessage(messageId);
			// BMT commit
			BMTUtil.commit(tran);
			indicatorRollback = false;

			if (null == foundMessage || StringUtils.isBlank(foundMessage.getId())) {
				Messages msgs = new Messages();
				msgs.addMessage(new Message(MailboxServiceMessageKeys.ERROR_MESSAGE_NOT_FOUND_EXCEPTION),
						MessageType.getError());
				throw new MailboxServiceException(msgs);
			}

		} catch (MailboxDAOException mailboxDAOException) {

			if (LOGGER.getLogger().isErrorEnabled())
				LOGGER.error(LOG_METHOD,
						"LOG_BSI109_0014", mailboxDAOException,
						mailboxDAOException.getMessage());
			throw new MailboxServiceException(mailboxDAOException);
		} catch (MailboxServiceException mailboxServiceException) {
			// throw the validation exceptions (from
			// MailboxServiceValidationHelper) to the
			// service consumer
			throw mailboxServiceException;
		} catch (Exception e) {
			callLoggerForErrorEnabled(
					LOG_METHOD,
					MailboxServiceMessageKeys.ERROR_TECHNICAL_EXCEPTION,
					"LOG_BSI109_0001", e,
					e.getMessage());
		} finally {
			// Make a complete rollback if an error occurs or a user exception
			// or a service exception occurs
			if (indicatorRollback) {
				BMTUtil.rollback(tran);
			}

		}

		return foundMessage;
	}

	@Override
	public List<MailMessageDTO> getMailMessages(String concerningCustomerBCNumber, Integer periodValue,
			PeriodUnit periodUnit, int[] messageTypes) throws MailboxServiceException {
		List<MailMessageDTO> foundMailMessages = null;

		// Lists mail messages for a concerning-customer BC number, filtered by period value and
		// unit and by message types; all arguments go to the DAO as given, and an empty or null
		// result is returned without a not-found check.
		final String LOG_METHOD = "getMailMessages(String):MailMessageDTO[]";
		// BMT
		UserTransaction tran = BMTUtil.getUserTransaction();
		boolean indicatorRollback = true;
		try {
			// BMT begins
			BMTUtil.begin(tran);

			MailboxDAO mailboxDAO = MailboxDAOfactory.getInstance().createMailboxDAO();
			foundMailMessages = mailboxDAO.getMailMessages(concerningCustomerBCNumber, periodValue, periodUnit,
					messageTypes);
			// BMT commit
			BMTUtil.commit(tran);
			indicatorRollback = false;
		} catch (MailboxDAOException mailboxDAOException) {

			if (LOGGER.getLogger().isErrorEnabled())
				LOGGER.error(LOG_METHOD,
						"LOG_BSI109_0014", mailboxDAOException,
						mailboxDAOException.getMessage());
			throw new MailboxServiceException(mailboxDAOException);
		} catch (Exception e) {
			callLoggerForErrorEnabled(
					LOG_METHOD,
					MailboxServiceMessageKeys.ERROR_TECHNICAL_EXCEPTION,
					"LOG_BSI109_0001", e,
					e.getMessage());
		} finally {
			// Make a complete rollback if an error occurs or a user exception
			// or a service exception occurs
			if (indicatorRollback) {
				BMTUtil.rollback(tran);
			}

		}
		return foundMailMessages;
	}

	/**
	 * Insert MailActions for the given MailboxMessage
	 */
	private void insertMailActions(MailboxMessageDTO mailboxMessageDTO) throws MailboxServiceException {
		// Opens no transaction of its own, so the actions are written within the transaction
		// sendMailMessage has already begun and are committed or rolled back with it.
		final String LOG_METHOD = "insertMailActions(MailMessageDTO): void";
		try {
			MailboxDAO mailboxDAO = MailboxDAOfactory.getInstance().createMailboxDAO();
			mailboxDAO.persistMailActions(mailboxMessageDTO);
		} catch (MailboxDAOException mailboxDAOException) {
			if (LOGGER.getLogger().isErrorEnabled())
				LOGGER.error(LOG_METHOD,
						"LOG_BSI109_0014", mailboxDAOException,
						mailboxDAOException.getMessage());
			throw new MailboxServiceException(mailboxDAOException);
		}
	}

	/**
	 * Delivers copies of the same MailboxMessage to the recipients. Addresses
	 * starting with grOPS are mapped to the grGenesys Mailbox; any other
	 * address is delivered directly to the matching Mailbox.
	 */
	private void deliverToRecipients(MailboxMessageDTO mailboxMessageDTO) throws MailboxServiceException {
		// Runs inside the caller's transaction and mutates the given DTO itself, so after the loop
		// the caller's object holds INBOX, the last receipt time and seen false.
		final String LOG_METHOD = "deliverToRecipients(MailMessageDTO): void";
		try {
			MailboxDAO mailboxDAO = MailboxDAOfactory.getInstance().createMailboxDAO();
			FolderDTO folderDTO;

			// The list must be non-null for the loop; an empty list persists nothing.
			List<ContactDTO> recipientList = mailboxMessageDTO.getTo();

			for (ContactDTO contactDTO : recipientList) {
				folderDTO = new FolderDTO();
				folderDTO.setName(FOLDER_INBOX);
				// The same object is reused for every recipient, so folder, receipt time and seen
				// flag are reset on each pass and every copy gets its own receipt time.
				mailboxMessageDTO.setFolder(folderDTO);
				mailboxMessageDTO.setReceivedTimestamp(new Date());
				mailboxMessageDTO.setSeen(false);

				String recipientAddress = contactDTO.getBankmailAddress();

				// startsWith is case-sensitive: grOPS-team is delivered to grGenesys, while
				// GROPS-team or an address only containing grOPS further in is delivered to
				// itself.
				if (contactDTO.getBankmailAddress().startsWith("grOPS")) {
					recipientAddress = "grGenesys";
				}
				mailboxDAO.persistMailboxMessage(recipientAddress, mailboxMessageDTO);
			}
		} catch (MailboxDAOException mailboxDAOException) {
			if (LOGGER.getLogger().isErrorEnabled())
				LOGGER.error(LOG_METHOD,
						"LOG_BSI109_0014", mailboxDAOException,
						mailboxDAOException.getMessage());
			throw new MailboxServiceException(mailboxDAOException);
		}
	}

	@Override
	public String sendMailMessage(MailboxMessageDTO mailMessageDTO) throws MailboxServiceException {

		String messageId = null;
		// Sends a new message without a draft step: the DTO must carry no reply link, id or
		// conversation id, the required fields are validated, then a new id is assigned, the
		// message stored, copies delivered and, for message type 6, its mail actions stored, all
		// in one transaction.
		final String LOG_METHOD = "sendMailMessage(MailMessageDTO): String";
		boolean indicatorRollback = true;
		// Rollback is also gated on this flag, so a request refused during validation never
		// touches the transaction.
		boolean transactionStarted = false;
		UserTransaction tran = BMTUtil.getUserTransaction();
		try {
			MailboxDAO mailboxDAO = MailboxDAOfactory.getInstance().createMailboxDAO();
			// Invalid request, throw respective exceptions
			if (mailMessageDTO.getInReplyTo() != null) {
				if (LOGGER.getLogger().isErrorEnabled())
					LOGGER.error(LOG_METHOD, "LOG_BSI109_0016");
				throw new ReplyIsNotAllowedException();
			}
			// A caller-supplied id or conversation id is refused because both are assigned below
			// from getNextMessageId.
			if (mailMessageDTO.getId() != null || mailMessageDTO.getConversationId() != null) {
				if (LOGGER.getLogger().isErrorEnabled())
					LOGGER.error(LOG_METHOD, "LOG_BSI109_0016");
				throw new InvalidAttributeValueException();
			}

			// Input validation starts
			MailboxServiceValidationHelper.validateValueLengthAndNull(mailMessageDTO.getSender(), "SENDER_ID",MailboxDAOConstants.SIZE_SENDER_ID, false);
			// The from contact is null-checked before its name and address are read, which guards
			// the two dereferences that follow.
			MailboxServiceValidationHelper.validateNullValue(mailMessageDTO.getFrom(),"FROM_NAME");
			MailboxServiceValidationHelper.validateValueLengthAndNull(mailMessageDTO.getFrom().getName(),"FROM_NAME", MailboxDAOConstants.SIZE_FROM_NAME, false);
			MailboxServiceValidationHelper.validateValueLengthAndNull(mailMessageDTO.getFrom().getBankmailAddress(), "FROM_ADDRESS", MailboxDAOConstants.SIZE_FROM_ADDRESS, false);
			MailboxServiceValidationHelper.validateMessageType(mailMessageDTO.getMessageType());
			MailboxServiceValidationHelper.validateNullValue(mailMessageDTO.getOriginationTimestamp(), "ORIGINATION_TIMESTAMP");
			MailboxServiceValidationHelper.validateValueLengthAndNull(mailMessageDTO.getSubject(), "SUBJECT", MailboxDAOConstants.SIZE_SUBJECT, false);
			MailboxServiceValidationHelper.validateNullValue(mailMessageDTO.getContent(),"CONTENT");
			MailboxServiceValidationHelper.validateToList(mailMessageDTO.getTo(), true);
			// Input validation ends

			BMTUtil.begin(tran);
			transactionStarted = true;
			// For outgoing message, id = conversationId
			messageId = mailboxDAO.getNextMessageId();
			// The id is set on the caller's object, so the caller's DTO carries the new id after
			// return.
			mailMessageDTO.setId(messageId);
			if (mailMessageDTO.getConversationId() == null) {
				mailMessageDTO.setConversationId(messageId);
			}
			// Stored before deliverToRecipients rewrites folder, receipt time and seen flag on
			// this same object.
			mailboxDAO.persistMessage("SENT", mailMessageDTO);
			deliverToRecipients(mailMessageDTO);
			// Mail actions are written only for message type 6 with a non-null action list; for
			// other types any actions on the DTO are ignored.
			if (6 == mailMessageDTO.getMessageType()) {
				if (null != mailMessageDTO.getMailActionList())
					insertMailActions(mailMessageDTO);
			}
			BMTUtil.commit(tran);
			indicatorRollback = false;

		} catch (MailboxServiceException e) {
			// Service exceptions, including validation refusals, are rethrown as they are;
			// anything else becomes a technical error below.
			throw e;

		} catch (Exception e) {
			callLoggerForErrorEnabled(LOG_METHOD, MailboxServiceMessageKeys.ERROR_TECHNICAL_EXCEPTION,
					"LOG_BSI109_0001", e, e.getMessage());
		} finally {
			if (transactionStarted && indicatorRollback) {
				BMTUtil.rollback(tran);
			}
		}
		return messageId;
	}

	@Override
	public boolean isHealthy() throws HealthCheckException {

		// Returns the monitor's stored health; when that status is not up to date,
		// isConnectionHealthy is run first and monitorIsHealthy is read afterwards.
		HealthMonitorable healthMonitorableDAO = MailboxDAOfactory.getInstance().createHealthMonitorable();

		if (!healthMonitorableDAO.monitorIsUpToDate()) {
			healthMonitorableDAO.isConnectionHealthy();
		}
		return healthMonitorableDAO.monitorIsHealthy();
	}

	/**
	 * Builds an error Messages object for messageKey, logs method, log key, exception and message
	 * through warn when error logging is enabled, and always throws; exception and message may be
	 * null, as in the not-found calls, and callers rely on the throw to leave their try block.
	 */
	private void callLoggerForErrorEnabled(String logMethod, MessageKey messageKey, String logMessage, Exception exception,
			String exceptionMessage) throws MailboxServiceException {
		Messages msgs = new Messages();
		msgs.addMessage(new Message(messageKey), MessageType.getError());
		if (LOGGER.getLogger().isErrorEnabled())
			LOGGER.warn(logMethod, logMessage, new Object[] { exception, exceptionMessage });
		throw new MailboxServiceException(msgs);
	}

}
