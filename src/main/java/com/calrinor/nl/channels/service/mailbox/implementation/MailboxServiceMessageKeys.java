package com.calrinor.nl.channels.service.mailbox.implementation;

import com.calrinor.nl.messages.MessageKey;

/**
 * Class holding all message keys cause of the Mailbox service to be used for logging
 * when wrapping an exception and when a problem occurs.
 */
public class MailboxServiceMessageKeys {

    /**
     * No folder name was provided in the request.
     */
    public static final MessageKey ERROR_FOLDER_NAME_NOT_PROVIDED = new MessageKey("MESSAGE_BSI109_0001");

    /**
     * No message ID was provided in the request.
     */
    public static final MessageKey ERROR_MESSAGE_ID_NOT_PROVIDED = new MessageKey("MESSAGE_BSI109_0002");

    /**
     * No conversation ID was provided in the request.
     */
    public static final MessageKey ERROR_CONVERSATION_ID_NOT_PROVIDED = new MessageKey("MESSAGE_BSI109_0003");

    /**
     * Invalid page number provided (e.g. -1)
     */
    public static final MessageKey ERROR_INVALID_PAGE_NO = new MessageKey("MESSAGE_BSI109_0004");

    /**
     * Invalid page size provided (e.g. -10)
     */
    public static final MessageKey ERROR_INVALID_PAGE_SIZE = new MessageKey("MESSAGE_BSI109_0005");
    
    /**
     * Mailbox Service technical exception
     */
    public static final MessageKey ERROR_TECHNICAL_EXCEPTION = new MessageKey("MESSAGE_BSI109_0006");

    /**
     * Invalid attribute provided in a draft message request.
     */
    public static final MessageKey ERROR_INVALID_ATTRIBUTE_IN_DRAFT_MESSAGE = new MessageKey("MESSAGE_BSI109_0007");
    
    /**
     * When the Mailbox message provided is not valid.
     */
    public static final MessageKey ERROR_MAILBOX_MESSAGE_NOT_PROVIDED = new MessageKey("MESSAGE_BSI109_0008");
    
    /**
     * When the page size is invalid for the page number provided.
     */
    public static final MessageKey ERROR_INVALID_PAGE_SIZE_FOR_PAGE_NO = new MessageKey("MESSAGE_BSI109_0009");
    
    /**
     * When a reply is not allowed in a create message request.
     */
    public static final MessageKey ERROR_REPLY_NOT_ALLOWED_FOR_CREATE_MESSAGE = new MessageKey("MESSAGE_BSI109_0010");
    
    /**
     * When the concerning BC is invalid in a reply create message request.
     */
    public static final MessageKey ERROR_INVALID_CONCERNING_BC_IN_REPLY_CREATE_MESSAGE = new MessageKey("MESSAGE_BSI109_0011");
    
    /**
     * When a attribute sent is longer than allowed
     */
    public static final MessageKey ERROR_INVALID_ATTRIBUTE_LENGTH_EXCEPTION = new MessageKey("MESSAGE_BSI109_0012");
    
    /**
     * Mailbox Message not found at the given from folder for delete mailbox message.
     */
    public static final MessageKey ERROR_MESSAGE_NOT_FOUND_INFROMFOLDER_WHILEDELETE = new MessageKey("MESSAGE_BSI109_0013");
    
    /**
     * If a read only attribute is invalid.
     */
    public static final MessageKey ERROR_READ_ONLY_ATTRIBUTE_EXCEPTION = new MessageKey("MESSAGE_BSI109_0014");
    
    /**
     * When a mandatory Attribute is missing.
     */
    public static final MessageKey ERROR_MISSING_ATTRIBUTE_EXCEPTION  = new MessageKey("MESSAGE_BSI109_0015");
    
    /**
     * When a invalid Attribute is provided to update.
     */
    public static final MessageKey ERROR_INVALID_ATTRIBUTE_EXCEPTION = new MessageKey("MESSAGE_BSI109_0016");
    
    /**
     * Mailbox Message not found.
     */
    public static final MessageKey ERROR_MESSAGE_NOT_FOUND_EXCEPTION = new MessageKey("MESSAGE_BSI109_0017");
    
    /**
     * No mailbox name was provided in the request.
     */
    public static final MessageKey ERROR_MAILBOX_NAME_NOT_PROVIDED = new MessageKey("MESSAGE_BSI109_0018");

    /**
     * Attributes sent in creating/modifying message are longer than allowed length
     */
    public static final MessageKey ERROR_COLUMN_LENGTH_EXCEED = new MessageKey("MESSAGE_BSI109_0019");
}
