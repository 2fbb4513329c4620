package com.calrinor.nl.dto.util;

import java.io.Serializable;

/**
 * Class used for responding to the client
 * 
 */
public class ChallengeResponseDomainDTO extends AbstractDTO implements Serializable {
	
	/** the challenge */
	private String challenge;
	
	/** the challenge Handle */
	private String challengeHandle;
	
	/**
	 * TRUE - No attempts are left anymore
	 */
	private boolean lastAttempt;
	
	/** message to be shown on the screen, like Invalid Response. Next Attempt */
	private String message;

	/** Attempts counter is the number of attempts left */
	private int attemptsLeftCounter;
	
	/* Challenge Type is the type of the challenge */
	private int challengeType;

	/**
	 * Plain holder for the client reply. attemptsLeftCounter and challengeType stay 0 and
	 * lastAttempt stays false until set. No setter checks ranges or checks lastAttempt against the
	 * counter.
	 */
	public String getChallenge() {
		return challenge;
	}

	public String getChallengeHandle() {
		return challengeHandle;
	}

	public boolean isLastAttempt() {
		return lastAttempt;
	}

	public String getMessage() {
		return message;
	}

	public void setChallenge(String challenge) {
		this.challenge = challenge;
	}

	public void setChallengeHandle(String challengeHandle) {
		this.challengeHandle = challengeHandle;
	}

	public void setLastAttempt(boolean lastAttempt) {
		this.lastAttempt = lastAttempt;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getAttemptsLeftCounter() {
		return attemptsLeftCounter;
	}
	
	public void setAttemptsLeftCounter(int attemptsLeftCounter) {
		this.attemptsLeftCounter = attemptsLeftCounter;
	}
	
	public void setChallengeType(int challengetype) {
		// The parameter differs from the field only in case, so the assignment needs no this.
		challengeType = challengetype;
		
	}
	
	public int getChallengeType() {
		return challengeType;
	}
	

}
