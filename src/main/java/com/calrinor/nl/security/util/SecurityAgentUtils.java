package com.calrinor.nl.security.util;

import com.calrinor.msec.integrationservices.AccessTool;
import com.calrinor.msec.integrationservices.AccessToolsForUserResult;
import com.calrinor.msec.integrationservices.AmountWithinDaylimitResult;
import com.calrinor.msec.integrationservices.ChallengeForLogonAndSigningResult;
import com.calrinor.msec.integrationservices.ChallengeForLogonAndSigningStepUpResult;
import com.calrinor.msec.integrationservices.ChallengeForLogonMethodResult;
import com.calrinor.msec.integrationservices.ChallengeForSigningMethodResult;
import com.calrinor.msec.integrationservices.ChallengeForSigningResult;
import com.calrinor.msec.integrationservices.ChallengeForSoftTokenActionResult;
import com.calrinor.msec.integrationservices.CheckBeneficiaryWhitelistResult;
import com.calrinor.msec.integrationservices.CheckCosignersCanSignResult;
import com.calrinor.msec.integrationservices.CheckTransactionRestrictionsResult;
import com.calrinor.msec.integrationservices.CheckVerificationLimitResult;
import com.calrinor.msec.integrationservices.ContUsershipsResult;
import com.calrinor.msec.integrationservices.ContractUsership;
import com.calrinor.msec.integrationservices.CosignReq;
import com.calrinor.msec.integrationservices.CosignerAuthorizationResult;
import com.calrinor.msec.integrationservices.CosignersResult;
import com.calrinor.msec.integrationservices.CountryList;
import com.calrinor.msec.integrationservices.CreateSoftTokenForAuthenticatedUserResult;
import com.calrinor.msec.integrationservices.DayLimitResult;
import com.calrinor.msec.integrationservices.GetForeignPaymentsSettingsResult;
import com.calrinor.msec.integrationservices.LimitsResult;
import com.calrinor.msec.integrationservices.LogoffEdentifierUserResult;
import com.calrinor.msec.integrationservices.LogonChallengeResult;
import com.calrinor.msec.integrationservices.LogonUserByEdentifierResult;
import com.calrinor.msec.integrationservices.LogonUserBySoftTokenResult;
import com.calrinor.msec.integrationservices.LogonWhoResult;
import com.calrinor.msec.integrationservices.MSecException;
import com.calrinor.msec.integrationservices.ProdContract;
import com.calrinor.msec.integrationservices.ProdContracts1UResult;
import com.calrinor.msec.integrationservices.ProdContractsResult;
import com.calrinor.msec.integrationservices.ReachSubject;
import com.calrinor.msec.integrationservices.ResetSoftTokenPasswordResult;
import com.calrinor.msec.integrationservices.SecurityAgent;
import com.calrinor.msec.integrationservices.SessionContextResult;
import com.calrinor.msec.integrationservices.SetBeneficiaryWhitelistResult;
import com.calrinor.msec.integrationservices.SetForeignPaymentsSettingsResult;
import com.calrinor.msec.integrationservices.SigningChallengeResult;
import com.calrinor.msec.integrationservices.SigningMethodForToolResult;
import com.calrinor.msec.integrationservices.SigningMethodResult;
import com.calrinor.msec.integrationservices.SigningMethodsForUserAndTransactionResult;
import com.calrinor.msec.integrationservices.SigningResponseResult;
import com.calrinor.msec.integrationservices.SoftTokenDetail;
import com.calrinor.msec.integrationservices.SoftTokenDetailsResult;
import com.calrinor.msec.integrationservices.SoftTokenEnrolResult;
import com.calrinor.msec.integrationservices.SoftTokenPasswordResponseResult;
import com.calrinor.msec.integrationservices.SoftTokenPasswordVerificationResponseResult;
import com.calrinor.msec.integrationservices.TasksResult;
import com.calrinor.msec.integrationservices.ToolUserResult;
import com.calrinor.msec.integrationservices.UpdateSoftTokenStatusResult;
import com.calrinor.msec.integrationservices.UserAuthReachResult;
import com.calrinor.msec.integrationservices.UserAuthResult;
import com.calrinor.msec.integrationservices.UserId;
import com.calrinor.msec.integrationservices.UsersAuthorisedForSubjectUsingChannelResult;
import com.calrinor.msec.integrationservices.UsersForSubjectResult;
import com.calrinor.msec.integrationservices.VerificationChallengeResult;
import com.calrinor.msec.integrationservices.VerificationMethodsForTransactionResult;
import com.calrinor.msec.integrationservices.VerificationResponseResult;
import com.calrinor.msec.integrationservices.VerifyResponseForLogonAndSigningResult;
import com.calrinor.msec.integrationservices.VerifyResponseForLogonAndSigningStepUpResult;
import com.calrinor.msec.integrationservices.VerifyResponseForLogonMethodResult;
import com.calrinor.msec.integrationservices.VerifyResponseForSigningResult;
import com.calrinor.msec.integrationservices.VerifySoftTokenPasswordResult;
import com.calrinor.msec.integrationservices.WhoResult;
import com.calrinor.msec.integrationservices.services.SecurityAgentFactory;
import com.calrinor.nl.channels.jndilookup.JndiLookup;
import com.calrinor.nl.dto.util.AuthorizationResultDTO;
import com.calrinor.nl.dto.util.ChallengeResponseDomainDTO;
import com.calrinor.nl.dto.util.ConversionException;
import com.calrinor.nl.dto.util.MessageConstants;
import com.calrinor.nl.dto.util.SecurityInfoRequestDomainDTO;
import com.calrinor.nl.dto.util.SigningResponseDomainDTO;
import com.calrinor.nl.dto.util.TypeConversion;
import com.calrinor.nl.logging.log4j2.configurator.AABLogConfigurator;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.messages.Message;
import com.calrinor.nl.messages.MessageKey;
import com.calrinor.nl.messages.MessageType;
import com.calrinor.nl.messages.Messages;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;

import java.util.Base64;

/**
 * Utility class for MultiChannel Security Agent.
 */
public class SecurityAgentUtils {
    /**
     * Result code of MSEC objects, for internal errors of MSEC.
     */
    public static final int MSEC_INTERNAL_ERROR = 99;

    /**
     * Result code of MSEC objects, for invalid input errors of MSEC.
     */
    public static final int MSEC_FLAGGED_INVALID_INPUT = 90;

    public static final int CENTRAL_SIGNING_LIMIT_TYPE = 3;
    
    public static final int ONE_EUR_CENT = 100;
    
    /**
     * Result code of MSEC objects, for a user that is not authorized.
     */
    public static final int MSEC_NOTAUTHORIZEDUSER_ERROR = 44;

    // ##################################################
    // CLASS FIELDS
    //

    /**
     * Contains the name of the application.
     */
    public static final String APP_NAME = AABLogConfigurator.getApplicationName();

    /**
     * LogHelper instance
     */
    private static final LogHelper LOG_HELPER = new LogHelper(SecurityAgentUtils.class);

    /**
     * Simple helper class to compare Equator objects.
     */
    private static final Equator EQUATOR_CONTRACTUSERSHIP = new Equator() {

        // Returns true only when both arguments are ContractUsership. Any other pair, including a
        // null argument, gives false.
        public boolean equalsTo(Object obj1, Object obj2) {
            boolean result = false;

            if ((obj1 instanceof ContractUsership) && (obj2 instanceof ContractUsership)) {
                ContractUsership contractUsership1 = (ContractUsership) obj1;
                ContractUsership contractUsership2 = (ContractUsership) obj2;

                // getBcOwner of the first object must be non-null, or a NullPointerException is
                // thrown. Two null userships count as equal, while one null and one set usership
                // do not.
                if (contractUsership1.getBcOwner().equals(contractUsership2.getBcOwner())) {
                    if ((contractUsership1.getUsership() == null) && (contractUsership2.getUsership() == null)) {
                        result = true;
                    } else if ((contractUsership1.getUsership() != null) && (contractUsership2.getUsership() != null)
                            && (contractUsership1.getUsership().equals(contractUsership2.getUsership()))) {
                        result = true;
                    }
                }
            }

            return result;
        }

    };

    /**
     * Simple helper class to compare Equator objects.
     */
    private static final Equator EQUATOR_PRODCONTRACT = new Equator() {

        public boolean equalsTo(Object obj1, Object obj2) {
            boolean result = false;

            // Returns true only when both arguments are ProdContract. Anything else, including
            // null, gives false.
            if ((obj1 instanceof ProdContract) && (obj2 instanceof ProdContract)) {
                ProdContract prodContract1 = (ProdContract) obj1;
                ProdContract prodContract2 = (ProdContract) obj2;

                // All three fields of the first contract must be non-null. A null field on the
                // second contract simply gives false.
                if (prodContract1.getCustomerContactNumber().equals(prodContract2.getCustomerContactNumber())
                        && prodContract1.getProductType().equals(prodContract2.getProductType())
                        && prodContract1.getBuildingBlockId().equals(prodContract2.getBuildingBlockId())) {
                    result = true;
                }
            }

            return result;
        }

    };

    // ##################################################
    // CONSTRUCTOR
    // 

    /**
     * Disable external instantiation.
     */
    private SecurityAgentUtils() {
        // Disable external instantiation.
    }

    /**
     * Invoke the MSEC SecurityAgent getSessionContext-operation.
     * 
     * @param secAgent
     *            MSEC SecurityAgent class.
     * @param smSSS
     *            smSSS authentication token.
     * @param appName
     *            the name of the calling JEE application
     * @return The result of the secAgent.getSessionContext(String).
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static SessionContextResult getSessionContext(SecurityAgent secAgent, String appName, String smSSS)
            throws MSecException {
        //
        // Constants
        final String LOG_METHOD = "getSessionContext(SecurityAgent,String,String):SessionContextResult";

        // Preconditions
        LOG_HELPER.debugHardCodedMessage(LOG_METHOD, "smSession {0}", new Object[] { maskSecret(smSSS) });
        // The name sent to MSEC is APP_NAME whenever that is set, not necessarily appName. The
        // token has already been logged in masked form only.
        appName = determineApplicationName(appName);

        // Perform actual getSessionContext operation on Security interface and return result
        SessionContextResult sessionContextResult = null;
        // The result code is not checked here. Non-zero codes reach the caller, who can map them
        // with getMessageKey(SessionContextResult.class, code).
        sessionContextResult = secAgent.getSessionContext(appName, smSSS);
        return sessionContextResult;
    }

    /**
     * Invoke the MSEC SecurityAgent authoriseUserReach-operation.
     * 
     * @param secAgent
     *            MSEC SecurityAgent class.
     * @param appName
     *            the application name
     * @param smSSS
     *            smSSS authentication token.
     * @param endFunctions
     *            end functions to authorise, tried in order until one succeeds.
     * @param reachSubject
     *            MSEC UserSubject Object containing UserSubject for operation.
     * @return The result of the secAgent.authoriseUserReach(String).
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static UserAuthReachResult authoriseUserReach(SecurityAgent secAgent, String appName, String smSSS,
            String[] endFunctions, ReachSubject reachSubject) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        // Perform actual authoriseUserReach operation on Security interface and return result
        UserAuthReachResult userAuthReachResult = new UserAuthReachResult();
        // Any non-zero start value works here; it only has to make the loop condition true. In the
        // else branch endFunctions[0] is non-null, so the first call always runs and overwrites
        // this value, and 21 is never returned.
        int resultCode = 21;

        // A null first entry counts as having no end functions at all and gives 35, even if later
        // entries are set. Null entries after the first are skipped.
        if ((endFunctions == null) || (endFunctions.length == 0) || (endFunctions[0] == null)) {
            resultCode = 35;
        } else {
            // End functions are tried in order, and the loop stops at the first one that returns
            // 0, so later ones are not called. When none succeeds, both the code and the result
            // object come from the last non-null end function.
            for (int i = 0; (resultCode != 0) && (i < endFunctions.length); i++) {
                if (endFunctions[i] != null) {
                    userAuthReachResult = secAgent.authoriseUserReach(appName, smSSS, endFunctions[i], reachSubject);
                    resultCode = userAuthReachResult.getResultCode();
                }
            }
        }

        // Assign resultCode determined above.
        userAuthReachResult.setResultCode(resultCode);
        // On the 35 path the returned object is the empty one created above. Otherwise it is the
        // result object from the last MSEC call, with its code set to the value it already had.
        return userAuthReachResult;
    }

    /**
     * Determine the application name: the name from AABLogConfigurator when available, otherwise the given name.
     * 
     * @param appName
     *            Application name
     * @return Application name to use.
     */
    private static String determineApplicationName(String appName) {
        final String LOG_METHOD = "determineApplicationName(String):UserAuthReachResult";

        // APP_NAME is read once, when the class loads. When it is non-null it replaces whatever
        // name the caller passed. So the appName argument of every public method in this class
        // only takes effect when the configurator returned null.
        if (APP_NAME != null) {
            appName = APP_NAME;
        } else {
            LOG_HELPER.warn(LOG_METHOD, "Application name not retrieved from LogConfigurator, returning "
                    + appName);
        }
        return appName;
    }

    /**
     * Masks a secret value, such as a session token, for logging.
     * 
     * @param secret
     *            the value to mask
     * @return a masked representation, or null when the value is null
     */
    private static String maskSecret(String secret) {
        // Every non-null value, including an empty string, becomes the same four asterisks, so
        // neither the content nor the length reaches the log. Null stays null, so a missing token
        // can still be seen in the log.
        return (secret == null) ? null : "****";
    }

    /**
     * Invoke the MSEC SecurityAgent authoriseCosignerForTransaction -operation.
     * 
     * @param secAgent
     *            MSEC SecurityAgent class.
     * @param appName
     *            the application name
     * @param smSSS
     *            smSSS authentication token.
     * @param userId
     *            parameter for authoriseCosignerForTransaction
     * @param endFunction
     *            parameter for authoriseCosignerForTransaction
     * @param reachSubject
     *            MSEC UserSubject Object containing UserSubject for operation.
     * @param amount
     *            as Long for authoriseCosignerForTransaction
     * @param cosignatures
     *            given UserIds
     * @return The result of the secAgent.authoriseCosignerForTransaction (String).
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static CosignerAuthorizationResult authoriseCosignerForTransaction(SecurityAgent secAgent, String appName,
            String smSSS, UserId userId, String endFunction, ReachSubject reachSubject, Long amount,
            UserId[] cosignatures) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        // Perform actual authoriseCosignerForTransaction operation on Security interface and return results
        CosignerAuthorizationResult cosignerAuthorizationResult = null;

        // The result is returned as MSEC gives it. Unlike authoriseUserForTransaction, the amount
        // here is passed on without conversion.
        cosignerAuthorizationResult = secAgent.authoriseCosignerForTransaction(appName, smSSS, userId, endFunction,
                reachSubject, amount, cosignatures);
        return cosignerAuthorizationResult;
    }

    /**
     * Invoke the MSEC SecurityAgent authoriseUserForTask-operation.
     * 
     * @param secAgent
     *            MSEC SecurityAgent class.
     * @param appName
     *            the application name
     * @param smSSS
     *            smSSS authentication token.
     * @param endFunctions
     *            end functions to authorise, tried in order until one succeeds.
     * @return The result of the secAgent.authoriseUserForTask(String).
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static UserAuthResult authoriseUserForTask(SecurityAgent secAgent, String appName, String smSSS,
            String[] endFunctions) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        // Perform actual authoriseUserForTask operation on Security interface and return result
        UserAuthResult userAuthResult = new UserAuthResult();
        // This is only a non-zero start for the loop. The first call always replaces it, so 51 is
        // never returned.
        int resultCode = 51;

        if ((endFunctions == null) || (endFunctions.length == 0) || (endFunctions[0] == null)) {
            resultCode = 35;
        } else {
            // Stops at the first end function that authorises the task. If none does, the last
            // call's code and result object are returned.
            for (int i = 0; (resultCode != 0) && (i < endFunctions.length); i++) {
                if (endFunctions[i] != null) {
                    userAuthResult = secAgent.authoriseUserForTask(appName, smSSS, endFunctions[i]);
                    resultCode = userAuthResult.getResultCode();
                }
            }
        }

        // Assign resultCode determined above.
        userAuthResult.setResultCode(resultCode);
        // On the 35 path this is the empty result created above, which carries only the code.
        return userAuthResult;
    }

    /**
     * Invoke the MSEC SecurityAgent authoriseUserForTransaction-operation.
     * 
     * @param secAgent
     *            MSEC SecurityAgent class.
     * @param appName
     *            the application name
     * @param smSSS
     *            smSSS authentication token.
     * @param endFunctions
     *            endFunctions object containing lsecs for request.
     * @param reachSubject
     *            MSEC UserSubject Object containing UserSubject for operation.
     * @param accountNumber
     *            to check for transaction.
     * @param amountInEuros
     *            as BigDecimal for transaction.
     * @return The result of the secAgent.authoriseUserForTransaction(String).
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     * @throws ConversionException
     *             There was a problem converting from application to Security types.
     */
    public static CosignersResult authoriseUserForTransaction(SecurityAgent secAgent, String appName, String smSSS,
            String[] endFunctions, ReachSubject reachSubject, String accountNumber, BigDecimal amountInEuros)
            throws MSecException, ConversionException {
        // Preconditions
        appName = determineApplicationName(appName);

        // Perform actual authoriseUserForTransaction operation on Security interface and return result
        CosignersResult cosignersResult = new CosignersResult();
        // This is a non-zero start for the loop and is always overwritten by the first call.
        int resultCode = 51;
        Long amountInCents = null;

        if ((endFunctions == null) || (endFunctions.length == 0) || (endFunctions[0] == null)) {
            resultCode = 35;
        } else {
            // Convert amount from EUR to cents.
            if (amountInEuros != null) {
                // The amount is converted once, and only after the end-function check has passed,
                // so a missing end function never causes a ConversionException. A null amount is
                // sent to MSEC as null.
                amountInCents = TypeConversion.amountToCentsLong(amountInEuros);
            }
            // Stops at the first end function that authorises the transaction. If none does, the
            // last call's code and result object are returned.
            for (int i = 0; (resultCode != 0) && (i < endFunctions.length); i++) {
                if (endFunctions[i] != null) {
                    cosignersResult = secAgent.authoriseUserForTransaction(appName, smSSS, endFunctions[i],
                            reachSubject, accountNumber, amountInCents);
                    resultCode = cosignersResult.getResultCode();
                }
            }
        }

        // Assign resultCode determined above.
        cosignersResult.setResultCode(resultCode);

        // On the 35 path the returned object is the empty CosignersResult created above, holding
        // no cosigner data.
        return cosignersResult;
    }

