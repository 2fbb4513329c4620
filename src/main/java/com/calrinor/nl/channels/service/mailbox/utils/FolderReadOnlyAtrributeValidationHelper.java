/*
 * Compares a stored message with an incoming version and rejects any change to a read-only
 * attribute by throwing MailboxServiceException. The draft rules in
 * ifChangedAttributeIsNotChangeableInDraft apply to every message. The folder rules in
 * ifChangedAttributeIsNotChangeableInFolder run the draft rules first and then add stricter checks
 * on sender, recipients, timestamps, subject and content. Every failing check ends in
 * callLoggerInDraft or callLoggerInFolder, which log a warning and throw with the read-only
 * attribute key, so the first difference found stops the comparison. For many fields a null in the
 * new message means "not supplied" and passes, while for recipients, activation and expiry a
 * removal counts as a change.
 */
package com.calrinor.nl.channels.service.mailbox.utils;

import com.calrinor.nl.channels.service.mailbox.implementation.MailboxServiceMessageKeys;
import com.calrinor.nl.channels.service.mailbox.interfaces.ContactDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailboxMessageDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailboxServiceException;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.messages.Message;
import com.calrinor.nl.messages.MessageKey;
import com.calrinor.nl.messages.MessageType;
import com.calrinor.nl.messages.Messages;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FolderReadOnlyAtrributeValidationHelper {

	private static final LogHelper LOGGER = new LogHelper(FolderReadOnlyAtrributeValidationHelper.class);

	private static final String	LOG_METHOD		= "ifChangedAttributeIsNotChangeableInFolder(MailboxMessageDTO, MailboxMessageDTO):void";

	private static final MessageKey messageKey = MailboxServiceMessageKeys.ERROR_READ_ONLY_ATTRIBUTE_EXCEPTION;

	private static final String message = "LOG_BSI109_0011";

	/**
	 * Draft rules run before the folder rules, so a folder message must pass both sets. A
	 * draft-level difference is reported through the draft logger.
	 */
	public static void ifChangedAttributeIsNotChangeableInFolder(MailboxMessageDTO oldMessage, MailboxMessageDTO newMessage)
			throws MailboxServiceException {

		FolderReadOnlyAtrributeValidationHelper.ifChangedAttributeIsNotChangeableInDraft(oldMessage, newMessage);

		List<ContactDTO> oldTo = oldMessage.getTo();
		List<ContactDTO> newTo = newMessage.getTo();

		checkFromInFolder(oldMessage, newMessage);

		checkToReplyAllowedAndOriginationInFolder(oldMessage, newMessage, oldTo, newTo);

		checkActivationAndExpiryInFolder(oldMessage, newMessage);

		checkExpirySubjectAndContentInFolder(oldMessage, newMessage);
	}

	/**
	 * Both sender fields are compared only when old and new hold a value. For example, an old name
	 * "A" with a new null name passes, but "A" changed to "B" throws.
	 */
	private static void checkFromInFolder(MailboxMessageDTO oldMessage, MailboxMessageDTO newMessage) throws MailboxServiceException {

		if (null != newMessage.getFrom() && null != newMessage.getFrom().getBankmailAddress() && null != oldMessage.getFrom()
				&& null != oldMessage.getFrom().getBankmailAddress()
				&& !oldMessage.getFrom().getBankmailAddress().equals(newMessage.getFrom().getBankmailAddress())) {
			callLoggerInFolder();
		}

		if (null != newMessage.getFrom() && null != newMessage.getFrom().getName() && null != oldMessage.getFrom() && null != oldMessage.getFrom().getName()
				&& !oldMessage.getFrom().getName().equals(newMessage.getFrom().getName())) {
			callLoggerInFolder();
		}

	}

	private static void checkToReplyAllowedAndOriginationInFolder(MailboxMessageDTO oldMessage, MailboxMessageDTO newMessage, List<ContactDTO> oldTo, List<ContactDTO> newTo)
			throws MailboxServiceException {

		// This rejects adding recipients where there were none, and the next check rejects
		// removing all of them.
		if (null != newTo && !newTo.isEmpty() && (null == oldTo || oldTo.isEmpty())) {
			callLoggerInFolder();
		}

		if ((null != oldTo && !oldTo.isEmpty()) && (null == newTo || newTo.isEmpty())) {
			callLoggerInFolder();
		}

		// Once this line is reached with a non-empty newTo, oldTo is also non-empty, because
		// otherwise the first check would already have thrown, so oldTo.get(0) is in range. Only
		// the first recipients' names are compared, and StringUtils.equals counts two null names
		// as equal.
		if (null != newTo && null != oldTo && !newTo.isEmpty() && !StringUtils.equals(newTo.get(0).getName(), oldTo.get(0).getName())) {
			callLoggerInFolder();
		}

		// There is no "not supplied" case for this flag: any difference between the old and new
		// values throws.
		if (newMessage.isReplyAllowed() != oldMessage.isReplyAllowed()) {
			callLoggerInFolder();
		}

		// A null origination timestamp in the new message is taken as unchanged and passes.
		if ((null != newMessage.getOriginationTimestamp()) && (!oldMessage.getOriginationTimestamp().equals(newMessage.getOriginationTimestamp()))) {
			callLoggerInFolder();
		}
	}

	private static void checkActivationAndExpiryInFolder(MailboxMessageDTO oldMessage, MailboxMessageDTO newMessage) throws MailboxServiceException {

		// For activation time, adding, removing or altering it all throw. Expiry follows the same
		// three rules, split between the check below and the checks in checkExpirySubjectAndContentInFolder.
		if (null != newMessage.getActivationTimestamp() && (null == oldMessage.getActivationTimestamp())) {
			callLoggerInFolder();
		}

		if ((null == newMessage.getActivationTimestamp()) && null != oldMessage.getActivationTimestamp()) {
			callLoggerInFolder();
		}

		if ((null != newMessage.getActivationTimestamp()) && (null != oldMessage.getActivationTimestamp())
				&& !newMessage.getActivationTimestamp().equals(oldMessage.getActivationTimestamp())) {
			callLoggerInFolder();
		}

		if (null != newMessage.getExpiryDate() && null == oldMessage.getExpiryDate()) {
			callLoggerInFolder();
		}

	}

	/**
	 * Subject and content use exact equals, so "Hi" changed to "Hi " throws, while a null new
	 * value passes as not supplied.
	 */
	private static void checkExpirySubjectAndContentInFolder(MailboxMessageDTO oldMessage, MailboxMessageDTO newMessage) throws MailboxServiceException {

		if ((null == newMessage.getExpiryDate()) && (null != oldMessage.getExpiryDate())) {
			callLoggerInFolder();
		}

		if ((null != newMessage.getExpiryDate()) && null != oldMessage.getExpiryDate() && !newMessage.getExpiryDate().equals(oldMessage.getExpiryDate())) {
			callLoggerInFolder();
		}

		if (null != newMessage.getSubject() && !oldMessage.getSubject().equals(newMessage.getSubject())) {
			callLoggerInFolder();
		}

		if (null != newMessage.getContent() && !oldMessage.getContent().equals(newMessage.getContent())) {
			callLoggerInFolder();
		}

	}

	/**
	 * These rules apply to drafts and run inside the folder validation as well. The three helper
	 * groups run in order and stop at the first difference.
	 */
	public static void ifChangedAttributeIsNotChangeableInDraft(MailboxMessageDTO oldMessage, MailboxMessageDTO newMessage) throws MailboxServiceException {

		checkIdFolderSenderAndDocumentTypeInDraft(oldMessage, newMessage);

		checkTypeAnsweredConversationAndReplyToInDraft(oldMessage, newMessage);

		checkReceivedExpiryRemovedFromAndBCInDraft(oldMessage, newMessage);
	}

	private static void checkIdFolderSenderAndDocumentTypeInDraft(MailboxMessageDTO oldMessage, MailboxMessageDTO newMessage) throws MailboxServiceException {

		// Id and folder name are compared only when both sides have a value, so adding or clearing
		// either one passes.
		if (null != oldMessage.getId() && null != newMessage.getId() && !oldMessage.getId().equals(newMessage.getId())) {
			callLoggerInDraft();
		}

		if (null != oldMessage.getFolder() && null != newMessage.getFolder() && null != oldMessage.getFolder().getName() && null != newMessage.getFolder().getName()
				&& !oldMessage.getFolder().getName().equals(newMessage.getFolder().getName())) {
			callLoggerInDraft();
		}

		// A blank new sender such as "  " counts as not supplied. A non-blank sender must equal
		// the old one, so old null with new "x" throws.
		if (null != newMessage.getSender() && StringUtils.isNotBlank(newMessage.getSender()) && !newMessage.getSender().equals(oldMessage.getSender())) {
			callLoggerInDraft();
		}

		// A non-null new document type must match the old one, and an old null counts as a
		// mismatch.
		if (null != newMessage.getDocumentType() && !newMessage.getDocumentType().equals(oldMessage.getDocumentType())) {
			callLoggerInDraft();
		}
	}

	private static void checkTypeAnsweredConversationAndReplyToInDraft(MailboxMessageDTO oldMessage, MailboxMessageDTO newMessage) throws MailboxServiceException {

		// A new message type of 0 or below counts as not supplied. For example, new 0 with old 3
		// passes, and new 2 with old 3 throws.
		if (newMessage.getMessageType() > 0 && oldMessage.getMessageType() != newMessage.getMessageType()) {
			callLoggerInDraft();
		}

		if (oldMessage.isAnswered() != newMessage.isAnswered()) {
			callLoggerInDraft();
		}

		if (null != newMessage.getConversationId() && !newMessage.getConversationId().equals(oldMessage.getConversationId())) {
			callLoggerInDraft();
		}

		// A missing old reply reference is turned into a null id before comparing. So with no old
		// reference, any new id such as "m1" gives "m1".equals(null), which is false, and the
		// check throws.
		if (null != newMessage.getInReplyTo() && null != newMessage.getInReplyTo().getId()
				&& !newMessage.getInReplyTo().getId().equals(null == oldMessage.getInReplyTo() ? null : oldMessage.getInReplyTo().getId())) {
			callLoggerInDraft();
		}
	}

	private static void checkReceivedExpiryRemovedFromAndBCInDraft(MailboxMessageDTO oldMessage, MailboxMessageDTO newMessage) throws MailboxServiceException {

		// At draft level these three fields throw only when both sides are present and differ, so
		// adding or removing a value passes here.
		if (null != newMessage.getReceivedTimestamp() && null != oldMessage.getReceivedTimestamp()
				&& !oldMessage.getReceivedTimestamp().equals(newMessage.getReceivedTimestamp())) {
			callLoggerInDraft();
		}

		if (null != newMessage.getExpiryDate() && null != oldMessage.getExpiryDate() && !oldMessage.getExpiryDate().equals(newMessage.getExpiryDate())) {
			callLoggerInDraft();
		}

		if (null != newMessage.getRemovedFromFolder() && null != oldMessage.getRemovedFromFolder()
				&& !oldMessage.getRemovedFromFolder().equals(newMessage.getRemovedFromFolder())) {
			callLoggerInDraft();
		}

		// A non-null new BC number must equal the old one, and an old null counts as a mismatch.
		if (null != newMessage.getConcerningCustomerBCNumber() && !newMessage.getConcerningCustomerBCNumber().equals(oldMessage.getConcerningCustomerBCNumber())) {
			callLoggerInDraft();
		}
	}

	/**
	 * This method always throws. It differs from callLoggerInFolder only in the method label
	 * written to the warning log, and both carry the same message key and warning code.
	 */
	private static void callLoggerInDraft() throws MailboxServiceException {

		final String logMethod = "ifChangedAttributeIsNotChangeableInDraft(MailboxMessageDTO, MailboxMessageDTO):void";

		Messages msgs = new Messages();
		msgs.addMessage(new Message(MailboxServiceMessageKeys.ERROR_READ_ONLY_ATTRIBUTE_EXCEPTION), MessageType.getError());

		if (LOGGER.getLogger().isWarnEnabled()) {
			LOGGER.warn(logMethod, "LOG_BSI109_0011");
		}

		throw new MailboxServiceException(msgs);
	}

	private static void callLoggerInFolder() throws MailboxServiceException {

		final String logMethod = "ifChangedAttributeIsNotChangeableInFolder(MailboxMessageDTO, MailboxMessageDTO):void";

		Messages msgs = new Messages();
		msgs.addMessage(new Message(MailboxServiceMessageKeys.ERROR_READ_ONLY_ATTRIBUTE_EXCEPTION), MessageType.getError());

		if (LOGGER.getLogger().isWarnEnabled()) {
			LOGGER.warn(logMethod, "LOG_BSI109_0011");
		}

		throw new MailboxServiceException(msgs);
	}

}
