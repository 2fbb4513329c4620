/*
 * Stand-in for the graceful-shutdown admin server's host record (that server is not available
 * here). Gson fills it from the admin server's JSON reply.
 */
package com.calrinor.nl.gracefulshutdown.restresource;

public class ApplHost {

	private String virtualHostName;
	private int status;
	private long graceStartTime;
	private long graceEndTime;
	private String nodeName;

	public String getVirtualHostName() {
		return virtualHostName;
	}

	public int getStatus() {
		return status;
	}

	public long getGraceStartTime() {
		return graceStartTime;
	}

	public long getGraceEndTime() {
		return graceEndTime;
	}

	public String getNodeName() {
		return nodeName;
	}
}
