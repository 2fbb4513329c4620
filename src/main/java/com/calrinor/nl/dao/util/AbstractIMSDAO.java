package com.calrinor.nl.dao.util;

import com.calrinor.component.transactionconnect.factory.IMSTransactionConnectorFactory;
import com.calrinor.component.transactionconnect.interfaces.TransactionConnectorInterface;
import com.calrinor.nl.channels.jndilookup.JndiLookup;
import com.calrinor.nl.exceptions.IMSTransactionException;
import com.calrinor.nl.health.dao.generated.IS910T01SendStatusRecord;
import com.calrinor.nl.health.exceptions.HealthCheckException;
import com.calrinor.nl.health.interfaces.HealthMonitorable;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.messages.Message;
import com.calrinor.nl.messages.MessageKey;
import com.calrinor.nl.messages.MessageType;
import com.calrinor.nl.messages.Messages;
import com.ibm.etools.marshall.RecordBytes;
import com.ibm.record.Record;
import com.ibm.record.RecordConversionFailureException;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;

/**
 * 
 * The AbstractIMSDAO abstract class serves as interface between business layer
 * and IMS transaction layer.
 * 
 */
public abstract class AbstractIMSDAO implements HealthMonitorable {

	/**
	 * default ID of application making an IMS call
	 */
	protected static final String APPLICATION_ID = "INTBANK";

	/** LogHelper reference to the log4j logger. */
	private static final LogHelper LOGGER = new LogHelper(AbstractIMSDAO.class);

	/**
	 * Name of the JNDI entry that switches per-call timing statistics on or off. It is read once,
	 * when the class loads.
	 */
	private static String LOOKUP_IC4J_LOGGER_FLAG = "ic4jloggerflag";
	private static String LOOKUP_CONTEXT = "com/aab/abstractimsdao";
	/**
	 * Defaults to "N", so statistics stay off when the lookup gives nothing. Only "Y", in any
	 * case, turns them on. The field is not final because the static block below may replace it.
	 */
	private static String IC4J_LOGGER_ENABLED = "N";

	static {

		String value = null;

		// This runs once per class loader, so a changed JNDI value takes effect only after the
		// class is loaded again.
		JndiLookup jndiLookup = new JndiLookup(LOOKUP_CONTEXT);

		value = jndiLookup.getString(LOOKUP_IC4J_LOGGER_FLAG,
				IC4J_LOGGER_ENABLED);

		// A null result keeps the default. Both sendReceive branches call equalsIgnoreCase on this
		// field and rely on it never being null.
		if (value != null) {

			IC4J_LOGGER_ENABLED = value;
		}
	}

	/**
	 * Same as sendReceive(parRecordSend, parClassReceive, partnerComponent,
	 * partnerComponent)
	 * 
	 * @param parRecordSend
	 *            source record to be sent
	 * @param parClassReceive
	 *            target record class to be populated with properties of
	 *            receiving record
	 * @param partnerComponent
	 *            identification of the partner
	 * 
	 * @return the record that is the result of the IMS call, contained in a
	 *         Record, to be mapped to an actual business object
	 * 
	 * @throws IMSTransactionException
	 *             thrown if IMS layer throws error, or no proper Record class
	 *             can be instantiated from mapping class
	 * 
	 */
	public Record sendReceive(Record parRecordSend, Class parClassReceive,
			String partnerComponent) throws IMSTransactionException {

		// The component name is also used as the service name. The call goes through the
		// four-argument overload, which adds the "IBM" record type.
		return sendReceive(parRecordSend, parClassReceive, partnerComponent,
				partnerComponent);
	}

