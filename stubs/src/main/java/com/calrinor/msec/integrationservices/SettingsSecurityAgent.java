// Stand-in for the security agent client (a sign-in service not available here).
package com.calrinor.msec.integrationservices;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in agent. It answers from the settings (keys: see securityagent.properties) and the arguments, and
 * grants only what the settings hold. What calls change (log-offs, limits, passwords, tool states, enrolled
 * tokens, whitelists) and the open challenges are kept in memory, shared by all agents of the JVM.
 */
public class SettingsSecurityAgent implements SecurityAgent {
    // Result codes per family of calls for {unknown tool, INACTIVE, FROZEN, BLOCKED}.
    private static final int[] SIGN = {110, 120, 121, 2};
    private static final int[] SIGN_VERIFY = {110, 120, 121, 125};
    private static final int[] SESSION_SIGN = {110, 120, 121, 212};
    private static final int[] SESSION_VERIFY = {110, 120, 121, 121};
    private static final int[] LOGON = {20, 22, 21, 50};
    private static final int[] CARD = {210, 120, 121, 212};
    private static final int[] SOFT = {20, 25, 25, 25};
    private static final int[] SOFT_OWN = {20, 20, 20, 20};
    private static final int[] TOOL_INFO = {110, 120, 120, 120};
    private static final List<String> STATES = Arrays.asList("ACTIVE", "INACTIVE", "FROZEN", "BLOCKED");
    private static final Pattern TOOL_USER = Pattern.compile("tool\\.(.+)\\.user");
    private static final Pattern USER_CLASS = Pattern.compile("user\\.(.+)\\.userClass");

    private static final Map<String, String> CHANGES = new ConcurrentHashMap<>();
    private static final Map<String, String> CHALLENGES = new ConcurrentHashMap<>(); // handle -> tool id
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final Properties settings;

    public SettingsSecurityAgent(Properties settings) {
        this.settings = settings;
    }

    /** Forgets what calls have changed and the open challenges (for tests). */
    public static void reset() {
        CHANGES.clear();
        CHALLENGES.clear();
    }

    // ---- the agent's calls

    @Override
    public SessionContextResult getSessionContext(String appName, String smSSS) {
        SessionContextResult result = code(new SessionContextResult(), user(smSSS) == null ? 21 : 0);
        String tool = sessionTool(smSSS);
        result.accessTool = tool == null ? null : new AccessTool(type(tool));
        return result;
    }

    @Override
    public UserAuthReachResult authoriseUserReach(String appName, String smSSS, String endFunction,
            ReachSubject reachSubject) {
        String user = user(smSSS);
        int code = task(user, endFunction, 44);
        if (code == 0 && (reachSubject == null
                || !reaches(user, reachSubject.getUserClass(), reachSubject.getUserReference()))) {
            code = 44;
        }
        return code(new UserAuthReachResult(), code);
    }

    @Override
    public CosignerAuthorizationResult authoriseCosignerForTransaction(String appName, String smSSS, UserId userId,
            String endFunction, ReachSubject reachSubject, Long amount, UserId[] cosignatures) {
        int code = transaction(user(smSSS), endFunction, reachSubject, null, amount, 44, 45);
        if (code == 0) {
            code = userOf(userId) == null ? 44 : cosigners(cosignatures, endFunction);
        }
        return code(new CosignerAuthorizationResult(), code);
    }

    @Override
    public UserAuthResult authoriseUserForTask(String appName, String smSSS, String endFunction) {
        return code(new UserAuthResult(), task(user(smSSS), endFunction, 44));
    }

    @Override
    public CosignersResult authoriseUserForTransaction(String appName, String smSSS, String endFunction,
            ReachSubject reachSubject, String accountNumber, Long amountInCents) {
        return code(new CosignersResult(),
                transaction(user(smSSS), endFunction, reachSubject, accountNumber, amountInCents, 44, 45));
    }

    @Override
    public ContUsershipsResult getContUsershipsForUser(String appName, String smSSS) {
        String user = user(smSSS);
        ContUsershipsResult result = code(new ContUsershipsResult(), user == null ? 21 : 0);
        result.setContUserships(user == null ? null : userships(user, null));
        return result;
    }

    @Override
    public ContUsershipsResult getContUsershipsForUserAndTask(String appName, String smSSS, String endFunction) {
        String user = user(smSSS);
        ContUsershipsResult result = code(new ContUsershipsResult(), task(user, endFunction, 31));
        result.setContUserships(result.getResultCode() == 0 ? userships(user, endFunction) : null);
        return result;
    }

    @Override
    public ProdContractsResult getProductContractsForUser(String appName, String smSSS) {
        String user = user(smSSS);
        ProdContractsResult result = code(new ProdContractsResult(), user == null ? 21 : 0);
        result.setProdContracts(user == null ? null : contracts(user, null));
        return result;
    }

