/*
 * Builds Log4j2 appenders and a context-wide filter from settings looked up through AABLogLookup.
 * The retrieve methods gather settings into detail objects: each key is passed to AABLogLookup
 * with a component namespace (built from the application name), the global namespace and a
 * hard-coded default. The get...Appender methods turn those details into started console,
 * human-readable file and Tivoli file appenders, or return null when a channel is off or its file
 * cannot be written. File paths come from configured directories or system properties, optionally
 * extended with host and server name, and are checked for writability first. The static fields are
 * set in declaration order at class load, which also reads the environment resource bundle through
 * ConfiguredEnvironmentDetails.
 */
package com.calrinor.nl.logging.log4j2.configurator;

import com.calrinor.nl.logging.log4j2.LoggingConstants;
import com.calrinor.nl.logging.log4j2.layouts.AccessLogLayout;
import com.calrinor.nl.logging.log4j2.layouts.HumanReadableLayout;
import com.calrinor.nl.logging.log4j2.layouts.TivoliLayout;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.appender.ConsoleAppender;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.filter.CompositeFilter;
import org.apache.logging.log4j.core.filter.RegexFilter;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.apache.logging.log4j.status.StatusLogger;

/**
 * The class to be used to add programmatic configuration based on
 * the namespace based configuration provided.
 */
public final class AABLogConfigurator {

	/**
	 * Separator for namespace names, kept apart from FILE_SEPARATOR, which is used only for file
	 * system paths.
	 */
	private static final String FORWARD_SLASH = "/";

	/**
	 * Used as the environment part of the namespaces built here; getNameSpaceName turns its dots
	 * into underscores.
	 */
	private static final String ENVIRONMENT_LOG = AABLogConfigurator.class.getName();

	/**
	 * Read once at class load from the logging system property, so a later change to that property
	 * is not seen by the lookups below.
	 */
	private static final String GLOBAL_CONTEXT_NAME = getGlobalLoggingContext();

	/**
	 * With no "logging" system property this is
	 * "AAB/Logging/Global/com_calrinor_nl_logging_log4j2_configurator_AABLogConfigurator/", because
	 * a context that already starts with AAB/Logging/ is kept as it is.
	 */
	private static final String GLOBAL_NAMESPACE_NAME = getNameSpaceName(GLOBAL_CONTEXT_NAME, ENVIRONMENT_LOG);

	private static final StatusLogger LOG4J2_STATUS_LOGGER = StatusLogger.getLogger();

	private static final String DEFAULT_LOGGING_CONTEXT = "logging";

	private static final String AAB_LOGGING = "AAB/Logging/";

	private static final String GLOBAL = "Global";

	/**
	 * While this initialiser runs the field is still null, so getApplicationName falls through to
	 * ConfiguredEnvironmentDetails and loads the environment bundle; later calls return this
	 * cached value as long as it is non-blank.
	 */
	private static String applicationName = getApplicationName();

	/**
	 * Set the same way as applicationName: the field is null during its own initialiser, so the
	 * value comes from the bundle's version key, or is "" when that key is absent.
	 */
	private static String applicationVersion = getApplicationVersion();

	private static final String FILE_SEPARATOR = System.getProperty("file.separator");

	/**
	 * Name of the system property consulted when no humanReadable_logDirectory is configured.
	 */
	private static final String DEFAULT_HUMAN_LOG_DIRECTORY = "logging.HumanReadable.Directory";
	
	private static final String ERROR_MESSAGE = "ERROR unable to write to file \"";

	/**
	 * Instantiates the Logger configurator.
	 */
	private AABLogConfigurator() {
		//Private constructor hence not instantiable.
	}

	/**
	 * Reads all root-logger settings in one pass into a fresh details object; a key that is not
	 * set yields the default passed alongside it. Thresholds, the layout class name and the buffer
	 * size are stored as plain strings and are not parsed here.
	 */
	public static AabLogConfigurationDetails retrieveConfigDetailsForAABLogger() {
		String applicationName = getApplicationName();
		// For an application named shop this gives
		// "AAB/Logging/shop/com_calrinor_nl_logging_log4j2_configurator_AABLogConfigurator/".
		String componentNameSpaceName = getNameSpaceName(applicationName, ENVIRONMENT_LOG);

		AabLogConfigurationDetails aabRootLoggerConfigurationDetails = new AabLogConfigurationDetails();
		// A null default means no pattern, and getContextWideFilter then adds no accept filter.
		String contextWideRegexAcceptPattern = AABLogLookup.getStringProperty(componentNameSpaceName,
				GLOBAL_NAMESPACE_NAME, "context_wide_regex_accept", null);
		aabRootLoggerConfigurationDetails.setContextWideRegexAcceptPattern(contextWideRegexAcceptPattern);

		String contextWideRegexRejectPattern = AABLogLookup.getStringProperty(componentNameSpaceName,
				GLOBAL_NAMESPACE_NAME, "context_wide_regex_reject", null);
		aabRootLoggerConfigurationDetails.setContextWideRegexRejectPattern(contextWideRegexRejectPattern);
		

		boolean consoleActivated = AABLogLookup.getBooleanProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
				"console_activated", LoggingConstants.DEFAULT_PARAM_CONSOLE_ACTIVATED);
		aabRootLoggerConfigurationDetails.setConsoleActivated(consoleActivated);
		
