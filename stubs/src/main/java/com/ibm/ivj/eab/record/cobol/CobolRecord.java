// Stand-in for the IBM COBOL record library (com.ibm.ivj.eab.record.cobol), not available here: a record
// over a byte buffer laid out by a CobolDynamicRecordType. PIC X(n) is n characters, space padded on the
// right (longer text is cut); PIC 9(n) DISPLAY is n unsigned digits, zero padded on the left. Characters are
// encoded in the code page of the record attributes, one byte each (e.g. "037" = IBM037 EBCDIC).
package com.ibm.ivj.eab.record.cobol;

import com.ibm.ivj.eab.record.cobol.CobolDynamicRecordType.Slot;
import com.ibm.record.IAnyDynamicRecordType;
import com.ibm.record.IDynamicRecord;
import com.ibm.record.Record;
import com.ibm.record.RecordConversionFailureException;
import com.ibm.record.RecordException;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Field access resolves a name path to a byte offset, shifted by the starting offset, then
 * converts that many bytes to or from text in the attributes' code page; record type and
 * attributes must be set first.
 */
public class CobolRecord implements Record, IDynamicRecord, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private CobolDynamicRecordType recordType;
    private CobolRecordAttributes attributes;
    private byte[] rawBytes;
    private int startingOffset;

    public void setRecordType(IAnyDynamicRecordType type) {
        if (!(type instanceof CobolDynamicRecordType)) {
            throw new RecordException("Not a COBOL record type: " + type);
        }
        recordType = (CobolDynamicRecordType) type;
    }

    @Override
    public IAnyDynamicRecordType getRecordType() {
        return recordType;
    }

    public void setStartingOffset(int offset) {
        startingOffset = offset;
    }

    public void setAlignmentOffset(int offset) {
        // DISPLAY items are never aligned
    }

    public void setRawBytes(byte[] bytes) {
        rawBytes = bytes;
    }

    @Override
    public byte[] getRawBytes() {
        return rawBytes;
    }

    public int getSize() {
        return recordType.getSize();
    }

    public void setRecordAttributes(Object attrs) {
        if (attrs != null && !(attrs instanceof CobolRecordAttributes)) {
            throw new RecordException("Not COBOL record attributes: " + attrs);
        }
        attributes = (CobolRecordAttributes) attrs;
    }

    @Override
    public Object getRecordAttributes() {
        return attributes;
    }

    /** Writes each field's VALUE; fields without one get spaces (X) or zeros (9). */
    public void setInitialValues() {
        List<Slot> slots = new ArrayList<>();
        recordType.collect(startingOffset, slots);
        for (Slot s : slots) {
            for (int i = 0; i < s.count; i++) {
                // A VALUE is written into every element of a table; one that is not digits or is
                // too long for a PIC 9 throws, while a long PIC X VALUE is cut.
                put(s, i, s.initialValue == null ? "" : s.initialValue);
            }
        }
    }

    @Override
    public byte[] getBytes() {
        return rawBytes;
    }

    @Override
    public void setBytes(byte[] bytes) throws RecordConversionFailureException {
        int needed = startingOffset + getSize();
        if (bytes == null || bytes.length < needed) {
            throw new RecordConversionFailureException(getClass().getName() + " needs " + needed
                    + " bytes, got " + (bytes == null ? "null" : String.valueOf(bytes.length)));
        }
        // Only this setter copies; setRawBytes and getBytes share the caller's array, so later
        // writes through setString show up in it.
        rawBytes = bytes.clone();
    }

    public String getString(String[] path) {
        return get(locate(path), 0);
    }

    public void setString(String[] path, String value) {
        put(locate(path), 0, value);
    }

    public short getShort(String[] path) {
        return getShort(path, 0);
    }

    public short getShort(String[] path, int index) {
        return toShort(get(locate(path), index));
    }

    public void setShort(String[] path, short value) {
        setShort(path, 0, value);
    }

    public void setShort(String[] path, int index, short value) {
        put(locate(path), index, Short.toString(value));
    }

    /** All elements of a table as an array of elementType (short or String). */
    public Object getArray(String[] path, Class<?> elementType) {
        Slot s = locate(path);
        checkElementType(elementType);
        Object array = Array.newInstance(elementType, s.count);
        for (int i = 0; i < s.count; i++) {
            String text = get(s, i);
            Array.set(array, i, elementType == short.class ? (Object) toShort(text) : text);
        }
        return array;
    }

    public void setArray(String[] path, Object values, Class<?> elementType) {
        Slot s = locate(path);
        checkElementType(elementType);
        if (Array.getLength(values) != s.count) {
            throw new RecordException(String.join(".", path) + " holds " + s.count + " elements, got "
                    + Array.getLength(values));
        }
        for (int i = 0; i < s.count; i++) {
            put(s, i, String.valueOf(Array.get(values, i)));
        }
    }

    private Slot locate(String[] path) {
        return recordType.locate(path, 0, startingOffset);
    }

    private static void checkElementType(Class<?> elementType) {
        if (elementType != short.class && elementType != String.class) {
            throw new RecordException("Unsupported element type " + elementType);
        }
    }

    private static short toShort(String text) {
        try {
            // Trimming lets "42   " read as 42; a PIC 9(5) field holding 99999 throws, being over
            // 32767.
            return Short.parseShort(text.trim());
        } catch (NumberFormatException e) {
            throw new RecordException("Not a number: '" + text + "'");
        }
    }

    private int position(Slot s, int index) {
        int length = s.type.getLength();
        if (index < 0 || index >= s.count) {
            throw new RecordException("Index " + index + " outside 0.." + (s.count - 1));
        }
        int pos = s.offset + index * length;
        if (rawBytes == null || pos + length > rawBytes.length) {
            throw new RecordException("Record bytes end before offset " + (pos + length));
        }
        return pos;
    }

    private String get(Slot s, int index) {
        return new String(rawBytes, position(s, index), s.type.getLength(), charset());
    }

    private void put(Slot s, int index, String value) {
        int length = s.type.getLength();
        String text = value == null ? "" : value;
        if (s.type.isNumeric()) {
            text = text.trim();
            // setShort with -5 on PIC 9(3) throws rather than writing 005, since the minus sign
            // fails the digit check.
            if (!text.matches("\\d*") || text.length() > length) {
                throw new RecordException("'" + value + "' does not fit PIC 9(" + length + ")");
            }
            text = "0".repeat(length - text.length()) + text;
        } else {
            text = text.length() > length ? text.substring(0, length) : text + " ".repeat(length - text.length());
        }
        byte[] encoded = text.getBytes(charset());
        if (encoded.length != length) {
            throw new RecordException("Code page is not single-byte for '" + text + "'");
        }
        System.arraycopy(encoded, 0, rawBytes, position(s, index), length);
    }

    private java.nio.charset.Charset charset() {
        if (attributes == null) {
            throw new RecordException("No record attributes (code page) set");
        }
        return attributes.charset();
    }
}
