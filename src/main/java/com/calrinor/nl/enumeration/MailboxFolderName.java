/*
 * Lists the mailbox folders, each with a string code equal to its constant name, and turns folder
 * text into a constant.
 */
package com.calrinor.nl.enumeration;

import com.calrinor.nl.enumeration.util.EnumException;

public enum MailboxFolderName {
    INBOX("INBOX"),
    ARCHIVE("ARCHIVE"),
    SENT("SENT"),
    REMOVED("REMOVED"),
    DRAFT("DRAFT");

    private String code;

    MailboxFolderName(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Does a case-insensitive scan in declaration order: "inbox" gives INBOX, while "trash" or
     * null gives null, which callers must handle.
     */
    public static MailboxFolderName fromString(String filter) throws EnumException {
        MailboxFolderName mailboxFolderName = null;
        try {
            for (MailboxFolderName mailboxFolderNameCode: values()) {
                if (mailboxFolderNameCode.getCode().equalsIgnoreCase(filter)) {
                    mailboxFolderName = mailboxFolderNameCode;
                    break;
                }
            }
        } catch(IllegalArgumentException e) {
            throw new EnumException(e.getMessage());
        }
        return mailboxFolderName;
    }

}
