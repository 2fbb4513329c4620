package com.calrinor.nl.channels.service.mailbox.interfaces;

import com.calrinor.nl.enumeration.util.EnumException;

/**
 * Enum used to provide sort options for mailbox messages.
 */
public enum MessagesSortOrder {
	/**
	 * Each code is exactly the constant's name, so callers can use either form.
	 */
	DATE_ASC("DATE_ASC"), DATE_DESC("DATE_DESC"), FROM_ASC("FROM_ASC"), FROM_DESC("FROM_DESC"), TO_ASC("TO_ASC"), TO_DESC("TO_DESC"), MESSAGE_TYPE_ASC("MESSAGE_TYPE_ASC"), MESSAGE_TYPE_DESC("MESSAGE_TYPE_DESC"), SUBJECT_ASC("SUBJECT_ASC"), SUBJECT_DESC("SUBJECT_DESC");

	private String code;

	/**
	 * This constructor is never used by the constants above.
	 */
	private MessagesSortOrder() {
	}

	private MessagesSortOrder(String code) {
		this.code = code;
	}

	public String getCode() {
		return this.code;
	}

	/**
	 * Resolves an enum type from a string code
	 *
	 * @param filter
	 * @return the enum type corresponding to the code, or null if none matches
	 * @throws EnumException
	 */
	public static MessagesSortOrder fromString(String filter) throws EnumException {
		// If nothing matches, including when filter is null (equalsIgnoreCase returns false for
		// null), the result is null rather than an exception. Matching ignores case, so "date_asc"
		// gives DATE_ASC.
		MessagesSortOrder messagesSortOrder = null;
		try {
			for (MessagesSortOrder messagesSortOrderCode : MessagesSortOrder.values()) {
				if (messagesSortOrderCode.getCode().equalsIgnoreCase(filter)) {
					messagesSortOrder = messagesSortOrderCode;
					break;
				}
			}
		}
		catch (IllegalArgumentException e) {
			throw new EnumException(e.getMessage());
		}
		return messagesSortOrder;
	}
}
