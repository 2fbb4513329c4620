/*
 * Checks the line formats of three log files. Each test records a file's length, logs through
 * LogHelper, log4j2 or slf4j, then reads only the bytes written after that point and compares them
 * with expected text or patterns. The @BeforeAll step sets system properties and binds the
 * activation switches through LoggingSettings.configure, which also rebuilds the log4j2
 * configuration, so every test runs against that configuration. The tests share the log files, so
 * each one takes its own start offset instead of assuming an empty file.
 */
package com.calrinor.nl.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrinor.nl.logging.log4j2.helper.LogHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

/** The lines the human-readable, Tivoli and access-log layouts write, through log4j2 as the factory configures it. */
class LoggingLayoutsTest {

	private static final LogHelper LOG = new LogHelper(LoggingLayoutsTest.class);
	private static final String HUMAN = LoggingSettings.HUMAN_LOG;
	private static final String TIVOLI = "target/tivoli.log";
	private static final String ACCESS = "target/access.log";
	/**
	 * Matches the 23-character timestamp yyyy-MM-dd HH:mm:ss.SSS; with the space after it, that
	 * makes the 24 characters the human-readable checks skip with substring(24).
	 */
	private static final String DATE = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}";

	@BeforeAll
	static void settings() throws Exception {
		// Set before configure, so the rebuilt configuration writes Tivoli lines to
		// target/tivoli.log and shows server1 in the server column.
		System.setProperty("com.calrinor.toTivoliLog", TIVOLI);
		System.setProperty("was.server.name", "server1");
		LoggingSettings.configure("tivoli_activated", "true", "accessLog_activated", "true");
	}

	/** A human-readable line after its 24-character date column. */
	private static String human(String level, String methodAndText) {
		// Fixed-width columns: the level padded to 7, the class name to 26, the version and a
		// space, the thread padded to 21 and the package to 26, then the method and text; for
		// example INFO becomes "INFO" plus 3 spaces.
		return String.format("%-7s%-26s%s %-21s%-26s%s", level, "LoggingLayoutsTest", "mailbox-1.0", "main", "com.calrinor.nl.logging", methodAndText);
	}

	@Test
	void humanReadableLineCarriesTheTextWithParametersAndTheException() throws IOException {
		// Offset before logging; linesSince decodes from here, so lines from earlier tests are
		// ignored.
		int end = LoggingSettings.end(HUMAN);
		// The text for LOG_TST001_0001 has two placeholders, filled in order: A1 and bob give
		// "Order A1 booked for bob".
		LOG.info("book", "LOG_TST001_0001", "A1", "bob");
		LOG.error("book", "LOG_TST001_0001", new IllegalStateException("no stock"), "A2", "ann");

		List<String> lines = LoggingSettings.linesSince(HUMAN, end);
		assertTrue(lines.get(0).matches(DATE + " .*"), lines.get(0));
		assertEquals(human("INFO", "book LOG_TST001_0001 Order A1 booked for bob"), lines.get(0).substring(24));
		// The exception's message follows the text on the same line, after "Exception: ".
		assertEquals(human("ERROR", "book LOG_TST001_0001 Order A2 booked for ann Exception: no stock"), lines.get(1).substring(24));
	}

	@Test
	void tivoliLineCarriesIdAndTextFromItsThresholdOn() throws IOException {
		int end = LoggingSettings.end(TIVOLI);
		// Only two lines are expected, both at ERROR, so this WARN line must not reach the Tivoli
		// file.
		LOG.warn("book", "LOG_TST001_0001", "A3", "cor");
		LOG.error("book", "LOG_TST001_0001", new IllegalStateException("no stock"), "A4", "dirk");
		LogManager.getLogger(LoggingLayoutsTest.class).error("disk # full");

		List<String> lines = LoggingSettings.linesSince(TIVOLI, end);
		// Columns are separated by " # "; Pattern.quote keeps any dots in the host name literal.
		String head = "\\d{4}-\\d\\d-\\d\\d # \\d\\d:\\d\\d:\\d\\d\\.\\d{3} # " + Pattern.quote(InetAddress.getLocalHost().getHostName() + " # ERROR # server1  # mailbox # ");
		assertEquals(2, lines.size(), lines.toString());
		// The whole line must match, so the exception message is not written here, unlike in the
		// human-readable line.
		assertTrue(lines.get(0).matches(head + Pattern.quote("LOG_TST001_0001   # Order A4 booked for dirk")), lines.get(0));
		// a plain message shorter than 54 characters: the text after its first '#'
		assertTrue(lines.get(1).matches(head + "full"), lines.get(1));
	}

	@Test
	void accessLogLineIsVersionDateAndMessage() throws IOException {
		int end = LoggingSettings.end(ACCESS);
		// slf4j fills {} in order, giving "GET /orders/7 200".
		LoggerFactory.getLogger("ACCESSLOG").info("GET /orders/{} {}", 7, 200);
		// The trailing IOException is taken as the throwable, not as a parameter; the expected
		// line count of two shows that no stack trace lines follow.
		LoggerFactory.getLogger("ACCESSLOG").warn("GET /orders/{} {}", 8, 500, new IOException("reset"));

		List<String> lines = LoggingSettings.linesSince(ACCESS, end);
		assertEquals(2, lines.size(), lines.toString());
		assertTrue(lines.get(0).matches("1\\.0-test " + DATE + " GET /orders/7 200"), lines.get(0));
		assertTrue(lines.get(1).matches("1\\.0-test " + DATE + " GET /orders/8 500"), lines.get(1));
	}

	@Test
	void unknownIdPrintsAsItselfAndAnExceptionFillsNoPlaceholder() throws IOException {
		int end = LoggingSettings.end(HUMAN);
		// An id with no text is printed unchanged where the text would go.
		LOG.warn("check", "LOG_TST001_9999");
		// With no parameters given, the exception fills no placeholder, so {0} and {1} stay
		// literal.
		LOG.error("check", "LOG_TST001_0001", new IllegalStateException("boom"));

		List<String> lines = LoggingSettings.linesSince(HUMAN, end);
		assertEquals(human("WARN", "check LOG_TST001_9999 LOG_TST001_9999"), lines.get(0).substring(24));
		assertEquals(human("ERROR", "check LOG_TST001_0001 Order {0} booked for {1} Exception: boom"), lines.get(1).substring(24));
	}
}
