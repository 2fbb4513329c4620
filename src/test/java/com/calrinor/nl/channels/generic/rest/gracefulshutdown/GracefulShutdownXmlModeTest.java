/*
 * Drives the shared cases through an XML file of cells, nodes, applications and host aliases. The
 * file is rewritten for each mode, and its modification time is advanced each time so the filter
 * sees the change.
 */
package com.calrinor.nl.channels.generic.rest.gracefulshutdown;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

import javax.naming.Context;

import org.junit.jupiter.api.Test;

/** The filter in XML mode: modes from the file configFile, reread when its modification time changes. */
class GracefulShutdownXmlModeTest extends GracefulShutdownFilterCases {

	/**
	 * Indexed directly by the constants NORMAL, GRACEFUL and DOWN (1 to 3), so slot 0 is never
	 * used.
	 */
	private static final String[] MODES = { "", "normal", "gracefulshutdown", "down" };
	private static final File FILE = new File("target/gracefulshutdown-test.xml");
	/**
	 * Counts writes so each one can get a new modification time.
	 */
	private long version;

	@Override
	void select(Context settings) throws Exception {
		settings.rebind("configFile", FILE.getPath());
	}

	@Override
	void mode(int mode, long start, long end) throws Exception {
		// The start is written as an ISO instant truncated to seconds, and the grace period in
		// milliseconds as end minus start. For example, a period from now-60000 to now+600000
		// becomes graceperiod 660000.
		Files.writeString(FILE.toPath(), "<cells><cell name=\"cell1\"><node name=\"node1\"><application name=\"example\">"
				+ "<hostalias name=\"" + HOST + "\" mode=\"" + MODES[mode] + "\" starttime=\"" + Instant.ofEpochMilli(start).truncatedTo(ChronoUnit.SECONDS)
				+ "\" graceperiod=\"" + (end - start) + "\"/></application></node><node name=\"node2\"><application name=\"example\">"
				+ "<hostalias name=\"" + HOST + "\" mode=\"normal\"/></application></node></cell></cells>");
		// Sets a whole-second timestamp that grows on every write, so two writes within the same
		// second still show a changed modification time.
		FILE.setLastModified(++version * 1000);
	}

	@Test
	void aCellWithoutANameIsReadAsWell() throws Exception {
		mode(DOWN, 0, 0);
		// Removes only the cell's name attribute from the DOWN-mode file just written; the
		// redirect then shows that the nameless cell is still read.
		Files.writeString(FILE.toPath(), Files.readString(FILE.toPath()).replace("<cell name=\"cell1\">", "<cell>"));
		FILE.setLastModified(++version * 1000);
		assertRedirected(get("index.html"), "/example/index.html?LB=0020");
	}
}