	/**
	 * Sends the information to IMS and receives the returned information.
	 * Sends extra information to allow the correct partner and service executor
	 * step handler to be controlled.
	 * 
	 * @param parRecordSend
	 *            source record to be sent
	 * @param parClassReceive
	 *            target record class to be populated with properties of
	 *            receiving record
	 * @param partnerComponent
	 *            allows controlling services per translateTransaction partner
	 * @param partnerService
	 *            allows controlling services per translateTransaction partner's
	 *            service
	 * @param recordType
	 *            record type can be provided by the caller. If no value is
	 *            given, the providing operation creates a default one depending
	 *            on the existence of recordName key (return IBM record type) or
	 *            ServiceTransactionName key (return Java type)
	 * 
	 * @return the record that is the result of the IMS call, contained in a
	 *         Record, to be mapped to an actual business object
	 * 
	 * @throws IMSTransactionException
	 *             thrown if IMS layer throws error, or no proper Record class
	 *             can be instantiated from mapping class
	 */
	public Record sendReceive(Record parRecordSend, Class parClassReceive,
			String partnerComponent, String partnerService,
			String recordType) throws IMSTransactionException {

		final String LOG_METHOD = "sendReceive(Record, Class, String, String, String):Record";
		// Builds a Record based on the given parameters

		Record recordReceive = null;

		// Translates the source transaction to a piece of raw java byte array
		byte[] byteArraySend = parRecordSend.getBytes();

		// translates the source transaction to a target transaction
		if (byteArraySend != null) {
			// The payload is decoded before the logger checks the debug level. An EBCDIC decoding
			// failure here throws IMSTransactionException before anything is sent.
			LOGGER.debugHardCodedMessage(LOG_METHOD, "SENDING : {0}",
					new Object[] { this.decodeEbcdic(byteArraySend) });

			// partnerComponent must not be null. For the two listed transaction codes, the same
			// bytes are also logged as ISO-8859-1 text.
			if (partnerComponent.equals(AbstractIMSDAOConstants.ASCII_MJ010T01)
					|| partnerComponent
							.equals(AbstractIMSDAOConstants.ASCII_PY010T01)) {

				LOGGER.debugHardCodedMessage(LOG_METHOD,
						"SENDING (ASCII) for {1} : {0}",
						new Object[] { this.decodeASCII(byteArraySend),
								partnerComponent });
			}
		}

		// Establishes connection to the IMS

		byte[] byteArrayReceived = null;

		// Any exception from getting the connector or from the call ends as IMS_SEND_RECEIVE, so
		// the caller cannot tell the cause from the message key.
		try {

			// A new connector is obtained from the factory on every call.
			TransactionConnectorInterface transactionConnectorInterface = IMSTransactionConnectorFactory
					.newInstance();

			// Send the source transaction to the IMS and receive an IMS
			// transaction
			if (IC4J_LOGGER_ENABLED.equalsIgnoreCase("Y")) {

				// Elapsed wall-clock milliseconds around the call only. For example, before = 1000
				// and after = 1250 records 250.
				Timestamp beforeCall = new Timestamp(
						System.currentTimeMillis());

				byteArrayReceived = transactionConnectorInterface.sendReceive(
						byteArraySend, partnerComponent, partnerService,
						recordType);

				Timestamp afterCall = new Timestamp(System.currentTimeMillis());

				// Log the stats

				IC4JStatLogger statLogger = IC4JStatLogger.getInstance();

				// Statistics are keyed by partnerComponent. The service and record type are not
				// part of the key.
				statLogger.updateStatsforTransaction(partnerComponent,
						afterCall.getTime() - beforeCall.getTime());

			} else {

				byteArrayReceived = transactionConnectorInterface.sendReceive(
						byteArraySend, partnerComponent, partnerService,
						recordType);

			}

		} catch (Exception e) {
			LOGGER.warn(LOG_METHOD, AbstractIMSDAOConstants.LOG_IMS_SENDRECEIVE_EXCEPTION,
					new Object[] { partnerComponent, partnerService, byteArrayReceived });

			Messages messages = new Messages();
			messages.addMessage(new Message(
							AbstractIMSDAOMessageKeys.IMS_SEND_RECEIVE),
					MessageType.getError());

			throw new IMSTransactionException(messages);
		}

		// Checks the received message for IMS error responses
		LOGGER.debugHardCodedMessage(LOG_METHOD, "RECEIVING : {0}",
				new Object[] { this.decodeEbcdic(byteArrayReceived) });

		// This check runs before the receive record is built, so a null, empty or error-prefixed
		// response never reaches setBytes.
		this.checkForInvalidMessage(byteArrayReceived, parClassReceive);

		try {
			// parClassReceive needs an accessible no-argument constructor. Instantiation and
			// access failures log different entries but both give IMS_RECEIVE_INSTANTIATION.
			recordReceive = (Record) parClassReceive.newInstance();
		} catch (InstantiationException e) {
			LOGGER.error(LOG_METHOD, AbstractIMSDAOConstants.LOG_INSTANTIATION_EXCEPTION,
					e);

			Messages messages = new Messages();
			messages.addMessage(
					new Message(
							AbstractIMSDAOMessageKeys.IMS_RECEIVE_INSTANTIATION),
					MessageType.getError());

			throw new IMSTransactionException(messages);
		} catch (IllegalAccessException e) {
			LOGGER.error(LOG_METHOD, AbstractIMSDAOConstants.LOG_ILLEGAL_ACCESS_EXCEPTION,
					e);

			Messages messages = new Messages();
			messages.addMessage(
					new Message(
							AbstractIMSDAOMessageKeys.IMS_RECEIVE_INSTANTIATION),
					MessageType.getError());

			throw new IMSTransactionException(messages);
		}

		try {
			// Maps the raw response into the record's fields. A conversion failure logs the target
			// class name with the decoded response, then throws IMS_RECEIVE_CONVERSION.
			recordReceive.setBytes(byteArrayReceived);
		} catch (RecordConversionFailureException e) {
			if (null != byteArrayReceived) {
				Object[] objArray = {
						"RecordConversionFailureException: could not map to "
								+ parClassReceive.getName(),
						this.decodeEbcdic(byteArrayReceived) };
				LOGGER.error(LOG_METHOD, AbstractIMSDAOConstants.LOG_CONVERSION_EXCEPTION,
						objArray);
			}

			Messages messages = new Messages();
			messages.addMessage(
					new Message(
							AbstractIMSDAOMessageKeys.IMS_RECEIVE_CONVERSION),
					MessageType.getError());

			throw new IMSTransactionException(messages);
		}

		return recordReceive;

	}

