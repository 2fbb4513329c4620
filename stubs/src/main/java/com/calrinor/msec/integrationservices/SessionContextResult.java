// Stand-in for the security agent client (a sign-in service not available here).
package com.calrinor.msec.integrationservices;

public class SessionContextResult extends MSecResult {
    AccessTool accessTool;

    /** The access tool the session was opened with. */
    public AccessTool getAccessTool() { return accessTool; }
}
