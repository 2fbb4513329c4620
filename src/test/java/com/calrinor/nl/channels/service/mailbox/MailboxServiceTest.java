/*
 * Covers the mailbox operations of MailboxService: creating drafts, delivering, replying, listing
 * and paging folders, updating flags and draft content, moving, removing, restoring and deleting,
 * and the error keys of rejected calls. The helpers build a message (draft), create and deliver it
 * (send), list the ids in a folder (ids, page), and assert that a call throws
 * MailboxServiceException whose first message has a given key (assertKey). MailboxPushAndMailTest
 * reuses draft and assertKey. The service is looked up once from the booted container, so tests
 * share stored data and each one keeps to its own mailbox names. Delivery takes the id of a
 * created draft, so createMailboxMessage must come before deliverMailboxMessage.
 */
package com.calrinor.nl.channels.service.mailbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrinor.nl.channels.service.mailbox.interfaces.ContactDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.FolderDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailboxMessageDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailboxService;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailboxServiceException;
import com.calrinor.nl.channels.service.mailbox.interfaces.MessagesSortOrder;
import com.calrinor.nl.example.ExampleStart;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.tomee.embedded.Container;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The mailbox operations through MailboxService, looked up in the container the example start boots. */
class MailboxServiceTest {

	static Container container;
	static MailboxService service;

	@BeforeAll
	static void boot() throws Exception {
		container = ExampleStart.start("src/test/resources/jndi", 0);
		service = (MailboxService) container.getJndiContext().lookup(ExampleStart.MAILBOX_SERVICE);
	}

	@AfterAll
	static void stop() {
		container.close();
	}

	static ContactDTO contact(String mailbox) {
		ContactDTO contact = new ContactDTO();
		// The display name is "Name " plus the address, e.g. "Name dave", which the listing test
		// asserts on.
		contact.setName("Name " + mailbox);
		contact.setBankmailAddress(mailbox);
		return contact;
	}

	/**
	 * Each message gets content "About " plus the subject, customer number "BC" plus from (e.g.
	 * "BCbob"), reply allowed, and one contact per recipient in argument order; the "to" lists are
	 * compared in that order.
	 */
	static MailboxMessageDTO draft(String from, String subject, int type, String... to) {
		MailboxMessageDTO message = new MailboxMessageDTO();
		message.setFrom(contact(from));
		Arrays.stream(to).forEach(t -> message.addToContactDTO(contact(t)));
		message.setMessageType(type);
		message.setSubject(subject);
		message.setContent("About " + subject);
		message.setConcerningCustomerBCNumber("BC" + from);
		message.setReplyAllowed(true);
		return message;
	}

	/** Creates a draft in the sender's mailbox and delivers it; returns its id. */
	static String send(String from, String subject, int type, String... to) throws Exception {
		// The sender delivers from its own mailbox, so it is passed as both mailbox arguments.
		String id = service.createMailboxMessage(from, draft(from, subject, type, to));
		service.deliverMailboxMessage(from, from, id);
		return id;
	}

	static List<String> ids(String mailbox, String folder) throws Exception {
		// Null search, types and order with page and size 0 ask for the whole folder unfiltered;
		// as the paging test shows, size 0 returns every match.
		return service.getMailboxMessages(mailbox, folder, null, null, null, 0, 0).stream().map(MailboxMessageDTO::getId).collect(Collectors.toList());
	}

	static void assertKey(String key, Executable call) {
		MailboxServiceException e = assertThrows(MailboxServiceException.class, call);
		// Only the first message's key is compared; any further messages in the exception are
		// ignored.
		assertEquals(key, e.getMessages().getMessages().get(0).getMessageKeyId());
	}