	/**
	 * Sends the information to IMS and receives the returned information.
	 * 
	 * @param parRecordSend
	 *            the record to send
	 * @param outputRecordClass
	 *            the class of the received record
	 * @param transactionId
	 *            the transaction id, set as the record's short description
	 * 
	 * @return the record that is the result of the IMS call
	 * 
	 * @throws IMSTransactionException thrown in the event of an error
	 */
	public <T extends javax.resource.cci.Record> T sendReceive(
			javax.resource.cci.Record parRecordSend,
			Class<T> outputRecordClass, String transactionId)
			throws IMSTransactionException {

		final String LOG_METHOD = "sendReceive(Record, Class, String):T";
		// Builds a Record based on the given parameters

		T outputRecord = null;

		// Stays null when the call throws, so the warning below then logs null for it.
		byte[] byteArrayReceived = null;

		try {

			// Changes the caller's record: its name becomes its own class name and its short
			// description becomes transactionId.
			parRecordSend.setRecordName(parRecordSend.getClass().getName());
			parRecordSend.setRecordShortDescription(transactionId);

			TransactionConnectorInterface transactionConnectorInterface = IMSTransactionConnectorFactory
					.newInstance();

			// Send the source transaction to the IMS and receive an IMS
			// transaction
			if (IC4J_LOGGER_ENABLED.equalsIgnoreCase("Y")) {

				Timestamp beforeCall = new Timestamp(
						System.currentTimeMillis());

				outputRecord = transactionConnectorInterface.sendReceive(
						parRecordSend, outputRecordClass);
				// The result must also implement RecordBytes. A wrong type or a null result throws
				// here, is caught below and is reported as IMS_SEND_RECEIVE.
				byteArrayReceived = RecordBytes.class.cast(outputRecord)
						.getBytes();

				Timestamp afterCall = new Timestamp(System.currentTimeMillis());

				// Log the stats

				IC4JStatLogger statLogger = IC4JStatLogger.getInstance();

				// Statistics here are keyed by transactionId.
				statLogger.updateStatsforTransaction(transactionId,
						afterCall.getTime() - beforeCall.getTime());

			} else {

				outputRecord = transactionConnectorInterface.sendReceive(
						parRecordSend, outputRecordClass);
				byteArrayReceived = RecordBytes.class.cast(outputRecord)
						.getBytes();
			}

		} catch (Exception e) {
			LOGGER.warn(LOG_METHOD, AbstractIMSDAOConstants.LOG_IMS_SENDRECEIVE_EXCEPTION,
					new Object[] { transactionId, byteArrayReceived });

			Messages messages = new Messages();
			messages.addMessage(new Message(
							AbstractIMSDAOMessageKeys.IMS_SEND_RECEIVE),
					MessageType.getError());

			throw new IMSTransactionException(messages);
		}

		// Checks for invalid messages based on code
		LOGGER.debugHardCodedMessage(LOG_METHOD, "RECEIVING : {0}",
				new Object[] { this.decodeEbcdic(byteArrayReceived) });

		// Unlike the byte-based overload, the record is already filled before this check. An empty
		// or error-prefixed response still throws, and the record is dropped. outputRecord is
		// non-null here because getBytes succeeded on it.
		this.checkForInvalidMessage(byteArrayReceived,
				outputRecord.getClass());

		return outputRecord;

	}

