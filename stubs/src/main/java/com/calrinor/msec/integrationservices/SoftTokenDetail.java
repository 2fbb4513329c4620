// Stand-in for the security agent client (a sign-in service not available here).
package com.calrinor.msec.integrationservices;

public class SoftTokenDetail {
    private final String softTokenId;

    public SoftTokenDetail(String softTokenId) { this.softTokenId = softTokenId; }

    public String getSoftTokenId() { return softTokenId; }
}
