/*
 * Builds a read-only tool id of the form account_card from an account number and a card number.
 * The static fillupLeft helper left-pads the card part and can also be called on its own.
 */
package com.calrinor.nl.dto.util;

/**
 * ToolIdRequestDomainDTO class
 * 
 */
public class ToolIdRequestDomainDTO extends AbstractDTO{
	
	private String toolId;
	
	/**
	 * 
	 * @param AccountNumber
	 * @param CardNumber
	 */
	public ToolIdRequestDomainDTO(long AccountNumber, String CardNumber) {
		super();
		String sAccountNumberLeftSeparator = "" + AccountNumber;
		// Only an account of exactly nine digits gets a leading zero, so 123456789 becomes
		// 0123456789; every other length passes unchanged.
		if (sAccountNumberLeftSeparator.length() == 9) {
			sAccountNumberLeftSeparator = "0" + sAccountNumberLeftSeparator;
		}
		// Card 12 pads to 0012, giving 0123456789_0012.
		this.toolId = sAccountNumberLeftSeparator + "_" + fillupLeft(CardNumber, 4, '0');	
	}
	
	
	/**
	 * 
	 * @return toolId
	 */
	public String getToolId(){
		return toolId;		
	}
	
	/**
	 * 
	 * @param original
	 * @param exactLength
	 * @param fillupChar
	 * @return filled up string
	 */
	public static String fillupLeft(String original, int exactLength, char fillupChar) {

		int origSize;
		StringBuffer result;

		result = new StringBuffer();
		origSize = 0;
		if (original != null) {
			origSize = original.length();
		}

		// A longer original is not cut: exactLength minus origSize is then zero or negative, so
		// the loop adds nothing.
		for (int i = 0; i < exactLength - origSize; ++i) {
			result.append(fillupChar);
		}

		result.append(original);

		return result.toString();

	}
	

}
