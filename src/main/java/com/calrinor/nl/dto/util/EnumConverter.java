/*
 * Converts a value to an enum constant: values of the configured class pass through, null gives
 * null, and other values are mapped by their toString.
 */
package com.calrinor.nl.dto.util;

import org.apache.commons.beanutils.Converter;

public class EnumConverter implements Converter
{
	private final Class	enumClass;
	
	public EnumConverter(Class theEnumClass)
	{
		this.enumClass = theEnumClass;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public Object convert(Class destClass, Object sourceObj)
	{
		Object result = null;
		if( sourceObj != null)
		{
			if( ! sourceObj.getClass().equals( enumClass))
			{
				// Enum.valueOf throws IllegalArgumentException if destClass has no constant with
				// that name.
				return Enum.valueOf(destClass, sourceObj.toString());
			}
			else
			{
				result = sourceObj;
			}
		}
		return result;
	}
	
}
