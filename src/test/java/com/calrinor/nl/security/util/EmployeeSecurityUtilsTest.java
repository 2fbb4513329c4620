/*
 * Checks EmployeeSecurityUtils against the agent from SecurityAgentFactory, using session ids that
 * stand for different employees. Authorisation over several end functions returns a result code,
 * but sessions without a usable employee throw WhoNotSetException instead. Contract validation
 * returns a boolean.
 */
package com.calrinor.nl.security.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrinor.msec.integrationservices.MSecException;
import com.calrinor.msec.integrationservices.SecurityAgent;
import com.calrinor.msec.integrationservices.services.SecurityAgentFactory;
import org.junit.jupiter.api.Test;

/** An employee's authorisation and contract checks through the stand-in agent. */
class EmployeeSecurityUtilsTest {
	private final SecurityAgent agent;

	EmployeeSecurityUtilsTest() throws MSecException {
		// Fetched in the constructor, which JUnit runs for each test method by default.
		agent = SecurityAgentFactory.getSecurityAgent();
	}

	@Test
	void authorisesTheEmployeeAsHerself() throws Exception {
		assertEquals(0, EmployeeSecurityUtils.checkEmployeeAuthorization(agent, "app", "SESSION-ALICE",
				new String[] { "2001", "1002" }).getResultCode());
		// Adding 3001 after the accepted 2001 turns the code from 0 into 44, so every end function
		// in the list is checked, not only the first.
		assertEquals(44, EmployeeSecurityUtils.checkEmployeeAuthorization(agent, "app", "SESSION-ALICE",
				new String[] { "2001", "3001" }).getResultCode());
		// An unknown session and the guest session both end in the exception, not in a result
		// code.
		assertThrows(WhoNotSetException.class, () -> EmployeeSecurityUtils.checkEmployeeAuthorization(agent, "app",
				"SESSION-NOBODY", new String[] { "1001" }));
		assertThrows(WhoNotSetException.class, () -> EmployeeSecurityUtils.checkEmployeeAuthorization(agent, "app",
				"SESSION-GUEST", new String[] { "1001" }));
	}

	@Test
	void validatesContractsWithoutLeadingZeros() throws Exception {
		assertTrue(EmployeeSecurityUtils.validateContract(agent, "app", "SESSION-ALICE", "123456789"));
		assertFalse(EmployeeSecurityUtils.validateContract(agent, "app", "SESSION-ALICE", "555"));
		// An unknown session gives false here rather than an exception, unlike the authorisation
		// check.
		assertFalse(EmployeeSecurityUtils.validateContract(agent, "app", "SESSION-NOBODY", "123456789"));
	}
}
