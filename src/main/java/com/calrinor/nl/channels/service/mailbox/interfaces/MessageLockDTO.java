package com.calrinor.nl.channels.service.mailbox.interfaces;

import com.calrinor.nl.dto.util.AbstractDTO;

import java.util.Date;

/**
 * This class helps to stores lock specific properties on the messages
 */
public class MessageLockDTO extends AbstractDTO {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the whole message rather than its id, so each lock entry can be handled without
	 * fetching the message again.
	 */
	private MailMessageDTO message;
	private String gatewayName;
	/**
	 * This is an int here, while setPushFailed takes the counter as a long.
	 */
	private int tryCounter;
	private Date lockTimeout;

	/** the message object with associated lock */
	public MailMessageDTO getMessage() {
		return message;
	}

	public void setMessage(MailMessageDTO message) {
		this.message = message;
	}

	/** the mail gateway that has locked the message */
	public String getGatewayName() {
		return gatewayName;
	}

	public void setGatewayName(String gatewayName) {
		this.gatewayName = gatewayName;
	}

	/**
	 * the attribute that will be used to track the number of retry to process a message lock in case of failure
	 */
	public int getTryCounter() {
		return tryCounter;
	}

	public void setTryCounter(int tryCounter) {
		this.tryCounter = tryCounter;
	}

	/**
	 * the date/time when the lock on a message is going to expire
	 */
	public Date getLockTimeout() {
		return lockTimeout;
	}

	public void setLockTimeout(Date lockTimeout) {
		this.lockTimeout = lockTimeout;
	}
}
