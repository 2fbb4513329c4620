/*
 * Each public method hands a lambda to withConnection. withConnection opens the connection and
 * runs the lambda, and it turns SQLException and DAODatabaseException into one technical
 * MailboxDAOException, while a MailboxDAOException thrown by the work passes through. Inside, SQL
 * is assembled with query, add, appendIn, set and closeSet, which keep their values in the same
 * order as the markers appear in the text; prepare then binds the values by position and SQL type.
 * Reads map rows onto DTOs by column label through readMessage, readColumn and readMailboxColumn,
 * and follow-up reads for recipients and mail actions run on the same connection.
 * updateMailboxMessage compares an old and a new message and writes only the columns that changed.
 */
package com.calrinor.nl.channels.service.mailbox.dao;

import com.calrinor.nl.channels.service.mailbox.interfaces.ContactDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.FolderDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailActionDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailMessageDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailboxMessageDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MessagesSortOrder;
import com.calrinor.nl.configurationservice.ConfigurationService;
import com.calrinor.nl.configurationservice.TechnicalConfigurationServiceFactory;
import com.calrinor.nl.dao.util.AbstractDB2DAO;
import com.calrinor.nl.dao.util.DAODatabaseException;
import com.calrinor.nl.dao.util.DAODatabaseUtil;
import com.calrinor.nl.enumeration.PeriodUnit;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.messages.Message;
import com.calrinor.nl.messages.MessageType;
import com.calrinor.nl.messages.Messages;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * DAO for the mailbox tables, through the SQL of MailboxDAOSQLConstants. Every method opens its own
 * connection from the data source named by the "BMPDatasource" setting; the caller's transaction
 * holds the calls together. Flags are stored as 'T' and 'F', message status as 'D' (draft) or 'S'
 * (sent). Queries with optional parts are built as a DynamicQueryDetailsDTO: the SQL text plus the
 * values for its markers, in order.
 */
public class MailboxDAOImpl extends AbstractDB2DAO implements MailboxDAO {

	private static final LogHelper LOGGER = new LogHelper(MailboxDAOImpl.class);
	/**
	 * Built once when the class loads, for the mailbox application's configuration and this class;
	 * getDataSourceName asks it for the data source name on every withConnection call.
	 */
	private static ConfigurationService TECHNICAL_CONFIGURATION_SERVICE = TechnicalConfigurationServiceFactory
			.createInstanceForService(MailboxDAOConstants.APPL_NAME_CONFIG_SERVICE, MailboxDAOImpl.class.getName());

	/**
	 * Stored form of a true flag; every reader compares against it, so any other stored value,
	 * null included, reads as false.
	 */
	private static final String TRUE = "T";
	private static final String FALSE = "F";
	/**
	 * Written only by persistMessage, and only when the message's folder is FOLDER_DRAFT;
	 * updateMailboxMessage can set a message to STATUS_SENT but never back to draft.
	 */
	private static final String STATUS_DRAFT = "D";
	private static final String STATUS_SENT = "S";

	/** Work done on one open connection. */
	private interface ConnectionWork<T> {
		/**
		 * A MailboxDAOException thrown here is not caught by withConnection and reaches the caller
		 * as it is; a SQLException is logged and replaced.
		 */
		T run(Connection dbConnection) throws SQLException, MailboxDAOException;
	}

	@Override
	protected String getDataSourceName() {
		// Falls back to DATASOURCE_DEFAULT when the setting is absent.
		return TECHNICAL_CONFIGURATION_SERVICE.getString(MailboxDAOConstants.DATASOURCE_SETTING, MailboxDAOConstants.DATASOURCE_DEFAULT);
	}

	/**
	 * All five folders, in a fixed order, each with its number of unseen messages.
	 */
	@Override
	public List<FolderDTO> getFolders(final String customerIdentification) throws MailboxDAOException {
		// One query gives the unseen count per folder name. The list is then built from the five
		// fixed names, so it always has five entries in this order, whatever the query returns.
		return withConnection("getFolders(String):List<FolderDTO>", dbConnection -> {
			Map<String, Integer> unseenCounts = new HashMap<String, Integer>();
			DynamicQueryDetailsDTO query = query(MailboxDAOSQLConstants.SQL_GET_ALL_FOLDERS);
			add(query, customerIdentification, Types.VARCHAR);
			try (PreparedStatement preparedStatement = prepare(dbConnection, query);
					ResultSet resultSet = preparedStatement.executeQuery()) {
				while (resultSet.next()) {
					// A folder name returned twice keeps the later count; names other than the
					// five are read but never reach the result.
					unseenCounts.put(resultSet.getString(1), resultSet.getInt(2));
				}
			}
			List<FolderDTO> folders = new ArrayList<FolderDTO>(MailboxDAOConstants.FOLDER_COUNT);
			for (String folderName : new String[] { MailboxDAOConstants.FOLDER_DRAFT, MailboxDAOConstants.FOLDER_INBOX,
					MailboxDAOConstants.FOLDER_ARCHIVE, MailboxDAOConstants.FOLDER_SENT, MailboxDAOConstants.FOLDER_REMOVED }) {
				FolderDTO folder = new FolderDTO();
				folder.setName(folderName);
				// A folder without a row gets 0.
				folder.setUnseenMessagesCount(unseenCounts.getOrDefault(folderName, 0));
				folders.add(folder);
			}
			return folders;
		});
	}

	@Override
	public FolderDTO getFolder(final String customerIdentification, final String id) throws MailboxDAOException {
		// Always returns a folder named id, even when no row matches; in that case the two counts
		// stay as a new FolderDTO holds them.
		return withConnection("getFolder(String, String):FolderDTO", dbConnection -> {
			FolderDTO folder = new FolderDTO();
			folder.setName(id);
			DynamicQueryDetailsDTO query = query(MailboxDAOSQLConstants.SQL_GET_FOLDER);
			add(query, customerIdentification, Types.VARCHAR);
			add(query, id, Types.VARCHAR);
			try (PreparedStatement preparedStatement = prepare(dbConnection, query);
					ResultSet resultSet = preparedStatement.executeQuery()) {
				// Only the first row is read: column 1 is the unseen count, column 2 the unseen
				// alert count.
				if (resultSet.next()) {
					folder.setUnseenMessagesCount(resultSet.getInt(1));
					folder.setUnseenAlertMessagesCount(resultSet.getInt(2));
				}
			}
			return folder;
		});
	}

