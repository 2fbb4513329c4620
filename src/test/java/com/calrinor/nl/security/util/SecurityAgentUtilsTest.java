/*
 * Covers the SecurityAgentUtils calls that span several end functions, the mapping from a result
 * class and code to a message key, and looking up end-function ids by name. Calls over several end
 * functions are checked for how they combine the answer for each function: one refused function
 * gives its refusal code for the whole call, and a null or blank function gives code 35. The
 * merged contract list is checked by its size and by a search for an account, and the common list
 * by its single contract. getMessageKey is checked for each result class, including the codes that
 * fall back to a 9999 key.
 */
package com.calrinor.nl.security.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrinor.msec.integrationservices.*;
import com.calrinor.msec.integrationservices.services.SecurityAgentFactory;
import com.calrinor.nl.messages.MessageKey;
import java.math.BigDecimal;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** Session, authorisation over end functions, contracts and userships, message keys (stand-in agent). */
class SecurityAgentUtilsTest {
	private static final String APP = "app";
	private static final String ALICE = "SESSION-ALICE";
	/**
	 * Shared reach subject passed to every call that needs a subject.
	 */
	private static final ReachSubject CUSTOMER = new ReachSubject("CUS", "500100");

	private final SecurityAgent agent;

	SecurityAgentUtilsTest() throws MSecException {
		agent = SecurityAgentFactory.getSecurityAgent();
	}

	@Test
	void tellsSoftTokenSessions() throws Exception {
		assertTrue(SecurityAgentUtils.isSoftTokenSession(APP, "SESSION-BOB-SOFT"));
		assertFalse(SecurityAgentUtils.isSoftTokenSession(APP, "SESSION-BOB"));
		// An unknown session throws rather than returning false.
		assertThrows(SecurityAgentException.class, () -> SecurityAgentUtils.isSoftTokenSession(APP, "SESSION-NOBODY"));
		assertEquals(24, SecurityAgentUtils.getEncodedSessionSpecification(ALICE).length());
	}

	@Test
	void authorisesOverSeveralEndFunctions() throws Exception {
		assertEquals(0, SecurityAgentUtils.authoriseUserReach(agent, APP, ALICE, new String[] { "2001", "1002" },
				CUSTOMER).getResultCode());
		// 3001 after the accepted 2001 still refuses the whole task with 44.
		assertEquals(44, SecurityAgentUtils.authoriseUserForTask(agent, APP, ALICE, new String[] { "2001", "3001" })
				.getResultCode());
		// A null entry gives 35, even though 1001 is accepted in other calls.
		assertEquals(35, SecurityAgentUtils.authoriseUserForTask(agent, APP, ALICE, new String[] { null, "1001" })
				.getResultCode());
		String[] endFunctions = { "2001", "1001" };
		// 5000.00 is 500000 cents, exactly the limit, so the limit is inclusive.
		assertEquals(0, SecurityAgentUtils.authoriseUserForTransaction(agent, APP, ALICE, endFunctions, CUSTOMER,
				"123456789", new BigDecimal("5000.00")).getResultCode());
		// 5000.001 EUR rounds up to 500001 cents, one past alice's limit
		assertEquals(45, SecurityAgentUtils.authoriseUserForTransaction(agent, APP, ALICE, endFunctions, CUSTOMER,
				"123456789", new BigDecimal("5000.001")).getResultCode());
	}

	@Test
	void checksEndFunctionsBeforeAskingForUsers() throws Exception {
		// A blank string and a null end function are both refused with 35.
		assertEquals(35, SecurityAgentUtils.getUsersForSubject(agent, APP, ALICE, CUSTOMER, " ").getResultCode());
		assertEquals(35, SecurityAgentUtils.getUsersAuthorisedForSubjectUsingChannel(agent, APP, ALICE, null, CUSTOMER, 1)
				.getResultCode());
	}