    @Override
    public ProdContractsResult getProductContractsForUserAndTask(String appName, String smSSS, String endFunction) {
        String user = user(smSSS);
        ProdContractsResult result = code(new ProdContractsResult(), task(user, endFunction, 31));
        result.setProdContracts(result.getResultCode() == 0 ? contracts(user, endFunction) : null);
        return result;
    }

    @Override
    public CheckCosignersCanSignResult checkCosignersCanSign(String appName, CosignReq[] cosignRequirements) {
        int code = cosignRequirements == null || cosignRequirements.length == 0 ? 90 : 0;
        for (int i = 0; code == 0 && i < cosignRequirements.length; i++) {
            CosignReq req = cosignRequirements[i];
            String cosigner = req == null ? null : userOf(req.getCosigner());
            code = cosigner == null ? 44
                    : transaction(cosigner, req.getEndFunction(), null, null, req.getAmount(), 44, 45);
        }
        return code(new CheckCosignersCanSignResult(), code);
    }

    @Override
    public CheckVerificationLimitResult checkVerificationLimit(String appName, Long amount, int channel, int toolType,
            int toolUsage) {
        return code(new CheckVerificationLimitResult(), amount == null ? 90
                : amount <= num("toolType." + toolType + ".verificationLimit", -1) ? 0 : 45);
    }

    @Override
    public SigningChallengeResult generateSigningChallenge(String appName, String smSSS, String message,
            boolean validateCard) {
        return challenge(new SigningChallengeResult(), sessionTool(smSSS), message, SESSION_SIGN);
    }

    @Override
    public SigningResponseResult verifySigningResponse(String appName, String smSSS, String message,
            String challengeHandle, String response) {
        return code(new SigningResponseResult(),
                verify(sessionTool(smSSS), SESSION_VERIFY, challengeHandle, response, 220, 221));
    }

    @Override
    public VerificationChallengeResult generateVerificationChallenge(String appName, String smSSS,
            String creditAccountNumber, String creditAccountType, boolean validateCard) {
        return challenge(new VerificationChallengeResult(), sessionTool(smSSS), creditAccountNumber, SESSION_SIGN);
    }

    /** With numResponses "2" both responses must be right. */
    @Override
    public VerificationResponseResult verifyVerificationResponse(String appName, String smSSS, String challengeHandle,
            String numResponses, String response1, String response2) {
        String response = "2".equals(numResponses) && !Objects.equals(response1, response2) ? null : response1;
        return code(new VerificationResponseResult(),
                verify(sessionTool(smSSS), SESSION_VERIFY, challengeHandle, response, 220, 221));
    }

    /** The tool id is built as 006 builds it: account (a 9-digit one gets a leading 0), "_", card padded to 4. */
    @Override
    public LogonChallengeResult generateLogonChallenge(String appName, String accountNumber, String cardNumber,
            int toolUsage, int channel) {
        String account = accountNumber != null && accountNumber.length() == 9 ? "0" + accountNumber : accountNumber;
        String toolId = account + "_" + String.format("%4s", cardNumber).replace(' ', '0');
        return challenge(new LogonChallengeResult(), toolId, accountNumber, CARD);
    }

    @Override
    public ChallengeForLogonMethodResult generateChallengeForLogonMethod(String appName, String toolId, int channelId,
            int connectionMode, int deviceType, String logonText) {
        return challenge(new ChallengeForLogonMethodResult(), toolId, logonText, LOGON);
    }

    @Override
    public ChallengeForSigningMethodResult generateChallengeForSigningMethod(String appName, String toolId,
            AccessTool signingMethod, Integer channelId, String digest, String signingText, String detail) {
        ChallengeForSigningMethodResult result = new ChallengeForSigningMethodResult();
        return wrongMethod(toolId, signingMethod) ? code(result, 1)
                : challenge(result, toolId, digest + signingText + detail, SIGN);
    }

    @Override
    public SigningMethodResult getSigningMethodForSigning(String appName, String smSSS) {
        return code(new SigningMethodResult(), user(smSSS) == null ? 21 : 0);
    }

    @Override
    public VerifyResponseForLogonMethodResult verifyResponseForLogonMethod(String appName, String toolId,
            String challengeHandle, String response, String logonPage) {
        return code(new VerifyResponseForLogonMethodResult(), verify(toolId, LOGON, challengeHandle, response, 31, 30));
    }

    @Override
    public VerifyResponseForSigningResult verifyResponseForSigningMethod(String appName, String toolId,
            AccessTool signingMethod, String challengeHandle, String response) {
        int code = wrongMethod(toolId, signingMethod) ? 1
                : verify(toolId, SIGN_VERIFY, challengeHandle, response, 220, 221);
        return signed(toolId, code, challengeHandle);
    }