	/**
	 * Same as sendReceive(parRecordSend, parClassReceive, partnerComponent,
	 * partnerService, "IBM")
	 * 
	 * @see #sendReceive(Record, Class, String)
	 * @param parRecordSend
	 *            source record to be sent
	 * @param parClassReceive
	 *            target record class to be populated with properties of
	 *            receiving record
	 * @param partnerComponent
	 *            allows controlling services per translateTransaction partner
	 * @param partnerService
	 *            allows controlling services per translateTransaction partner's
	 *            service
	 * 
	 * @return the record that is the result of the IMS call, contained in a
	 *         Record, to be mapped to an actual business object
	 * 
	 * @throws IMSTransactionException
	 *             thrown if IMS layer throws error, or no proper Record class
	 *             can be instantiated from mapping class
	 */
	public Record sendReceive(Record parRecordSend, Class parClassReceive,
			String partnerComponent, String partnerService)
			throws IMSTransactionException {

		final String LOG_METHOD = "sendReceive(Record, Class, String):Record";
		// Builds a Record based on the given parameters

		Record recordReceive = null;

		// Translates the source transaction to a piece of raw java byte array
		byte[] byteArraySend = parRecordSend.getBytes();

		// translates the source transaction to a target transaction
		if (byteArraySend != null) {
			LOGGER.debugHardCodedMessage(LOG_METHOD, "SENDING : {0}",
					new Object[] { this.decodeEbcdic(byteArraySend) });
			if (partnerComponent.equals(AbstractIMSDAOConstants.ASCII_MJ010T01)
					|| partnerComponent
							.equals(AbstractIMSDAOConstants.ASCII_PY010T01)) {

				LOGGER.debugHardCodedMessage(LOG_METHOD,
						"SENDING (ASCII) for {1} : {0}",
						new Object[] { this.decodeASCII(byteArraySend),
								partnerComponent });
			}
		}

		// Every exception from the callee, including specific keys such as IMS_RECEIVE_EMPTY or
		// IMS_RECEIVE_CONVERSION, is replaced by the generic IMS_SEND_RECEIVE key.
		try {
			// Sends the transaction to the IMS
			recordReceive = this.sendReceive(parRecordSend, parClassReceive,
					partnerComponent, partnerService, "IBM");
		} catch (Exception e) {
			LOGGER.warn(LOG_METHOD, AbstractIMSDAOConstants.LOG_IMS_SENDRECEIVE_EXCEPTION,
					new Object[] { partnerComponent, partnerService });

			Messages messages = new Messages();
			messages.addMessage(new Message(
							AbstractIMSDAOMessageKeys.IMS_SEND_RECEIVE),
					MessageType.getError());

			throw new IMSTransactionException(messages);
		}

		return recordReceive;

	}

