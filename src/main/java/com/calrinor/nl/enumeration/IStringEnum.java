package com.calrinor.nl.enumeration;

/**
 * Interface to expose the codeName.
 */
public interface IStringEnum {
  /**
   * Return the code as String.
   * 
   * @return the string value.
   */
  String getCodeAsString();
}