    @Override
    public LogonUserByEdentifierResult logOnUserByEdentifier(String appName, String toolId, int toolType,
            int toolUsage, int channel, String challengeHandle, String response) {
        int code = owner(toolId) != null && toolType != type(toolId) ? 20
                : verify(toolId, LOGON, challengeHandle, response, 31, 30);
        return code(new LogonUserByEdentifierResult(), code);
    }

    /** Ends the session: later calls with it get "unknown session". */
    @Override
    public LogoffEdentifierUserResult logoffEdentifierUser(String appName, String smSSS) {
        if (user(smSSS) == null) {
            return code(new LogoffEdentifierUserResult(), 21);
        }
        CHANGES.put("session." + smSSS, "");
        return code(new LogoffEdentifierUserResult(), 0);
    }

    @Override
    public ChallengeForSigningResult generateSigningChallengeForiDeal(String appName, String toolId,
            int connectionMode, int deviceType, int channelId, String message, String signingText) {
        return challenge(new ChallengeForSigningResult(), toolId, message + signingText, SIGN);
    }

    /** functionId 0..3 sets the token to ACTIVE, INACTIVE, FROZEN or BLOCKED. */
    @Override
    public UpdateSoftTokenStatusResult updateSoftTokenStatus(String appName, String smSSS, int softTokenType,
            String softTokenId, int functionId) {
        String user = user(smSSS);
        int code = user == null ? 21 : !ownsSoftToken(user, softTokenId) ? 20
                : functionId < 0 || functionId >= STATES.size() ? 90 : 0;
        if (code == 0) {
            set("tool." + softTokenId + ".status", STATES.get(functionId));
            set("tool." + softTokenId + ".failures", 0);
        }
        return code(new UpdateSoftTokenStatusResult(), code);
    }

    @Override
    public VerifyResponseForSigningResult verifySigningResponseForiDeal(String appName, String toolId,
            int connectionMode, int deviceType, String challengeHandle, String response) {
        return signed(toolId, verify(toolId, SIGN_VERIFY, challengeHandle, response, 220, 221), challengeHandle);
    }

    @Override
    public CosignersResult authoriseUserForTransaction1U(String appName, String toolId, int channelId,
            String endFunction, ReachSubject subjectId, String merchantAccountNumber, Long amount) {
        int code = toolCode(toolId, LOGON);
        return code(new CosignersResult(),
                code != 0 ? code : transaction(owner(toolId), endFunction, subjectId, null, amount, 44, 45));
    }

    @Override
    public ProdContracts1UResult getProductContractsForUserAndTask1U(String appName, String toolId, int channelId,
            String endFunction) {
        int code = toolCode(toolId, LOGON);
        ProdContracts1UResult result = code(new ProdContracts1UResult(),
                code != 0 ? code : task(owner(toolId), endFunction, 31));
        result.setProdContracts(result.getResultCode() == 0 ? contracts(owner(toolId), endFunction) : null);
        return result;
    }

    @Override
    public SoftTokenDetailsResult getSoftTokenDetails(String appName, String smSSS) {
        String user = user(smSSS);
        SoftTokenDetailsResult result = code(new SoftTokenDetailsResult(), user == null ? 21 : 0);
        if (user != null) {
            List<SoftTokenDetail> tokens = new ArrayList<>();
            for (String id : softTokens(user)) {
                tokens.add(new SoftTokenDetail(id));
            }
            result.softTokens = tokens.toArray(new SoftTokenDetail[0]);
        }
        return result;
    }

    /** Against tool.ID.dayLimit of the session's soft token; a non-zero update books the amount for today. */
    @Override
    public AmountWithinDaylimitResult amountWithinDaylimit(String appName, String smSSS, int amount, int update) {
        String tool = softToken(smSSS);
        int code = user(smSSS) == null ? 21 : tool == null || get("tool." + tool + ".dayLimit") == null ? 47 : 0;
        if (code == 0) {
            String usedKey = "tool." + tool + ".used." + LocalDate.now();
            long used = num(usedKey, 0) + amount;
            if (used > num("tool." + tool + ".dayLimit", 0)) {
                code = 46;
            } else if (update != 0) {
                set(usedKey, used);
            }
        }
        return code(new AmountWithinDaylimitResult(), code);
    }

    @Override
    public VerifySoftTokenPasswordResult verifySoftTokenPassword(String appName, String smSSS, String secret,
            int channelId) {
        String tool = softToken(smSSS);
        return code(new VerifySoftTokenPasswordResult(),
                user(smSSS) == null ? 21 : tool == null ? 20 : password(tool, secret, SOFT));
    }

    @Override
    public SigningMethodResult getSigningMethodForTransactionVerification(String appName, String smSSS,
            String endFunction, ReachSubject reachSubject, Long amount, String criticalFieldValue) {
        return code(new SigningMethodResult(),
                transaction(user(smSSS), endFunction, reachSubject, null, amount, 31, 73));
    }

