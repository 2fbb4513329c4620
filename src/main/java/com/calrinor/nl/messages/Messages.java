/*
 * Collects messages into separate error, warning and info lists, with each entry identified by its
 * MessageKey. It supports adding, merging, counting, lookup, removal and replacement by key and
 * type. Every type-specific method compares the type against the MessageType getters, so AUDIT,
 * UNDEFINED and null types match no list and are ignored. A list field can be null after
 * removeMessagesOfType: the private getters recreate it on demand, while the query helpers read
 * the fields directly and treat null as empty. Key matching uses MessageKey.equals, so keys whose
 * id is null never match anything.
 */
package com.calrinor.nl.messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(namespace = "http://messages.nl.calrinor.com")
public final class Messages implements Serializable
{
	private static final long serialVersionUID = -4322073565536656940L;

	private List<Message> errorMessages = new ArrayList<Message>();

	private List<Message> warningMessages = new ArrayList<Message>();

	private List<Message> infoMessages = new ArrayList<Message>();

	public void addMessage(Message message, MessageType type)
	{
		addMessage(message, type, false);
	}

	public void addMessage(Message message, MessageType type, boolean allowDuplicates)
	{
		// Duplicates are judged only within the target type's list and only by key, so the same
		// key may still sit in another type's list. Because hasMessage is false for a null key,
		// such messages always pass this check.
		if (!allowDuplicates)
		{
			// Check for duplicates.
			// This currently uses MessageKey.equals, you may also like to
			// block multiple identicle messages with different message
			// params.
			if (hasMessage(message.getMessageKey(), type))
			{
				return;
			}
		}

		// A null or unrecognised type falls through every branch, so the message is silently
		// dropped.
		if (type != null)
		{
			if (type.equals(MessageType.getError()))
			{
				getErrorMessages().add(message);
			}
			else if (type.equals(MessageType.getWarning()))
			{
				getWarningMessages().add(message);
			}
			else if (type.equals(MessageType.getInfo()))
			{
				getInfoMessages().add(message);
			}
		}
	}

	public void addMessages(Messages messages)
	{
		if (messages == null)
		{
			return;
		}

		// The source fields are read directly rather than through its getters, so a cleared list
		// on the other side is skipped instead of recreated. Entries are appended without the
		// duplicate check that addMessage applies.
		if (messages.errorMessages != null)
		{
			addToList(this.getErrorMessages(), messages.errorMessages);
		}

		if (messages.warningMessages != null)
		{
			addToList(this.getWarningMessages(), messages.warningMessages);
		}

		if (messages.infoMessages != null)
		{
			addToList(this.getInfoMessages(), messages.infoMessages);
		}
	}

	public int countMessagesWithKey(MessageKey key)
	{
		return countKeysInList(key, this.errorMessages)
				+ countKeysInList(key, this.warningMessages)
				+ countKeysInList(key, this.infoMessages);
	}

	public int countMessagesOfType(MessageType type)
	{
		int numberOfMessages = 0;
		if (type != null)
		{
			if (type.equals(MessageType.getError()))
			{
				// A list cleared by removeMessagesOfType counts as zero rather than being
				// recreated.
				numberOfMessages = (this.errorMessages == null ? 0 : this.errorMessages.size());
			}
			else if (type.equals(MessageType.getWarning()))
			{
				numberOfMessages = (this.warningMessages == null ? 0 : this.warningMessages.size());
			}
			else if (type.equals(MessageType.getInfo()))
			{
				numberOfMessages = (this.infoMessages == null ? 0 : this.infoMessages.size());
			}
		}
		return numberOfMessages;
	}

