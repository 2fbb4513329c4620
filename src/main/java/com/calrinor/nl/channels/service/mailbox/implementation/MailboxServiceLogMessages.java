package com.calrinor.nl.channels.service.mailbox.implementation;

/**
 * Class holding all log message cause of the Mailbox service to be used for logging
 * when wrapping an exception and when an error occurs.
 */
public class MailboxServiceLogMessages {

    /**
     * Mailbox Service technical exception
     */
    public static final String LOG_MAILBOX_TECHNICAL_EXCEPTION = "LOG_BSI109_0001";

    /**
     * No mailbox name was provided in the request.
     */
    public static final String LOG_MAILBOX_NAME_NOT_PROVIDED = "LOG_BSI109_0002";

    /**
     * No folder name was provided in the request.
     */
    public static final String LOG_FOLDER_NAME_NOT_PROVIDED = "LOG_BSI109_0003";

    /**
     * No message ID was provided in the request.
     */
    public static final String LOG_MESSAGE_ID_NOT_PROVIDED = "LOG_BSI109_0004";

    /**
     * No conversation ID was provided in the request.
     */
    public static final String LOG_CONVERSATION_ID_NOT_PROVIDED = "LOG_BSI109_0005";

    /**
     * Invalid page number provided (e.g. -1)
     */
    public static final String LOG_INVALID_PAGE_NO_PROVIDED = "LOG_BSI109_0006";

    /**
     * Invalid page size provided (e.g. -10)
     */
    public static final String LOG_INVALID_PAGE_SIZE_PROVIDED = "LOG_BSI109_0007";

    /**
     * Attributes sent in creating/modifying message are longer than allowed length
     */
    public static final String LOG_INVALID_ATTRIBUTE_LENGTH_EXCEPTION = "LOG_BSI109_0008";
    
    
    /**
     * When the Mailbox message provided is not valid.
     */
    public static final String LOG_MAILBOX_MESSAGE_NOT_PROVIDED = "LOG_BSI109_0009";

    /**
     * When the page size is invalid for the page number provided.
     */
    public static final String LOG_INVALID_PAGE_SIZE_FOR_PAGE_NO = "LOG_BSI109_0010";
    
    /**
     * When a read only attribute is invalid in create message.
     */
    public static final String LOG_READONLY_ATTRIBUTE_EXCEPTION = "LOG_BSI109_0011";
    
    /**
     * When a mandatory attribute is not present.
     */
    public static final String LOG_MISSING_ATTRIBUTE_EXCEPTION = "LOG_BSI109_0012";
    
    /**
     * Mailbox Service ServiceException
     */
    public static final String LOG_MAILBOX_SERVICE_EXCEPTION = "LOG_BSI109_0013";
    
    /**
     * When there is database Exception
     */
    public static final String LOG_MAILBOX_DAO_EXCEPTION = "LOG_BSI109_0014";
    
    /**
     * Mailbox Message not found.
     */
    public static final String LOG_MAILBOX_MESSAGE_NOT_FOUND_EXCEPTION = "LOG_BSI109_0015";
    
    /**
     * Invalid attribute provided.
     */
    public static final String LOG_INVALID_ATTRIBUTE_EXCEPTION = "LOG_BSI109_0016";
    
    /**
     * Logging message about a folder change.
     */
    public static final String LOG_FOLDER_IS_CHANGED="LOG_BSI109_0017";
    
    /**
     * When a Mailbox message update affected zero rows.
     */
    public static final String LOG_ZERO_ROWS_UPDATED_EXCEPTION_TPY_MAILBOX_MESSAGE="LOG_BSI109_0018";
    
    /**
     * When a Draft Message record could not be found.
     */
    public static final String LOG_RECORD_NOT_FOUND_DRAFT="LOG_BSI109_0019";
    
    /**
     * When a provided value for the update is read only
     */
    public static final String LOG_READ_ONLY_ATTRIBUT_EXCEPTION_TPY_MESSAGE="LOG_BSI109_0020";
    
}
