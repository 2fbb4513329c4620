/*
 * Names the mailbox actions as IActionName constants, each with a string code equal to its
 * constant name, and resolves text to a constant.
 */
package com.calrinor.nl.enumeration;

import com.calrinor.nl.enumeration.util.EnumException;
import com.calrinor.nl.rest.actions.IActionName;

public enum MailboxActionName implements IActionName {
    CREATE_MESSAGE("CREATE_MESSAGE"),
    SEND_MESSAGE("SEND_MESSAGE"),
    MOVE_MESSAGES("MOVE_MESSAGES"),
    REMOVE_MESSAGES("REMOVE_MESSAGES"),
    RESTORE_MESSAGES("RESTORE_MESSAGES"),
    DELETE_MESSAGES("DELETE_MESSAGES");

    private String code;

    MailboxActionName(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Matching ignores case, so "send_message" yields SEND_MESSAGE. An unknown string or null
     * yields null rather than an exception, since equalsIgnoreCase returns false for null.
     */
    public static MailboxActionName fromString(String filter) throws EnumException {
        MailboxActionName mailboxActionName = null;
        try {
            for (MailboxActionName mailboxActionNameCode: values()) {
                if (mailboxActionNameCode.getCode().equalsIgnoreCase(filter)) {
                    mailboxActionName = mailboxActionNameCode;
                    break;
                }
            }
        } catch(IllegalArgumentException e) {
            throw new EnumException(e.getMessage());
        }
        return mailboxActionName;
    }

}
