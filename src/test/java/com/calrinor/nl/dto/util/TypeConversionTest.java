/*
 * Checks TypeConversion's conversions between host formats and Java types. These cover packed
 * yyyyMMdd numbers and strings to dates, timestamps with microseconds, J/N and Y/N flags, and cent
 * amounts with sign indicators. It also checks which malformed inputs raise ConversionException.
 */
package com.calrinor.nl.dto.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class TypeConversionTest {

	private static Date day(int year, int month, int dayOfMonth) {
		// GregorianCalendar months count from 0, hence month - 1; the time of day is midnight.
		return new GregorianCalendar(year, month - 1, dayOfMonth).getTime();
	}

	@Test
	void convertsHostDates() throws Exception {
		assertEquals(day(2007, 9, 15), TypeConversion.intToDate(20070915));
		// 99999999 has month 99 and is no valid date, so the result is null rather than an
		// exception.
		assertNull(TypeConversion.intToDate(99999999));
		assertEquals(day(2007, 9, 1), TypeConversion.intYearMonthToDate(200709));
		// A leading blank is tolerated, while the unpadded "2007-9-15" is refused further down.
		assertEquals(day(2007, 9, 15), TypeConversion.stringToDate(" 20070915"));
		assertEquals(day(2007, 11, 1), TypeConversion.stringToMonthYearDate("112007"));
		// Month 11, century 20 and year 7 give the first of November 2007.
		assertEquals(day(2007, 11, 1), TypeConversion.intToMonthYearDate(11, 20, 7));
		assertEquals(day(2007, 9, 15), TypeConversion.stringToDateFormatted("2007-09-15"));
		// yyyyMMddHHmmss after a leading blank, read as local time.
		assertEquals(new GregorianCalendar(2007, 8, 15, 10, 30, 45).getTime(), TypeConversion.stringToDateTime(" 20070915103045"));
		assertEquals(day(2007, 9, 15), TypeConversion.stringToDateTime(" 15092007", "ddMMyyyy"));
		assertEquals(20070915, TypeConversion.dateToInt(day(2007, 9, 15)));
		assertThrows(ConversionException.class, () -> TypeConversion.stringToDate("2007-9-15"));
		assertThrows(ConversionException.class, () -> TypeConversion.stringToDateFormatted("2007/09/15"));
	}

	@Test
	void convertsTimestampsWithMicros() throws Exception {
		Timestamp ts = TypeConversion.stringToTimestampMicrosFormatted("2007-09-15-10.30.45.123456");
		// Six fraction digits are microseconds: 123456 micros is 123456000 nanos.
		assertEquals(123456000, ts.getNanos());
		// The compact form without separators and the form with a trailing blank give the same
		// timestamp.
		assertEquals(ts, TypeConversion.stringToTimestampMicrosFormatted(" 20070915103045123456"));
		assertEquals(ts, TypeConversion.stringToTimestampMicrosFormatted("2007-09-15-10.30.45.123456 "));
		assertEquals(ts, TypeConversion.convertStrToTs("2007-09-15-10.30.45.123456"));
		assertEquals("2007-09-15-10.30.45.123456", TypeConversion.convertTsToStr(ts));
		// A Date keeps only milliseconds, so the microseconds come out as 123000.
		assertEquals("2007-09-15-10.30.45.123000", TypeConversion.getDateTimestampMicrosFormatted(new Date(ts.getTime())));
		assertThrows(ConversionException.class, () -> TypeConversion.stringToTimestampMicrosFormatted("2007-09-15 10:30:45"));
	}

	@Test
	void convertsBooleans() throws Exception {
		// J means true and N false, while booleanToString writes true as "1".
		assertTrue(TypeConversion.stringToBoolean("J"));
		assertFalse(TypeConversion.stringToBoolean("N"));
		assertEquals("1", TypeConversion.booleanToString(true));
		assertEquals("N", TypeConversion.booleanToJNString(false));
		assertEquals("Y", TypeConversion.booleanToYNString(true));
		assertTrue(TypeConversion.shortToBoolean((short) 1));
	}

	@Test
	void convertsAmountsAndSigns() throws Exception {
		// The last two digits are cents: "1234567" is 12345.67.
		assertEquals(new BigDecimal("12345.67"), TypeConversion.centsStringToAmount("1234567"));
		assertEquals("133345", TypeConversion.amountToCentsString(new BigDecimal("1333.45")));
		// 1.234 is 123.4 cents and becomes 124, so the long conversion rounds up, while
		// amountToCentsString rejects the same amount further down.
		assertEquals(Long.valueOf(124), TypeConversion.amountToCentsLong(new BigDecimal("1.234")));
		// Two implied decimals make 123.45, and sign D makes it negative; longToBigDecimal applies
		// D the same way.
		assertEquals(new BigDecimal("-123.45"), TypeConversion.stringToBigDecimalAmount("12345", (short) 2, "D"));
		assertEquals(new BigDecimal("-5"), TypeConversion.longToBigDecimal(5, "D"));
		// Sign C leaves the amount positive.
		assertEquals(new BigDecimal("123.45"), TypeConversion.getBigDecimal(12345L, "C", 2));
		assertEquals(new BigDecimal("-123.45"), TypeConversion.getBigDecimal(12345L, "-", (short) 2, "-"));
		assertEquals(42L, TypeConversion.getLong(new BigDecimal("42")));
		assertThrows(ConversionException.class, () -> TypeConversion.amountToCentsString(new BigDecimal("1.234")));
		assertThrows(ConversionException.class, () -> TypeConversion.centsStringToAmount("12,50"));
		// An unknown sign "*" raises ConversionException, where "-" gave -123.45 in the same call
		// shape.
		assertThrows(ConversionException.class, () -> TypeConversion.getBigDecimal(1L, "*", (short) 2, "-"));
	}
}
