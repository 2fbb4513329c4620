package com.calrinor.nl.logging.log4j2.layouts;

import com.calrinor.nl.logging.log4j2.LogLayoutHelper;
import com.calrinor.nl.logging.log4j2.LoggingConstants;
import com.calrinor.nl.logging.log4j2.AABLogMessage;
import com.calrinor.nl.logging.log4j2.configurator.AABLogConfigurator;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Map;

import org.apache.logging.log4j.core.LogEvent;

/**
 * The layout responsible to format the logs in the '#' separated Tivoli format.
 */
public class TivoliLayout extends AbstractLogLayout {

	private static final int TIVOLI_MESSAGE_LENGTH = 125;
	private static final int TIVOLI_LOG_KEY_LENGTH = 16;
	private static final int MINUS_ONE = -1;
	private static final int ONE = 1;
	/**
	 * The format itself contains " # ", so date and time become two separate '#' fields.
	 */
	private static final String DATE_FORMAT_STRING = "yyyy-MM-dd # HH:mm:ss.SSS";

	/**
	 * Holds the hostname.
	 */
	private String hostname;

	/**
	 * Holds the server name.
	 */
	private String serverName;

	/**
	 * Holds the application name.
	 */
	private String applicationName = "";

	private boolean timeZoneAware = false;

	private String tivoliDateTimeFormat = "";

	/**
	 * Creates a new <code>TivoliLayout</code> instance.
	 */
	public TivoliLayout() {
		// The host name is resolved once per layout. If the local host cannot be resolved,
		// "Unknown host" is used on every line.
		try {
			InetAddress ip = InetAddress.getLocalHost();
			this.hostname = ip.getHostName();
		} catch (UnknownHostException e) {
			this.hostname = "Unknown host";
		}

		this.applicationName = AABLogConfigurator.getApplicationName();
		this.serverName = AABLogConfigurator.getServerName();

		this.timeZoneAware = AABLogConfigurator.isTimeZoneEnabled();

		// The Tivoli format is fetched only when time zones are enabled; otherwise the fixed
		// default format is used.
		if (this.timeZoneAware) {
			this.tivoliDateTimeFormat = AABLogConfigurator
					.getTivoliDateTimeFormat();
		}
	}

	/**
	 * Formats the <code>LogEvent</code>.
	 *
	 * @return A formatted <code>String</code>
	 */
	@Override
	public String getFormattedString(LogEvent event) {
		String formattedString = "";
		try {

			StringBuilder message = prepareMessagePart(event);
			AABLogMessage aabLogMessage = retrieveAabLogMessageIfProvided(event.getMessage().getParameters());

			// Looking what version of the message has been provided
			boolean appendLegacyAABlogMessage = true;

			if (aabLogMessage != null) {
				// The message id fills the 16-character key field, followed by " # ".
				message.append(LogLayoutHelper.makeLength(
						aabLogMessage.getMessageId(), TIVOLI_LOG_KEY_LENGTH));
				message.append(" # ");

				/*
				 * A message is limited to a maximum length of 125.
				 */
				MessageFormat item = LogLayoutHelper.getItemFromCache(aabLogMessage);
				String logMessage = LogLayoutHelper.fillPlaceHolders(item,
						deriveParams(event.getMessage().getParameters(), aabLogMessage));

				// Only messages longer than 125 characters go through makeLength. Shorter ones are
				// appended unchanged, so this field's width varies.
				if (logMessage.length() > TIVOLI_MESSAGE_LENGTH) {
					message.append(LogLayoutHelper.makeLength(logMessage,
							TIVOLI_MESSAGE_LENGTH));
				} else {
					message.append(logMessage);
				}

				message.append(LogLayoutHelper.LINE_SEP);

				formattedString = message.toString();

			} else {
                // Normal Log4j messages including possible legacy messages...
                // Finding the position of the marker '#'
				String providedMessage = LogLayoutHelper.makeLength(event
						.getMessage().getFormattedMessage(),
						143);
				String tivoliSpecificMessage = "";

				// The '#' is searched in the makeLength(..., 143) result rather than in the raw
				// message. Everything after the first '#', trimmed, becomes the Tivoli text, and
				// the legacy marker parsing below is skipped.
				int indexOfHash = providedMessage.indexOf("#");

				if (indexOfHash > MINUS_ONE) {
					tivoliSpecificMessage = providedMessage.substring(
							indexOfHash + ONE).trim();
					appendLegacyAABlogMessage = false;
				}

				// When no '#' is found this is empty, and the body stays empty unless the message
				// carries the legacy "$^$" key marker.
				message.append(tivoliSpecificMessage);

				// Optionally we can append the information about the AAB
				// message here

				if (appendLegacyAABlogMessage) {
					String legacyMessageFormat = readLegacyAABLogMessages(event
							.getMessage().getFormattedMessage());
					message.append(legacyMessageFormat);
				}

				message.append(LogLayoutHelper.LINE_SEP);
				formattedString = message.toString();
			}

		} catch (Exception e) {
			// On any formatting error only this text is returned, as a line of its own.
			formattedString = "An exception occured in the Logging Facility: "
					+ e.toString() + LogLayoutHelper.LINE_SEP;
		}

		return formattedString;
	}