    @Override
    public LimitsResult getLimitInformationForUserGivenTaskAndSubject(String appName, String smSSS,
            String endFunction, ReachSubject reachSubject, String destinationAccount) {
        return code(new LimitsResult(), transaction(user(smSSS), endFunction, reachSubject, null, null, 44, 45));
    }

    @Override
    public SigningMethodForToolResult getSigningMethodForTool(String appName, String toolId, int channelId,
            int connectionMode, int deviceType, int endFunction) {
        int code = toolCode(toolId, TOOL_INFO);
        return code(new SigningMethodForToolResult(),
                code == 0 && !may(owner(toolId), String.valueOf(endFunction)) ? 81 : code);
    }

    @Override
    public CheckTransactionRestrictionsResult checkTransactionRestrictions(String appName, String smSSS,
            String contractNumber, String transactionList) {
        String user = user(smSSS);
        return code(new CheckTransactionRestrictionsResult(), user == null ? 73 : holds(user, contractNumber) ? 0 : 71);
    }

    @Override
    public TasksResult getTasksForUserAndChannel(String appName, String smSSS) {
        return code(new TasksResult(), user(smSSS) == null ? 21 : 0);
    }

    @Override
    public UsersAuthorisedForSubjectUsingChannelResult getUsersAuthorisedForSubjectUsingChannel(String appName,
            String smSSS, String endFunction, ReachSubject subjectId, int channelId) {
        return code(new UsersAuthorisedForSubjectUsingChannelResult(),
                user(smSSS) == null || subjectId == null ? 90 : blank(endFunction) ? 35 : 0);
    }

    @Override
    public UsersForSubjectResult getUsersForSubject(String appName, String smSSS, ReachSubject subjectId,
            String endFunction) {
        return code(new UsersForSubjectResult(), user(smSSS) == null || subjectId == null ? 90 : 0);
    }

    @Override
    public LogonWhoResult logOnWho(String appName, String smSSS, UserId whoId) {
        String user = user(smSSS);
        return code(new LogonWhoResult(), user == null ? 21
                : whoId != null && reaches(user, whoId.getUserClass(), whoId.getUserReference()) ? 0 : 44);
    }

    @Override
    public ChallengeForLogonMethodResult generateChallengeForStepUpMethod(String appName, String smSSS,
            String toolId, int channelId, int connectionMode, int deviceType, String logonText) {
        int code = stepUp(smSSS, toolId, 20);
        ChallengeForLogonMethodResult result = new ChallengeForLogonMethodResult();
        return code != 0 ? code(result, code) : challenge(result, toolId, logonText, LOGON);
    }

    @Override
    public VerifyResponseForLogonMethodResult verifyResponseForStepUpMethod(String appName, String smSSS,
            String toolId, String challengeHandle, String response, String logonPage) {
        int code = stepUp(smSSS, toolId, 20);
        return code(new VerifyResponseForLogonMethodResult(),
                code != 0 ? code : verify(toolId, LOGON, challengeHandle, response, 31, 30));
    }

    @Override
    public LogonUserBySoftTokenResult logOnUserBySoftToken(String appName, int softTokenType, String softTokenId,
            String secret, int channelId) {
        return code(new LogonUserBySoftTokenResult(),
                owner(softTokenId) != null && type(softTokenId) == 5 ? password(softTokenId, secret, SOFT) : 20);
    }

    @Override
    public WhoResult getWho(String appName, String smSSS) {
        String user = user(smSSS);
        WhoResult result = code(new WhoResult(), user == null ? 21 : 0);
        String userClass = user == null ? null : get("user." + user + ".userClass");
        String userReference = user == null ? null : get("user." + user + ".userReference");
        result.whoId = userClass == null || userReference == null ? null : new UserId(userClass, userReference);
        return result;
    }

    @Override
    public GetForeignPaymentsSettingsResult getForeignPaymentsSettings(String appName, String smSSS, String account) {
        String user = user(smSSS);
        return code(new GetForeignPaymentsSettingsResult(), user == null ? 21 : holds(user, account) ? 0 : 71);
    }

    @Override
    public CosignerAuthorizationResult getCosignersForTransaction(String appName, UserId userId, String endFunction,
            ReachSubject subjectId, long amount, UserId[] cosignatures) {
        int code = transaction(userOf(userId), endFunction, subjectId, null, amount, 44, 45);
        return code(new CosignerAuthorizationResult(), code != 0 ? code : cosigners(cosignatures, endFunction));
    }