    /**
     * Invoke the MSEC SecurityAgent getContUsershipsForUser-operation.
     * 
     * @param secAgent
     *            MSEC SecurityAgent class.
     * @param smSSS
     *            smSSS authentication token.
     * @return The result of the secAgent.getContUsershipsForUser(String).
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static ContUsershipsResult getContUsershipsForUser(SecurityAgent secAgent, String appName, String smSSS)
            throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        ContUsershipsResult contUsershipsResult = null;

        contUsershipsResult = secAgent.getContUsershipsForUser(appName, smSSS);
        return contUsershipsResult;
    }

    /**
     * Invoke the MSEC SecurityAgent getContUsershipsForUserAndTask-operation.
     * 
     * @param secAgent
     *            MSEC SecurityAgent class.
     * @param smSSS
     *            smSSS authentication token.
     * @param endFunctions
     *            EndFunction object containing lsecs & task name for request.
     * @return The result of the secAgent.getContUsershipsForUserAndTask(String).
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static ContUsershipsResult getContUsershipsForUserAndTask(SecurityAgent secAgent, String appName,
            String smSSS, String[] endFunctions) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);
        ContUsershipsResult contUsershipsResult = new ContUsershipsResult();
        // The first call always replaces this start value, so 21 is never returned.
        int resultCode = 21;
        Set<ContractUsership> contUsershipsSet = new HashSet<ContractUsership>();

        if ((endFunctions == null) || (endFunctions.length == 0) || (endFunctions[0] == null)) {
            resultCode = 35;
        } else {
            // Unlike the authorise methods, every non-null end function is called. Users from the
            // successful calls are merged into one set.
            for (int i = 0; i < endFunctions.length; i++) {
                if (endFunctions[i] != null) {
                    ContUsershipsResult cuResult = secAgent.getContUsershipsForUserAndTask(appName, smSSS,
                            endFunctions[i]);

                    // A success sets the code to 0, and it stays 0. The else-if below only
                    // overwrites the code while no end function has succeeded yet.
                    if (cuResult.getResultCode() == 0) {

                        addResultObjectsToSet(contUsershipsSet, cuResult.getContUserships(), EQUATOR_CONTRACTUSERSHIP);
                        resultCode = cuResult.getResultCode();

                    } else if (resultCode != 0) {

                        // Before any success the latest failure wins. For example, with A failing
                        // on 31 and B failing on 71, the result is 71. With A giving {x,y}, B
                        // failing on 31 and C giving {y,z}, the result is 0 with {x,y,z}.
                        resultCode = cuResult.getResultCode();
                    }
                }
            }
        }

        // Assign resultCode determined above.
        contUsershipsResult.setResultCode(resultCode);

        // The merged usership array is only attached when at least one end function succeeded. On
        // failure getContUserships is left unset.
        if (resultCode == 0) {
            ContractUsership[] contUsershipsArray = contUsershipsSet.toArray(new ContractUsership[contUsershipsSet
                    .size()]);
            contUsershipsResult.setContUserships(contUsershipsArray);
        }
        return contUsershipsResult;
    }

    /**
     * Invoke the MSEC SecurityAgent getProductContractsForUser-operation.
     * 
     * @param secAgent
     *            MSEC SecurityAgent class.
     * @param smSSS
     *            smSSS authentication token.
     * @return The result of the secAgent.getProductContractsForUser(String).
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static ProdContractsResult getProductContractsForUser(SecurityAgent secAgent, String appName, String smSSS)
            throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        ProdContractsResult prodContractsResult = null;

        prodContractsResult = secAgent.getProductContractsForUser(appName, smSSS);
        return prodContractsResult;
    }

    /**
     * Invoke the MSEC SecurityAgent getProductContractsForUserAndTask-operation.
     * 
     * @param secAgent
     *            MSEC SecurityAgent class.
     * @param smSSS
     *            smSSS authentication token.
     * @param endFunctions
     *            EndFunction object containing lsecs & task for request.
     * @return The result of the secAgent.getProductContractsForUserAndTask(String).
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static ProdContractsResult getProductContractsForUserAndTask(SecurityAgent secAgent, String appName,
            String smSSS, String[] endFunctions) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);
        ProdContractsResult prodContractsResult = new ProdContractsResult();
        // Always replaced by the first call, since endFunctions[0] is non-null on that path.
        int resultCode = 21;
        Set<ProdContract> productContractSet = new HashSet<ProdContract>();

        // Perform actual getProductContractsForUserAndTask operation on Security interface and return result
        if ((endFunctions == null) || (endFunctions.length == 0) || (endFunctions[0] == null)) {
            resultCode = 35;
        } else {
            // Every non-null end function is called, and the contracts of all successful calls are
            // merged (a union). This contrasts with getCommonProductContractsForUserAndTask, which
            // keeps only the contracts common to all.
            for (int i = 0; i < endFunctions.length; i++) {
                if (endFunctions[i] != null) {
                    ProdContractsResult pcResult = secAgent.getProductContractsForUserAndTask(appName, smSSS,
                            endFunctions[i]);

                    if (pcResult.getResultCode() == 0) {
                        addResultObjectsToSet(productContractSet, pcResult.getProdContracts(), EQUATOR_PRODCONTRACT);
                        resultCode = pcResult.getResultCode();
                    } else if (resultCode != 0) {
                        // This is only reached while nothing has succeeded yet. Once one call
                        // returns 0, later failures neither change the code nor remove contracts.
                        resultCode = pcResult.getResultCode();
                    }
                }
            }
        }
        // Assign resultCode determined above.
        prodContractsResult.setResultCode(resultCode);

        // The contracts are attached only on success. On failure getProdContracts is left unset.
        if (resultCode == 0) {
            ProdContract[] productContractArray = productContractSet.toArray(new ProdContract[productContractSet
                    .size()]);
            prodContractsResult.setProdContracts(productContractArray);
        }
        return prodContractsResult;
    }

    /**
     * Retrieve the product contracts that the user has in common for all given end functions, using the MSEC
     * SecurityAgent getProductContractsForUserAndTask-operation.
     * 
     * @param secAgent
     *            MSEC SecurityAgent class.
     * @param smSSS
     *            smSSS authentication token.
     * @param endFunctions
     *            EndFunction object containing lsecs & task for request.
     * @return The product contracts common to all given end functions.
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static ProdContractsResult getCommonProductContractsForUserAndTask(SecurityAgent secAgent, String appName,
            String smSSS, String[] endFunctions) throws MSecException {

        final String LOG_METHOD = "getCommonProductContractsForUserAndTask(SecurityAgent,String,String,String[]):ProdContractsResult";
        // Preconditions
        appName = determineApplicationName(appName);
        ProdContractsResult prodContractsResult = new ProdContractsResult();
        int resultCode = 21;
        List<ProdContract> productContractList = new ArrayList<ProdContract>();
        ProdContractsResult pcResult = null;

        LOG_HELPER.debugHardCodedMessage(LOG_METHOD, "endFunctions Supplied :: " + Arrays.toString(endFunctions));
        // Perform actual getProductContractsForUserAndTask operation on Security interface and return result
        if ((endFunctions == null) || (endFunctions.length == 0) || (endFunctions[0] == null)) {
            resultCode = 35;
        } else {
            // Intersect the contracts over all end functions. For example, A returning {c1,c2,c3},
            // B returning {c2,c3,c4} and C returning {c3} gives {c3}. If B returned only {c4}, the
            // list would be empty after B and the loop would stop with code 0.
            for (int i = 0; i < endFunctions.length; i++) {
                if (endFunctions[i] != null) {
                    pcResult = secAgent.getProductContractsForUserAndTask(appName, smSSS, endFunctions[i]);

                    if (pcResult.getResultCode() == 0) {

                        LOG_HELPER.debugHardCodedMessage(LOG_METHOD, "endFunctions Supplied :: "
                                + Arrays.asList(endFunctions));
                        addResultObjectsToList(productContractList, pcResult.getProdContracts(),
                                EQUATOR_PRODCONTRACT);
                        LOG_HELPER.debugHardCodedMessage(LOG_METHOD, "endFunctions Supplied :: "
                                + Arrays.asList(endFunctions));
                        resultCode = pcResult.getResultCode();
                        // Stop as soon as the intersection is empty. addResultObjectsToList treats
                        // an empty list as a fresh start and would refill it from the next end
                        // function, which would turn the common set into that function's set. The
                        // result code stays 0 and an empty array is returned.
                        if (productContractList.isEmpty()) {
                            break;
                        }
                    } else {
                        // The first failing end function ends the loop and its code is returned,
                        // also after earlier successes: the user then has no contracts common to
                        // all end functions.
                        resultCode = pcResult.getResultCode();
                        break;
                    }
                }
            }
        }
        // Assign resultCode determined above.
        prodContractsResult.setResultCode(resultCode);

        if (resultCode == 0) {
            ProdContract[] productContractArray = productContractList
                    .toArray(new ProdContract[productContractList.size()]);
            prodContractsResult.setProdContracts(productContractArray);
        }
        return prodContractsResult;
    }

    /**
     * Fills an empty list with the given product contracts; otherwise removes from the list every product contract that
     * is not among the given ones, as determined by the equator.
     * 
     * @param productContractList
     *            List to fill or reduce
     * @param prodContracts
     *            Product contracts to add or keep
     * @param equatorProdcontract
     *            used to determine equality.
     */
    protected static void addResultObjectsToList(List<ProdContract> productContractList,
            ProdContract[] prodContracts, final Equator equatorProdcontract) {

        // An empty list is treated as the first round and filled. A non-empty list is narrowed to
        // the contracts also present in prodContracts. Emptiness is the only marker of the first
        // round, so a list that has been narrowed to nothing would be refilled by the next call.
        if (productContractList.isEmpty()) {

            if (prodContracts != null) {
                for (int i = 0; i < prodContracts.length; i++) {
                    ProdContract obj = prodContracts[i];
                    productContractList.add(obj);
                }
            }
        } else {

            for (Iterator<ProdContract> iterator = productContractList.iterator(); iterator.hasNext();) {
                ProdContract prodContract = iterator.next();
                // A null array leaves the list unchanged instead of emptying it.
                if (prodContracts != null) {
                    boolean found = false;
                    for (int i = 0; i < prodContracts.length; i++) {
                        ProdContract obj = prodContracts[i];
                        // Matching uses the equator's three fields, not ProdContract.equals. Two
                        // distinct objects with the same contact number, product type and building
                        // block id count as the same contract.
                        if (equatorProdcontract.equalsTo(obj, prodContract)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * invoke the MSEC SecurityAgent checkCosignersCanSign-operation.
     * 
     * @param secAgent
     *            MSEC SecurityAgent class.
     * @param appName
     *            Application name parameter for operation.
     * @param cosignRequirements
     *            Array of MSEC CoSigners Object containing Contract data.
     * @return The result of the secAgent.checkCosignersCanSign(String).
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static CheckCosignersCanSignResult checkCosignersCanSign(SecurityAgent secAgent, String appName,
            CosignReq[] cosignRequirements) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        // Perform actual checkCosignersCanSign operation on Security interface and return result
        CheckCosignersCanSignResult checkCosignerCanSignResult = null;
        checkCosignerCanSignResult = secAgent.checkCosignersCanSign(appName, cosignRequirements);
        return checkCosignerCanSignResult;
    }

    /**
     * invoke the MSEC SecurityAgent checkVerificationLimit-operation.
     * 
     * @param secAgent
     *            MSEC SecurityAgent class.
     * @param appName
     *            Application name parameter for operation.
     * @param amount
     *            parameter for checkVerificationLimit.
     * @param channel
     *            parameter for checkVerificationLimit.
     * @param toolType
     *            parameter for checkVerificationLimit.
     * @param toolUsage
     *            parameter for checkVerificationLimit.
     * @return The result of the secAgent.checkVerificationLimit(String) .
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static CheckVerificationLimitResult checkVerificationLimit(SecurityAgent secAgent, String appName,
            Long amount, int channel, int toolType, int toolUsage) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        // Perform actual checkVerificationLimit operation on Security interface and return result
        CheckVerificationLimitResult checkVerificationLimitResult = null;

        checkVerificationLimitResult = secAgent.checkVerificationLimit(appName, amount, channel, toolType, toolUsage);
        return checkVerificationLimitResult;
    }

    /**
     * Invoke Security Agent operation for generating a signing challenge.
     * 
     * @param secAgent
     *            MSEC Security Agent.
     * @param appName
     *            Application name for generateSigningChallenge.
     * @param smSSS
     *            smSSS authentication token.
     * @param message
     *            Message for generateSigningChallenge.
     * @param validateCard
     *            Card validation indicator for generateSigningChallenge.
     * @return Result of operation generateSigningChallenge(String).
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static SigningChallengeResult generateSigningChallenge(SecurityAgent secAgent, String appName,
            String smSSS, String message, boolean validateCard) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        // Perform actual operation on Security interface and return result
        SigningChallengeResult signingChallengeResult = null;

        signingChallengeResult = secAgent.generateSigningChallenge(appName, smSSS, message, validateCard);
        return signingChallengeResult;
    }

    /**
     * Invoke Security Agent operation for verification of a signing response.
     * 
     * @param secAgent
     *            MSEC Security Agent.
     * @param appName
     *            Application name for verifySigningResponse.
     * @param smSSS
     *            Session key for verifySigningResponse.
     * @param message
     *            Message for verifySigningResponse.
     * @param challengeHandle
     *            Challenge handle for verifySigningResponse.
     * @param response
     *            Response given by user.
     * @return Result of operation verifySigningResponse(String).
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static SigningResponseResult verifySigningResponse(SecurityAgent secAgent, String appName, String smSSS,
            String message, String challengeHandle, String response) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        // Perform actual operation on Security interface and return result
        SigningResponseResult signingResponseResult = null;

        signingResponseResult = secAgent.verifySigningResponse(appName, smSSS, message, challengeHandle, response);
        return signingResponseResult;
    }

    /**
     * Invoke Security Agent operation for generating a verification challenge.
     * 
     * @param secAgent
     *            MSEC Security Agent.
     * @param appName
     *            Application name for generateVerificationChallenge.
     * @param smSSS
     *            smSSS authentication token.
     * @param creditaccountNumber
     *            AccountNumber for generateVerificationChallenge.
     * @param creditaccountType
     *            Account type for generateVerificationChallenge.
     * @param validateCard
     *            Card validation indicator for generateVerificationChallenge.
     * @return Result of operation generateVerificationChallenge(String).
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static VerificationChallengeResult generateVerificationChallenge(SecurityAgent secAgent, String appName,
            String smSSS, String creditaccountNumber, String creditaccountType, boolean validateCard)
            throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        // Perform actual operation on Security interface and return result
        VerificationChallengeResult verificationChallengeResult = null;

        verificationChallengeResult = secAgent.generateVerificationChallenge(appName, smSSS, creditaccountNumber,
                creditaccountType, validateCard);
        return verificationChallengeResult;
    }

    /**
     * Invoke Security Agent operation for verification of a verification response.
     * 
     * @param secAgent
     *            MSEC Security Agent.
     * @param appName
     *            Application name for verifyVerificationResponse.
     * @param smSSS
     *            smSSS authentication token.
     * @param challengeHandle
     *            Challenge handle for verifyVerificationResponse.
     * @param numResponses
     *            Number of responses provided for verifyVerificationResponse.
     * @param response1
     *            First response.
     * @param response2
     *            Second response.
     * @return Result of operation verifyVerificationResponse(String).
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static VerificationResponseResult verifyVerificationResponse(SecurityAgent secAgent, String appName,
            String smSSS, String challengeHandle, String numResponses, String response1, String response2)
            throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        // Perform actual operation on Security interface and return result
        VerificationResponseResult verificationResponseResult = null;

        verificationResponseResult = secAgent.verifyVerificationResponse(appName, smSSS, challengeHandle, numResponses,
                response1, response2);
        return verificationResponseResult;
    }

    /**
     * Invoke Security Agent operation for generating a logon challenge.
     * 
     * @param secAgent
     *            MSEC Security Agent.
     * @param appName
     *            Application name for generateLogonChallenge.
     * @param accountNumber
     *            Account number for generateLogonChallenge.
     * @param cardNumber
     *            Card Number for generateLogonChallenge.
     * @param toolUsage
     *            Tool usage for generateLogonChallenge.
     * @param channel
     *            Query parameter for generateLogonChallenge.
     * @return Result of operation generateLogonChallenge(String).
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static LogonChallengeResult generateLogonChallenge(SecurityAgent secAgent, String appName,
            String accountNumber, String cardNumber, int toolUsage, int channel) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        // Perform actual operation on Security interface and return result
        LogonChallengeResult logonChallengeResult = null;

        logonChallengeResult = secAgent.generateLogonChallenge(appName, accountNumber, cardNumber, toolUsage, channel);
        return logonChallengeResult;
    }

    /**
     * Invoke Security Agent operation for generating a logon challenge.
     * 
     * @param secAgent
     *            MSEC Security Agent.
     * @param appName
     *            Application name for generateChallengeForLogonMethod.
     * @param toolId
     *            Tool id for generateChallengeForLogonMethod
     * @param channelId
     *            Channel Id for generateChallengeForLogonMethod.
     * @param connectionMode
     *            Connection mode for generateChallengeForLogonMethod.
     * @param deviceType
     *            Indication which type of card reader should be used
     * @param logonText
     *            authentication text for generateChallengeForLogonMethod.
     * @return Result of operation generateChallengeForLogonMethod(String).
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static ChallengeForLogonMethodResult generateChallengeForLogonMethod(SecurityAgent secAgent,
            String appName, String toolId, int channelId, int connectionMode, int deviceType, String logonText)
            throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        // Perform actual operation on Security interface and return result
        ChallengeForLogonMethodResult challengeForLogonResult = null;

        challengeForLogonResult = secAgent.generateChallengeForLogonMethod(appName, toolId, channelId, connectionMode,
                deviceType, logonText);
        return challengeForLogonResult;
    }

    /**
     * Invoke Security Agent operation for generating a challenge for a signing method.
     * 
     * @param secAgent
     *            MSEC Security Agent.
     * @param appName
     *            Application name for generateChallengeForSigningMethod.
     * @param toolId
     *            Tool id for generateChallengeForSigningMethod.
     * @param signingMethod
     *            SigningMethod for which to generate a challenge.
     * @param channelId
     *            Channel ID of session calling this method.
     * @param digest
     *            message digest for generateChallengeForSigningMethod.
     * @param signingText
     *            Text for display during signing.
     * @param detail
     *            signing method-specific message
     * @return ChallengeResponseDomainDTO with result of operation from MSEC.
     * @throws SecurityAgentException
     *             There was an exception that was received from the security agent.
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static ChallengeResponseDomainDTO generateChallengeForSigningMethod(SecurityAgent secAgent,
            String appName, String toolId, AccessTool signingMethod, Integer channelId, String digest,
            String signingText, String detail) throws SecurityAgentException, MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        // Perform actual operation on Security interface and return result
        ChallengeForSigningMethodResult challengeForSigningMethodResult = null;
        // The DTO gets no result code of its own. Callers see a failure only through the error
        // message added below.
        ChallengeResponseDomainDTO challengeResponseDomainDTO = new ChallengeResponseDomainDTO();

        challengeForSigningMethodResult = secAgent.generateChallengeForSigningMethod(appName, toolId, signingMethod,
                channelId, digest, signingText, detail);
        challengeResponseDomainDTO.setAttemptsLeftCounter(challengeForSigningMethodResult.getAttemptsLeftCounter());
        challengeResponseDomainDTO.setChallenge(challengeForSigningMethodResult.getChallenge());
        challengeResponseDomainDTO.setChallengeHandle(challengeForSigningMethodResult.getHandle());
        challengeResponseDomainDTO.setChallengeType(challengeForSigningMethodResult.getChallengeType());
        // Set required Message field.
        challengeResponseDomainDTO.setMessage("");
        // Exactly one attempt left marks the last attempt. Zero attempts, or more than one, does
        // not.
        if (challengeForSigningMethodResult.getAttemptsLeftCounter() == 1) {
            challengeResponseDomainDTO.setLastAttempt(true);
        } else {
            challengeResponseDomainDTO.setLastAttempt(false);
        }

        int resultCode = challengeForSigningMethodResult.getResultCode();

        // signingMethod must be non-null, because its tool type selects the mapper. Only positive
        // codes add an error message, so 0 and negative codes return the DTO without messages.
        // Unknown codes map to the 9999 key of the chosen prefix.
        if (resultCode > 0) {
            // tool type 5 is a soft token
            if (signingMethod.getToolType() == 5) {
                // handle result for soft signing method
                MessageKey messageKey = mapChallengeForSoftSigningMethodResultCode(resultCode);

                Messages messages = new Messages();
                messages.addMessage(new Message(messageKey), MessageType.getError());

                // Then add these messages to the ChallengeResponseDomainDTO.
                challengeResponseDomainDTO.getMessages().addMessages(messages);

            } else {
                // handle result for signing method
                MessageKey messageKey = mapChallengeForSigningMethodResultCode(resultCode);

                Messages messages = new Messages();
                messages.addMessage(new Message(messageKey), MessageType.getError());

                // Then add these messages to the ChallengeResponseDomainDTO.
                challengeResponseDomainDTO.getMessages().addMessages(messages);
            }
        }
        return challengeResponseDomainDTO;
    }

    /**
     * Invoke MSEC to get a signing method.
     * 
     * @param secAgent the security agent
     * @param appName the application Name
     * @param smSSS
     *            the session specification
     * @return a signing method
     * @throws SecurityAgentException not used
     * @throws MSecException
     *             there was an exception that originates in MSEC
     */
    public static SigningMethodResult getSigningMethodForSigning(SecurityAgent secAgent, String appName, String smSSS)
            throws SecurityAgentException, MSecException {
        final String LOG_METHOD = "getSigningMethodForSigning(SecurityAgent, String, String):SigningMethodResult";

        // Preconditions
        appName = determineApplicationName(appName);

        SigningMethodResult result = null;
        result = secAgent.getSigningMethodForSigning(appName, smSSS);

        // result must be non-null. Only its code is logged, and the result is returned unchanged
        // whatever the code is.
        int resultCode = result.getResultCode();
        LOG_HELPER.debugHardCodedMessage(LOG_METHOD, "Resultcode: " + resultCode);

        return result;
    }

    /**
     * Verify Response for Logon method with Security
     * 
     * @param secAgent
     *            MSEC Security Agent.
     * @param appName
     *            Application Name.
     * @param toolId
     *            Tool id.
     * @param challengeHandle
     *            Challenge Handle.
     * @param response
     *            Response to challenge.
     * @param logonPage
     *            Logon page.
     * @return Result of operation verifyResponseForLogonMethod.
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static VerifyResponseForLogonMethodResult verifyResponseForLogonMethod(SecurityAgent secAgent,
            String appName, String toolId, String challengeHandle, String response, String logonPage)
            throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        VerifyResponseForLogonMethodResult verifyResponseResult = null;

        verifyResponseResult = secAgent.verifyResponseForLogonMethod(appName, toolId, challengeHandle, response,
                logonPage);
        return verifyResponseResult;
    }

    /**
     * Verify Response for Signing method with Security
     * 
     * @param secAgent
     *            MSEC Security Agent.
     * @param appName
     *            Application Name.
     * @param toolId
     *            Tool id.
     * @param signingMethod
     *            The signing method that should be used to verify the response.
     * @param challengeHandle
     *            Challenge Handle.
     * @param response
     *            Generated challenge response
     * @return Result of operation verifyResponseForSigningMethod.
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static VerifyResponseForSigningResult verifyResponseForSigningMethod(SecurityAgent secAgent,
            String appName, String toolId, AccessTool signingMethod, String challengeHandle, String response)
            throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        VerifyResponseForSigningResult verifyResponseResult = null;

        verifyResponseResult = secAgent.verifyResponseForSigningMethod(appName, toolId, signingMethod, challengeHandle,
                response);
        return verifyResponseResult;
    }

    /**
     * Utility method to log on users by authentication method (edentifier)
     * 
     * @param secAgent
     *            MSEC Security Agent.
     * @param appName
     *            Application Name.
     * @param toolId
     *            card number and linked account for logOnUserByEdentifier
     * @param toolType
     *            the toolType for logOnUserByEdentifier
     * @param toolUsage
     *            Tool usage parameter for operation
     * @param channel
     *            Channel Id parameter for operation
     * @param challengeHandle
     *            challengeHandle for challenge generation
     * @param response
     *            the generated responce
     * @return Result of operation logonUserResult
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static LogonUserByEdentifierResult logOnUserByEdentifier(SecurityAgent secAgent, String appName,
            String toolId, int toolType, int toolUsage, int channel, String challengeHandle, String response)
            throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        // Perform actual logon user by edentifier operation on Security interface and return result
        LogonUserByEdentifierResult logonUserByEdentifierResult = null;

        logonUserByEdentifierResult = secAgent.logOnUserByEdentifier(appName, toolId, toolType, toolUsage, channel,
                challengeHandle, response);
        return logonUserByEdentifierResult;
    }

    /**
     * Utility method to logoff users by edentifier
     * 
     * @param secAgent
     *            MSEC Security Agent
     * @param appName
     *            the application Name
     * @param smSSS
     *            MSEC supplied smSession
     * @return Result of operation logoffEdentifierUser
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static LogoffEdentifierUserResult logoffEdentifierUser(SecurityAgent secAgent, String appName, String smSSS)
            throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        // Perform actual logoff on Security interface and return result
        LogoffEdentifierUserResult logoffEdentifierUserResult = null;

        logoffEdentifierUserResult = secAgent.logoffEdentifierUser(appName, smSSS);
        return logoffEdentifierUserResult;
    }

    /**
     * Resolves the end function id for the given end function name via JNDI.
     * 
     * @param endFunctionName
     *            the end function name
     * @return the end function id
     * @throws SecurityAgentException
     *             when the end function cannot be resolved
     */
    public static String resolveEndFunctionId(String endFunctionName) throws SecurityAgentException {
        final String LOG_METHOD = "resolveEndFunctionId(String):String";

        String endFunctionId = null;

        // A null or empty name skips the lookup and falls through to the check below, so it throws
        // with name=null or with an empty name in the message.
        if ((endFunctionName != null) && (endFunctionName.length() > 0)) {
            try {
                // A new JndiLookup is created on every call.
                JndiLookup jndiLookup = new JndiLookup("com/calrinor/security/endfunction");
                endFunctionId = jndiLookup.getString(endFunctionName);

            } catch (NoSuchFieldException nfe) {
                LOG_HELPER.error(LOG_METHOD, "LOG_SEC000_0403", nfe, endFunctionName);
                throw new SecurityAgentException(nfe.getMessage());
            }
        }

        // This also rejects a name that resolves to an empty string. The method never returns null
        // or an empty id.
        if ((endFunctionId == null) || (endFunctionId.length() == 0)) {
            LOG_HELPER.error(LOG_METHOD, "LOG_SEC000_0403", endFunctionName);
            throw new SecurityAgentException("Undefined end function with name=" + endFunctionName);
        }
        return endFunctionId;
    }

    /**
     * Utility method to insert elements of an array into a set checking for any duplicates, equator is used to check for
     * duplicates. May insert nothing.
     * 
     * @param aSet
     *            Set to insert
     * @param resultObjs
     *            Objects to insert
     * @param equator
     *            used to determine uniqueness.
     */
    protected static void addResultObjectsToSet(Set aSet, Object[] resultObjs, final Equator equator) {
        // The snapshot is taken once, before anything is added. Each new object is therefore
        // compared with the equator only against what the set held on entry. Two equal objects
        // within the same resultObjs array are both offered to aSet.add, and there the set's own
        // equals and hashCode decide.
        Object[] setArray = aSet.toArray();

        // A null array adds nothing.
        if (resultObjs != null) {
            for (Object obj : resultObjs) {
                boolean found = false;
                // The scan stops at the first match, and found then keeps the object out of the
                // set.
                for (int j = 0; !found && (j < setArray.length); j++) {
                    if (equator.equalsTo(setArray[j], obj)) {
                        found = true;
                    }
                }
                // Only add objects that are not duplicates.
                if (!found) {
                    aSet.add(obj);
                }
            }
        }
    }

    /**
     * Utility method to map an error code to an internationalized message. Message keys have format:
     * MESSAGE_SEC<OP>_<ERRORCODE> Where <Op> refers to security operation and <ERRORCODE > refers to the four digit
     * error code returned by the operation
     * 
     * @param msecResultTypeClass
     *            the class name of the MSec Result Type
     * @param msecResultCode
     *            the error code returned by the operation
     * @return the appropriate message key
     */
    public static MessageKey getMessageKey(Class<?> msecResultTypeClass, int msecResultCode) {
        final String LOG_METHOD = "getMessageKey(Class, int):MessageKey";

        MessageKey messageKey = null;

        // Classes are compared with ==, so only the exact result class matches. A subclass falls
        // through to the unknown branch and gets MESSAGE_SEC99U_9999.
        if (msecResultTypeClass == MSecException.class) {
            messageKey = mapMSecExceptionCode(msecResultCode);
        } else if (msecResultTypeClass == LogonUserByEdentifierResult.class) {
            messageKey = mapLogonUserByEdentifierResultCode(msecResultCode);
        } else if (msecResultTypeClass == VerifyResponseForLogonMethodResult.class) {
            messageKey = mapVerifyResponseForLogonMethodResultCode(msecResultCode);
        } else if (msecResultTypeClass == ContUsershipsResult.class) {
            messageKey = mapContUsershipsResultCode(msecResultCode);
        } else if (msecResultTypeClass == UserAuthReachResult.class) {
            messageKey = mapUserAuthReachResultCode(msecResultCode);
        } else if (msecResultTypeClass == SessionContextResult.class) {
            messageKey = mapSessionContextResultCode(msecResultCode);
        } else if (msecResultTypeClass == LogonChallengeResult.class) {
            messageKey = mapLogonChallengeResultCode(msecResultCode);
        } else if (msecResultTypeClass == ChallengeForLogonMethodResult.class) {
            messageKey = mapChallengeForLogonMethodResultCode(msecResultCode);
        } else if (msecResultTypeClass == CosignersResult.class) {
            messageKey = mapCosignerResultCode(msecResultCode);
        } else if (msecResultTypeClass == SigningChallengeResult.class) {
            messageKey = mapSigningChallengeResultCode(msecResultCode);
        } else if (msecResultTypeClass == ChallengeForSigningMethodResult.class) {
            messageKey = mapChallengeForSigningMethodResultCode(msecResultCode);
        } else if (msecResultTypeClass == SigningResponseResult.class) {
            messageKey = mapSigningResponseResultCode(msecResultCode);
        } else if (msecResultTypeClass == VerificationChallengeResult.class) {
            messageKey = mapVerificationChallengeResultCode(msecResultCode);
        } else if (msecResultTypeClass == VerifyResponseForSigningResult.class) {
            messageKey = mapVerifyResponseForSigningResultCode(msecResultCode);
        } else if (msecResultTypeClass == VerificationResponseResult.class) {
            messageKey = mapVerificationResponseResultCode(msecResultCode);
        } else if (msecResultTypeClass == ProdContractsResult.class) {
            messageKey = mapProdContractsResultCode(msecResultCode);
        } else if (msecResultTypeClass == ProdContracts1UResult.class) {
            messageKey = mapProdContracts1UResultCode(msecResultCode);
        } else if (msecResultTypeClass == SigningMethodResult.class) {
            messageKey = mapSigningMethodResultCode(msecResultCode);
        } else if (msecResultTypeClass == SigningMethodForToolResult.class) {
            messageKey = mapSigningMethodForToolResultCode(msecResultCode);
        } else if (msecResultTypeClass == LimitsResult.class) {
            // LimitsResult has no mapper and no list of known codes. Every code is formatted
            // directly without a warning, so 21 gives MESSAGE_GENERIC_SEC16S_0021.
            messageKey = new MessageKey("MESSAGE_GENERIC_SEC16S_" + new DecimalFormat("0000").format(msecResultCode));
        } else if (msecResultTypeClass == SoftTokenEnrolResult.class) {
            messageKey = mapSoftTokenEnrolResultCode(msecResultCode);
        } else if (msecResultTypeClass == ResetSoftTokenPasswordResult.class) {
            messageKey = mapResetSoftTokenPasswordResultCode(msecResultCode);
        } else if (msecResultTypeClass == UpdateSoftTokenStatusResult.class) {
            messageKey = mapUpdateSoftTokenStatusResultCode(msecResultCode);
        } else if (msecResultTypeClass == AmountWithinDaylimitResult.class) {
            messageKey = mapRetrieveLimitDetailsResultCode(msecResultCode);
        } else if (msecResultTypeClass == VerifySoftTokenPasswordResult.class) {
            messageKey = mapVerifySoftTokenPasswordResultCode(msecResultCode);
        } else if (msecResultTypeClass == LogonUserBySoftTokenResult.class) {
            messageKey = mapLogonUserBySoftTokenResultCode(msecResultCode);
        } else if (msecResultTypeClass == CreateSoftTokenForAuthenticatedUserResult.class) {
            messageKey = mapCreateSoftTokenForAuthenticatedUserResultCode(msecResultCode);
        } else if (msecResultTypeClass == ChallengeForSoftTokenActionResult.class) {
            messageKey = mapChallengeForSoftTokenActionResultCode(msecResultCode);
        } else if (msecResultTypeClass == DayLimitResult.class) {
            messageKey = mapDayLimitResultCode(msecResultCode);
        } else if (msecResultTypeClass == SoftTokenPasswordResponseResult.class) {
            messageKey = mapSoftTokenPasswordResponseResultCode(msecResultCode);
        } else if (msecResultTypeClass == SoftTokenPasswordVerificationResponseResult.class) {
            messageKey = mapSoftTokenPasswordVerificationResponseResultCode(msecResultCode);
        } else if (msecResultTypeClass == UserAuthResult.class) {
            messageKey = mapUserAuthResultCode(msecResultCode);
        } else if (msecResultTypeClass == UsersForSubjectResult.class) {
            messageKey = mapUsersForSubjectResultCode(msecResultCode);
        } else if (msecResultTypeClass == UsersAuthorisedForSubjectUsingChannelResult.class) {
            messageKey = mapUsersAuthorisedForSubjectUsingChannelResultCode(msecResultCode);
        } else if (msecResultTypeClass == CheckTransactionRestrictionsResult.class) {
            messageKey = mapCheckTransactionRestrictionsResultCode(msecResultCode);
        } else if (msecResultTypeClass == ChallengeForLogonAndSigningResult.class) {
            messageKey = mapChallengeForLogonAndSigningResult(msecResultCode);
        } else if (msecResultTypeClass == VerifyResponseForLogonAndSigningResult.class) {
            messageKey = mapVerifyResponseForLogonAndSigningResult(msecResultCode);
        } else if (msecResultTypeClass == SetBeneficiaryWhitelistResult.class) {
            messageKey = mapSetBeneficiaryWhitelistResult(msecResultCode);
        } else if (msecResultTypeClass == ChallengeForLogonAndSigningStepUpResult.class) {
            messageKey = mapChallengeForLogonAndSigningStepUpResult(msecResultCode);
        } else if (msecResultTypeClass == VerifyResponseForLogonAndSigningStepUpResult.class) {
            messageKey = mapVerifyResponseForLogonAndSigningStepUpResult(msecResultCode);
        }

        else {
            // unknown result class
            LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", msecResultTypeClass, Integer.toString(msecResultCode));
            // The result code is logged but does not become part of the key.
            messageKey = new MessageKey("MESSAGE_SEC99U_9999");
        }

        return messageKey;
    }

    /**
     * Utility method to map an error code to an internationalized message. Message keys have format:
     * MESSAGE_SEC<OP>_<ERRORCODE> Where <Op> refers to security operation and <ERRORCODE > refers to the four digit
     * error code returned by the operation
     * 
     * @param msecResultTypeClass
     *            the class name of the MSec Result Type
     * @param msecResultCode
     *            the error code returned by the operation
     * @return the appropriate message key
     */
    public static MessageKey getMessageKeySoft(Class msecResultTypeClass, int msecResultCode) {
        final String LOG_METHOD = "getMessageKeySoft(Class, int):MessageKey";

        MessageKey messageKey = null;

        // Only these four result classes have soft-token variants. Any other class, even one that
        // getMessageKey handles, gives MESSAGE_SEC99U_9999 here.
        if (msecResultTypeClass == ChallengeForLogonMethodResult.class) {
            messageKey = mapChallengeForSoftLogonMethodResultCode(msecResultCode);
        } else if (msecResultTypeClass == VerifyResponseForLogonMethodResult.class) {
            messageKey = mapVerifyResponseForSoftLogonMethodResultCode(msecResultCode);
        } else if (msecResultTypeClass == SigningMethodResult.class) {
            messageKey = mapSoftSigningMethodResultCode(msecResultCode);
        } else if (msecResultTypeClass == VerifyResponseForSigningResult.class) {
            messageKey = mapVerifyResponseForSoftSigningResultCode(msecResultCode);
        } else {
            // unknown result class
            LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", msecResultTypeClass, Integer.toString(msecResultCode));
            messageKey = new MessageKey("MESSAGE_SEC99U_9999");
        }

        return messageKey;
    }

    /**
     * Utility method to map soft signing error code to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapVerifyResponseForSoftSigningResultCode(int code) {
        final String LOG_METHOD = "mapVerifyResponseForSoftSigningResultCode(code):MessageKey";
        String prefix = "MESSAGE_SEC15S_S_";
        int result = 0;

        switch (code) {
            case 1:
                result = 1;
                break;
            case 110:
                result = 110;
                break;
            case 120:
                result = 120;
                break;
            case 121:
                result = 121;
                break;
            case 125:
                result = 125;
                break;
            case 220:
                result = 220;
                break;
            case 221:
                result = 221;
                break;
            case 222:
                result = 222;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        // DecimalFormat("0000") pads to at least four digits. For example, 1 gives
        // MESSAGE_SEC15S_S_0001, 222 gives MESSAGE_SEC15S_S_0222 and the fallback gives
        // MESSAGE_SEC15S_S_9999. A value with more than four digits is printed in full. Every
        // mapper in this class builds its key this way.
        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map logon challenge for soft logon errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapChallengeForSoftLogonMethodResultCode(int code) {
        final String LOG_METHOD = "mapChallengeForSoftLogonMethodResultCode(int):MessageKey";
        String prefix = "MESSAGE_SEC06C_S_";
        int result = 0;

        switch (code) {
            case 10:
                result = 10;
                break;
            case 11:
                result = 11;
                break;
            case 12:
                result = 12;
                break;
            case 13:
                result = 13;
                break;
            case 20:
                result = 20;
                break;
            case 21:
                result = 21;
                break;
            case 22:
                result = 22;
                break;
            case 25:
                result = 25;
                break;
            case 50:
                result = 50;
                break;
            case 60:
                result = 60;
                break;
            case 61:
                result = 61;
                break;
            case 80:
                result = 80;
                break;
            case 81:
                result = 81;
                break;
            case 82:
                result = 82;
                break;
            case 90:
                result = 90;
                break;
            case 99:
                result = 99;
                break;
            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map verify response for soft logon errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapVerifyResponseForSoftLogonMethodResultCode(int code) {
        final String LOG_METHOD = "mapVerifyResponseForLogonMethodResultCode(int):MessageKey";
        String prefix = "MESSAGE_SEC02L_S_";
        int result = 0;

        switch (code) {
            case 10:
                result = 10;
                break;
            case 11:
                result = 11;
                break;
            case 12:
                result = 12;
                break;
            case 13:
                result = 13;
                break;
            case 20:
                result = 20;
                break;
            case 21:
                result = 21;
                break;
            case 22:
                result = 22;
                break;
            case 25:
                result = 25;
                break;
            case 30:
                result = 30;
                break;
            case 31:
                result = 31;
                break;
            case 32:
                result = 32;
                break;
            case 50:
                result = 50;
                break;
            case 60:
                result = 60;
                break;
            case 61:
                result = 61;
                break;
            case 80:
                result = 80;
                break;
            case 81:
                result = 81;
                break;
            case 82:
                result = 82;
                break;
            case 90:
                result = 90;
                break;
            case 99:
                result = 99;
                break;
            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map soft signing method errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapSoftSigningMethodResultCode(int code) {
        final String LOG_METHOD = "mapSoftSigningMethodResultCode(int):MessageKey";
        String prefix = "MESSAGE_SEC16S_S_";
        int result = 0;

        switch (code) {
            case 21:

                result = 21;
                break;
            case 31:
                result = 31;
                break;
            case 35:
                result = 35;
                break;
            case 71:
                result = 71;
                break;
            case 73:
                result = 73;
                break;
            case 82:
                result = 82;
                break;
            case 83:
                result = 83;
                break;
            case 85:
                result = 85;
                break;
            case 86:
                result = 86;
                break;
            case 87:
                result = 87;
                break;
            case 88:
                result = 88;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map soft token password verification response errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapSoftTokenPasswordVerificationResponseResultCode(int code) {
        final String LOG_METHOD = "mapSoftTokenPasswordVerificationResponseResult(code):MessageKey";
        String prefix = "MESSAGE_SEC28V_";
        int result = 0;

        switch (code) {
            case 20:
                result = 20;
                break;
            case 21:
                result = 21;
                break;
            case 25:
                result = 25;
                break;
            case 30:
                result = 30;
                break;
            case 31:
                result = 31;
                break;
            case 47:
                result = 47;
                break;
            case 71:
                result = 71;
                break;
            case 90:
                result = 90;
                break;
            case 99:
                result = 99;
                break;
            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map soft token password response errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapSoftTokenPasswordResponseResultCode(int code) {
        final String LOG_METHOD = "mapCreateSoftTokenForAuthenticatedUserResult(code):MessageKey";
        String prefix = "MESSAGE_SEC25S_";
        int result = 0;

        switch (code) {
            case 20:
                result = 20;
                break;
            case 21:
                result = 21;
                break;
            case 25:
                result = 25;
                break;
            case 30:
                result = 30;
                break;
            case 31:
                result = 31;
                break;
            case 34:
                result = 34;
                break;
            case 47:
                result = 47;
                break;
            case 71:
                result = 71;
                break;

            case 90:
                result = 90;
                break;
            case 99:
                result = 99;
                break;
            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map the result of the daylimit operation to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapDayLimitResultCode(int code) {
        final String LOG_METHOD = "mapDayLimitResult(int):MessageKey";
        String prefix = "MESSAGE_SEC26L_";
        int result = 0;

        switch (code) {
            case 20:
                result = 20;
                break;
            case 21:
                result = 21;
                break;
            case 26:
                result = 26;
                break;
            case 47:
                result = 47;
                break;
            case 71:
                result = 71;
                break;
            case 90:
                result = 90;
                break;
            case 99:
                result = 99;
                break;
            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map prod Contracts 1 U errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapProdContracts1UResultCode(int code) {
        final String LOG_METHOD = "mapProdContracts1UResult(int):MessageKey";
        String prefix = "MESSAGE_SEC12PU_";
        int result = 0;

        switch (code) {

            case 13:
                result = 13;
                break;
            case 20:
                result = 20;
                break;
            case 21:
                result = 21;
                break;
            case 22:
                result = 22;
                break;
            case 31:
                result = 31;
                break;
            case 35:
                result = 35;
                break;
            case 50:
                result = 50;
                break;
            case 51:
                result = 51;
                break;
            case 61:
                result = 61;
                break;
            case 82:
                result = 82;
                break;
            case 260:
                result = 260;
                break;
            case 350:
                result = 350;
                break;
            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to extract profile number from the acesstool profile by the Business Customer number.
     * 
     * @param contractUsership
     * @param bcNumber
     * @return String
     */
    public static String getProfileFromContractUsership(ContractUsership contractUsership[], String bcNumber) {

        String profileNumber = null;
        int startIndex;
        if (contractUsership != null) {

            for (int i = 0; i < contractUsership.length; i++) {
                ContractUsership contractUser = contractUsership[i];

                // bcNumber must be non-null, and so must each entry's bcOwner. The owner is
                // trimmed but bcNumber is not, and case is ignored. Only the first matching entry
                // is used.
                if (bcNumber.equalsIgnoreCase(contractUser.getBcOwner().trim())) {

                    String usership = contractUser.getUsership();
                    // The usership of the matching entry must be non-null. Everything after the
                    // first underscore becomes the profile: "12_345" gives "345" and "1_2_3" gives
                    // "2_3". With no underscore, indexOf returns -1 and substring(0) returns the
                    // whole usership.
                    startIndex = usership.indexOf("_");
                    profileNumber = usership.substring(startIndex + 1);
                    break;
                }

            }
        }

        // Null when the array is null or no owner matches.
        return profileNumber;
    }

    /**
     * Utility method to map signing method errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapSigningMethodResultCode(int code) {
        final String LOG_METHOD = "mapSigningMethodResultCode(int):MessageKey";
        String prefix = "MESSAGE_SEC16S_";
        int result = 0;

        switch (code) {

            case 21:
                result = 21;
                break;
            case 31:
                result = 31;
                break;
            case 35:
                result = 35;
                break;
            case 71:
                result = 71;
                break;
            case 73:
                result = 73;
                break;
            case 82:
                result = 82;
                break;
            case 83:
                result = 83;
                break;
            case 85:
                result = 85;
                break;
            case 86:
                result = 86;
                break;
            case 87:
                result = 87;
                break;
            case 88:
                result = 88;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map signing method for tool errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapSigningMethodForToolResultCode(int code) {
        final String LOG_METHOD = "mapSigningMethodForToolResultCode(int):MessageKey";
        String prefix = "MESSAGE_SEC16ST_";
        int result = 0;

        switch (code) {

            case 60:
                result = 60;
                break;
            case 81:
                result = 81;
                break;
            case 90:
                result = 90;
                break;
            case 99:
                result = 99;
                break;
            case 110:
                result = 110;
                break;
            case 120:
                result = 120;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Encode the session specification as a Base64 encoded MD5 digest.
     * 
     * @param sessionSpecification
     *            the authentication token given for the authenticated usership.
     * @return the encoded authentication token, or null when empty or encoding failed
     */
    public static String getEncodedSessionSpecification(String sessionSpecification) {
        final String LOG_METHOD = "getEncodedSessionSpecification(String):String";

        LOG_HELPER.debugHardCodedMessage(LOG_METHOD, "sessionSpecification={0}",
                new Object[] { maskSecret(sessionSpecification) });
        //
        // Variables
        String encodedSessionSpecification = null;

        try {

            // Null, empty or whitespace-only input returns null without hashing.
            if ((sessionSpecification != null) && (sessionSpecification.trim().length() > 0)) {
                try {
                    MessageDigest md5 = MessageDigest.getInstance("MD5");
                    // getBytes() uses the platform default charset, so for non-ASCII input the
                    // digest depends on the JVM's default encoding.
                    md5.update(sessionSpecification.getBytes());

                    // An MD5 digest is always 16 bytes, so the result is always 24 Base64
                    // characters ending in "==", whatever the input length.
                    encodedSessionSpecification = Base64.getEncoder().encodeToString(md5.digest());

                } catch (Exception e) {
                    // Any failure is logged with the input masked and is not rethrown. The method
                    // then returns null.
                    LOG_HELPER.error(LOG_METHOD, "LOG_SEC000_0500", e, maskSecret(sessionSpecification));

                }
            }
        } finally {

            // This runs on every path, so it logs null when the input was blank or hashing failed.
            LOG_HELPER.debugHardCodedMessage(LOG_METHOD, "encodedSessionSpecification={0}",
                    new Object[] { encodedSessionSpecification });
        }

        return encodedSessionSpecification;
    }

    /**
     * Utility method to map prod contract errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapProdContractsResultCode(int code) {
        final String LOG_METHOD = "mapProdContractsResult(int):MessageKey";
        String prefix = "MESSAGE_SEC12P_";
        int result = 0;

        switch (code) {

            case 21:
                result = 21;
                break;
            case 31:
                result = 31;
                break;
            case 35:
                result = 35;
                break;
            case 51:
                result = 51;
                break;
            case 71:
                result = 71;
                break;
            case 73:
                result = 73;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map MSEC errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapMSecExceptionCode(int code) {
        final String LOG_METHOD = "mapMSecExceptionCode(int):MessageKey";
        String prefix = "MESSAGE_SEC01E_";
        int result = 0;

        switch (code) {
            // -1 is moved to 998 because formatting it directly would give MESSAGE_SEC01E_-0001.
            // With this case it gives MESSAGE_SEC01E_0998.
            case -1: // unexpected MSEC Exception
                result = 998;
                break;
            case 100:
                result = 100;
                break;
            case 101:
                result = 101;
                break;
            case 102:
                result = 102;
                break;
            case 103:
                result = 103;
                break;
            case 104:
                result = 104;
                break;
            case 105:
                result = 105;
                break;
            case 106:
                result = 106;
                break;
            case 107:
                result = 107;
                break;
            case 110:
                result = 110;
                break;
            case 111:
                result = 111;
                break;
            case 112:
                result = 112;
                break;
            case 113:
                result = 113;
                break;
            case 114:
                result = 114;
                break;
            case 115:
                result = 115;
                break;
            case 116:
                result = 116;
                break;
            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map logon user by edentifier errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapLogonUserByEdentifierResultCode(int code) {
        final String LOG_METHOD = "mapLogonUserByEdentifierResultCode(int):MessageKey";
        String prefix = "MESSAGE_SEC02L_";
        int result = 0;

        switch (code) {

            case 10:
                result = 10;
                break;
            case 11:
                result = 11;
                break;
            case 12:
                result = 12;
                break;
            case 20:
                result = 20;
                break;
            case 21:
                result = 21;
                break;
            case 22:
                result = 22;
                break;
            case 30:
                result = 30;
                break;
            case 31:
                result = 31;
                break;
            case 40:
                result = 40;
                break;
            case 50:
                result = 50;
                break;
            case 60:
                result = 60;
                break;
            case 61:
                result = 61;
                break;
            case 81:
                result = 81;
                break;
            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map verify response for logon method errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapVerifyResponseForLogonMethodResultCode(int code) {
        final String LOG_METHOD = "mapVerifyResponseForLogonMethodResultCode(int):MessageKey";
        String prefix = "MESSAGE_SEC02L_";
        int result = 0;

        switch (code) {

            case 10:
                result = 10;
                break;
            case 11:
                result = 11;
                break;
            case 12:
                result = 12;
                break;
            case 13:
                result = 13;
                break;
            case 20:
                result = 20;
                break;
            case 21:
                result = 21;
                break;
            case 22:
                result = 22;
                break;
            case 25:
                result = 25;
                break;
            case 30:
                result = 30;
                break;
            case 31:
                result = 31;
                break;
            case 32:
                result = 32;
                break;
            case 50:
                result = 50;
                break;
            case 60:
                result = 60;
                break;
            case 61:
                result = 61;
                break;
            case 80:
                result = 80;
                break;
            case 81:
                result = 81;
                break;
            case 82:
                result = 82;
                break;
            case 90:
                result = 90;
                break;
            case 99:
                result = 99;
                break;
            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map cont Usership errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapContUsershipsResultCode(int code) {
        final String LOG_METHOD = "mapContUsershipsResultCode(int):MessageKey";
        String prefix = "MESSAGE_SEC03U_";
        int result = 0;

        switch (code) {
            case 21:
                result = 21;
                break;
            case 31:
                result = 31;
                break;
            case 35:
                result = 35;
                break;
            case 51:
                result = 51;
                break;
            case 71:
                result = 71;
                break;
            case 73:
                result = 73;
                break;
            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map UserAuth errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapUserAuthResultCode(int code) {
        final String LOG_METHOD = "mapUserAuthResultCode(int):MessageKey";
        String prefix = "MESSAGE_SEC0??_";
        int result = 0;

        switch (code) {
            case 20:
                result = 20;
                break;

            case 21:
                result = 21;
                break;

            case 30:
                result = 30;
                break;

            case 31:
                result = 31;
                break;

            case 35:
                result = 35;
                break;

            case 44:
                result = 44;
                break;

            case 49:
                result = 49;
                break;

            case 51:
                result = 51;
                break;

            case 52:
                result = 52;
                break;

            case 53:
                result = 53;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map UserAuthReach errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapUserAuthReachResultCode(int code) {
        final String LOG_METHOD = "mapUserAuthReachResultCode(int):MessageKey";
        String prefix = "MESSAGE_SEC04A_";
        int result = 0;

        switch (code) {
            case 20:
                result = 20;
                break;

            case 21:
                result = 21;
                break;

            case 30:
                result = 30;
                break;

            case 31:
                result = 31;
                break;

            case 35:
                result = 35;
                break;

            case 40:
                result = 40;
                break;

            case 41:
                result = 41;
                break;

            case 42:
                result = 42;
                break;

            case 43:
                result = 43;
                break;

            case 44:
                result = 44;
                break;

            case 49:
                result = 49;
                break;

            case 51:
                result = 51;
                break;

            case 52:
                result = 52;
                break;

            case 53:
                result = 53;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map session context errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapSessionContextResultCode(int code) {
        final String LOG_METHOD = "mapSessionContextResultCode(int):MessageKey";
        String prefix = "MESSAGE_SEC05S_";
        int result = 0;

        switch (code) {
            // Only 0 has a key, MESSAGE_SEC05S_0000. Every non-zero code becomes 9999 and is
            // logged.
            case 0:
                result = 0;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map logon challenge errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapLogonChallengeResultCode(int code) {
        final String LOG_METHOD = "mapLogonChallengeResultCode(int):MessageKey";
        String prefix = "MESSAGE_SEC06C_";
        int result = 0;

        switch (code) {

            case 10:
                result = 10;
                break;

            case 11:
                result = 11;
                break;

            case 12:
                result = 12;
                break;

            case 20:
                result = 20;
                break;

            case 21:
                result = 21;
                break;

            case 22:
                result = 22;
                break;

            case 50:
                result = 50;
                break;

            case 60:
                result = 60;
                break;

            case 61:
                result = 61;
                break;

            case 81:
                result = 81;
                break;

            case 90:
                result = 90;
                break;

            case 99:
                result = 99;
                break;

            case 110:
                result = 110;
                break;

            case 120:
                result = 120;
                break;

            case 121:
                result = 121;
                break;

            case 210:
                result = 210;
                break;

            case 211:
                result = 211;
                break;

            case 212:
                result = 212;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map the challenge for logon errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapChallengeForLogonMethodResultCode(int code) {
        final String LOG_METHOD = "mapChallengeForLogonMethodResultCode(int):MessageKey";
        String prefix = "MESSAGE_SEC06C_";
        int result = 0;

        switch (code) {
            case 10:
                result = 10;
                break;
            case 11:
                result = 11;
                break;
            case 12:
                result = 12;
                break;
            case 13:
                result = 13;
                break;
            case 20:
                result = 20;
                break;
            case 21:
                result = 21;
                break;
            case 22:
                result = 22;
                break;
            case 25:
                result = 25;
                break;
            case 50:
                result = 50;
                break;
            case 60:
                result = 60;
                break;
            case 61:
                result = 61;
                break;
            case 80:
                result = 80;
                break;
            case 81:
                result = 81;
                break;
            case 82:
                result = 82;
                break;
            case 90:
                result = 90;
                break;
            case 99:
                result = 99;
                break;
            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;
        }
        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map cosigner errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapCosignerResultCode(int code) {
        final String LOG_METHOD = "mapCosignerResultCode(int):MessageKey";
        String prefix = "MESSAGE_SEC07C_";
        int result = 0;

        // Unlike most mappers, this one renumbers the codes, and not in order. 20 gives
        // MESSAGE_SEC07C_0010, 50 gives MESSAGE_SEC07C_0031, 51 gives MESSAGE_SEC07C_0023 and 143
        // gives MESSAGE_SEC07C_0028. Only 60, 90 and 99 keep their own value. A new case needs a
        // message key under its mapped number, not under the MSEC code.
        switch (code) {

            case 20:
                result = 10;
                break;

            case 21:
                result = 11;
                break;

            case 30:
                result = 12;
                break;

            case 31:
                result = 13;
                break;

            case 35:
                result = 14;
                break;

            case 40:
                result = 15;
                break;

            case 41:
                result = 16;
                break;

            case 42:
                result = 17;
                break;

            case 43:
                result = 18;
                break;

            case 44:
                result = 19;
                break;

            case 45:
                result = 20;
                break;

            case 46:
                result = 21;
                break;

            case 47:
                result = 22;
                break;

            case 49:
                result = 25;
                break;

            case 50:
                result = 31;
                break;

            case 51:
                result = 23;
                break;

            case 52:
                result = 26;
                break;

            case 53:
                result = 27;
                break;

            case 56:
                result = 29;
                break;

            case 57:
                result = 30;
                break;

            case 60:
                result = 60;
                break;

            case 80:
                result = 24;
                break;

            case 90:

                result = 90;
                break;

            case 99:
                result = 99;
                break;

            case 131:
                result = 32;
                break;

            case 132:
                result = 33;
                break;

            case 133:
                result = 34;
                break;

            case 134:
                result = 35;
                break;

            case 135:
                result = 36;
                break;

            case 136:
                result = 37;
                break;

            case 137:
                result = 38;
                break;

            case 138:
                result = 39;
                break;

            case 139:
                result = 40;
                break;

            case 143:
                result = 28;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map signing challenge errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapSigningChallengeResultCode(int code) {
        final String LOG_METHOD = "mapSigningChallengeResultCode(code):MessageKey";
        String prefix = "MESSAGE_SEC10S_";
        int result = 0;

        // The codes are renumbered here: 210 to 212 become 0010 to 0012, and 110, 120 and 121
        // become 0013 to 0015. Key order therefore differs from code order.
        switch (code) {

            case 110:
                result = 13;
                break;

            case 120:
                result = 14;
                break;

            case 121:
                result = 15;
                break;

            case 210:
                result = 10;
                break;

            case 211:
                result = 11;
                break;

            case 212:
                result = 12;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;
        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map challenge for soft signing method errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapChallengeForSoftSigningMethodResultCode(int code) {
        final String LOG_METHOD = "mapChallengeForSoftSigningMethodResultCode(code):MessageKey";
        String prefix = "MESSAGE_SEC14S_S_";
        int result = 0;

        switch (code) {

            case 1:
                result = 1;
                break;
            case 2:
                result = 2;
                break;
            case 3:
                result = 3;
                break;
            case 110:
                result = 110;
                break;
            case 120:
                result = 120;
                break;

            case 121:
                result = 121;
                break;
            case 125:
                result = 125;
                break;

            case 210:
                result = 210;
                break;
            case 211:
                result = 211;
                break;
            case 212:
                result = 212;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;
        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map challenge for signing method errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapChallengeForSigningMethodResultCode(int code) {
        final String LOG_METHOD = "mapChallengeForSigningMethodResultCode(code):MessageKey";
        String prefix = "MESSAGE_SEC14S_";
        int result = 0;

        switch (code) {

            case 1:
                result = 1;
                break;
            case 2:
                result = 2;
                break;
            case 3:
                result = 3;
                break;
            case 110:
                result = 110;
                break;
            case 120:
                result = 120;
                break;

            case 121:
                result = 121;
                break;
            case 125:
                result = 125;
                break;

            case 210:
                result = 210;
                break;
            case 211:
                result = 211;
                break;
            case 212:
                result = 212;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;
        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map verify response for signing errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapVerifyResponseForSigningResultCode(int code) {
        final String LOG_METHOD = "mapVerifyResponseForSigningResultCode(code):MessageKey";
        String prefix = "MESSAGE_SEC15S_";
        int result = 0;

        switch (code) {

            case 1:
                result = 1;
                break;

            case 56:
                result = 56;
                break;

            case 57:
                result = 57;
                break;

            case 110:
                result = 110;
                break;

            case 120:
                result = 120;
                break;

            case 121:
                result = 121;
                break;
            case 125:
                result = 125;
                break;

            case 220:
                result = 220;
                break;

            case 221:
                result = 221;
                break;

            case 222:
                result = 222;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;
        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map signing challenge response errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapSigningResponseResultCode(int code) {
        final String LOG_METHOD = "mapSigningResponseResultCode(code):MessageKey";
        String prefix = "MESSAGE_SEC11S_";
        int result = 0;

        // Renumbered: 110, 120, 121, 220 and 221 become 0010 to 0014.
        switch (code) {

            case 110:
                result = 10;
                break;
            // The default label may sit between cases, because Java selects the label by value,
            // not by position. The break after it is what stops an unknown code from falling into
            // case 120 and ending up as MESSAGE_SEC11S_0011 instead of MESSAGE_SEC11S_9999.
            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;
                break;

            case 120:
                result = 11;
                break;

            case 121:
                result = 12;
                break;

            case 220:
                result = 13;
                break;

            case 221:
                result = 14;
                break;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map verification challenge errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapVerificationChallengeResultCode(int code) {
        final String LOG_METHOD = "mapVerificationChallengeResultCode(code):MessageKey";
        String prefix = "MESSAGE_SEC08V_";
        int result = 0;

        // Renumbered in the same way as the signing challenge: 210 to 212 become 0010 to 0012, and
        // 110, 120 and 121 become 0013 to 0015.
        switch (code) {

            case 110:
                result = 13;
                break;

            case 120:
                result = 14;
                break;

            case 121:
                result = 15;
                break;

            case 210:
                result = 10;
                break;

            case 211:
                result = 11;
                break;

            case 212:
                result = 12;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;
        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Utility method to map verification response errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapVerificationResponseResultCode(int code) {
        final String LOG_METHOD = "mapVerificationChallengeResultCode(code):MessageKey";
        String prefix = "MESSAGE_SEC09V_";
        int result = 0;

        // Renumbered: 110, 120, 121, 220 and 221 become 0010 to 0014, in that order.
        switch (code) {

            case 110:
                result = 10;
                break;

            case 120:
                result = 11;
                break;

            case 121:
                result = 12;
                break;

            case 220:
                result = 13;
                break;

            case 221:
                result = 14;
                break;
            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;
        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    private static MessageKey mapResetSoftTokenPasswordResultCode(int code) {
        final String LOG_METHOD = "mapResetSoftTokenPasswordResultCode(code):MessageKey";
        String prefix = "MESSAGE_SEC21P_";
        int result = 0;

        switch (code) {
            case 20:
                result = 20;
                break;

            case 21:
                result = 21;
                break;

            case 25:
                result = 25;
                break;

            case 30:
                result = 30;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;
        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    private static MessageKey mapUpdateSoftTokenStatusResultCode(int code) {
        final String LOG_METHOD = "mapUpdateSoftTokenResultCode(code):MessageKey";
        String prefix = "MESSAGE_SEC22U_";
        int result = 0;

        switch (code) {
            case 20:
                result = 20;
                break;
            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;
        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Method for invoking Security generateSigningChallengeForiDeal method
     * 
     * @param securityInfo
     *            the session specification
     * @return ChallengeResponseDomainDTO : result object
     * @throws SecurityAgentException
     */
    public static ChallengeResponseDomainDTO generateChallengeForiDeal(SecurityInfoRequestDomainDTO securityInfo)
            throws SecurityAgentException {
        final String LOG_METHOD = "generateChallengeForiDeal(securityInfo):ChallengeResponseDomainDTO";

        LOG_HELPER.debugHardCodedMessage(LOG_METHOD, "generateChallenge:{0}", new Object[] { securityInfo });

        ChallengeResponseDomainDTO challengeResponse = new ChallengeResponseDomainDTO();

        try {
            String appName = securityInfo.getApplicationName();
            // Preconditions
            appName = determineApplicationName(appName);

            String toolId = securityInfo.getToolId();
            // Starts empty, so only connection mode 2 sends a signing text. For other modes the
            // hex of an empty string is also empty.
            String signingText = "";
            String message = securityInfo.getMessage();
            // The channel is fixed at 1 for this call, whatever channel the session uses.
            int channelId = 1;
            int connectionMode = securityInfo.getConnectionMode();
            int deviceType = securityInfo.getDeviceType();

            SecurityAgent securityAgent = SecurityAgentFactory.getSecurityAgent();

            // connection mode 2 is a connected reader
            if (2 == connectionMode) {
                signingText = securityInfo.getConnectedReaderMessage();
            }

            // generate challenge signing text
            try {
                // getConnectedReaderMessage may return null. In that case null is passed to MSEC
                // without encoding.
                if (signingText != null) {
                    // Hex-encodes the ISO-8859-1 bytes as two lowercase digits per byte, so "Ab"
                    // gives "4162". getBytes replaces characters outside ISO-8859-1 with '?',
                    // which becomes "3f".
                    byte[] bytes = signingText.getBytes("ISO-8859-1");
                    StringBuffer buffer = new StringBuffer();
                    for (int index = 0; index < bytes.length; index++) {
                        // Masking with 0xFF turns the signed byte into the range 0 to 255, so 0xE9
                        // gives "e9" rather than a negative value. Values below 16 need the
                        // leading zero to keep two digits: a newline gives "0a", not "a".
                        if ((bytes[index] & 0xFF) < 16) {
                            buffer.append("0");
                        }
                        buffer.append(Integer.toHexString(bytes[index] & 0xFF));
                    }
                    signingText = buffer.toString();
                }
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                // ISO-8859-1 is a charset every Java runtime must support, so this branch is not
                // expected to run.
                LOG_HELPER.error(LOG_METHOD, "LOG_SEC001_0004", unsupportedEncodingException);
                throw new SecurityAgentException();
            }

            ChallengeForSigningResult challengeResult = securityAgent.generateSigningChallengeForiDeal(appName,
                    toolId, connectionMode, deviceType, channelId, message, signingText);

            int resultCode = challengeResult.getResultCode();

            challengeResponse.setChallenge(challengeResult.getChallenge());
            challengeResponse.setChallengeHandle(challengeResult.getHandle());
            challengeResponse.setAttemptsLeftCounter(challengeResult.getAttemptsLeftCounter());
            challengeResponse.setChallengeType(challengeResult.getChallengeType());
            // The DTO carries the caller's message, not the hex signing text.
            challengeResponse.setMessage(message);
            LOG_HELPER.debugHardCodedMessage(LOG_METHOD, "Resultcode: " + resultCode);

            // Each listed positive code adds exactly one error message, and any other positive
            // code adds SYSTEM_ERROR. A code of 0 or below adds nothing.
            if (resultCode > 0) {

                switch (resultCode) {
                    case 1:
                        challengeResponse.getMessages().addMessage(MessageConstants.STATUS_METHOD_NOT_SUPPORTED,
                                MessageType.getError());
                        break;

                    case 2:
                        challengeResponse.getMessages().addMessage(MessageConstants.STATUS_TOOL_NOW_BLOCKED,
                                MessageType.getError());
                        break;

                    case 3:
                        challengeResponse.getMessages().addMessage(MessageConstants.STATUS_ERROR_USE_EHAVE,
                                MessageType.getError());
                        break;

                    case 110:
                        challengeResponse.getMessages().addMessage(MessageConstants.ACCESS_TOOL_NOT_FOUND,
                                MessageType.getError());
                        break;

                    case 120:
                        challengeResponse.getMessages().addMessage(MessageConstants.ACCESS_TOOL_INACTIVE,
                                MessageType.getError());
                        break;

                    case 121:
                        challengeResponse.getMessages()
                                .addMessage(MessageConstants.ACCESS_TOOL_FROZEN, MessageType.getError());
                        break;

                    case 125:
                        challengeResponse.getMessages().addMessage(MessageConstants.STATUS_TOOL_CHANNEL_BLOCKED,
                                MessageType.getError());
                        break;

                    case 210:
                        challengeResponse.getMessages().addMessage(MessageConstants.CARD_UNKNOWN, MessageType.getError());
                        break;

                    case 211:
                        challengeResponse.getMessages().addMessage(MessageConstants.CARD_EXPIRED, MessageType.getError());
                        break;

                    case 212:
                        challengeResponse.getMessages().addMessage(MessageConstants.CARD_BLOCKED, MessageType.getError());
                        break;

                    default:
                        challengeResponse.getMessages().addMessage(MessageConstants.SYSTEM_ERROR, MessageType.getError());
                        break;

                }

            }

            
        } catch (MSecException e) {
            // The MSecException is only logged. Callers receive a plain SecurityAgentException
            // that carries no MSEC error code.
            LOG_HELPER.error(LOG_METHOD, "LOG_SEC001_0003", e);
            throw new SecurityAgentException();

        }

        return challengeResponse;
    }

    /**
     * Invoke the MSEC SecurityAgent updateSoftTokenStatus-operation.
     * 
     * @param securityAgent
     *            MSEC SecurityAgent class
     * @param appName
     *            the application name
     * @param smSSS
     *            smSSS authentication token
     * @param softTokenType
     *            the type of the Soft token
     * @param softTokenId
     *            the Id of the Soft token
     * @param functionId
     *            the status function to apply to the soft token
     * @return result of operation from MSEC
     * @throws MSecException
     *             there was an exception that originates in MSEC
     */
    public static UpdateSoftTokenStatusResult updateSoftTokenStatus(SecurityAgent securityAgent, String appName,
            String smSSS, int softTokenType, String softTokenId, int functionId) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        // Use Security interface to change the Soft Token Status & return result
        UpdateSoftTokenStatusResult updateSoftTokenStatusResult = null;

        updateSoftTokenStatusResult = securityAgent.updateSoftTokenStatus(appName, smSSS, softTokenType, softTokenId,
                functionId);
        return updateSoftTokenStatusResult;
    }

    /**
     * Method for invoking Security verifySigningResponseForiDeal method
     * 
     * @param securityInfo
     *            the session specification
     * @param message
     *            message
     * @param challengeHandle
     *            challenge Handle
     * @param response
     *            response to the challenge
     * @return SigningResponseDomainDTO : result object
     * @throws SecurityAgentException
     *             there was an exception that originates in MSEC
     */
    public static SigningResponseDomainDTO verifyResponseForiDeal(SecurityInfoRequestDomainDTO securityInfo,
            String message, String challengeHandle, String response) throws SecurityAgentException {
        final String LOG_METHOD = "verifyResponse(securityInfo, message, challengeHandle, response):SigningResponseDomainDTO";

        LOG_HELPER.debugHardCodedMessage(LOG_METHOD, "verifyResponse:{0}, {1}, {2}, {3}", new Object[] {
                securityInfo, message, challengeHandle, maskSecret(response) });
        
        SigningResponseDomainDTO signingResponse = new SigningResponseDomainDTO();
        try {
            String appName = securityInfo.getApplicationName();
            // Preconditions
            appName = determineApplicationName(appName);
            String toolId = securityInfo.getToolId();

            int connectionMode = securityInfo.getConnectionMode();
            int deviceType = securityInfo.getDeviceType();

            // Perform actual operation on Security interface and return result
            SecurityAgent securityAgent = SecurityAgentFactory.getSecurityAgent();
            VerifyResponseForSigningResult responseResult = securityAgent.verifySigningResponseForiDeal(appName,
                    toolId, connectionMode, deviceType, challengeHandle, response);

            int resultCode = responseResult.getResultCode();

            // The signing result holds the converted domain code, not MSEC's own code; see
            // convert.
            signingResponse.setSigingResult(convert(resultCode));
            signingResponse.setNonce(responseResult.getNonce());
            signingResponse.setTimeStamp(responseResult.getTimeStamp());
            signingResponse.setCounter(responseResult.getCounter());
            signingResponse.setChipType(responseResult.getChipType());
            LOG_HELPER.debugHardCodedMessage(LOG_METHOD, "Resultcode: " + resultCode);

            // One error message is added per positive code, with SYSTEM_ERROR for unlisted ones. A
            // code of 0 or below adds nothing.
            if (resultCode > 0) {

                switch (resultCode) {

                    case 1:
                        signingResponse.getMessages().addMessage(MessageConstants.STATUS_METHOD_NOT_SUPPORTED,
                                MessageType.getError());
                        break;

                    case 110:
                        signingResponse.getMessages().addMessage(MessageConstants.ACCESS_TOOL_NOT_FOUND,
                                MessageType.getError());
                        break;

                    case 120:
                        signingResponse.getMessages().addMessage(MessageConstants.ACCESS_TOOL_INACTIVE,
                                MessageType.getError());
                        break;

                    case 121:
                        signingResponse.getMessages().addMessage(MessageConstants.ACCESS_TOOL_FROZEN,
                                MessageType.getError());
                        break;

                    case 125:
                        signingResponse.getMessages().addMessage(MessageConstants.STATUS_TOOL_CHANNEL_BLOCKED,
                                MessageType.getError());
                        break;

                    case 220:
                        signingResponse.getMessages().addMessage(MessageConstants.CHALLENGE_NOT_FOUND,
                                MessageType.getError());
                        break;

                    case 221:
                        // device type 1 is a connected handheld card reader
                        if (deviceType == 1) {
                            signingResponse.getMessages().addMessage(MessageConstants.RESPONSE_INCORRECT,
                                    MessageType.getError());
                        } else {
                            signingResponse.getMessages().addMessage(MessageConstants.RESPONSE_INCORRECT_UNCONNECTED,
                                    MessageType.getError());
                        }
                        break;

                    case 222:
                        signingResponse.getMessages().addMessage(MessageConstants.STATUS_COUNTER_INCORRECT,
                                MessageType.getError());
                        break;

                    default:
                        signingResponse.getMessages().addMessage(MessageConstants.SYSTEM_ERROR, MessageType.getError());
                        break;

                }

            }


        } catch (MSecException e) {
            // Only the log key is written, at warn level, without the exception. Callers receive a
            // SecurityAgentException with no MSEC code.
            LOG_HELPER.warn(LOG_METHOD, "LOG_SEC001_0003", new Object[] {});
            throw new SecurityAgentException();

        }
        return signingResponse;
    }

    /**
     * Method for invoking Security authoriseUserForTransaction1U method
     * 
     * @param securityInfo
     *            the session specification
     * @param channelID
     *            channel id
     * @param endfunction
     *            endfunction name
     * @param SubjectId
     *            subject Id
     * @param merchantAccountNumber
     *            merchant account number
     * @param amount
     *            amount
     * @return AuthorizationResultDTO : result object
     * @throws SecurityAgentException
     */
    public static AuthorizationResultDTO authorizeTransactionForIdentifiedUserForiDeal(
            SecurityInfoRequestDomainDTO securityInfo, int channelID, String endfunction, ReachSubject SubjectId,
            String merchantAccountNumber, long amount) throws SecurityAgentException {

        final String LOG_METHOD = "authoriseUserForTransaction(securityInfo,channelID,endfunction,SubjectId,merchantAccountNumber,amount):AuthorizationResultDTO";

        LOG_HELPER.debugHardCodedMessage(LOG_METHOD,
                "authoriseUserForTransaction:{0}, {1}, {2}, {3},{4}, {5}", new Object[] { securityInfo,
                        channelID, endfunction, SubjectId, merchantAccountNumber, amount });

        AuthorizationResultDTO authorizationResult = new AuthorizationResultDTO();
        try {
            String appName = securityInfo.getApplicationName();
            // Preconditions
            appName = determineApplicationName(appName);
            String toolId = securityInfo.getToolId();

            // Perform actual operation on Security interface and return result
            SecurityAgent securityAgent = SecurityAgentFactory.getSecurityAgent();
            // The amount is boxed for MSEC. Of the CosignersResult, only the result code is kept
            // in the DTO.
            CosignersResult authenticationResult = securityAgent.authoriseUserForTransaction1U(appName, toolId,
                    channelID, endfunction, SubjectId, merchantAccountNumber, new Long(amount));

            int resultCode = authenticationResult.getResultCode();
            authorizationResult.setResult(resultCode);

            LOG_HELPER.debugHardCodedMessage(LOG_METHOD, "Resultcode: " + resultCode);

        

        } catch (MSecException e) {
            // The MSEC error is replaced by a SecurityAgentException that carries no code.
            LOG_HELPER.warn(LOG_METHOD, "LOG_SEC001_0003", new Object[] {});
            throw new SecurityAgentException();

        }
        return authorizationResult;
    }

    /**
     * This is to map the Security error codes with Domain-DTO (application) errors
     * 
     * @param resultCode
     *            result code from Security
     * @return value to show on application related to the result code
     */
    private static int convert(int resultCode) {

        // This maps MSEC signing codes onto the numbering of the signing response DTO. The two
        // numberings are unrelated: for example, 221 becomes 41, 110 becomes 20 and 1 becomes 52.
        // 0 stays 0, and any unlisted code, including negative ones, becomes 99.
        switch (resultCode) {
            case 0:
                return 0;

            case 1:
                return 52;

            case 2:
                return 53;

            case 3:
                return 51;

            case 110:
                return 20;

            case 120:
                return 22;

            case 121:
                return 21;

            case 125:
                return 50;

            case 210:
                return 10;

            case 211:
                return 11;

            case 212:
                return 12;

            case 220:
                return 31;

            case 221:
                return 41;

            case 222:
                return 54;

            default:
                return 99;

        }

    }

    /**
     * Invoke the MSEC SecurityAgent getProductContractsForUserAndTask1U-operation for iDeal.
     * 
     * @param secAgent
     *            MSEC SecurityAgent class.
     * @param appName
     *            the application name
     * @param endFunctions
     *            EndFunction object containing lsecs & task for request.
     * @param toolId
     *            the tool id
     * @param channelId
     *            the channel id
     * @return The result of the secAgent.getProductContractsForUserAndTask1U(String).
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static ProdContracts1UResult getProductContractsForUserAndTaskForIdeal(SecurityAgent secAgent,
            String appName, String[] endFunctions, String toolId, int channelId) throws MSecException {

        final String LOG_METHOD = "getProductContractsForUserAndTaskForIdeal(secAgent, appName, endFunctions, toolId, channelId):ProdContracts1UResult";
        LOG_HELPER.debugHardCodedMessage(LOG_METHOD, "endFunctions Supplied :: " + Arrays.toString(endFunctions));
        ProdContracts1UResult prodContractsResult = new ProdContracts1UResult();
        // Preconditions
        appName = determineApplicationName(appName);
        // The first call always replaces this start value, since endFunctions[0] is non-null on
        // that path.
        int resultCode = 350;

        Set<ProdContract> productContractSet = new HashSet<ProdContract>();

        // Perform actual getProductContractsForUserAndTask1U operation on Security interface and return result
        if ((endFunctions == null) || (endFunctions.length == 0) || (endFunctions[0] == null)) {
            resultCode = 35;
        } else {
            // This works the same as getProductContractsForUserAndTask: a union over all
            // successful end functions. The code is 0 if any call succeeded, and otherwise it is
            // the last failure's code.
            for (int i = 0; i < endFunctions.length; i++) {
                if (endFunctions[i] != null) {
                    ProdContracts1UResult pcResult = secAgent.getProductContractsForUserAndTask1U(appName, toolId,
                            channelId, endFunctions[i]);

                    if (pcResult.getResultCode() == 0) {
                        addResultObjectsToSet(productContractSet, pcResult.getProdContracts(), EQUATOR_PRODCONTRACT);
                        resultCode = pcResult.getResultCode();

                    } else if (resultCode != 0) {

                        resultCode = pcResult.getResultCode();
                    }
                }
            }
        }
        // Assign resultCode determined above.
        prodContractsResult.setResultCode(resultCode);

        // The contracts are attached only when some end function succeeded.
        if (resultCode == 0) {
            ProdContract[] productContractArray = productContractSet.toArray(new ProdContract[productContractSet
                    .size()]);
            prodContractsResult.setProdContracts(productContractArray);
        }
        return prodContractsResult;
    }

    /**
     * The method derives soft token id from the accountNumber and cardNumber
     * 
     * @param accountNumber
     * @param cardNumber
     * @return the derived soft token id
     */
    public static String deriveSoftTokenId(long accountNumber, long cardNumber) {
        // First set the desired pattern for accountNumber and cardNumber

        String desiredAccountNumberPattern = "0000000000";
        // Left-pads the account number to 10 digits and the card number to 4, then joins the
        // account with the 2nd and 3rd digits of the card. For example, (12345, 1234) gives
        // "0000012345_23" and (12345, 7) gives "0000012345_00". The account must have at most 10
        // digits and the card at most 4. A longer value makes the substring start past the end of
        // the pattern and throws StringIndexOutOfBoundsException. A negative value keeps its minus
        // sign inside the padded text: -5 becomes "00000000-5".
        String desiredCardNumberPattern = "0000";
        // Now enforce the desired pattern on the input
        String formattedAccountNumber = desiredAccountNumberPattern.substring(
                String.valueOf(accountNumber).length(), desiredAccountNumberPattern.length())
                + accountNumber;
        String formattedCardNumber = desiredCardNumberPattern.substring(
                String.valueOf(cardNumber).length(), desiredCardNumberPattern.length())
                + cardNumber;
        // Now extract the 2nd and 3rd digit from the formattedCardNumber
        String cardHolderId = formattedCardNumber.substring(1, 3);

        // Now derive the soft token id
        String derivedSoftTokenId = formattedAccountNumber + "_" + cardHolderId;
        return derivedSoftTokenId;
    }

    /**
     * This method retrieves the required soft token profile deatils of the user , identified by the access tool(soft
     * token, in this case) id
     * 
     * @param securityAgent
     * @param smSSS
     * @param appName
     * @param tokenId
     * @return the soft token detail, or null when not found
     * @throws MSecException
     * @throws SecurityAgentException
     */
    public static SoftTokenDetail retrieveSoftTokenProfileDetails(SecurityAgent securityAgent, String smSSS,
            String appName, String tokenId) throws MSecException, SecurityAgentException {
        // Variables

        final String LOG_METHOD = "retrieveSoftTokenProfileDetails(AABContext,String,String):SoftTokenDetail";

        // Preconditions
        appName = determineApplicationName(appName);

        SoftTokenDetail softTokenDetail = null;
        SoftTokenDetailsResult softTokenDetailResult = null;

        // The result must be non-null, since its code and token array are both read.
        softTokenDetailResult = securityAgent.getSoftTokenDetails(appName, smSSS);

        // Find the soft token with the given id
        SoftTokenDetail[] softTokenDetailArray = softTokenDetailResult.getSoftTokens();
        // A non-zero code throws. A zero code with no matching token returns null, so callers have
        // to handle both outcomes.
        if (softTokenDetailResult.getResultCode() == 0) {

            for (int i = 0; (softTokenDetailArray != null) && (i < softTokenDetailArray.length); i++) {
                // Each listed token must have a non-null id. A null tokenId never matches, so the
                // method returns null.
                if (softTokenDetailArray[i].getSoftTokenId().equals(tokenId)) {
                    softTokenDetail = softTokenDetailArray[i];
                    break;
                }
            }
        } else {
            LOG_HELPER.error(LOG_METHOD, "LOG_SEC001_0007", tokenId, softTokenDetailResult.getResultCode());
            throw new SecurityAgentException();

        }
        return softTokenDetail;
    }

    /**
     * Utility method to map soft token enrol result code errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapSoftTokenEnrolResultCode(int code) {
        final String LOG_METHOD = "mapSoftTokenEnrolResultCode(int):MessageKey";
        String prefix = "MESSAGE_SEC19E_";
        int result = 0;

        switch (code) {

            case 26:
                result = 26;
                break;

            case 47:
                result = 47;
                break;

            case 71:
                result = 71;
                break;

            default:
                // Unlike the other mappers, unknown enrol codes are logged under LOG_SEC001_0006.
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC001_0006", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Check the amount against the configured day limit, updating the counter depending on update. For this, it invokes
     * the amountWithinDaylimit operation of the Security Agent.
     * 
     * @param appName
     * @param smSSS
     * @param amount
     * @param update
     * @param securityAgent
     * @return the result of the operation
     * @throws MSecException
     */
    public static AmountWithinDaylimitResult amountWithinDaylimit(String appName, String smSSS, int amount, int update,
            SecurityAgent securityAgent) throws MSecException {

        // Variables
        AmountWithinDaylimitResult amountWithinDaylimitResult = null;

        // The application name is passed to MSEC as given, because this method does not go through
        // determineApplicationName.
        amountWithinDaylimitResult = securityAgent.amountWithinDaylimit(appName, smSSS, amount, update);

        return amountWithinDaylimitResult;
    }

    /**
     * This method retrieves all soft token detail results of the user.
     * 
     * @param smSSS
     * @param appName
     * @param securityAgent
     * @return the soft token details result
     * @throws MSecException
     */
    public static SoftTokenDetailsResult retrieveAllSoftTokenProfileDetails(String smSSS, String appName,
            SecurityAgent securityAgent) throws MSecException {
        // Variables
        SoftTokenDetailsResult softTokenDetailResult = null;
        // Preconditions
        appName = determineApplicationName(appName);

        softTokenDetailResult = securityAgent.getSoftTokenDetails(appName, smSSS);

        return softTokenDetailResult;
    }

    private static MessageKey mapRetrieveLimitDetailsResultCode(int code) {
        final String LOG_METHOD = "mapRetrieveLimitDetailsResultCode(int):MessageKey";
        String prefix = "MESSAGE_SEC23L_";
        int result = 0;

        switch (code) {
            case 20:
                result = 20;
                break;

            case 21:
                result = 21;
                break;

            case 46:
                result = 46;
                break;

            case 47:
                result = 47;
                break;

            case 71:
                result = 71;
                break;

            case 90:
                result = 90;
                break;

            case 99:
                result = 99;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                // Unknown codes switch the prefix as well, giving MESSAGE_SEC20D_9999 rather than
                // MESSAGE_SEC23L_9999.
                prefix = "MESSAGE_SEC20D_";
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    private static MessageKey mapVerifySoftTokenPasswordResultCode(int code) {
        final String LOG_METHOD = "mapVerifySoftTokenPasswordResultCode(int):MessageKey";
        String prefix = "MESSAGE_SEC18V_";
        int result = 0;

        switch (code) {
            case 20:
                result = 20;
                break;

            case 21:
                result = 21;
                break;

            case 25:
                result = 25;
                break;

            case 30:
                result = 30;
                break;

            case 50:
                result = 50;
                break;

            case 90:
                result = 90;
                break;

            case 99:
                result = 99;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    private static MessageKey mapLogonUserBySoftTokenResultCode(int code) {
        final String LOG_METHOD = "mapLogonUserBySoftTokenResultCode(int):MessageKey";
        String prefix = "MESSAGE_SEC17S_";
        int result = 0;

        switch (code) {
            case 20:
                result = 20;
                break;

            case 21:
                result = 21;
                break;

            case 25:
                result = 25;
                break;

            case 30:
                result = 30;
                break;

            case 50:
                result = 50;
                break;

            case 90:
                result = 90;
                break;

            case 99:
                result = 99;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Determines whether a smSSS sessionSpecification is based on a SOFT access tool
     * 
     * @param appName
     *            the application name
     * @param smSSS
     *            the smssession specification
     * @return true for soft token else false
     * @throws SecurityAgentException
     */
    public static boolean isSoftTokenSession(String appName, String smSSS) throws MSecException, SecurityAgentException {

        // Determine the application
        appName = determineApplicationName(appName);

        boolean indicatorSoftTokenSession = false;

        // This overload gets its own agent from SecurityAgentFactory and makes a new
        // getSessionContext call each time.
        SecurityAgent securityAgent = SecurityAgentFactory.getSecurityAgent();

        SessionContextResult sessionContextResult = securityAgent.getSessionContext(appName, smSSS);

        indicatorSoftTokenSession = isSoftTokenSession(appName, sessionContextResult);
        return indicatorSoftTokenSession;

    }

    /**
     * Determines whether a session is based on a SOFT access tool given a SessionContextResult
     * 
     * @param appName
     *            the application name
     * @param sessionContextResult
     *            the session context result
     * @return true for soft token else false
     * @throws SecurityAgentException
     */
    public static boolean isSoftTokenSession(String appName, SessionContextResult sessionContextResult)
            throws SecurityAgentException {

        final String LOG_METHOD = "isSoftTokenSession(String,SessionContextResult):boolean";
        // Determine the application
        appName = determineApplicationName(appName);

        boolean indicatorSoftTokenSession = false;

        // A null context or any non-zero code throws rather than returning false, so false always
        // means a valid session whose tool is not a soft tool. getAccessTool must be non-null on
        // success.
        if ((sessionContextResult != null) && (sessionContextResult.getResultCode() == 0)) {
            // tool type 5 is a soft access tool
            if (sessionContextResult.getAccessTool().getToolType() == 5) {
                indicatorSoftTokenSession = true;
            }

        } else {
            LOG_HELPER.error(LOG_METHOD, "LOG_SEC001_0008");
            throw new SecurityAgentException();

        }
        return indicatorSoftTokenSession;
    }

    public static Messages createMessages(MSecException e, Object aCaller, Logger logger, String aMethod,
            String aVersion) {
        // The exception's error code is mapped through mapMSecExceptionCode: -1 gives
        // MESSAGE_SEC01E_0998, and an unlisted code gives MESSAGE_SEC01E_9999. aMethod is used as
        // the method name in the log.
        LOG_HELPER.error(aMethod, "LOG_SEC001_0009", e.getErrorCode());
        MessageKey key = SecurityAgentUtils.getMessageKey(MSecException.class, e.getErrorCode());
        Messages messages = new Messages();
        messages.addMessage(new Message(key), MessageType.getError());

        return messages;

    }

    /**
     * Verifies the soft token password and invokes the Security Agent.
     * 
     * @param appName
     *            Application name for issuing this operation.
     * @param smSSS
     *            session key
     * @param softTokenSecret
     *            softtokenpassword
     * @param channelId
     * @return Result of the operation
     * @throws MSecException
     *             There was an exception from the Security Agent
     */
    public static VerifySoftTokenPasswordResult verifySoftTokenPassword(String appName, String smSSS,
            String softTokenSecret, int channelId) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        VerifySoftTokenPasswordResult verifySoftTokenPasswordResult = null;

        SecurityAgent securityAgent = SecurityAgentFactory.getSecurityAgent();

        verifySoftTokenPasswordResult = securityAgent.verifySoftTokenPassword(appName, smSSS, softTokenSecret,
                channelId);

        return verifySoftTokenPasswordResult;
    }

    /**
     * invoke the MSEC SecurityAgent getSigningMethodForTransactionVerification -operation.
     * 
     * @param securityAgent
     *            MSEC SecurityAgent class.
     * @param applicationName
     *            Application name parameter for operation.
     * @param sessionSpecification
     *            smSSS authentication token.
     * @param endFunction
     *            parameter for getSigningMethodForTransactionVerification.
     * @param reachSubject
     *            parameter for getSigningMethodForTransactionVerification
     * @param amount
     *            parameter for getSigningMethodForTransactionVerification.
     * @param criticalFieldValue
     *            parameter for getSigningMethodForTransactionVerification
     * @return The result of the securityAgent.getSigningMethodForTransactionVerification (String) .
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static SigningMethodResult getSigningMethodForTransactionVerification(SecurityAgent securityAgent,
            String applicationName, String sessionSpecification, String endFunction, ReachSubject reachSubject,
            Long amount, String criticalFieldValue) throws MSecException {
        // Preconditions
        applicationName = determineApplicationName(applicationName);

        // Perform actual getSigningMethodForTransactionVerification operations on Security interface

        SigningMethodResult signingMethodResult = null;

        signingMethodResult = securityAgent.getSigningMethodForTransactionVerification(applicationName,
                sessionSpecification, endFunction, reachSubject, amount, criticalFieldValue);
        return signingMethodResult;
    }

    /**
     * This method tries to find the ProductContract for the given accountNumber
     * 
     * @param productContractsResult
     * @param accountNumber
     * @return the matching product contract, or null when not found
     */
    public static ProdContract findProductContractForAccount(ProdContractsResult productContractsResult,
            long accountNumber) {
        ProdContract result = null;

        // productContractsResult and its contract array must both be non-null.
        ProdContract[] productContracts = productContractsResult.getProdContracts();

        for (int i = 0; i < productContracts.length; i++) {
            // Each customer contact number is parsed as a long, so leading zeros do not matter:
            // "00123" matches 123. A non-numeric number throws NumberFormatException. The first
            // match wins.
            if (Long.parseLong(productContracts[i].getCustomerContactNumber()) == accountNumber) {
                result = productContracts[i];
                break;
            }
        }

        return result;
    }

    /**
     * Obtain the limit information for the user given task and subject.
     * 
     * @param appName
     *            Application name.
     * @param smSSS
     *            smSSS authentication token.
     * @param endFunction
     *            the end function
     * @param reachSubject
     *            the subject
     * @param destinationAccount
     *            the destination account
     * @return Result of the operation.
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static LimitsResult getLimitInformationForUserGivenTaskAndSubject(String appName, String smSSS,
            String endFunction, ReachSubject reachSubject, String destinationAccount) throws MSecException {
        final String LOG_METHOD = "getLimitInformationForUserGivenTaskAndSubject(String appName,String smSSS,String endFunction,ReachSubject,destinationAccount: VerifySoftTokenPasswordResult) : LimitsResult";
        // The session token is masked before logging, and the other parameters are logged as
        // given.
        final Object[] params = { appName, maskSecret(smSSS), endFunction, reachSubject, destinationAccount };
        LOG_HELPER.debugHardCodedMessage(LOG_METHOD, LOG_METHOD, params);
        LimitsResult limitsResult = null;
        // Preconditions
        appName = determineApplicationName(appName);

        SecurityAgent securityAgent = SecurityAgentFactory.getSecurityAgent();

        limitsResult = securityAgent.getLimitInformationForUserGivenTaskAndSubject(appName, smSSS, endFunction,
                reachSubject, destinationAccount);
        return limitsResult;
    }

    private static MessageKey mapChallengeForSoftTokenActionResultCode(int code) {
        final String LOG_METHOD = "mapChallengeForSoftTokenActionResult(code):MessageKey";
        String prefix = "MESSAGE_SEC24C_";
        int result = 0;

        switch (code) {
            case 20:
                result = 20;
                break;

            case 21:
                result = 21;
                break;

            case 30:
                result = 30;
                break;

            case 71:
                result = 71;
                break;

            case 90:
                result = 90;
                break;

            case 99:
                result = 99;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    private static MessageKey mapCreateSoftTokenForAuthenticatedUserResultCode(int code) {
        final String LOG_METHOD = "mapCreateSoftTokenForAuthenticatedUserResult(code):MessageKey";
        String prefix = "MESSAGE_SEC27S_";
        int result = 0;

        switch (code) {
            case 20:
                result = 20;
                break;

            case 21:
                result = 21;
                break;

            case 27:
                result = 27;
                break;

            case 30:
                result = 30;
                break;

            case 31:
                result = 31;
                break;

            case 34:
                result = 34;
                break;

            case 47:
                result = 47;
                break;

            case 60:
                result = 60;
                break;

            case 71:
                result = 71;
                break;

            case 90:
                result = 90;
                break;

            case 99:
                result = 99;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    private static MessageKey mapUsersAuthorisedForSubjectUsingChannelResultCode(int code) {
        final String LOG_METHOD = "mapUsersAuthorisedForSubjectUsingChannelResultCode(code):MessageKey";
        String prefix = "MESSAGE_SEC28S_";
        int result = 0;

        switch (code) {
            case 35:
                result = 35;
                break;

            case 90:
                result = 90;
                break;

            case 99:
                result = 99;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    private static MessageKey mapUsersForSubjectResultCode(int code) {
        final String LOG_METHOD = "mapUsersForSubjectResultCode(code):MessageKey";
        String prefix = "MESSAGE_SEC29S_";
        int result = 0;

        switch (code) {

            case 90:
                result = 90;
                break;

            case 99:
                result = 99;
                break;

            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    private static MessageKey mapCheckTransactionRestrictionsResultCode(int code) {
        final String LOG_METHOD = "mapUsersForSubjectResultCode(code):MessageKey";
        String prefix = "MESSAGE_SEC30S_";
        int result = 0;

        switch (code) {

            case 45:
                result = 45;
                break;

            case 55:
                result = 55;
                break;

            case 71:
                result = 71;
                break;

            case 73:
                result = 73;
                break;
            default:
                LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
                result = SecurityConstants.DEFAULT_MSEC_CODE;

        }

        return new MessageKey(prefix + new DecimalFormat("0000").format(result));
    }

    /**
     * Get signing method for tool
     * 
     * @param securityAgent
     *            reference to SecurityAgent
     * @param applicationName
     *            MSEC application name.
     * @param toolId
     *            Tool id of the signer.
     * @param channelId
     *            Channel ID of session calling this method.
     * @param connectionMode
     *            Connection mode.
     * @param deviceType
     *            Indication which card reader should be used
     * @param endFunction
     *            the end function
     */
    public static SigningMethodForToolResult getSigningMethodForTool(SecurityAgent securityAgent,
            String applicationName, String toolId, int channelId, int connectionMode, int deviceType,
            int endFunction) throws MSecException {
        SigningMethodForToolResult result = null;
        applicationName = determineApplicationName(applicationName);

        // call Security agent
        result = securityAgent.getSigningMethodForTool(applicationName, toolId, channelId, connectionMode, deviceType,
                endFunction);
        return result;
    }

    /**
     * Check transaction restrictions per Security agent
     * 
     * @param securityAgent
     *            - MSEC reference
     * @param applicationName
     *            - MSEC Application Name
     * @param sessionSpecification
     *            - MSEC Session specification
     * @param contractNumber
     *            - Contract Number
     * @param transactionList
     *            - list of transactions to check
     * @return the result of the operation
     */
    public static CheckTransactionRestrictionsResult checkTransactionRestrictions(SecurityAgent securityAgent,
            String applicationName, String sessionSpecification, String contractNumber, String transactionList)
            throws MSecException {
        final String LOG_METHOD = "checkTransactionRestrictions(SecurityAgent, String, String, String, String):CheckTransactionRestrictionsResult";

        // Preconditions
        CheckTransactionRestrictionsResult result = null;
        applicationName = determineApplicationName(applicationName);

        result = securityAgent.checkTransactionRestrictions(applicationName, sessionSpecification, contractNumber,
                transactionList);
        return result;
    }

    /**
     * Invoke the MSEC SecurityAgent getTasksForUserAndChannel -operation.
     * 
     * @param secAgent
     *            MSEC SecurityAgent class.
     * @param appName
     *            the Application Name
     * @param smSSS
     *            smSSS authentication token.
     * @return The result of the secAgent.getTasksForUserAndChannel (String).
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static TasksResult getTasksForUserAndChannel(SecurityAgent secAgent, String appName, String smSSS)
            throws MSecException {

        // Constants
        final String LOG_METHOD = "getTasksForUserAndChannel(SecurityAgent,String,String):TasksResult";
        // Preconditions
        LOG_HELPER.debugHardCodedMessage(LOG_METHOD, "smSession {0}", new Object[] { maskSecret(smSSS) });
        appName = determineApplicationName(appName);

        // Perform actual read operation on Security interface and return results
        TasksResult tasksResult = null;
        tasksResult = secAgent.getTasksForUserAndChannel(appName, smSSS);
        return tasksResult;
    }

    /**
     * Invoke the MSEC SecurityAgent getUsersAuthorisedForSubjectUsingChannel -operation.
     * 
     * @param secAgent
     *            MSEC SecurityAgent class.
     * @param appName
     *            the Application Name
     * @param smSSS
     *            smSSS authentication token.
     * @param endFunction
     *            the endfunction name
     * @param subjectId
     *            the subject Id
     * @param channelId
     *            the channel Id
     * @return a list of user identified by (lsecs), ordered by id, prepresented by the subject
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static UsersAuthorisedForSubjectUsingChannelResult getUsersAuthorisedForSubjectUsingChannel(
            SecurityAgent secAgent, String appName, String smSSS, String endFunction, ReachSubject subjectId,
            int channelId) throws MSecException {

        // Constants
        final String LOG_METHOD = "UsersAuthorisedForSubjectUsingChannelResult(SecurityAgent,String,String,String,ReachSubject, int):TasksResult";
        // Preconditions
        LOG_HELPER.debugHardCodedMessage(LOG_METHOD, "smSession {0}", new Object[] { maskSecret(smSSS) });
        appName = determineApplicationName(appName);

        // Perform actual read operation on Security interface and return results
        UsersAuthorisedForSubjectUsingChannelResult returnResult = null;
        int resultCode = SecurityConstants.DEFAULT_MSEC_CODE;
        // A null or blank end function is answered locally with code 35 and an otherwise empty
        // result, and MSEC is not called.
        if ((endFunction == null) || (endFunction.trim().length() == 0)) {

            returnResult = new UsersAuthorisedForSubjectUsingChannelResult();
            resultCode = 35;
            returnResult.setResultCode(resultCode);
        } else {
            returnResult = secAgent.getUsersAuthorisedForSubjectUsingChannel(appName, smSSS, endFunction, subjectId,
                    channelId);
        }

        return returnResult;
    }

    /**
     * Retrieves the list of user identified by (lsecs), ordered by id, prepresented by the subject
     * 
     * @param secAgent
     * @param appName
     * @param smSSS
     * @param subjectId
     * @param endFunction
     * @return a list of user identified by (lsecs), ordered by id, prepresented by the subject
     * @throws MSecException
     */
    public static UsersForSubjectResult getUsersForSubject(SecurityAgent secAgent, String appName, String smSSS,
            ReachSubject subjectId, String endFunction) throws MSecException {
        // Constants
        final String LOG_METHOD = "UsersAuthorisedForSubjectUsingChannelResult(SecurityAgent,String,String,String,ReachSubject, int):TasksResult";
        // Preconditions
        LOG_HELPER.debugHardCodedMessage(LOG_METHOD, "smSession {0}", new Object[] { maskSecret(smSSS) });
        appName = determineApplicationName(appName);

        // Perform actual read operation on Security interface and return results
        UsersForSubjectResult returnResult = null;
        int resultCode = SecurityConstants.DEFAULT_MSEC_CODE;
        // A null or blank end function gives code 35 without calling MSEC.
        if ((endFunction == null) || (endFunction.trim().length() == 0)) {

            returnResult = new UsersForSubjectResult();
            resultCode = 35;
            returnResult.setResultCode(resultCode);
        } else {
            returnResult = secAgent.getUsersForSubject(appName, smSSS, subjectId, endFunction);
        }
        return returnResult;
    }

    /**
     * Authenticate a user as who.
     * 
     * @param secAgent
     *            MSEC SecurityAgent class.
     * @param appName
     *            the MSEC application context
     * @param smSSS
     *            MSEC provided session
     * @param whoId
     *            the user id to log on as
     * @return operation result object, with a result set
     */
    public static LogonWhoResult logOnWho(SecurityAgent secAgent, String appName, String smSSS, UserId whoId)
            throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        LogonWhoResult logonWhoResult = null;

        logonWhoResult = secAgent.logOnWho(appName, smSSS, whoId);

        return logonWhoResult;
    }

    /**
     * Invokes generateChallengeForStepUpMethod of Security Agent
     * 
     * @param secAgent
     * @param appName
     * @param smSSS
     *            MSEC supplied smSession
     * @param toolId
     * @param channelId
     * @param connectionMode
     * @param deviceType
     * @param logonText
     * 
     * @return ChallengeForLogonMethodResult
     * @throws MSecException
     */
    public static ChallengeForLogonMethodResult generateChallengeForStepUpMethod(SecurityAgent secAgent,
            String appName, String smSSS, String toolId, int channelId, int connectionMode, int deviceType,
            String logonText) throws MSecException {

        // Preconditions
        appName = determineApplicationName(appName);

        // Perform actual generateChallengeForStepUpMethod operation on Security interface and return result

        ChallengeForLogonMethodResult challengeForLogonMethodResult = null;

        challengeForLogonMethodResult = secAgent.generateChallengeForStepUpMethod(appName, smSSS, toolId, channelId,
                connectionMode, deviceType, logonText);
        return challengeForLogonMethodResult;

    }

    /**
     * Verify the response for the challenge issued as per the requirement of stepUp.
     * 
     * @param secAgent
     *            MSEC SecurityAgent class.
     * @param appName
     *            Application Name.
     * @param smSSS
     *            MSEC supplied smSession
     * @param toolId
     * @param challengeHandle
     * @param response
     * @param logonPage
     * @return the result of the operation
     * @throws MSecException
     */
    public static VerifyResponseForLogonMethodResult verifyResponseForStepUpMethod(SecurityAgent secAgent,
            String appName, String smSSS, String toolId, String challengeHandle, String response, String logonPage)
            throws MSecException {

        // Preconditions
        appName = determineApplicationName(appName);

        VerifyResponseForLogonMethodResult verifyResponseForLogonMethodResult = null;

        verifyResponseForLogonMethodResult = secAgent.verifyResponseForStepUpMethod(appName, smSSS, toolId, challengeHandle,
                response, logonPage);
        return verifyResponseForLogonMethodResult;
    }

    /**
     * Utility method to log on users by soft token type, id and password
     * 
     * @param secAgent
     *            MSEC Security Agent.
     * @param appName
     *            Application Name.
     * @param softTokenType
     *            the soft token type
     * @param softTokenId
     *            soft token id
     * @param softTokenSecret
     *            soft token password
     * @param channelId
     *            the channel Id
     * 
     * @return Result of operation logonUserBySoftTokenResult
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static LogonUserBySoftTokenResult logOnUserBySoftToken(SecurityAgent secAgent, String appName,
            int softTokenType, String softTokenId, String softTokenSecret, int channelId) throws MSecException {

        // Preconditions
        appName = determineApplicationName(appName);

        LogonUserBySoftTokenResult logonUserBySoftTokenResult = null;

        logonUserBySoftTokenResult = secAgent.logOnUserBySoftToken(appName, softTokenType, softTokenId,
                softTokenSecret, channelId);
        return logonUserBySoftTokenResult;
    }

    /**
     * Find out who is authenticated per Security Agent.
     * 
     * @param secAgent
     *            SecurityAgent reference.
     * @param appName
     *            application.
     * @param smSSS
     *            MSEC supplied smSession
     * @return WhoResult object.
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static WhoResult getWho(SecurityAgent secAgent, String appName, String smSSS) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        WhoResult whoResult = null;

        whoResult = secAgent.getWho(appName, smSSS);
        return whoResult;
    }

    /**
     * Retrieve the foreign payments settings for the given account.
     * 
     * @param secAgent
     *            SecurityAgent reference.
     * @param appName
     *            application.
     * @param smSSS
     *            MSEC supplied smSession
     * @param account
     *            account
     * @return GetForeignPaymentsSettingsResult
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static GetForeignPaymentsSettingsResult getForeignPaymentsSettings(
            SecurityAgent secAgent, String appName, String smSSS, String account) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        GetForeignPaymentsSettingsResult getForeignPaymentsSettingsResult = null;

        getForeignPaymentsSettingsResult = secAgent.getForeignPaymentsSettings(appName, smSSS, account);
        return getForeignPaymentsSettingsResult;
    }

    /**
     * Get the cosigners for a transaction.
     * 
     * @param secAgent
     *            SecurityAgent reference.
     * @param appName
     *            application id.
     * @param userId
     *            UserId.
     * @param endFunction
     *            lsecs to check.
     * @param subjectId
     *            Subject.
     * @param amount
     *            amount to check for.
     * @param cosignatures
     *            array of potential cosigners.
     * @return the result of the operation.
     * @throws MSecException
     *             there was an exception that originates in MSEC
     */
    public static CosignerAuthorizationResult getCosignersForTransaction(SecurityAgent secAgent, String appName,
            UserId userId, String endFunction, ReachSubject subjectId, long amount, UserId[] cosignatures)
            throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        CosignerAuthorizationResult cosignerAuthorizationResult = null;

        cosignerAuthorizationResult = secAgent.getCosignersForTransaction(appName, userId, endFunction,
                subjectId, amount, cosignatures);
        return cosignerAuthorizationResult;
    }

    /**
     * Message method to reset the soft token password for the authenticate user
     * 
     * @param secAgent
     *            Security Agent
     * @param appName
     *            Application name
     * @param smSSS
     *            smSSS authentication token
     * @param oldSecret
     *            the old password
     * @param newSecret
     *            the new password
     * 
     * @return Returns the result of the operation
     * @throws MSecException
     *             Thrwoing MSEC exception.
     */
    public static ResetSoftTokenPasswordResult resetSoftTokenPassword(SecurityAgent secAgent, String appName,
            String smSSS, String oldSecret, String newSecret) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        ResetSoftTokenPasswordResult resetSoftTokenPasswordResult = null;

        resetSoftTokenPasswordResult = secAgent.resetSoftTokenPassword(appName, smSSS, oldSecret, newSecret);

        return resetSoftTokenPasswordResult;
    }

    /**
     * Message method to enrol soft token for the authenticate user
     * 
     * @param secAgent
     *            Security Agent
     * @param appName
     *            Application Name
     * @param smSSS
     *            smSSS authentication token
     * @param softTokenType
     *            soft token type
     * @param softTokenId
     *            soft token id
     * @param softTokenSecret
     *            soft token password
     * @param softTokenDesc
     *            soft token description
     * @param dayLimit
     *            day limit
     * 
     * @return Returns the result of the operation
     * @throws MSecException
     *             Thrwoing MSEC exception.
     */
    public static SoftTokenEnrolResult softTokenEnrol(SecurityAgent secAgent, String appName, String smSSS,
            int softTokenType, String softTokenId, String softTokenSecret, String softTokenDesc, int dayLimit)
            throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        SoftTokenEnrolResult softTokenEnrolResult = null;

        softTokenEnrolResult = secAgent.softTokenEnrol(appName, smSSS, softTokenType, softTokenId, softTokenSecret,
                softTokenDesc, dayLimit);

        return softTokenEnrolResult;
    }

    /**
     * Generate Challenge for soft tokens
     * 
     * @param secAgent
     *            the security agent
     * @param appName
     *            application name
     * @param smSSS
     *            the session
     * @param toolId
     *            the toolId
     * @param command
     *            the command
     * @param channelId
     *            the channel id
     * @return the challenge for actions
     * @throws MSecException
     *             the MSECException
     */
    public static ChallengeForSoftTokenActionResult generateChallengeForSoftTokenAction(SecurityAgent secAgent,
            String appName, String smSSS, String toolId, int command, int channelId) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        ChallengeForSoftTokenActionResult challengeForSoftTokenActionResult = null;

        challengeForSoftTokenActionResult = secAgent.generateChallengeForSoftTokenAction(appName, smSSS, toolId,
                command, channelId);

        return challengeForSoftTokenActionResult;
    }

    /**
     * Set Day Limit for Soft Token
     * 
     * @param secAgent
     *            Security Agent
     * @param appName
     *            App Name
     * @param smSSS
     *            SMSSS
     * @param toolId
     *            Tool ID
     * @param amount
     *            Amount specified
     * @return The Day Limit reply
     * @throws MSecException
     *             Thrown Exception
     */
    public static DayLimitResult setDayLimit(SecurityAgent secAgent, String appName, String smSSS, String toolId,
            int amount) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        DayLimitResult dayLimitResult = null;

        dayLimitResult = secAgent.setDayLimit(appName, smSSS, toolId, amount);

        return dayLimitResult;
    }

    /**
     * This method creates the softtoken for the authenticated user
     * 
     * @param secAgent
     *            Security Agent
     * @param appName
     *            application Name
     * @param smSSS
     *            smSSS authentication token
     * @param challengeHandle
     *            challenge handle
     * @param response
     *            response to the challenge
     * @param primaryToolId
     *            primary tool id
     * @param secondaryToolId
     *            secondary tool id
     * @param amount
     *            day limit amount
     * @param BCId
     *            not passed on to the Security Agent
     * @return the softtoken reply
     * @throws MSecException
     *             MSEC Exception.
     */
    public static CreateSoftTokenForAuthenticatedUserResult createSoftTokenForAuthenticatedUser(SecurityAgent secAgent,
            String appName, String smSSS, String challengeHandle, String response, String primaryToolId,
            String secondaryToolId, int amount, String BCId) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        CreateSoftTokenForAuthenticatedUserResult createSoftTokenForAuthenticatedUserResult = null;

        createSoftTokenForAuthenticatedUserResult = secAgent.createSoftTokenForAuthenticatedUser(appName, smSSS,
                challengeHandle, response, primaryToolId, secondaryToolId, amount, null);

        return createSoftTokenForAuthenticatedUserResult;
    }

    /**
     * This methods sets the soft token password for the authenticated user based on the challenge response
     * 
     * @param secAgent
     *            Security Agent
     * @param appName
     *            application name
     * @param smSSS
     *            smSSS authentication token
     * @param toolId
     *            tool id
     * @param challengeHandle
     *            challenge handle
     * @param response
     *            response to the challenge
     * @return returns SoftTokenPasswordResponseResult
     * @throws MSecException
     *             Thrwoing MSEC exception
     */
    public static SoftTokenPasswordResponseResult setSoftTokenPassword(SecurityAgent secAgent, String appName,
            String smSSS, String toolId, String challengeHandle, String response) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        SoftTokenPasswordResponseResult softTokenPasswordResponseResult = null;

        softTokenPasswordResponseResult = secAgent.setSoftTokenPassword(appName, smSSS, toolId, challengeHandle,
                response);
        return softTokenPasswordResponseResult;

    }

    /**
     * Verifies the soft token password based on the challenge response
     * 
     * @param secAgent
     *            Security Agent
     * @param appName
     *            application Name
     * @param smSSS
     *            smSSS authentication token
     * @param challengeHandle
     *            challenge handle
     * @param response
     *            response to the challenge
     * @return Result of the operation
     * @throws MSecException
     *             There was an exception from the Security Agent
     */
    public static SoftTokenPasswordVerificationResponseResult verifySoftTokenPassword2(SecurityAgent secAgent,
            String appName, String smSSS, String challengeHandle, String response) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        SoftTokenPasswordVerificationResponseResult softTokenPasswordVerificationResponseResult = null;

        softTokenPasswordVerificationResponseResult = secAgent.verifySoftTokenPassword2(appName, smSSS,
                challengeHandle, response);
        return softTokenPasswordVerificationResponseResult;
    }

