// Stand-in for the IBM record library (com.ibm.record), not available here: bytes that do not fit a record.
package com.ibm.record;

public class RecordConversionFailureException extends RecordException {

    private static final long serialVersionUID = 1L;

    public RecordConversionFailureException(String message) {
        super(message);
    }
}
