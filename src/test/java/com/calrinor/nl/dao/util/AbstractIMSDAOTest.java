/*
 * Drives AbstractIMSDAO through a small subclass against an IMS region connection factory bound in
 * JNDI. It checks how replies become receive records, the rejection of empty and invalid replies,
 * return-code mapping, EBCDIC decoding and the health check. A log4j appender attached during
 * setup collects the IC4JStatLogger events into STATS, which the first test reads. Two other tests
 * call the statistics logger directly, once from several threads at a time and once with a bad
 * threshold setting bound in JNDI.
 */
package com.calrinor.nl.dao.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrinor.nl.exceptions.IMSTransactionException;
import com.calrinor.nl.health.dao.generated.IS910T01SendStatusRecord;
import com.calrinor.nl.health.dao.generated.IS910T01ViewReceiveRecord;
import com.calrinor.nl.messages.MessageKey;
import com.calrinor.nl.messages.MessageType;
import com.calrinor.nl.messages.Messages;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.naming.InitialContext;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import stubs.ims.ImsRegionConnectionFactory;

/** An application DAO on AbstractIMSDAO against the stand-in IMS region (statistics on: ic4jloggerflag=Y). */
class AbstractIMSDAOTest {

	/**
	 * IBM037 is an EBCDIC code page; expected record bytes and encoded text are built with it.
	 */
	private static final Charset EBCDIC = Charset.forName("IBM037");
	/**
	 * A concurrent list, because the appender may be called from any thread; the test that reads
	 * it clears it first.
	 */
	private static final List<LogEvent> STATS = new CopyOnWriteArrayList<>();

	/** Asks a transaction for the status record, as an application DAO would. */
	static class StatusDAO extends AbstractIMSDAO {
		IS910T01ViewReceiveRecord status(String transactionCode) throws IMSTransactionException {
			IS910T01SendStatusRecord send = new IS910T01SendStatusRecord();
			send.setIms__Transakt__Kode(transactionCode);
			return (IS910T01ViewReceiveRecord) sendReceive(send, IS910T01ViewReceiveRecord.class, transactionCode,
					"status", "IBM");
		}
	}

	@BeforeAll
	static void bindRegionAndCatchStatistics() throws Exception {
		InitialContext ctx = new InitialContext();
		ctx.createSubcontext("eis");
		// NOREPLY1 is mapped to an empty reply, which the rejection test uses to get
		// IMS_RECEIVE_EMPTY.
		ctx.bind("eis/IMSRegion", new ImsRegionConnectionFactory(Map.of("NOREPLY1", "")));
		// INFO lets the statistics logger's lines through to the appender.
		Configurator.setLevel(IC4JStatLogger.class.getName(), Level.INFO);
		AbstractAppender catcher = new AbstractAppender("stats", null, null, true, Property.EMPTY_ARRAY) {
			@Override
			public void append(LogEvent event) {
				STATS.add(event.toImmutable());
			}
		};
		// An appender only accepts events once it has been started.
		catcher.start();
		((Logger) LogManager.getLogger(IC4JStatLogger.class)).addAppender(catcher);
	}

	@Test
	void turnsAGoodReplyIntoTheReceiveRecordAndLogsStatistics() throws Exception {
		// Cleared so that index 0 is the first line logged during this test.
		STATS.clear();
		StatusDAO dao = new StatusDAO();
		IS910T01ViewReceiveRecord reply = dao.status("IS910T01");
		assertEquals("IS910T01", reply.getIms__Transakt__Kode());
		assertEquals("0", reply.getMg__Resultaatcode());
		// Null means there were no return codes to map.
		assertNull(dao.mapReturnCodes(reply.getMg__Aantal__Returncodes(), reply.getMg__Returncode()));
		// The 5 ms pause exceeds the 1 ms interval, so the next call logs the first one.
		Thread.sleep(5);
		IS910T01SendStatusRecord send = new IS910T01SendStatusRecord();
		send.setIms__Transakt__Kode("IS910T01");
		dao.sendReceive(send, IS910T01ViewReceiveRecord.class, "IS910T01");
		// the second call, after the 1 ms interval, logs the first: id, calls, calls above threshold, ms ... threshold
		Object[] line = STATS.get(0).getMessage().getParameters();
		assertEquals(List.of("IS910T01", "1", "0"), Arrays.asList(line).subList(1, 4));
		assertEquals("250", line[8]);
	}