	@Test
	void createDeliverToTwoAndReply() throws Exception {
		String id = service.createMailboxMessage("bob", draft("bob", "Hello", 1, "alice", "carol"));
		// A created message stays in the creator's DRAFT folder until it is delivered.
		assertEquals(List.of(id), ids("bob", "DRAFT"));
		service.deliverMailboxMessage("bob", "bob", id);

		// After delivery the sender's copy is in SENT and already seen, while each recipient gets
		// an unseen INBOX copy under the same id.
		MailboxMessageDTO sent = service.getMailboxMessage("bob", id);
		assertEquals("SENT", sent.getFolder().getName());
		assertTrue(sent.isSeen());
		assertEquals(List.of("alice", "carol"), sent.getTo().stream().map(ContactDTO::getBankmailAddress).collect(Collectors.toList()));
		MailboxMessageDTO received = service.getMailboxMessage("carol", id);
		assertEquals("INBOX", received.getFolder().getName());
		assertEquals("About Hello", received.getContent());
		assertEquals("bob", received.getSender());
		assertFalse(received.isSeen());
		assertNotNull(received.getReceivedTimestamp());

		MailboxMessageDTO reply = draft("alice", "Re: Hello", 1, "bob");
		// The customer number is cleared on the reply, yet bob's copy later shows BCbob, so it is
		// taken from the message being replied to.
		reply.setConcerningCustomerBCNumber(null);
		reply.setInReplyTo(received);
		String replyId = service.createMailboxMessage("alice", reply);
		service.deliverMailboxMessage("alice", "alice", replyId);
		// Delivering the reply marks alice's received original as answered.
		assertTrue(service.getMailboxMessage("alice", id).isAnswered());
		MailboxMessageDTO byId = new MailboxMessageDTO();
		byId.setId(id);
		MailboxMessageDTO seen = (MailboxMessageDTO) byId.clone();
		seen.setSeen(true);
		// This update carries only the id and seen=true; answered stays true afterwards, so a
		// partial update does not clear other flags.
		service.updateMailboxMessage("alice", byId, seen);
		assertTrue(service.getMailboxMessage("alice", id).isAnswered());
		MailboxMessageDTO answer = service.getMailboxMessage("bob", replyId);
		assertEquals(id, answer.getConversationId());
		assertEquals(id, answer.getInReplyTo().getId());
		assertEquals("BCbob", answer.getConcerningCustomerBCNumber());

		// A cut-off one second ahead includes both messages, and the list is newest first, so the
		// reply comes before the original.
		List<MailboxMessageDTO> conversation = service.getMailboxMessageConversation("bob", id, new Date(System.currentTimeMillis() + 1000));
		assertEquals(List.of(replyId, id), conversation.stream().map(MailboxMessageDTO::getId).collect(Collectors.toList()));
	}

	@Test
	void foldersListingAndPaging() throws Exception {
		String a = send("dave", "alpha", 2, "erin");
		String b = send("dave", "Beta", 3, "erin");
		String c = send("dave", "gamma", 2, "erin");

		List<FolderDTO> folders = service.getFolders("erin");
		// Five folders in a fixed order; INBOX is at index 1, which the count below reads.
		assertEquals(List.of("DRAFT", "INBOX", "ARCHIVE", "SENT", "REMOVED"), folders.stream().map(FolderDTO::getName).collect(Collectors.toList()));
		assertEquals(3, folders.get(1).getUnseenMessagesCount());
		assertEquals(3, service.getFolder("erin", "INBOX").getUnseenMessagesCount());

		List<MailboxMessageDTO> newestFirst = service.getMailboxMessages("erin", "INBOX", null, null, null, 0, 0);
		assertEquals(3, newestFirst.size());
		// Without an explicit order, the latest received message comes first.
		assertFalse(newestFirst.get(0).getReceivedTimestamp().before(newestFirst.get(2).getReceivedTimestamp()));
		// Ascending subject order is not plain case-sensitive: "alpha", "Beta", "gamma" give a, b,
		// c, although 'B' sorts before 'a' in ASCII; page 0 of size 2 holds a and b, and page 1
		// holds c.
		assertEquals(List.of(a, b), page("erin", MessagesSortOrder.SUBJECT_ASC, null, 0, 2));
		assertEquals(List.of(c), page("erin", MessagesSortOrder.SUBJECT_ASC, null, 1, 2));
		// Type filter 2 keeps alpha and gamma, descending order gives c then a, and size 0 returns
		// all matches.
		assertEquals(List.of(c, a), page("erin", MessagesSortOrder.SUBJECT_DESC, new int[] { 2 }, 0, 0));

		// The search text "bet" finds the message with subject "Beta", so the match ignores case.
		MailboxMessageDTO listed = service.getMailboxMessages("erin", "INBOX", "bet", null, null, 0, 0).get(0);
		assertEquals("Beta", listed.getSubject());
		assertEquals("Name dave", listed.getFrom().getName());
	}