		String consoleLayoutValue = AABLogLookup.getStringProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
				"console_layout",
				"com.calrinor.nl.logging.log4j2.layouts.HumanReadableLayout");
		aabRootLoggerConfigurationDetails.setConsoleLayoutValue(consoleLayoutValue);
		String consoleThreshold = AABLogLookup.getStringProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
				"console_threshold",
				"INFO");
		aabRootLoggerConfigurationDetails.setConsoleThreshold(consoleThreshold);

		boolean humanReadableActivated = AABLogLookup.getBooleanProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
				"humanReadable_activated", LoggingConstants.DEFAULT_PARAM_HUMANREADABLE_ACTIVATED);
		aabRootLoggerConfigurationDetails.setHumanReadableActivated(humanReadableActivated);

		String humanReadableFilename = AABLogLookup.getStringProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
				"humanReadable_filename", "human.log");
		aabRootLoggerConfigurationDetails.setHumanReadableFilename(humanReadableFilename);
		
		// Left null when not configured, so that deriveHumanReadableFileDetails falls back to the
		// logging.HumanReadable.Directory system property.
		String humanReadableDirectory = AABLogLookup.getStringProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
				"humanReadable_logDirectory", null);
		aabRootLoggerConfigurationDetails.setHumanReadableDirectory(humanReadableDirectory);

		boolean appendHostname = AABLogLookup.getBooleanProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
				"humanReadable_append_hostname", Boolean.FALSE);
		aabRootLoggerConfigurationDetails.setAppendHostname(appendHostname);
	
		boolean appendServerName = AABLogLookup.getBooleanProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
				"humanReadable_append_serverName", Boolean.FALSE);
		aabRootLoggerConfigurationDetails.setAppendServerName(appendServerName);
		
		String humanReadableThreshold = AABLogLookup.getStringProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
				"humanReadable_threshold",
				"DEBUG");
		aabRootLoggerConfigurationDetails.setHumanReadableThreshold(humanReadableThreshold);
		
		
		String humanReadableLayoutValue = AABLogLookup.getStringProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
				"humanReadable_layout",
				"com.calrinor.nl.logging.log4j2.layouts.HumanReadableLayout");
		aabRootLoggerConfigurationDetails.setHumanReadableLayoutValue(humanReadableLayoutValue);

		// Kept as a string because both file appenders pass it unchanged to
		// FileAppender.createAppender.
		String bufferSize = AABLogLookup.getStringProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
				"humanReadable_buffer_size", "4000");
		aabRootLoggerConfigurationDetails.setBufferSize(bufferSize);
						
		boolean asyncActivated = AABLogLookup.getBooleanProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
				"async_activated", LoggingConstants.DEFAULT_ASYNC_ACTIVATED);
		aabRootLoggerConfigurationDetails.setAsyncActivated(asyncActivated);
		

		// The Tivoli file path comes only from this system property, not from the namespace
		// lookups; when it is unset the value is null, and getTivoliAppender reports this and
		// creates no appender.
		String tivoliLog = System.getProperty("com.calrinor.toTivoliLog");
		aabRootLoggerConfigurationDetails.setTivoliFilename(tivoliLog);

		boolean tivoliActivated = AABLogLookup.getBooleanProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
				"tivoli_activated", LoggingConstants.DEFAULT_PARAM_TIVOLI_ACTIVATED);
		aabRootLoggerConfigurationDetails.setTivoliActivated(tivoliActivated);
		
		String tivoliThreshold = AABLogLookup.getStringProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
				"tivoli_threshold", "ERROR");
		aabRootLoggerConfigurationDetails.setTivoliThreshold(tivoliThreshold);
		
		String genericThreshold = AABLogLookup.getStringProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
				"genericThreshold", "WARN");
		aabRootLoggerConfigurationDetails.setGenericThreshold(genericThreshold);
		
		LOG4J2_STATUS_LOGGER.debug("Configuration for AAB Loggger {}", aabRootLoggerConfigurationDetails);
		return aabRootLoggerConfigurationDetails;

	}

	/**
	 * Combines up to two regex filters into one CompositeFilter; when neither is configured, the
	 * composite holds no filters. The accept filter is added first, so it is consulted before the
	 * reject filter.
	 */
	public static Filter getContextWideFilter(AabLogConfigurationDetails configurationDetails) {
		String contextWideRegexAcceptPattern = configurationDetails.getContextWideRegexAcceptPattern();
		String contextWideRegexRejectPattern = configurationDetails.getContextWideRegexRejectPattern();

		Filter regexAcceptFilter = null;
		Filter regexRejectFilter = null;
		List<Filter> filters = new ArrayList<Filter>();

		try {
			// Uses the static applicationName cached at class load rather than calling
			// getApplicationName again.
			String componentNameSpaceName = getNameSpaceName(applicationName, ENVIRONMENT_LOG);
			boolean wideRegexActivated = AABLogLookup.getBooleanProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
					"wide_regex_activated", Boolean.FALSE);
			// The accept filter needs both the wide_regex_activated flag and a non-blank pattern,
			// while the reject filter below needs only a non-blank pattern.
			if (wideRegexActivated && StringUtils.isNotBlank(contextWideRegexAcceptPattern)) {
				// The pattern is matched against the formatted message (useRawMsg false). A match
				// returns ACCEPT; a mismatch returns NEUTRAL, so the event passes on to the next
				// filter.
				filters.add(RegexFilter.createFilter(contextWideRegexAcceptPattern, null, Boolean.valueOf(false),
						Filter.Result.ACCEPT, Filter.Result.NEUTRAL));
			}
		} catch (IllegalArgumentException | IllegalAccessException e) {
			// An invalid pattern ends up here, since PatternSyntaxException is an
			// IllegalArgumentException. The accept filter is skipped, the message goes to standard
			// output, and the reject filter is still built.
			System.out.println("Error: error configuring Accept Regex filter for configured pattern: "
					+ contextWideRegexAcceptPattern + ", error message -> " + e.getMessage());
		}
		try {
			if (StringUtils.isNotBlank(contextWideRegexRejectPattern)) {
				// Events matching the reject pattern are denied; others stay NEUTRAL.
				filters.add(RegexFilter.createFilter(contextWideRegexRejectPattern, null, Boolean.valueOf(false),
						Filter.Result.DENY, Filter.Result.NEUTRAL));
			}
		} catch (IllegalArgumentException | IllegalAccessException e) {
			System.out.println("Error: error configuring Reject Regex filter for configured pattern: "
					+ contextWideRegexRejectPattern + ", error message  -> " + e.getMessage());
		}
		return CompositeFilter.createFilters(filters.toArray(new Filter[filters.size()]));
	}

	/**
	 * Returns null when the console is off. Otherwise the HumanReadableLayout is used only when
	 * the configured value equals its class name exactly; any other value, including another
	 * layout class name, gets PatternLayout's default layout.
	 */
	public static Appender getConsoleAppender(AabLogConfigurationDetails configurationDetails) {
		boolean consoleActivated = configurationDetails.isConsoleActivated();
		if (consoleActivated) {
			Layout<String> consoleLayout = PatternLayout.createDefaultLayout();
			String consoleLayoutValue = configurationDetails.getConsoleLayoutValue();
			String humanReadableLayoutClassName = HumanReadableLayout.class.getName();
			LOG4J2_STATUS_LOGGER.debug("looked up value{}", consoleLayoutValue);
			if (humanReadableLayoutClassName.equals(consoleLayoutValue)) {
				LOG4J2_STATUS_LOGGER.debug("Humanreadable layout added");
				consoleLayout = new HumanReadableLayout();
			}
			Appender consoleAppender = ConsoleAppender.createDefaultAppenderForLayout(consoleLayout);
			// The appender is started before it is returned, so the caller can attach it without
			// starting it.
			consoleAppender.start();
			return consoleAppender;

		}
		return null;
	}

	/**
	 * Returns null when the human-readable channel is off or its file is not writable; otherwise
	 * it returns a started, buffered, appending FileAppender named "File".
	 */
	public static Appender getFileAppender(Configuration config,
			AabLogConfigurationDetails configurationDetails) {
		Appender appender = null;
		boolean humanReadableActivated = configurationDetails.isHumanReadableActivated();
		if (humanReadableActivated) {

			HumanReadableFileDetails humanReadableFileDetails = deriveHumanReadableFileDetails(configurationDetails);

			// A file that cannot be written only produces a stderr message and a null result; no
			// exception reaches the caller.
			if (humanReadableFileDetails.isFileWritable()) {
				String humanReadableLayoutValue = configurationDetails.getHumanReadableLayoutValue();
				String humanReadableLayoutClassName = HumanReadableLayout.class.getName();

				Layout<String> layout = PatternLayout.createDefaultLayout();
				if (humanReadableLayoutClassName.equals(humanReadableLayoutValue)) {
					layout = new HumanReadableLayout();
				}
				String bufferSize = configurationDetails.getBufferSize();

				// Arguments follow the string-typed createAppender overload: file, append,
				// locking, name, immediate flush, ignore exceptions, buffered, buffer size,
				// layout, then a null filter, advertise and a null advertise URI, and the
				// configuration.
				appender = FileAppender.createAppender(humanReadableFileDetails.getFilePath(),
						LoggerConfigurationConstants.APPEND_TRUE, 
						LoggerConfigurationConstants.LOCKING_FALSE,
						"File",
						LoggerConfigurationConstants.IMMEDIATE_FLUSH_TRUE,
						LoggerConfigurationConstants.IGNORE_EXCEPTIONS_TRUE, 
						LoggerConfigurationConstants.BUFFERED_TRUE, bufferSize, layout,
						null, LoggerConfigurationConstants.ADVERTISE_FALSE, null, config);
				appender.start();
			} else {
				System.err
						.println(ERROR_MESSAGE + humanReadableFileDetails.getFilePath()
								+ "\", human readable logger deativated.");
			}
		}
		return appender;
	}

	/**
	 * Works out the directory, appends the configured file name and records whether that path can
	 * be written. For example, directory "/var/log" with hostname web1 appended gives
	 * "/var/log/web1/human.log".
	 */
	private static HumanReadableFileDetails deriveHumanReadableFileDetails(
			AabLogConfigurationDetails configurationDetails) {
		String humanReadableDirectory = configurationDetails.getHumanReadableDirectory();

		// A configured directory, even an empty string, takes this branch; only a null value falls
		// back to the system property.
		if (humanReadableDirectory != null) {
			humanReadableDirectory = constructHumanReadableDirectoryFromConfigurationDetails(configurationDetails,
					humanReadableDirectory);
		} else {

			humanReadableDirectory = constructHumanReadableDirectoryFromSystemProperty();
		}
		HumanReadableFileDetails fileDetails = new HumanReadableFileDetails();
		// Plain concatenation works because every branch returns either "" or a directory ending
		// in a separator.
		String humanReadableFilepath = humanReadableDirectory + configurationDetails.getHumanReadableFilename();
		fileDetails.setFilePath(humanReadableFilepath);
		// Writability is checked against the final directory, so appended host or server
		// subdirectories must already exist; nothing here creates directories.
		fileDetails.setFileWritable(isLogFileWritable(humanReadableDirectory, humanReadableFilepath));
		return fileDetails;
	}

	/**
	 * A set property always gets a separator appended, even if it already ends with one; an unset
	 * property gives "", which places the file relative to the working directory.
	 */
	private static String constructHumanReadableDirectoryFromSystemProperty() {
		String humanReadableDirectory;
		humanReadableDirectory = System.getProperty(DEFAULT_HUMAN_LOG_DIRECTORY);
		if (humanReadableDirectory == null) {
			humanReadableDirectory = "";
		} else {
			humanReadableDirectory = humanReadableDirectory + FILE_SEPARATOR;
		}
		return humanReadableDirectory;
	}

	/**
	 * Traced with "/var/log", host web1 and server srv1, both flags on: "/var/log/" then
	 * "/var/log/web1/" then "/var/log/web1/srv1/". An empty directory stays "" unless a host or
	 * server segment is added, as in "web1/".
	 */
	private static String constructHumanReadableDirectoryFromConfigurationDetails(
			AabLogConfigurationDetails configurationDetails, final String humanReadableDirectory) {
		String fullyQualifiedHumanReadableFileDirectory = humanReadableDirectory;
		if (humanReadableDirectory.length() > 0
				&& (!humanReadableDirectory.endsWith(FILE_SEPARATOR))) {
			fullyQualifiedHumanReadableFileDirectory = humanReadableDirectory + FILE_SEPARATOR;
		}
		
		if (configurationDetails.isAppendHostname()) {
			String hostname = getHostname();
			// getHostname returns "" when the local host cannot be resolved, and then the segment
			// is skipped.
			if (hostname.length() > 0) {

				fullyQualifiedHumanReadableFileDirectory = fullyQualifiedHumanReadableFileDirectory
						+ hostname + FILE_SEPARATOR;
			}
		}
		if (configurationDetails.isAppendServerName()) {
			String serverName = getServerName();

			// getServerName substitutes "unknown" for a blank value, so this check passes whenever
			// appendServerName is set.
			if (serverName.length() > 0) {

				fullyQualifiedHumanReadableFileDirectory = fullyQualifiedHumanReadableFileDirectory
						+ serverName + FILE_SEPARATOR;
			}
		}
		return fullyQualifiedHumanReadableFileDirectory;
	}

	/**
	 * Returns a started FileAppender named "Tivoli" that always uses TivoliLayout, or null when
	 * the channel is off, the path is missing or blank, or the file is not writable.
	 */
	public static Appender getTivoliAppender(Configuration config,
			AabLogConfigurationDetails configurationDetails) {
		Appender appender = null;
		boolean tivoliActivated  = configurationDetails.isTivoliActivated();
		if (tivoliActivated) {
			String tivoliFilename = configurationDetails.getTivoliFilename();
			
			if (tivoliFilename != null && !"".equals(tivoliFilename.trim())) {
				// Takes everything up to and including the last separator: "/opt/tiv/app.log"
				// gives "/opt/tiv/". A bare "app.log" gives lastIndexOf -1 plus 1 = 0, so "",
				// which isLogFileWritable resolves to the working directory.
				String tivoliDirectory = tivoliFilename.substring(0,
						tivoliFilename.lastIndexOf(FILE_SEPARATOR) + 1);

				if (isLogFileWritable(tivoliDirectory, tivoliFilename)) {
					Layout<String> tivoliLayout = new TivoliLayout();
					// Reuses the humanReadable_buffer_size value, because no separate Tivoli
					// buffer size is read.
					appender = FileAppender.createAppender(tivoliFilename,
							LoggerConfigurationConstants.APPEND_TRUE, 
							LoggerConfigurationConstants.LOCKING_FALSE,
							"Tivoli",
							LoggerConfigurationConstants.IMMEDIATE_FLUSH_TRUE,
							LoggerConfigurationConstants.IGNORE_EXCEPTIONS_TRUE, 
							LoggerConfigurationConstants.BUFFERED_TRUE,
							configurationDetails.getBufferSize(), tivoliLayout, null,
							LoggerConfigurationConstants.ADVERTISE_FALSE, null, config);
					appender.start();
				} else {
					System.err
					.println(ERROR_MESSAGE + tivoliFilename
							+ "\", tivoli logger deativated.");
				}
			} else {
				System.err.println("ERROR directory path null or Empty tivoli logger deativated.");
			}
		}
		return appender;
	}

	/**
	 * Unlike the root-logger settings, this method works out the access log path, checks it and
	 * sets the layout itself, so the details are ready to use. It also reads the JMS switch and
	 * threshold.
	 */
	public static AccessLogConfigurationDetails retrieveConfigDetailsForAccessLogs() {

		String applicationName = getApplicationName();
		String componentNameSpaceName = getNameSpaceName(applicationName, ENVIRONMENT_LOG);

		AccessLogConfigurationDetails configurationDetails = new AccessLogConfigurationDetails();
		boolean accessLogActivated = AABLogLookup.getBooleanProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
				"accessLog_activated", LoggingConstants.DEFAULT_PARAM_ACCESSLOG_ACTIVATED);
		configurationDetails.setFileLoggingActivated(accessLogActivated);
		String accessLogThreshold = AABLogLookup.getStringProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
				"accessLog_threshold",
				"INFO");
		
		if(StringUtils.isNotBlank(accessLogThreshold)){
			// The configured name is passed to Level.valueOf as read; only a blank value is
			// skipped, which leaves the details' own default threshold.
			Level level = Level.valueOf(accessLogThreshold);
			configurationDetails.setFileAppenderThreshold(level);
		}

		configurationDetails.setFileLoggingActivated(accessLogActivated);
		if (accessLogActivated) {
			// Both names are looked up before the append flags are read, so a missing
			// was.server.name is reported on stderr even when no server name is appended.
			String hostname = getHostname();
			String serverName = getServerName();
			
			String accessLogFilename = AABLogLookup.getStringProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
					"accessLog_filename", "access.log");
			
			
			String accessLogDirectory = AABLogLookup.getStringProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
					"accessLog_logDirectory", null);
					
			boolean appendHostname = AABLogLookup.getBooleanProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
					"accessLog_append_hostname", Boolean.FALSE);
			
			boolean appendServerName = AABLogLookup.getBooleanProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
					"accessLog_append_serverName", Boolean.FALSE);
			
			
			String accessLogFilepath = null;

			// Uses the same directory builder as getAccessLogDirectory, so both give the same
			// directory for the same settings.
			accessLogDirectory = constructAccessLogDirectory(hostname, serverName, accessLogDirectory,
					appendHostname, appendServerName);
			accessLogFilepath = accessLogDirectory + accessLogFilename;
			// The log file and layout are set only for a writable path; otherwise they stay unset
			// and fileWritable is false.
			if (isLogFileWritable(accessLogDirectory, accessLogFilepath)) {
				configurationDetails.setLogFile(accessLogFilepath);
				Layout<String> layout = new AccessLogLayout();
				configurationDetails.setLayout(layout);
				configurationDetails.setFileWritable(true);
			} else {
				configurationDetails.setFileWritable(false);
				System.err
						.println("ERROR unable to write to file  \"" + accessLogFilepath + "\", access logger deactivated.");
			}
		}

		boolean jmsActivated = AABLogLookup.getBooleanProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
				"jms_activated", LoggingConstants.DEFAULT_PARAM_JMS_ACTIVATED);
		configurationDetails.setJmsLoggingActivated(jmsActivated);
		if (jmsActivated) {
			// Reads the same accessLog_threshold key as the file threshold, so the JMS level
			// follows that setting. Unlike the file threshold, the value is not checked for blank
			// before Level.valueOf.
			String jmsThreshold = AABLogLookup.getStringProperty(componentNameSpaceName, GLOBAL_NAMESPACE_NAME,
					"accessLog_threshold",
					"INFO");
			
			Level level = Level.valueOf(jmsThreshold);
			configurationDetails.setJmsAppenderThreshold(level);
		}

		return configurationDetails;
	}

	/**
	 * The host and server segments are added only to a configured directory; the system-property
	 * fallback ignores both append flags.
	 */
	private static String constructAccessLogDirectory(String hostname, String serverName,
			final String accessLogDirectory, boolean appendHostname, boolean appendServerName) {
		String returnedAccessLogDirectory;
		if (accessLogDirectory != null) {
			returnedAccessLogDirectory = accessLogDirectory;
			// An empty configured directory gets no separator, so with no segments the path stays
			// relative to the working directory.
			if (returnedAccessLogDirectory.length() > 0 && !returnedAccessLogDirectory.endsWith(FILE_SEPARATOR)) {
				returnedAccessLogDirectory = returnedAccessLogDirectory + FILE_SEPARATOR;
			}
			if (appendHostname && hostname.length() > 0) {
				returnedAccessLogDirectory = returnedAccessLogDirectory + hostname + FILE_SEPARATOR;
			}
			if (appendServerName && serverName.length() > 0) {
				returnedAccessLogDirectory = returnedAccessLogDirectory + serverName + FILE_SEPARATOR;
			}
		} else {

			// A set property always gets a separator appended; an unset property gives "", which
			// means the working directory.
			returnedAccessLogDirectory = System.getProperty("logging.AccessLog.Directory");
			if (returnedAccessLogDirectory == null) {
				returnedAccessLogDirectory = "";
			} else {
				returnedAccessLogDirectory = returnedAccessLogDirectory + FILE_SEPARATOR;
			}
		}
		return returnedAccessLogDirectory;
	}

	/**
	 * Uses the three-argument lookup with only the given namespace and the default "access.log",
	 * not the component/global pair.
	 */
	public static String getAccessLogFileName(final String globalNameSpaceName) {

		return AABLogLookup.getStringProperty(globalNameSpaceName,
				"accessLog_filename", "access.log");
	}

	/**
	 * Checks if is log file writable.
	 * 
	 * @param directoryName
	 *            the log directory name
	 * @param fileName
	 *            the log file path
	 * @return true, if is writable file else false.
	 */
	private static boolean isLogFileWritable(final String directoryName, final String fileName) {
		boolean isLogFileWritable;
		// new File("") made absolute is the working directory, so an empty directory name checks
		// the current directory.
		File directory = new File(directoryName).getAbsoluteFile();
		boolean isLogDirectoryWritable;
		if (directory.canWrite()) {
			isLogDirectoryWritable = true;
		} else {
			isLogDirectoryWritable = false;
			// The warning is printed whenever the directory is not writable, even if the file
			// itself turns out to be writable.
			System.err.println("WARN  The directory \"" + directoryName
					+ "\" is not writable this may cause problems.");
		}
		File logFile = new File(fileName);

		if (logFile.canWrite()) {
			isLogFileWritable = true;
		} else if (!(isLogDirectoryWritable && !logFile.exists())) {
			isLogFileWritable = false;
		} else {
			isLogFileWritable = true;
		}
		return isLogFileWritable;
	}

	/**
	 * Gets the application name either based on the name space configuration
	 * provided or else returned app name specified in environment.properties.
	 * 
	 * @return the application name based on name space configuration or app name
	 *         specified in environment.properties
	 */
	public static String getApplicationName() {

		// Prefers the value cached at class load and falls back to the bundle's deploymentUnit,
		// which ConfiguredEnvironmentDetails turns into "" when absent, so the result is never
		// null.
		return StringUtils.isNotBlank(applicationName) ? applicationName : ConfiguredEnvironmentDetails.getAppName();
	}

	/**
	 * Gets the application version.
	 * 
	 * @return the application version
	 */
	public static String getApplicationVersion() {

		// Same fallback as getApplicationName, using the bundle's version key.
		return StringUtils.isNotBlank(applicationVersion) ? applicationVersion : ConfiguredEnvironmentDetails
				.getVersion();
	}

	/**
	 * Gets the server name from System property.
	 * 
	 * @return the server name from System property was.server.name
	 */
	public static String getServerName() {
		String serverName = "";

		serverName = System.getProperty("was.server.name");

		if (StringUtils.isBlank(serverName)) {
			System.err.println("Server name not configured as System property. "
					+ "A System property with name:was.server.name has to be configured.");
			// Callers always receive a non-blank name, so a missing property shows up as an
			// "unknown" path segment rather than an empty one.
			serverName = "unknown";
		}

		return serverName;
	}

	/**
	 * Gets the hostname.
	 * 
	 * @return the local host name, or an empty string if it cannot be resolved
	 */
	private static String getHostname() {
		String hostname = "";

		InetAddress ip;
		try {
			// Resolution failure throws UnknownHostException, which is caught and logged, leaving
			// the empty string that callers test before appending.
			ip = InetAddress.getLocalHost();

			hostname = ip.getHostName();
		} catch (UnknownHostException ex) {
			System.err.println("ERROR " + ex.getMessage());
		}
		return hostname;
	}

	/**
	 * Helper class to retrieve the various configured details as available in
	 * the properties file.
	 * 
	 */
	static class ConfiguredEnvironmentDetails {

		/**
		 * Stays null when deploymentUnit is missing; getAppName maps null and blank to "".
		 */
		private static String appName;

		private static String version;

		static {
			ResourceBundle bundle = null;
			try {
				// Tries the thread's context class loader first and then getBundle with the
				// default loader. If the bundle is missing there too, the exception leaves the
				// static initialiser and loading of this nested class fails.
				bundle = ResourceBundle.getBundle("environment", Locale.getDefault(), Thread.currentThread()
						.getContextClassLoader());
			} catch (MissingResourceException missingResExc) {
				bundle = ResourceBundle.getBundle("environment");
			}
			try {
				// A missing key leaves the field null and prints a message, but loading continues,
				// so the version is still read.
				appName = bundle.getString("deploymentUnit");
			} catch (MissingResourceException missingResExc) {
				System.err
						.println("Application Name could not derived. DeploymentUnit need to be specified.");
			}

			try {
				version = bundle.getString("version");
			} catch (MissingResourceException missingResExc) {
				System.err.println("Application Version could not derived. Version need to be specified.");
			}

		}

		/**
		 * Gets the app name.
		 * 
		 * @return the app name
		 */
		public static String getAppName() {
			return StringUtils.isBlank(appName) ? "" : appName;
		}

		/**
		 * Gets the version.
		 * 
		 * @return the version
		 */
		public static String getVersion() {
			return StringUtils.isBlank(version) ? "" : version;
		}

	}
	
	
	/**
	 * Gets the global logging context.
	 * 
	 * @return the global logging context
	 * 
	 */
	public static String getGlobalLoggingContext() {
		String globalLoggingContext;

		// Only a null property gets the default; a property set to "" is kept, and
		// getNameSpaceName then turns it into
		// "/com_calrinor_nl_logging_log4j2_configurator_AABLogConfigurator/".
		globalLoggingContext = System.getProperty(DEFAULT_LOGGING_CONTEXT);
		if (globalLoggingContext == null) {

			
			globalLoggingContext =  AAB_LOGGING +  GLOBAL;
		}

		return globalLoggingContext;
	}

	
	/**
	 * Gets the name space name can be used to derive configuration at properties file.
	 *
	 * @param applicationName the application name
	 * @param environmentContext the environment context
	 *  if it needs to be one common configuration across application then one common environment namespace for
	 *  all can be used to e.g. "global.framework"
	 * @return the name space name
	 */