	/**
	 * Checks for invalid messages based on returned received message array
	 * length and content.
	 * 
	 * @param byteArrayReceived
	 *            result of an IMS send receive operation
	 * @param parClassReceive
	 *            intended receiving record
	 * 
	 * @throws IMSTransactionException
	 *             thrown if received byte array is either zero length or
	 *             starts with an error indicating string
	 */
	private void checkForInvalidMessage(byte[] byteArrayReceived,
			Class parClassReceive) throws IMSTransactionException {

		final String LOG_METHOD = "checkForInvalidMessage(byte[], Class):void";
		// Check the received length
		if (byteArrayReceived == null || byteArrayReceived.length == 0) {

			// Both null and empty arrays throw IMS_RECEIVE_EMPTY, but only the empty one is
			// logged. parClassReceive must not be null.
			if (byteArrayReceived != null) {
				Object[] objArray = {
						"Record receive error: No response received for "
								+ parClassReceive.getName(),
						this.decodeEbcdic(byteArrayReceived) };
				LOGGER.error(LOG_METHOD,
						AbstractIMSDAOConstants.LOG_EMPTY_BYTE_ARRAY, objArray);
			}

			Messages messages = new Messages();
			messages.addMessage(
					new Message(AbstractIMSDAOMessageKeys.IMS_RECEIVE_EMPTY),
					MessageType.getError());

			throw new IMSTransactionException(messages);

		} else {

			// Check all substrings that can result as a message
			String ebcdicDecoded = this.decodeEbcdic(byteArrayReceived);

			// Each error prefix is accepted at offset 0 or 1, which allows one leading byte. For
			// example, "DFS..." and "xDFS..." are rejected, while "xxDFS..." passes. Any data
			// record that starts with one of these prefixes is rejected as well.
			for (int i = 0; i < AbstractIMSDAOConstants.IMS_RETURN_ERROR_STRINGS.length; i++) {

				// If any of the substrings occur at the beginning of the
				// message
				if ((ebcdicDecoded.indexOf(AbstractIMSDAOConstants.IMS_RETURN_ERROR_STRINGS[i]) == 0)
						|| (ebcdicDecoded
								.indexOf(AbstractIMSDAOConstants.IMS_RETURN_ERROR_STRINGS[i]) == 1)) {

					if (null != byteArrayReceived) {
						Object[] objArray = {
								"Record receive error: Error message received for "
										+ parClassReceive.getName(),
								this.decodeEbcdic(byteArrayReceived) };
						LOGGER.error(LOG_METHOD,
								AbstractIMSDAOConstants.LOG_INVALID_BYTE_ARRAY, objArray);
					}

					Messages messages = new Messages();
					messages.addMessage(new Message(
									AbstractIMSDAOMessageKeys.IMS_RECEIVE_INVALID),
							MessageType.getError());

					throw new IMSTransactionException(messages);
				}
			}
		}
	}

