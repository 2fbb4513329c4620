package com.calrinor.nl.dto.util;

import java.io.Serializable;

/**
 * Signingresponse 
 *  
 */
public class SigningResponseDomainDTO extends AbstractDTO implements Serializable {

	/**
	 * Counter
	 */
	private String Counter;
	
	/**
	 * Chip type
	 */
	private int ChipType;
	
	/**
	 * Signing Result.
	 */
	
	private int sigingResult;
	
	/**
	 * Nonce .
	 */
	private String nonce;

	/**
	 * Time Stamp
	 */
	private String timeStamp;
	
	/**
	 * TRUE - No attempts are left anymore
	 */
	private boolean lastAttempt;

	 

	/**
	 * @return lastAttempt
	 */
	public boolean isLastAttempt() {
		// The counter in this class is a String, so leading zeros or non-digit content are kept as
		// given.
		return lastAttempt;
	}

	 
	/**
	 * @return nonce
	 */
	public String getNonce() {
		return nonce;
	}

	/**
	 * @return sigingResult
	 */
	public int getSigingResult() {
		// The field and accessors are spelled sigingResult, so bean-style property lookups must
		// use that spelling.
		return sigingResult;
	}

	/**
	 * @return timeStamp
	 */
	public String getTimeStamp() {
		return timeStamp;
	}

	/**
	 * @param lastAttempt the lastAttempt to set
	 */
	public void setLastAttempt(boolean lastAttempt) {
		this.lastAttempt = lastAttempt;
	}

	 

	/**
	 * @param nonce the nonce to set
	 */
	public void setNonce(String nonce) {
		this.nonce = nonce;
	}


	/**
	 * @param sigingResult the sigingResult to set
	 */
	public void setSigingResult(int sigingResult) {
		this.sigingResult = sigingResult;
	}

	/**
	 * @param timeStamp the timeStamp to set
	 */
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}


	/**
	 * Getter For Counter
	 * @return the counter
	 */
	public String getCounter() {
		return Counter;
	}


	/**
	 * Setter For Counter
	 * @param counter the counter to set
	 */
	public void setCounter(String counter) {
		// Counter and ChipType start with a capital letter, so the lowercase parameter does not
		// shadow the field and no this. is needed.
		Counter = counter;
	}


	/**
	 * Getter for ChipType
	 * @return the chipType
	 */
	public int getChipType() {
		return ChipType;
	}


	/**
	 * Setter for ChipType
	 * @param chipType the chipType to set
	 */
	public void setChipType(int chipType) {
		ChipType = chipType;
	}


	 

}