public static String getNameSpaceName(final String applicationName,
		final String environmentContext) {
	// Traced: ("shop", "a.b") gives "AAB/Logging/shop/a_b/"; ("AAB/Logging/Global", "x") keeps the
	// prefix and gives "AAB/Logging/Global/x/"; a null name keeps "AAB/Logging/" and gives
	// "AAB/Logging/x/"; an empty name replaces the buffer with "" and gives "/x/".
	StringBuffer componentContext = new StringBuffer(AAB_LOGGING);
	if (applicationName != null
			&& (!applicationName.startsWith(AAB_LOGGING))
			&& !("".equals(applicationName))) {
		componentContext.append(applicationName);
	} else if (applicationName != null) {
		componentContext = new StringBuffer(applicationName);
	}

	// A trailing slash is added at most once, so a name that already ends in "/" is not doubled.
	if (!componentContext.toString().endsWith(FORWARD_SLASH)) {
		componentContext.append(FORWARD_SLASH);
	}
	if (environmentContext != null && !"".equals(environmentContext)) {
		// Only dots are replaced, so checking the original value for a trailing slash gives the
		// same answer as checking the replaced text.
		componentContext.append(environmentContext.replace('.', '_'));
	

		if (!environmentContext.endsWith(FORWARD_SLASH)) {
			componentContext.append(FORWARD_SLASH);
		}
	}
	return componentContext.toString();
}

