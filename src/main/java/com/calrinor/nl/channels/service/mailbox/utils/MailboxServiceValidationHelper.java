package com.calrinor.nl.channels.service.mailbox.utils;

import com.calrinor.nl.channels.service.mailbox.dao.MailboxDAOConstants;
import com.calrinor.nl.channels.service.mailbox.dao.MailboxDAOMessageKeys;
import com.calrinor.nl.channels.service.mailbox.implementation.MailboxServiceMessageKeys;
import com.calrinor.nl.channels.service.mailbox.interfaces.ContactDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailboxMessageDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailboxServiceException;
import com.calrinor.nl.configurationservice.ConfigurationService;
import com.calrinor.nl.configurationservice.TechnicalConfigurationServiceFactory;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.messages.Message;
import com.calrinor.nl.messages.MessageKey;
import com.calrinor.nl.messages.MessageType;
import com.calrinor.nl.messages.Messages;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Static input checks for the mailbox service. Each check returns normally when the input passes
 * and throws MailboxServiceException with one error message when it does not. The one exception is
 * ifChangedAttributeOtherThanIsSeen, which reports through its return value.
 */
public final class MailboxServiceValidationHelper {
    private static final LogHelper LOGGER = new LogHelper(MailboxServiceValidationHelper.class);

    private static final int MIN_PAGE_NUMBER = 0;
    private static final int MIN_PAGE_SIZE = 0;

    /**
     * This field must stay declared above messageTypeMap. Static fields are initialised in textual
     * order, and getMessageTypes reads this one. If the order were swapped, the call would meet a
     * null service, the catch block would swallow the failure, and the map would stay empty, so
     * every validateMessageType call would throw.
     */
    private static ConfigurationService technicalConfigurationService = TechnicalConfigurationServiceFactory.createInstanceForService("CYV_MailboxService", MailboxServiceValidationHelper.class.getName());
    private static Map<Integer, String> messageTypeMap = getMessageTypes();
    private static String inputValidationForMessage = "inputValidationForMessageIdIsEmpty(value)";

    MailboxServiceValidationHelper() {

    }

    /**
     * This method is used to check for mailboxName is empty
     *
     * @param value-contains the value of mailboxName
     * @throws MailboxServiceException throws exception if value is null or empty
     */
    public static void inputValidationForMailboxNameIsEmpty(final String value) throws MailboxServiceException {
        final String LOG_METHOD = "inputValidationForMailboxNameIsEmpty(value)";
        final Object[] params = {value};
        // trim() makes a value of only spaces, such as "   ", count as not provided.
        if (value == null || value.trim().length() == 0) {
            MessageKey messageKey = MailboxServiceMessageKeys.ERROR_MAILBOX_NAME_NOT_PROVIDED;
            String logMessage = "LOG_BSI109_0002";
            callLogger(LOG_METHOD, messageKey, logMessage, params);
        }
    }

    /**
     * This method is used to check for folderName is empty
     *
     * @param value-contains the value of folderName
     * @throws MailboxServiceException throws exception if value is null or empty
     */
    public static void inputValidationForFolderNameIsEmpty(final String value) throws MailboxServiceException {
        final String LOG_METHOD = "inputValidationForFolderNameIsEmpty(value)";
        final Object[] params = {value};
        if (value == null || value.trim().length() == 0) {
            MessageKey messageKey = MailboxServiceMessageKeys.ERROR_FOLDER_NAME_NOT_PROVIDED;
            String logMessage = "LOG_BSI109_0003";
            callLogger(LOG_METHOD, messageKey, logMessage, params);
        }

    }