	/**
	 * One page of the folder: page startIndex (from 0) of pageSize messages; a page size of 0 gives
	 * the whole folder. A title narrows the list to subjects containing it, in any case.
	 */
	@Override
	public List<MailboxMessageDTO> getMailboxMessages(final String customerIdentification, final String folderId, final String title,
			final int[] messageTypes, final MessagesSortOrder sortOrder, final int startIndex, final int pageSize) throws MailboxDAOException {
		return withConnection("getMailboxMessages(String, String, String, int[], MessagesSortOrder, int, int):List<MailboxMessageDTO>", dbConnection -> {
			// The SELECT keyword is put in front and the mailbox and folder condition appended, so
			// SQL_GET_MESSAGES must be exactly the text between them; the two markers are bound
			// next, in that order.
			DynamicQueryDetailsDTO query = query("SELECT" + MailboxDAOSQLConstants.SQL_GET_MESSAGES + "mm.MAILBOX_NAME = ? AND mm.FOLDER_NAME = ?");
			add(query, customerIdentification, Types.VARCHAR);
			add(query, folderId, Types.VARCHAR);
			if (StringUtils.isNotEmpty(title)) {
				// Both sides are upper-cased, so the match ignores case; the title is wrapped in %
				// so it may occur anywhere in the subject.
				query.setDynamicQuery(query.getDynamicQuery() + " AND UPPER(m.SUBJECT) LIKE ?");
				add(query, "%" + title.toUpperCase() + "%", Types.VARCHAR);
			}
			if (null != messageTypes && messageTypes.length > 0) {
				// The int array is boxed to Integer, so appendIn binds each message type as
				// INTEGER.
				query.setDynamicQuery(query.getDynamicQuery() + " AND");
				appendIn(query, "mm.MESSAGE_TYPE", Arrays.asList(ArrayUtils.toObject(messageTypes)));
			}
			// ORDER BY goes last, after every optional condition, because SQL requires it there.
			query.setDynamicQuery(query.getDynamicQuery() + orderBy(sortOrder));

			List<MailboxMessageDTO> messages = new ArrayList<MailboxMessageDTO>();
			try (PreparedStatement preparedStatement = prepare(dbConnection, query)) {
				// Fetches just enough rows to reach the end of the wanted page, and the loop below
				// skips the earlier ones. Example: startIndex 2 and pageSize 10 cap the result at
				// 30 rows; rows 0 to 19 are skipped and rows 20 to 29 returned. With pageSize 0
				// the cap is 0, which JDBC treats as no limit, and startIndex * 0 is 0, so every
				// row is kept.
				preparedStatement.setMaxRows(pageSize > 0 ? (startIndex + 1) * pageSize : 0);
				try (ResultSet resultSet = preparedStatement.executeQuery()) {
					for (int row = 0; resultSet.next(); row++) {
						if (row >= startIndex * pageSize) {
							MailboxMessageDTO message = readMessage(resultSet, new MailboxMessageDTO());
							// Each message gets a fresh FolderDTO named after the requested
							// folder, replacing any folder read from a FOLDER_NAME column.
							message.setFolder(folder(folderId));
							messages.add(message);
						}
					}
				}
			}
			return messages;
		});
	}

	@Override
	public MailboxMessageDTO getMailboxMessage(final String customerIdentification, final String messageId) throws MailboxDAOException {
		// Returns null when no row matches; otherwise the recipients and mail actions are read
		// with two more queries on the same connection.
		return withConnection("getMailboxMessage(String, String):MailboxMessageDTO", dbConnection -> {
			DynamicQueryDetailsDTO query = query(MailboxDAOSQLConstants.SQL_GET_MESSAGE);
			add(query, customerIdentification, Types.VARCHAR);
			add(query, messageId, Types.VARCHAR);
			MailboxMessageDTO message = readOne(dbConnection, query);
			if (null != message) {
				// Replaces the single name-only recipient that readColumn may have added from
				// FIRST_RECIPIENT_NAME with the full recipient list.
				message.setTo(readRecipients(dbConnection, messageId));
				message.setMailActionList(readMailActions(dbConnection, messageId));
			}
			return message;
		});
	}

	/**
	 * The message without its content, with its recipients, or null. isDraft reads with the
	 * locking query, for a message about to be changed.
	 */
	@Override
	public MailboxMessageDTO getMailboxMessageHeaders(final String customerIdentification, final String messageId, final boolean isDraft)
			throws MailboxDAOException {
		return withConnection("getMailboxMessageHeaders(String, String, boolean):MailboxMessageDTO", dbConnection -> {
			DynamicQueryDetailsDTO query = query(isDraft ? MailboxDAOSQLConstants.GET_TPY_MAILBOX_MESSAGE_HEADERS_WITH_LOCK
					: MailboxDAOSQLConstants.GET_TPY_MAILBOX_MESSAGE_HEADERS);
			// One clock reading is bound twice, as TIMESTAMP and as DATE, so the third and fourth
			// markers compare against the same instant.
			Date now = new Date();
			add(query, customerIdentification, Types.VARCHAR);
			add(query, messageId, Types.VARCHAR);
			add(query, now, Types.TIMESTAMP);
			add(query, now, Types.DATE);
			MailboxMessageDTO message = readOne(dbConnection, query);
			if (null != message) {
				// Only recipients are read here; unlike getMailboxMessage, mail actions are left
				// out.
				message.setTo(readRecipients(dbConnection, messageId));
			}
			return message;
		});
	}

	/**
	 * Messages of the conversation in the INBOX, ARCHIVE and SENT folders that originated before
	 * activationTimestamp (before now when it is null), newest first.
	 */
	@Override
	public List<MailboxMessageDTO> getMailboxMessageConversation(final String customerIdentification, final String conversationId,
			final Date activationTimestamp) throws MailboxDAOException {
		return withConnection("getMailboxMessageConversation(String, String, Date):List<MailboxMessageDTO>", dbConnection -> {
			DynamicQueryDetailsDTO query = query(MailboxDAOSQLConstants.GET_TPY_MAILBOX_MESSAGE_CONVERSATION);
			add(query, customerIdentification, Types.VARCHAR);
			add(query, conversationId, Types.VARCHAR);
			// A null activationTimestamp is replaced by the current time at the moment of the
			// call.
			add(query, null == activationTimestamp ? new Date() : activationTimestamp, Types.TIMESTAMP);
			List<MailboxMessageDTO> messages = new ArrayList<MailboxMessageDTO>();
			try (PreparedStatement preparedStatement = prepare(dbConnection, query);
					ResultSet resultSet = preparedStatement.executeQuery()) {
				while (resultSet.next()) {
					// Recipients and mail actions are not read here; a message holds at most the
					// name-only recipient that a FIRST_RECIPIENT_NAME column adds.
					messages.add(readMessage(resultSet, new MailboxMessageDTO()));
				}
			}
			return messages;
		});
	}