	/**
	 * Method to decode ebcdic response to string.
	 * 
	 * @param ebcdicBytes
	 *            Array
	 * 
	 * @throws IMSTransactionException
	 *             thrown if transactional code decoding unsuccessfull
	 * 
	 * @return String
	 */
	protected String decodeEbcdic(byte[] ebcdicBytes)
			throws IMSTransactionException {

		// Null input returns null, not an empty string.
		String decodedString = null;
		try {
			if (ebcdicBytes != null) {
				// Cp1047 is an extended JDK charset. If the runtime lacks it, every call fails
				// with IMS_DECODE_EBCDIC.
				decodedString = new String(ebcdicBytes,
						AbstractIMSDAOConstants.EBCDIC_ENCODING);
			}
		} catch (UnsupportedEncodingException e) {

			Messages messages = new Messages();
			messages.addMessage(new Message(
							AbstractIMSDAOMessageKeys.IMS_DECODE_EBCDIC),
					MessageType.getError());

			throw new IMSTransactionException(messages);
		}

		return decodedString;
	}

	/**
	 * Method to decode ASCII response to string.
	 * 
	 * @param bytes
	 *            Array
	 * 
	 * @throws IMSTransactionException
	 *             thrown if transactional code decoding unsuccessfull
	 * 
	 * @return String
	 */
	protected String decodeASCII(byte[] bytes) throws IMSTransactionException {

		String decodedString = null;
		try {
			if (bytes != null) {
				// ISO-8859-1 must exist on every JVM, and it maps each byte to one char, so the
				// text length equals the byte count.
				decodedString = new String(bytes,
						AbstractIMSDAOConstants.ISO_ENCODING);
			}
		} catch (UnsupportedEncodingException e) {

			Messages messages = new Messages();
			messages.addMessage(new Message(
							AbstractIMSDAOMessageKeys.IMS_DECODE_EBCDIC),
					MessageType.getError());

			throw new IMSTransactionException(messages);
		}

		return decodedString;
	}

	/**
	 * Checks if a return result indicates success.
	 * 
	 * @param resultCode
	 *            result code of IMS send receive operation
	 * 
	 * @return <code>true</code> if the given <code>resultCode</code> indicates
	 *         success, <code>false</code> otherwise.
	 */
	protected boolean isSuccessful(short resultCode) {

		return (resultCode == CBusResultCodeConstants.RESULTCODE_SUCCESS);
	}

	/**
	 * Checks if a return result indicates success or that more results exist.
	 * 
	 * @param resultCode
	 *            result code of IMS send receive operation
	 * 
	 * @return <code>true</code> if the given <code>resultCode</code> indicates
	 *         success or more results, <code>false</code> otherwise.
	 */
	protected boolean isSuccessfulOrHasMore(short resultCode) {

		// True only for codes 0 and 2. Code 1 (partial) is not included.
		return (resultCode == CBusResultCodeConstants.RESULTCODE_SUCCESS || resultCode == CBusResultCodeConstants.RESULTCODE_HASMORE);
	}

	/**
	 * Checks if a return result indicates partial success.
	 * 
	 * @param resultCode
	 *            result code of IMS send receive operation
	 * 
	 * @return <code>true</code> if the given <code>resultCode</code> indicates
	 *         partial success, <code>false</code> otherwise.
	 */
	protected boolean isPartialSuccess(short resultCode) {

		return (resultCode == CBusResultCodeConstants.RESULTCODE_PARTIAL);
	}

	/**
	 * Checks if database operation has more rows to return
	 * 
	 * @param resultCode
	 *            result code of IMS send receive operation
	 * 
	 * @return <code>true</code> if the given <code>resultCode</code> indicates a
	 *         database operation with a result set that has more rows to be
	 *         returned, <code>false</code> otherwise.
	 */
	protected boolean hasMore(short resultCode) {

		return (resultCode == CBusResultCodeConstants.RESULTCODE_HASMORE);
	}

	/**
	 * Checks if database operation has more rows to return but encountered an
	 * error.
	 * 
	 * @param resultCode
	 *            result code of IMS send receive operation
	 * 
	 * @return <code>true</code> if the given <code>resultCode</code> indicates
	 *         more rows with an error, <code>false</code> otherwise.
	 */
	protected boolean hasMoreError(short resultCode) {

		return (resultCode == CBusResultCodeConstants.RESULTCODE_HASMORE_ERROR);
	}

