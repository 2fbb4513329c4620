package com.calrinor.nl.channels.service.mailbox.interfaces;

import javax.xml.bind.annotation.XmlType;

/**
 * A sender or recipient of a MailMessage: the display name and the bankmail address.
 */
@XmlType(namespace = "http://interfaces.mailbox.service.channels.nl.calrinor.com")
public class Contact {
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