	/**
	 * Stores the message and its recipients. Document type and reply reference are written only
	 * when present, by replacing the placeholders of the insert.
	 */
	@Override
	public void persistMessage(final String customerIdentification, final MailboxMessageDTO mailboxMessage) throws MailboxDAOException {
		withConnection("persistMessage(String, MailboxMessageDTO):void", dbConnection -> {
			boolean hasDocumentType = StringUtils.isNotEmpty(mailboxMessage.getDocumentType());
			boolean hasInReplyTo = null != mailboxMessage.getInReplyTo() && StringUtils.isNotEmpty(mailboxMessage.getInReplyTo().getId());
			// The four replaces must leave exactly one marker per add call below: without document
			// type and reply reference the insert takes 19 values, and each of the two, when
			// present, adds one, up to 21. The add calls place the document type between the
			// message type and the reply flag, and the reply reference between the reply flag and
			// the conversation id, so the insert's columns must be in that order.
			DynamicQueryDetailsDTO query = query(MailboxDAOSQLConstants.INSERT_INTO_TPY_MESSAGE
					.replace(MailboxDAOConstants.PLACEHOLDER_IN_REPLY_TO_COMMA, hasInReplyTo ? MailboxDAOConstants.COMMA_VALUE : "")
					.replace(MailboxDAOConstants.PLACEHOLDER_DOCUMENT_TYPE_COMMA, hasDocumentType ? MailboxDAOConstants.COMMA_VALUE : "")
					.replace(MailboxDAOConstants.PLACEHOLDER_IN_REPLY_TO, hasInReplyTo ? MailboxDAOConstants.IN_REPLY_TO_REPLACE_VALUE : "")
					.replace(MailboxDAOConstants.PLACEHOLDER_DOCUMENT_TYPE, hasDocumentType ? MailboxDAOConstants.DOCUMENT_TYPE_REPLACE_VALUE : ""));
			// A message without a sender contact is stored with an empty contact's address and
			// name instead of failing on null.
			ContactDTO from = null == mailboxMessage.getFrom() ? new ContactDTO() : mailboxMessage.getFrom();
			add(query, mailboxMessage.getId(), Types.VARCHAR);
			add(query, mailboxMessage.getSender(), Types.VARCHAR);
			add(query, from.getBankmailAddress(), Types.VARCHAR);
			add(query, from.getName(), Types.VARCHAR);
			// Only the first recipient's name is copied into the message row; it is null when
			// there are no recipients.
			add(query, firstRecipientName(mailboxMessage), Types.VARCHAR);
			add(query, mailboxMessage.getMessageType(), Types.INTEGER);
			if (hasDocumentType) {
				add(query, mailboxMessage.getDocumentType(), Types.VARCHAR);
			}
			add(query, flag(mailboxMessage.isReplyAllowed()), Types.CHAR);
			if (hasInReplyTo) {
				add(query, mailboxMessage.getInReplyTo().getId(), Types.VARCHAR);
			}
			add(query, mailboxMessage.getConversationId(), Types.VARCHAR);
			add(query, mailboxMessage.getOriginationTimestamp(), Types.TIMESTAMP);
			add(query, mailboxMessage.getActivationTimestamp(), Types.TIMESTAMP);
			add(query, mailboxMessage.getExpiryDate(), Types.DATE);
			// The stored sort subject is derived here from the subject, never taken from the DTO.
			add(query, sortSubject(mailboxMessage.getSubject()), Types.VARCHAR);
			add(query, mailboxMessage.getSubject(), Types.VARCHAR);
			add(query, mailboxMessage.getContent(), Types.VARCHAR);
			add(query, mailboxMessage.getConcerningCustomerBCNumber(), Types.VARCHAR);
			add(query, mailboxMessage.getCampaignID(), Types.VARCHAR);
			add(query, mailboxMessage.getDeepLink(), Types.VARCHAR);
			// Derived, not read from the DTO: the activation time, else the received time, else
			// the origination time.
			add(query, sortTimestamp(mailboxMessage), Types.TIMESTAMP);
			// Any folder other than FOLDER_DRAFT, null included, stores the message as sent.
			add(query, isDraft(mailboxMessage) ? STATUS_DRAFT : STATUS_SENT, Types.CHAR);
			execute(dbConnection, query);
			// Recipients go in after the message row, numbered from 1 in list order; a null list
			// inserts none.
			insertRecipients(dbConnection, mailboxMessage);
			return null;
		});
	}

	/**
	 * Stores the message's row in the mailbox, in the message's folder.
	 */
	@Override
	public void persistMailboxMessage(final String customerIdentification, final MailboxMessageDTO mailboxMessage)
			throws MailboxDAOException {
		withConnection("persistMailboxMessage(String, MailboxMessageDTO):void", dbConnection -> {
			DynamicQueryDetailsDTO query = query(MailboxDAOSQLConstants.INSERT_INTO_TPY_MAILBOX_MESSAGE);
			add(query, customerIdentification, Types.VARCHAR);
			add(query, mailboxMessage.getId(), Types.VARCHAR);
			// A message without a folder is stored with a null folder name through setNull.
			add(query, folderName(mailboxMessage), Types.VARCHAR);
			add(query, mailboxMessage.getMessageType(), Types.INTEGER);
			add(query, mailboxMessage.getConversationId(), Types.VARCHAR);
			// The same derived sort time as persistMessage, so the mailbox row and the message row
			// sort alike when both are stored from one DTO.
			add(query, sortTimestamp(mailboxMessage), Types.TIMESTAMP);
			add(query, flag(mailboxMessage.isAnswered()), Types.CHAR);
			add(query, flag(mailboxMessage.isSeen()), Types.CHAR);
			add(query, mailboxMessage.getReceivedTimestamp(), Types.TIMESTAMP);
			add(query, mailboxMessage.getExpiryDate(), Types.DATE);
			add(query, mailboxMessage.getRemovedFromFolder(), Types.VARCHAR);
			execute(dbConnection, query);
			return null;
		});
	}

