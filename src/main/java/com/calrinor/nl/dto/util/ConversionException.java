package com.calrinor.nl.dto.util;

/**
 * Exception for errors occurring while converting a custom DTO class into the associated generic one and vice-versa
 * 
 */
public class ConversionException extends Exception
{
	/**
	 * This form leaves the message null, so only the class name shows in traces.
	 */
	public ConversionException(){};
	
	/**
	 * Create an exception with the specified details
	 * 
	 * @param explanation
	 *            will be shown in any stackTrace
	 */
	public ConversionException(String explanation)
	{
		super(explanation);
	}
}
