/*
 * Enumerates message sort orders, each pairing a field (DATE, FROM, TO, MESSAGE_TYPE or SUBJECT)
 * with an _ASC or _DESC suffix, and parses text into one of them.
 */
package com.calrinor.nl.enumeration;

import com.calrinor.nl.enumeration.util.EnumException;

public enum MessagesSortOrder {
    DATE_ASC("DATE_ASC"),
    DATE_DESC("DATE_DESC"),
    FROM_ASC("FROM_ASC"),
    FROM_DESC("FROM_DESC"),
    TO_ASC("TO_ASC"),
    TO_DESC("TO_DESC"),
    MESSAGE_TYPE_ASC("MESSAGE_TYPE_ASC"),
    MESSAGE_TYPE_DESC("MESSAGE_TYPE_DESC"),
    SUBJECT_ASC("SUBJECT_ASC"),
    SUBJECT_DESC("SUBJECT_DESC");

    private String code;

    MessagesSortOrder(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Only the full code matches, ignoring case: "date_desc" gives DATE_DESC, but "DATE" alone or
     * null gives null, so no default order is chosen here.
     */
    public static MessagesSortOrder fromString(String filter) throws EnumException {
        MessagesSortOrder messagesSortOrder = null;
        try {
            for (MessagesSortOrder messagesSortOrderCode: values()) {
                if (messagesSortOrderCode.getCode().equalsIgnoreCase(filter)) {
                    messagesSortOrder = messagesSortOrderCode;
                    break;
                }
            }
        } catch(IllegalArgumentException e) {
            throw new EnumException(e.getMessage());
        }
        return messagesSortOrder;
    }

}
