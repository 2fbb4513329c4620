// Stand-in for the security agent client (a sign-in service not available here).
package com.calrinor.msec.integrationservices;

/** One cosigner requirement: who must cosign which end function for which amount (in cents). */
public class CosignReq {
    private final UserId cosigner;
    private final String endFunction;
    private final Long amount;

    public CosignReq(UserId cosigner, String endFunction, Long amount) {
        this.cosigner = cosigner;
        this.endFunction = endFunction;
        this.amount = amount;
    }

    public UserId getCosigner() { return cosigner; }
    public String getEndFunction() { return endFunction; }
    public Long getAmount() { return amount; }
}