    /**
     * This method is used to check for messageId is empty
     *
     * @param value-containing the value of messageId
     * @throws MailboxServiceException throws exception if value is null or empty
     */
    public static void inputValidationForMessageIdIsEmpty(final String value) throws MailboxServiceException {
        final String LOG_METHOD = inputValidationForMessage;
        final Object[] params = {value};
        if (value == null || value.trim().length() == 0) {
            MessageKey messageKey = MailboxServiceMessageKeys.ERROR_MESSAGE_ID_NOT_PROVIDED;
            String logMessage = "LOG_BSI109_0004";
            callLogger(LOG_METHOD, messageKey, logMessage, params);
        }
    }

    /**
     * This method is used to validate the PageNumber and PageSize
     *
     * @param pageNumber-contains the value of PageNumber
     * @param pageSize-contains the value of PageSize
     * @throws MailboxServiceException throws exception if value is not proper
     */
    public static void inputValidationForPageNumber(final int pageNumber, final int pageSize) throws MailboxServiceException {
        final String LOG_METHOD = "inputValidationForPageNumber(int,int)";
        final Object[] params = {pageNumber, pageSize};

        // Page number 0 is accepted with any page size. A page number above 0 also needs a page
        // size above 0. For example, (0, 0) passes, (2, 0) fails with the page-size error, and
        // (-1, 10) fails with the page-number error.
        if (pageNumber < MIN_PAGE_NUMBER) {
            MessageKey messageKey = MailboxServiceMessageKeys.ERROR_INVALID_PAGE_NO;
            String logMessage = "LOG_BSI109_0006";
            callLogger(LOG_METHOD, messageKey, logMessage, params);
        } else if (pageNumber > MIN_PAGE_NUMBER && pageSize <= MIN_PAGE_SIZE) {
            MessageKey messageKey = MailboxServiceMessageKeys.ERROR_INVALID_PAGE_SIZE_FOR_PAGE_NO;
            String logMessage = "LOG_BSI109_0010";
            callLogger(LOG_METHOD, messageKey, logMessage, params);
        }
    }

    /**
     * This method is used to validate the PageSize
     *
     * @param pageSize-contains the value of PageSize
     * @throws MailboxServiceException throws exception if value is not proper
     */
    public static void inputValidationForPageSize(final int pageSize) throws MailboxServiceException {
        final String LOG_METHOD = "inputValidationForPageSize(int)";
        final Object[] params = {pageSize};
        MessageKey messageKey = MailboxServiceMessageKeys.ERROR_INVALID_PAGE_SIZE;
        String logMessage = "LOG_BSI109_0007";
        // A page size of 0 is accepted here; only negative sizes fail.
        if (pageSize < MIN_PAGE_SIZE) {
            callLogger(LOG_METHOD, messageKey, logMessage, params);
        }
    }

    /**
     * This method is used to check for MailboxMessage is empty
     *
     * @param message-containing the value of MailboxMessage
     * @throws MailboxServiceException throws exception if value is null
     */
    public static void inputValidationForMailboxMessageIsEmpty(final MailboxMessageDTO message) throws MailboxServiceException {
        final String LOG_METHOD = inputValidationForMessage;
        final Object[] params = {message};
        MessageKey messageKey = MailboxServiceMessageKeys.ERROR_MAILBOX_MESSAGE_NOT_PROVIDED;
        String logMessage = "LOG_BSI109_0009";

        if (null == message) {
            callLogger(LOG_METHOD, messageKey, logMessage, params);
        }
    }

    /**
     * This method is used to check for ConversationId is empty
     *
     * @param value-contains the value of ConversationId
     * @throws MailboxServiceException throws exception if value is null or empty
     */
    public static void inputValidationForConversationIdIsEmpty(final String value) throws MailboxServiceException {
        final String LOG_METHOD = inputValidationForMessage;
        final Object[] params = {value};
        MessageKey messageKey = MailboxServiceMessageKeys.ERROR_CONVERSATION_ID_NOT_PROVIDED;
        String logMessage = "LOG_BSI109_0005";

        if (value == null || value.trim().length() == 0) {
            callLogger(LOG_METHOD, messageKey, logMessage, params);
        }
    }

