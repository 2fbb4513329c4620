/*
 * Maps a StringEnum of any class to the constant of the configured StringEnum class that shares
 * its code; values already of that class are returned as they are, and null stays null.
 */
package com.calrinor.nl.dto.util;

import com.calrinor.nl.enumeration.util.EnumException;
import com.calrinor.nl.enumeration.util.StringEnum;

import org.apache.commons.beanutils.Converter;

public class StringEnumConverter implements Converter
{
	private final Class	stringEnumClass;
	
	public StringEnumConverter(Class theStringEnumClass)
	{
		this.stringEnumClass = theStringEnumClass;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public Object convert(Class destClass, Object sourceObj)
	{
		Object result = null;
		if( sourceObj != null)
		{
			if( sourceObj.getClass().equals( stringEnumClass))
			{
				result = sourceObj;
			}
			else
			{
				// A source that is not a StringEnum makes this cast throw ClassCastException.
				StringEnum stringEnum = (StringEnum) sourceObj;
				try
				{
					result = StringEnum.getObjectByCodeForEnumClass(stringEnumClass, stringEnum.getCodeAsString());
				}
				catch (EnumException e)
				{
					result = null;
				}
			}
		}
		return result;
	}
	
}
