/*
 * Reads settings through JndiLookup from contexts under the cell's persistent root, as strings,
 * integers, booleans, nested maps and flat value maps. Each read is tried with and without a
 * default. A missing name either yields the given default or throws NoSuchFieldException.
 */
package com.calrinor.nl.channels.jndilookup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

class JndiLookupTest {

	@Test
	void readsStringsIntegersAndDefaultsFromCellContext() throws Exception {
		// The one-argument form takes a path relative to the cell context.
		JndiLookup lookup = new JndiLookup("AAB/Components/jnditest");
		assertEquals("mailbox", lookup.getString("name"));
		assertEquals(Integer.valueOf(8080), lookup.getInteger("port"));
		assertEquals(Boolean.TRUE, lookup.getBoolean("enabled"));
		assertEquals("dflt", lookup.getString("missing", "dflt"));
		assertEquals(Integer.valueOf(7), lookup.getInteger("missing", 7));
		// Without a default, a missing name throws instead of returning null.
		assertThrows(NoSuchFieldException.class, () -> lookup.getString("missing"));
	}

	@Test
	void readsFromParentAndSubContext() throws Exception {
		// Parent and subcontext are joined, so the names below are read from jnditree/channel
		// under the parent.
		JndiLookup lookup = new JndiLookup("cell/persistent/AAB/Components/", "jnditree/channel/");
		assertEquals(Integer.valueOf(5), lookup.getInteger("id"));
		assertEquals(Boolean.FALSE, lookup.getBoolean("active"));
		// A value that is present wins over the default.
		assertEquals(Integer.valueOf(5), lookup.getInteger("id", 9));
		assertEquals(Boolean.FALSE, lookup.getBoolean("active", Boolean.TRUE));
		assertEquals(Boolean.TRUE, lookup.getBoolean("missing", Boolean.TRUE));
		// A name can reach into a deeper context through a slash.
		assertEquals("Online", lookup.getString("labels/en", "dflt"));
		assertThrows(NoSuchFieldException.class, () -> lookup.getBoolean("missing"));
		assertThrows(NoSuchFieldException.class, () -> lookup.getInteger("missing"));
	}

	@Test
	void readsSubtreeAndValues() throws Exception {
		JndiLookup lookup = new JndiLookup("AAB/Components/jnditree");
		// Leaves come back as strings and subcontexts as nested maps, and the leading slash is
		// accepted.
		Map<String, Object> tree = lookup.getSubtree("/channel");
		assertEquals("5", tree.get("id"));
		assertEquals(Map.of("nl", "Internet", "en", "Online"), tree.get("labels"));
		assertEquals(Map.of("max", "10"), tree.get("limits"));
		// getValues keeps only the leaf values of the context and leaves out the labels and limits
		// subcontexts.
		assertEquals(Map.of("id", "5", "active", "false"), lookup.getValues("channel"));
		assertThrows(NoSuchFieldException.class, () -> lookup.getSubtree("nothing"));
		assertThrows(NoSuchFieldException.class, () -> lookup.getValues("title"));
	}
}