	@Test
	void mapsResultCodesToMessageKeys() {
		// For this class, code 44 is appended zero-padded to four digits after the class's prefix.
		assertEquals("MESSAGE_SEC04A_0044", SecurityAgentUtils.getMessageKey(UserAuthReachResult.class, 44).getId());
		// Codes do not always map to themselves: CosignersResult with 45 gives 0020.
		assertEquals("MESSAGE_SEC07C_0020", SecurityAgentUtils.getMessageKey(CosignersResult.class, 45).getId());
		// A code with no own key falls back to the class's 9999 key.
		assertEquals("MESSAGE_SEC03U_9999", SecurityAgentUtils.getMessageKey(ContUsershipsResult.class, 44).getId());
		assertEquals("MESSAGE_GENERIC_SEC16S_0044", SecurityAgentUtils.getMessageKey(LimitsResult.class, 44).getId());
		assertEquals("MESSAGE_SEC30A_0071",
				SecurityAgentUtils.getMessageKey(SetBeneficiaryWhitelistResult.class, 71).getId());
		assertEquals("MESSAGE_SEC99U_9999", SecurityAgentUtils.getMessageKey(TasksResult.class, 21).getId());
		// The soft variant puts _S_ before the code.
		assertEquals("MESSAGE_SEC02L_S_0030",
				SecurityAgentUtils.getMessageKeySoft(VerifyResponseForLogonMethodResult.class, 30).getId());
		// An MSecException is turned into a Messages that carries a message key, not thrown on.
		assertTrue(SecurityAgentUtils.createMessages(new MSecException(-1, "down"), this, null, "m", "1")
				.hasMessagesWithKey(new MessageKey("MESSAGE_SEC01E_0998")));
	}

	@Test
	void mergesContractsAndUsershipsOverEndFunctions() throws Exception {
		ProdContractsResult merged = SecurityAgentUtils.getProductContractsForUserAndTask(agent, APP, ALICE,
				new String[] { "2001", "1001", "1002" });
		assertEquals(0, merged.getResultCode());
		assertEquals(2, merged.getProdContracts().length);
		// Searches the merged result by account number.
		assertEquals("SAVINGS", SecurityAgentUtils.findProductContractForAccount(merged, 987654321L).getProductType());
		ContUsershipsResult userships = SecurityAgentUtils.getContUsershipsForUserAndTask(agent, APP, ALICE,
				new String[] { "1001", "1002" });
		assertEquals(1, userships.getContUserships().length);
		// The profile is found in the userships by the contract id BC100.
		assertEquals("4711", SecurityAgentUtils.getProfileFromContractUsership(userships.getContUserships(), "BC100"));
		ProdContractsResult refused = SecurityAgentUtils.getProductContractsForUserAndTask(agent, APP, ALICE,
				new String[] { "2001", "3001" });
		assertEquals(44, refused.getResultCode());
		// A refusal gives the code and a null contract array, not an empty one.
		assertNull(refused.getProdContracts());
	}

	@Test
	void keepsTheContractsCommonToAllEndFunctions() throws Exception {
		ProdContractsResult common = SecurityAgentUtils.getCommonProductContractsForUserAndTask(agent, APP, ALICE,
				new String[] { "1001", "1002" });
		assertEquals("000123456789", common.getProdContracts()[0].getCustomerContactNumber());
		assertEquals(1, common.getProdContracts().length);
		// a refusal ends the search, after a success as well as before one
		ProdContractsResult refused = SecurityAgentUtils.getCommonProductContractsForUserAndTask(agent, APP, ALICE,
				new String[] { "1001", "2001" });
		assertEquals(44, refused.getResultCode());
		assertNull(refused.getProdContracts());
		assertEquals(44, SecurityAgentUtils.getCommonProductContractsForUserAndTask(agent, APP, ALICE,
				new String[] { "2001", "1001" }).getResultCode());
	}

	@Test
	void resolvesEndFunctionIdsFromJndi() throws Exception {
		assertEquals(Arrays.asList("1001", "1002"), Arrays.asList(SecurityAgentUtils.resolveEndFunctionId("viewAccounts"),
				SecurityAgentUtils.resolveEndFunctionId("makePayment")));
		// An unknown name throws instead of returning null.
		assertThrows(SecurityAgentException.class, () -> SecurityAgentUtils.resolveEndFunctionId("noSuchFunction"));
	}
}
