/*
 * An abstract AABException subtype in the JAXB exceptions namespace. Its constructors are public
 * but still usable only through a concrete subclass, and they forward Messages or an AABException
 * unchanged.
 */
package com.calrinor.nl.exceptions;

import com.calrinor.nl.messages.Messages;

import javax.xml.bind.annotation.XmlType;

@XmlType (namespace = "http://exceptions.nl.calrinor.com")
public abstract class DAOException extends AABException 
{

	//For JAXB marshalling/unmarshalling
	public DAOException () 
	{
		super ();
	}
	
	public DAOException (Messages messages) 
	{
		super (messages);
	}

	public DAOException (AABException e) 
	{
		super (e);
	}
}
