// Stand-in for the security agent client (a sign-in service not available here).
package com.calrinor.msec.integrationservices;

/** Common part of the challenge results: the challenge, the handle to answer it with, attempts left. */
public abstract class ChallengeResult extends MSecResult {
    String challenge;
    String handle;
    int attemptsLeftCounter;
    int challengeType;

    public String getChallenge() { return challenge; }
    public String getHandle() { return handle; }
    public int getAttemptsLeftCounter() { return attemptsLeftCounter; }
    public int getChallengeType() { return challengeType; }
}
