/*
 * Holds configuration keys, default values, logger category names, date patterns and column widths
 * as public static final constants, with no methods or state; LogMessageCache reads NULL_AS_STRING
 * from here.
 */
package com.calrinor.nl.logging.log4j2;

/**
 * The String and int fields are compile-time constants, so classes compiled against them hold
 * copies of the values, and changing one means rebuilding those classes as well; the Boolean
 * fields are boxed and are not copied this way.
 */
public class LoggingConstants {
		
		public static final String CONTEXT_WIDE_REGEX_ACCEPT = "context_wide_regex_accept";
		public static final String CONTEXT_WIDE_REGEX_REJECT = "context_wide_regex_reject";
		
		public static final String ACCEPT_FILTER_PREFIX = "ACCEPT=";
		public static final String REJECT_FILTER_PREFIX = "REJECT=";
	
		public static final String CONTEXT_WIDE_REGEX_ACTIVATED = "wide_regex_activated";


		public static final String INIT_PARAM_CONSOLE = "console_activated";
		public static final String INIT_PARAM_CONSOLE_LAYOUT = "console_layout";
		public static final String INIT_PARAM_CONSOLE_THRESHOLD = "console_threshold";


		public static final String INIT_PARAM_HUMANREADABLE = "humanReadable_activated";
		public static final String INIT_PARAM_HUMANREADABLE_FILENAME = "humanReadable_filename";
		public static final String INIT_PARAM_HUMANREADABLE_LOG_DIRECTORY = "humanReadable_logDirectory";
		public static final String INIT_PARAM_HUMANREADABLE_APPEND_HOSTNAME = "humanReadable_append_hostname";
		public static final String INIT_PARAM_HUMANREADABLE_APPEND_SERVER_NAME = "humanReadable_append_serverName";
		public static final String INIT_PARAM_HUMANREADABLE_THRESHOLD = "humanReadable_threshold";
		public static final String INIT_PARAM_HUMANREADABLE_LAYOUT = "humanReadable_layout";	
		public static final String INIT_PARAM_HUMANREADABLE_BUFFER_SIZE = "humanReadable_buffer_size";
		public static final String INIT_PARAM_ASYNC_ACTIVATED = "async_activated";
			
		public static final String INIT_PARAM_TIVOLI = "tivoli_activated";
		public static final String INIT_PARAM_TIVOLI_THRESHOLD = "tivoli_threshold";
		
		/**
		 * Boolean defaults are autoboxed, while the buffer size default stays a String like the
		 * other parameter values, so a reader must parse "4000" itself.
		 */
		public static final Boolean DEFAULT_ASYNC_ACTIVATED = false;
		public static final String DEFAULT_HUMANREADABLE_BUFFER_SIZE = "4000";
		

		/**
		 * The root category corresponding to AAB classes (that are FilterParsers etc. i.e. log clients)
		 */
		public static final String AAB_ROOT_CATEGORY = "com.calrinor";
		public static final String PROPERTY_NAME = "environment";
		public static final String ACCESSLOG_CATEGORY = "ACCESSLOG";
		public static final String JMS_ACCESSLOG_CATEGORY = "JMSACCESSLOG";

		public static final String INIT_PARAM_DEPLOYMENT_UNIT= "deploymentUnit";
		public static final String INIT_PARAM_VERSION = "version";
		public static final String INIT_PARAM_GENERIC_THRESHOLD = "genericThreshold"; 
		
		public static final String INIT_PARAM_ACCESSLOG= "accessLog_activated";
		public static final String INIT_PARAM_ACCESSLOG_FILENAME= "accessLog_filename";
		public static final String INIT_PARAM_ACCESSLOG_LOG_DIRECTORY= "accessLog_logDirectory";
		public static final String INIT_PARAM_ACCESSLOG_THRESHOLD ="accessLog_threshold";
		public static final String INIT_PARAM_ACCESSLOG_APPEND_HOSTNAME = "accessLog_append_hostname";
		public static final String INIT_PARAM_ACCESSLOG_APPEND_SERVER_NAME = "accessLog_append_serverName";
		/**
		 * Shares the key "version" with INIT_PARAM_VERSION, so both names read the same parameter.
		 */
		public static final String INIT_PARAM_ACCESSLOG_VERSION = "version";
		
		
		public static final String INIT_PARAM_TIVOLI_FILENAME = "tivoli_filename";
		
		/**
		 * Threshold defaults are level names held as strings: generic WARN, human-readable DEBUG,
		 * access log INFO, console INFO and tivoli ERROR.
		 */
		public static final String DEFAULT_PARAM_GENERIC_THRESHOLD = "WARN"; 
		
		public static final Boolean DEFAULT_PARAM_HUMANREADABLE_ACTIVATED = true;
		public static final String DEFAULT_PARAM_HUMANREADABLE_FILENAME = "human.log"; 
		/**
		 * Given as a fully qualified class name string, the same one as the console layout
		 * default, so moving or renaming that class needs both strings updated.
		 */
		public static final String DEFAULT_PARAM_HUMANREADABLE_LAYOUT = "com.calrinor.nl.logging.log4j2.layouts.HumanReadableLayout";
		public static final String DEFAULT_PARAM_HUMANREADABLE_THRESHOLD = "DEBUG"; 
		