	/** Four first calls at once for each new transaction code: none may find the code's statistics half made. */
	@Test
	void concurrentFirstCallsOfANewTransactionAllCount() throws Exception {
		ExecutorService threads = Executors.newFixedThreadPool(4);
		try {
			// Fifty fresh codes give fifty chances to hit the moment a code's statistics are first
			// created; any exception thrown in a thread comes back through done.get() and fails
			// the test.
			for (int code = 0; code < 50; code++) {
				String transaction = "RACE" + code;
				// The barrier releases all four threads together, so their first calls overlap.
				CyclicBarrier together = new CyclicBarrier(4);
				Callable<Void> firstCall = () -> {
					together.await();
					IC4JStatLogger.getInstance().updateStatsforTransaction(transaction, 5);
					return null;
				};
				for (Future<Void> done : threads.invokeAll(Collections.nCopies(4, firstCall))) {
					done.get();
				}
			}
		} finally {
			threads.shutdown();
		}
	}

	/** A threshold mistyped for a new transaction fails its first call; once corrected, the next call counts. */
	@Test
	void aCorrectedThresholdSettingCountsTheNextCall() throws Exception {
		InitialContext ctx = new InitialContext();
		ctx.rebind("cell/persistent/com/aab/ic4jstatlogger/thresholdValue/TYPO0001", "25O");
		// "25O" has a letter O instead of a zero, so parsing the threshold fails with
		// NumberFormatException.
		assertThrows(NumberFormatException.class, () -> IC4JStatLogger.getInstance().updateStatsforTransaction("TYPO0001", 5));
		ctx.rebind("cell/persistent/com/aab/ic4jstatlogger/thresholdValue/TYPO0001", "250");
		IC4JStatLogger.getInstance().updateStatsforTransaction("TYPO0001", 5);
	}

	@Test
	void rejectsEmptyAndDfsRepliesWithTheirKeys() {
		StatusDAO dao = new StatusDAO();
		assertRejected("IMS_RECEIVE_EMPTY", () -> dao.status("NOREPLY1"));
		// A code other than the ones above gets IMS_RECEIVE_INVALID.
		assertRejected("IMS_RECEIVE_INVALID", () -> dao.status("XX999T01"));
	}

	@Test
	void mapsReturnCodesAndDecodesEbcdic() throws Exception {
		StatusDAO dao = new StatusDAO();
		IS910T01ViewReceiveRecord reply = new IS910T01ViewReceiveRecord();
		reply.setMg__Aantal__Returncodes((short) 1);
		reply.setMg__Returncode(3, (short) 12);
		Messages messages = dao.mapReturnCodes(reply.getMg__Aantal__Returncodes(), reply.getMg__Returncode());
		assertEquals(1, messages.countMessagesOfType(MessageType.getError()));
		// The key is IMS_RETURN_CODE_ followed by the code, so 12 gives IMS_RETURN_CODE_12.
		assertTrue(messages.hasMessage(new MessageKey("IMS_RETURN_CODE_12"), MessageType.getError()));
		assertEquals("DFS064I 0042", dao.decodeEbcdic("DFS064I 0042".getBytes(EBCDIC)));
	}

	@Test
	void healthCheckSendsTheStatusRecord() throws Exception {
		IS910T01SendStatusRecord record = new IS910T01SendStatusRecord();
		record.setIms__Transakt__Kode("IS910T01");
		// The record serialises as the transaction code followed by a single space, in EBCDIC.
		assertArrayEquals("IS910T01 ".getBytes(EBCDIC), record.getBytes());
		assertTrue(new StatusDAO().isConnectionHealthy());
	}

	private static void assertRejected(String key, Executable call) {
		IMSTransactionException e = assertThrows(IMSTransactionException.class, call);
		// The key is passed as the assertion message, so a failure names the missing key.
		assertTrue(e.getMessages().hasMessage(new MessageKey(key), MessageType.getError()), key);
	}
}
