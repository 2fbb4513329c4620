/*
 * Cleans a string for XML output in two passes: character references opening with "&#" are cut out
 * first, then each remaining char is kept or dropped by its code value against the bounds below.
 */
package com.calrinor.nl.channels.generic.xml;

import javax.xml.parsers.SAXParser;

public class EscapeXmlUtil {

    /**
     * The SAX parser.
     */
    @SuppressWarnings("unused")
	private SAXParser parser = null;

    /**
     * &lt; &gt; &amp;.
     */
    public static final String XML_CHARS_TO_BE_REMOVED = "<>&";

    /**
     * Bounds for the char filter: controls below the space char are dropped except tab, carriage
     * return and line feed, as are surrogates and the two highest code values.
     */
    private static final char CHAR_U001F = (char) 31;
    private static final char CHAR_UD800 = (char) 55296;
    private static final char CHAR_TAB = (char) 9;
    private static final char CHAR_CARRIAGE_RETURN = (char) 13;
    private static final char CHAR_LINE_FEED = (char) 10;
    private static final char CHAR_UDFFF = (char) 57343;
    private static final char CHAR_UFFFE = (char) 65534;
    private static final char CHAR_UFFFF = (char) 65535;

    /**
     * Strips every character reference starting with "&#" through the next ";" inclusive, e.g.
     * "a&#12;b" gives "ab", then drops characters that XML 1.0 does not allow. A null input throws
     * NullPointerException.
     */
    public static String replaceAllIllegalXML(String original) {
        String delimter = "&#";

        StringBuilder sb = new StringBuilder(original);

        // Rescans from the start after each cut, since a cut can join text into a new "&#", e.g.
        // "&&#1;#2;" leaves "&#2;", which the next pass removes.
        while (sb.toString().indexOf(delimter) != -1) {

            int startIndexForInvalidXML = sb.toString().indexOf(delimter);
            // With no ";" after the delimiter, indexOf gives -1, so the end is 0 and the else
            // branch cuts just "&#", e.g. "a&#b" gives "ab".
            int endIndexForInvalidXML = sb.toString().indexOf(";", sb.toString().indexOf(delimter)) + 1;

            if (endIndexForInvalidXML > 0) {

                sb = sb.replace(startIndexForInvalidXML, endIndexForInvalidXML, "");
            } else {
                sb = sb.replace(startIndexForInvalidXML, startIndexForInvalidXML + 2, "");
            }
        }

        StringBuilder result = new StringBuilder();

        for (int i = 0; i < sb.length(); i++) {

            // Surrogate halves fall in no kept range, so characters outside the Basic Multilingual
            // Plane are dropped whole.
            if (sb.charAt(i) > CHAR_U001F && sb.charAt(i) < CHAR_UD800) {
                result.append(sb.charAt(i));

            } else if (sb.charAt(i) == CHAR_TAB || sb.charAt(i) == CHAR_CARRIAGE_RETURN || sb.charAt(i) == CHAR_LINE_FEED) {
                result.append(sb.charAt(i));

            } else if (sb.charAt(i) > CHAR_UDFFF && sb.charAt(i) != CHAR_UFFFE && sb.charAt(i) != CHAR_UFFFF) {
                result.append(sb.charAt(i));

            }

        }

        return result.toString();
    }
}
