package com.calrinor.nl.security.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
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

/** Logon and signing challenges, iDEAL, soft tokens, limits, foreign payments and whitelist (stand-in agent). */
class SecurityAgentSigningTest {
	private static final String APP = "app";
	private static final String READER = "0123456789_0012";
	private static final String SOFT = "SESSION-BOB-SOFT";

	private final SecurityAgent agent;

	SecurityAgentSigningTest() throws MSecException {
		SettingsSecurityAgent.reset();
		agent = SecurityAgentFactory.getSecurityAgent();
	}

	private static SecurityInfoRequestDomainDTO ideal(String card) {
		SecurityInfoRequestDomainDTO info = new SecurityInfoRequestDomainDTO(123456789L, card);
		info.setConnectionMode(2);
		info.setDeviceType(1);
		info.setMessage("pay 10.00");
		info.setConnectedReaderMessage("Ab");
		return info;
	}

	@Test
	void logsOnWithCardReaderAndSigns() throws Exception {
		LogonChallengeResult logon = SecurityAgentUtils.generateLogonChallenge(agent, APP, "123456789", "12", 1, 1);
		assertEquals(0, SecurityAgentUtils.logOnUserByEdentifier(agent, APP, READER, 1, 1, 1, logon.getHandle(),
				"24680135").getResultCode());
		ChallengeResponseDomainDTO signing = SecurityAgentUtils.generateChallengeForSigningMethod(agent, APP, READER,
				new AccessTool(1), 1, "digest", "text", "detail");
		assertNotNull(signing.getChallenge());
		assertFalse(signing.isLastAttempt());
		VerifyResponseForSigningResult signed = SecurityAgentUtils.verifyResponseForSigningMethod(agent, APP, READER,
				new AccessTool(1), signing.getChallengeHandle(), "24680135");
		assertEquals(2, signed.getChipType());
	}

	@Test
	void wrongResponsesAndUnknownToolsGiveTheirMessages() throws Exception {
		ChallengeForLogonMethodResult logon = SecurityAgentUtils.generateChallengeForLogonMethod(agent, APP, READER, 1,
				1, 1, "logon");
		for (int wrong = 0; wrong < 2; wrong++) {
			int code = SecurityAgentUtils.verifyResponseForLogonMethod(agent, APP, READER, logon.getHandle(), "1", "p")
					.getResultCode();
			assertEquals("MESSAGE_SEC02L_0030",
					SecurityAgentUtils.getMessageKey(VerifyResponseForLogonMethodResult.class, code).getId());
		}
		assertTrue(SecurityAgentUtils.generateChallengeForSigningMethod(agent, APP, READER, new AccessTool(1), 1, "d",
				"t", "x").isLastAttempt());
		ChallengeResponseDomainDTO unknown = SecurityAgentUtils.generateChallengeForSigningMethod(agent, APP,
				"0000000001_0001", new AccessTool(5), 1, "d", "t", "x");
		assertTrue(unknown.getMessages().hasMessagesWithKey(new MessageKey("MESSAGE_SEC14S_S_0110")));
	}

	@Test
	void signsAndAuthorisesAnIdealPayment() throws Exception {
		ChallengeResponseDomainDTO challenge = SecurityAgentUtils.generateChallengeForiDeal(ideal("12"));
		assertFalse(challenge.getMessages().hasMessagesOfType(MessageType.getError()));
		SigningResponseDomainDTO signed = SecurityAgentUtils.verifyResponseForiDeal(ideal("12"), "pay 10.00",
				challenge.getChallengeHandle(), "24680135");
		assertEquals(0, signed.getSigingResult());
		assertEquals("1", signed.getCounter());
		ReachSubject bob = new ReachSubject("CUS", "500100");
		assertEquals(0, SecurityAgentUtils.authorizeTransactionForIdentifiedUserForiDeal(ideal("12"), 1, "2001", bob,
				"NL00MERC0000000001", 100000L).getResult());
		assertEquals(45, SecurityAgentUtils.authorizeTransactionForIdentifiedUserForiDeal(ideal("12"), 1, "2001", bob,
				"NL00MERC0000000001", 100001L).getResult());
		assertEquals(1, SecurityAgentUtils.getProductContractsForUserAndTaskForIdeal(agent, APP,
				new String[] { "1001", "2001" }, READER, 1).getProdContracts().length);
	}

