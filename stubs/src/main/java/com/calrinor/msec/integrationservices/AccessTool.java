// Stand-in for the security agent client (a sign-in service not available here).
package com.calrinor.msec.integrationservices;

public class AccessTool {
    private final int toolType;

    public AccessTool(int toolType) { this.toolType = toolType; }

    /** 5 is a soft token. */
    public int getToolType() { return toolType; }
}
