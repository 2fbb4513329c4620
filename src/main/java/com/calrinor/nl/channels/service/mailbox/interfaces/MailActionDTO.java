package com.calrinor.nl.channels.service.mailbox.interfaces;

import com.calrinor.nl.dto.util.AbstractDTO;

/**
 * An action offered with a mail message, stored as a message parameter (name and id).
 */
public class MailActionDTO extends AbstractDTO {
	private static final long serialVersionUID = 1L;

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

	public void setParameterId(String parameterId) {
		this.parameterId = parameterId;
	}
}
