// Stand-in for the IBM record library (com.ibm.record), not available here: a record type made of fields.
package com.ibm.record;

public interface IAnyDynamicRecordType {

    void pack(int alignment);
}
