/*
 * Exercises the bank-originated path of MailboxService, where sendMailMessage stores a message for
 * a customer number and delivers it to each recipient's mailbox. It also covers the push queue and
 * the health check. Each test builds its message with mail(), which reuses MailboxServiceTest's
 * draft helper and adds sender, origination time and customer number. The container is booted once
 * per class and the service is looked up through its JNDI context, so all tests share one
 * container; each uses its own customer numbers and mailbox names so their messages do not mix.
 * The push test depends on call order: schedule, lock, fail, relock, complete.
 */
package com.calrinor.nl.channels.service.mailbox;

import static com.calrinor.nl.channels.service.mailbox.MailboxServiceTest.assertKey;
import static com.calrinor.nl.channels.service.mailbox.MailboxServiceTest.draft;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrinor.nl.channels.service.mailbox.dao.MessageSyncDAOFactory;
import com.calrinor.nl.channels.service.mailbox.interfaces.ContactDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailActionDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailMessageDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailboxMessageDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailboxService;
import com.calrinor.nl.channels.service.mailbox.interfaces.MessageLockDTO;
import com.calrinor.nl.enumeration.PeriodUnit;
import com.calrinor.nl.example.ExampleStart;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.tomee.embedded.Container;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Mail messages, push handling and health through MailboxService in the container of the example start. */
class MailboxPushAndMailTest {

	static Container container;
	static MailboxService service;

	@BeforeAll
	static void boot() throws Exception {
		container = ExampleStart.start("src/test/resources/jndi", 0);
		// Looked up once and shared by every test in the class, so tests must stay independent
		// through distinct mailboxes rather than through a fresh service.
		service = (MailboxService) container.getJndiContext().lookup(ExampleStart.MAILBOX_SERVICE);
	}

	@AfterAll
	static void stop() {
		container.close();
	}

	/**
	 * Builds the message from mailbox "bank" via draft, sets sender "notifier" and the current
	 * time, then replaces the customer number draft derived from the from-address ("BCbank") with
	 * bc.
	 */
	static MailboxMessageDTO mail(String bc, String subject, int type, String... to) {
		MailboxMessageDTO mail = draft("bank", subject, type, to);
		mail.setSender("notifier");
		mail.setOriginationTimestamp(new Date());
		mail.setConcerningCustomerBCNumber(bc);
		return mail;
	}

	@Test
	void sendListAndReadMailMessages() throws Exception {
		// The type-3 message goes to two recipients and the type-6 one to a single recipient with
		// an action attached, so type filtering and the action's round trip can both be checked.
		String info = service.sendMailMessage(mail("BC1", "Statement", 3, "mike", "nina"));
		MailboxMessageDTO alert = mail("BC1", "Pay now", 6, "mike");
		MailActionDTO action = new MailActionDTO();
		action.setParameterName("PAY");
		action.setParameterId("42");
		alert.setMailActionList(new MailActionDTO[] { action });
		String alertId = service.sendMailMessage(alert);

		// A one-day window with a null type filter returns both messages; a one-month window
		// filtered to type 6 returns only the alert, so the int array filters by message type.
		assertEquals(Set.of(info, alertId), service.getMailMessages("BC1", 1, PeriodUnit.DAY, null).stream().map(MailMessageDTO::getId).collect(Collectors.toSet()));
		assertEquals(List.of(alertId), service.getMailMessages("BC1", 1, PeriodUnit.MONTH, new int[] { 6 }).stream().map(MailMessageDTO::getId).collect(Collectors.toList()));
		MailMessageDTO read = service.getMailMessage(info);
		assertEquals("Statement", read.getSubject());
		assertEquals("notifier", read.getSender());
		assertEquals(List.of("mike", "nina"), read.getTo().stream().map(ContactDTO::getBankmailAddress).collect(Collectors.toList()));
		assertEquals("42", service.getMailMessage(alertId).getMailActionList()[0].getParameterId());
		// mike received both the type-3 and the type-6 message, yet each counter is 1, so the two
		// counts do not both include every unread message.
		assertEquals(1, service.getFolder("mike", "INBOX").getUnseenMessagesCount());
		assertEquals(1, service.getFolder("mike", "INBOX").getUnseenAlertMessagesCount());
		assertEquals("INBOX", service.getMailboxMessage("nina", info).getFolder().getName());
	}

