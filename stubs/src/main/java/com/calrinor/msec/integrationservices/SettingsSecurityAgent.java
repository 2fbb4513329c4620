// Stand-in for the security agent client (a sign-in service not available here).
package com.calrinor.msec.integrationservices;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The stand-in agent behind the SecurityAgent interface (SecurityAgentFactory makes the proxy). Each call answers a
 * new result of its return type, made from the settings (keys: see securityagent.properties) and the call's
 * arguments; nothing is kept between calls.
 */
public class SettingsSecurityAgent implements InvocationHandler {
    /**
     * The parameters after appName that each call looks at, one letter a parameter: s session token, t tool id,
     * e end function, m amount in cents, h challenge handle, r response, - none of these. Calls not listed look at
     * none (text arguments still make up a challenge handle).
     */
    private static final Map<String, String> READS = new HashMap<>();

    static {
        reads("s", "getSessionContext", "getWho", "logOnWho", "getTasksForUserAndChannel", "getAccessToolsForUser",
                "getContUsershipsForUser", "getProductContractsForUser", "getSigningMethodForSigning",
                "generateSigningChallenge", "generateVerificationChallenge", "logoffEdentifierUser",
                "getSoftTokenDetails", "verifySoftTokenPassword", "verifySoftTokenPassword2", "resetSoftTokenPassword",
                "softTokenEnrol", "checkTransactionRestrictions", "getForeignPaymentsSettings",
                "setForeignPaymentsSettings", "setBeneficiaryWhitelist", "checkBeneficiaryWhitelist");
        reads("se", "authoriseUserReach", "authoriseUserForTask", "getContUsershipsForUserAndTask",
                "getProductContractsForUserAndTask", "getLimitInformationForUserGivenTaskAndSubject",
                "getUsersAuthorisedForSubjectUsingChannel");
        reads("s-e", "getUsersForSubject");
        reads("s-e-m", "authoriseCosignerForTransaction");
        reads("se-m", "getSigningMethodForTransactionVerification");
        reads("se--m", "authoriseUserForTransaction", "getVerificationMethodsForTransaction");
        reads("sm", "amountWithinDaylimit");
        reads("s-hr", "verifySigningResponse");
        reads("sh-r", "verifyVerificationResponse");
        reads("s-t", "updateSoftTokenStatus");
        reads("st", "generateChallengeForStepUpMethod", "getChallengeForLogonAndSigningStepUp",
                "generateChallengeForSoftTokenAction", "setDayLimit", "setSoftTokenPassword");
        reads("sthr", "verifyResponseForStepUpMethod", "verifyResponseForLogonAndSigningStepUp");
        reads("shrt", "createSoftTokenForAuthenticatedUser");
        reads("t", "generateChallengeForLogonMethod", "generateChallengeForSigningMethod",
                "generateSigningChallengeForiDeal", "getChallengeForLogonAndSigning", "getToolUser");
        reads("-t", "logOnUserBySoftToken");
        reads("thr", "verifyResponseForLogonMethod", "verifyResponseForLogonAndSigning");
        reads("t-hr", "verifyResponseForSigningMethod", "setSignedDayLimit");
        reads("t--hr", "verifySigningResponseForiDeal");
        reads("t---hr", "logOnUserByEdentifier");
        reads("t-e", "getProductContractsForUserAndTask1U");
        reads("t-e--m", "authoriseUserForTransaction1U");
        reads("t---e", "getSigningMethodForTool");
    }

    private final Properties settings;

    public SettingsSecurityAgent(Properties settings) {
        this.settings = settings;
    }

