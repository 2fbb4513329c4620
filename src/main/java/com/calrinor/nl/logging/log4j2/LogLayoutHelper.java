package com.calrinor.nl.logging.log4j2;

import java.text.MessageFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * <code>LogLayoutHelper</code> contains methods that can help creating and formatting loglines.
  */
public class LogLayoutHelper {
	
	/**
	 * Source of the padding blanks. The padding branch of makeLength takes length - messageLength
	 * + 1 of these 144 blanks, so length may not exceed 143.
	 */
	private static final String FIXED_LENGTH_STRING = StringUtils.rightPad("", 144);
	
	//Print internal state for developer debug	
	public static final boolean DEV_DEBUG = false;
	public static final String LINE_SEP = System.getProperty("line.separator");
	
	/**
	 * Make a string stuffed with trailing blanks, or only print the last <code>length</code> characters of the string.
	 * Private method used to format / limit the length of areas within the logline (e.g. filter name, cookie value, etc.).
	 * @param logMessage The string that needs to be limited or blanked.
	 * @param length The length of the resulting string.
	 * @return A string with length <code>length</code>.
	 */
	public static String makeLength(String logMessage, int length){
		String message = logMessage;
		
		StringBuffer outString = new StringBuffer(length);
		if(message == null){
			// Null is printed as "NULL", the same text as LoggingConstants.NULL_AS_STRING.
			message = "NULL";
		}
		
		
		int messageLength = message.length();
		// write message
		if(messageLength > length){
			// Both branches return length + 1 characters, the last one a separator. Example with
			// length 6: "abcdefghij" gives "..ghij " and "abc" gives "abc" plus four blanks.
			// Truncation needs length of at least 2.
			outString.append("..");
			// only append the last characters, with 2 characters reserved (".."),
			// plus 1 character (" ") that can be used for string boundaries when the
			// resulting string in the logfile. 
			outString.append(message.substring(messageLength  - length + 2 ));
			outString.append(" ");
		} else {
			outString.append(message);
			// following code re-inits the blank string and only append as much
			// blank space as is needed to have to <code>length</code> string length.
			outString.append(FIXED_LENGTH_STRING.substring(0, length - messageLength + 1));
		}
		return outString.toString();	
	}
	
	/**
	 * After filling in the placeholders in the message format the resulting String needs to have placeholders filled
	 * This method fills the placeholders in the (already resolved) message string
	 * @param formatter The message format, may be null
	 * @param args The values for the placeholders
	 * @return The formatted string, or an empty string if formatting was not possible
	 */
	public static final String fillPlaceHolders(MessageFormat formatter, Object[] args) {
		// Formatting errors never propagate. The caller gets an empty string and the cause goes to
		// standard error.
		String returnString = "";
		
		
		if (formatter != null) {
			
			try {
				//Fill the placeholders in the formatted message
				returnString = formatter.format(args);
			}catch (IllegalArgumentException illegalArg){
				System.err.println("ERROR: Exception encountered while updating placeholders. Message :"+ illegalArg.getMessage());
			}
		}
		return returnString;
	}
	
	/**
	 * Gives the message format for the text of the message id, looked up in the caller's log-messages.
	 * @param aabLogMessage The log message with its id and caller
	 * @return The message format over the text (the id itself when no text is found)
	 */
	public static final MessageFormat getItemFromCache(AABLogMessage aabLogMessage) {
		return new MessageFormat(LogMessageCache.getItemFromCache(aabLogMessage.getMessageId(), aabLogMessage.getCaller()));
	}

	/**
	 * Formats the current date and time with the given pattern.
	 * @param dateFormat The date format pattern
	 * @return The current date and time as a string
	 */
	public static final String getDateString(String dateFormat) {
		
								
		// getInstance caches one thread-safe formatter per pattern, so this stays cheap per log
		// line. An invalid pattern throws IllegalArgumentException.
		FastDateFormat fdf = FastDateFormat.getInstance(dateFormat);
			
		
		
		return fdf.format(new Date());
	}	

}
