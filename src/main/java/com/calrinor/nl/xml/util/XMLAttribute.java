package com.calrinor.nl.xml.util;

/**
 * Name and value of one attribute of an {@link XMLElement}.
 */
public class XMLAttribute {

	private final String name;
	private final String value;

	public XMLAttribute(String aName, String aValue) {
		this.name = aName;
		this.value = aValue;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
