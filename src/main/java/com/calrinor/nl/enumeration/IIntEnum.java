package com.calrinor.nl.enumeration;

/**
 * The IIntEnum interface can be used in scenarios where:
 * <ul>
 * <li>An enum has to be passed along as an interface / implementation.</li>
 * <li> (a) separation is needed between the consumer of the enum values and the 'enum' implementation/definition itself ,</li>
 * <li>but the consumer does still rely on enum features like all possible values.</li>
 * </ul>
 */
public interface IIntEnum {
  /**
   * Get the code
   * 
   * @return the enum code.
   */
  int getCodeAsInt();
}
