package com.calrinor.nl.exceptions;

import javax.xml.bind.annotation.XmlType;

/**
 * CloneMeException.
 * Runtime Exception whilst performing {@link com.calrinor.nl.dto.util.DTOHelper#cloneMe(Object)}.
 */
@XmlType(namespace = "http://exceptions.nl.calrinor.com")
public class CloneMeException extends RuntimeException {

	/**
	 * Serialization version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so cloneMe callers need not declare it. Only a message is kept, with no cause.
	 */
	public CloneMeException(String message) {
		super(message);
	}

}
