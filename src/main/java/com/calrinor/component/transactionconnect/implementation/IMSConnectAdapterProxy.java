/*
 * Implements the transaction connector by handing each of its four send/receive calls to one
 * GenericIMSAccessDAO made in the constructor. Two variants take raw bytes with a record name,
 * description and type, and two take a CCI Record plus the class of the expected output record.
 * The UserConfiguration variants also pass a map of integer interaction parameters. Each method
 * logs an IMSTransactionException under the IMSTRANS_EXEC code, tagged with its own method prefix,
 * and then rethrows that same exception; unchecked exceptions pass through without being logged
 * here.
 */
package com.calrinor.component.transactionconnect.implementation;

import com.calrinor.component.transactionconnect.interfaces.IMSTransactionException;
import com.calrinor.component.transactionconnect.interfaces.TransactionConnectorInterface;
import com.calrinor.nl.dao.ims.util.GenericIMSAccessDAO;
import com.calrinor.nl.dao.ims.util.LogConstants;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.logging.log4j2.interceptors.LogInterceptorBinding;

import java.util.HashMap;

import javax.resource.cci.Record;

@LogInterceptorBinding
public class IMSConnectAdapterProxy implements TransactionConnectorInterface {	
	
	private static final LogHelper LOGGER = new LogHelper(IMSConnectAdapterProxy.class);
	private static final String THIS_CLASS="IMSConnectAdapterProxy";
	
	/**
	 * All four methods share this one DAO instance, and the constructor sets it, so it is not null
	 * once construction is done.
	 */
	private GenericIMSAccessDAO genericIMSAccessDAO=null;
	
	public IMSConnectAdapterProxy() {
		super();
		genericIMSAccessDAO = new GenericIMSAccessDAO();
	}

	@Override
	public byte[] sendReceive(byte[] inputRec, String recName, 
			String recDesc, String recordType)
			throws IMSTransactionException {
		// This prefix is built on every call and marks which overload wrote the log entry.
		final String LOG_METHOD = THIS_CLASS + ":sendReceive(byte[],String,String,String):byte[] :: ";
		try{
		return genericIMSAccessDAO.executeIMSTransaction(inputRec, recName, recDesc,recordType);
		}  catch (IMSTransactionException imsTxExc) {
			// Only the exception message is logged; the same exception object is then rethrown, so
			// callers handle the failure exactly as the DAO raised it.
			LOGGER.error(LOG_METHOD,LogConstants.IMSTRANS_EXEC, imsTxExc.getMessage());
			throw imsTxExc;
		} 
	}

	@Override
	public byte[] sendReceiveUserConfiguration(byte[] inputRec, 
			String recName, String recDesc, String recordType, HashMap<String,Integer> interactionParams)
			throws IMSTransactionException {
		final String LOG_METHOD = THIS_CLASS + ":sendReceiveUserConfiguration(byte[],String,String,String,HashMap):byte[] :: ";
		try {
			// interactionParams goes to the DAO as given; this method neither checks nor copies
			// it.
			return genericIMSAccessDAO.executeIMSTransactionUserConfiguration
												(inputRec, recName, recDesc,recordType, interactionParams);
		} catch (IMSTransactionException imsTxExc) {
			LOGGER.error(LOG_METHOD,LogConstants.IMSTRANS_EXEC, imsTxExc.getMessage());
			throw imsTxExc;
		}
	}	

	@Override
	public <T extends Record> T sendReceive(Record inputRecord, Class<T> outputRecordClass) 
			throws IMSTransactionException{
		final String LOG_METHOD = THIS_CLASS + ":sendReceive(Record,Class<T>):Record :: ";
		try {
			return genericIMSAccessDAO.executeIMSTransaction
							(inputRecord, outputRecordClass);
		}  catch (IMSTransactionException imsTxExc) {
			LOGGER.error(LOG_METHOD,LogConstants.IMSTRANS_EXEC, imsTxExc.getMessage());
			throw imsTxExc;
		} 
	}	

	@Override
	public <T extends Record> T sendReceiveUserConfiguration(Record inputRecord, 
				Class<T> outputRecordClass,	HashMap<String,Integer> interactionParams)
			throws IMSTransactionException {
		final String LOG_METHOD = THIS_CLASS + ":executeIMSTransaction(Record,Class<T>,HashMap):Record :: ";
		try {
			return genericIMSAccessDAO.executeIMSTransactionUserConfiguration
							(inputRecord, outputRecordClass, interactionParams);
		} catch (IMSTransactionException imsTxExc) {
			LOGGER.error(LOG_METHOD,LogConstants.IMSTRANS_EXEC, imsTxExc.getMessage());
			throw imsTxExc;
		}
	}	

}