/**
 * Gets the access log directory.
 * 
 * @param globalNameSpaceName
 *            the global namespace name
 * @return the access log directory
 */
public static String getAccessLogDirectory(final String globalNameSpaceName) {
	// Mirrors the access-log part of retrieveConfigDetailsForAccessLogs, but it reads the three
	// settings from the given namespace only and performs no writability check.
	String hostname = getHostname();

	String serverName = getServerName();

	String accessLogDirectory = AABLogLookup.getStringProperty(globalNameSpaceName,
			"accessLog_logDirectory", null);
	boolean appendHostname = AABLogLookup.getBooleanProperty(globalNameSpaceName,
			"accessLog_append_hostname", Boolean.FALSE);
	boolean appendServerName = AABLogLookup.getBooleanProperty(globalNameSpaceName,
			"accessLog_append_serverName", Boolean.FALSE);
	
	accessLogDirectory = constructAccessLogDirectory(hostname, serverName, accessLogDirectory,
			appendHostname, appendServerName);

	return accessLogDirectory;
}

/**
 * Checks if is stack trace printing is enabled or not.
 * 
 * @return true, if stack trace printing is enabled
 */
public static boolean isStackTraceEnabled(){
	// Looked up in the global namespace only, so a component namespace does not change this flag.
	return AABLogLookup.getBooleanProperty(GLOBAL_NAMESPACE_NAME, "humanReadable_printStackTrace",
			 LoggingConstants.DEFAULT_PARAM_STACKTRACEENABLED);
}