    /**
     * Set the foreign payments settings for the given account.
     * 
     * @param secAgent
     *            SecurityAgent reference.
     * @param appName
     *            application.
     * @param smSSS
     *            MSEC supplied smSession
     * @param account
     *            account
     * @param enabled
     *            enable indicator
     * @param countryList
     *            list of countries
     * @param startTime
     *            start time
     * @param endTime
     *            end time
     * @return SetForeignPaymentsSettingsResult
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static SetForeignPaymentsSettingsResult setForeignPaymentsSettings(
            SecurityAgent secAgent, String appName, String smSSS, String account,
            boolean enabled, CountryList countryList, Date startTime, Date endTime) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        SetForeignPaymentsSettingsResult setForeignPaymentsSettingsResult = null;

        setForeignPaymentsSettingsResult = secAgent.setForeignPaymentsSettings(appName, smSSS,
                account, enabled, countryList, startTime, endTime);

        return setForeignPaymentsSettingsResult;
    }

    /**
     * getToolUser.
     * 
     * @param secAgent
     *            Security Agent
     * @param appName
     *            application
     * @param toolId
     *            the tool id
     * @param toolType
     *            the access tool type
     * 
     * @return ToolUserResult the user associated with the tool
     * @throws MSecException
     *             There was a problem executing this operation.
     */
    public static ToolUserResult getToolUser(SecurityAgent secAgent, String appName, String toolId, int toolType)
            throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        ToolUserResult toolUserResult = null;