	/**
	 * Writes what newMessage changes against oldMessage: the mailbox row (found by the old folder,
	 * when known, the id and the mailbox), then, only when that row exists, the message and its
	 * recipients. A null value in newMessage leaves the stored value. Returns the number of mailbox
	 * rows updated.
	 */
	@Override
	public int updateMailboxMessage(final String customerIdentification, final MailboxMessageDTO oldMessage, final MailboxMessageDTO newMessage)
			throws MailboxDAOException {
		return withConnection("updateMailboxMessage(String, MailboxMessageDTO, MailboxMessageDTO):int", dbConnection -> {
			Date sortTimestamp = null;
			if (changed(oldMessage.getOriginationTimestamp(), newMessage.getOriginationTimestamp())
					|| changed(oldMessage.getActivationTimestamp(), newMessage.getActivationTimestamp())) {
				// merged carries only the two timestamps, so the recomputed sort time is the
				// activation time if either message has one, else the origination time; the
				// received time plays no part here. Example: old origination 10:00 with no
				// activation and new activation 12:00 give 12:00.
				MailboxMessageDTO merged = new MailboxMessageDTO();
				merged.setOriginationTimestamp(ObjectUtils.defaultIfNull(newMessage.getOriginationTimestamp(), oldMessage.getOriginationTimestamp()));
				merged.setActivationTimestamp(ObjectUtils.defaultIfNull(newMessage.getActivationTimestamp(), oldMessage.getActivationTimestamp()));
				sortTimestamp = sortTimestamp(merged);
			}
			// A null old folder switches the WHERE clause below from folder, id and mailbox to id
			// and mailbox.
			String oldFolder = null == oldMessage.getFolder() ? null : oldMessage.getFolder().getName();
			String newFolder = folderName(newMessage);

			// Column names are collected in the same order as their values are added, which is
			// what lets closeSet line names up with markers.
			List<String> mailboxColumns = new ArrayList<String>();
			DynamicQueryDetailsDTO mailboxUpdate = query(MailboxDAOSQLConstants.UPDATE_TPY_MAILBOX_MESSAGE);
			// flag never returns null, so seen and answered are always compared: a false in
			// newMessage does clear a stored true, unlike the object fields, where null means
			// keep.
			setIfChanged(mailboxUpdate, mailboxColumns, MailboxDAOConstants.IS_SEEN, flag(oldMessage.isSeen()), flag(newMessage.isSeen()), Types.CHAR);
			setIfChanged(mailboxUpdate, mailboxColumns, MailboxDAOConstants.IS_ANSWERED, flag(oldMessage.isAnswered()), flag(newMessage.isAnswered()), Types.CHAR);
			if (changed(oldFolder, newFolder)) {
				set(mailboxUpdate, mailboxColumns, MailboxDAOConstants.FOLDER_NAME, newFolder, Types.VARCHAR);
			}
			if (changed(oldMessage.getReceivedTimestamp(), newMessage.getReceivedTimestamp())) {
				set(mailboxUpdate, mailboxColumns, MailboxDAOConstants.RECEIVED_TIMESTAMP, newMessage.getReceivedTimestamp(), Types.TIMESTAMP);
			}
			if (changed(oldMessage.getExpiryDate(), newMessage.getExpiryDate())) {
				set(mailboxUpdate, mailboxColumns, MailboxDAOConstants.EXPIRY_DATE, newMessage.getExpiryDate(), Types.DATE);
			}
			if (changed(oldMessage.getRemovedFromFolder(), newMessage.getRemovedFromFolder())) {
				set(mailboxUpdate, mailboxColumns, MailboxDAOConstants.REMOVED_FROM_FOLDER, newMessage.getRemovedFromFolder(), Types.VARCHAR);
			}
			if (null != sortTimestamp) {
				set(mailboxUpdate, mailboxColumns, MailboxDAOConstants.SORT_TIMESTAMP, sortTimestamp, Types.TIMESTAMP);
			}
			if (mailboxColumns.isEmpty()) {
				// Nothing to change: the id is written onto itself, so the count still tells whether the row exists.
				set(mailboxUpdate, mailboxColumns, MailboxDAOConstants.MESSAGE_ID, oldMessage.getId(), Types.VARCHAR);
			}
			// All SET values are added before the WHERE markers, so closeSet must run before the
			// WHERE text and its values are appended.
			closeSet(mailboxUpdate, mailboxColumns);
			// With the old folder known, the row must also still be in that folder; the markers
			// then run old folder, id, mailbox.
			if (null != oldFolder) {
				mailboxUpdate.setDynamicQuery(mailboxUpdate.getDynamicQuery()
						+ MailboxDAOSQLConstants.UPDATE_TPY_MAILBOX_MESSAGE_WHERE_CLAUSE_FOLDER_AND_MESSAGE_AND_MAILBOXNAME);
				add(mailboxUpdate, oldFolder, Types.VARCHAR);
			} else {
				mailboxUpdate.setDynamicQuery(mailboxUpdate.getDynamicQuery() + MailboxDAOSQLConstants.UPDATE_WHERE_CLAUSE_MESSAGE_AND_MAILBOXNAME);
			}
			add(mailboxUpdate, oldMessage.getId(), Types.VARCHAR);
			add(mailboxUpdate, customerIdentification, Types.VARCHAR);
			int updateCount = execute(dbConnection, mailboxUpdate);
			// No mailbox row matched: the message row, the recipients and the opened time are left
			// untouched and 0 is returned.
			if (updateCount == 0) {
				return updateCount;
			}

			List<String> messageColumns = new ArrayList<String>();
			DynamicQueryDetailsDTO messageUpdate = query(MailboxDAOSQLConstants.UPDATE_TPY_MESSAGE);
			// Null contacts stand in as empty ones so that their fields can be compared; a null
			// new address or name then means keep, because changed ignores null.
			ContactDTO oldFrom = null == oldMessage.getFrom() ? new ContactDTO() : oldMessage.getFrom();
			ContactDTO newFrom = null == newMessage.getFrom() ? new ContactDTO() : newMessage.getFrom();
			setIfChanged(messageUpdate, messageColumns, MailboxDAOConstants.SENDER_ID, oldMessage.getSender(), newMessage.getSender(), Types.VARCHAR);
			setIfChanged(messageUpdate, messageColumns, MailboxDAOConstants.FROM_ADDRESS, oldFrom.getBankmailAddress(), newFrom.getBankmailAddress(), Types.VARCHAR);
			setIfChanged(messageUpdate, messageColumns, MailboxDAOConstants.FROM_NAME, oldFrom.getName(), newFrom.getName(), Types.VARCHAR);
			// A message type of 0 or less counts as not given.
			if (newMessage.getMessageType() > 0 && newMessage.getMessageType() != oldMessage.getMessageType()) {
				set(messageUpdate, messageColumns, MailboxDAOConstants.MESSAGE_TYPE, newMessage.getMessageType(), Types.INTEGER);
			}
			setIfChanged(messageUpdate, messageColumns, MailboxDAOConstants.DOCUMENT_TYPE, oldMessage.getDocumentType(), newMessage.getDocumentType(), Types.VARCHAR);
			// Reply permission is a primitive, so it is always compared and can be switched either
			// way.
			if (newMessage.isReplyAllowed() != oldMessage.isReplyAllowed()) {
				set(messageUpdate, messageColumns, MailboxDAOConstants.IS_REPLY_ALLOWED, flag(newMessage.isReplyAllowed()), Types.CHAR);
			}
			setIfChanged(messageUpdate, messageColumns, MailboxDAOConstants.ORIGINATION_TIMESTAMP, oldMessage.getOriginationTimestamp(),
					newMessage.getOriginationTimestamp(), Types.TIMESTAMP);
			setIfChanged(messageUpdate, messageColumns, MailboxDAOConstants.ACTIVATION_TIMESTAMP, oldMessage.getActivationTimestamp(),
					newMessage.getActivationTimestamp(), Types.TIMESTAMP);
			setIfChanged(messageUpdate, messageColumns, MailboxDAOConstants.EXPIRY_DATE, oldMessage.getExpiryDate(), newMessage.getExpiryDate(), Types.DATE);
			// A new subject also rewrites the sort subject derived from it, keeping the two in
			// step.
			if (changed(oldMessage.getSubject(), newMessage.getSubject())) {
				set(messageUpdate, messageColumns, MailboxDAOConstants.SUBJECT, newMessage.getSubject(), Types.VARCHAR);
				set(messageUpdate, messageColumns, MailboxDAOConstants.SORT_SUBJECT, sortSubject(newMessage.getSubject()), Types.VARCHAR);
			}
			setIfChanged(messageUpdate, messageColumns, MailboxDAOConstants.CONTENT, oldMessage.getContent(), newMessage.getContent(), Types.VARCHAR);
			setIfChanged(messageUpdate, messageColumns, MailboxDAOConstants.CONCERNING_BC, oldMessage.getConcerningCustomerBCNumber(),
					newMessage.getConcerningCustomerBCNumber(), Types.VARCHAR);
			setIfChanged(messageUpdate, messageColumns, MailboxDAOConstants.CAMPAIGN_ID, oldMessage.getCampaignID(), newMessage.getCampaignID(), Types.VARCHAR);
			setIfChanged(messageUpdate, messageColumns, MailboxDAOConstants.DEEP_LINK, oldMessage.getDeepLink(), newMessage.getDeepLink(), Types.VARCHAR);
			// The same recomputed sort time is written to both rows, so the mailbox row and the
			// message row stay in step.
			if (null != sortTimestamp) {
				set(messageUpdate, messageColumns, MailboxDAOConstants.SORT_TIMESTAMP, sortTimestamp, Types.TIMESTAMP);
			}
			// A move to any folder other than FOLDER_DRAFT marks the message sent; a move into
			// FOLDER_DRAFT leaves its status as stored.
			if (changed(oldFolder, newFolder) && !MailboxDAOConstants.FOLDER_DRAFT.equals(newFolder)) {
				set(messageUpdate, messageColumns, MailboxDAOConstants.STATUS, STATUS_SENT, Types.CHAR);
			}
			// A null new list means keep the recipients. Otherwise the lists are compared position
			// by position on address and name, so the same people in another order, or an old null
			// list, count as changed.
			boolean recipientsChanged = null != newMessage.getTo() && !sameContacts(oldMessage.getTo(), newMessage.getTo());
			if (recipientsChanged) {
				set(messageUpdate, messageColumns, MailboxDAOConstants.FIRST_RECIPIENT_NAME, firstRecipientName(newMessage), Types.VARCHAR);
			}
			// The message update is skipped when nothing changed; unlike the mailbox update it has
			// no fallback column, so closeSet never gets an empty list.
			if (!messageColumns.isEmpty()) {
				closeSet(messageUpdate, messageColumns);
				messageUpdate.setDynamicQuery(messageUpdate.getDynamicQuery() + MailboxDAOSQLConstants.UPDATE_WHERE_CLAUSE_MESSAGE);
				add(messageUpdate, oldMessage.getId(), Types.VARCHAR);
				execute(dbConnection, messageUpdate);
			}
			if (recipientsChanged) {
				// Recipients are replaced as a whole: all old entries are deleted, then the new
				// list is inserted numbered from 1.
				DynamicQueryDetailsDTO deleteRecipients = query(MailboxDAOSQLConstants.DELETE_TPY_MESSAGE_RECIPIENT);
				add(deleteRecipients, oldMessage.getId(), Types.VARCHAR);
				execute(dbConnection, deleteRecipients);
				insertRecipients(dbConnection, newMessage);
			}
			// Seen for the first time: the recipient of this mailbox has opened the message.
			if (newMessage.isSeen() && !oldMessage.isSeen()) {
				DynamicQueryDetailsDTO opened = query(MailboxDAOSQLConstants.UPDATE_TPY_MESSAGE_RECIPIENT);
				// Markers: the opened time, the message id and the mailbox, in that order.
				add(opened, new Date(), Types.TIMESTAMP);
				add(opened, oldMessage.getId(), Types.VARCHAR);
				add(opened, customerIdentification, Types.VARCHAR);
				execute(dbConnection, opened);
			}
			// The count is of mailbox rows; the message and recipient updates do not add to it.
			return updateCount;
		});
	}

