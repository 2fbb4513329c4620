// Stand-in for the IBM marshalling library (com.ibm.etools.marshall), not available here: a record that exposes its bytes.
package com.ibm.etools.marshall;

public interface RecordBytes {

    byte[] getBytes();
}