    /**
     * This method is used to perform validation check between two Folders
     *
     * @param oldMessage-containing the value of MailboxMessage
     * @param newMessage-containing the value of MailboxMessage
     * @throws MailboxServiceException throws exception if the folder name has changed
     */
    public static void validateIfFolderIsUpdated(final MailboxMessageDTO oldMessage, final MailboxMessageDTO newMessage) throws MailboxServiceException {
        final String LOG_METHOD = "validateIfFolderIsUpdated(MailboxMessageDTO,MailboxMessageDTO)";
        final Object[] params = {oldMessage, newMessage};
        MessageKey messageKey = MailboxServiceMessageKeys.ERROR_READ_ONLY_ATTRIBUTE_EXCEPTION;
        String logMessage = "LOG_BSI109_0011";
        // A null folder on either side counts as unchanged. Names are compared without case, so
        // "Inbox" and "INBOX" are equal. Both messages must be non-null, and a non-null folder
        // must have a non-null name.
        if (null != oldMessage.getFolder() && null != newMessage.getFolder()
                &&
                !oldMessage.getFolder().getName().equalsIgnoreCase(newMessage.getFolder().getName())) {
            if (LOGGER.getLogger().isWarnEnabled()) {
                LOGGER.warn(LOG_METHOD, "Folder is changed");
            }
            callLogger(LOG_METHOD, messageKey, logMessage, params);
        }
    }

    /**
     * This method is used to perform validation check between two message ids
     *
     * @param oldMessage-contains the value of MailboxMessage
     * @param newMessage-contains the value of MailboxMessage
     * @throws MailboxServiceException throws exception if the message id has changed
     */
    public static void validateIfMessageIdIsUpdated(final MailboxMessageDTO oldMessage, final MailboxMessageDTO newMessage) throws MailboxServiceException {
        final String LOG_METHOD = "validateIfFolderIsUpdated(MailboxMessageDTO,MailboxMessageDTO)";
        final Object[] params = {oldMessage, newMessage};
        // Both messages and both ids must be non-null. Ids that differ only in case count as the
        // same.
        if (!oldMessage.getId().equalsIgnoreCase(newMessage.getId())) {
            MessageKey messageKey = MailboxServiceMessageKeys.ERROR_INVALID_ATTRIBUTE_EXCEPTION;
            String logMessage = "LOG_BSI109_0016";

            if (!oldMessage.getId().equalsIgnoreCase(newMessage.getId())) {
                callLogger(LOG_METHOD, messageKey, logMessage, params);
            }
        }
    }