    private static void reads(String letters, String... calls) {
        for (String call : calls) {
            READS.put(call, letters);
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws ReflectiveOperationException {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        String call = method.getName();
        String reads = READS.getOrDefault(call, "");
        String session = (String) arg(reads, 's', args);
        String tool = (String) arg(reads, 't', args);
        String user = reads.indexOf('s') >= 0 ? get("session." + session) : tool == null ? null
                : get("tool." + tool + ".user");
        if (reads.indexOf('t') < 0 && user != null) {
            tool = first("session." + session + ".tool", "user." + user + ".tool", null);
        }
        Object endFunction = arg(reads, 'e', args);
        String refused = refusal(reads, user, tool, endFunction, (Number) arg(reads, 'm', args), arg(reads, 'r', args));

        MSecResult result = (MSecResult) method.getReturnType().getConstructor().newInstance();
        result.setResultCode(Integer.parseInt(refused != null ? first("refused." + refused, "0")
                : first("tool." + tool + ".code." + call, "user." + user + ".code." + call, "code." + call, "0")));
        if (result.getResultCode() == 0) {
            fill(result, user, tool, endFunction == null ? null : endFunction.toString(), reads, args);
        }
        return result;
    }

    /** Why the settings do not grant the call (the suffix of its refused.* key), or null when they do. */
    private String refusal(String reads, String user, String tool, Object endFunction, Number amount,
            Object response) {
        String limit = get("user." + user + ".limit");
        if (reads.indexOf('s') >= 0 && user == null) {
            return "session";
        } else if (reads.indexOf('t') >= 0 && get("tool." + tool + ".user") == null) {
            return "tool";
        } else if (reads.indexOf('e') >= 0
                && !list("user." + user + ".endFunctions").contains(String.valueOf(endFunction))) {
            return "endFunction";
        } else if (amount != null && limit != null && amount.longValue() > Long.parseLong(limit)) {
            return "limit";
        } else if (reads.indexOf('r') >= 0 && (get("tool." + tool + ".response") == null
                || !get("tool." + tool + ".response").equals(response))) {
            return "response";
        }
        return null;
    }

    /** The data of a result with code 0. */
    private void fill(MSecResult result, String user, String tool, String endFunction, String reads, Object[] args) {
        if (result instanceof SessionContextResult session) {
            session.accessTool = new AccessTool(Integer.parseInt(first("tool." + tool + ".type", "1")));
        } else if (result instanceof WhoResult who) {
            who.whoId = new UserId(get("user." + user + ".userClass"), get("user." + user + ".userReference"));
        } else if (result instanceof ContUsershipsResult userships) {
            userships.setContUserships(entries(user, "userships", endFunction).stream()
                    .map(p -> new ContractUsership(p[0], p[1])).toArray(ContractUsership[]::new));
        } else if (result instanceof ProdContractsResult contracts) {
            contracts.setProdContracts(contracts(user, endFunction));
        } else if (result instanceof ProdContracts1UResult contracts) {
            contracts.setProdContracts(contracts(user, endFunction));
        } else if (result instanceof SoftTokenDetailsResult tokens) {
            tokens.softTokens = list("user." + user + ".softTokens").stream().map(SoftTokenDetail::new)
                    .toArray(SoftTokenDetail[]::new);
        } else if (result instanceof ChallengeResult challenge) {
            challenge.handle = handle(reads, args);
            challenge.challenge = get("tool." + tool + ".challenge");
            challenge.attemptsLeftCounter = Integer.parseInt(first("tool." + tool + ".attemptsLeft", "0"));
            challenge.challengeType = Integer.parseInt(first("tool." + tool + ".type", "1"));
        } else if (result instanceof VerifyResponseForSigningResult signed) {
            signed.nonce = (String) arg(reads, 'h', args);
            signed.counter = get("tool." + tool + ".counter");
            signed.chipType = Integer.parseInt(first("tool." + tool + ".chipType", "0"));
        }
    }

    /** The argument the letter stands for (the first parameter, appName, has none), or null. */
    private static Object arg(String reads, char letter, Object[] args) {
        int index = reads.indexOf(letter);
        return index < 0 ? null : args[index + 1];
    }

    /** A challenge handle: the call's text arguments but appName and the session token, joined with "/". */
    private static String handle(String reads, Object[] args) {
        List<String> texts = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            if (args[i] instanceof String text && (i > reads.length() || reads.charAt(i - 1) != 's')) {
                texts.add(text);
            }
        }
        return String.join("/", texts);
    }

    private String get(String key) {
        String value = settings.getProperty(key);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    /** The value of the first key that is set; the last argument is the default. */
    private String first(String... keysThenDefault) {
        for (int i = 0; i < keysThenDefault.length - 1; i++) {
            if (get(keysThenDefault[i]) != null) {
                return get(keysThenDefault[i]);
            }
        }
        return keysThenDefault[keysThenDefault.length - 1];
    }

    private List<String> list(String key) {
        String value = get(key);
        return value == null ? Collections.emptyList() : Arrays.asList(value.split("\\s*,\\s*"));
    }

    /** The entries a/b[/c] of user.NAME.WHAT.ENDFUNCTION if that is set, else of user.NAME.WHAT. */
    private List<String[]> entries(String user, String what, String endFunction) {
        String key = "user." + user + "." + what;
        return list(get(key + "." + endFunction) != null ? key + "." + endFunction : key).stream()
                .map(entry -> entry.split("\\s*/\\s*")).toList();
    }

    private ProdContract[] contracts(String user, String endFunction) {
        return entries(user, "contracts", endFunction).stream().map(p -> new ProdContract(p[0], p[1], p[2]))
                .toArray(ProdContract[]::new);
    }
}
