// Stand-in for the security agent client (a sign-in service not available here).
package com.calrinor.msec.integrationservices;

public class ContUsershipsResult extends MSecResult {
    private ContractUsership[] contUserships;

    public ContractUsership[] getContUserships() { return contUserships; }
    public void setContUserships(ContractUsership[] contUserships) { this.contUserships = contUserships; }
}