    /**
     * This method is used to validate attributes of oldMessage and newMessage is not same which are not allowed to be changed
     *
     * @param oldMessage-contains the value of MailboxMessage
     * @param newMessage-contains the value of MailboxMessage
     * @return true if an attribute other than isSeen has changed
     */
    public static boolean ifChangedAttributeOtherThanIsSeen(final MailboxMessageDTO oldMessage, final MailboxMessageDTO newMessage) {
        // Only the first differing attribute found in this else-if chain matters, and the method
        // returns true. An attribute that is null on either side is skipped and never counts as a
        // change.
        boolean isChanged = false;
        final List<ContactDTO> newTo = newMessage.getTo();
        final List<ContactDTO> oldTo = oldMessage.getTo();

        if (null != oldMessage.getFolder() && null != newMessage.getFolder()
                &&
                !oldMessage.getFolder().getName().equalsIgnoreCase(newMessage.getFolder().getName())) {

            isChanged = true;
        } else if (oldMessage.isAnswered() != newMessage.isAnswered()) {

            isChanged = true;
        } else if (null != oldMessage.getReceivedTimestamp() && null != newMessage.getReceivedTimestamp()
                && !newMessage.getReceivedTimestamp().equals(oldMessage.getReceivedTimestamp())) {

            isChanged = true;
        } else if (null != oldMessage.getExpiryDate() && null != newMessage.getExpiryDate() && !newMessage.getExpiryDate().equals(oldMessage.getExpiryDate())) {

            isChanged = true;
        } else if (null != oldMessage.getRemovedFromFolder() && null != newMessage.getRemovedFromFolder()
                && !newMessage.getRemovedFromFolder().equalsIgnoreCase(oldMessage.getRemovedFromFolder())) {

            isChanged = true;
        } else if (null != oldMessage.getSender() && null != newMessage.getSender() && !newMessage.getSender().equalsIgnoreCase(oldMessage.getSender())) {

            isChanged = true;
        } else if (null != oldMessage.getFrom() && null != newMessage.getFrom() && null != newMessage.getFrom().getBankmailAddress() && null != oldMessage.getFrom().getBankmailAddress() &&
                !oldMessage.getFrom().getBankmailAddress().equals(newMessage.getFrom().getBankmailAddress())) {

            isChanged = true;
        } else if (null != oldMessage.getFrom() && null != newMessage.getFrom() && null != newMessage.getFrom().getName() && null != oldMessage.getFrom().getName()
                && !oldMessage.getFrom().getName().equals(newMessage.getFrom().getName())) {
            isChanged = true;
        } else if (null != newTo && null != oldTo && !newTo.isEmpty() && !oldTo.isEmpty()) {
            if (newTo.size() != oldTo.size()) {
                isChanged = true;
            } else if (null != newTo.get(0).getName() && null != oldTo.get(0).getName() && !newTo.get(0).getName().equals(oldTo.get(0).getName())) {

                isChanged = true;
            }
        } else if (null != oldMessage.getConcerningCustomerBCNumber() && null != newMessage.getConcerningCustomerBCNumber() &&
                !newMessage.getConcerningCustomerBCNumber().equalsIgnoreCase(oldMessage.getConcerningCustomerBCNumber())) {
            isChanged = true;
        } else if (newMessage.getMessageType() > 0 && oldMessage.getMessageType() > 0 && (newMessage.getMessageType() != oldMessage.getMessageType())) {
            isChanged = true;
        } else if (null != oldMessage.getDocumentType() && null != newMessage.getDocumentType() && !newMessage.getDocumentType().equalsIgnoreCase(oldMessage.getDocumentType())) {
            isChanged = true;
        } else if (oldMessage.isReplyAllowed() != newMessage.isReplyAllowed()) {
            isChanged = true;
        } else if (null != oldMessage.getInReplyTo() && null != newMessage.getInReplyTo()
                && null != oldMessage.getInReplyTo().getId() && null != newMessage.getInReplyTo().getId()
                && !newMessage.getInReplyTo().getId().equalsIgnoreCase(oldMessage.getInReplyTo().getId())) {
            isChanged = true;
        } else if (null != oldMessage.getConversationId() && null != newMessage.getConversationId() && !newMessage.getConversationId().equalsIgnoreCase(oldMessage.getConversationId())) {
            isChanged = true;
        } else if (null != oldMessage.getOriginationTimestamp() && null != newMessage.getOriginationTimestamp() &&
                !newMessage.getOriginationTimestamp().equals(oldMessage.getOriginationTimestamp())) {
            isChanged = true;
        } else if (null != oldMessage.getActivationTimestamp() && null != newMessage.getActivationTimestamp() &&
                !newMessage.getActivationTimestamp().equals(oldMessage.getActivationTimestamp())) {
            isChanged = true;
        } else if (null != oldMessage.getSubject() && null != newMessage.getSubject() &&
                !newMessage.getSubject().equalsIgnoreCase(oldMessage.getSubject())) {
            isChanged = true;
        } else if (null != oldMessage.getContent() && null != newMessage.getContent() &&
                !newMessage.getContent().equalsIgnoreCase(oldMessage.getContent())) {
            isChanged = true;
        }
        return isChanged;
    }


