// Stand-in for the security agent client (a sign-in service not available here).
package com.calrinor.msec.integrationservices;

/** The calls of the security agent (the first argument is always the application name). */
public interface SecurityAgent {
    SessionContextResult getSessionContext(String appName, String smSSS) throws MSecException;

    UserAuthReachResult authoriseUserReach(String appName, String smSSS, String endFunction,
            ReachSubject reachSubject) throws MSecException;

    CosignerAuthorizationResult authoriseCosignerForTransaction(String appName, String smSSS, UserId userId,
            String endFunction, ReachSubject reachSubject, Long amount, UserId[] cosignatures) throws MSecException;

    UserAuthResult authoriseUserForTask(String appName, String smSSS, String endFunction) throws MSecException;

    CosignersResult authoriseUserForTransaction(String appName, String smSSS, String endFunction,
            ReachSubject reachSubject, String accountNumber, Long amountInCents) throws MSecException;

    ContUsershipsResult getContUsershipsForUser(String appName, String smSSS) throws MSecException;

    ContUsershipsResult getContUsershipsForUserAndTask(String appName, String smSSS,
            String endFunction) throws MSecException;

    ProdContractsResult getProductContractsForUser(String appName, String smSSS) throws MSecException;

    ProdContractsResult getProductContractsForUserAndTask(String appName, String smSSS,
            String endFunction) throws MSecException;

    CheckCosignersCanSignResult checkCosignersCanSign(String appName,
            CosignReq[] cosignRequirements) throws MSecException;

    CheckVerificationLimitResult checkVerificationLimit(String appName, Long amount, int channel, int toolType,
            int toolUsage) throws MSecException;

    SigningChallengeResult generateSigningChallenge(String appName, String smSSS, String message,
            boolean validateCard) throws MSecException;

    SigningResponseResult verifySigningResponse(String appName, String smSSS, String message, String challengeHandle,
            String response) throws MSecException;

    VerificationChallengeResult generateVerificationChallenge(String appName, String smSSS, String creditaccountNumber,
            String creditaccountType, boolean validateCard) throws MSecException;

    VerificationResponseResult verifyVerificationResponse(String appName, String smSSS, String challengeHandle,
            String numResponses, String response1, String response2) throws MSecException;

    LogonChallengeResult generateLogonChallenge(String appName, String accountNumber, String cardNumber, int toolUsage,
            int channel) throws MSecException;

    ChallengeForLogonMethodResult generateChallengeForLogonMethod(String appName, String toolId, int channelId,
            int connectionMode, int deviceType, String logonText) throws MSecException;

    ChallengeForSigningMethodResult generateChallengeForSigningMethod(String appName, String toolId,
            AccessTool signingMethod, Integer channelId, String digest, String signingText,
            String detail) throws MSecException;

    SigningMethodResult getSigningMethodForSigning(String appName, String smSSS) throws MSecException;

    VerifyResponseForLogonMethodResult verifyResponseForLogonMethod(String appName, String toolId,
            String challengeHandle, String response, String logonPage) throws MSecException;

    VerifyResponseForSigningResult verifyResponseForSigningMethod(String appName, String toolId,
            AccessTool signingMethod, String challengeHandle, String response) throws MSecException;

    LogonUserByEdentifierResult logOnUserByEdentifier(String appName, String toolId, int toolType, int toolUsage,
            int channel, String challengeHandle, String response) throws MSecException;

    LogoffEdentifierUserResult logoffEdentifierUser(String appName, String smSSS) throws MSecException;

    ChallengeForSigningResult generateSigningChallengeForiDeal(String appName, String toolId, int connectionMode,
            int deviceType, int channelId, String message, String signingText) throws MSecException;

    UpdateSoftTokenStatusResult updateSoftTokenStatus(String appName, String smSSS, int softTokenType,
            String softTokenId, int functionId) throws MSecException;

    VerifyResponseForSigningResult verifySigningResponseForiDeal(String appName, String toolId, int connectionMode,
            int deviceType, String challengeHandle, String response) throws MSecException;

    CosignersResult authoriseUserForTransaction1U(String appName, String toolId, int channelId, String endFunction,
            ReachSubject subjectId, String merchantAccountNumber, Long amount) throws MSecException;

    ProdContracts1UResult getProductContractsForUserAndTask1U(String appName, String toolId, int channelId,
            String endFunction) throws MSecException;

    SoftTokenDetailsResult getSoftTokenDetails(String appName, String smSSS) throws MSecException;

    AmountWithinDaylimitResult amountWithinDaylimit(String appName, String smSSS, int amount,
            int update) throws MSecException;

    VerifySoftTokenPasswordResult verifySoftTokenPassword(String appName, String smSSS, String softTokenSecret,
            int channelId) throws MSecException;

    SigningMethodResult getSigningMethodForTransactionVerification(String appName, String smSSS, String endFunction,
            ReachSubject reachSubject, Long amount, String criticalFieldValue) throws MSecException;

    LimitsResult getLimitInformationForUserGivenTaskAndSubject(String appName, String smSSS, String endFunction,
            ReachSubject reachSubject, String destinationAccount) throws MSecException;

    SigningMethodForToolResult getSigningMethodForTool(String appName, String toolId, int channelId,
            int connectionMode, int deviceType, int endFunction) throws MSecException;

