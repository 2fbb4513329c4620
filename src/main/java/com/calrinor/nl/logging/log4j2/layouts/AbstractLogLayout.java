package com.calrinor.nl.logging.log4j2.layouts;

import com.calrinor.nl.logging.log4j2.AABLogMessage;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.layout.ByteBufferDestination;

/**
 * Base layout that turns a log event into a formatted String and encodes it as UTF-8 bytes.
 */
public abstract class AbstractLogLayout implements Layout<String> {

    /**
     * Forwards the call to {@link #getFormattedString(LogEvent)} and encodes the String into a byte array.
     */
    public byte[] toByteArray(LogEvent event) {
        String formattedString = "";
        byte[] formattedBytes = null;

        try {
            formattedString = getFormattedString(event);

            // Every Java platform must support UTF-8, so the fallback to the platform default
            // charset below is not expected to run.
            formattedBytes = formattedString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            formattedBytes = formattedString.getBytes();
        }

        return formattedBytes;
    }

    /**
     * Abstract method that returns a String representation of the different fields.
     * 
     * @param event
     * @return log message
     */
    protected abstract String getFormattedString(LogEvent event);

    @Override
    public String toSerializable(LogEvent event) {
        return getFormattedString(event);
    }

    protected AABLogMessage retrieveAabLogMessageIfProvided(Object[] parameters) {
        AABLogMessage aabLogMessage = null;

        // Returns the first AABLogMessage among the parameters. Returns null when the array is
        // null or holds none.
        if (parameters != null) {
            for (Object parameter : parameters) {
                if (parameter instanceof AABLogMessage) {
                    aabLogMessage = (AABLogMessage) parameter;
                    break;
                }
            }
        }
        return aabLogMessage;
    }

    protected Object[] deriveParams(Object[] eventParams, AABLogMessage aabLogMessage) {
        Object[] params = null;

        // ArrayUtils.removeElement returns a new array without the first element equal to the log
        // message, and the event's own array is left as is. A trailing Throwable is the event's
        // exception, which the layouts print on their own, so it is dropped too. A null
        // eventParams gives null.
        if (eventParams != null) {
            /*
             * Remove the log object from the parameter list if necessary since it is not needed any further in this
             * routine.
             */
            params = ArrayUtils.removeElement(eventParams, aabLogMessage);
            if (params.length > 0 && params[params.length - 1] instanceof Throwable) {
                params = ArrayUtils.remove(params, params.length - 1);
            }
        }
        return params;
    }

    @Override
    public void encode(LogEvent event, ByteBufferDestination destination) {
        byte[] data = toByteArray(event);
        destination.writeBytes(data, 0, data.length);

    }
}
