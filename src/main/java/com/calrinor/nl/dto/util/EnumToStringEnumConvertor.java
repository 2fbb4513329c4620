/*
 * Converts an enum-like value into the constant of the configured StringEnum class that has the
 * same code; values already of that class pass through, and null, unsupported or unmatched input
 * yields null.
 */
package com.calrinor.nl.dto.util;

import com.calrinor.nl.enumeration.IStringEnum;
import com.calrinor.nl.enumeration.util.EnumException;
import com.calrinor.nl.enumeration.util.StringEnum;

import org.apache.commons.beanutils.Converter;

public class EnumToStringEnumConvertor implements Converter
{
	private final Class	enumClass;

	/**
	 * Converts an enum into the instance of {@code theStringEnumClass} with the same code.
	 * 
	 * @param theStringEnumClass
	 *            the enum
	 */
	public EnumToStringEnumConvertor(Class theStringEnumClass)
	{
		this.enumClass = theStringEnumClass;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object convert(Class destClass, Object sourceObj)
	{
		Object result = null;
		if (sourceObj != null)
		{
			if (sourceObj.getClass().equals(enumClass))
			{
				result = sourceObj;
			}
			else
			{
				try
				{
					// A source that is neither an IStringEnum nor a StringEnum matches neither
					// branch and leaves result null.
					if(sourceObj instanceof IStringEnum)
					{
						IStringEnum iStringEnum = (IStringEnum) sourceObj;
						result = StringEnum.getObjectByCodeForEnumClass(enumClass, iStringEnum.getCodeAsString());
					}
					else if(sourceObj instanceof StringEnum)
					{
						StringEnum stringEnum = (StringEnum)sourceObj;
						result = StringEnum.getObjectByCodeForEnumClass(enumClass, stringEnum.getCodeAsString());
					}
				}
				catch (EnumException e)
				{
					// A failed lookup (EnumException) gives null instead of propagating.
					result = null;
				}
			}
		}
		return result;
	}
}
