/*
 * Reads configuration values through ConfigurationService instances that
 * TechnicalConfigurationServiceFactory creates for application, service and global scope. The
 * tests cover typed reads, per-channel reads, defaults for missing or invalid values, caching and
 * server scope. The cache switch, the cache timeout and the channel map are bound into the JNDI
 * tree once, before any instance is used. The configuration values themselves are read from
 * whatever the initial context already holds, except the one test that overwrites "interval".
 */
package com.calrinor.nl.configurationservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigurationServiceTest {

	/**
	 * Reader name; its entries sit under a JNDI context named after it with dots turned into
	 * underscores and lower-cased, as the rebind in servesCachedValueWhileFresh shows.
	 */
	private static final String READER = "com.calrinor.test.Reader";

	/** Cache and channel map are global switches: set them for this JVM only, before first use. */
	@BeforeAll
	static void bindGlobalSettings() throws NamingException {
		bind("cell/persistent/AAB/Components/com_calrinor_nl_configurationservice_cache_CacheManager", "useCache", "true");
		// A timeout of 1, short enough that the 1100 ms sleep in servesCachedValueWhileFresh
		// outlasts it.
		bind("cell/persistent/AAB/Components/com_calrinor_nl_configurationservice_cache_CacheManager", "cacheTimeOut", "1");
		// Maps channel 12 to 34 and 56 to 78; the read for channel 12 below relies on this
		// mapping.
		bind("cell/persistent/AAB/Environment/channelmap", "alternatechannel", "12=34,56=78");
	}

	/**
	 * Walks the slash-separated path, looking up each part and creating it when absent, e.g. "a/b"
	 * creates a and then b inside it; rebind then overwrites any earlier value under key.
	 */
	private static void bind(String context, String key, String value) throws NamingException {
		Context ctx = new InitialContext();
		for (String part : context.split("/")) {
			try {
				ctx = (Context) ctx.lookup(part);
			} catch (NameNotFoundException e) {
				ctx = ctx.createSubcontext(part);
			}
		}
		ctx.rebind(key, value);
	}

	@Test
	void readsApplicationServiceAndGlobalValues() throws Exception {
		ConfigurationService app = TechnicalConfigurationServiceFactory.createInstanceForApplication("cfgtest", READER);
		assertEquals("30", app.getString("timeout"));
		assertEquals(Integer.valueOf(30), app.getInteger("timeout"));
		assertEquals(Boolean.TRUE, app.getBoolean("enabled"));
		assertEquals(Integer.valueOf(60), TechnicalConfigurationServiceFactory.createInstanceForService("cfgservice", READER).getInteger("timeout"));
		assertEquals(Integer.valueOf(90), TechnicalConfigurationServiceFactory.createInstanceForGlobal("cfgglobal").getInteger("timeout"));
	}

	@Test
	void readsPerChannelWithAlternateChannel() throws Exception {
		ConfigurationService app = TechnicalConfigurationServiceFactory.createInstanceForApplication("cfgtest", READER);
		assertEquals(Integer.valueOf(50), app.getInteger(ConfigurationService.CHANNELID_MOBILE, "timeout"));
		assertEquals("340", app.getString(12, "timeout"));
		// No value is found for channel 1, so the given default -1 is returned.
		assertEquals(Integer.valueOf(-1), app.getInteger(1, "timeout", -1));
	}

	@Test
	void givesDefaultsForMissingOrInvalidValues() throws Exception {
		ConfigurationService app = TechnicalConfigurationServiceFactory.createInstanceForApplication("cfgtest", READER);
		assertEquals("dflt", app.getString("missing", "dflt"));
		assertEquals(null, app.getString("missing"));
		// With a default the call returns 7 instead of failing; without one, the same key throws.
		assertEquals(Integer.valueOf(7), app.getInteger("ratio", 7));
		assertThrows(ConfigurationServiceException.class, () -> app.getInteger("ratio"));
		assertEquals(Boolean.FALSE, app.getBoolean(5, "switch", Boolean.FALSE));
		assertThrows(ConfigurationServiceException.class, () -> app.getBoolean("switch"));
	}

	@Test
	void servesCachedValueWhileFresh() throws Exception {
		ConfigurationService app = TechnicalConfigurationServiceFactory.createInstanceForApplication("cfgtest", READER);
		assertEquals(Integer.valueOf(10), app.getInteger("interval"));
		bind("cell/persistent/AAB/ConfigurationService/Application/cfgtest/com_calrinor_test_reader", "interval", "20");
		// Still 10 after the rebind, because the cached value is served until the timeout passes.
		assertEquals(Integer.valueOf(10), app.getInteger("interval"));
		Thread.sleep(1100);
		assertEquals(Integer.valueOf(20), app.getInteger("interval"));
	}

	@Test
	void readsServerScopeBeforeCellScope() throws Exception {
		// The third argument selects server scope: "scoped" reads the server value, while
		// "timeout" falls back to the cell's 30.
		ConfigurationService server = TechnicalConfigurationServiceFactory.createInstanceForApplication("cfgtest", READER, "server");
		assertEquals("server", server.getString("scoped"));
		assertEquals("30", server.getString("timeout"));
		assertEquals("cell", TechnicalConfigurationServiceFactory.createInstanceForApplication("cfgtest", READER).getString("scoped"));
	}
}
