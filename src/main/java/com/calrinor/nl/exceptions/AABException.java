package com.calrinor.nl.exceptions;

import com.calrinor.nl.messages.Messages;

import javax.xml.bind.annotation.XmlType;

/**
 * Declared the abstract class representing application exceptions thrown by AAB
 * Services.
 * <p>
 * <b>Note - there were some attempts to move this to be interface,
 * but the problem is that than the {@link #toString()} will not be enforced
 * to any implementing class - the good solution is to use Traits - which are
 * basically interfaces with implementation, but unfortunately isn't supported
 * yet in JDK - (there is a workaround with package private classes)</b>
 * 
 */
@XmlType(namespace = "http://exceptions.nl.calrinor.com")
public abstract class AABException extends Exception {

	/**
	 * Serialization version.
	 */
	private static final long serialVersionUID = 1L;

	private Messages messages;

	public Messages getMessages() {
		return messages;
	}

	protected AABException() {
		messages = new Messages();
	}

	/**
	 * Stores inMessages as given, null included. toString dereferences it.
	 */
	protected AABException(Messages inMessages) {
		messages = inMessages;
	}

    protected AABException(AABException e){

        if(e != null){
            // Shares e's Messages instance rather than copying it, so later changes show in both.
            // A null e gives a fresh, empty Messages. e is not recorded as the cause.
            messages = e.getMessages();
        }else{
            messages = new Messages();
        }
    }

	/**
	 * Class name followed by the messages, for logging.
	 */
	@Override
	public String toString() {
		// Throws NullPointerException if the messages were set to null.
		return this.getClass().getName() + " : " + this.messages.toString();
	}

}