	public boolean hasMessage(MessageKey key, MessageType type)
	{
		boolean messagePresent = false;
		if (type != null)
		{
			if (type.equals(MessageType.getError()))
			{
				messagePresent = isKeyInList(key, this.errorMessages);
			}
			else if (type.equals(MessageType.getWarning()))
			{
				messagePresent = isKeyInList(key, this.warningMessages);
			}
			else if (type.equals(MessageType.getInfo()))
			{
				messagePresent = isKeyInList(key, this.infoMessages);
			}
		}
		return messagePresent;
	}

	public boolean hasMessagesOfType(MessageType type)
	{
		boolean messagePresent = false;
		if (countMessagesOfType(type) > 0)
		{
			messagePresent = true;
		}
		return messagePresent;
	}

	public boolean hasMessagesWithKey(MessageKey key)
	{
		boolean messagePresent = false;
		if (isKeyInList(key, this.errorMessages) || isKeyInList(key, this.warningMessages)
				|| isKeyInList(key, this.infoMessages))
		{
			messagePresent = true;
		}
		return messagePresent;
	}

	/**
	 * Will remove the messages from the collection with the given key and
	 * type. To remove all types for a single key use
	 * removeMessagesWithKey(MessageKey).
	 * 
	 * @param key
	 *            of message to be removed.
	 * @param type
	 *            the type of message to look in when removing.
	 */
	public void removeMessage(MessageKey key, MessageType type)
	{
		if (type != null)
		{
			if (type.equals(MessageType.getError()))
			{
				removeKeyFromList(key, this.errorMessages);
			}
			else if (type.equals(MessageType.getWarning()))
			{
				removeKeyFromList(key, this.warningMessages);
			}
			else if (type.equals(MessageType.getInfo()))
			{
				removeKeyFromList(key, this.infoMessages);
			}
		}
	}

	public void removeMessagesOfType(MessageType type)
	{
		if (type != null)
		{
			if (type.equals(MessageType.getError()))
			{
				// Nulling instead of clearing means getMessagesOfType returns null for this type
				// afterwards, until an add recreates the list through the private getter.
				this.errorMessages = null;
			}
			else if (type.equals(MessageType.getWarning()))
			{
				this.warningMessages = null;
			}
			else if (type.equals(MessageType.getInfo()))
			{
				this.infoMessages = null;
			}
		}
	}

	public void removeMessagesWithKey(MessageKey key)
	{
		removeKeyFromList(key, this.errorMessages);
		removeKeyFromList(key, this.warningMessages);
		removeKeyFromList(key, this.infoMessages);
	}

	public void replaceMessage(MessageKey key, MessageType type, Message newMessage,
			MessageType newType)
	{
		if (type != null)
		{
			if (type.equals(MessageType.getError()))
			{
				removeKeyFromList(key, this.errorMessages);
			}
			else if (type.equals(MessageType.getWarning()))
			{
				removeKeyFromList(key, this.warningMessages);
			}
			else if (type.equals(MessageType.getInfo()))
			{
				removeKeyFromList(key, this.infoMessages);
			}
		}

		// The new message goes through the duplicate check, so if newType already holds
		// newMessage's key nothing is added, while the old entries stay removed. For example,
		// replacing an error key K with a warning K that already exists leaves only the existing
		// warning.
		addMessage(newMessage, newType);
	}

	public List<Message> getMessagesOfType(MessageType type)
	{
		List<Message> resultList = null;
		if (type != null)
		{
			if (type.equals(MessageType.getError()))
			{
				// The live list is returned, so changes a caller makes to it change this
				// collection.
				resultList = this.errorMessages;
			}
			else if (type.equals(MessageType.getWarning()))
			{
				resultList = this.warningMessages;
			}
			else if (type.equals(MessageType.getInfo()))
			{
				resultList = this.infoMessages;
			}
		}
		return resultList;
	}

	/**
	 * Appends in source order; the target is always one of this object's lists obtained through a
	 * getter, so it is never null.
	 */
	private void addToList(List<Message> newMessages, List<Message> messagesToAdd)
	{
		// If this list is the same as one we are adding to
		// do not iterate as we will get concurrent
		// modification exception
		if (newMessages != messagesToAdd)
		{
			Iterator<Message> iter = messagesToAdd.iterator();
			while (iter.hasNext())
			{
				Message message = iter.next();
				newMessages.add(message);
			}
		}
	}