		public static final Boolean DEFAULT_PARAM_ACCESSLOG_ACTIVATED = false;
		public static final String DEFAULT_PARAM_ACCESSLOG_FILENAME = "access.log"; 
		public static final String DEFAULT_PARAM_ACCESSLOG_THRESHOLD = "INFO";
		

		public static final Boolean DEFAULT_PARAM_CONSOLE_ACTIVATED = true;
		public static final String DEFAULT_PARAM_CONSOLE_LAYOUT= "com.calrinor.nl.logging.log4j2.layouts.HumanReadableLayout";
		public static final String DEFAULT_PARAM_CONSOLE_THRESHOLD = "INFO"; 
		
		
		public static final Boolean DEFAULT_PARAM_TIVOLI_ACTIVATED = true;
		public static final String DEFAULT_PARAM_TIVOLI_THRESHOLD = "ERROR";
		
		
		public static final Boolean DEFAULT_PARAM_JMS_ACTIVATED = false;
		
		public static final String INIT_PARAM_JMS_ACTIVATED = "jms_activated";
		
		public static final String INIT_PARAM_NODE_SERVER_NAME_PATTERN= "NODE_SERVER_PATTERN";
		/**
		 * Matches either a lowercase letter, then 0, then a digit (for example a05), or kx then a
		 * lowercase letter (for example kxb); neither part is anchored, so a find call also
		 * matches inside a longer name.
		 */
		public static final String DEFAULT_PARAM_NODE_SERVER_NAME_PATTERN = "([a-z][0][0-9])|([k][x][a-z])";
		

		public static final String WAS_SERVER_NAME = "was.server.name";
		
		public static final String INIT_PARAM_STACKTRACEENABLED = "humanReadable_printStackTrace";
		public static final Boolean DEFAULT_PARAM_STACKTRACEENABLED = false;
		
		public static final String INIT_PARAM_TIMEZONE_ENABLED = "timezone_activated";
		public static final Boolean DEFAULT_PARAM_TIMEZONE_ENABLED = false;
		
		public static final String INIT_PARAM_TIMEZONE = "humanReadableDateTimeFormat";
		public static final String DEFAULT_PARAM_TIMEZONE = "CET";

		
		/**
		 * LogMessageCache keeps private constants with these same two values and does not read
		 * these, so changing them here does not change where log-messages bundles are looked up.
		 */
		public static final String LOG_RESOURCEBUNDLE_NAME = "log-messages";
		
		public static final String DEFAULT_PARAM_AABPACKAGE = "com.calrinor";
		
		public static final String TIVOLI_FIELD_SEP = " # ";
		
		public static final String HUMAN_READABLE_DEFAULT_ISO_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
		public static final String INIT_PARAM_TIVOLI_DATE_TIME_FORMAT = "tivoliDateTimeFormat";
		/**
		 * Uses the same " # " text as TIVOLI_FIELD_SEP, so date, time and zone come out as three
		 * separate fields.
		 */
		public static final String TIVOLI_DEFAULT_ISO_DATE_TIME_FORMAT = "yyyy-MM-dd # HH:mm:ss.SSS # Z";
		/**
		 * This is a key name; its int default of 28 is the width of the ISO pattern's output: 10
		 * for the date, 1 for T, 12 for the time with milliseconds and 5 for an offset such as
		 * +0100.
		 */
		public static final String HUMAN_DATE_TIMEZONE_FORMAT_LENGTH = "dateLengthWithTimezone";
		
		
		/** The default size of the receiving date external datafields (e.g. http headers) timezone
		 *  yyyy-MM-dd'T'HH:mm:ss.SSSZ-28
		 */ 
		public static final int DEFAULT_HUMAN_DATE_TIMEZONE_FORMAT_LENGTH = 28;
		
		
		/** The default size of the receiving text external datafields (e.g. http headers) and layout 
		 *  Default layout sizes
		 */
		public static final int LOG_MESSAGE_LENGTH = 150; 
		/**
		 * LogLayoutHelper.makeLength returns length plus one characters, so a width used there
		 * gives a column one wider: with LENGTH_LEVEL 6, DEBUG gets two blanks and fills 7; a
		 * longer value keeps only its last width minus 2 characters behind "..".
		 */
		public static final int LENGTH_DATE			= 23;
		public static final int LENGTH_LEVEL		= 6;
		public static final int LENGTH_THREADNAME	= 20;
		public static final int LENGTH_CLASSNAME	= 25;
		public static final int LENGTH_PACKAGENAME	= 25;
		
		public static final String SINGLE_SPACE = " ";
		public static final String ENTER_TEXT = "Enter method: ";
		public static final String LEAVE_TEXT = "Leave method: ";
		/**
		 * LogMessageCache.getItemFromCache substitutes this for a null message id, which then is
		 * looked up like any other id.
		 */
		public static final String NULL_AS_STRING = "NULL";
		public static final String PLACEHOLDERS_TO_HANDLE_LEGACY_LOG_KEY = "$^$";
		public static final String PLACEHOLDERS_TO_HANDLE_LEGACY_LOG_DESCRIPTION = "^$^";
	
}
