package com.calrinor.nl.dto.util;

import com.calrinor.nl.messages.Messages;
import com.calrinor.nl.rest.actions.Action;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Base abstract class for DTO.</p>
 */
@XmlRootElement
@XmlType(namespace = "http://util.dto.nl.calrinor.com")
public abstract class AbstractDTO implements Serializable, Cloneable {

	/**
	 * Starts non-null. getMessagesForXML and the exception toString rely on it, so setMessages
	 * should not be given null.
	 */
	private Messages messages = new Messages();
    
	private transient List<? extends Action<?>> actions= null;

	/**
	 * There no instantiation for abstract classes, shouldn't matter if its public.
	 */
	public AbstractDTO() {
		// default implementation ignored
	}

	/**
	 * Retrieves the messages that are inside the generic Response.
	 * Care should be given the messages retrieved and control the updates.
	 *
	 * @return the messages currently in response.
	 */
	@XmlTransient
	public Messages getMessages() {
		return this.messages;
	}
	
	// method only meant for the XML stuff, to prevent generation of the messages tag in the XML if messages are empty
	@XmlElement(name="messages")
	public Messages getMessagesForXML() {
		// Returning null makes JAXB leave out the messages element. A non-null Messages is always
		// written, even when it holds nothing.
		if (messages.getMessages() == null) {
			return null;
		}
		
		return messages;
	}

	/**
	 * Set fresh new messages that should be used in generic Response.
	 *
	 * @param newMessages the new messages that should be used in generic Response.
	 */
	public void setMessages(Messages newMessages) {
		this.messages = newMessages;
	}

	@Override
	public String toString() {
		// Reflective dump that calls every public no-arg get/is method, subclass ones included.
		// Such getters must not have side effects.
		return DTOHelper.valueOf(this);
	}

	/**
	 * <p>Copy/Clone constructor.</p>
	 * <p>Use this to copy the state of <tt>source</tt> into this object.</p>
	 * <p>Subclasses should provide their own copy constructor to perform cloning of mutable fields.</p>
	 * 
	 * @param source
	 */
	public AbstractDTO(AbstractDTO source) {
		// nothing to copy at this level
	}

	/**
	 * not every DTO has to have data, so the Actions should also not be relevant for the default toString() implementation
	 * plus
	 * the actions are dynamic and can easily contain circular information - and we don't want to write all getters for
	 * each interface subclass
	 */
	@XmlTransient
	public List<? extends Action<?>> getActions() {
		return this.actions;
	}
	
	/**
	 * set the actions that are valid for this object
	 */
	public void setActions(List<? extends Action<?>> actions) {
		this.actions = actions;
	}

	
	
}
