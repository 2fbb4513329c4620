// Stand-in for the security agent client (a sign-in service not available here).
package com.calrinor.msec.integrationservices;

/** Result of verifying a signing response; the signing details are set on success only. */
public class VerifyResponseForSigningResult extends MSecResult {
    String nonce;
    String timeStamp;
    String counter;
    int chipType;

    public String getNonce() { return nonce; }
    public String getTimeStamp() { return timeStamp; }
    public String getCounter() { return counter; }
    public int getChipType() { return chipType; }
}
