/*
 * Runs the IMS connector that IMSTransactionConnectorFactory returns against an
 * ImsRegionConnectionFactory bound in JNDI. The connector is built once, after the binding, and
 * every test shares it. Each test sends one EBCDIC-encoded request as bytes or as a record, and
 * every successful call must return the same fixed reply. The tests also check that a user
 * configuration map is applied or refused, and that a cloned record writes the same bytes as its
 * original.
 */
package com.calrinor.component.transactionconnect;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calrinor.component.transactionconnect.factory.IMSTransactionConnectorFactory;
import com.calrinor.component.transactionconnect.implementation.IMSConnectAdapterProxy;
import com.calrinor.component.transactionconnect.interfaces.IMSTransactionException;
import com.calrinor.component.transactionconnect.interfaces.TransactionConnectorInterface;
import com.calrinor.nl.dao.ims.wrappers.RecordCCIWrapper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.ims.ImsRegionConnectionFactory;

/** The IMS connector as the cell-level factory setting gives it, against the stand-in IMS region. */
class IMSConnectorTest {

	/**
	 * Code page 037 is an EBCDIC charset. Requests are encoded with it and replies decoded with
	 * it, so the string comparisons work on the region's own bytes.
	 */
	private static final Charset EBCDIC = Charset.forName("IBM037");
	private static final byte[] STATUS = "IS910T01 ".getBytes(EBCDIC);
	/**
	 * The expected reply is the 8-character code, then "0", "00" and twenty "0000" groups, 91
	 * characters in all.
	 */
	private static final String STATUS_REPLY = "IS910T01" + "0" + "00" + "0000".repeat(20);
	private static TransactionConnectorInterface connector;

	@BeforeAll
	static void bindRegionAndGetConnector() throws Exception {
		InitialContext ctx = new InitialContext();
		// The eis subcontext has to exist before a compound name under it can be bound.
		ctx.createSubcontext("eis");
		ctx.bind("eis/IMSRegion", new ImsRegionConnectionFactory());
		// Made only after the region is bound, then reused by every test in the class.
		connector = IMSTransactionConnectorFactory.newInstance();
	}

	@Test
	void runsATransactionAsBytesWithAndWithoutTheLengthHeader() throws Exception {
		assertInstanceOf(IMSConnectAdapterProxy.class, connector);
		assertEquals(STATUS_REPLY, new String(connector.sendReceive(STATUS, "IS910T01", "status", "IBM"), EBCDIC));
		assertEquals(STATUS_REPLY, new String(connector.sendReceive(STATUS, "IS910T01", "status", "CCI"), EBCDIC));
	}

	@Test
	void takesAUserConfigurationAndRejectsAnEmptyOne() throws Exception {
		// Map.of gives an immutable map, so it is copied into a HashMap that the commitMode entry
		// can be added to below.
		HashMap<String, Integer> params = new HashMap<>(Map.of("executionTimeout", 5000, "socketTimeout", 9000));
		assertEquals(STATUS_REPLY, new String(
				connector.sendReceiveUserConfiguration(STATUS, "IS910T01", "status", "IBM", params), EBCDIC));
		// Adding a commitMode of -1 makes the same call throw IMSTransactionException.
		params.put("commitMode", -1);
		assertThrows(IMSTransactionException.class,
				() -> connector.sendReceiveUserConfiguration(STATUS, "IS910T01", "status", "IBM", params));
		// An empty map is refused outright, with the exception message "Hashmap empty".
		assertEquals("Hashmap empty", assertThrows(IMSTransactionException.class, () -> connector
				.sendReceiveUserConfiguration(STATUS, "IS910T01", "status", "IBM", new HashMap<>())).getMessage());
	}

	@Test
	void runsATransactionAsRecords() throws Exception {
		// The record carries the same code, name and request bytes as the byte-array calls, and
		// the reply is asked for as the same wrapper type.
		RecordCCIWrapper in = new RecordCCIWrapper("IS910T01", "status", STATUS, "CCI");
		assertEquals(STATUS_REPLY,
				new String(connector.sendReceive(in, RecordCCIWrapper.class).getRecordBytes(), EBCDIC));
		HashMap<String, Integer> params = new HashMap<>(Map.of("syncLevel", 1));
		assertEquals(STATUS_REPLY, new String(
				connector.sendReceiveUserConfiguration(in, RecordCCIWrapper.class, params).getRecordBytes(), EBCDIC));
		// a copy of an "IBM" record is written with the same length header as the original
		RecordCCIWrapper ibm = new RecordCCIWrapper("IS910T01", "status", STATUS, "IBM");
		// The "IBM" record is written once directly and once through its clone, and the two
		// streams must be equal byte for byte.
		ByteArrayOutputStream original = new ByteArrayOutputStream();
		ByteArrayOutputStream copy = new ByteArrayOutputStream();
		ibm.write(original);
		((RecordCCIWrapper) ibm.clone()).write(copy);
		assertArrayEquals(original.toByteArray(), copy.toByteArray());
	}
}
