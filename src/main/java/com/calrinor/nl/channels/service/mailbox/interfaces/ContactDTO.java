package com.calrinor.nl.channels.service.mailbox.interfaces;

import com.calrinor.nl.dto.util.AbstractDTO;

/**
 * A sender or recipient of a mailbox message: the display name and the bankmail address.
 */
public class ContactDTO extends AbstractDTO {
	private static final long serialVersionUID = 1L;

	private String name;
	private String bankmailAddress;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBankmailAddress() {
		return bankmailAddress;
	}

	public void setBankmailAddress(String bankmailAddress) {
		this.bankmailAddress = bankmailAddress;
	}
}
