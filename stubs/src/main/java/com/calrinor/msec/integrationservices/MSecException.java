// Stand-in for the security agent client (a sign-in service not available here).
package com.calrinor.msec.integrationservices;

public class MSecException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int errorCode;

    public MSecException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() { return errorCode; }
}
