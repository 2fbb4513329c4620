package com.calrinor.nl.logging;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;

/** Test helper: changes AAB/Logging JNDI settings, has the factory rebuild the configuration, reads new log lines. */
final class LoggingSettings {

	static final String GLOBAL = "cell/persistent/AAB/Logging/Global/com_calrinor_nl_logging_log4j2_configurator_AABLogConfigurator/";
	static final String COMPONENT = "cell/persistent/AAB/Logging/mailbox/com_calrinor_nl_logging_log4j2_configurator_AABLogConfigurator/";
	static final String HUMAN_LOG = "target/human.log";

	private LoggingSettings() {
	}

	/** Binds the key/value pairs (a key without GLOBAL in front goes to the component context), then reconfigures log4j2. */
	static LoggerContext configure(String... keysAndValues) throws NamingException {
		InitialContext ctx = new InitialContext();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			String key = keysAndValues[i];
			ctx.rebind(key.startsWith(GLOBAL) ? key : COMPONENT + key, keysAndValues[i + 1]);
		}
		LoggerContext loggerContext = (LoggerContext) LogManager.getContext(false);
		loggerContext.reconfigure();
		return loggerContext;
	}

	/** The current end of a log file, to read what is written after it. */
	static int end(String file) {
		return (int) new File(file).length();
	}

	static List<String> linesSince(String file, int end) throws IOException {
		byte[] all = Files.readAllBytes(Paths.get(file));
		return Arrays.asList(new String(all, end, all.length - end, StandardCharsets.UTF_8).split("\\R"));
	}
}