	/**
	 * Deletes the messages from the folder of the mailbox and marks this mailbox's recipient entry
	 * of each as deleted. Returns the number of messages deleted.
	 */
	@Override
	public int deleteMailboxMessages(final String customerIdentification, final String folderName, final List<String> messageIds)
			throws MailboxDAOException {
		return withConnection("deleteMailboxMessages(String, String, List<String>):int", dbConnection -> {
			// The recipient entries are found through the mailbox rows, so they are marked first.
			DynamicQueryDetailsDTO recipientsDeleted = query(MailboxDAOSQLConstants.UPDATE_TPY_MESSAGE_RECIPIENT_DELETE_TIMESTAMP);
			add(recipientsDeleted, new Date(), Types.TIMESTAMP);
			add(recipientsDeleted, customerIdentification, Types.VARCHAR);
			add(recipientsDeleted, folderName, Types.VARCHAR);
			// The IN list sits in the middle of the statement, so the values run now, mailbox,
			// folder, the ids, then the mailbox again for the trailing WHERE clause; with two ids
			// that is six markers.
			appendIn(recipientsDeleted, MailboxDAOConstants.MESSAGE_ID, messageIds);
			recipientsDeleted.setDynamicQuery(recipientsDeleted.getDynamicQuery() + MailboxDAOSQLConstants.UPDATE_WHERE_CLAUSE_MESSAGE_RECIPIENT_DELETE_TIMESTAMP);
			add(recipientsDeleted, customerIdentification, Types.VARCHAR);
			execute(dbConnection, recipientsDeleted);

			DynamicQueryDetailsDTO delete = query(MailboxDAOSQLConstants.DELETE_FROM_TPY_MAILBOX_MESSAGE);
			add(delete, customerIdentification, Types.VARCHAR);
			add(delete, folderName, Types.VARCHAR);
			appendIn(delete, MailboxDAOConstants.MESSAGE_ID, messageIds);
			// Returns the number of mailbox rows deleted; recipient entries are only marked, not
			// removed.
			return execute(dbConnection, delete);
		});
	}

	@Override
	public void moveMailboxMessages(final String customerIdentification, final String fromFolder, final String toFolder,
			final List<String> messageIds) throws MailboxDAOException {
		withConnection("moveMailboxMessages(String, String, String, List<String>):void", dbConnection -> {
			DynamicQueryDetailsDTO query = query(MailboxDAOSQLConstants.MOVE_TPY_MAILBOX_MESSAGE);
			add(query, toFolder, Types.VARCHAR);
			add(query, customerIdentification, Types.VARCHAR);
			add(query, fromFolder, Types.VARCHAR);
			// Markers: target folder, mailbox, source folder, then one per id; the update count is
			// not passed back to the caller.
			appendIn(query, MailboxDAOConstants.MESSAGE_ID, messageIds);
			return execute(dbConnection, query);
		});
	}

	@Override
	public void removeMailboxMessages(final String customerIdentification, final String fromFolder, final List<String> messageIds)
			throws MailboxDAOException {
		withConnection("removeMailboxMessages(String, String, List<String>):void", dbConnection -> {
			DynamicQueryDetailsDTO query = query(MailboxDAOSQLConstants.REMOVE_TPY_MAILBOX_MESSAGE);
			// The target is always FOLDER_REMOVED, bound as the first value; the source folder
			// follows the mailbox.
			add(query, MailboxDAOConstants.FOLDER_REMOVED, Types.VARCHAR);
			add(query, customerIdentification, Types.VARCHAR);
			add(query, fromFolder, Types.VARCHAR);
			appendIn(query, MailboxDAOConstants.MESSAGE_ID, messageIds);
			return execute(dbConnection, query);
		});
	}

	@Override
	public void restoreMailboxMessages(final String customerIdentification, final List<String> messageIds) throws MailboxDAOException {
		withConnection("restoreMailboxMessages(String, List<String>):void", dbConnection -> {
			DynamicQueryDetailsDTO query = query(MailboxDAOSQLConstants.RESTORE_TPY_MAILBOX_MESSAGE);
			add(query, customerIdentification, Types.VARCHAR);
			// Only rows of this mailbox that are currently in FOLDER_REMOVED match; no target
			// folder is bound, so the folder they go back to is set by the SQL itself.
			add(query, MailboxDAOConstants.FOLDER_REMOVED, Types.VARCHAR);
			appendIn(query, MailboxDAOConstants.MESSAGE_ID, messageIds);
			return execute(dbConnection, query);
		});
	}

	@Override
	public String getNextMessageId() throws MailboxDAOException {
		return withConnection("getNextMessageId():String", dbConnection -> {
			// Prepared directly because the statement has no markers; the first column of the
			// first row is returned.
			try (PreparedStatement preparedStatement = dbConnection.prepareStatement(MailboxDAOSQLConstants.GET_NEXT_MESSAGEID);
					ResultSet resultSet = preparedStatement.executeQuery()) {
				resultSet.next();
				return resultSet.getString(1);
			}
		});
	}

