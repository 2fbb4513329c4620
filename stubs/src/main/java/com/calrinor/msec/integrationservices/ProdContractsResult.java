// Stand-in for the security agent client (a sign-in service not available here).
package com.calrinor.msec.integrationservices;

public class ProdContractsResult extends MSecResult {
    private ProdContract[] prodContracts;

    public ProdContract[] getProdContracts() { return prodContracts; }
    public void setProdContracts(ProdContract[] prodContracts) { this.prodContracts = prodContracts; }
}