/**
 * Checks if is time zone reporting is enabled or not
 * 
 * @return true, if time zone reporting is enabled 
 */
public static boolean isTimeZoneEnabled(){
	// Global-only lookup, like isStackTraceEnabled.
	return AABLogLookup.getBooleanProperty(GLOBAL_NAMESPACE_NAME, "timezone_activated",
			 LoggingConstants.DEFAULT_PARAM_TIMEZONE_ENABLED);
}

/**
 * Gets the human readable date time format.
 * 
 * @return the human readable date time format
 */
public static String getHumanReadableDateTimeFormat(){
	// The default is a SimpleDateFormat-style pattern with milliseconds and a numeric zone offset.
	return AABLogLookup.getStringProperty(GLOBAL_NAMESPACE_NAME, "humanReadableDateTimeFormat",
			"yyyy-MM-dd'T'HH:mm:ss.SSSZ");
}

/**
 * Gets the tivoli datetimeformat.
 * 
 * @return the tivoli datetimeformat
 */
public static String getTivoliDateTimeFormat(){
	
	// Global-only lookup; the default separates date, time and zone with " # ".
	return AABLogLookup.getStringProperty(GLOBAL_NAMESPACE_NAME, "tivoliDateTimeFormat",
			"yyyy-MM-dd # HH:mm:ss.SSS # Z");
}