    /**
     * This method is used to validate StringAttributes
     *
     * @param mailboxName-contains the value of mailboxName
     * @param messageDTO-containing the value of MailboxMessage
     * @throws MailboxServiceException throws exception if an attribute is too long
     */
    public static void validationCheckForStringAttributeLength(final String mailboxName,
                                                               final MailboxMessageDTO messageDTO) throws MailboxServiceException {
        // A null message passes, and in that case mailboxName is not checked either.
        if (null != messageDTO) {
            callConditionalValidationCheckForStringAttributeLength(mailboxName, messageDTO);
            callInnerValidationCheckForStringAttributeLength(messageDTO);
        }
    }

    /**
     * This method is used to validate StringAttributes
     *
     * @param mailboxName-contains the value of mailboxName
     * @param messageDTO-containing the value of MailboxMessage
     * @throws MailboxServiceException throws exception if an attribute is too long
     */
    private static void callConditionalValidationCheckForStringAttributeLength(final String mailboxName,
                                                                               final MailboxMessageDTO messageDTO)
            throws MailboxServiceException {
        final String LOG_METHOD = "validationCheckForStringAttributeLength(String,MailboxMessageDTO):void";
        MessageKey messageKey = MailboxServiceMessageKeys.ERROR_INVALID_ATTRIBUTE_LENGTH_EXCEPTION;
        String logMessage = "LOG_BSI109_0008";

        //mailboxName
        if (null != mailboxName && mailboxName.length() > MailboxDAOConstants.SIZE_MAILBOX_NAME) {

            callLogger(LOG_METHOD, messageKey, logMessage, new Object[]{mailboxName});
        }
        //Folder Name
        if (null != messageDTO.getFolder() && null != messageDTO.getFolder().getName()
                && messageDTO.getFolder().getName().length() > MailboxDAOConstants.SIZE_FOLDER_NAME) {
            callLogger(LOG_METHOD, messageKey, logMessage, new Object[]{messageDTO.getFolder().getName()});
        }
        //RemovedFromFolder
        if (null != messageDTO.getRemovedFromFolder() && messageDTO.getRemovedFromFolder().length() > MailboxDAOConstants.SIZE_REMOVED_FROM_FOLDER) {
            callLogger(LOG_METHOD, messageKey, logMessage, new Object[]{messageDTO.getRemovedFromFolder()});
        }
        //From
        if (null != messageDTO.getFrom() && null != messageDTO.getFrom().getBankmailAddress() && messageDTO.getFrom().getBankmailAddress().length() > MailboxDAOConstants.SIZE_FROM_ADDRESS) {
            callLogger(LOG_METHOD, messageKey, logMessage, new Object[]{messageDTO.getFrom().getBankmailAddress()});
        }
        if (null != messageDTO.getFrom() && null != messageDTO.getFrom().getName()
                && messageDTO.getFrom().getName().length() > MailboxDAOConstants.SIZE_FROM_NAME) {
            callLogger(LOG_METHOD, messageKey, logMessage, new Object[]{messageDTO.getFrom().getName()});
        }

        //Subject
        if (null != messageDTO.getSubject() && messageDTO.getSubject().length() > MailboxDAOConstants.SIZE_SUBJECT) {
            callLogger(LOG_METHOD, messageKey, logMessage, new Object[]{messageDTO.getSubject()});
        }
    }

