package com.calrinor.nl.xml.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Mutable tree node. The tag constructors and setTag reject a null tag, but the no-arg constructor
 * leaves it null. Such a child makes tag lookups on its parent throw NullPointerException.
 */
public class XMLElement {

	private String msgForTag = "tag is null";

	public XMLElement() {
		super();
	}

	public XMLElement(String aTag) {
		this(aTag, null);
	}

	public XMLElement(String aTag, String aValue) {
		if(aTag==null) {
			throw new IllegalArgumentException(msgForTag);
		}
		this.tag = aTag;
		this.value = aValue;
	}

	/**
	 * Adds a new attribute to this element.
	 *
	 * @param attribute The new property input for the to be generated XML.
	 */
	public void addAttribute(XMLAttribute attribute) {
		// The attribute and child lists stay null until the first add. Duplicates are kept.
		if (attribute==null) {
			throw new IllegalArgumentException("attribute is null");
		}
		if(attributes==null) {
			attributes = new ArrayList<>();
		}
		attributes.add(attribute);
	}

	public void addAttribute(String name, String aValue) {
		XMLAttribute attribute = new XMLAttribute(name, aValue);
		if(attributes==null) {
			attributes = new ArrayList<>();
		}
		attributes.add(attribute);
	}

	/**
	 * Returns the first attribute with this name, or null if there is none.
	 */
	public XMLAttribute getAttribute(String name) {
		boolean found = false;
		XMLAttribute attribute = null;
		if(attributes!=null) {
			for(Iterator<XMLAttribute> it = attributes.iterator(); it.hasNext() && !found; ) {
				XMLAttribute tmpAttribute = it.next();
				if(tmpAttribute.getName().equals(name)) {
					found = true;
					attribute = tmpAttribute;
				}
			}
		}
		return attribute;
	}

	/**
	 * Adds a child element on this element
	 */
	public void addElement(String aTag, String aValue) {
		// A null tag throws IllegalArgumentException from the constructor.
		XMLElement element = new XMLElement(aTag, aValue);
		if(elements==null) {
			elements = new ArrayList<>();
		}
		elements.add(element);
	}

	/**
	 * Adds a child element on this element
	 */
	public void addElement(XMLElement element) {
		if(element==null) {
			throw new IllegalArgumentException("element is null");
		}
		if(elements==null) {
			elements = new ArrayList<>();
		}
		elements.add(element);
	}

	/**
	 * Never returns null; the result is empty when nothing matches.
	 */
	public List<XMLElement> getElements(String aTag) {
		if(aTag==null) {
			throw new IllegalArgumentException(msgForTag);
		}
		List<XMLElement> chosenElements = new ArrayList<>();
		List<XMLElement> elements = getElements();
		if(elements!=null) {
			for(Iterator<XMLElement> it = elements.iterator(); it.hasNext(); ) {
				XMLElement element = it.next();
				if(element.getTag().equals(aTag)) {
					chosenElements.add(element);
				}
			}
		}
		return chosenElements;
	}

	/**
	 * Gets a single child element presuming that there is only one such of that name.
	 * (If there are more then it will give back the last one.)
	 */
	public XMLElement getSingleElement(String aTag) {
		if(aTag==null) {
			throw new IllegalArgumentException(msgForTag);
		}
		XMLElement element = null;
		List<XMLElement> list = getElements();
		if(list!=null) {
			for(Iterator<XMLElement> it = list.iterator(); it.hasNext(); ) {
				XMLElement child = it.next();
				if(child.getTag().equals(aTag)) {
					element = child;
				}
			}
		}
		return element;
	}

	/**
	 * @return attribute name value pairs.
	 */
	public List<XMLAttribute> getAttributes() {
		// Returns the live list, or null when nothing was added.
		return attributes;
	}

	public List<XMLElement> getElements() {
		return elements;
	}


	public String getTag() {
		return tag;
	}

	public String getValue() {
		return value;
	}

	public void setTag(String aTag) {
		if(aTag==null) {
			throw new IllegalArgumentException(msgForTag);
		}
		this.tag = aTag;
	}

	public void setValue(String aValue) {
		this.value = aValue;
	}

	/**
	 * The tag for the element
	 */
	private String tag;

	/**
	 * The value of the element
	 */
	private String value;

	/**
	 * Alle property attribute to be added on this element.
	 */
	private List<XMLAttribute> attributes;

	/**
	 * All subSystemElements on this level.
	 */
	private List<XMLElement> elements;
}
