/*
 * Maps an IntEnum of any class to the constant of the configured IntEnum class with the same code
 * string; values of that class pass through, and null or a failed lookup gives null.
 */
package com.calrinor.nl.dto.util;

import com.calrinor.nl.enumeration.util.EnumException;
import com.calrinor.nl.enumeration.util.IntEnum;

import org.apache.commons.beanutils.Converter;

public class IntEnumConverter implements Converter
{
	private final Class	intEnumClass;
	
	public IntEnumConverter(Class theIntEnumClass)
	{
		this.intEnumClass = theIntEnumClass;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public Object convert(Class destClass, Object sourceObj)
	{
		Object result = null;
		if( sourceObj != null)
		{
			if( sourceObj.getClass().equals( intEnumClass))
			{
				result = sourceObj;
			}
			else
			{
				// A source of any other class must be an IntEnum, or this cast throws
				// ClassCastException.
				IntEnum intEnum = (IntEnum) sourceObj;
				try
				{
					result = IntEnum.getObjectByCodeForEnumClass(intEnumClass, intEnum.getCodeAsString());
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
