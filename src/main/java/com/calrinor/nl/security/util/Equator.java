package com.calrinor.nl.security.util;

/**
 * Check for equality.
 * 
 */
interface Equator {

	/**
	 * Compares two instances of a class.
	 * @param left the left hand side part of the equality check (fixed)
	 * @param right the right hand side part of the equality check (varies)
	 * @return true if they are equal
	 */
	public boolean equalsTo(Object left, Object right);
}
