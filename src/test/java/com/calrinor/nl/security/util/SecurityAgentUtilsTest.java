package com.calrinor.nl.security.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrinor.msec.integrationservices.*;
import com.calrinor.msec.integrationservices.services.SecurityAgentFactory;
import com.calrinor.nl.messages.MessageKey;
import com.calrinor.nl.messages.Messages;
import java.math.BigDecimal;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** Session, authorisation over end functions, contracts and userships, message keys (stand-in agent). */
class SecurityAgentUtilsTest {
	private static final String APP = "app";
	private static final String ALICE = "SESSION-ALICE";
	private static final ReachSubject CUSTOMER = new ReachSubject("CUS", "500100");

	private final SecurityAgent agent;

	SecurityAgentUtilsTest() throws MSecException {
		agent = SecurityAgentFactory.getSecurityAgent();
	}

	@Test
	void sessionAndIdentity() throws Exception {
		assertEquals(0, SecurityAgentUtils.getSessionContext(agent, APP, ALICE).getResultCode());
		assertEquals("A1001", SecurityAgentUtils.getWho(agent, APP, ALICE).getWhoId().getUserReference());
		assertTrue(SecurityAgentUtils.isSoftTokenSession(APP, "SESSION-BOB-SOFT"));
		assertFalse(SecurityAgentUtils.isSoftTokenSession(APP, "SESSION-BOB"));
		assertEquals(24, SecurityAgentUtils.getEncodedSessionSpecification(ALICE).length());
	}

	@Test
	void unknownSessionIsRefused() throws Exception {
		SessionContextResult context = SecurityAgentUtils.getSessionContext(agent, APP, "SESSION-NOBODY");
		assertThrows(SecurityAgentException.class, () -> SecurityAgentUtils.isSoftTokenSession(APP, context));
		int code = SecurityAgentUtils.getProductContractsForUser(agent, APP, "SESSION-NOBODY").getResultCode();
		assertEquals("MESSAGE_SEC12P_0021", SecurityAgentUtils.getMessageKey(ProdContractsResult.class, code).getId());
	}

	@Test
	void authorisesOverSeveralEndFunctions() throws Exception {
		String[] endFunctions = { "2001", "1002" };
		assertEquals(0, SecurityAgentUtils.authoriseUserReach(agent, APP, ALICE, endFunctions, CUSTOMER).getResultCode());
		assertEquals(0, SecurityAgentUtils.authoriseUserForTask(agent, APP, ALICE, endFunctions).getResultCode());
		assertEquals(0, SecurityAgentUtils.authoriseUserForTransaction(agent, APP, ALICE, endFunctions, CUSTOMER,
				"123456789", new BigDecimal("4999.99")).getResultCode());
	}

	@Test
	void refusalsGiveTheirMessageKeys() throws Exception {
		String[] endFunctions = { "2001", "1001" };
		int reach = SecurityAgentUtils.authoriseUserReach(agent, APP, ALICE, endFunctions,
				new ReachSubject("CUS", "999")).getResultCode();
		assertEquals("MESSAGE_SEC04A_0044", SecurityAgentUtils.getMessageKey(UserAuthReachResult.class, reach).getId());
		// 5000.001 EUR rounds up to 500001 cents, one past the limit
		int amount = SecurityAgentUtils.authoriseUserForTransaction(agent, APP, ALICE, endFunctions, CUSTOMER,
				"123456789", new BigDecimal("5000.001")).getResultCode();
		assertEquals("MESSAGE_SEC07C_0020", SecurityAgentUtils.getMessageKey(CosignersResult.class, amount).getId());
		assertEquals(35, SecurityAgentUtils.authoriseUserForTask(agent, APP, ALICE, new String[] { null }).getResultCode());
		Messages messages = SecurityAgentUtils.createMessages(new MSecException(100, "down"), this, null, "m", "1");
		assertTrue(messages.hasMessagesWithKey(new MessageKey("MESSAGE_SEC01E_0100")));
	}

	@Test
	void contractsAreMergedOrCommonOverEndFunctions() throws Exception {
		String[] endFunctions = { "1001", "1002" };
		ProdContractsResult merged = SecurityAgentUtils.getProductContractsForUserAndTask(agent, APP, ALICE, endFunctions);
		assertEquals(2, merged.getProdContracts().length);
		ProdContractsResult common = SecurityAgentUtils.getCommonProductContractsForUserAndTask(agent, APP, ALICE,
				endFunctions);
		assertEquals("000123456789", common.getProdContracts()[0].getCustomerContactNumber());
		assertEquals(1, common.getProdContracts().length);
		assertEquals("SAVINGS", SecurityAgentUtils.findProductContractForAccount(merged, 987654321L).getProductType());
		ContUsershipsResult userships = SecurityAgentUtils.getContUsershipsForUserAndTask(agent, APP, ALICE, endFunctions);
		assertEquals(1, userships.getContUserships().length);
		assertEquals("4711", SecurityAgentUtils.getProfileFromContractUsership(userships.getContUserships(), "BC100"));
	}

	@Test
	void contractsOfEndFunctionsTheUserLacksAreRefused() throws Exception {
		String[] endFunctions = { "2001", "3001" };
		ProdContractsResult merged = SecurityAgentUtils.getProductContractsForUserAndTask(agent, APP, ALICE, endFunctions);
		assertEquals(31, merged.getResultCode());
		assertNull(merged.getProdContracts());
		assertEquals(31, SecurityAgentUtils.getCommonProductContractsForUserAndTask(agent, APP, ALICE,
				new String[] { "2001", "1001" }).getResultCode());
		assertEquals("MESSAGE_SEC03U_0031", SecurityAgentUtils.getMessageKey(ContUsershipsResult.class,
				SecurityAgentUtils.getContUsershipsForUserAndTask(agent, APP, ALICE, endFunctions).getResultCode()).getId());
	}

	@Test
	void resolvesEndFunctionIdsFromJndi() throws Exception {
		assertEquals(Arrays.asList("1001", "1002"), Arrays.asList(SecurityAgentUtils.resolveEndFunctionId("viewAccounts"),
				SecurityAgentUtils.resolveEndFunctionId("makePayment")));
		assertThrows(SecurityAgentException.class, () -> SecurityAgentUtils.resolveEndFunctionId("noSuchFunction"));
	}
}