	/**
	 * Checks if a database operation took place but no rows were found as a
	 * result.
	 * 
	 * @param resultCode
	 *            result code of IMS send receive operation
	 * 
	 * @return <code>true</code> if the database operation did not find all
	 *         objects that were required.
	 */
	protected boolean isNotFound(short resultCode) {

		return (resultCode == CBusResultCodeConstants.RESULTCODE_NOTFOUND);
	}

	/**
	 * Checks if a return result indicates failure.
	 * 
	 * @param resultCode
	 *            result code of IMS send receive operation
	 * @return <code>true</code> if the given <code>resultCode</code> indicates
	 *         failure, <code>false</code> otherwise.
	 */
	protected boolean hasFailed(short resultCode) {

		return (resultCode == CBusResultCodeConstants.RESULTCODE_FAILED);
	}

	/**
	 * Takes an array of shorts and returns a nice array of shorts.
	 * 
	 * @param returnCodeCount
	 *            the number of returns
	 * @param theReturnCodes
	 *            short returned by IMS
	 * 
	 * @return Array of Short of length <code>returnCodeCount</code>
	 */
	protected static Short[] allocReturnCodes(short returnCodeCount,
			Short[] theReturnCodes) {

		// A negative count throws NegativeArraySizeException. A null source with a non-zero count,
		// or a source shorter than the count, throws from arraycopy. The Short objects are shared
		// with the source, not copied.
		Short[] returnCodes = new Short[returnCodeCount];
		if (returnCodeCount != 0) {
			System.arraycopy(theReturnCodes, 0, returnCodes, 0, returnCodeCount);
		}

		return returnCodes;
	}

	/**
	 * Takes an array of shorts and returns a nice array of Shorts.
	 * 
	 * @param returnCodeCount
	 *            the number of returns
	 * @param theReturnCodes
	 *            short returned by IMS
	 * 
	 * @return Array of Short of length <code>returnCodeCount</code>
	 */
	protected static Short[] allocReturnCodes(short returnCodeCount,
			short[] theReturnCodes) {

		// A count of 0, or a null or empty source, leaves every slot null. For example, count 3
		// with a null source gives [null, null, null]. A non-empty source shorter than the count
		// throws ArrayIndexOutOfBoundsException.
		Short[] returnCodes = new Short[returnCodeCount];
		if (returnCodeCount != 0 && theReturnCodes != null
				&& theReturnCodes.length > 0) {
			for (int i = 0; i < returnCodeCount; i++) {// Loop through the
														// returned shorts and
														// cast into a Short
														// array
				returnCodes[i] = new Short(theReturnCodes[i]);
			}
		}

		return returnCodes;
	}

	/**
	 * Maps a non-zero value int return codes to it's message and adds it to the
	 * Messages.
	 * 
	 * @param numberOfReturnCodes
	 *            the number of returns
	 * @param inReturnCodes
	 *            array of return codes
	 * 
	 * @return An initialised Messages with the messages that resulted from the
	 *         returned return fields, null if no return codes were given
	 */
	protected Messages mapReturnCodes(short numberOfReturnCodes,
			Short[] inReturnCodes) {

		Messages messages = null;

		// Returns null, not an empty Messages, when the count is 0 or less or the array is null or
		// empty. The count only gates the loop, which then walks the whole array. A null element
		// throws NullPointerException.
		if (numberOfReturnCodes > 0) {

			if (inReturnCodes != null) {
				if (inReturnCodes.length > 0) {

					messages = new Messages();

					// Zero codes are skipped. For example, {0, 12, 0} gives one error message
					// keyed IMS_RETURN_CODE_12.
					for (int i = 0; i < inReturnCodes.length; i++) { // Loop
																		// through
																		// the
																		// returned
																		// short
																		// array
						if (inReturnCodes[i].intValue() != 0) { // This return
																// code needs
																// to be
																// processed
							Message message = new Message(
									this.mapReturnCodeToMessageKey(inReturnCodes[i]));

							messages.addMessage(message, MessageType.getError());
						}
					}
				}
			}
		}

		return messages;
	}

