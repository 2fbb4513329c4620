/*
 * Declares shared error Message constants. As interface fields, each is implicitly public static
 * final, is created once when the interface initializes, and wraps a MessageKey built from a fixed
 * key string. All sixteen key strings differ, so a new constant needs an unused suffix.
 */
package com.calrinor.nl.dto.util;

import com.calrinor.nl.messages.Message;
import com.calrinor.nl.messages.MessageKey;

/**
 *  Constants for error messages.
 */
public interface MessageConstants {

	Message CARD_UNKNOWN = new Message(new MessageKey("MESSAGE_GEN001_0001"));
	Message CARD_EXPIRED = new Message(new MessageKey("MESSAGE_GEN001_0002"));
	Message CARD_BLOCKED = new Message(new MessageKey("MESSAGE_GEN001_0003"));
	Message ACCESS_TOOL_NOT_FOUND = new Message(new MessageKey("MESSAGE_GEN001_0010"));
	Message ACCESS_TOOL_INACTIVE = new Message(new MessageKey("MESSAGE_GEN001_0012"));
	Message ACCESS_TOOL_FROZEN = new Message(new MessageKey("MESSAGE_GEN001_0013"));
	Message SYSTEM_ERROR = new Message(new MessageKey("MESSAGE_GEN001_0099"));
	Message RESPONSE_INCORRECT = new Message(new MessageKey("MESSAGE_GEN001_0020"));
	Message CHALLENGE_EXPIRED = new Message(new MessageKey("MESSAGE_GEN001_0021"));
	Message CHALLENGE_NOT_FOUND = new Message(new MessageKey("MESSAGE_GEN001_0023"));
	Message RESPONSE_INCORRECT_UNCONNECTED = new Message(new MessageKey("MESSAGE_GEN001_0024"));

	/**
	 * Status constants use the consecutive key suffixes 0030 through 0034, one per constant, in
	 * declaration order.
	 */
	Message STATUS_TOOL_CHANNEL_BLOCKED = new Message(new MessageKey("MESSAGE_GEN001_0030"));
	Message STATUS_ERROR_USE_EHAVE = new Message(new MessageKey("MESSAGE_GEN001_0031"));
	Message STATUS_METHOD_NOT_SUPPORTED = new Message(new MessageKey("MESSAGE_GEN001_0032"));
	Message STATUS_TOOL_NOW_BLOCKED = new Message(new MessageKey("MESSAGE_GEN001_0033"));
	Message STATUS_COUNTER_INCORRECT = new Message(new MessageKey("MESSAGE_GEN001_0034"));

}
