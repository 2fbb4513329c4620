/*
 * Drives the challenge and response flows of SecurityAgentUtils. The signing and logon calls get
 * the agent as an argument, while the iDEAL calls take only a SecurityInfoRequestDomainDTO and no
 * agent. Each flow is checked on what comes back: the challenge text and handle, last-attempt
 * flags, result codes, and the message keys put on the returned DTOs. The ideal helper builds the
 * request that all iDEAL calls share. One test points SecurityAgentSettings.PROPERTY at a missing
 * file, which makes the iDEAL path throw.
 */
package com.calrinor.nl.security.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrinor.msec.integrationservices.*;
import com.calrinor.msec.integrationservices.services.SecurityAgentFactory;
import com.calrinor.msec.integrationservices.services.SecurityAgentSettings;
import com.calrinor.nl.dto.util.ChallengeResponseDomainDTO;
import com.calrinor.nl.dto.util.MessageConstants;
import com.calrinor.nl.dto.util.SecurityInfoRequestDomainDTO;
import com.calrinor.nl.dto.util.SigningResponseDomainDTO;
import com.calrinor.nl.messages.MessageKey;
import com.calrinor.nl.messages.MessageType;
import org.junit.jupiter.api.Test;

/** Challenges, signing, iDEAL, soft tokens, limits and payments (stand-in agent). */
class SecurityAgentSigningTest {
	private static final String APP = "app";
	/**
	 * Equals contract 123456789 padded to ten digits, an underscore, and card 12 padded to four;
	 * this is the prefix the iDEAL challenge handle shows for ideal("12", ...).
	 */
	private static final String READER = "0123456789_0012";
	/**
	 * The response that verification accepts; the refusal checks send "1" instead.
	 */
	private static final String RIGHT = "24680135";

	private final SecurityAgent agent;

	SecurityAgentSigningTest() throws MSecException {
		agent = SecurityAgentFactory.getSecurityAgent();
	}

	/**
	 * Every request uses contract 123456789 and the same message and reader text; only the card
	 * and the device type vary, and the device type decides whether an incorrect response gets the
	 * connected or the unconnected message key.
	 */
	private static SecurityInfoRequestDomainDTO ideal(String card, int deviceType) {
		SecurityInfoRequestDomainDTO info = new SecurityInfoRequestDomainDTO(123456789L, card);
		info.setConnectionMode(2);
		info.setDeviceType(deviceType);
		info.setMessage("pay 10.00");
		info.setConnectedReaderMessage("Ab");
		return info;
	}

	@Test
	void signingChallengesBecomeDtosWithTheirMessages() throws Exception {
		ChallengeResponseDomainDTO reader = SecurityAgentUtils.generateChallengeForSigningMethod(agent, APP, READER,
				new AccessTool(1), 1, "digest", "text", "detail");
		assertEquals("12345678", reader.getChallenge());
		// The handle is the reader id, digest, text and detail joined by "/".
		assertEquals(READER + "/digest/text/detail", reader.getChallengeHandle());
		assertFalse(reader.isLastAttempt());
		// The soft token with AccessTool(5) comes back flagged as on its last attempt, unlike the
		// reader with AccessTool(1).
		assertTrue(SecurityAgentUtils.generateChallengeForSigningMethod(agent, APP, "BOB-SOFT-1", new AccessTool(5), 1,
				"d", "t", "x").isLastAttempt());
		// For the same reader id, the AccessTool decides the key variant: AccessTool(5) gets the
		// _S_ form of key 0110, and AccessTool(1) the plain one.
		assertTrue(SecurityAgentUtils.generateChallengeForSigningMethod(agent, APP, "0000000001_0001",
				new AccessTool(5), 1, "d", "t", "x").getMessages().hasMessagesWithKey(new MessageKey("MESSAGE_SEC14S_S_0110")));
		assertTrue(SecurityAgentUtils.generateChallengeForSigningMethod(agent, APP, "0000000001_0001",
				new AccessTool(1), 1, "d", "t", "x").getMessages().hasMessagesWithKey(new MessageKey("MESSAGE_SEC14S_0110")));
	}

	@Test
	void logsOnAndSignsWithTheResponseGiven() throws Exception {
		ChallengeForLogonMethodResult logon = SecurityAgentUtils.generateChallengeForLogonMethod(agent, APP, READER, 1,
				1, 1, "logon");
		// The handle from the logon challenge is passed back with the response.
		assertEquals(0, SecurityAgentUtils.logOnUserByEdentifier(agent, APP, READER, 1, 1, 1, logon.getHandle(), RIGHT)
				.getResultCode());
		VerifyResponseForSigningResult signed = SecurityAgentUtils.verifyResponseForSigningMethod(agent, APP, READER,
				new AccessTool(1), "handle", RIGHT);
		assertEquals(0, signed.getResultCode());
		assertEquals(2, signed.getChipType());
	}

