/*
 * A concrete DataServiceException in the JAXB exceptions namespace. Its constructors forward a
 * Messages object or a wrapped AABException to the superclass unchanged.
 */
package com.calrinor.nl.exceptions;

import com.calrinor.nl.messages.Messages;

import javax.xml.bind.annotation.XmlType;

@XmlType (namespace = "http://exceptions.nl.calrinor.com")
public class DatabaseException extends DataServiceException 
{
	
	//For JAXB marshalling/unmarshalling
	public DatabaseException () 
	{
		super ();
	}
		
	public DatabaseException (Messages messages) 
	{
		super (messages);
	}

	public DatabaseException (AABException e) 
	{
		super (e);
	}
}
