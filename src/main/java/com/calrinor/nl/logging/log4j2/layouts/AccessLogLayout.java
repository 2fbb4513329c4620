/*
 * Formats each access log event as one text line: the version property read from the global
 * namespace, a space, the date string from LogLayoutHelper fitted to 23 characters by makeLength,
 * the event's formatted message and a line separator. The inherited toByteArray and encode turn
 * this String into UTF-8 bytes, and JMSLogLayout extends this class to reuse the same line.
 */
package com.calrinor.nl.logging.log4j2.layouts;

import com.calrinor.nl.logging.log4j2.LogLayoutHelper;
import com.calrinor.nl.logging.log4j2.configurator.AABLogConfigurator;
import com.calrinor.nl.logging.log4j2.configurator.AABLogLookup;

import java.util.Map;

import org.apache.logging.log4j.core.LogEvent;

/**
 * The layout responsible to format the access log messages.
 */
public class AccessLogLayout extends AbstractLogLayout {

    private static final int LOG_MESSAGE_LENGTH = 150;
    private static final String DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final int LENGTH_DATE = 23;
    private static final String DELIMITER = " ";
    /**
     * Resolved once, when the class is initialised; JMSLogLayout uses it for its directory and
     * pattern lookups, while getFormattedString resolves the name again on every call.
     */
    public static final String GLOBAL_NAME_SPACE_NAME = AABLogConfigurator.getNameSpaceName(
            AABLogConfigurator.getGlobalLoggingContext(), AABLogConfigurator.class.getName());

    @Override
    protected String getFormattedString(LogEvent event) {

        String formattedString = "";
        // Picking up the version defined in the global namespace
        String globalNameSpaceName = AABLogConfigurator.getNameSpaceName(AABLogConfigurator.getGlobalLoggingContext(),
                AABLogConfigurator.class.getName());
        String version = AABLogLookup.getStringProperty(globalNameSpaceName, "version", null);

        // 150 is only the starting capacity; the buffer grows if the version and date run longer.
        StringBuffer message = new StringBuffer(LOG_MESSAGE_LENGTH);

        // The version comes first and the date second, separated by DELIMITER, with no delimiter
        // added before the message text.
        message.append(version + DELIMITER
                + LogLayoutHelper.makeLength(LogLayoutHelper.getDateString(DATE_FORMAT_STRING), LENGTH_DATE));

        // Appending the custom message
        formattedString = message.toString() + event.getMessage().getFormattedMessage() + LogLayoutHelper.LINE_SEP;

        return formattedString;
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
    public Map getContentFormat() {
        return null;
    }
}