	/**
	 * Sent messages concerning the customer whose sort time lies within the last period, newest
	 * first.
	 */
	@Override
	public List<MailMessageDTO> getMailMessages(final String customerIdentification, final Integer period, final PeriodUnit periodUnit,
			final int[] messageTypes) throws MailboxDAOException {
		return withConnection("getMailMessages(String, Integer, PeriodUnit, int[]):List<MailMessageDTO>", dbConnection -> {
			Date now = new Date();
			Calendar since = Calendar.getInstance();
			// Any unit other than DAY and MONTH counts as years, and period must not be null
			// because it is unboxed. Example: period 3 with MONTH sets since to three calendar
			// months before now.
			since.add(PeriodUnit.DAY == periodUnit ? Calendar.DAY_OF_MONTH : PeriodUnit.MONTH == periodUnit ? Calendar.MONTH : Calendar.YEAR, -period);
			DynamicQueryDetailsDTO query = query(MailboxDAOSQLConstants.GET_MAIL_HISTORY_FROM_TPY_MAILBOX_MESSAGE);
			// Marker order: mailbox, start of the period, now as TIMESTAMP, now as DATE.
			add(query, customerIdentification, Types.VARCHAR);
			add(query, since.getTime(), Types.TIMESTAMP);
			add(query, now, Types.TIMESTAMP);
			add(query, now, Types.DATE);
			if (null != messageTypes && messageTypes.length > 0) {
				query.setDynamicQuery(query.getDynamicQuery() + "AND");
				appendIn(query, "TM.MESSAGE_TYPE", Arrays.asList(ArrayUtils.toObject(messageTypes)));
			}
			// Results sort by ORDER_BY_CLAUSE, the same default order that getMailboxMessages
			// uses.
			query.setDynamicQuery(query.getDynamicQuery() + MailboxDAOSQLConstants.ORDER_BY_CLAUSE);
			List<MailMessageDTO> messages = new ArrayList<MailMessageDTO>();
			try (PreparedStatement preparedStatement = prepare(dbConnection, query);
					ResultSet resultSet = preparedStatement.executeQuery()) {
				while (resultSet.next()) {
					messages.add(readMessage(resultSet, new MailMessageDTO()));
				}
			}
			return messages;
		});
	}

	@Override
	public MailMessageDTO getMailMessage(final String messageId) throws MailboxDAOException {
		return withConnection("getMailMessage(String):MailMessageDTO", dbConnection -> {
			DynamicQueryDetailsDTO query = query(MailboxDAOSQLConstants.SQL_GET_MAIL_MESSAGE);
			// No mailbox is bound; the message is found by its id alone.
			add(query, messageId, Types.VARCHAR);
			MailMessageDTO message = null;
			try (PreparedStatement preparedStatement = prepare(dbConnection, query);
					ResultSet resultSet = preparedStatement.executeQuery()) {
				if (resultSet.next()) {
					// Read into a MailMessageDTO, so readColumn skips mailbox-only columns such as
					// the folder or the seen flag.
					message = readMessage(resultSet, new MailMessageDTO());
				}
			}
			if (null != message) {
				message.setTo(readRecipients(dbConnection, messageId));
				message.setMailActionList(readMailActions(dbConnection, messageId));
			}
			return message;
		});
	}

	/**
	 * Stores the mail actions of the message as its parameters, numbered from 1.
	 */
	@Override
	public void persistMailActions(final MailboxMessageDTO mailboxMessage) throws MailboxDAOException {
		withConnection("persistMailActions(MailboxMessageDTO):void", dbConnection -> {
			// The action list must not be null; an empty one inserts nothing. Each action is one
			// insert, numbered from 1 in list order.
			MailActionDTO[] mailActions = mailboxMessage.getMailActionList();
			for (int sequence = 1; sequence <= mailActions.length; sequence++) {
				DynamicQueryDetailsDTO query = query(MailboxDAOSQLConstants.INSERT_INTO_TPY_MESSAGE_PARAMETER);
				add(query, mailboxMessage.getId(), Types.VARCHAR);
				add(query, sequence, Types.INTEGER);
				add(query, mailActions[sequence - 1].getParameterName(), Types.VARCHAR);
				add(query, mailActions[sequence - 1].getParameterId(), Types.VARCHAR);
				execute(dbConnection, query);
			}
			return null;
		});
	}

	/**
	 * Opens a connection, runs the work on it and closes it. Database failures are logged and
	 * become a MailboxDAOException with the technical error message.
	 */
	private <T> T withConnection(final String logMethod, final ConnectionWork<T> work) throws MailboxDAOException {
		Connection dbConnection = null;
		try {
			dbConnection = DAODatabaseUtil.openConnection(getDataSourceName());
			return work.run(dbConnection);
		} catch (SQLException sqlExp) {
			if (LOGGER.getLogger().isErrorEnabled()) {
				// Only the SQL error code and message are logged; the caller gets the generic
				// technical error, never the SQL details.
				LOGGER.error(logMethod, MailboxDAOConstants.LOG_SQL_EXCEPTION, sqlExp, new Object[] { String.valueOf(sqlExp.getErrorCode()), sqlExp.getMessage() });
			}
			throw technicalException();
		} catch (DAODatabaseException daoDatabaseException) {
			if (LOGGER.getLogger().isErrorEnabled()) {
				LOGGER.error(logMethod, MailboxDAOConstants.LOG_DAODB_EXCEPTION, daoDatabaseException, new Object[] { daoDatabaseException.getMessage() });
			}
			throw technicalException();
		} finally {
			// Runs on success and on every exception, so the connection is released whichever way
			// the work ends.
			DAODatabaseUtil.closeConnection(dbConnection);
		}
	}

	private static MailboxDAOException technicalException() {
		// A single error-type message with the technical-error key, so callers cannot tell a SQL
		// failure from a data source failure.
		Messages msgs = new Messages();
		msgs.addMessage(new Message(MailboxDAOMessageKeys.ERROR_TECHNICAL_EXCEPTION), MessageType.getError());
		return new MailboxDAOException(msgs);
	}

	private static DynamicQueryDetailsDTO query(final String sql) {
		DynamicQueryDetailsDTO query = new DynamicQueryDetailsDTO();
		query.setDynamicQuery(sql);
		return query;
	}

	private static void add(final DynamicQueryDetailsDTO query, final Object value, final int sqlType) {
		// Values are bound in the order they are added, so the calls must follow the marker order
		// of the SQL text.
		query.getListPlaceHolderDetails().add(new PlaceHolderDetailsDTO(value, sqlType));
	}

	/** Appends " column IN (?,?,...)" with one marker per value. */
	private static void appendIn(final DynamicQueryDetailsDTO query, final String column, final List<?> values) {
		StringBuilder markers = new StringBuilder();
		for (Object value : values) {
			// One COMMA_VALUE is added per value, then the trailing COMMA is removed, so two
			// values give two markers. Integer values bind as INTEGER, all others as VARCHAR.
			markers.append(MailboxDAOConstants.COMMA_VALUE);
			add(query, value, value instanceof Integer ? Types.INTEGER : Types.VARCHAR);
		}
		query.setDynamicQuery(query.getDynamicQuery() + " " + column + " IN (" + StringUtils.removeEnd(markers.toString(), MailboxDAOConstants.COMMA) + ")");
	}

	/** Adds a column to the "SET (" list of an update and its value. */
	private static void set(final DynamicQueryDetailsDTO query, final List<String> columns, final String column, final Object value, final int sqlType) {
		// Name and value are pushed together, so the nth column matches the nth value as long as
		// no other marker is added between set calls.
		columns.add(column);
		add(query, value, sqlType);
	}

	private static void setIfChanged(final DynamicQueryDetailsDTO query, final List<String> columns, final String column, final Object oldValue,
			final Object newValue, final int sqlType) {
		if (changed(oldValue, newValue)) {
			set(query, columns, column, newValue, sqlType);
		}
	}

