/*
 * Stand-in for the application server's runtime class of the same name (not available here).
 * The server's name is read from the system property "server.name" (default "server1").
 */
package com.ibm.websphere.runtime;

public final class ServerName {

	private ServerName() {
	}

	public static String getDisplayName() {
		return System.getProperty("server.name", "server1");
	}
}
