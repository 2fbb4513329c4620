/*
 * An abstract AABException subtype in the JAXB exceptions namespace. Its protected constructors
 * let only subclasses such as AS400TransactionException and DatabaseException build it.
 */
package com.calrinor.nl.exceptions;

import com.calrinor.nl.messages.Messages;

import javax.xml.bind.annotation.XmlType;

@XmlType (namespace = "http://exceptions.nl.calrinor.com")
public abstract class DataServiceException extends AABException 
{

	protected DataServiceException () 
	{
		super ();
	}
	
	protected DataServiceException (Messages messages) 
	{
		super (messages);
	}

	protected DataServiceException (AABException e) 
	{
		super (e);
	}
}