	/** Completes "SET (" with the columns and their markers: "A, B) = (?, ?)". */
	private static void closeSet(final DynamicQueryDetailsDTO query, final List<String> columns) {
		// Example: columns IS_SEEN and FOLDER_NAME give "IS_SEEN, FOLDER_NAME) = (?, ?)". An empty
		// list would leave ") = ()", which updateMailboxMessage avoids in both of its updates.
		query.setDynamicQuery(query.getDynamicQuery() + String.join(", ", columns) + ") = (" + StringUtils.repeat("?", ", ", columns.size()) + ")");
	}

	/** A value counts as changed when the new one is given and differs from the old one. */
	private static boolean changed(final Object oldValue, final Object newValue) {
		// Null never counts as a change, so a stored value cannot be cleared to null this way.
		// Example: old "A" and new null give false; old null and new "A" give true.
		return null != newValue && !newValue.equals(oldValue);
	}

	private static PreparedStatement prepare(final Connection dbConnection, final DynamicQueryDetailsDTO query) throws SQLException {
		// The caller owns the returned statement and closes it.
		PreparedStatement preparedStatement = dbConnection.prepareStatement(query.getDynamicQuery());
		List<PlaceHolderDetailsDTO> values = query.getListPlaceHolderDetails();
		for (int index = 1; index <= values.size(); index++) {
			PlaceHolderDetailsDTO placeHolder = values.get(index - 1);
			Object value = placeHolder.getValue();
			if (null == value) {
				// Null goes through setNull with its declared type, so a typed null reaches the
				// database.
				preparedStatement.setNull(index, placeHolder.getSqlType());
			} else if (placeHolder.getSqlType() == Types.TIMESTAMP) {
				// TIMESTAMP and DATE values must be java.util.Date and INTEGER values Integer;
				// anything else is bound with toString, which covers the CHAR flags and the
				// VARCHAR text.
				preparedStatement.setTimestamp(index, new Timestamp(((Date) value).getTime()));
			} else if (placeHolder.getSqlType() == Types.DATE) {
				preparedStatement.setDate(index, new java.sql.Date(((Date) value).getTime()));
			} else if (placeHolder.getSqlType() == Types.INTEGER) {
				preparedStatement.setInt(index, (Integer) value);
			} else {
				preparedStatement.setString(index, value.toString());
			}
		}
		return preparedStatement;
	}

	private static int execute(final Connection dbConnection, final DynamicQueryDetailsDTO query) throws SQLException {
		try (PreparedStatement preparedStatement = prepare(dbConnection, query)) {
			return preparedStatement.executeUpdate();
		}
	}

	private static MailboxMessageDTO readOne(final Connection dbConnection, final DynamicQueryDetailsDTO query) throws SQLException {
		try (PreparedStatement preparedStatement = prepare(dbConnection, query);
				ResultSet resultSet = preparedStatement.executeQuery()) {
			// Only the first row is read; null when there is none.
			return resultSet.next() ? readMessage(resultSet, new MailboxMessageDTO()) : null;
		}
	}

	private static List<ContactDTO> readRecipients(final Connection dbConnection, final String messageId) throws SQLException {
		DynamicQueryDetailsDTO query = query(MailboxDAOSQLConstants.GET_MESSAGE_RECIPIEN);
		add(query, messageId, Types.VARCHAR);
		// An empty list, never null, when the message has no recipients; the order is the query's.
		List<ContactDTO> recipients = new ArrayList<ContactDTO>();
		try (PreparedStatement preparedStatement = prepare(dbConnection, query);
				ResultSet resultSet = preparedStatement.executeQuery()) {
			while (resultSet.next()) {
				ContactDTO contact = new ContactDTO();
				contact.setBankmailAddress(resultSet.getString(MailboxDAOConstants.ADDRESS));
				contact.setName(resultSet.getString(MailboxDAOConstants.NAME));
				recipients.add(contact);
			}
		}
		return recipients;
	}

	/** The mail actions stored with the message, or null when it has none. */
	private static MailActionDTO[] readMailActions(final Connection dbConnection, final String messageId) throws SQLException {
		DynamicQueryDetailsDTO query = query(MailboxDAOSQLConstants.SQL_GET_MAILACTION);
		add(query, messageId, Types.VARCHAR);
		List<MailActionDTO> mailActions = new ArrayList<MailActionDTO>();
		try (PreparedStatement preparedStatement = prepare(dbConnection, query);
				ResultSet resultSet = preparedStatement.executeQuery()) {
			while (resultSet.next()) {
				MailActionDTO mailAction = new MailActionDTO();
				mailAction.setParameterName(resultSet.getString(MailboxDAOConstants.PARAMETER_NAME));
				mailAction.setParameterId(resultSet.getString(MailboxDAOConstants.PARAMETER_ID));
				mailActions.add(mailAction);
			}
		}
		return mailActions.isEmpty() ? null : mailActions.toArray(new MailActionDTO[0]);
	}

	private static void insertRecipients(final Connection dbConnection, final MailMessageDTO message) throws SQLException {
		if (null == message.getTo()) {
			return;
		}
		// The sequence starts at 1 and follows list order, so the stored numbering is each
		// recipient's position.
		for (int sequence = 1; sequence <= message.getTo().size(); sequence++) {
			ContactDTO recipient = message.getTo().get(sequence - 1);
			DynamicQueryDetailsDTO query = query(MailboxDAOSQLConstants.INSERT_INTO_TPY_MESSAGE_RECIPIENT);
			add(query, message.getId(), Types.VARCHAR);
			add(query, sequence, Types.INTEGER);
			add(query, recipient.getBankmailAddress(), Types.VARCHAR);
			add(query, recipient.getName(), Types.VARCHAR);
			execute(dbConnection, query);
		}
	}

	/**
	 * Fills the message from the columns the query selected; where two columns share a name, the
	 * first one counts.
	 */
	private static <T extends MailMessageDTO> T readMessage(final ResultSet resultSet, final T message) throws SQLException {
		ResultSetMetaData metaData = resultSet.getMetaData();
		Set<String> columnsRead = new HashSet<String>();
		for (int index = 1; index <= metaData.getColumnCount(); index++) {
			// Labels are upper-cased before matching, so the case of the SQL's aliases does not
			// matter.
			String column = metaData.getColumnLabel(index).toUpperCase();
			// A name seen before is skipped, so of two same-named columns, as a join can give, the
			// first wins.
			if (columnsRead.add(column)) {
				readColumn(resultSet, index, column, message);
			}
		}
		return message;
	}

