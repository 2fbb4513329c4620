// Stand-in for the IBM record library (com.ibm.record), not available here: a field that is a group (nested record type).
package com.ibm.record;

public class NestedRecordField extends Field {

    private static final long serialVersionUID = 1L;

    public NestedRecordField(IAnyDynamicRecordType recordType, String name) {
        super(recordType, name);
    }
}
