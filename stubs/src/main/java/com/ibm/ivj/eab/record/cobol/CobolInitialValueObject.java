// Stand-in for the IBM COBOL record library (com.ibm.ivj.eab.record.cobol), not available here: the VALUE
// of a field, written by CobolRecord.setInitialValues. The second argument is not used here.
package com.ibm.ivj.eab.record.cobol;

public class CobolInitialValueObject implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public CobolInitialValueObject(String value, Object unused) {
        this.value = value;
    }

    String getValue() {
        return value;
    }
}
