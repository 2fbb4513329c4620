/*
 * Holds package-level constants for the security utilities: log message keys for LogHelper,
 * message key prefixes, a default code with a four-digit pattern, and five sets of MSEC result
 * codes grouped by call. The class is package-private, so even its public members are reachable
 * only from this package. Static fields are initialized in declaration order, and each set is
 * built once by its own private static method.
 */
package com.calrinor.nl.security.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Constants and logging messages.
 *  
 *
 */
class SecurityConstants {

	/**
	 * A slash-separated lookup name, unlike the plain key strings that follow.
	 */
	static final String ENVIRONMENT_END_FUNCTION = "com/calrinor/security/endfunction";

	/**
	 * Log message keys. In the shown code they are the second argument to LogHelper warn or error
	 * calls; for example, LOG_LOGIN_FAILED is logged when a LoginContext login throws.
	 */
	static final String LOG_PROBLEM_UNDEFINED_ENDFUNCTIONID = "LOG_SEC000_0403";
	static final String LOG_MSEC_MISSING_CODEMAP = "LOG_SEC000_0404";
	
	static final String LOG_SESSION_ENCODER_ERROR = "LOG_SEC000_0500";
	
	static final String LOG_LOGIN_FAILED = "LOG_SEC001_0001";
	static final String LOG_LOGIN_WSSECURITY_EXCEPTION = "LOG_SEC001_0002";
	static final String MSEC_EXCEPTION = "LOG_SEC001_0003";
	static final String GETCONNECTEDREADERMESSAGE_UNSUPPORTEDENCODINGEXCEPTION = "LOG_SEC001_0004";
	static final String TOKENID_NOT_FOUND = "LOG_SEC001_0005";
	
	static final String LOG_SOFTTOKEN_NOT_SUCCESS = "LOG_SEC001_0006";
	static final String LOG_UNSUCCESSFUL_RETRIEVE_SOFTTOKEN_DETAILS = "LOG_SEC001_0007";
	static final String LOG_UNSUCCESSFUL_SESSION_CONTEXT_RETRIEVAL = "LOG_SEC001_0008";
	
	/** Log message key for a generic MSEC exception or error result code */
	static final String LOG_GENERIC_MSEC_EXCEPTION = "LOG_SEC001_0009";
	
	/** Error log message when prod contract result is not 0 from MSES API */
	static final String LOG_PRODUCTCONTRACTRESULT_NOT_SUCCESS = "LOG_SEC001_0010";
	
	/** Error log message when WhoResult is not set */
	static final String LOG_GET_WHO_USERCLASS_USERREFERENCE_NOT_FOUND = "LOG_SEC001_0011";
	/**
	 * checkEmployeeAuthorization logs this key when getWho returns null or a nonzero result code,
	 * and the key above when the code is 0 but a user id field is null. validateContract logs the
	 * 0013 key below, not the similarly named 0010 one.
	 */
	static final String LOG_GET_WHO_NOT_FOUND = "LOG_SEC001_0012";
	
	/** Error log message when prod contract result is not 0 */
	static final String LOG_PROD_CONTRACT_RESULT_NOT_SUCCESS = "LOG_SEC001_0013";
	
	/** Zero character */
	public static final String ZERO_CHAR = "0";
	
	/** Message prefixes for MSEC. */
	public static final String MESSAGE_SEC29A = "MESSAGE_SEC29A_";
	/**
	 * Each prefix ends in an underscore, the same shape as keys such as MESSAGE_GEN001_0001, where
	 * a four-digit suffix follows.
	 */
	public static final String MESSAGE_SEC29B = "MESSAGE_SEC29B_";
	public static final String MESSAGE_SEC30A = "MESSAGE_SEC30A_";
	public static final String MESSAGE_SEC29C = "MESSAGE_SEC29C_";
	public static final String MESSAGE_SEC29D = "MESSAGE_SEC29D_";
	
	/**
	 * Four digits long, so it fits DECIMAL_FORMAT without widening.
	 */
	public static final int DEFAULT_MSEC_CODE = 9999;
	