    @Override
    public ResetSoftTokenPasswordResult resetSoftTokenPassword(String appName, String smSSS, String oldSecret,
            String newSecret) {
        String tool = softToken(smSSS);
        int code = user(smSSS) == null ? 21 : tool == null ? 20 : blank(newSecret) ? 90
                : password(tool, oldSecret, SOFT);
        if (code == 0) {
            set("tool." + tool + ".password", newSecret);
        }
        return code(new ResetSoftTokenPasswordResult(), code);
    }

    @Override
    public SoftTokenEnrolResult softTokenEnrol(String appName, String smSSS, int softTokenType, String softTokenId,
            String secret, String desc, int dayLimit) {
        String user = user(smSSS);
        int code = user == null ? 71 : blank(softTokenId) || blank(secret) || dayLimit < 0 ? 47
                : owner(softTokenId) != null ? 26 : 0;
        if (code == 0) {
            enrol(user, softTokenId, secret, dayLimit);
        }
        return code(new SoftTokenEnrolResult(), code);
    }

    @Override
    public ChallengeForSoftTokenActionResult generateChallengeForSoftTokenAction(String appName, String smSSS,
            String toolId, int command, int channelId) {
        String user = user(smSSS);
        ChallengeForSoftTokenActionResult result = new ChallengeForSoftTokenActionResult();
        return user == null ? code(result, 21) : !ownsSoftToken(user, toolId) ? code(result, 20)
                : challenge(result, toolId, "command " + command, SOFT_OWN);
    }

    @Override
    public DayLimitResult setDayLimit(String appName, String smSSS, String toolId, int amount) {
        String user = user(smSSS);
        int code = user == null ? 21 : !ownsSoftToken(user, toolId) ? 20 : amount < 0 ? 90 : 0;
        if (code == 0) {
            set("tool." + toolId + ".dayLimit", amount);
        }
        return code(new DayLimitResult(), code);
    }

    /** After a right response for the primary tool, enrols the secondary one as the user's soft token. */
    @Override
    public CreateSoftTokenForAuthenticatedUserResult createSoftTokenForAuthenticatedUser(String appName,
            String smSSS, String challengeHandle, String response, String primaryToolId, String secondaryToolId,
            int amount, String bcId) {
        String user = user(smSSS);
        int code = user == null ? 21 : !user.equals(owner(primaryToolId)) ? 20
                : blank(secondaryToolId) || amount < 0 ? 90 : owner(secondaryToolId) != null ? 27
                : verify(primaryToolId, SOFT_OWN, challengeHandle, response, 31, 30);
        if (code == 0) {
            enrol(user, secondaryToolId, null, amount);
        }
        return code(new CreateSoftTokenForAuthenticatedUserResult(), code);
    }

    /** With a handle issued for the token, the response becomes its password. */
    @Override
    public SoftTokenPasswordResponseResult setSoftTokenPassword(String appName, String smSSS, String toolId,
            String challengeHandle, String response) {
        String user = user(smSSS);
        int code = user == null ? 21 : !ownsSoftToken(user, toolId) ? 20
                : challengeHandle == null || !toolId.equals(CHALLENGES.get(challengeHandle)) ? 31
                : blank(response) ? 90 : 0;
        if (code == 0) {
            CHALLENGES.remove(challengeHandle);
            set("tool." + toolId + ".password", response);
        }
        return code(new SoftTokenPasswordResponseResult(), code);
    }

    /** With a handle issued for one of the user's tools, the response must be that tool's password. */
    @Override
    public SoftTokenPasswordVerificationResponseResult verifySoftTokenPassword2(String appName, String smSSS,
            String challengeHandle, String response) {
        String user = user(smSSS);
        String tool = challengeHandle == null ? null : CHALLENGES.get(challengeHandle);
        int code = user == null ? 21 : tool == null || !user.equals(owner(tool)) ? 31 : password(tool, response, SOFT);
        if (code == 0) {
            CHALLENGES.remove(challengeHandle);
        }
        return code(new SoftTokenPasswordVerificationResponseResult(), code);
    }

    @Override
    public SetForeignPaymentsSettingsResult setForeignPaymentsSettings(String appName, String smSSS, String account,
            boolean enabled, CountryList countryList, Date startTime, Date endTime) {
        String user = user(smSSS);
        return code(new SetForeignPaymentsSettingsResult(), user == null ? 21 : !holds(user, account) ? 71
                : startTime != null && endTime != null && startTime.after(endTime) ? 90 : 0);
    }

    @Override
    public ToolUserResult getToolUser(String appName, String toolId, int toolType) {
        return code(new ToolUserResult(), owner(toolId) == null || type(toolId) != toolType ? 110 : 0);
    }

    @Override
    public SigningMethodsForUserAndTransactionResult getSigningMethodsForUserAndTransaction(String appName,
            UserId userId, String endFunction, ReachSubject reachSubject, String account, long amount) {
        return code(new SigningMethodsForUserAndTransactionResult(),
                transaction(userOf(userId), endFunction, reachSubject, account, amount, 44, 45));
    }

