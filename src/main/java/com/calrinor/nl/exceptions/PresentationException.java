/*
 * An abstract AABException subtype with protected constructors and no @XmlType, unlike the
 * exception classes that carry the namespace.
 */
package com.calrinor.nl.exceptions;

import com.calrinor.nl.messages.Messages;

public abstract class PresentationException extends AABException 
{

	protected PresentationException () 
	{
		super ();
	}
	
	protected PresentationException (Messages messages) 
	{
		super (messages);
	}

	protected PresentationException (AABException e) 
	{
		super (e);
	}
}
