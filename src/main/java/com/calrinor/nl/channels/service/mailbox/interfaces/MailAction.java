/*
 * Holds one action offered with a MailMessage as a JAXB-mapped bean; its two string fields are set
 * and read through plain accessors, with no checks.
 */
package com.calrinor.nl.channels.service.mailbox.interfaces;

import javax.xml.bind.annotation.XmlType;

/**
 * An action offered with a MailMessage: the parameter name and id.
 */
@XmlType(namespace = "http://interfaces.mailbox.service.channels.nl.calrinor.com")
public class MailAction {
	private String parameterName;
	private String parameterId;

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public String getParameterId() {
		return parameterId;
	}

	/**
	 * Any value, null included, is stored as given, and nothing ties the id to the name.
	 */
	public void setParameterId(String parameterId) {
		this.parameterId = parameterId;
	}
}
