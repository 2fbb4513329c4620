package com.calrinor.nl.logging.log4j2.layouts;

import com.calrinor.nl.logging.log4j2.LogLayoutHelper;
import com.calrinor.nl.logging.log4j2.LoggingConstants;
import com.calrinor.nl.logging.log4j2.AABLogMessage;
import com.calrinor.nl.logging.log4j2.configurator.AABLogConfigurator;

import java.text.MessageFormat;
import java.util.Map;

import org.apache.logging.log4j.core.LogEvent;

/**
 * This layout produces an output of known length. The field are provided in the table below.
 * 
 * <table border="1">
 * <caption></caption>
 * <tr>
 * <th>Name</th>
 * <th>Length</th>
 * <th>Comments</th>
 * </tr>
 * <tr>
 * <td>Date</td>
 * <td>23 (or the configured length with time zone information included)</td>
 * <td></td>
 * </tr>
 * <tr>
 * <td>Loglevel</td>
 * <td>6</td>
 * <td></td>
 * </tr>
 * <tr>
 * <td>Class name</td>
 * <td>25</td>
 * <td></td>
 * </tr>
 * <tr>
 * <td>Version</td>
 * <td></td>
 * <td></td>
 * </tr>
 * <tr>
 * <td>Thread name</td>
 * <td>20</td>
 * <td></td>
 * </tr>
 * <tr>
 * <td>Package name</td>
 * <td>25</td>
 * <td></td>
 * </tr>
 * <tr>
 * <td>Variable length for the method</td>
 * <td></td>
 * <td></td>
 * </tr>
 * <tr>
 * <td>Variable length for the message</td>
 * <td></td>
 * <td></td>
 * </tr>
 * </table>
 */
public class HumanReadableLayout extends AbstractLogLayout {

    private static final String SINGLE_SPACE = " ";

    private int dateLengthWithTimezone = LoggingConstants.DEFAULT_HUMAN_DATE_TIMEZONE_FORMAT_LENGTH;

    private boolean stackTraceEnabled = false;

    private boolean isTimeZoneEnabled = false;

    private static final String EMPTY_STRING = "";

    private String dateTimeFormat = EMPTY_STRING;

    private static final String DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Settings are read once here, so an instance keeps the configuration that was current when it
     * was built.
     */
    public HumanReadableLayout() {
        stackTraceEnabled = AABLogConfigurator.isStackTraceEnabled();
        isTimeZoneEnabled = AABLogConfigurator.isTimeZoneEnabled();
        dateTimeFormat = AABLogConfigurator.getHumanReadableDateTimeFormat();
        dateLengthWithTimezone = AABLogConfigurator.getTimeZoneDateFormatLength();
    }

