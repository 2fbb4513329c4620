// Stand-in for the IBM record library (com.ibm.record), not available here. Unchecked, as AbstractIMSDAO needs.
package com.ibm.record;

public class RecordException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RecordException(String message) {
        super(message);
    }
}
