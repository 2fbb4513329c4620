/*
 * Checks that a new mailbox message carries every required attribute before it is accepted. The
 * checks cover the sender's name and bank mail address, the first recipient's name, the
 * origination timestamp, the subject and the content. Each check that finds a null calls
 * callLogger, which logs a warning and throws MailboxServiceException, so the first missing
 * attribute stops validation.
 */
package com.calrinor.nl.channels.service.mailbox.utils;

import com.calrinor.nl.channels.service.mailbox.implementation.MailboxServiceMessageKeys;
import com.calrinor.nl.channels.service.mailbox.interfaces.ContactDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailboxMessageDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailboxServiceException;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.messages.Message;
import com.calrinor.nl.messages.MessageType;
import com.calrinor.nl.messages.Messages;

import java.util.List;

public class FolderMissingAtrributeValidationHelper {

	private static final LogHelper LOGGER = new LogHelper(FolderMissingAtrributeValidationHelper.class);

	FolderMissingAtrributeValidationHelper() {
	}

	/**
	 * The checks run in a fixed order and the first failure throws, so later fields are not
	 * examined. Only null fails here: an empty subject or content string passes.
	 */
	public static void ifChangedAttributeRequiredIsNull(MailboxMessageDTO newMessage) throws MailboxServiceException {

		/*
		 * From->Name, From->BankMailAddress, To->Name, Origination Timestamp, Subject,
		 * Content; if null; event MailboxServiceException
		 */

		if (null == newMessage.getFrom() || null == newMessage.getFrom().getName() || null == newMessage.getFrom().getBankmailAddress()) {
			callLogger();
		}

		List<ContactDTO> newTo = newMessage.getTo();

		// The isEmpty test must come before get(0), or an empty list would throw
		// IndexOutOfBoundsException instead of the service exception. Only the first recipient is
		// checked: a list of a contact with a null name followed by one named "x" still throws.
		if (null == newTo || newTo.isEmpty() || null == newTo.get(0).getName()) {
			callLogger();
		}

		if (null == newMessage.getOriginationTimestamp()) {
			callLogger();
		}

		if (null == newMessage.getSubject()) {
			callLogger();
		}

		if (null == newMessage.getContent()) {
			callLogger();
		}

	}

	/**
	 * This method never returns normally. It always throws an exception holding one error message
	 * with the missing-attribute key, and the warning is written only when warn logging is
	 * enabled.
	 */
	private static void callLogger() throws MailboxServiceException {

		final String logMethod = "ifChangedAttributeRequiredIsNullInDraft(MailboxMessageDTO):void";

		Messages msgs = new Messages();
		msgs.addMessage(new Message(MailboxServiceMessageKeys.ERROR_MISSING_ATTRIBUTE_EXCEPTION), MessageType.getError());

		if (LOGGER.getLogger().isWarnEnabled()) {
			LOGGER.warn(logMethod, "LOG_BSI109_0012");
		}

		throw new MailboxServiceException(msgs);
	}

}