	/**
	 * Lists the INBOX ids of one mailbox with the given order, type filter, page index and page
	 * size.
	 */
	static List<String> page(String mailbox, MessagesSortOrder order, int[] types, int page, int size) throws Exception {
		return service.getMailboxMessages(mailbox, "INBOX", null, types, order, page, size).stream().map(MailboxMessageDTO::getId).collect(Collectors.toList());
	}

	@Test
	void updateSeenAndDraftContentWithItsRules() throws Exception {
		String id = send("frank", "Seen", 1, "gina");
		// byId only identifies the stored message by its id; the second update argument carries
		// the wanted values.
		MailboxMessageDTO byId = new MailboxMessageDTO();
		byId.setId(id);
		MailboxMessageDTO seen = new MailboxMessageDTO();
		seen.setId(id);
		seen.setSeen(true);
		service.updateMailboxMessage("gina", byId, seen);
		assertTrue(service.getMailboxMessage("gina", id).isSeen());
		// Marking the message seen brings gina's unseen INBOX count from 1 to 0.
		assertEquals(0, service.getFolder("gina", "INBOX").getUnseenMessagesCount());

		MailboxMessageDTO answered = (MailboxMessageDTO) seen.clone();
		answered.setAnswered(true);
		// Setting answered through an update is rejected with this key.
		assertKey("MESSAGE_BSI109_0015", () -> service.updateMailboxMessage("gina", byId, answered));
		MailboxMessageDTO inbox = service.getMailboxMessage("gina", id);
		MailboxMessageDTO newSubject = (MailboxMessageDTO) inbox.clone();
		newSubject.setSubject("Changed");
		// The subject of a received message cannot be changed; the update is rejected with 0014.
		assertKey("MESSAGE_BSI109_0014", () -> service.updateMailboxMessage("gina", inbox, newSubject));

		String draftId = service.createMailboxMessage("frank", draft("frank", "Draft", 1, "gina"));
		MailboxMessageDTO draft = service.getMailboxMessage("frank", draftId);
		MailboxMessageDTO edited = (MailboxMessageDTO) draft.clone();
		edited.setContent("Edited");
		edited.setSubject("Draft 2");
		// The owner may change a draft's content and subject.
		service.updateMailboxMessage("frank", draft, edited);
		assertEquals("Edited", service.getMailboxMessage("frank", draftId).getContent());
		assertEquals("Draft 2", service.getMailboxMessage("frank", draftId).getSubject());
		// Another mailbox cannot update frank's draft: it gets 0017, the same key as reading a
		// message after deleting it.
		assertKey("MESSAGE_BSI109_0017", () -> service.updateMailboxMessage("gina", draft, edited));
	}

	@Test
	void moveRemoveRestoreAndDelete() throws Exception {
		String one = send("hank", "One", 1, "ivy");
		String two = send("hank", "Two", 1, "ivy");
		// Moving both messages empties INBOX.
		service.moveMailboxMessages("ivy", "INBOX", "ARCHIVE", List.of(one, two));
		assertEquals(List.of(), ids("ivy", "INBOX"));
		// Removing puts the message in REMOVED; restoring returns it to ARCHIVE, the folder it was
		// removed from, so ARCHIVE again holds 2.
		service.removeMailboxMessages("ivy", "ARCHIVE", List.of(one));
		assertEquals(List.of(one), ids("ivy", "REMOVED"));
		assertEquals(List.of(two), ids("ivy", "ARCHIVE"));
		service.restoreMailboxMessages("ivy", List.of(one));
		assertEquals(List.of(), ids("ivy", "REMOVED"));
		assertEquals(2, ids("ivy", "ARCHIVE").size());

		// Deleting drops only ivy's copy; hank's sent copy stays readable.
		service.deleteMailboxMessages("ivy", "ARCHIVE", List.of(one));
		assertEquals(List.of(two), ids("ivy", "ARCHIVE"));
		assertKey("MESSAGE_BSI109_0017", () -> service.getMailboxMessage("ivy", one));
		assertNotNull(service.getMailboxMessage("hank", one));
		// Deleting from a folder the message is not in fails with 0013 and leaves ARCHIVE
		// unchanged.
		assertKey("MESSAGE_BSI109_0013", () -> service.deleteMailboxMessages("ivy", "INBOX", List.of(two)));
		assertEquals(List.of(two), ids("ivy", "ARCHIVE"));
	}

