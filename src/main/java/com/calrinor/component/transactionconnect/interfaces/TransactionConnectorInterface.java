package com.calrinor.component.transactionconnect.interfaces;

import java.util.HashMap;

import javax.resource.cci.Record;

/**
 * Runs an IMS transaction, as raw bytes or as CCI records, with the default interaction settings or
 * with the ones in interactionParams. Obtained from IMSTransactionConnectorFactory.
 */
public interface TransactionConnectorInterface {

	byte[] sendReceive(byte[] inputRec, String recName, String recDesc, String recordType)
			throws IMSTransactionException;

	byte[] sendReceiveUserConfiguration(byte[] inputRec, String recName, String recDesc, String recordType,
			HashMap<String, Integer> interactionParams) throws IMSTransactionException;

	<T extends Record> T sendReceive(Record inputRecord, Class<T> outputRecordClass)
			throws IMSTransactionException;

	<T extends Record> T sendReceiveUserConfiguration(Record inputRecord, Class<T> outputRecordClass,
			HashMap<String, Integer> interactionParams) throws IMSTransactionException;
}