	private int countKeysInList(MessageKey key, final List<Message> list)
	{
		int count = 0;
		if ((list != null) && (key != null))
		{
			Iterator<Message> iter = list.iterator();
			while (iter.hasNext())
			{
				Message message = iter.next();
				// The stored key's equals is used, so a stored key with a null id never counts,
				// even when key has the same null id.
				if (message.getMessageKey().equals(key))
				{
					count++;
				}
			}
		}
		return count;
	}

	private boolean isKeyInList(MessageKey key, final List<Message> list)
	{
		boolean isInList = false;
		if ((list != null) && (key != null))
		{
			Iterator<Message> iter = list.iterator();
			while (iter.hasNext())
			{
				Message message = iter.next();
				if (message.getMessageKey().equals(key))
				{
					isInList = true;
					break;
				}
			}
		}
		return isInList;
	}

	private void removeKeyFromList(MessageKey key, List<Message> list)
	{
		if ((list != null) && (key != null))
		{
			Iterator<Message> iter = list.iterator();
			while (iter.hasNext())
			{
				Message message = iter.next();
				if (message.getMessageKey().equals(key))
				{
					// Removing through the iterator keeps the traversal valid and removes every
					// matching entry, not only the first.
					iter.remove();
				}
			}
		}
	}

	/**
	 * Returns a List of <code>Message</code> objects
	 * associated to the error messages
	 * 
	 * @return the 'error message list'
	 */
	@XmlElement
	private List<Message> getErrorMessages()
	{
		// Recreates a list that removeMessagesOfType set to null, so adders never see null.
		if (this.errorMessages == null)
		{
			this.errorMessages = new ArrayList<Message>();
		}
		return (this.errorMessages);
	}

	/**
	 * Returns a List of <code>Message</code> objects
	 * associated to the warning messages
	 * 
	 * @return the 'warning message list'
	 */
	@XmlElement
	private List<Message> getWarningMessages()
	{
		if (this.warningMessages == null)
		{
			this.warningMessages = new ArrayList<Message>();
		}
		return (this.warningMessages);
	}

	/**
	 * Returns a List of <code>Message</code> objects
	 * associated to the info messages
	 * 
	 * @return the 'info message list'
	 */
	@XmlElement
	private List<Message> getInfoMessages()
	{
		if (this.infoMessages == null)
		{
			this.infoMessages = new ArrayList<Message>();
		}
		return (this.infoMessages);
	}

	/**
	 * Returns a List of <code>Message</code> objects
	 * associated to the all messages (error, warning and info)
	 * 
	 * @return the 'message list' of all type of messages, or null if empty
	 */
	public List<Message> getMessages()
	{
		// Concatenates errors, then warnings, then infos; calling the getters recreates any
		// cleared list as a side effect.
		ArrayList<Message> messages = new ArrayList<Message>();

		messages.addAll(getErrorMessages());
		messages.addAll(getWarningMessages());
		messages.addAll(getInfoMessages());

		if (messages.size() == 0)
		{
			// An empty result becomes null, so callers must check for null rather than for an
			// empty list.
			messages = null;
		}
		return (messages);
	}

	public void createAndAddMessage(String messageKey, MessageType messageType, Object[] params)
	{
		// The message gets no trace id and is deduplicated by key within its type.
		Message message = new Message(new MessageKey(messageKey), params);
		addMessage(message, messageType, false);
	}

	@Override
	public String toString() {
		// A cleared list prints as "null" here, because the fields are read directly.
		return "Errors=(" + errorMessages + ") Warnings=( " +
				warningMessages + ") Info=(" + infoMessages + ")";
	}
}