    /**
     * Formats the LogEvent.
     *
     * @return A formatted String
     */
    @Override
    protected String getFormattedString(LogEvent event) {

        String formattedString = "";

        try {
            // Starting with datetime
            StringBuilder message = new StringBuilder(LoggingConstants.LOG_MESSAGE_LENGTH);

            AABLogMessage aabLogMessage = retrieveAabLogMessageIfProvided(event.getMessage().getParameters());

            // Fixed prefix: date (23 wide by default, or the configured time-zone width) plus
            // level (6). With the class name shown, 23 + 6 + 25 = 54 characters come before the
            // version.
            if (isTimeZoneEnabled) {
                message.append(LogLayoutHelper.makeLength(LogLayoutHelper.getDateString(dateTimeFormat),
                        dateLengthWithTimezone));
            } else {
                message.append(LogLayoutHelper.makeLength(LogLayoutHelper.getDateString(DATE_FORMAT_STRING), LoggingConstants.LENGTH_DATE));
            }

            // Adding the level (length 6)
            message.append(LogLayoutHelper.makeLength(event.getLevel().toString(), LoggingConstants.LENGTH_LEVEL));

            if (aabLogMessage == null) {
                // It means normal LOG4J Log messages including the legacy messages
                String formattedMessage = event.getMessage().getFormattedMessage();
                // Legacy messages carry the "$^$" and "^$^" markers, which are removed here so
                // only the text remains.
                formattedMessage = formattedMessage.replace("$^$", EMPTY_STRING);
                formattedMessage = formattedMessage.replace("^$^", EMPTY_STRING);
                message.append(formattedMessage);
            } else {
                // Append class name if not suppressed
                if (!aabLogMessage.isSuppressClassAndPackageName()) {
                    // The 25-wide class column is left out entirely when suppressed, so those
                    // lines are 25 characters shorter before the version. The package column below
                    // is still padded to 25.
                    message.append(LogLayoutHelper.makeLength(aabLogMessage.callerClassName(), LoggingConstants.LENGTH_CLASSNAME));
                }

                // Append the version and thread name
                message.append(aabLogMessage.getVersion());
                message.append(SINGLE_SPACE);
                message.append(LogLayoutHelper.makeLength(event.getThreadName(), LoggingConstants.LENGTH_THREADNAME));

                if (aabLogMessage.isSuppressClassAndPackageName()) {
                    // If suppressed, then add spaces for the 25 columns for the package name (to line out with stack
                    // traces)
                    message.append(LogLayoutHelper.makeLength(EMPTY_STRING, LoggingConstants.LENGTH_PACKAGENAME));
                } else {
                    // If not suppressed, then display the package name
                    message.append(LogLayoutHelper.makeLength(aabLogMessage.callerPackageName(), LoggingConstants.LENGTH_PACKAGENAME));
                }

                // Append the method name caller
                message.append(aabLogMessage.getMethod());
                message.append(SINGLE_SPACE);

                // Append the actual message
                message.append(deriveFormattedLogMessage(aabLogMessage, event.getMessage().getParameters()));
            }

            // Appending the Stack trace at the end
            message.append(retrieveExceptionDetails(event));

            message.append(LogLayoutHelper.LINE_SEP);

            formattedString = message.toString();
        } catch (Exception e) {
            // Any failure while formatting, including an invalid MessageFormat pattern, becomes
            // this single line and is not passed to the caller. It ends in "\n" rather than
            // LINE_SEP.
            formattedString = "An exception occured in the Logging Facility: " + e.toString() + "\n";
        }

        return formattedString;
    }

    private String retrieveExceptionDetails(LogEvent event) {
        String exceptionMessage = EMPTY_STRING;
        Throwable throwable = event.getThrown();

        // Nothing is appended when no exception was thrown. With stack traces enabled, the trimmed
        // cause trace starts on a new line. Otherwise only the exception message follows, printed
        // as "null" when absent.
        if (throwable != null) {
            if (stackTraceEnabled) {
                exceptionMessage = LogLayoutHelper.LINE_SEP.concat(event.getThrownProxy()
                        .getCauseStackTraceAsString(EMPTY_STRING).trim());
            } else {
                exceptionMessage = " Exception: ".concat(String.valueOf(throwable.getMessage()));
            }

        }
        return exceptionMessage;
    }

    private String deriveFormattedLogMessage(AABLogMessage aabLogMessage, Object[] eventParams) {
        String formattedMessage = EMPTY_STRING;
        String logMessage;
        MessageFormat item;

        // A hard coded message is formatted from its own text, without a message id
        if (aabLogMessage.isHardCoded()) {
            // Hard-coded messages use their own text as the pattern and get no message id prefix.
            // A null text gives a null format.
            item = prepareMessageFormat(aabLogMessage.getMessage());

            // The log message object itself is removed from the parameters, so it cannot fill a
            // placeholder.
            logMessage = LogLayoutHelper.fillPlaceHolders(item, deriveParams(eventParams, aabLogMessage));

            formattedMessage = logMessage;
        } else {
            // This situation occurs only when we use AABLogMessage
            item = LogLayoutHelper.getItemFromCache(aabLogMessage);

            // Cached formats get the message id and one space in front: id X with text T becomes
            // "X T".
            logMessage = LogLayoutHelper.fillPlaceHolders(item, deriveParams(eventParams, aabLogMessage));

            // Put the text of the LogMessage in the text part.
            formattedMessage = aabLogMessage.getMessageId().concat(SINGLE_SPACE).concat(logMessage);
        }
        return formattedMessage;
    }

    private MessageFormat prepareMessageFormat(String logMessage) {
        MessageFormat messageFormat = null;
        if (logMessage != null) {
            messageFormat = new MessageFormat(logMessage);
        }
        return messageFormat;
    }

    @Override
    public Map getContentFormat() {
        return null;
    }

    @Override
    public String getContentType() {
        return "text/plain";
    }

    @Override
    public byte[] getFooter() {
        return null;
    }

    @Override
    public byte[] getHeader() {
        return null;
    }
}
