/*
 * Removes the cell-level lookup indicator and the IMS resource name from JNDI, and binds the
 * region only under java:comp/env/eis/IMS. It then checks that the factory and a directly built
 * connector still work.
 */
package com.calrinor.component.transactionconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calrinor.component.transactionconnect.factory.IMSTransactionConnectorFactory;
import com.calrinor.component.transactionconnect.implementation.IMSConnectAdapterProxy;

import java.nio.charset.Charset;

import javax.naming.InitialContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.ims.ImsRegionConnectionFactory;

/** No factory lookup indicator and no cell-level IMS name; the region is under the application's resource reference. */
class IMSConnectorUnboundSettingsTest {

	@BeforeAll
	static void unbindCellSettings() throws Exception {
		InitialContext ctx = new InitialContext();
		// Both cell-level entries are unbound before any test runs, so the factory and the
		// connector have to manage without them.
		ctx.unbind("cell/persistent/AAB/Factory/com_calrinor_nl_factory_AabBaseFactory/classLookupIndicator");
		ctx.unbind("cell/persistent/com/aab/imsconnect/imsresourcerefname");
		// Each level of java:comp/env/eis is created in turn, because bind needs the parent
		// context to exist.
		ctx.createSubcontext("java:comp").createSubcontext("env").createSubcontext("eis")
				.bind("IMS", new ImsRegionConnectionFactory());
	}

	@Test
	void looksUpAtCellLevelWithoutAnIndicator() {
		assertEquals(IMSConnectAdapterProxy.class, IMSTransactionConnectorFactory.newInstance().getClass());
	}

	@Test
	void usesTheApplicationResourceReference() throws Exception {
		Charset ebcdic = Charset.forName("IBM037");
		// Only the first 11 characters are compared: the code plus "000", which is the start of
		// the full status reply.
		assertEquals("IS910T01000", new String(new IMSConnectAdapterProxy()
				.sendReceive("IS910T01 ".getBytes(ebcdic), "IS910T01", "status", "IBM"), ebcdic).substring(0, 11));
	}
}