	/**
	 * Maps a non-zero value return code to it's message key.
	 * 
	 * @param returnCode
	 *            to be processed
	 * 
	 * @return A populated message key based on the given returnCode
	 */
	private MessageKey mapReturnCodeToMessageKey(Short returnCode) {

		// Built from the decimal value, so 12 gives "IMS_RETURN_CODE_12" and -5 gives
		// "IMS_RETURN_CODE_-5".
		return new MessageKey(
				"IMS_RETURN_CODE_" + returnCode);
	}

	/**
	 * Checks if Monitor is up to date. Always returns true here.
	 * 
	 * @see com.calrinor.nl.health.interfaces.HealthMonitorable#monitorIsUpToDate()
	 */
	@Override
	public Boolean monitorIsUpToDate() throws HealthCheckException {
		// No check is made; the result is constant.
		return Boolean.TRUE;
	}

	/**
	 * Check is DAO is healthy. Always returns true here.
	 * 
	 * @see com.calrinor.nl.health.interfaces.HealthMonitorable#monitorIsHealthy()
	 */
	@Override
	public Boolean monitorIsHealthy() throws HealthCheckException {
		return Boolean.TRUE;
	}

	/**
	 * Method for DAO's to test connection
	 * 
	 * @return boolean
	 * 
	 * @throws HealthCheckException
	 *             if transaction throws exception
	 */
	public boolean isConnectionHealthy() throws HealthCheckException {
		final String LOG_METHOD = "isConnectionHealthy():boolean";
		boolean isHealthy = false;

		// Never returns false. Success returns true and any failure throws HealthCheckException
		// without the cause.
		try {
			doActiveHealthCheck();
			isHealthy = true;
		} catch (Exception e) {
			LOGGER.debugHardCodedMessage(LOG_METHOD, "detected Exception {0}",
					new Object[0]);
			throw new HealthCheckException();
		}

		return isHealthy;
	}

	/**
	 * 
	 * Monitor operation used for the health check of available IMS
	 * transactions.
	 * 
	 * @throws HealthCheckException
	 *             thrown if transactional Monitor unsuccessfull
	 * @throws IMSTransactionException
	 *             thrown if transactional Monitor operation unsuccessfull
	 */
	public void doActiveHealthCheck() throws HealthCheckException,
			IMSTransactionException {
		final String LOG_METHOD = "doActiveHealthCheck():void";

		IS910T01SendStatusRecord parRecordSend = null;
		// Sends a fixed transaction code. The reply is discarded without the prefix check, so only
		// a thrown exception counts as unhealthy.
		String transactionCode = "IS910T01";

		parRecordSend = new IS910T01SendStatusRecord();
		parRecordSend.setIms__Transakt__Kode(transactionCode);

		try {
			TransactionConnectorInterface txnConnectorIfc = IMSTransactionConnectorFactory
					.newInstance();
			// Calls the connector directly, so no timing statistics are recorded even when the
			// flag is "Y".
			txnConnectorIfc.sendReceive(parRecordSend.getBytes(),
					transactionCode, "for health check", "IBM");
			return;
		} catch (Exception e) {
			final String infoMessage = "Exception occurred calling the IMS sendReceive; partnerComponent={0}, partnerService={1}, received byte array={2}";
			// Nothing was received; the exception goes last, so it is logged as the cause.
			LOGGER.debugHardCodedMessage(LOG_METHOD, infoMessage, new Object[] {
					transactionCode, "for health check", null, e});
			throw new HealthCheckException();
		}
	}

}