	@Test
	void aReplyReferenceCustomerOrDocumentTypeAddedToAMessageWithoutOneIsReadOnly() throws Exception {
		MailboxMessageDTO mail = draft("bank", "Plain", 1, "rita");
		mail.setSender("luke");
		mail.setOriginationTimestamp(new Date());
		// Sent with no customer number, so each update below tries to add a value where none was
		// set, and each is rejected with 0014.
		mail.setConcerningCustomerBCNumber(null);
		String id = service.sendMailMessage(mail);
		MailboxMessageDTO inbox = service.getMailboxMessage("rita", id);
		MailboxMessageDTO referring = (MailboxMessageDTO) inbox.clone();
		referring.setInReplyTo(inbox);
		assertKey("MESSAGE_BSI109_0014", () -> service.updateMailboxMessage("rita", inbox, referring));
		MailboxMessageDTO concerning = (MailboxMessageDTO) inbox.clone();
		concerning.setConcerningCustomerBCNumber("BC9");
		assertKey("MESSAGE_BSI109_0014", () -> service.updateMailboxMessage("rita", inbox, concerning));
		MailboxMessageDTO typed = (MailboxMessageDTO) inbox.clone();
		typed.setDocumentType("7");
		assertKey("MESSAGE_BSI109_0014", () -> service.updateMailboxMessage("rita", inbox, typed));
	}

	@Test
	void aFirstRecipientWithoutNameInAFolderIsReadOnly() throws Exception {
		String id = send("sam", "Names", 1, "tom");
		MailboxMessageDTO inbox = service.getMailboxMessage("tom", id);
		MailboxMessageDTO nameless = (MailboxMessageDTO) inbox.clone();
		ContactDTO tom = new ContactDTO();
		tom.setBankmailAddress("tom");
		// Replaces the only recipient with one that has the same address but no name.
		nameless.setTo(List.of(tom));
		assertKey("MESSAGE_BSI109_0014", () -> service.updateMailboxMessage("tom", inbox, nameless));
	}

	@Test
	void aLaterRecipientWithoutNameIsAllowedInADraft() throws Exception {
		MailboxMessageDTO twoRecipients = draft("uma", "Two", 1, "vic");
		ContactDTO nameless = new ContactDTO();
		nameless.setBankmailAddress("walt");
		// The second recipient has no name, yet creation accepts it and stores both recipients.
		twoRecipients.addToContactDTO(nameless);
		String id = service.createMailboxMessage("uma", twoRecipients);
		assertEquals(2, service.getMailboxMessage("uma", id).getTo().size());
	}

	@Test
	void harmlessMistakesGiveTheirError() throws Exception {
		// A blank mailbox name gives 0018 and an empty message id gives 0003.
		assertKey("MESSAGE_BSI109_0018", () -> service.getFolders(" "));
		assertKey("MESSAGE_BSI109_0003", () -> service.getMailboxMessageConversation("jack", "", null));
		MailboxMessageDTO noReply = draft("jack", "No reply", 1, "kate");
		// With replies not allowed, kate's reply is refused with 0010 and leaves no draft behind.
		noReply.setReplyAllowed(false);
		String id = service.createMailboxMessage("jack", noReply);
		service.deliverMailboxMessage("jack", "jack", id);
		MailboxMessageDTO reply = draft("kate", "Re: No reply", 1, "jack");
		reply.setInReplyTo(service.getMailboxMessage("kate", id));
		assertKey("MESSAGE_BSI109_0010", () -> service.createMailboxMessage("kate", reply));
		assertEquals(List.of(), ids("kate", "DRAFT"));
	}
}