    @Override
    public AccessToolsForUserResult getAccessToolsForUser(String appName, String smSSS) {
        return code(new AccessToolsForUserResult(), user(smSSS) == null ? 21 : 0);
    }

    @Override
    public VerificationMethodsForTransactionResult getVerificationMethodsForTransaction(String appName, String smSSS,
            String endFunction, ReachSubject reachSubject, String account, long amount) {
        return code(new VerificationMethodsForTransactionResult(),
                transaction(user(smSSS), endFunction, reachSubject, account, amount, 44, 45));
    }

    /** After a right response for the tool, sets the day limit of the same user's soft token. */
    @Override
    public VerifyResponseForSigningResult setSignedDayLimit(String appName, String toolId, AccessTool signingMethod,
            String challengeHandle, String response, String softTokenToolId, int amount) {
        int code = wrongMethod(toolId, signingMethod) ? 1
                : !ownsSoftToken(owner(toolId), softTokenToolId) || amount < 0 ? 110
                : verify(toolId, SIGN_VERIFY, challengeHandle, response, 220, 221);
        if (code == 0) {
            set("tool." + softTokenToolId + ".dayLimit", amount);
        }
        return signed(toolId, code, challengeHandle);
    }

    @Override
    public ChallengeForLogonAndSigningResult getChallengeForLogonAndSigning(String appName, String toolId,
            int connectionMode, int deviceType, int channelId, String digest, String logonText) {
        return challenge(new ChallengeForLogonAndSigningResult(), toolId, digest + logonText, SIGN);
    }

    @Override
    public VerifyResponseForLogonAndSigningResult verifyResponseForLogonAndSigning(String appName, String toolId,
            String challengeHandle, String response, String logonPage) {
        return code(new VerifyResponseForLogonAndSigningResult(),
                verify(toolId, SIGN_VERIFY, challengeHandle, response, 220, 221));
    }

    /** Adds the beneficiary IBAN to whitelist.CONTRACT (contract number without leading zeros). */
    @Override
    public SetBeneficiaryWhitelistResult setBeneficiaryWhitelist(String appName, String smSSS, String contractNumber,
            int merchantId, int merchantSubId, String merchantTradeName, String merchantIBAN, int beneficiaryType,
            String beneficiaryIban) {
        int code = whitelistCode(smSSS, contractNumber, beneficiaryIban);
        if (code == 0) {
            String key = "whitelist." + stripZeros(contractNumber);
            List<String> ibans = new ArrayList<>(list(key));
            if (!ibans.contains(beneficiaryIban.trim())) {
                ibans.add(beneficiaryIban.trim());
                set(key, String.join(",", ibans));
            }
        }
        return code(new SetBeneficiaryWhitelistResult(), code);
    }

    @Override
    public CheckBeneficiaryWhitelistResult checkBeneficiaryWhitelist(String appName, String smSSS,
            String contractNumber, int merchantId, int merchantSubId, String merchantTradeName, String merchantIBAN,
            int beneficiaryType, String beneficiaryIban) {
        int code = whitelistCode(smSSS, contractNumber, beneficiaryIban);
        if (code == 0 && !list("whitelist." + stripZeros(contractNumber)).contains(beneficiaryIban.trim())) {
            code = 45;
        }
        return code(new CheckBeneficiaryWhitelistResult(), code);
    }

    @Override
    public ChallengeForLogonAndSigningStepUpResult getChallengeForLogonAndSigningStepUp(String appName, String smSSS,
            String toolId, int connectionMode, int deviceType, int channelId, String digest, String logonText) {
        int code = stepUp(smSSS, toolId, 110);
        ChallengeForLogonAndSigningStepUpResult result = new ChallengeForLogonAndSigningStepUpResult();
        return code != 0 ? code(result, code) : challenge(result, toolId, digest + logonText, SIGN);
    }

    @Override
    public VerifyResponseForLogonAndSigningStepUpResult verifyResponseForLogonAndSigningStepUp(String appName,
            String smSSS, String toolId, String challengeHandle, String response, String logonPage) {
        int code = stepUp(smSSS, toolId, 110);
        return code(new VerifyResponseForLogonAndSigningStepUpResult(),
                code != 0 ? code : verify(toolId, SIGN_VERIFY, challengeHandle, response, 220, 221));
    }

    // ---- settings