    /**
     * This method is used to validate StringAttributes
     *
     * @param messageDTO-containing the value of MailboxMessage
     * @throws MailboxServiceException throws exception if an attribute is too long
     */
    private static void callInnerValidationCheckForStringAttributeLength(final MailboxMessageDTO messageDTO)
            throws MailboxServiceException {
        final String LOG_METHOD = "validationCheckForStringAttributeLength(String,MailboxMessageDTO):void";
        MessageKey messageKey = MailboxServiceMessageKeys.ERROR_INVALID_ATTRIBUTE_LENGTH_EXCEPTION;
        String logMessage = "LOG_BSI109_0008";

        //To
        if (null != messageDTO.getTo()) {
            final List<ContactDTO> to = messageDTO.getTo();
            for (final ContactDTO contact : to) {
                if (null != contact.getBankmailAddress() && contact.getBankmailAddress().length() > 14) {
                    callLogger(LOG_METHOD, messageKey, logMessage, new Object[]{contact.getBankmailAddress()});
                }
            }
            for (final ContactDTO contact : to) {
                if (null != contact.getName() && contact.getName().length() > 128) {
                    callLogger(LOG_METHOD, messageKey, logMessage, new Object[]{contact.getName()});
                }
            }
        }
    }

    /**
     * This method is used to validate that attributes not allowed in a draft are not set
     *
     * @param messageDTO-containing the value of MailboxMessage
     * @throws MailboxServiceException throws exception if such an attribute is set
     */
    public static void ifAttributesNotAllowedInDraftAreNotNull(final MailboxMessageDTO messageDTO) throws MailboxServiceException {
        final String LOG_METHOD = "ifAttributesNotAllowedInDraftAreNotNull(message):void";
        MessageKey messageKey = MailboxServiceMessageKeys.ERROR_INVALID_ATTRIBUTE_IN_DRAFT_MESSAGE;
        final String logMessage = "LOG_BSI109_0016";

        // A null message passes without error.
        if (null != messageDTO) {

            if (null != messageDTO.getSender()) {

                callLogger(LOG_METHOD, messageKey, logMessage, null);
            }

            if (null != messageDTO.getReceivedTimestamp()) {

                callLogger(LOG_METHOD, messageKey, logMessage, null);
            }

            if (null != messageDTO.getExpiryDate()) {

                callLogger(LOG_METHOD, messageKey, logMessage, null);
            }

            // An empty removedFromFolder is allowed. The other three fields fail on any non-null
            // value, even an empty string.
            if (StringUtils.isNotEmpty(messageDTO.getRemovedFromFolder())) {

                callLogger(LOG_METHOD, messageKey, logMessage, null);
            }
        }
    }

    /**
     * This method is used to check if required Attributes are missing
     *
     * @param messageDTO-containing the value of MailboxMessage
     * @throws MailboxServiceException throws exception if a required attribute is missing
     */
    public static void ifRequiredAttributesAreMissingInDraft(final MailboxMessageDTO messageDTO) throws MailboxServiceException {
        final String LOG_METHOD = "checkForMandatoryAttributesInDraft(message):void";
        MessageKey messageKey = MailboxServiceMessageKeys.ERROR_MISSING_ATTRIBUTE_EXCEPTION;
        final String logMessage = "LOG_BSI109_0012";

        if (null != messageDTO) {

            // getFrom() is tested for null before its fields are read. The || short-circuit keeps
            // that order safe.
            if ((null == messageDTO.getId()) || (null == messageDTO.getFrom()) || (null == messageDTO.getFrom().getName()) || (null == messageDTO.getFrom().getBankmailAddress())) {

                callLogger(LOG_METHOD, messageKey, logMessage, null);
            }

            if ((null == messageDTO.getFolder()) || (null == messageDTO.getFolder().getName())) {

                callLogger(LOG_METHOD, messageKey, logMessage, null);
            }

            callLoggerForMessageDTO(messageDTO);

        }
    }

