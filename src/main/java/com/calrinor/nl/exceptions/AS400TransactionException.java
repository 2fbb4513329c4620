/*
 * A concrete DataServiceException that carries the JAXB XML namespace. Its constructors pass
 * either a Messages object or a wrapped AABException straight up the chain.
 */
package com.calrinor.nl.exceptions;

import com.calrinor.nl.messages.Messages;

import javax.xml.bind.annotation.XmlType;

@XmlType (namespace = "http://exceptions.nl.calrinor.com")
public class AS400TransactionException extends DataServiceException 
{

	//For JAXB marshalling/unmarshalling
	public AS400TransactionException () 
	{
		super ();
	}
		
	public AS400TransactionException (Messages messages) 
	{
		super (messages);
	}

	public AS400TransactionException (AABException e) 
	{
		super (e);
	}
}
