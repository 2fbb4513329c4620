package com.calrinor.nl.security.util;

import com.calrinor.msec.integrationservices.MSecException;
import com.calrinor.msec.integrationservices.ProdContract;
import com.calrinor.msec.integrationservices.ProdContractsResult;
import com.calrinor.msec.integrationservices.ReachSubject;
import com.calrinor.msec.integrationservices.SecurityAgent;
import com.calrinor.msec.integrationservices.UserAuthReachResult;
import com.calrinor.msec.integrationservices.UserId;
import com.calrinor.msec.integrationservices.WhoResult;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;

import org.apache.commons.lang.StringUtils;

/**
 * Employee security utils.
 * 
 */
public class EmployeeSecurityUtils {

	private static final LogHelper LOG_HELPER = new LogHelper(EmployeeSecurityUtils.class);

	/**
	 * Authorise a user for 1 or more end functions.
	 *
	 * @param secAgent
	 * @param appName
	 * @param smSSS
	 * @param endFunctions
	 * @return result
	 * @throws MSecException
	 * @throws WhoNotSetException
	 */
	public static UserAuthReachResult checkEmployeeAuthorization(SecurityAgent secAgent,
	    String appName,
	    String smSSS,
	    String[] endFunctions) throws MSecException, WhoNotSetException {
		final String LOG_METHOD = "checkEmployeeAuthorization(SecurityAgent,String,String,String[]):UserAuthReachResult";
		UserAuthReachResult reachResult = null;
		// Only a non-null result with code 0 goes on. A null result or any other code reaches the
		// outer else and throws WhoNotSetException.
		WhoResult whoResult = SecurityAgentUtils.getWho(secAgent, appName, smSSS);
		if (whoRetrievedSuccessfully(whoResult)) {
			// Even with code 0, a missing id, user class or user reference throws rather than
			// authorising with null values.
			if (whoResultContentNotCorrect(whoResult)) {
				// does not make sense, should always be filled with correct data if resultcode is 0
				LOG_HELPER.warn(LOG_METHOD, SecurityConstants.LOG_GET_WHO_USERCLASS_USERREFERENCE_NOT_FOUND, new Object[]{ whoResult });
				throw new WhoNotSetException();
			} else {
				UserId userId = whoResult.getWhoId();
				ReachSubject reachSubject = new ReachSubject(userId.getUserClass(), userId.getUserReference());
				// Whatever authoriseUserReach returns is passed back unchecked.
				reachResult = SecurityAgentUtils.authoriseUserReach(secAgent, appName, smSSS, endFunctions, reachSubject);
			}
		} else {
			LOG_HELPER.warn(LOG_METHOD, SecurityConstants.LOG_GET_WHO_NOT_FOUND, new Object[]{ whoResult });
			throw new WhoNotSetException();
		}
		return reachResult;
	}

	/**
	 * Tests if the who id, its user class or its user reference is missing.
	 * 
	 * @param whoResult
	 * @return true if not correct
	 */
	private static boolean whoResultContentNotCorrect(WhoResult whoResult) {
		// This is only reached after the check below returned true, so whoResult itself is
		// non-null here.
		return (whoResult.getWhoId() == null)
				|| (whoResult.getWhoId().getUserClass() == null)
				|| (whoResult.getWhoId().getUserReference() == null);
	}

	/**
	 * Tests if The Who Result is there
	 * 
	 * @param whoResult
	 * @return true if is ok
	 */
	private static boolean whoRetrievedSuccessfully(WhoResult whoResult) {
		// Returns true when the result is non-null with code 0, and the caller treats true as the
		// success path.
		return (whoResult != null) && (whoResult.getResultCode() == 0);
	}

	/**
	 * Validates contract and customer using MSEC GetProdContracts() API
	 * 
	 * @param secAgent
	 * @param appName
	 * @param smSSS
	 * @param contractNumber
	 * @return Validation result of PCN and customer
	 * @throws MSecException
	 */
	public static boolean validateContract(SecurityAgent secAgent, String appName, String smSSS,
	    String contractNumber) throws MSecException {

		final String LOG_METHOD = "validateContract(SecurityAgent,String,String,String):boolean";

		boolean result = false;
		// The method returns false unless a contract matches. A null result, a non-zero code or a
		// null contract array all give false.
		ProdContractsResult prodContractsResult = SecurityAgentUtils.getProductContractsForUser(secAgent, appName, smSSS);

		if (prodContractsResult != null && prodContractsResult.getResultCode() == 0) {
			// getResultCode = 0 ensures User is authenticated.
			// Check prod contracts to verify if contracts and user is valid.
			ProdContract[] productContractArray = prodContractsResult.getProdContracts();

			if (productContractArray != null) {
				for (ProdContract prodContract : productContractArray) {
					// Leading zeros are stripped on both sides, so "000123" matches "123".
					// ZERO_CHAR is a String because stripStart takes a set of characters to strip.
					String leadingZeroTrimmedContractNumber =
					    StringUtils.stripStart(prodContract.getCustomerContactNumber(), SecurityConstants.ZERO_CHAR);
					String leadingZeroTrimmedInputContractNumber = StringUtils.stripStart(contractNumber, SecurityConstants.ZERO_CHAR);
					if (StringUtils.equals(leadingZeroTrimmedContractNumber, leadingZeroTrimmedInputContractNumber)) {
						result = true;
						break;
					}
				}
				// end of for

			} // end of if productContractArray
		} else {
			// A null result is not logged; only a non-zero code is.
			if (prodContractsResult != null) {
				LOG_HELPER.warn(LOG_METHOD, SecurityConstants.LOG_PROD_CONTRACT_RESULT_NOT_SUCCESS, new Object[]{ prodContractsResult });
			}
		} // end of if prodContractsResult
		return result;
	}

}
