package com.calrinor.nl.logging;

import org.apache.logging.log4j.LogManager;
import org.junit.jupiter.api.extension.Extension;

/**
 * Starts log4j2 before any test touches JNDI. The configuration factory reads its settings from
 * Simple-JNDI, and Simple-JNDI logs through slf4j: when JNDI came first, its class would still be
 * initializing when the factory looked up the settings, and fail. Registered for every test class
 * through META-INF/services and junit-platform.properties (extension auto-detection).
 */
public class LoggingFirstExtension implements Extension {

	public LoggingFirstExtension() {
		LogManager.getContext(false);
	}
}