	@Test
	void signsAndAuthorisesAnIdealPayment() throws Exception {
		ChallengeResponseDomainDTO challenge = SecurityAgentUtils.generateChallengeForiDeal(ideal("12", 1));
		assertFalse(challenge.getMessages().hasMessagesOfType(MessageType.getError()));
		// the reader text "Ab" reaches the agent as hex
		assertEquals(READER + "/pay 10.00/4162", challenge.getChallengeHandle());
		SigningResponseDomainDTO signed = SecurityAgentUtils.verifyResponseForiDeal(ideal("12", 1), "pay 10.00",
				challenge.getChallengeHandle(), RIGHT);
		assertEquals(0, signed.getSigingResult());
		// The nonce equals the handle the challenge produced, and the counter comes back as a
		// string.
		assertEquals(challenge.getChallengeHandle(), signed.getNonce());
		assertEquals("1", signed.getCounter());
		assertEquals(45, SecurityAgentUtils.authorizeTransactionForIdentifiedUserForiDeal(ideal("12", 1), 1, "2001",
				new ReachSubject("CUS", "500100"), "NL00MERC0000000001", 100001L).getResult());
		assertEquals(1, SecurityAgentUtils.getProductContractsForUserAndTaskForIdeal(agent, APP,
				new String[] { "1001", "2001" }, READER, 1).getProdContracts().length);
	}

	@Test
	void idealRefusalsGiveTheirMessages() throws Exception {
		// An unknown card is reported as an error message on the DTO, not as an exception.
		assertTrue(SecurityAgentUtils.generateChallengeForiDeal(ideal("99", 1)).getMessages()
				.hasMessage(MessageConstants.ACCESS_TOOL_NOT_FOUND.getMessageKey(), MessageType.getError()));
		SigningResponseDomainDTO connected = SecurityAgentUtils.verifyResponseForiDeal(ideal("12", 1), "m", "h", "1");
		// An incorrect response is reported both as a result code and as a message key.
		assertEquals(41, connected.getSigingResult());
		assertTrue(connected.getMessages().hasMessagesWithKey(MessageConstants.RESPONSE_INCORRECT.getMessageKey()));
		assertTrue(SecurityAgentUtils.verifyResponseForiDeal(ideal("12", 2), "m", "h", "1").getMessages()
				.hasMessagesWithKey(MessageConstants.RESPONSE_INCORRECT_UNCONNECTED.getMessageKey()));
		// Cleared in finally, so a failed assertion cannot leave later tests reading a missing
		// settings file.
		System.setProperty(SecurityAgentSettings.PROPERTY, "target/no-such-settings.properties");
		try {
			assertThrows(SecurityAgentException.class, () -> SecurityAgentUtils.generateChallengeForiDeal(ideal("12", 1)));
		} finally {
			System.clearProperty(SecurityAgentSettings.PROPERTY);
		}
	}

	@Test
	void findsSoftTokens() throws Exception {
		assertEquals("BOB-SOFT-1", SecurityAgentUtils.retrieveSoftTokenProfileDetails(agent, "SESSION-BOB", APP,
				"BOB-SOFT-1").getSoftTokenId());
		// An unknown token id gives null, while an unknown session throws.
		assertNull(SecurityAgentUtils.retrieveSoftTokenProfileDetails(agent, "SESSION-BOB", APP, "OTHER"));
		assertThrows(SecurityAgentException.class, () -> SecurityAgentUtils.retrieveSoftTokenProfileDetails(agent,
				"SESSION-NOBODY", APP, "BOB-SOFT-1"));
		// The derived id starts with the contract padded to ten digits and an underscore.
		assertEquals("0123456789_01", SecurityAgentUtils.deriveSoftTokenId(123456789L, 12L));
	}

	@Test
	void limitsAndPayments() throws Exception {
		assertEquals(44, SecurityAgentUtils.getLimitInformationForUserGivenTaskAndSubject(APP, "SESSION-BOB", "1001",
				new ReachSubject("CUS", "500100"), "NL00BANK0000000002").getResultCode());
		assertEquals(45, SecurityAgentUtils.amountWithinDaylimit(APP, "SESSION-BOB-SOFT", 100001, 1, agent)
				.getResultCode());
		// Code 71 is the code that getMessageKey maps to MESSAGE_SEC30A_0071 for this result type.
		assertEquals(71, SecurityAgentUtils.setBeneficiaryWhitelist(agent, APP, "SESSION-BOB", "123456789", 1, 1, "shop",
				"NL00MERC0000000001", 1, "NL91ABNA0417164300").getResultCode());
	}
}
