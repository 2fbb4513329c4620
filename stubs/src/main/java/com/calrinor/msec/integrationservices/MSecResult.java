// Stand-in for the security agent client (a sign-in service not available here).
package com.calrinor.msec.integrationservices;

/** Common part of the agent's results: 0 is success, any other code a refusal or error. */
public abstract class MSecResult {
    private int resultCode;

    public int getResultCode() { return resultCode; }
    public void setResultCode(int resultCode) { this.resultCode = resultCode; }
}
