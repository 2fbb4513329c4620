// Stand-in for the security agent client (a sign-in service not available here).
package com.calrinor.msec.integrationservices;

public class AccessToolsForUserResult extends MSecResult {
}
