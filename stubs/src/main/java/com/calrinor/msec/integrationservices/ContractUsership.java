// Stand-in for the security agent client (a sign-in service not available here).
package com.calrinor.msec.integrationservices;

public class ContractUsership {
    private final String bcOwner;
    private final String usership;

    public ContractUsership(String bcOwner, String usership) {
        this.bcOwner = bcOwner;
        this.usership = usership;
    }

    public String getBcOwner() { return bcOwner; }
    public String getUsership() { return usership; }
}
