package com.calrinor.nl.dto.util;

import java.io.Serializable;

/**
 * AuthorizationResultDTO
 * 
 */
public class AuthorizationResultDTO extends AbstractDTO implements Serializable {

	/**
	 * Defaults to 0 until setResult is called; no range is checked here.
	 */
	private int result;

	/**
	 * Gets the result.
	 * @return result
	 */
	public int getResult() {
		return result;
	}

	/**
	 * Sets the result.
	 * @param ivResult
	 */
	public void setResult(int ivResult) {
		this.result = ivResult;
	}
}
