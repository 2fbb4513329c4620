package com.calrinor.nl.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrinor.nl.logging.log4j2.configurator.AabLoggerConfiguration;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The loggers, appenders, thresholds and filters AabLoggerConfigurationFactory builds from the JNDI settings. */
class LoggingConfigurationTest {

	private static final LogHelper LOG = new LogHelper(LoggingConfigurationTest.class);
	private final PrintStream out = System.out;
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();

	@BeforeEach
	void captureConsole() {
		// the console appender keeps the System.out it finds when the configuration is built
		System.setOut(new PrintStream(console, true));
	}

	@AfterEach
	void restoreConsole() {
		System.setOut(out);
	}

	/** Logs at DEBUG, INFO and WARN; gives the ids found in human.log and on the console. */
	private List<String> logThreeLevels() throws Exception {
		console.reset();
		int end = LoggingSettings.end(LoggingSettings.HUMAN_LOG);
		LOG.debugHardCodedMessage("run", "debug text");
		LOG.info("run", "LOG_TST001_0001", "I", "info");
		LOG.warn("run", "LOG_TST001_0002");
		String human = LoggingSettings.linesSince(LoggingSettings.HUMAN_LOG, end).stream().map(l -> l.replaceAll(".* run ", "")).collect(Collectors.joining("|"));
		return List.of(human, console.toString().trim().replaceAll(".* run ", ""));
	}

	/** The settings these tests vary, all given each time, since a JVM keeps what an earlier test bound. */
	private static Configuration configure(String consoleActivated, String fileThreshold, String rejectRegex, String jmsActivated) throws Exception {
		return LoggingSettings.configure("console_activated", consoleActivated, "humanReadable_threshold", fileThreshold, "context_wide_regex_reject", rejectRegex,
				"jms_activated", jmsActivated).getConfiguration();
	}

	@Test
	void buildsTheAabLoggersWithTheirThresholds() throws Exception {
		Configuration config = configure("true", "DEBUG", "", "true");

		assertTrue(config instanceof AabLoggerConfiguration);
		LoggerConfig aab = config.getLoggerConfig("com.calrinor");
		assertEquals("com.calrinor", aab.getName());
		assertEquals(Level.INFO, aab.getLevel());
		assertFalse(aab.isAdditive());
		assertTrue(aab.getAppenders().containsKey("File"));
		assertTrue(aab.getAppenders().keySet().stream().anyMatch(n -> n.startsWith("DefaultConsole")), aab.getAppenders().toString());
		// access logging is off by default, and jms_activated alone leaves JMSACCESSLOG off too
		assertEquals(Level.OFF, config.getLoggerConfig("ACCESSLOG").getLevel());
		assertEquals(Level.OFF, config.getLoggerConfig("JMSACCESSLOG").getLevel());
		// genericThreshold INFO, human-readable file from DEBUG, console from WARN
		assertEquals(List.of("LOG_TST001_0001 Order I booked for info|LOG_TST001_0002 LOG_TST001_0002", "LOG_TST001_0002 LOG_TST001_0002"), logThreeLevels());
	}

	@Test
	void theLoggersBelongToTheConfigurationBeingBuilt() throws Exception {
		Configuration config = configure("true", "DEBUG", "", "false");
		Field owner = LoggerConfig.class.getDeclaredField("config");
		owner.setAccessible(true);
		assertSame(config, owner.get(config.getLoggerConfig("com.calrinor")));
	}

	@Test
	void switchedOffConsoleAndRaisedFileThreshold() throws Exception {
		Configuration config = configure("false", "WARN", "", "false");

		assertEquals(List.of("File"), List.copyOf(config.getLoggerConfig("com.calrinor").getAppenders().keySet()));
		assertEquals(List.of("LOG_TST001_0002 LOG_TST001_0002", ""), logThreeLevels());
	}

	@Test
	void rejectRegexDropsMatchingMessages() throws Exception {
		configure("true", "DEBUG", ".*_0002", "false");

		assertEquals(List.of("LOG_TST001_0001 Order I booked for info", ""), logThreeLevels());
	}
}
