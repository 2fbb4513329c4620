/*
 * Sets server.name to server2 and checks that the factory's implementation lookup takes the class
 * named in server2's settings. When the server level names no class, the lookup falls back to the
 * cell-level name. CellOnlyFactory exposes the base factory's lookup for a factory that only the
 * cell level configures, and a real transaction confirms that the server-level connector works.
 */
package com.calrinor.component.transactionconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calrinor.component.transactionconnect.factory.IMSTransactionConnectorFactory;
import com.calrinor.component.transactionconnect.implementation.IMSConnectAdapterProxy;
import com.calrinor.component.transactionconnect.interfaces.TransactionConnectorInterface;
import com.calrinor.nl.factory.AabBaseFactory;

import java.nio.charset.Charset;

import javax.naming.InitialContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.ims.ImsRegionConnectionFactory;

/** Runs as server2, whose server-level settings say SERVER and name their own connector class. */
class ServerLevelConnectorFactoryTest {

	/** The connector class named for server2. */
	public static class ServerConnector extends IMSConnectAdapterProxy {
	}

	/** A factory that only the cell level names. */
	static final class CellOnlyFactory extends AabBaseFactory {
		static Class<?> implementation() {
			// Asks the base factory which class is configured for CellOnlyFactory as its
			// TransactionConnectorInterface implementation.
			return getImplementationClass(CellOnlyFactory.class, TransactionConnectorInterface.class);
		}
	}

	@BeforeAll
	static void runAsServer2() throws Exception {
		// Set before any factory call, so that every lookup reads server2's settings.
		System.setProperty("server.name", "server2");
		InitialContext ctx = new InitialContext();
		ctx.createSubcontext("eis");
		ctx.bind("eis/IMSRegion", new ImsRegionConnectionFactory());
	}

	@Test
	void givesTheConnectorNamedAtServerLevel() throws Exception {
		Charset ebcdic = Charset.forName("IBM037");
		var connector = IMSTransactionConnectorFactory.newInstance();
		// The exact class must be the server-level ServerConnector, not its parent
		// IMSConnectAdapterProxy.
		assertEquals(ServerConnector.class, connector.getClass());
		assertEquals("IS910T01000", new String(
				connector.sendReceive("IS910T01 ".getBytes(ebcdic), "IS910T01", "status", "IBM"), ebcdic).substring(0, 11));
	}

	@Test
	void takesTheCellLevelClassWhenTheServerLevelNamesNone() throws Exception {
		// The cell-level key is the class name with dots replaced by underscores. Here that gives
		// com_calrinor_component_transactionconnect_ServerLevelConnectorFactoryTest$CellOnlyFactory;
		// the nested-class $ is kept.
		new InitialContext().bind("cell/persistent/AAB/Factory/" + CellOnlyFactory.class.getName().replace('.', '_'),
				IMSConnectAdapterProxy.class.getName());
		assertEquals(IMSConnectAdapterProxy.class, CellOnlyFactory.implementation());
	}
}
