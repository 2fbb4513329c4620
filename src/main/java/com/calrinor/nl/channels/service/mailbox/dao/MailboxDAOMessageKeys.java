package com.calrinor.nl.channels.service.mailbox.dao;

import com.calrinor.nl.messages.MessageKey;

/**
 * This class contains keys to messages that are returned by the
 * common mailbox service dao.
 *
 */
public class MailboxDAOMessageKeys {
    /** MessageKey: Message category invalid. */
    public static final MessageKey INVALID_MESSAGE_TYPE = new MessageKey(
            "MESSAGE_DAO109_0002");

    /** MessageKey: Message content not found. */
    public static final MessageKey ERROR_MESSAGE_NOT_FOUND = new MessageKey(
            "MESSAGE_DAO109_0004");

    /** MessageKey: Tridion template of BMS message not found. */
    public static final MessageKey ERROR_TEMPLATE_NOT_FOUND = new MessageKey(
            "MESSAGE_DAO109_0005");

    /** MessageKey: For technical exceptions. */
    public static final MessageKey ERROR_TECHNICAL_EXCEPTION = new MessageKey(
            "MESSAGE_DAO109_0006");

    /** MessageKey: XML parse problem. */
    public static final MessageKey XML_SAX_PARSE_PROBLEM_EXEPTION = new MessageKey(
            "MESSAGE_DAO109_0007");

    /** MessageKey: XML parse problem io exception. */
    public static final MessageKey XML_SAX_PARSE_IO_EXEPTION = new MessageKey(
            "MESSAGE_DAO109_0008");

    /** MessageKey: content service exception. */
    public static final MessageKey ERROR_CONTENT_SERVICE_EXCEPTION = new MessageKey(
            "MESSAGE_DAO109_0009");

    /** MessageKey: parse configuration problem. */
    public static final MessageKey ERROR_PARSE_CONFIGURATION_PROBLEM = new MessageKey(
            "MESSAGE_DAO109_0010");
}
