package com.calrinor.nl.configurationservice.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The cache switched on with a timeout that is not a number (own JVM: the cache reads its settings once). */
class CacheManagerTimeoutTest {

	@BeforeAll
	static void bindSettings() throws NamingException {
		Context settings = ((Context) new InitialContext().lookup("cell/persistent/AAB/Components"))
				.createSubcontext("com_calrinor_nl_configurationservice_cache_CacheManager");
		settings.bind("useCache", "true");
		settings.bind("cacheTimeOut", "5 min");
	}

	@Test
	void keepsTheDefaultTimeoutAndCaches() {
		CacheManager cache = CacheManager.getInstance();
		assertTrue(cache.isCacheManagerActive());
		cache.addObject("timeout", "30");
		assertEquals("30", cache.getObject("timeout"));
	}
}