    /**
     * Checks the remaining mandatory draft attributes (recipients, type, conversation, timestamps, content).
     *
     * @param messageDTO - containing the value of MailboxMessage
     */
    private static void callLoggerForMessageDTO(final MailboxMessageDTO messageDTO) throws MailboxServiceException {
        final String LOG_METHOD = "checkForMandatoryAttributesInDraft(message):void";
        MessageKey messageKey = MailboxServiceMessageKeys.ERROR_MISSING_ATTRIBUTE_EXCEPTION;
        final String logMessage = "LOG_BSI109_0012";

        //To object Contact is present with information about the recipient of the message.
        final List<ContactDTO> newTo = messageDTO.getTo();
        // Only the first recipient's name is required. Later recipients may have no name.
        if (null == newTo || newTo.isEmpty() || null == newTo.get(0).getName()) {

            callLogger(LOG_METHOD, messageKey, logMessage, null);
        }

        // A message type of 0 or below counts as missing.
        if (messageDTO.getMessageType() <= 0 || null == messageDTO.getConversationId() || null == messageDTO.getOriginationTimestamp()) {

            callLogger(LOG_METHOD, messageKey, logMessage, null);
        }

        // These are null checks only, so empty strings pass.
        if (null == messageDTO.getSubject() || null == messageDTO.getContent() || null == messageDTO.getConcerningCustomerBCNumber()) {

            callLogger(LOG_METHOD, messageKey, logMessage, null);
        }
    }

    /**
     * Validates null value.
     *
     * @param fieldValue - The fieldValue data to be validate with null value
     * @param fieldName  - This is the field name passed by caller.
     * @throws MailboxServiceException if the given value is null
     */
    public static void validateNullValue(Object fieldValue, String fieldName) throws MailboxServiceException {
        String LOG_METHOD = "validateNullValue(String, String) : boolean";
        if (fieldValue == null) {
            Messages msgs = new Messages();
            // Unlike callLogger, this puts the field name into the error message as a parameter.
            msgs.addMessage(new Message(MailboxServiceMessageKeys.ERROR_MISSING_ATTRIBUTE_EXCEPTION, new Object[]{fieldName}), MessageType.getError());
            if (LOGGER.getLogger().isErrorEnabled()) {
                LOGGER.error(LOG_METHOD, "LOG_BSI109_0012", new String[]{fieldName});
            }
            throw new MailboxServiceException(msgs);
        }
    }

    /**
     * Validates length of value.
     *
     * @param fieldValue     - This is the field value passed by caller.
     * @param fieldName      - This is the field name passed by caller.
     * @param expectedLength - The maximum allowed length of the value
     * @param isNullAllowed  - Whether a null value is allowed.
     * @throws MailboxServiceException if the value is null while not allowed, or too long
     */
    public static void validateValueLengthAndNull(String fieldValue, String fieldName, int expectedLength, boolean isNullAllowed)
            throws MailboxServiceException {
        String LOG_METHOD = "validateValueLengthAndNull(String, int, boolean) : boolean";
        if (!isNullAllowed) {
            validateNullValue(fieldValue, fieldName);
        }
        if (fieldValue != null && fieldValue.length() > expectedLength) {
            Messages msgs = new Messages();
            msgs.addMessage(new Message(MailboxServiceMessageKeys.ERROR_COLUMN_LENGTH_EXCEED, new Object[]{fieldName}), MessageType.getError());
            if (LOGGER.getLogger().isErrorEnabled()) {
                LOGGER.error(LOG_METHOD, "LOG_BSI109_0008", new String[]{fieldName});
            }
            throw new MailboxServiceException(msgs);
        }
    }