/**
 * Gets the time zone date format length when time zone date format is included.
 * 
 * @return the time zone date format length
 */
public static int getTimeZoneDateFormatLength(){
	// The default is passed as a string so an unset key parses cleanly; a non-numeric configured
	// value falls back to the same default in the catch below.
	String dateLengthString = AABLogLookup.getStringProperty(GLOBAL_NAMESPACE_NAME,
			"dateLengthWithTimezone", String.valueOf(LoggingConstants.DEFAULT_HUMAN_DATE_TIMEZONE_FORMAT_LENGTH));
	try {
		return Integer.parseInt(dateLengthString);

	} catch (NumberFormatException e) {

		return LoggingConstants.DEFAULT_HUMAN_DATE_TIMEZONE_FORMAT_LENGTH;
	}
}



/**
 * Helper class to hold the logging parameters.
 */
static class HumanReadableFileDetails {

	/** The file writable i.e whether this file is writable. */
	private boolean fileWritable;

	/** The file path to be written to. */
	private String filePath;

	/**
	 * Checks if is file writable.
	 * 
	 * @return true, if is file writable
	 */
	public boolean isFileWritable() {
		return fileWritable;
	}

	/**
	 * Sets the file writable.
	 * 
	 * @param fileWritable
	 *            the new file writable
	 */
	public void setFileWritable(boolean fileWritable) {
		this.fileWritable = fileWritable;
	}

	/**
	 * Gets the file path.
	 * 
	 * @return the file path
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * Sets the file path.
	 * 
	 * @param filePath
	 *            the new file path
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
}
