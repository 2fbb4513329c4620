package com.calrinor.nl.dao.util;

import com.calrinor.nl.messages.MessageKey;

/**
 * AbstractIMSDAOMessageKeys.java.
 * 
 * This is the all access message keys used within the package of the
 * abstractIMSDAO.
 * 
 */

public final class AbstractIMSDAOMessageKeys {

	/**
	 * The private constructor keeps this class a holder of shared keys only. Each key string
	 * equals its field name, so keep the two paired when renaming.
	 */
	private AbstractIMSDAOMessageKeys() {

		// Prevents instantiation of this class
	}

	/** error while IMS send received */
	public static final MessageKey IMS_SEND_RECEIVE = new MessageKey(
			"IMS_SEND_RECEIVE");

	/** An instantiation of the mapping class failed. */
	public static final MessageKey IMS_RECEIVE_INSTANTIATION = new MessageKey(
			"IMS_RECEIVE_INSTANTIATION");

	/** Transaction code could not be mapped to target layer */
	public static final MessageKey IMS_RECEIVE_CONVERSION = new MessageKey(
			"IMS_RECEIVE_CONVERSION");

	/** Transaction code has null or empty array results from IMS transaction */
	public static final MessageKey IMS_RECEIVE_EMPTY = new MessageKey(
			"IMS_RECEIVE_EMPTY");

	/**
	 * Transaction code has invalid message content, refering to underlying
	 * problem
	 */
	public static final MessageKey IMS_RECEIVE_INVALID = new MessageKey(
			"IMS_RECEIVE_INVALID");

	/** Transaction code could not be decoded. see message only for details */
	public static final MessageKey IMS_DECODE_EBCDIC = new MessageKey(
			"IMS_DECODE_EBCDIC");

	/** Transaction code could not be decoded. see message only for details */
	public static final MessageKey IMS_DECODE_ASCII = new MessageKey(
			"IMS_DECODE_ASCII");

}
