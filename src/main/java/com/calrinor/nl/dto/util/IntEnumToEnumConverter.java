package com.calrinor.nl.dto.util;

import com.calrinor.nl.enumeration.util.IntEnum;

import org.apache.commons.beanutils.Converter;

/**
 * Can be used to convert an intenum to a normal enum.
 * Uses {@link Enum#valueOf(Class, String)}, through {@link IntEnum#getCodeLabel()}
 * to match the enum. The enum is really matched to a given {@code IntEnum} implementation,
 * the converter contains no business logic!
 *
 */
public class IntEnumToEnumConverter implements Converter
{
  /**
   * Sources of exactly this class are returned unchanged. All others are treated as IntEnum.
   */
  private final Class enumClass;
  
  /**
   * Converts an {@link IntEnum} in a straight forward way into another enum, namely the one 
   * from which the {@code intEnum} was derived.
   * 
   * @param intEnumClass the intEnum
   */
  public IntEnumToEnumConverter(Class intEnumClass)
  {
    this.enumClass = intEnumClass;
  }
  
  @Override
  public Object convert(Class dest, Object source)
  {
    Object result = null;
		if (source != null)
		{
			if (!source.getClass().equals(enumClass))
			{
        IntEnum intEnum = (IntEnum)source;
        // The code label must equal a constant name in dest, or Enum.valueOf throws
        // IllegalArgumentException. A non-IntEnum source throws ClassCastException.
        return Enum.valueOf(dest, intEnum.getCodeLabel());
      }
      else
			{
        result = source;
      }
    }
		return result;
  }
}
