// Stand-in for the IBM record library (com.ibm.record), not available here: a record built from a dynamic record type.
package com.ibm.record;

public interface IDynamicRecord {

    IAnyDynamicRecordType getRecordType();

    /** The record family's attributes (code page etc.); for COBOL records a CobolRecordAttributes. */
    Object getRecordAttributes();

    byte[] getRawBytes();
}