	private static void readColumn(final ResultSet resultSet, final int index, final String column, final MailMessageDTO message) throws SQLException {
		switch (column) {
		case MailboxDAOConstants.MESSAGE_ID:
			message.setId(resultSet.getString(index));
			break;
		case MailboxDAOConstants.SENDER_ID:
			message.setSender(resultSet.getString(index));
			break;
		case MailboxDAOConstants.FROM_ADDRESS:
			from(message).setBankmailAddress(resultSet.getString(index));
			break;
		case MailboxDAOConstants.FROM_NAME:
			from(message).setName(resultSet.getString(index));
			break;
		case MailboxDAOConstants.FIRST_RECIPIENT_NAME:
			ContactDTO firstRecipient = new ContactDTO();
			firstRecipient.setName(resultSet.getString(index));
			// Adds a contact holding only the name; getMailboxMessage, getMailboxMessageHeaders
			// and getMailMessage later replace the whole list with readRecipients.
			message.addToContactDTO(firstRecipient);
			break;
		case MailboxDAOConstants.MESSAGE_TYPE:
			message.setMessageType(resultSet.getInt(index));
			break;
		case MailboxDAOConstants.DOCUMENT_TYPE:
			message.setDocumentType(resultSet.getString(index));
			break;
		case MailboxDAOConstants.IS_REPLY_ALLOWED:
			// Anything other than the stored true flag, null included, reads as false.
			message.setReplyAllowed(TRUE.equals(resultSet.getString(index)));
			break;
		case MailboxDAOConstants.IN_REPLY_TO:
			// A null reference leaves inReplyTo unset rather than pointing at an empty message.
			if (null != resultSet.getString(index)) {
				MailMessageDTO inReplyTo = new MailMessageDTO();
				inReplyTo.setId(resultSet.getString(index));
				message.setInReplyTo(inReplyTo);
			}
			break;
		case MailboxDAOConstants.CONVERSATION_ID:
			message.setConversationId(resultSet.getString(index));
			break;
		case MailboxDAOConstants.ORIGINATION_TIMESTAMP:
			// Converted to a plain Date, dropping the Timestamp's part below a millisecond.
			message.setOriginationTimestamp(date(resultSet.getTimestamp(index)));
			break;
		case MailboxDAOConstants.ACTIVATION_TIMESTAMP:
			message.setActivationTimestamp(date(resultSet.getTimestamp(index)));
			break;
		case MailboxDAOConstants.EXPIRY_DATE:
			message.setExpiryDate(date(resultSet.getDate(index)));
			break;
		case MailboxDAOConstants.SUBJECT:
			message.setSubject(resultSet.getString(index));
			break;
		case MailboxDAOConstants.CONTENT:
			message.setContent(resultSet.getString(index));
			break;
		case MailboxDAOConstants.CONCERNING_BC:
			message.setConcerningCustomerBCNumber(resultSet.getString(index));
			break;
		case MailboxDAOConstants.CAMPAIGN_ID:
			message.setCampaignID(resultSet.getString(index));
			break;
		case MailboxDAOConstants.DEEP_LINK:
			message.setDeepLink(resultSet.getString(index));
			break;
		default:
			// Columns not named above are tried as mailbox columns only for a MailboxMessageDTO;
			// otherwise they are ignored, as are unknown columns in readMailboxColumn.
			if (message instanceof MailboxMessageDTO) {
				readMailboxColumn(resultSet, index, column, (MailboxMessageDTO) message);
			}
		}
	}

	private static void readMailboxColumn(final ResultSet resultSet, final int index, final String column, final MailboxMessageDTO message)
			throws SQLException {
		switch (column) {
		case MailboxDAOConstants.FOLDER_NAME:
			// getMailboxMessages overwrites this folder with the requested one after the row is
			// read.
			message.setFolder(folder(resultSet.getString(index)));
			break;
		case MailboxDAOConstants.IS_SEEN:
			message.setSeen(TRUE.equals(resultSet.getString(index)));
			break;
		case MailboxDAOConstants.IS_ANSWERED:
			message.setAnswered(TRUE.equals(resultSet.getString(index)));
			break;
		case MailboxDAOConstants.RECEIVED_TIMESTAMP:
			message.setReceivedTimestamp(date(resultSet.getTimestamp(index)));
			break;
		case MailboxDAOConstants.REMOVED_FROM_FOLDER:
			message.setRemovedFromFolder(resultSet.getString(index));
			break;
		default:
			break;
		}
	}

	/** A plain Date, so that it compares equal to the Date it was stored from. */
	private static Date date(final Date value) {
		return null == value ? null : new Date(value.getTime());
	}

	private static ContactDTO from(final MailMessageDTO message) {
		// Created on first use, so FROM_ADDRESS and FROM_NAME fill the same contact in either
		// column order.
		if (null == message.getFrom()) {
			message.setFrom(new ContactDTO());
		}
		return message.getFrom();
	}

	private static FolderDTO folder(final String name) {
		FolderDTO folder = new FolderDTO();
		folder.setName(name);
		return folder;
	}

	private static String folderName(final MailboxMessageDTO message) {
		return null == message.getFolder() ? null : message.getFolder().getName();
	}

	private static boolean isDraft(final MailboxMessageDTO message) {
		return MailboxDAOConstants.FOLDER_DRAFT.equals(folderName(message));
	}

	private static String flag(final boolean value) {
		return value ? TRUE : FALSE;
	}

	private static String firstRecipientName(final MailMessageDTO message) {
		// Null for a null or empty list.
		return null == message.getTo() || message.getTo().isEmpty() ? null : message.getTo().get(0).getName();
	}

	/** Messages sort by activation time when they have one, else by receipt, else by origination. */
	private static Date sortTimestamp(final MailboxMessageDTO message) {
		if (null != message.getActivationTimestamp()) {
			return message.getActivationTimestamp();
		}
		return null != message.getReceivedTimestamp() ? message.getReceivedTimestamp() : message.getOriginationTimestamp();
	}

	/** The subject without its reply and forward prefixes, in upper case, so replies sort with their original. */
	private static String sortSubject(final String subject) {
		String sortSubject = StringUtils.trimToEmpty(subject);
		// Prefixes are stripped one per pass, with a trim after each, so stacked prefixes go too;
		// a null subject still returns null and a blank one an empty string.
		while (StringUtils.startsWithIgnoreCase(sortSubject, MailboxDAOConstants.RE) || StringUtils.startsWithIgnoreCase(sortSubject, MailboxDAOConstants.FW)) {
			sortSubject = sortSubject.substring(MailboxDAOConstants.RE.length()).trim();
		}
		return null == subject ? null : sortSubject.toUpperCase();
	}

	private static boolean sameContacts(final List<ContactDTO> oldContacts, final List<ContactDTO> newContacts) {
		// newContacts must not be null; updateMailboxMessage checks this before calling.
		if (null == oldContacts || oldContacts.size() != newContacts.size()) {
			return false;
		}
		for (int index = 0; index < newContacts.size(); index++) {
			if (!Objects.equals(oldContacts.get(index).getBankmailAddress(), newContacts.get(index).getBankmailAddress())
					|| !Objects.equals(oldContacts.get(index).getName(), newContacts.get(index).getName())) {
				return false;
			}
		}
		return true;
	}

	/** The SQL order of the sort option; by sort time, newest first, when none is given. */
	private static String orderBy(final MessagesSortOrder sortOrder) {
		if (null == sortOrder || MessagesSortOrder.DATE_DESC == sortOrder) {
			return MailboxDAOSQLConstants.ORDER_BY_CLAUSE;
		}
		// The direction comes from the suffix of the enum name: SUBJECT_ASC gives " ORDER BY
		// m.SORT_SUBJECT ASC", and a name not ending in _ASC sorts descending.
		String direction = sortOrder.name().endsWith("_ASC") ? " ASC" : " DESC";
		switch (sortOrder) {
		case FROM_ASC:
		case FROM_DESC:
			return " ORDER BY m.FROM_NAME" + direction;
		case TO_ASC:
		case TO_DESC:
			return " ORDER BY m.FIRST_RECIPIENT_NAME" + direction;
		case MESSAGE_TYPE_ASC:
		case MESSAGE_TYPE_DESC:
			return " ORDER BY mm.MESSAGE_TYPE" + direction;
		case SUBJECT_ASC:
		case SUBJECT_DESC:
			return " ORDER BY m.SORT_SUBJECT" + direction;
		default:
			// Any value not listed sorts by sort time, in the direction its name gives.
			return " ORDER BY m.SORT_TIMESTAMP" + direction;
		}
	}
}
