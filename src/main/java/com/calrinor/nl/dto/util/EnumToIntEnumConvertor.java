package com.calrinor.nl.dto.util;

import com.calrinor.nl.enumeration.IIntEnum;
import com.calrinor.nl.enumeration.util.EnumException;
import com.calrinor.nl.enumeration.util.IntEnum;

import org.apache.commons.beanutils.Converter;

/**
 * A {@link Converter} for {@link IntEnum}s which are not in the same enum class.
 * 
 * 
 */
public class EnumToIntEnumConvertor implements Converter
{
	private final Class	enumClass;

	/**
	 * Converts an enum into the instance of {@code theIntEnumClass} with the same code.
	 * 
	 * @param theIntEnumClass
	 *            the enum
	 */
	public EnumToIntEnumConvertor(Class theIntEnumClass)
	{
		this.enumClass = theIntEnumClass;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object convert(Class destClass, Object sourceObj)
	{
		Object result = null;
		if (sourceObj != null)
		{
			// Only instances of exactly this class pass through unchanged. Subclasses are
			// converted by code.
			if (sourceObj.getClass().equals(enumClass))
			{
				result = sourceObj;
			}
			else
			{
				try
				{
					// IIntEnum is tested first, so a source of both types uses its int code. A
					// source of neither type gives null.
					if(sourceObj instanceof IIntEnum)
					{
						IIntEnum iIntEnum = (IIntEnum) sourceObj;
						// The int code is passed as decimal text, for example 7 becomes "7".
						result = IntEnum.getObjectByCodeForEnumClass(enumClass, Integer.toString(iIntEnum.getCodeAsInt()));
					}
					else if(sourceObj instanceof IntEnum)
					{
						IntEnum intEnum = (IntEnum)sourceObj;
						result = IntEnum.getObjectByCodeForEnumClass(enumClass, intEnum.getCodeAsString());
					}
				}
				catch (EnumException e)
				{
					// An unknown code gives null instead of an exception.
					result = null;
				}
			}
		}
		return result;
	}
}
