package com.calrinor.nl.dto.util;

import com.calrinor.nl.enumeration.util.Enumerator;
import com.calrinor.nl.exceptions.CloneMeException;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

/**
 * Helper class to provide methods to manipulate DTO objects.
 */
public final class DTOHelper {
	/**
	 * LOGGER.
	 */
	private static final LogHelper LOGGER = new LogHelper(DTOHelper.class);
	
	/**
	 * System specific NEWLINE.
	 */
	private static final String NEWLINE = System.getProperty("line.separator");
	
	/**
	 * Private no-args constructor.
	 */
	private DTOHelper() {
	}
	
	/**
	 * Create a cop of the incoming object and return a new instance of the same.
	 * 
	 * @param  original the object which to be cloned.
	 * @return the clone.
	 * @throws CloneMeException if operation could not be completed.
	 */
	@SuppressWarnings("resource")
	public static Object cloneMe(final Object original) {
		final String LOG_METHOD = "cloneMe(Object):Object";
        Object copy = null;
        ObjectInputStream ois = null;
        // Deep copy by a serialization round trip. The original and everything it reaches must be
        // Serializable, or the NotSerializableException ends in CloneMeException. Transient fields
        // come back as defaults. A null original reads back as null.
        try {
            // Serialize the object
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final ObjectOutput out = new ObjectOutputStream(bos);
            out.writeObject(original);
            // close flushes the ObjectOutputStream's buffer. Without it toByteArray may miss the
            // tail of the stream and readObject would fail.
            out.close();
            // Deserialize the object
            final byte[] buf = bos.toByteArray();
            ois = new ObjectInputStream(new ByteArrayInputStream(buf));
            copy = ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
        	LOGGER.error(LOG_METHOD, e.toString(), e);
        	throw new CloneMeException(original.getClass().getName() + "::clone() - Failed - " + e.toString());
        } finally {
        	// ois stays null when serialization fails before the input stream is opened.
        	if (null != ois) {
        		try {
        			ois.close();
        		} catch (IOException e) {
        			LOGGER.error(LOG_METHOD, e.toString(), e);
        			LOGGER.warn(LOG_METHOD, "ERROR: Exception encountered while closing resource : {0}"
        					, new Object[] {original.getClass().getName()});
        		}
        	}
        }
        return copy;
    }
	
	/**
     * Returns the string representation of the object. The String result consists of the name of the object's class, the
     * "(" character, the version if present, a newline and then each of the values that are held by <code>this</code>
     * object, in the form <code>toString()</code>.
     * 
     * @param o object to convert to string, may be <code>null</code>.
     * @return A <code>String</code> that represents the value of this object.
     */
    public static String valueOf(Object o) {
        StringBuffer buffer = new StringBuffer(256);
        buffer.append("[");
 
        // if object is null, append null instead
        if (o != null) {
            // worry about object NAME
            buffer.append(o.getClass().getName());
 
            // worry about object VERSION
            try {
                // getDeclaredField throws when the field is absent, so a class without its own
                // VERSION falls into the empty catch and prints no version. Inherited or
                // inaccessible VERSION fields are skipped the same way.
                if (o.getClass().getDeclaredField("VERSION") != null) {
                    Object version = o.getClass().getDeclaredField("VERSION").get(o);
                    buffer.append(" (");
                    buffer.append(version);
                    buffer.append(")");
                }
            } catch (Exception e1) {
                // do nothing
            }
            buffer.append(NEWLINE);
 
            // get the list of methods pertaining to this class
            // filter out those that don't meed the criteria
            Method[] methods = o.getClass().getMethods();
            for (Method method : methods) {
                // getMethods also returns inherited public methods, so getClass is printed too.
                // Its order is unspecified, so line order can differ between runs.
                if (((method.getName().startsWith("get")) || (method.getName().startsWith("is")))
                        && (method.getParameterTypes().length == 0)) {
                    try {
                        buffer.append(" ");
                        buffer.append(method.getName());
                        buffer.append(": ");
                        // A getter that throws is written inline as "ERROR: ..." by the catch
                        // below, and the dump carries on with the next getter.
                        Object getData = method.invoke(o, null);
                        if (getData instanceof Enumerator) {
                            Object enumData = (((Enumerator) getData).toStringDebug());
                            // Indent = name length + 3 keeps continuation lines under the value.
                            // For example, " getId: " puts the value at column 8, which is 5 + 3.
                            buffer.append(indented(
                                method.getName().length() + 3, enumData, false));
                            buffer.append(NEWLINE);
                        } else if ((getData != null) && getData.getClass().isArray()) {
                            // array-values
                            appendArrayValues(buffer, method, getData);
                        } else {
                            buffer.append(
                                indented(method.getName().length() + 3, getData, false));
                            buffer.append(NEWLINE);
                        }
                    } catch (Exception e) {
                        buffer.append("ERROR: " + e);
                        buffer.append(NEWLINE);
                    }
                }
            }
        } else {
            // A null object prints as "[null]".
            buffer.append("null");
        }
 
        buffer.append("]");
 
        return buffer.toString();
    }
 
    private static void appendArrayValues(StringBuffer buffer, Method method, Object getData) {
        buffer.append(NEWLINE);
        int arrayLen = Array.getLength(getData);
        // An empty array still gets one placeholder line, so the getter does not look missing.
        if (arrayLen == 0) {
            // value in case no context
            buffer.append(indented(method.getName().length() + 3, "[-]: *** no elements ***", true));
            buffer.append(NEWLINE);
        }
 
        for (int j = 0; j < arrayLen; j++) {
            Object element = Array.get(getData, j);
            // only dump the first and last 15 elements
            if ((j < 15) || (j > arrayLen - 16)) {
                buffer.append(indented(method.getName().length() + 3, "[" + j + "]:" + element, true));
                buffer.append(NEWLINE);
            } else if (j == 15) {
                buffer.append(indented(method.getName().length() + 3,
                    "...Skipping display of elements 15-" + (arrayLen - 16) + "...", true));
                buffer.append(NEWLINE);
            }
        }
    }
 
    /**
     * Tokenize a string into words separated by NEWLINES breaking up tokens after every newline.
     * 
     * @param indent the number of spaces to pad with.
     * @param o     the string to break up.
     * @return the padded string.
     */
    private static String indented(int indent, Object o, boolean indentFirst) {
        String returnString = null;
        // A null value prints as "null".
        if (o == null) {
            returnString = "null";
        } else {
            returnString = indentedForObjNotNull(indent, o, indentFirst);
        }
        return returnString;
    }
 
    private static String indentedForObjNotNull(int indent, Object o, boolean indentFirst) {
        StringBuffer buffer = new StringBuffer(256);
        // NEWLINE is taken as a set of delimiter characters, so with "\r\n" either character
        // splits lines. Blank lines vanish, and text made only of separators gives "".
        StringTokenizer tokenizer = new StringTokenizer(o.toString(), NEWLINE, false);
        if (tokenizer.hasMoreElements()) {
            // Without indentFirst, the first line follows "name: " unpadded and only later lines
            // get newline plus padding. With indentFirst, every line is padded and no newline
            // comes before the first.
            if (!indentFirst) {
                buffer.append(tokenizer.nextToken());
            }
            boolean firstLine = true;
            while (tokenizer.hasMoreElements()) {
                if (!(firstLine && indentFirst)) {
                    buffer.append(NEWLINE);
                }
 
                if (firstLine) {
                    firstLine = false;
                }
                for (int i = 0; i < indent; i++) {
                    buffer.append(" ");
                }
 
                buffer.append(tokenizer.nextToken());
            }
        }
 
        return buffer.toString();
    }
}