	/**
	 * As a DecimalFormat pattern this is four required digits: 5 formats as 0005, and 12345 keeps
	 * all five digits.
	 */
	public static final String DECIMAL_FORMAT = "0000";
	
	/** MSEC Result Codes for Challenge For Logon API */ 
	public static final Set<Integer> CHALLENGE_FOR_LOGON_AND_SIGNING_RESULT_SET = getChallengeForLogonAndSigningResultSet();
	
	
	/**
	 * populates ChallengeForLogonAndSigningResultSet (Error code (result) for Challenge for Logon and Signing)
	 * @return ChallengeForLogonAndSigningResultSet
	 */
	private static Set<Integer> getChallengeForLogonAndSigningResultSet() {
		// Each call makes a new HashSet. Insertion order does not matter, and a repeated add would
		// be ignored, which leaves eleven codes here.
		Set<Integer> challengeForLogonAndSigningResultSet = new HashSet<Integer>();
		
		// None of the five sets contains 0, which the shown callers treat as success, and every
		// set contains 90 and 99.
		challengeForLogonAndSigningResultSet.add(210);
		challengeForLogonAndSigningResultSet.add(211);
		challengeForLogonAndSigningResultSet.add(212);
		challengeForLogonAndSigningResultSet.add(1);
		challengeForLogonAndSigningResultSet.add(2);
		challengeForLogonAndSigningResultSet.add(120);
		challengeForLogonAndSigningResultSet.add(121);
		challengeForLogonAndSigningResultSet.add(110);
		challengeForLogonAndSigningResultSet.add(125);
		challengeForLogonAndSigningResultSet.add(90);
		challengeForLogonAndSigningResultSet.add(99);
		return challengeForLogonAndSigningResultSet;
	}
	
	
	
	
	/**
	 * MSEC Result codes for Verify Response For Logon and Signing
	 */
	public static final Set<Integer> VERIFY_RESPONSE_FOR_LOGON_AND_SIGNING_RESULT_SET = getVerifyResponseForLogonAndSigningResultSet();
	/**
	 * The field above calls a method declared below it. This works because the method reads only
	 * its local set; a method that read a later static field would see null during initialization.
	 */
	private static Set<Integer> getVerifyResponseForLogonAndSigningResultSet() {
		Set<Integer> verifyResponseForLogonAndSigningResultSet = new HashSet<Integer>();
		// Fourteen codes. It shares 1, 90, 99, 110, 120, 121 and 125 with the challenge set, but
		// has 3, 50, 56, 57 and 220 to 222 in place of 2 and 210 to 212.
		verifyResponseForLogonAndSigningResultSet.add(1);
		verifyResponseForLogonAndSigningResultSet.add(3);
		verifyResponseForLogonAndSigningResultSet.add(50);
		verifyResponseForLogonAndSigningResultSet.add(56);
		verifyResponseForLogonAndSigningResultSet.add(57);
		verifyResponseForLogonAndSigningResultSet.add(110);
		verifyResponseForLogonAndSigningResultSet.add(120);
		verifyResponseForLogonAndSigningResultSet.add(121);
		verifyResponseForLogonAndSigningResultSet.add(125);
		verifyResponseForLogonAndSigningResultSet.add(220);
		verifyResponseForLogonAndSigningResultSet.add(221);
		verifyResponseForLogonAndSigningResultSet.add(222);
		verifyResponseForLogonAndSigningResultSet.add(90);
		verifyResponseForLogonAndSigningResultSet.add(99);
		return verifyResponseForLogonAndSigningResultSet;
	}

	/**
	 * Six codes. Apart from 90 and 99, none of them appears in the other sets.
	 */
	public static final Set<Integer> SET_BENEFICIARY_WHITE_LIST_RESULT_SET = getSetBeneficiaryWhitelistResultCodeSet();
	private static Set<Integer> getSetBeneficiaryWhitelistResultCodeSet() {
		Set<Integer> setBeneficiaryWhitelistResultSet = new HashSet<Integer>();
		setBeneficiaryWhitelistResultSet.add(45);
		setBeneficiaryWhitelistResultSet.add(66);
		setBeneficiaryWhitelistResultSet.add(71);
		setBeneficiaryWhitelistResultSet.add(73);
		setBeneficiaryWhitelistResultSet.add(90);
		setBeneficiaryWhitelistResultSet.add(99);
		return setBeneficiaryWhitelistResultSet;
	}
	
