package com.calrinor.nl.enumeration.util;

/**
 * interface Enumerator.
 *
 */
public interface Enumerator {

  /**
   * Method to get the code whether it be string or integer based.
   *
   * @return code as a String
   */
  String getCodeAsString();

  /**
   * Method to String.
   *
   * @return the string
   */
  String toString();

  /**
   * Method to toStringDebug.
   *
   * @return the {@link String}
   */
  String toStringDebug();

}