        toolUserResult = secAgent.getToolUser(appName, toolId, toolType);

        return toolUserResult;
    }

    /**
     * Get the signing methods supported for the given user and transaction.
     * 
     * @param secAgent
     *            SecurityAgent reference.
     * @param appName
     *            MSEC application Name.
     * @param userId
     *            Creator
     * @param endFunction
     *            LSECS under which this operation is performed
     * @param reachSubject
     *            The subject (primary account) under which this operation is performed
     * @param account
     *            the account.
     * @param amount
     *            Amount of transaction.
     * @return SigningMethodsForUserAndTransactionResult
     * @throws MSecException
     *             There was a problem executing this operation.
     */
    public static SigningMethodsForUserAndTransactionResult getSigningMethodsForUserAndTransaction(
            SecurityAgent secAgent, String appName, UserId userId, String endFunction,
            ReachSubject reachSubject, String account, long amount) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        SigningMethodsForUserAndTransactionResult signingMethodsForUserAndTransactionResult = null;

        signingMethodsForUserAndTransactionResult = secAgent.getSigningMethodsForUserAndTransaction(appName,
                userId, endFunction, reachSubject, account, amount);

        return signingMethodsForUserAndTransactionResult;
    }

    /**
     * Retrieves the access tools of the user from MSEC. Invoke the MSEC SecurityAgent
     * getAccessToolsForUser-operation.
     * 
     * @param secAgent
     *            MSEC SecurityAgent class.
     * @param appName
     *            the Application Name
     * @param smSSS
     *            smSSS authentication token
     * @return The result of the secAgent.getAccessToolsForUser (String).
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     */
    public static AccessToolsForUserResult getAccessToolsForUser(SecurityAgent secAgent, String appName, String smSSS)
            throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        // Perform actual read operation on Security interface and return results
        AccessToolsForUserResult accessToolsForUserResult = null;

        accessToolsForUserResult = secAgent.getAccessToolsForUser(appName, smSSS);

        return accessToolsForUserResult;
    }

    /**
     * Get the verification methods supported for the given transaction using the smSSS supplied.
     * 
     * @param secAgent
     *            SecurityAgent reference.
     * @param appName
     *            MSEC application Name.
     * @param smSSS
     *            MSEC authenticated session.
     * @param endFunction
     *            LSECS under which this operation is performed
     * @param reachSubject
     *            The subject (primary account) under which this operation is performed
     * @param account
     *            the account.
     * @param amount
     *            Amount of transaction (necessary for transaction verification).
     * @return VerificationMethodsForTransactionResult
     * @throws MSecException
     *             There was a problem executing this operation.
     */
    public static VerificationMethodsForTransactionResult getVerificationMethodsForTransaction(SecurityAgent secAgent,
            String appName, String smSSS, String endFunction, ReachSubject reachSubject, String account,
            long amount) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        VerificationMethodsForTransactionResult verificationMethodsForTransactionResult = null;

        verificationMethodsForTransactionResult = secAgent.getVerificationMethodsForTransaction(appName,
                smSSS, endFunction, reachSubject, account, amount);

        return verificationMethodsForTransactionResult;
    }

    /**
     * Verifies response for Soft signing and invokes the call for set signed daylimit
     * 
     * @param secAgent
     *            Security Agent
     * @param appName
     *            Calling Application name
     * @param toolId
     *            the tool id
     * @param signingMethod
     *            the signing method
     * @param challengeHandle
     *            the challengeHandle to append to request
     * @param response
     *            the response of the challenge
     * @param softTokenToolId
     *            the soft token tool id
     * @param amount
     *            the day limit amount
     * @throws MSecException
     *             there was an exception from the Security Agent
     */
    public static VerifyResponseForSigningResult setSignedDayLimit(SecurityAgent secAgent, String appName,
            String toolId, AccessTool signingMethod, String challengeHandle, String response, String softTokenToolId,
            int amount) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        VerifyResponseForSigningResult verifyResponseForSigningResult = null;

        verifyResponseForSigningResult = secAgent.setSignedDayLimit(appName, toolId, signingMethod, challengeHandle,
                response, softTokenToolId, amount);

        return verifyResponseForSigningResult;
    }

    /**
     * Generate signing challenge for given signing method
     * 
     * @param secAgent
     *            MSEC security agent.
     * @param appName
     *            Application Name.
     * @param toolId
     *            the tool id of the signer
     * @param signingMethod
     *            the signing method that has been authenticated to
     * @param channelId
     *            the channel id
     * @param digest
     *            the digest to incorporate
     * @param signingText
     *            the signing text to incorporate in the challenge
     * @param detail
     *            the message to sign
     * @param updatedMethod
     *            not used
     * @return Challenge for Signing Method
     * @throws MSecException
     *             There was a problem executing this operation.
     */
    public static ChallengeForSigningMethodResult generateChallengeForSigningMethod(SecurityAgent secAgent,
            String appName, String toolId, AccessTool signingMethod, Integer channelId, String digest,
            String signingText, String detail, boolean updatedMethod) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        ChallengeForSigningMethodResult challengeForSigningMethodResult = null;

        // Unlike the overload without updatedMethod, this returns MSEC's raw result. It adds no
        // messages and no last-attempt flag.
        challengeForSigningMethodResult = secAgent.generateChallengeForSigningMethod(appName, toolId, signingMethod,
                channelId, digest, signingText, detail);

        return challengeForSigningMethodResult;
    }

    /**
     * Get the challenge for Logon and Signing
     * 
     * @param securityAgent
     *            security agent
     * @param appName
     *            product Application ID
     * @param toolId
     *            Access tool identifier
     * @param connectionMode
     *            connection Mode
     * @param deviceTypeInt
     *            Card User Interface
     * @param channelId
     *            channel ID
     * @param digest
     *            digest
     * @param logonText
     *            logon Text
     * @return Challenge for Logon and Signing
     * @throws MSecException
     *             MSEC Exception
     */
    public static ChallengeForLogonAndSigningResult getChallengeForLogonAndSigning(SecurityAgent securityAgent,
            String appName, String toolId, int connectionMode, int deviceTypeInt, int channelId, String digest,
            String logonText) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        ChallengeForLogonAndSigningResult challengeForLogonAndSigningResult = null;

        challengeForLogonAndSigningResult = securityAgent.getChallengeForLogonAndSigning(appName, toolId,
                connectionMode, deviceTypeInt, channelId, digest, logonText);

        return challengeForLogonAndSigningResult;

    }

    /**
     * Utility method to map challenge for logon and signing errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapChallengeForLogonAndSigningResult(int code) {
        final String LOG_METHOD = "mapChallengeForLogonAndSigningResult(int):MessageKey";
        int result = 0;

        // The int is boxed to Integer for contains, so the set must hold Integer elements. A code
        // found in the set keeps its own number in the key. Any other code becomes
        // MESSAGE_SEC29A_9999 and is logged.
        if (SecurityConstants.CHALLENGE_FOR_LOGON_AND_SIGNING_RESULT_SET.contains(code)) {
            result = code;
        } else {
            result = SecurityConstants.DEFAULT_MSEC_CODE;
            LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
        }

        return new MessageKey("MESSAGE_SEC29A_" + new DecimalFormat("0000").format(result));
    }

    /**
     * Verify Response for Logon and signing method
     * 
     * @param securityAgent
     *            security agent
     * @param appName
     *            product Application ID
     * @param toolId
     *            Access tool identifier
     * @param challengeHandle
     *            challenge handle
     * @param response
     *            response to the challenge
     * @param logonPage
     *            logon page
     * @return Verify Response for Logon and Signing
     * @throws MSecException
     *             MSEC Exception
     */
    public static VerifyResponseForLogonAndSigningResult verifyResponseForLogonAndSigning(SecurityAgent securityAgent,
            String appName, String toolId, String challengeHandle, String response, String logonPage)
            throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        VerifyResponseForLogonAndSigningResult verifyResponseForLogonAndSigningResult = null;

        verifyResponseForLogonAndSigningResult = securityAgent.verifyResponseForLogonAndSigning(appName, toolId,
                challengeHandle, response, logonPage);

        return verifyResponseForLogonAndSigningResult;

    }

    /**
     * Utility method to map verify response for logon and signing errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapVerifyResponseForLogonAndSigningResult(int code) {
        final String LOG_METHOD = "mapVerifyResponseForLogonAndSigningResult(int):MessageKey";
        int result = 0;

        // This is the same rule as the logon-and-signing challenge mapper. Known codes keep their
        // number under MESSAGE_SEC29B_, and everything else becomes 9999.
        if (SecurityConstants.VERIFY_RESPONSE_FOR_LOGON_AND_SIGNING_RESULT_SET.contains(code)) {
            result = code;
        } else {
            result = SecurityConstants.DEFAULT_MSEC_CODE;
            LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
        }

        return new MessageKey("MESSAGE_SEC29B_" + new DecimalFormat("0000").format(result));
    }

    /**
     * Set the beneficiary whitelist of the user for the given contract.
     * 
     * @param securityAgent
     *            The securityAgent.
     * @param appName
     *            Application name.
     * @param smSessionSpecification
     *            the session specification.
     * @param contractNumber
     *            the contractnumber
     * @param merchantId
     *            Merchant ID.
     * @param merchantSubId
     *            Merchant sub ID.
     * @param merchantTradeName
     *            Merchant trade name.
     * @param merchantIBAN
     *            Merchant IBAN.
     * @param beneficiaryType
     *            the beneficiary type.
     * @param beneficiaryIban
     *            the beneficiary IBAN.
     * @return the setBeneficiaryWhitelistResult.
     * @throws MSecException
     *             when a MSEC Exception occurs.
     */
    public static SetBeneficiaryWhitelistResult setBeneficiaryWhitelist(SecurityAgent securityAgent,
            String appName, String smSessionSpecification, String contractNumber, int merchantId, int merchantSubId,
            String merchantTradeName, String merchantIBAN, int beneficiaryType, String beneficiaryIban)
            throws MSecException {
        appName = determineApplicationName(appName);
        SetBeneficiaryWhitelistResult setBeneficiaryWhitelistResult = null;
        setBeneficiaryWhitelistResult = securityAgent.setBeneficiaryWhitelist(appName, smSessionSpecification,
                contractNumber, merchantId, merchantSubId, merchantTradeName, merchantIBAN, beneficiaryType,
                beneficiaryIban);

        return setBeneficiaryWhitelistResult;
    }

    /**
     * Utility method to map set beneficiary whitelist errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapSetBeneficiaryWhitelistResult(int code) {
        final String LOG_METHOD = "mapSetBeneficiaryWhitelistResult(int):MessageKey";
        int result = 0;

        // Known codes keep their number under MESSAGE_SEC30A_, and everything else becomes 9999.
        if (SecurityConstants.SET_BENEFICIARY_WHITE_LIST_RESULT_SET.contains(code)) {
            result = code;
        } else {
            result = SecurityConstants.DEFAULT_MSEC_CODE;
            LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
        }

        return new MessageKey("MESSAGE_SEC30A_" + new DecimalFormat("0000").format(result));
    }
    
    
    public static CheckBeneficiaryWhitelistResult checkBeneficiaryWhitelist(SecurityAgent securityAgent,
            String appName, String smSessionSpecification, String contractNumber, int merchantId, int merchantSubId,
            String merchantTradeName, String merchantIBAN, int beneficiaryType, String beneficiaryIban)
            throws MSecException {
        appName = determineApplicationName(appName);
        CheckBeneficiaryWhitelistResult checkBeneficiaryWhitelistResult = null;
        checkBeneficiaryWhitelistResult = securityAgent.checkBeneficiaryWhitelist(appName, smSessionSpecification,
                contractNumber, merchantId, merchantSubId, merchantTradeName, merchantIBAN, beneficiaryType,
                beneficiaryIban);

        return checkBeneficiaryWhitelistResult;
    }
    
    public static ChallengeForLogonAndSigningStepUpResult getChallengeForLogonAndSigningStepUp(SecurityAgent securityAgent,
            String appName, String smSessionSpecification, String toolId, int connectionMode, int deviceTypeInt, int channelId,
            String digest, String logonText) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        ChallengeForLogonAndSigningStepUpResult challengeForLogonAndSigningStepUpResult = null;

        challengeForLogonAndSigningStepUpResult = securityAgent.getChallengeForLogonAndSigningStepUp(appName,
                smSessionSpecification, toolId, connectionMode, deviceTypeInt, channelId, digest, logonText);

        return challengeForLogonAndSigningStepUpResult;

    }
    
    /**
     * Utility method to map challenge for logon and signing stepup errors to a message key
     * 
     * @param code
     *            the error code to map
     * @return the message key
     */
    private static MessageKey mapChallengeForLogonAndSigningStepUpResult(int code) {
        final String LOG_METHOD = "mapChallengeForLogonAndSigningStepUpResult(int):MessageKey";
        int result = 0;

        // Known codes keep their number under MESSAGE_SEC29C_, and everything else becomes 9999.
        if (SecurityConstants.CHALLENGE_FOR_LOGON_AND_SIGNING_STEPUP_RESULT_SET.contains(code)) {
            result = code;
        } else {
            result = SecurityConstants.DEFAULT_MSEC_CODE;
            LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
        }

        return new MessageKey("MESSAGE_SEC29C_" + new DecimalFormat("0000").format(result));
    }
    
    /**
     * Verify the response for logon and signing with step up.
     * 
     * @param securityAgent
     *            the security agent
     * @param appName
     *            the application name
     * @param smSessionSpecification
     *            the session specification
     * @param toolId
     *            the tool id
     * @param challengeHandle
     *            the challenge handle
     * @param response
     *            the response to the challenge
     * @param logonPage
     *            the logon page
     * @throws MSecException
     *             There was an exception that originates in MSEC.
     * @return the result of the operation
     */
    public static VerifyResponseForLogonAndSigningStepUpResult  verifyResponseForLogonAndSigningStepUp (SecurityAgent securityAgent,
            String appName, String smSessionSpecification, String toolId, String challengeHandle,
            String response, String logonPage) throws MSecException {
        // Preconditions
        appName = determineApplicationName(appName);

        VerifyResponseForLogonAndSigningStepUpResult verifyResponseForLogonAndSigningStepUpResult = null;

        verifyResponseForLogonAndSigningStepUpResult = securityAgent.verifyResponseForLogonAndSigningStepUp(appName,
                smSessionSpecification, toolId, challengeHandle, response, logonPage);
        return verifyResponseForLogonAndSigningStepUpResult;

    }
    
    private static MessageKey mapVerifyResponseForLogonAndSigningStepUpResult(int code) {
        final String LOG_METHOD = "mapVerifyResponseForLogonAndSigningStepUpResult(int):MessageKey";
        int result = 0;

        // Known codes keep their number under MESSAGE_SEC29D_, and everything else becomes 9999.
        if (SecurityConstants.VERIFY_RESPONSE_FOR_LOGON_AND_SIGNING_STEPUP_RESULT_SET.contains(code)) {
            result = code;
        } else {
            result = SecurityConstants.DEFAULT_MSEC_CODE;
            LOG_HELPER.warn(LOG_METHOD, "LOG_SEC000_0404", Integer.toString(code));
        }

        return new MessageKey("MESSAGE_SEC29D_" + new DecimalFormat("0000").format(result));
    }
}