    CheckTransactionRestrictionsResult checkTransactionRestrictions(String appName, String smSSS,
            String contractNumber, String transactionList) throws MSecException;

    TasksResult getTasksForUserAndChannel(String appName, String smSSS) throws MSecException;

    UsersAuthorisedForSubjectUsingChannelResult getUsersAuthorisedForSubjectUsingChannel(String appName, String smSSS,
            String endFunction, ReachSubject subjectId, int channelId) throws MSecException;

    UsersForSubjectResult getUsersForSubject(String appName, String smSSS, ReachSubject subjectId,
            String endFunction) throws MSecException;

    LogonWhoResult logOnWho(String appName, String smSSS, UserId whoId) throws MSecException;

    ChallengeForLogonMethodResult generateChallengeForStepUpMethod(String appName, String smSSS, String toolId,
            int channelId, int connectionMode, int deviceType, String logonText) throws MSecException;

    VerifyResponseForLogonMethodResult verifyResponseForStepUpMethod(String appName, String smSSS, String toolId,
            String challengeHandle, String response, String logonPage) throws MSecException;

    LogonUserBySoftTokenResult logOnUserBySoftToken(String appName, int softTokenType, String softTokenId,
            String softTokenSecret, int channelId) throws MSecException;

    WhoResult getWho(String appName, String smSSS) throws MSecException;

    GetForeignPaymentsSettingsResult getForeignPaymentsSettings(String appName, String smSSS,
            String account) throws MSecException;

    CosignerAuthorizationResult getCosignersForTransaction(String appName, UserId userId, String endFunction,
            ReachSubject subjectId, long amount, UserId[] cosignatures) throws MSecException;

    ResetSoftTokenPasswordResult resetSoftTokenPassword(String appName, String smSSS, String oldSecret,
            String newSecret) throws MSecException;

    SoftTokenEnrolResult softTokenEnrol(String appName, String smSSS, int softTokenType, String softTokenId,
            String softTokenSecret, String softTokenDesc, int dayLimit) throws MSecException;

    ChallengeForSoftTokenActionResult generateChallengeForSoftTokenAction(String appName, String smSSS, String toolId,
            int command, int channelId) throws MSecException;

    DayLimitResult setDayLimit(String appName, String smSSS, String toolId, int amount) throws MSecException;

    CreateSoftTokenForAuthenticatedUserResult createSoftTokenForAuthenticatedUser(String appName, String smSSS,
            String challengeHandle, String response, String primaryToolId, String secondaryToolId, int amount,
            String bcId) throws MSecException;

    SoftTokenPasswordResponseResult setSoftTokenPassword(String appName, String smSSS, String toolId,
            String challengeHandle, String response) throws MSecException;

    SoftTokenPasswordVerificationResponseResult verifySoftTokenPassword2(String appName, String smSSS,
            String challengeHandle, String response) throws MSecException;

    SetForeignPaymentsSettingsResult setForeignPaymentsSettings(String appName, String smSSS, String account,
            boolean enabled, CountryList countryList, java.util.Date startTime,
            java.util.Date endTime) throws MSecException;

    ToolUserResult getToolUser(String appName, String toolId, int toolType) throws MSecException;

    SigningMethodsForUserAndTransactionResult getSigningMethodsForUserAndTransaction(String appName, UserId userId,
            String endFunction, ReachSubject reachSubject, String account, long amount) throws MSecException;

    AccessToolsForUserResult getAccessToolsForUser(String appName, String smSSS) throws MSecException;

    VerificationMethodsForTransactionResult getVerificationMethodsForTransaction(String appName, String smSSS,
            String endFunction, ReachSubject reachSubject, String account, long amount) throws MSecException;

    VerifyResponseForSigningResult setSignedDayLimit(String appName, String toolId, AccessTool signingMethod,
            String challengeHandle, String response, String softTokenToolId, int amount) throws MSecException;

    ChallengeForLogonAndSigningResult getChallengeForLogonAndSigning(String appName, String toolId, int connectionMode,
            int deviceType, int channelId, String digest, String logonText) throws MSecException;

    VerifyResponseForLogonAndSigningResult verifyResponseForLogonAndSigning(String appName, String toolId,
            String challengeHandle, String response, String logonPage) throws MSecException;

    SetBeneficiaryWhitelistResult setBeneficiaryWhitelist(String appName, String smSSS, String contractNumber,
            int merchantId, int merchantSubId, String merchantTradeName, String merchantIBAN, int beneficiaryType,
            String beneficiaryIban) throws MSecException;

    CheckBeneficiaryWhitelistResult checkBeneficiaryWhitelist(String appName, String smSSS, String contractNumber,
            int merchantId, int merchantSubId, String merchantTradeName, String merchantIBAN, int beneficiaryType,
            String beneficiaryIban) throws MSecException;

    ChallengeForLogonAndSigningStepUpResult getChallengeForLogonAndSigningStepUp(String appName, String smSSS,
            String toolId, int connectionMode, int deviceType, int channelId, String digest,
            String logonText) throws MSecException;

    VerifyResponseForLogonAndSigningStepUpResult verifyResponseForLogonAndSigningStepUp(String appName, String smSSS,
            String toolId, String challengeHandle, String response, String logonPage) throws MSecException;
}
