/*
 * Exercises Messages, a typed collection of Message entries, and the exceptions that carry one. A
 * new Messages has no list at all and keeps entries in the order they were added; entries can be
 * looked up by key and type, replaced, removed and counted. How duplicates are treated depends on
 * how an entry is added: a plain add drops an entry whose key and type are already present, while
 * the add that passes true, and addMessages, keep copies. Wrapping one service exception in
 * another passes the messages through, and a null cause yields an empty Messages.
 */
package com.calrinor.nl.messages;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrinor.nl.dto.util.DTOHelper;
import com.calrinor.nl.exceptions.AABException;
import com.calrinor.nl.exceptions.BusinessServiceException;
import com.calrinor.nl.exceptions.ConstraintsViolatedException;

import org.junit.jupiter.api.Test;

class MessagesTest {

	private static final MessageKey E1 = new MessageKey("MESSAGE_GEN001_0001");
	private static final MessageKey W1 = new MessageKey("MESSAGE_GEN001_0002");

	/** An application's service exception, as 004 and 011 declare theirs. */
	static class MailboxDownException extends BusinessServiceException {
		MailboxDownException(Messages messages) {
			super(messages);
		}

		MailboxDownException(AABException cause) {
			super(cause);
		}
	}

	@Test
	void collectsErrorsWarningsAndInfos() {
		Messages messages = new Messages();
		// Before the first add the list is null, not empty.
		assertNull(messages.getMessages());
		messages.createAndAddMessage(E1.getId(), MessageType.getError(), new Object[] {"acc"});
		messages.addMessage(new Message(W1), MessageType.getWarning());
		messages.addMessage(new Message(new MessageKey("MESSAGE_GEN001_0003"), "trace-1"), MessageType.getInfo());
		assertEquals(1, messages.countMessagesOfType(MessageType.getError()));
		assertTrue(messages.hasMessage(W1, MessageType.getWarning()));
		assertFalse(messages.hasMessage(W1, MessageType.getError()));
		assertEquals("trace-1", messages.getMessagesOfType(MessageType.getInfo()).get(0).getTraceId());
		// The error added first is still at index 0.
		assertEquals(E1, messages.getMessages().get(0).getMessageKey());
		assertEquals(3, messages.getMessages().size());

		// Swaps the W1 warning for a W1 error, leaving two errors (E1 and W1) and no warnings.
		messages.replaceMessage(W1, MessageType.getWarning(), new Message(W1), MessageType.getError());
		assertFalse(messages.hasMessagesOfType(MessageType.getWarning()));
		assertEquals(2, messages.countMessagesOfType(MessageType.getError()));
		// Removes by key regardless of type.
		messages.removeMessagesWithKey(W1);
		assertFalse(messages.hasMessagesWithKey(W1));
	}

	@Test
	void keepsDuplicatesOnlyWhenAllowed() {
		Messages messages = new Messages();
		messages.addMessage(new Message(E1), MessageType.getError());
		// Same key and type with other parameters still counts as a duplicate and is dropped.
		messages.addMessage(new Message(E1, new Object[] {"other"}), MessageType.getError());
		assertEquals(1, messages.countMessagesWithKey(E1));
		// Passing true forces the duplicate in; the warning on the next line is kept because its
		// type differs.
		messages.addMessage(new Message(E1), MessageType.getError(), true);
		messages.addMessage(new Message(E1), MessageType.getWarning());
		assertEquals(3, messages.countMessagesWithKey(E1));

		Messages merged = new Messages();
		merged.addMessages(messages);
		merged.addMessages(messages);
		// addMessages does not filter duplicates: merging three E1 entries twice gives six.
		assertEquals(6, merged.countMessagesWithKey(E1));
	}

	@Test
	void aSerializedCopyKeepsTheParameters() {
		Message copy = (Message) DTOHelper.cloneMe(new Message(E1, new Object[] {"acc"}));
		assertArrayEquals(new Object[] {"acc"}, copy.getParams());
	}

	@Test
	void exceptionsCarryTheirMessages() {
		Messages messages = new Messages();
		messages.createAndAddMessage(E1.getId(), MessageType.getError(), null);
		ConstraintsViolatedException violated = new ConstraintsViolatedException(messages);
		// The exception holds the same Messages instance that was passed in.
		assertSame(messages, violated.getMessages());

		// Built from an AABException cause, the outer exception takes over the inner one's
		// messages.
		MailboxDownException wrapped = new MailboxDownException(new MailboxDownException(messages));
		assertTrue(wrapped.getMessages().hasMessage(E1, MessageType.getError()));
		assertTrue(wrapped.toString().startsWith(MailboxDownException.class.getName() + " : Errors=("), wrapped.toString());
		// A null cause gives an empty Messages rather than null, so the count can be called
		// directly.
		assertEquals(0, new MailboxDownException((AABException) null).getMessages().countMessagesOfType(MessageType.getError()));
	}
}
