package com.calrinor.nl.rest.actions;

/**
 * used to expose an reason for not allowing an action
 * 
 */
public class Reason {
	/**
	 * Key and text are set separately and nothing keeps them consistent; both start null.
	 */
	private String messageKey;
	private String messageText;
	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}
	public String getMessageKey() {
		return messageKey;
	}
	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}
	public String getMessageText() {
		return messageText;
	}
}