    private String get(String key) {
        String value = CHANGES.containsKey(key) ? CHANGES.get(key) : settings.getProperty(key);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    private void set(String key, Object value) {
        CHANGES.put(key, String.valueOf(value));
    }

    private long num(String key, long absent) {
        String value = get(key);
        return value == null ? absent : Long.parseLong(value);
    }

    private List<String> list(String key) {
        String value = get(key);
        return value == null ? Collections.<String>emptyList() : Arrays.asList(value.split("\\s*,\\s*"));
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String stripZeros(String number) {
        return number.trim().replaceFirst("^0+", "");
    }

    private static <T extends MSecResult> T code(T result, int code) {
        result.setResultCode(code);
        return result;
    }

    // ---- users, tools and what they may do

    private String user(String smSSS) {
        return smSSS == null ? null : get("session." + smSSS);
    }

    private String owner(String toolId) {
        return toolId == null ? null : get("tool." + toolId + ".user");
    }

    private int type(String toolId) {
        return (int) num("tool." + toolId + ".type", 1);
    }

    /** session.TOKEN.tool, else user.NAME.tool. */
    private String sessionTool(String smSSS) {
        String user = user(smSSS);
        String tool = user == null ? null : get("session." + smSSS + ".tool");
        return tool != null || user == null ? tool : get("user." + user + ".tool");
    }

    /** The session's tool if it is the user's soft token, else the user's first soft token. */
    private String softToken(String smSSS) {
        String user = user(smSSS);
        String tool = sessionTool(smSSS);
        List<String> tokens = user == null ? Collections.<String>emptyList() : softTokens(user);
        return ownsSoftToken(user, tool) ? tool : tokens.isEmpty() ? null : tokens.get(0);
    }

    private boolean ownsSoftToken(String user, String toolId) {
        return user != null && user.equals(owner(toolId)) && type(toolId) == 5;
    }

    /** 0 for an ACTIVE tool, else the family's code for an unknown tool or the tool's state. */
    private int toolCode(String toolId, int[] codes) {
        if (owner(toolId) == null) {
            return codes[0];
        }
        String status = get("tool." + toolId + ".status");
        int state = status == null ? 0 : STATES.indexOf(status.toUpperCase());
        return state == 0 ? 0 : codes[state < 0 ? 3 : state];
    }

    private List<String> softTokens(String user) {
        Set<String> keys = new TreeSet<>(settings.stringPropertyNames());
        keys.addAll(CHANGES.keySet());
        List<String> ids = new ArrayList<>();
        for (String key : keys) {
            Matcher m = TOOL_USER.matcher(key);
            if (m.matches() && ownsSoftToken(user, m.group(1))) {
                ids.add(m.group(1));
            }
        }
        return ids;
    }

    private boolean isSubject(String user, String userClass, String userReference) {
        return userClass != null && userClass.equals(get("user." + user + ".userClass"))
                && userReference != null && userReference.equals(get("user." + user + ".userReference"));
    }

    /** The user's own subject, or one of user.NAME.subjects (class/reference). */
    private boolean reaches(String user, String userClass, String userReference) {
        return isSubject(user, userClass, userReference)
                || list("user." + user + ".subjects").contains(userClass + "/" + userReference);
    }

    private String userOf(UserId id) {
        for (String key : id == null ? Collections.<String>emptySet() : settings.stringPropertyNames()) {
            Matcher m = USER_CLASS.matcher(key);
            if (m.matches() && isSubject(m.group(1), id.getUserClass(), id.getUserReference())) {
                return m.group(1);
            }
        }
        return null;
    }

    private boolean may(String user, String endFunction) {
        return endFunction != null && list("user." + user + ".endFunctions").contains(endFunction.trim());
    }

    /** 21 without a user, 35 without an end function, denied when the end function is not the user's. */
    private int task(String user, String endFunction, int denied) {
        return user == null ? 21 : blank(endFunction) ? 35 : may(user, endFunction) ? 0 : denied;
    }

    /** As task, then denied for a subject or account not the user's, overLimit past user.NAME.limit (cents). */
    private int transaction(String user, String endFunction, ReachSubject subject, String account, Long amount,
            int denied, int overLimit) {
        int code = task(user, endFunction, denied);
        if (code == 0 && (subject != null && !reaches(user, subject.getUserClass(), subject.getUserReference())
                || account != null && !holds(user, account))) {
            code = denied;
        }
        return code == 0 && amount != null && amount > num("user." + user + ".limit", 0) ? overLimit : code;
    }

    private int cosigners(UserId[] cosignatures, String endFunction) {
        for (UserId id : cosignatures == null ? new UserId[0] : cosignatures) {
            String cosigner = userOf(id);
            if (cosigner == null || !may(cosigner, endFunction)) {
                return 44;
            }
        }
        return 0;
    }

    /** Entries a/b[/c] of user.NAME.WHAT.ENDFUNCTION if set, else of user.NAME.WHAT. */
    private List<String[]> entries(String user, String what, String endFunction, int parts) {
        String key = "user." + user + "." + what;
        List<String[]> entries = new ArrayList<>();
        if (endFunction != null && get(key + "." + endFunction) != null) {
            key += "." + endFunction;
        }
        for (String item : list(key)) {
            String[] part = item.split("\\s*/\\s*");
            if (part.length == parts) {
                entries.add(part);
            }
        }
        return entries;
    }

    private ProdContract[] contracts(String user, String endFunction) {
        List<ProdContract> contracts = new ArrayList<>();
        for (String[] p : entries(user, "contracts", endFunction, 3)) {
            contracts.add(new ProdContract(p[0], p[1], p[2]));
        }
        return contracts.toArray(new ProdContract[0]);
    }

    private ContractUsership[] userships(String user, String endFunction) {
        List<ContractUsership> userships = new ArrayList<>();
        for (String[] p : entries(user, "userships", endFunction, 2)) {
            userships.add(new ContractUsership(p[0], p[1]));
        }
        return userships.toArray(new ContractUsership[0]);
    }

    private boolean holds(String user, String account) {
        for (String[] p : blank(account) ? Collections.<String[]>emptyList() : entries(user, "contracts", null, 3)) {
            if (stripZeros(p[0]).equals(stripZeros(account))) {
                return true;
            }
        }
        return false;
    }

    // ---- challenges, responses and secrets

    private <T extends ChallengeResult> T challenge(T result, String toolId, String text, int[] codes) {
        result.setResultCode(toolCode(toolId, codes));
        if (result.getResultCode() == 0) {
            String hash = hash(toolId + '|' + text + '|' + SEQUENCE.incrementAndGet());
            result.handle = "CH-" + hash.substring(0, 16);
            result.challenge = String.format("%08d", Long.parseLong(hash.substring(16, 30), 16) % 100_000_000L);
            result.attemptsLeftCounter = attemptsLeft(toolId);
            result.challengeType = type(toolId);
            CHALLENGES.put(result.handle, toolId);
        }
        return result;
    }

    private int attemptsLeft(String toolId) {
        return (int) (num("tool." + toolId + ".attempts", 3) - num("tool." + toolId + ".failures", 0));
    }

    /** Compares with tool.ID.WHAT; wrong answers count, and the last allowed one blocks the tool. */
    private boolean secret(String toolId, String what, String given) {
        String expected = get("tool." + toolId + "." + what);
        if (expected != null && expected.equals(given)) {
            set("tool." + toolId + ".failures", 0);
            return true;
        }
        set("tool." + toolId + ".failures", num("tool." + toolId + ".failures", 0) + 1);
        if (attemptsLeft(toolId) <= 0) {
            set("tool." + toolId + ".status", "BLOCKED");
        }
        return false;
    }

    /** The tool's state, then: notFound unless the handle was issued for the tool, wrong unless tool.ID.response. */
    private int verify(String toolId, int[] codes, String handle, String response, int notFound, int wrong) {
        int code = toolCode(toolId, codes);
        if (code == 0) {
            code = handle == null || !toolId.equals(CHALLENGES.get(handle)) ? notFound
                    : secret(toolId, "response", response) ? 0 : wrong;
        }
        if (code == 0) {
            CHALLENGES.remove(handle);
        }
        return code;
    }

    private int password(String toolId, String given, int[] codes) {
        int code = toolCode(toolId, codes);
        return code != 0 ? code : secret(toolId, "password", given) ? 0 : 30;
    }

    private VerifyResponseForSigningResult signed(String toolId, int code, String handle) {
        VerifyResponseForSigningResult result = code(new VerifyResponseForSigningResult(), code);
        if (code == 0) {
            long counter = num("tool." + toolId + ".counter", 0) + 1;
            set("tool." + toolId + ".counter", counter);
            result.nonce = hash(handle + counter).substring(0, 16);
            result.timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            result.counter = String.valueOf(counter);
            result.chipType = (int) num("tool." + toolId + ".chipType", 0);
        }
        return result;
    }

    /** A signing method whose tool type is not the tool's. */
    private boolean wrongMethod(String toolId, AccessTool method) {
        return method != null && owner(toolId) != null && method.getToolType() != type(toolId);
    }

    /** 80 without a session, notOwned when the tool is not the session user's. */
    private int stepUp(String smSSS, String toolId, int notOwned) {
        String user = user(smSSS);
        return user == null ? 80 : user.equals(owner(toolId)) ? 0 : notOwned;
    }

    private void enrol(String user, String toolId, String secret, int dayLimit) {
        set("tool." + toolId + ".user", user);
        set("tool." + toolId + ".type", 5);
        set("tool." + toolId + ".dayLimit", dayLimit);
        if (secret != null) {
            set("tool." + toolId + ".password", secret);
        }
    }

    private int whitelistCode(String smSSS, String contractNumber, String beneficiaryIban) {
        String user = user(smSSS);
        return user == null ? 73 : !holds(user, contractNumber) ? 71 : blank(beneficiaryIban) ? 90 : 0;
    }

    private static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
