package com.calrinor.nl.dto.util;

import com.calrinor.nl.enumeration.util.StringEnum;

import org.apache.commons.beanutils.Converter;

/**
 * Can be used to convert an StringEnum to a normal enum.
 * Uses {@link Enum#valueOf(Class, String)}, through {@link StringEnum#getCodeLabel() }
 * to match the enum. The enum is really matched to a given {@code StringEnum} implementation,
 * the converter contains no business logic.
 *
 */
public class StringEnumToEnumConverter implements Converter
{
  /**
   * Sources of exactly this class are returned unchanged. All others are treated as StringEnum.
   */
  private final Class enumClass;
  
  /**
   * Converts an {@link StringEnum} in a straight forward way into another enum. The label of the {@code
   * Enum} is returned.
   * 
   * @param theStringEnumClass the enum
   */
  public StringEnumToEnumConverter(Class theStringEnumClass)
  {
    this.enumClass = theStringEnumClass;
  }
  
  @Override
  public Object convert(Class dest, Object source)
  {
    Object result = null;
		if (source != null)
		{
			if (!source.getClass().equals(enumClass))
			{
        StringEnum stringEnum = (StringEnum)source;
        // The code label must equal a constant name in dest, or Enum.valueOf throws
        // IllegalArgumentException. A non-StringEnum source throws ClassCastException.
        return Enum.valueOf(dest, stringEnum.getCodeLabel());
      }
      else
			{
        result = source;
      }
    }
		return result;
  }
}
