/*
 * A concrete exception in the JAXB exceptions namespace. It extends AABException directly, not
 * DataServiceException, so handlers that catch DataServiceException will not see it.
 */
package com.calrinor.nl.exceptions;

import com.calrinor.nl.messages.Messages;

import javax.xml.bind.annotation.XmlType;

@XmlType (namespace = "http://exceptions.nl.calrinor.com")
public class IMSTransactionException extends AABException 
{

	//For JAXB marshalling/unmarshalling
	public IMSTransactionException () 
	{
		super ();
	}
		
	public IMSTransactionException (Messages messages) 
	{
		super (messages);
	}

	public IMSTransactionException (AABException e) 
	{
		super (e);
	}
}
