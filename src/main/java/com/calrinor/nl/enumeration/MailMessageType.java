/*
 * Maps mail message categories to fixed numeric codes and matching upper-case names, and looks
 * them up by either one. Every lookup scans values() in declaration order and returns null when
 * nothing matches instead of throwing, so callers must check for null.
 */
package com.calrinor.nl.enumeration;

import com.calrinor.nl.enumeration.util.EnumException;

public enum MailMessageType {
    CONVERSATION(1, "CONVERSATION"),
    COMMERCIAL(2, "COMMERCIAL"),
    SERVICE(3, "SERVICE"),
    TRANSACTION(4, "TRANSACTION"),
    FINBOX(5, "FINBOX"),
    ALERT(6, "ALERT");

    /**
     * Codes run from 1 to 6 in declaration order and are all distinct, so a code lookup stops at
     * its only match.
     */
    private int code;

    private String value;

    MailMessageType(int code, String value) {
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matches on the numeric code, not a string, and gives the same result as getByCode:
     * fromString(4) returns TRANSACTION, and fromString(0) returns null.
     */
    public static MailMessageType fromString(int enumCode) throws EnumException {
        MailMessageType mailMessageType = null;
        try {
            for (MailMessageType mailMessageTypeCode: values()) {
                if (mailMessageTypeCode.getCode() == enumCode) {
                    mailMessageType = mailMessageTypeCode;
                    break;
                }
            }
        } catch(IllegalArgumentException e) {
            throw new EnumException(e.getMessage());
        }
        return mailMessageType;
    }

    public static MailMessageType getByCode(int codeValue) {
        MailMessageType messageType = null;
        for(MailMessageType messageTypeCodes : MailMessageType.values()) {
            if(messageTypeCodes.getCode() == codeValue) {
                messageType = messageTypeCodes;
                break;
            }
        }
        return messageType;
    }

    /**
     * The comparison is exact and case-sensitive, so "ALERT" finds ALERT but "alert" or null
     * returns null.
     */
    public static MailMessageType getByValue(String value) {
        MailMessageType messageType = null;
        for(MailMessageType messageTypeCodes : MailMessageType.values()) {
            if(messageTypeCodes.getValue().equals(value)) {
                messageType = messageTypeCodes;
                break;
            }
        }
        return messageType;
    }
}
