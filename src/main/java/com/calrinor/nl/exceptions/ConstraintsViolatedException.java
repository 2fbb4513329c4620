package com.calrinor.nl.exceptions;

import com.calrinor.nl.messages.Messages;

import javax.xml.bind.annotation.XmlType;

/**
 * Represents exceptions that are thrown when some rules are not honored or checks are not
 * passed. Validations before save can also throw this exception containing list of validations
 * that are violated.
 */

@XmlType(namespace = "http://exceptions.nl.calrinor.com")
public class ConstraintsViolatedException extends AABException {

	/**
	 * Serialization version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The only constructor. The violations are carried in inMessages, stored as given, null
	 * included.
	 */
	public ConstraintsViolatedException(Messages inMessages) {
		super(inMessages);
	}
}
