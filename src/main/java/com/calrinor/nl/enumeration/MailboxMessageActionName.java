/*
 * Defines two message action names, REPLY and UPDATE, as IActionName constants, each with a string
 * code matching its name, and a lookup from text.
 */
package com.calrinor.nl.enumeration;

import com.calrinor.nl.enumeration.util.EnumException;
import com.calrinor.nl.rest.actions.IActionName;

public enum MailboxMessageActionName implements IActionName {
    REPLY("REPLY"),
    UPDATE("UPDATE");

    private String code;

    MailboxMessageActionName(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Ignores case, so "Reply" yields REPLY; anything other than the two codes, including null,
     * yields null.
     */
    public static MailboxMessageActionName fromString(String filter) throws EnumException {
        MailboxMessageActionName messageActionName = null;
        try {
            for (MailboxMessageActionName messageActionNameCode: values()) {
                if (messageActionNameCode.getCode().equalsIgnoreCase(filter)) {
                    messageActionName = messageActionNameCode;
                    break;
                }
            }
        } catch(IllegalArgumentException e) {
            throw new EnumException(e.getMessage());
        }
        return messageActionName;
    }

}