	@Test
	void idealRefusalsGiveTheirMessages() throws Exception {
		assertTrue(SecurityAgentUtils.generateChallengeForiDeal(ideal("99")).getMessages()
				.hasMessage(MessageConstants.ACCESS_TOOL_NOT_FOUND.getMessageKey(), MessageType.getError()));
		SigningResponseDomainDTO signed = SecurityAgentUtils.verifyResponseForiDeal(ideal("12"), "m", "CH-none", "1");
		assertEquals(31, signed.getSigingResult());
		assertTrue(signed.getMessages().hasMessagesWithKey(MessageConstants.CHALLENGE_NOT_FOUND.getMessageKey()));
		System.setProperty(SecurityAgentSettings.PROPERTY, "target/no-such-settings.properties");
		try {
			assertThrows(SecurityAgentException.class, () -> SecurityAgentUtils.generateChallengeForiDeal(ideal("12")));
		} finally {
			System.clearProperty(SecurityAgentSettings.PROPERTY);
		}
	}

	@Test
	void managesSoftTokensAndDayLimit() throws Exception {
		assertEquals("BOB-SOFT-1", SecurityAgentUtils.retrieveSoftTokenProfileDetails(agent, "SESSION-BOB", APP,
				"BOB-SOFT-1").getSoftTokenId());
		assertNull(SecurityAgentUtils.retrieveSoftTokenProfileDetails(agent, "SESSION-BOB", APP, "OTHER"));
		assertEquals(0, SecurityAgentUtils.verifySoftTokenPassword(APP, SOFT, "bob-pin", 1).getResultCode());
		assertEquals(0, SecurityAgentUtils.amountWithinDaylimit(APP, SOFT, 20000, 1, agent).getResultCode());
		int code = SecurityAgentUtils.amountWithinDaylimit(APP, SOFT, 5001, 1, agent).getResultCode();
		assertEquals("MESSAGE_SEC23L_0046", SecurityAgentUtils.getMessageKey(AmountWithinDaylimitResult.class, code).getId());
		assertEquals("0123456789_01", SecurityAgentUtils.deriveSoftTokenId(123456789L, 12L));
	}

	@Test
	void softTokenRefusalsGiveTheirMessages() throws Exception {
		assertThrows(SecurityAgentException.class, () -> SecurityAgentUtils.retrieveSoftTokenProfileDetails(agent,
				"SESSION-NOBODY", APP, "BOB-SOFT-1"));
		int code = SecurityAgentUtils.verifySoftTokenPassword(APP, SOFT, "wrong", 1).getResultCode();
		assertEquals("MESSAGE_SEC18V_0030", SecurityAgentUtils.getMessageKey(VerifySoftTokenPasswordResult.class, code).getId());
	}

	@Test
	void limitsForeignPaymentsAndWhitelist() throws Exception {
		ReachSubject bob = new ReachSubject("CUS", "500100");
		assertEquals(0, SecurityAgentUtils.getLimitInformationForUserGivenTaskAndSubject(APP, "SESSION-BOB", "2001", bob,
				"NL00BANK0000000002").getResultCode());
		assertEquals(0, SecurityAgentUtils.getForeignPaymentsSettings(agent, APP, "SESSION-BOB", "0123456789").getResultCode());
		String iban = "NL91ABNA0417164300";
		assertEquals(0, SecurityAgentUtils.setBeneficiaryWhitelist(agent, APP, "SESSION-BOB", "123456789", 1, 1, "shop",
				"NL00MERC0000000001", 1, iban).getResultCode());
		assertEquals(0, SecurityAgentUtils.checkBeneficiaryWhitelist(agent, APP, "SESSION-BOB", "123456789", 1, 1, "shop",
				"NL00MERC0000000001", 1, iban).getResultCode());
	}

	@Test
	void limitAndWhitelistRefusals() throws Exception {
		assertEquals("MESSAGE_GENERIC_SEC16S_0044", SecurityAgentUtils.getMessageKey(LimitsResult.class,
				SecurityAgentUtils.getLimitInformationForUserGivenTaskAndSubject(APP, "SESSION-BOB", "1001",
						new ReachSubject("CUS", "500100"), "x").getResultCode()).getId());
		assertEquals(71, SecurityAgentUtils.getForeignPaymentsSettings(agent, APP, "SESSION-BOB", "555").getResultCode());
		int code = SecurityAgentUtils.setBeneficiaryWhitelist(agent, APP, "SESSION-BOB", "987654321", 1, 1, "shop",
				"NL00MERC0000000001", 1, "NL91ABNA0417164300").getResultCode();
		assertEquals("MESSAGE_SEC30A_0071", SecurityAgentUtils.getMessageKey(SetBeneficiaryWhitelistResult.class, code).getId());
	}
}
