/*
 * Checks the code registries behind MessageType, ChannelId and AppId: lookup by int or string
 * code, labels, sizes and unknown codes. It also covers the fromString, getByCode, getByValue and
 * fromValue lookups of the Java enums in this package.
 */
package com.calrinor.nl.enumeration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrinor.nl.channels.generic.AppId;
import com.calrinor.nl.channels.generic.ChannelId;
import com.calrinor.nl.dto.util.DTOHelper;
import com.calrinor.nl.enumeration.util.EnumException;
import com.calrinor.nl.messages.MessageType;

import org.junit.jupiter.api.Test;

class EnumerationTest {

	@Test
	void intEnumRegistryByCodeAndLabel() throws Exception {
		assertSame(MessageType.getError(), MessageType.getByCode(1));
		// A string code is read as the int code, so "3" finds the audit type.
		assertEquals("AUDIT", MessageType.getByCode("3").getCodeLabel());
		// MessageType registers five instances and ChannelId six.
		assertEquals(5, MessageType.getAll().size());
		assertSame(ChannelId.getIVR(), ChannelId.getByCode(7));
		assertEquals("CUSTOMER_CONTACT_CENTRE", ChannelId.getByCode("8").getCodeLabel());
		assertEquals(6, ChannelId.items().size());
	}

	@Test
	void unknownIntCodeFallsBackToUndefinedWhereRegistered() throws Exception {
		// Unknown code 42 gives the registered undefined instance rather than null or an
		// exception; a blank string code does too.
		MessageType unknown = MessageType.getByCode(42);
		assertSame(MessageType.getUndefined(), unknown);
		assertTrue(unknown.isUndefined());
		assertSame(MessageType.getUndefined(), MessageType.getByCode(" "));
		// ChannelId has no such fallback: the unregistered code 3 throws EnumException.
		assertThrows(EnumException.class, () -> ChannelId.getByCode(3));
	}

	@Test
	void stringEnumRegistryByCodeAndLabel() throws Exception {
		assertSame(AppId.getIPHONE_APP(), AppId.getByCode("IPHONE_APP"));
		assertEquals("IVR", AppId.getIVR().getCodeLabel());
		assertEquals(9, AppId.getAll().size());
		// A null code gives null, and lookup is case-sensitive, so lower case throws.
		assertNull(AppId.getByCode(null));
		assertThrows(EnumException.class, () -> AppId.getByCode("iphone_app"));
	}

	@Test
	void serializationResolvesToRegisteredInstance() {
		// The copy made by cloneMe is the registered instance itself, so identity comparisons with
		// the getters still hold on copied values.
		assertSame(MessageType.getWarning(), DTOHelper.cloneMe(MessageType.getWarning()));
		assertSame(ChannelId.getMobile(), DTOHelper.cloneMe(ChannelId.getMobile()));
		assertSame(AppId.getANDROID_APP(), DTOHelper.cloneMe(AppId.getANDROID_APP()));
	}

	@Test
	void javaEnumLookupsByKnownAndUnknownValue() throws Exception {
		// These fromString lookups ignore case and give null for unknown names.
		assertSame(MailboxFolderName.ARCHIVE, MailboxFolderName.fromString("archive"));
		assertNull(MailboxFolderName.fromString("TRASH"));
		assertSame(MailboxActionName.MOVE_MESSAGES, MailboxActionName.fromString("Move_Messages"));
		assertNull(MailboxActionName.fromString(null));
		assertSame(MailboxMessageActionName.REPLY, MailboxMessageActionName.fromString("reply"));
		assertNull(MailboxMessageActionName.fromString("FORWARD"));
		assertSame(MessagesSortOrder.SUBJECT_DESC, MessagesSortOrder.fromString("subject_desc"));
		assertNull(MessagesSortOrder.fromString("SIZE_ASC"));
		assertSame(PeriodUnit.MONTH, PeriodUnit.fromString("month"));
		assertNull(PeriodUnit.fromString("WEEK"));
		// MailMessageType looks up by int code or by exact, case-sensitive name, giving null for
		// no match.
		assertSame(MailMessageType.FINBOX, MailMessageType.fromString(5));
		assertSame(MailMessageType.ALERT, MailMessageType.getByCode(6));
		assertNull(MailMessageType.getByCode(7));
		assertSame(MailMessageType.SERVICE, MailMessageType.getByValue("SERVICE"));
		assertNull(MailMessageType.getByValue("alert"));
		assertSame(LanguageCodes.NEDERLANDS, LanguageCodes.fromValue("NL"));
		// Unlike the lookups above, fromValue throws EnumException for an unknown value.
		assertThrows(EnumException.class, () -> LanguageCodes.fromValue("xx"));
	}
}
