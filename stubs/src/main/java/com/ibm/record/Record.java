// Stand-in for the IBM record library (com.ibm.record), not available here: a record that turns into bytes and back.
package com.ibm.record;

public interface Record {

    byte[] getBytes();

    void setBytes(byte[] bytes) throws RecordConversionFailureException;
}
