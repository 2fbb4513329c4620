/*
 * Drives the shared graceful-shutdown cases through a JSON hosts file. The file is rewritten on
 * every mode change and found through a system property.
 */
package com.calrinor.nl.channels.generic.rest.gracefulshutdown;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.naming.Context;

/** The filter in REST mode: modes from the admin server stand-in, which reads its file on every request. */
class GracefulShutdownRestModeTest extends GracefulShutdownFilterCases {

	private static final String HOSTS = "target/gsd-hosts-test.json";

	@Override
	void select(Context settings) throws Exception {
		System.setProperty("example.gsd.hosts", HOSTS);
		// Setting gsdSwitch to "true" selects this mode source.
		settings.rebind("gsdSwitch", "true");
	}

	@Override
	void mode(int mode, long start, long end) throws Exception {
		// node1 takes the requested mode, while node2 is written as NORMAL every time, so the file
		// always lists a server to move clients to.
		Files.writeString(Paths.get(HOSTS), "[" + host("1", "node1", mode, start, end) + "," + host("2", "node2", NORMAL, 0, 0) + "]");
	}

	private static String host(String serverIndex, String node, int status, long start, long end) {
		// The status and both times are written as JSON numbers and the server index as a string.
		// For example, status 2 comes with start and end in epoch milliseconds.
		return String.format("{\"applName\": \"example\", \"serverIndex\": \"%s\", \"nodeName\": \"%s\", \"virtualHostName\": \"%s\","
				+ " \"status\": %d, \"graceStartTime\": %d, \"graceEndTime\": %d}", serverIndex, node, HOST, status, start, end);
	}
}
