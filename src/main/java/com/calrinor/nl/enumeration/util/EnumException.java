package com.calrinor.nl.enumeration.util;

/**
 * Exception thrown when an enumeration is uninitialized or an illegal enumeration value is used.
 *
 */
public class EnumException extends Exception {

  public EnumException() {
    super();
  }

  /**
   * The statement becomes the exception message returned by getMessage.
   */
  public EnumException(String statement) {
    super(statement);
  }

}
