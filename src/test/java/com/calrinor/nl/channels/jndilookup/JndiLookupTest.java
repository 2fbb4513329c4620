package com.calrinor.nl.channels.jndilookup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class JndiLookupTest {

	@Test
	void readsStringsIntegersAndDefaultsFromCellContext() throws Exception {
		JndiLookup lookup = new JndiLookup("AAB/Components/jnditest");
		assertEquals("mailbox", lookup.getString("name"));
		assertEquals(Integer.valueOf(8080), lookup.getInteger("port"));
		assertEquals(Boolean.TRUE, lookup.getBoolean("enabled"));
		assertEquals("dflt", lookup.getString("missing", "dflt"));
		assertEquals(Integer.valueOf(7), lookup.getInteger("missing", 7));
		assertThrows(NoSuchFieldException.class, () -> lookup.getString("missing"));
	}
}