	@Test
	void pushIsScheduledLockedFailedAndCompleted() throws Exception {
		// The campaign id C7 is set here so the locked entry can be checked to carry it.
		MailboxMessageDTO mail = mail("BC2", "Card blocked", 6, "olga");
		mail.setCampaignID("C7");
		String id = service.sendMailMessage(mail);
		// The same message is queued on two channels: sms with delay 0 and push with delay 60000,
		// so push is not yet due when locked below.
		service.scheduleMessagePush(id, "sms", 0, null);
		service.scheduleMessagePush(id, "push", 60000, null);

		// Taken before the call, so the expected timeout is lockedAt + 60000 ms, with a 5000 ms
		// tolerance for the time the call takes.
		long lockedAt = System.currentTimeMillis();
		MessageLockDTO[] locks = service.lockMessagesToPush("sms", 60000, 5);
		assertEquals(1, locks.length);
		assertEquals(lockedAt + 60000, locks[0].getLockTimeout().getTime(), 5000);
		assertEquals("Card blocked", locks[0].getMessage().getSubject());
		assertEquals("C7", locks[0].getMessage().getCampaignID());
		assertEquals("olga", locks[0].getMessage().getTo().get(0).getBankmailAddress());
		assertEquals(0, locks[0].getTryCounter());
		// The sms entry is now locked, so a second attempt returns null rather than an empty
		// array, and push is still not due.
		assertNull(service.lockMessagesToPush("sms", 60000, 5));
		assertNull(service.lockMessagesToPush("push", 60000, 5));

		// Failing the push makes the entry lockable again with its try counter raised from 0 to 1;
		// the 20 ms pauses let time move past the moment of each update before the next lock.
		service.setPushFailed(id, "sms", "gateway down", 1);
		Thread.sleep(20);
		assertEquals(1, service.lockMessagesToPush("sms", 1, 5)[0].getTryCounter());
		service.setPushComplete(id, "sms");
		Thread.sleep(20);
		// After completion the sms entry is no longer offered, even though the 1 ms lock taken
		// just before has long expired.
		assertNull(service.lockMessagesToPush("sms", 60000, 5));
	}

	@Test
	void aLongErrorTextIsCutOnTheFirstSyncRecordToo() throws Exception {
		String id = service.sendMailMessage(mail("BC4", "Long error", 6, "quinn"));
		// Writes a sync record with a 2000-character error text straight through the DAO; the lock
		// that follows returns it with try counter 1, so storing that long text did not fail.
		MessageSyncDAOFactory.getInstance().createMessageSyncDAO().persistMessageSync(id, "mail", new Date(0), 1, new Date(), "x".repeat(2000));
		assertEquals(1, service.lockMessagesToPush("mail", 60000, 5)[0].getTryCounter());
	}

	@Test
	void failedSendLeavesNoRowsAndChecksItsInput() throws Exception {
		// Listing pete twice is rejected with this key; the two checks that follow show that
		// nothing was stored for BC3 and nothing was counted in pete's INBOX.
		assertKey("MESSAGE_DAO109_0006", () -> service.sendMailMessage(mail("BC3", "Twice", 3, "pete", "pete")));
		assertEquals(List.of(), service.getMailMessages("BC3", 1, PeriodUnit.DAY, null));
		assertEquals(0, service.getFolder("pete", "INBOX").getUnseenMessagesCount());

		MailboxMessageDTO longSender = mail("BC3", "Long", 3, "pete");
		// A 15-character sender ("notifier-" plus six digits) is rejected with its own key.
		longSender.setSender("notifier-000015");
		assertKey("MESSAGE_BSI109_0019", () -> service.sendMailMessage(longSender));
	}

	@Test
	void isHealthy() throws Exception {
		assertTrue(service.isHealthy());
	}
}