	/**
	 * MSEC Result codes for Challenge For Logon and Signing Step Up token
	 * 
	 */
	public static final Set<Integer> CHALLENGE_FOR_LOGON_AND_SIGNING_STEPUP_RESULT_SET = getChallengeForLogonAndSigningStepUpResult();
	/**
	 * The eleven challenge codes plus 51, 62, 80 and 83, fifteen in all, so every code in the
	 * plain challenge set is also here.
	 */
	private static Set<Integer> getChallengeForLogonAndSigningStepUpResult() {
		Set<Integer> challengeForLogonAndSigningStepUpResultSet = new HashSet<Integer>();
		challengeForLogonAndSigningStepUpResultSet.add(1);
		challengeForLogonAndSigningStepUpResultSet.add(2);
		challengeForLogonAndSigningStepUpResultSet.add(110);
		challengeForLogonAndSigningStepUpResultSet.add(120);
		challengeForLogonAndSigningStepUpResultSet.add(121);
		challengeForLogonAndSigningStepUpResultSet.add(125);
		challengeForLogonAndSigningStepUpResultSet.add(210);
		challengeForLogonAndSigningStepUpResultSet.add(211);
		challengeForLogonAndSigningStepUpResultSet.add(212);
		challengeForLogonAndSigningStepUpResultSet.add(51);
		challengeForLogonAndSigningStepUpResultSet.add(62);
		challengeForLogonAndSigningStepUpResultSet.add(80);
		challengeForLogonAndSigningStepUpResultSet.add(83);
		challengeForLogonAndSigningStepUpResultSet.add(90);
		challengeForLogonAndSigningStepUpResultSet.add(99);
		return challengeForLogonAndSigningStepUpResultSet;
	}
	
	
	/**
	 * MSEC failure result codes for VerifyResponseForLogonAndSigningStepUp
	 */
	public static final Set<Integer> VERIFY_RESPONSE_FOR_LOGON_AND_SIGNING_STEPUP_RESULT_SET = getVerifyResponseForLogonAndSigningStepUpResult();
	/**
	 * The fourteen verify codes plus the same four step-up extras, 51, 62, 80 and 83, eighteen in
	 * all.
	 */
	private static Set<Integer> getVerifyResponseForLogonAndSigningStepUpResult() {
		Set<Integer> verifyResponseForLogonAndSigningStepUpResultSet = new HashSet<Integer>();
		verifyResponseForLogonAndSigningStepUpResultSet.add(1);
		verifyResponseForLogonAndSigningStepUpResultSet.add(3);
		verifyResponseForLogonAndSigningStepUpResultSet.add(50);
		verifyResponseForLogonAndSigningStepUpResultSet.add(56);
		verifyResponseForLogonAndSigningStepUpResultSet.add(57);
		verifyResponseForLogonAndSigningStepUpResultSet.add(110);
		verifyResponseForLogonAndSigningStepUpResultSet.add(120);
		verifyResponseForLogonAndSigningStepUpResultSet.add(121);
		verifyResponseForLogonAndSigningStepUpResultSet.add(125);
		verifyResponseForLogonAndSigningStepUpResultSet.add(220);
		verifyResponseForLogonAndSigningStepUpResultSet.add(221);
		verifyResponseForLogonAndSigningStepUpResultSet.add(222);
		verifyResponseForLogonAndSigningStepUpResultSet.add(80);
		verifyResponseForLogonAndSigningStepUpResultSet.add(51);
		verifyResponseForLogonAndSigningStepUpResultSet.add(83);
		verifyResponseForLogonAndSigningStepUpResultSet.add(62);
		verifyResponseForLogonAndSigningStepUpResultSet.add(90);
		verifyResponseForLogonAndSigningStepUpResultSet.add(99);
		return verifyResponseForLogonAndSigningStepUpResultSet;
	}
	
}
