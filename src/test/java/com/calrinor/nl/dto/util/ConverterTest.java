/*
 * Registers the package's converters with the static commons-beanutils ConvertUtils registry and
 * checks what BeanUtils.copyProperties and ConvertUtils.convert then produce. Part beans, lists
 * and collections become CustomPart ones, and codes carried by int and string enumerations map
 * onto Java enums and back. Because registrations are global, each test registers what it uses
 * rather than relying on another test having run first. The nested enums and beans play a
 * service's own types beside the shared ones.
 */
package com.calrinor.nl.dto.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calrinor.nl.channels.generic.AppId;
import com.calrinor.nl.channels.generic.ChannelId;
import com.calrinor.nl.enumeration.IIntEnum;
import com.calrinor.nl.enumeration.IStringEnum;
import com.calrinor.nl.enumeration.MessagesSortOrder;
import com.calrinor.nl.messages.MessageType;

import java.util.Collection;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.junit.jupiter.api.Test;

class ConverterTest {

	/** A service's own enums, as a custom DTO declares them. */
	public enum Severity implements IIntEnum {
		/**
		 * ERROR(1) and INFO(2) share their codes with MessageType's error and info, which is what
		 * the int conversions below match on.
		 */
		WARNING(0), ERROR(1), INFO(2);

		private final int code;

		Severity(int code) {
			this.code = code;
		}

		@Override
		public int getCodeAsInt() {
			return code;
		}
	}

	public enum App implements IStringEnum {
		IVR, IPHONE_APP;

		@Override
		public String getCodeAsString() {
			// The code is the constant's name, so App.IVR matches AppId's code "IVR".
			return name();
		}
	}

	public static class Part {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Adds nothing to Part, yet the conversions must still yield this type and not a plain Part.
	 */
	public static class CustomPart extends Part {
	}

	public static class Mail {
		private Part part;
		private List<Part> parts;
		private Collection<Part> drafts;

		public Part getPart() {
			return part;
		}

		public void setPart(Part part) {
			this.part = part;
		}

		public List<Part> getParts() {
			return parts;
		}

		public void setParts(List<Part> parts) {
			this.parts = parts;
		}

		public Collection<Part> getDrafts() {
			return drafts;
		}

		public void setDrafts(Collection<Part> drafts) {
			this.drafts = drafts;
		}
	}

	/**
	 * Same property names as Mail but with CustomPart element types, so copyProperties has to
	 * convert every value, not just assign it.
	 */
	public static class CustomMail {
		private CustomPart part;
		private List<CustomPart> parts;
		private Collection<CustomPart> drafts;

		public CustomPart getPart() {
			return part;
		}

		public void setPart(CustomPart part) {
			this.part = part;
		}

		public List<CustomPart> getParts() {
			return parts;
		}

		public void setParts(List<CustomPart> parts) {
			this.parts = parts;
		}

		public Collection<CustomPart> getDrafts() {
			return drafts;
		}

		public void setDrafts(Collection<CustomPart> drafts) {
			this.drafts = drafts;
		}
	}

	private static Part part(String name) {
		Part part = new Part();
		part.setName(name);
		return part;
	}

	@Test
	void copiesDtosAndTheirListsIntoCustomDtos() throws Exception {
		// Single properties of type CustomPart go through this converter; the list and collection
		// mappings below cover the element types of List and Collection properties.
		ConvertUtils.register(new GenericCustomDTOConverter(CustomPart.class), CustomPart.class);
		ListConverter.registerMapping(Part.class, CustomPart.class);
		CollectionConverter.registerMapping(Part.class, CustomPart.class);
		Mail source = new Mail();
		source.setPart(part("body"));
		source.setParts(List.of(part("a"), part("b")));
		source.setDrafts(List.of(part("draft")));

		CustomMail copy = new CustomMail();
		// copyProperties takes the target first and the source second.
		BeanUtils.copyProperties(copy, source);
		assertEquals("body", copy.getPart().getName());
		assertEquals("b", copy.getParts().get(1).getName());
		// Checks the element class and not just the name, since an unconverted Part would carry
		// the right name too.
		assertEquals(CustomPart.class, copy.getParts().get(0).getClass());
		assertEquals(CustomPart.class, copy.getDrafts().iterator().next().getClass());
		// Registering a further mapping for Part, after the one above, is refused with
		// UnsupportedOperationException.
		assertThrows(UnsupportedOperationException.class, () -> CollectionConverter.registerMapping(Part.class, Part.class));
	}

	@Test
	void convertsIntEnumsAndJavaEnums() {
		ConvertUtils.register(new IntEnumToEnumConverter(Severity.class), Severity.class);
		ConvertUtils.register(new EnumToIntEnumConvertor(MessageType.class), MessageType.class);
		ConvertUtils.register(new IntEnumConverter(ChannelId.class), ChannelId.class);
		// Matching goes by int code: MessageType error has code 1, so Severity ERROR(1) is chosen.
		assertSame(Severity.ERROR, ConvertUtils.convert(MessageType.getError(), Severity.class));
		assertSame(MessageType.getInfo(), ConvertUtils.convert(Severity.INFO, MessageType.class));
		// Code 1 in ChannelId is the internet channel, so an error message type converts to it.
		assertSame(ChannelId.getInternet(), ConvertUtils.convert(MessageType.getError(), ChannelId.class));
		// Audit has code 3, which ChannelId does not register; here IntEnumConverter gives null,
		// whereas ChannelId.getByCode(3) throws.
		assertNull(ConvertUtils.convert(MessageType.getAudit(), ChannelId.class));
	}

	@Test
	void convertsStringEnumsAndJavaEnums() {
		ConvertUtils.register(new StringEnumToEnumConverter(App.class), App.class);
		ConvertUtils.register(new EnumToStringEnumConvertor(AppId.class), AppId.class);
		ConvertUtils.register(new EnumConverter(MessagesSortOrder.class), MessagesSortOrder.class);
		assertSame(App.IVR, ConvertUtils.convert(AppId.getIVR(), App.class));
		assertSame(AppId.getIPHONE_APP(), ConvertUtils.convert(App.IPHONE_APP, AppId.class));
		// Between two Java enum types that both have a DATE_DESC constant, EnumConverter yields
		// this package's constant.
		assertSame(MessagesSortOrder.DATE_DESC, ConvertUtils.convert(
				com.calrinor.nl.channels.service.mailbox.interfaces.MessagesSortOrder.DATE_DESC, MessagesSortOrder.class));
		// A second register for AppId replaces the EnumToStringEnumConvertor registered above.
		ConvertUtils.register(new StringEnumConverter(AppId.class), AppId.class);
		// The anonymous subclass is a new AppId with the IVR code and a different label; the
		// converter still returns the registered getIVR() instance, so the lookup goes by code.
		assertSame(AppId.getIVR(), ConvertUtils.convert(new AppId(AppId.IVR, "partner IVR") {
		}, AppId.class));
	}
}