	/**
	 * Method to read legacy AAB log messages.
	 * 
	 * @param formattedAabLogMessage
	 *            Formatted AAB log Message.
	 * @return A formatted AAB log message in Tivoli format.
	 */
	private static String readLegacyAABLogMessages(String formattedAabLogMessage) {
		if (formattedAabLogMessage == null) {
			return "";
		}

		StringBuffer message = new StringBuffer();

		// Legacy layout: text before "$^$" is dropped, the key lies between "$^$" and "^$^", and
		// the description follows "^$^". For example, "x$^$K1^$^Disk full" gives key "K1" and
		// description "Disk full".
		int logKeyIndex = formattedAabLogMessage.indexOf("$^$");
		int logDescriptionIndex = MINUS_ONE;

		if (logKeyIndex > MINUS_ONE && formattedAabLogMessage.indexOf("^$^") > logKeyIndex) {
			logDescriptionIndex = formattedAabLogMessage.indexOf("^$^");
			String logKey = formattedAabLogMessage.substring(logKeyIndex
					+ "$^$".length(), logDescriptionIndex);
			String logDescription = formattedAabLogMessage
					.substring(logDescriptionIndex + "^$^".length());

			message.append(LogLayoutHelper.makeLength(logKey,
					TIVOLI_LOG_KEY_LENGTH));
			message.append(" # ");

			if (logDescription.length() > TIVOLI_MESSAGE_LENGTH) {
				message.append(LogLayoutHelper.makeLength(logDescription,
						TIVOLI_MESSAGE_LENGTH));
			} else {
				message.append(logDescription);
			}

			return message.toString();
		}

		// Without a "$^$" marker followed by a "^$^" marker nothing is appended.
		return "";
	}

	/**
	 * Prepares the first part of the message.
	 * 
	 * @param event LogEvent.
	 * @return Message part.
	 */
	private StringBuilder prepareMessagePart(LogEvent event) {
		// Prefix fields: date # time # host # level # server (width 7) # application #, followed
		// by the message fields.
		StringBuilder message = new StringBuilder(LoggingConstants.LOG_MESSAGE_LENGTH);
		if (this.timeZoneAware) {
			message.append(LogLayoutHelper.getDateString(tivoliDateTimeFormat));
		} else {
			message.append(LogLayoutHelper.getDateString(DATE_FORMAT_STRING));
		}
		message.append(" # ");
		message.append(this.hostname);
		message.append(" # ");
		message.append(event.getLevel().toString());
		message.append(" # ");
		message.append(LogLayoutHelper.makeLength(this.serverName, 7));
		message.append(" # ");
		message.append(this.applicationName);
		message.append(" # ");

		return message;
	}

	public boolean ignoresThrowable() {
		return false;
	}

	@Override
	public byte[] getFooter() {
		return null;
	}

	@Override
	public byte[] getHeader() {
		return null;
	}

	@Override
	public String getContentType() {
		return "text/plain";
	}

	@Override
	public Map<String, String> getContentFormat() {
		return null;
	}
}
