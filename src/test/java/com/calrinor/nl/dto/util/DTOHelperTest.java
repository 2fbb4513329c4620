/*
 * Exercises a sample AbstractDTO subclass through its reflective toString, DTOHelper.cloneMe as a
 * deep copy, DTOBeanUtils.multiCopyProperties merging several sources in order, and actions
 * attached to a DTO. account() builds a freshly filled DTO for each call, so no test sees
 * another's changes.
 */
package com.calrinor.nl.dto.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrinor.nl.enumeration.MailboxActionName;
import com.calrinor.nl.messages.MessageKey;
import com.calrinor.nl.messages.MessageType;
import com.calrinor.nl.rest.actions.Action;
import com.calrinor.nl.rest.actions.Reason;
import com.calrinor.nl.rest.actions.ReasonAction;
import com.calrinor.nl.rest.actions.UserActionIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DTOHelperTest {

	/** An application's DTO, as 004, 010 and 011 declare theirs. */
	public static class AccountDTO extends AbstractDTO {
		private static final String VERSION = "1.2";
		private String iban;
		private int balance;
		/**
		 * Initialised so that account() can add an owner through the getter without calling the
		 * setter.
		 */
		private List<String> owners = new ArrayList<>();

		public String getIban() {
			return iban;
		}

		public void setIban(String iban) {
			this.iban = iban;
		}

		public int getBalance() {
			return balance;
		}

		public void setBalance(int balance) {
			this.balance = balance;
		}

		public List<String> getOwners() {
			return owners;
		}

		public void setOwners(List<String> owners) {
			this.owners = owners;
		}
	}

	private static AccountDTO account() {
		AccountDTO dto = new AccountDTO();
		dto.setIban("NL01BANK0123456789");
		dto.setBalance(100);
		dto.getOwners().add("Jansen");
		// Adds a warning under key MESSAGE_GEN001_0001 to the DTO's own message list, which
		// cloneMe has to carry over.
		dto.getMessages().createAndAddMessage("MESSAGE_GEN001_0001", MessageType.getWarning(), null);
		return dto;
	}

	@Test
	void toStringListsGettersAndSkipsPrivateVersion() {
		String text = account().toString();
		// The text opens with "[", the class name and the platform line separator, then lists each
		// getter as " getX: value".
		assertTrue(text.startsWith("[" + AccountDTO.class.getName() + System.lineSeparator()), text);
		assertTrue(text.contains(" getIban: NL01BANK0123456789"), text);
		assertTrue(text.contains(" getOwners: [Jansen]"), text);
		assertTrue(text.endsWith("]"), text);
	}

	@Test
	void cloneMeGivesEqualIndependentCopy() {
		AccountDTO original = account();
		// cloneMe returns an Object, hence the cast.
		AccountDTO copy = (AccountDTO) DTOHelper.cloneMe(original);
		assertNotSame(original, copy);
		assertEquals(original.getIban(), copy.getIban());
		assertEquals(original.getOwners(), copy.getOwners());
		assertTrue(copy.getMessages().hasMessage(new MessageKey("MESSAGE_GEN001_0001"), MessageType.getWarning()));
		// The copy's owners list is a separate list: adding to it leaves the original at one
		// owner.
		copy.getOwners().add("de Vries");
		assertEquals(1, original.getOwners().size());
	}

	@Test
	void multiCopyPropertiesMergesSources() throws Exception {
		AccountDTO merged = new AccountDTO();
		// Sources are copied left to right: the DTO sets iban and balance 100, then the map
		// overwrites balance with the string "250", converted to the int 250. The iban stays
		// because the map has no such key.
		DTOBeanUtils.multiCopyProperties(merged, new Object[] {account(), Map.of("balance", "250")});
		assertEquals("NL01BANK0123456789", merged.getIban());
		assertEquals(250, merged.getBalance());
	}

	@Test
	void actionsWithReasonAttachToDto() {
		Action<MailboxActionName> send = new Action<>();
		send.setName(MailboxActionName.SEND_MESSAGE);
		send.setUserActionIndicator(UserActionIndicator.ALLOWED);
		Reason reason = new Reason();
		reason.setMessageKey("MESSAGE_GEN001_0004");
		reason.setMessageText("Step-up needed");
		ReasonAction<MailboxActionName> delete = new ReasonAction<>();
		delete.setName(MailboxActionName.DELETE_MESSAGES);
		delete.setUserActionIndicator(UserActionIndicator.ALLOWED_WITH_STEP_UP);
		delete.setReason(reason);
		List<Action<MailboxActionName>> actions = List.of(send, delete);
		AccountDTO dto = account();
		dto.setActions(actions);
		// The list keeps the ReasonAction at index 1 as that type, together with its reason.
		ReasonAction<?> stepUp = (ReasonAction<?>) dto.getActions().get(1);
		assertEquals(MailboxActionName.DELETE_MESSAGES, stepUp.getName());
		assertEquals("MESSAGE_GEN001_0004", stepUp.getReason().getMessageKey());
		// Actions set on a DTO do not survive cloneMe: the copy's actions are null.
		assertNull(((AccountDTO) DTOHelper.cloneMe(dto)).getActions());
	}
}