    /**
     * @return Map<Integer, String>
     */
    private static Map<Integer, String> getMessageTypes() {
        final String LOG_METHOD = "getMessageTypes():Map<Integer, String>";

        Map<Integer, String> messageTypes = new HashMap<>();
        String[] keyValueArray = null;
        try {
            // The value is a '|'-separated list of number=name pairs. For example,
            // "1=Conversation|2=Commercial" becomes {1=Conversation, 2=Commercial}. A repeated
            // number keeps the name given last.
            final String messageTypeString = technicalConfigurationService.getString("bankmailMessageTypes", "1=Conversation|2=Commercial|3=Service|4=Transaction|5=Finbox|6=Alert");
            final StringTokenizer tokenizerKeyPair = new StringTokenizer(messageTypeString, "|");
            String token = null;
            // A bad pair ends parsing, but the pairs before it stay in the map. A non-numeric key
            // raises NumberFormatException. A pair with no name, such as "7=", splits into one
            // element and fails on index 1. The map is returned half filled and is never null.
            while (tokenizerKeyPair.hasMoreTokens()) {
                token = tokenizerKeyPair.nextToken();
                keyValueArray = token.split("=");
                messageTypes.put(Integer.valueOf(keyValueArray[0]), keyValueArray[1]);
            }
        } catch (Exception e) {
            if (LOGGER.getLogger().isErrorEnabled()) {
                LOGGER.error(LOG_METHOD, "LOG_BSI109_0001", e, new Object[]{e.getMessage()});
            }

        } finally {
            if (LOGGER.getLogger().isDebugEnabled()) {
                final String debugMessage = "Message Type Map created .... " + messageTypes;
                LOGGER.getLogger().debug(debugMessage);
                LOGGER.getLogger().debug(LOG_METHOD);
            }
        }
        return messageTypes;
    }

    /**
     * Validates message type.
     *
     * @param messageType - The messageType data to be validate.
     * @throws MailboxServiceException if the message type is not configured
     */
    public static void validateMessageType(final Integer messageType) throws MailboxServiceException {
        final String LOG_METHOD = "validateMessageType(Integer) : boolean";
        // A null messageType finds no entry in the HashMap, so it is rejected like any number that
        // is not configured.
        if (messageTypeMap == null || messageTypeMap.get(messageType) == null) {
            if (LOGGER.getLogger().isErrorEnabled()) {
                LOGGER.error(LOG_METHOD, "LOG_DAO109_0001", new Integer[]{messageType});
            }
            final Messages msgs = new Messages();
            msgs.addMessage(new Message(MailboxDAOMessageKeys.INVALID_MESSAGE_TYPE), MessageType.getError());
            throw new MailboxServiceException(msgs);
        }
    }

    /**
     * Validates that the recipient list is not empty and, if requested, each recipient's name and address.
     *
     * @throws MailboxServiceException if the list is null or empty, or an item is invalid
     */
    public static void validateToList(final List<ContactDTO> toList, boolean validateEachItem) throws MailboxServiceException {
        String LOG_METHOD = "validateToList(List<ContactDTO>, boolean) : boolean";
        if (toList == null || toList.isEmpty()) {
            Messages msgs = new Messages();
            msgs.addMessage(new Message(MailboxServiceMessageKeys.ERROR_MISSING_ATTRIBUTE_EXCEPTION), MessageType.getError());
            if (LOGGER.getLogger().isErrorEnabled()) {
                LOGGER.error(LOG_METHOD, "LOG_BSI109_0012");
            }
            throw new MailboxServiceException(msgs);
        } else if (validateEachItem) {
            // Contacts are checked in list order. Name is checked before address, and the first
            // failure ends the loop.
            for (ContactDTO contactDTO : toList) {
                validateValueLengthAndNull(contactDTO.getName(), "NAME", 128, false);
                validateValueLengthAndNull(contactDTO.getBankmailAddress(), "ADDRESS", 14, false);
            }
        }
    }

    /**
     * Always throws, so each validator stops at its first failed rule. Only the message key goes
     * into the exception; the field values are written to the warn log only, and may be null.
     */
    private static void callLogger(final String logMethod, final MessageKey messageKey,
                                   final String message, final Object[] fieldName) throws MailboxServiceException {
        Messages msgs = new Messages();
        msgs.addMessage(new Message(messageKey), MessageType.getError());
        if (LOGGER.getLogger().isWarnEnabled()) {
            LOGGER.warn(logMethod, message, fieldName);
        }
        throw new MailboxServiceException(msgs);
    }
}
