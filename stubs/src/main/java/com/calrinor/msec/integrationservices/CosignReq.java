// Stand-in for the security agent client (a sign-in service not available here).
package com.calrinor.msec.integrationservices;

/** A cosigner requirement for checkCosignersCanSign; the stand-in agent does not read it. */
public class CosignReq {
}
