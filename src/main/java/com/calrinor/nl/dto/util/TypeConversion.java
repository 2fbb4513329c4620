package com.calrinor.nl.dto.util;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/*
* Class : All the type conversion functions is available in this class.
*/
public final class TypeConversion {
	/**
	 * Scale factor between whole amounts and cents.
	 */
	private static final BigDecimal FACTOR_ONE_HUNDRED = new BigDecimal("100");
	
	//for method booleanToString
	private static final int BOOLEAN_TYPE_0_1  = 0;//1:true -> '1', 0:false -> '0'
	private static final int BOOLEAN_TYPE_J_N  = 1;//true -> 'J', false -> 'N'
	private static final int BOOLEAN_TYPE_Y_N  = 2;//true -> 'Y', false -> 'N'


	private TypeConversion() {
		// don't allow to create an instance of TypeConversion
	}

	/**
	* Change the string value to boolean.
	* @param String char
	* @return boolean
	*/
	public static boolean stringToBoolean(String str) throws ConversionException{
		// Any other value, including null, lowercase or "N", gives false; this never throws.
		return "1".equals(str) || "J".equals(str) || "Y".equals(str);
	}

	/**
	* Change long value to BigDecimal.
	* @param long
	* @return BigDecimal
	*/
	public static BigDecimal longToBigDecimal(long value) throws ConversionException{                             
		return BigDecimal.valueOf(value);
	}

	/**
	* Change long value to BigDecimal.
	* @param long
	* @param String sign (D: negative, otherwise positive)
	* @return BigDecimal
	*/
	public static BigDecimal longToBigDecimal(long value, String sign) throws ConversionException{                             
		return getBigDecimal(BigDecimal.valueOf(value), sign);
	}

	/**
	* Change the int value to the date.
	* @param int
	* @return Date
	*/
	public static Date intToDate(int value) throws ConversionException{
		Date returnDate = null;

		// 0 and 99999999 mean no date and give null. For example 20070915 is parsed as "20070915".
		if(value !=0 && value !=99999999){
			returnDate = stringToDate("" + value);
		}

		return returnDate;
	}


	/**
	* Change the int value (yyyyMM) to the date on the first day of that month
	* (ex: 200709 -> 20070901)
	* @param int yyyyMM
	* @return Date
	*/
	public static Date intYearMonthToDate(int aYearMonth) throws ConversionException{
		Date returnDate = null;
		if(aYearMonth !=0 && aYearMonth != 999999){
			// 200709 becomes "20070901", the first day of the month. 0 and 999999 give null.
			returnDate = stringToDate(aYearMonth + "01");
		}
		return returnDate;
	}


	/**
	* Change the string value to the date.
	* @param String yyyyMMdd
	* @return Date
	* @return throws ConversionException
	*/
	public static Date stringToDate(String yyyyMMdd) throws ConversionException{
		Date d = null;
		// A new formatter is built on every call because SimpleDateFormat is not thread-safe and
		// these methods are static. It is lenient by default, so an out-of-range month or day
		// rolls over instead of failing.
		SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");

		// Null or blank input returns null rather than throwing.
		if (yyyyMMdd != null && yyyyMMdd.trim().length() != 0){
			if("yyyyMMdd".length() != yyyyMMdd.trim().length()){
				throw new ConversionException("Input string ["+yyyyMMdd+"] of wrong length for yyyyMMdd");
			}
			try{				
				d = sd.parse(yyyyMMdd.trim());
			}
			catch(Exception e){
				throw new ConversionException(e.getMessage());
			}
		}

		return d;
	}



	/**
	* Change the string value to the date including time.
	* @param String yyyyMMddHHmmss
	* @return Date
	* @return throws ConversionException
	*/
	public static Date stringToDateTime(String yyyyMMddHHmmss) throws ConversionException{
		Date d = null;
		SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");

		if (yyyyMMddHHmmss != null && yyyyMMddHHmmss.trim().length() != 0){
			if("yyyyMMddHHmmss".length() != yyyyMMddHHmmss.trim().length()){
				throw new ConversionException("Input string ["+yyyyMMddHHmmss+"] of wrong length for yyyyMMddHHmmss");
			}
			try{				
				d = sd.parse(yyyyMMddHHmmss.trim());
			}
			catch(Exception e){
				throw new ConversionException(e.getMessage());
			}
		}

		return d;
	}

	
	/**
	* Change the string value to the date including time.
	* @param String timeStamp
	* @param String format
	* @return Date
	* @return throws ConversionException
	* @return throws NullPointerException
	*/
	public static Date stringToDateTime(String timeStamp, String format) throws ConversionException, IllegalArgumentException{
		Date d = null;
		// The formatter is built before the null check, so a null format throws
		// NullPointerException and a bad pattern throws IllegalArgumentException.
		SimpleDateFormat sd = new SimpleDateFormat(format);

		if (timeStamp != null && timeStamp.trim().length() != 0 &&
				 format != null && format.length() != 0){
			// The pattern length must equal the input length. This only fits patterns where each
			// letter stands for one character, such as "yyyyMMdd" with "20070915".
			if(format.length() != timeStamp.trim().length()){
				throw new ConversionException("Input string ["+timeStamp+"] of wrong length for "+format);
			}
			try{
				d = sd.parse(timeStamp.trim());
			}
			catch(Exception e){
				throw new ConversionException(e.getMessage());
			}
		}

		return d;
	}	

	
	/**
	* Change the string value to the date including time.
	* @param String yyyyMMddHHmmssSSSSSS
	* @return Timestamp
	* @return throws ConversionException
	*/
	public static Timestamp stringToTimestampMicrosFormatted(String yyyyMMddHHmmssSSSSSS) throws ConversionException{
		Date d = null;
		Timestamp t = null;
		SimpleDateFormat sd;
		int micros = 0;

		if (yyyyMMddHHmmssSSSSSS != null && yyyyMMddHHmmssSSSSSS.trim().length() != 0){
			yyyyMMddHHmmssSSSSSS = yyyyMMddHHmmssSSSSSS.trim();
			// Dashed form is 26 characters: the first 19 are date and time, character 19 is the
			// dot, and the last six are microseconds. For example "2007-09-15-10.30.45.123456"
			// gives nanos 123456000.
			if("yyyy-MM-dd-HH.mm.ss.SSSSSS".length() == yyyyMMddHHmmssSSSSSS.trim().length()){
				sd = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
				try{				
					d = sd.parse(yyyyMMddHHmmssSSSSSS.substring(0,19));
					micros = Integer.parseInt(yyyyMMddHHmmssSSSSSS.substring(20));
					t = new Timestamp(d.getTime());
					// setNanos replaces the whole fractional second. The parsed part has no
					// fraction, so nothing is lost. A negative micros value throws and is reported
					// as ConversionException.
					t.setNanos(micros * 1000);
				}
				catch(Exception e){
					throw new ConversionException(e.getMessage());
				}
			}
			else if("yyyyMMddHHmmssSSSSSS".length() == yyyyMMddHHmmssSSSSSS.trim().length()){
				sd = new SimpleDateFormat("yyyyMMddHHmmss");
				try{				
					d = sd.parse(yyyyMMddHHmmssSSSSSS.substring(0,14));
					micros = Integer.parseInt(yyyyMMddHHmmssSSSSSS.substring(14));
					t = new Timestamp(d.getTime());
					t.setNanos(micros * 1000);
				}
				catch(Exception e){
					throw new ConversionException(e.getMessage());
				}
			}
			else{
				throw new ConversionException("Input string ["+yyyyMMddHHmmssSSSSSS+"] of wrong length for yyyy-MM-dd-HH.mm.ss.SSSSSS or yyyyMMddHHmmssSSSSSS");
			}
		}

		return t;
	}


	/**
	* Change the string value to the date.
	* This method is used to check the date format : yyyy-MM-dd
	* @param String yyyyMMdd
	* @return Date
	* @return throws ConversionException
	*/
	public static Date stringToDateFormatted(String yyyyMMdd) throws ConversionException{
		Date d = null;
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");

		if (yyyyMMdd != null && yyyyMMdd.trim().length() != 0){
			// Checked against the untrimmed string, so surrounding blanks make the length wrong
			// and are rejected.
			if("yyyy-MM-dd".length() != yyyyMMdd.length()){
				throw new ConversionException("Input string ["+yyyyMMdd+"] of wrong length for yyyy-MM-dd");
			}
			try{				
				d = sd.parse(yyyyMMdd.substring(0,10));
			}
			catch(Exception e){
				throw new ConversionException(e.getMessage());
			}
		}

		return d;
	}


	/**
	* Change the string value to the date.
	* @param String aMMyyyy (ex: 112007 -> 20071101)
	* @return Date
	* @return throws ConversionException
	*/
	public static Date stringToMonthYearDate(String aMMyyyy) throws ConversionException{
		Date d = null;
		SimpleDateFormat sd = new SimpleDateFormat("MMyyyy");

		if (aMMyyyy != null && aMMyyyy.trim().length() != 0){
			if("MMyyyy".length() != aMMyyyy.length()){
				throw new ConversionException("Input string ["+aMMyyyy+"] of wrong length for MMyyyy");
			}
			// "000000" means no date. It is checked before parsing because month 00 would roll
			// back to December of the previous year.
			if(aMMyyyy.equals("000000")){
				d = null;
			}else{
				try{				
					d = sd.parse(aMMyyyy);
				}
				catch(Exception e){
					throw new ConversionException(e.getMessage());
				}
			}
		}

		return d;
	}


	/**
	* Change the value to the date on the first day of the month.
	* All values 0 means null.
	* @param int month (1 - 12)
	* @param int century
	* @param int yearOfCentury
	* @return Date
	*/
	public static Date intToMonthYearDate(int month, int century, int yearOfCentury)
	throws ConversionException{
		Date returnDate = null;

		// Only all three values being zero means no date. A zero month with a nonzero year still
		// throws below.
		if(!(month == 0 && century == 0 && yearOfCentury == 0)){
			String yearStr = null;

			if(month <= 0 || century < 0 || yearOfCentury < 0){
				throw new ConversionException(
					"Negative values passed month=" + month + ",century=" + century + ",yearOfCentury=" + yearOfCentury);
			}

			// The year of century is padded to two digits: century 20 and year 7 give "2007", not
			// "207".
			if(yearOfCentury < 10){
				yearStr = century + "0" + yearOfCentury;
			} else {
				yearStr = century + "" + yearOfCentury;
			}

			int year = Integer.parseInt(yearStr);

			// Calendar months are zero-based, so month 11 gives November. Months above 12 roll
			// into the next year.
			returnDate = new GregorianCalendar(year, (month - 1), 1).getTime();

		}

		return returnDate;
	}


	/**
	* Change the string value to bigDecimal.
	* @param strToBigDecimal String
	* @return strToBigDecimal BigDecimal
	*/
	public static BigDecimal stringToBigDecimal(String str) throws ConversionException{
		BigDecimal strToBigDecimal = null;
		if (str != null && str.trim().length() > 0) {

			try{
				// Unlike the date parsers, null or blank input throws instead of returning null.
				strToBigDecimal = new BigDecimal(str.trim());
			}
			catch(Exception e){
				throw new ConversionException(e.getMessage());
			}
		} else {
			throw new ConversionException("Incorrect value ["+str+"] is passed in stringToBigDecimal(String) ");
		}

		return strToBigDecimal;
	}


	/**
	* Change the string value to short.
	* @param str String
	* @return short
	*/
	public static short stringToShort(String str) throws ConversionException{
		short strToShort = 0;
		if (str != null && str.trim().length() > 0) {

			try{
				// Parsed untrimmed, so " 5" passes the blank check but fails here.
				strToShort = Short.parseShort(str);
			}
			catch(Exception e){
				throw new ConversionException(e.getMessage());
			}
		} else {
			throw new ConversionException("Incorrect value ["+str+"] is passed in stringToShort(String) ");
		}

		return strToShort;
	}

	

	/**
	* Change the boolean to string ('1': true, '0': false) .
	* @param val boolean
	* @return String '1':true '0':false
	*/
	public static String booleanToString(boolean val)
	throws ConversionException{
		return booleanToString(val, BOOLEAN_TYPE_0_1);
	}

	/**
	* Change the boolean to string ('J': true, 'N': false) .
	* @param val boolean
	* @return String 'J':true 'N':false
	*/
	public static String booleanToJNString(boolean val)
	throws ConversionException{
		return booleanToString(val, BOOLEAN_TYPE_J_N);
	}

	/**
	* Change the boolean to string ('Y': true, 'N': false) .
	* @param val boolean
	* @return String 'Y':true 'N':false
	*/
	public static String booleanToYNString(boolean val)
	throws ConversionException{
		return booleanToString(val, BOOLEAN_TYPE_Y_N);
	}

	private static String booleanToString(boolean val, int type) throws ConversionException{

		String returnString = null;

		if(type == BOOLEAN_TYPE_0_1){
			returnString = (val ? "1" : "0");
		}else if(type == BOOLEAN_TYPE_J_N){
			returnString = (val ? "J" : "N");
		}else if(type == BOOLEAN_TYPE_Y_N){
			returnString = (val ? "Y" : "N");
		}else{
			// Throws IllegalArgumentException, not ConversionException. It is only reachable if
			// the private type constants fall out of step with these branches.
			throw new IllegalArgumentException("invalid boolean type : " + type);
		}

		return returnString;
	}

	/**
	* Change the string to long .
	* @param str apply string value to long
	* @return long
	*/
	public static long stringToLong(String str) throws ConversionException{
	
		long longValue = 0;

		if (str == null || str.trim().equals("")) {
			
			throw new ConversionException("Incorrect value ["+str+"] is passed in stringToLong(String) ");
		} else {
	
			try {
				// Trimmed first, so " 42 " gives 42.
				longValue = Long.parseLong(str.trim());
			} catch(Exception e) {
				throw new ConversionException(e.getMessage());
			}

		}

		return longValue;
	}


	/**
	* Change the string to int
	* @param str apply string value to int
	* @return int
	*/
	public static int stringToInt(String str) throws ConversionException{

		int strToInt = 0;
	
		if (str == null || str.trim().equals("")) {
			throw new ConversionException("Incorrect value ["+str+"] is passed in stringToInt(String) ");
		} else {
			try {
				// Parsed untrimmed, so surrounding blanks fail here with ConversionException.
				strToInt =  Integer.parseInt(str);
			} catch(Exception e) {
				throw new ConversionException(e.getMessage());
			}
		}
	
		return strToInt;
	}

	/**
	* Change the short int to boolean
	* @param short
	* @return boolean
	*/
	public static boolean shortToBoolean(short value) throws ConversionException{
	    // Any nonzero value, negatives included, gives true.
	    return value != 0;
	}


	/**
	* Apply the sign to the value ('D' => negative, otherwise unchanged).
	*/
	public static BigDecimal getBigDecimal(BigDecimal value, String aSign)
	    throws ConversionException{

	    if(value == null || aSign == null){
		    throw new ConversionException("Invalid Values (value=" + value 
			    + ",sign=" + aSign + ") are passed in getBigDecimal(BigDecimal, String)");
	    }else{
		// The sign is trimmed here, so " D" also negates. A null value or sign throws.
		return "D".equals(aSign.trim()) ? value.negate() : value;
	    }
	}


	/**
	* change the long value with the given number of decimals to bigDecimal
	* @return BigDecimal amount
	*/
	public static BigDecimal getBigDecimal(long value, String aSign, int decimal)
	    throws ConversionException{

	    BigDecimal retValue = null;

	    try{
		// valueOf(unscaled, scale): 12345 with 2 gives 123.45, and 5 with -2 gives 5E+2.
		retValue = BigDecimal.valueOf(value, decimal); //for #decimals after a decimal point
	    }catch(Exception e){
		 throw new ConversionException(e.getMessage());
	    }

	    // Here the sign is not trimmed: only exactly "D" negates, and null is treated as positive.
	    return "D".equals(aSign) ? retValue.negate() : retValue;
	}

	/**
	 * Convert the BigDecimal to long; fails if it is not a whole number.
	 */
	public static long getLong(BigDecimal bigDecimal)
	throws ConversionException{
		long finalVal = 0;

		if(bigDecimal == null) {
        	throw new ConversionException("Invalid Value ["+bigDecimal+"] are passed in getLong(BigDecimal)");
		}
		else{
			try{
				// Parsing toString() accepts only plain whole numbers. "12.00" and "1E+3" are
				// rejected even though their values are integral.
				finalVal = Long.parseLong(bigDecimal.toString());
			}
			catch(Exception e){
				throw new ConversionException(e.getMessage());
			}
		}

		return finalVal;
	}

	/**
	 * Convert the BigDecimal to int; fails if it is not a whole number.
	 */
	public static int getInteger(BigDecimal bigDecimal)
	throws ConversionException{
		int finalVal = 0;

		if(bigDecimal == null) {
        	throw new ConversionException("Invalid value ["+bigDecimal+"] is passed in getInteger(BigDecimal)");
		}
		else{
			try{
				// Same rule as getLong: any decimal point or exponent in toString() is rejected.
				finalVal = (new Integer(bigDecimal.toString())).intValue();
			}
			catch(Exception e){
				throw new ConversionException(e.getMessage());
			}
		}

		return finalVal;
	}


	/**
	* change the string to BigDecimal
	* @param String amount, short decimalPlaces, String debitCredit
	* amount : raw data value, decimalplaces : number of decimals, debitCredit : 'D' => negative, OTHERS positive
	* @return BigDecimal amount
	*/
	public static BigDecimal stringToBigDecimalAmount(final String amount, final short decimalPlaces, final String debitCredit)
	throws ConversionException{
		BigDecimal result = null;
		try{
			// The amount is parsed untrimmed, and null fails here. For example "12345", 2, "D"
			// gives -123.45.
			long amountLong = Long.parseLong(amount);
			result = BigDecimal.valueOf(amountLong, decimalPlaces); //for #decimals after a decimal point
		}
		catch(Exception e){
			 throw new ConversionException(e.getMessage());
		}
		// Only exactly "D" negates; any other value, including null, leaves the amount positive.
		return "D".equals(debitCredit) ? result.negate() : result;
	}


	/**
	* change the date to int
	* @param date apply date value to int
	* @return int
	* @throws ConversionException, NumberFormatException
	*/
	public static int dateToInt(final Date date) throws ConversionException, NumberFormatException{
		int result = 0;
		try{
			// Gives the yyyyMMdd digits as a number, for example 20070915. A null date fails in
			// formatting and is reported as ConversionException.
			result = (Integer.parseInt(dateToString(date)));
		}//try
		catch(Exception e){
			throw new ConversionException(e.getMessage());
		}
		return result;
	}


	/**
	* change the date to string
	* @param date apply date value to string
	* @return String
	* @throws ConversionException
	*/
	public static String dateToString(final Date date) throws ConversionException{
		String result = null;
		try{
			SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
			result = sd.format(date);
		}//try
		catch(Exception e){
			throw new ConversionException(e.getMessage());
		}
		return result;
	}


	/**
	* change the Time to int
	* @param time apply time value to int
	* @return int
	* @throws ConversionException
	*/
	public static int timeToInt(final Time time) throws ConversionException, NumberFormatException{
		int result = 0;
		try{
			String timeString = timeToString(time);
			// Leading zeros are lost: 09:05:03 becomes 90503, so times before 10:00 have five
			// digits or fewer.
			result = (Integer.parseInt(timeString));
		}//try
		catch(Exception e){
			throw new ConversionException(e.getMessage());
		}
		return result;
	}


	/**
	* change the time to string
	* @param time apply time value to string
	* @return String
	* @throws ConversionException
	*/
	public static String timeToString(final Date date) throws ConversionException{
		String result = null;
		SimpleDateFormat sd = new SimpleDateFormat("HHmmss");
		try{
			result = sd.format(date);
		}//try
		catch(Exception e){
			throw new ConversionException(e.getMessage());
		}
		return result;
	}

	
	/**
	* change the short to string
	* @param shortNumber apply short value to string
	* @return String
	* @throws ConversionException
	*/
	public static String shortToString(short shortNumber) throws NumberFormatException, ConversionException{
		String result = null;
		try{
			result = String.valueOf(shortNumber);
		}//try
		catch(Exception e){
			throw new ConversionException(e.getMessage());
		}
		return result;
	}


	/**
	* Change the timestamp string value to the date.
	* @param String yyyyMMdd_HH_mm_ss 20060601 11:10:24
	* @return Date
	*/
	public static Date timestampToDate(String yyyyMMdd_HH_mm_ss) throws ConversionException{
		Date result = null;
		SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

		if (yyyyMMdd_HH_mm_ss != null && yyyyMMdd_HH_mm_ss.trim().length() != 0){
			try{
				// There is no length check, and parse stops after the pattern matches, so trailing
				// text after the seconds is ignored.
				result = sd.parse(yyyyMMdd_HH_mm_ss);
			}
			catch(Exception e){
				throw new ConversionException(e.getMessage());
			}
		}

		return result;
	}


	/**
	 * Prefix the String with specified length of chars.
	 */
	public static String prefixStringWithChars(String string, int length, char padding){
		String result = null;

		// Null is padded like an empty string: null, 3, '0' gives "000". "42", 5, '0' gives
		// "00042". Longer input is returned unchanged, not cut.
		if(string==null) string = "";

		if(string.length() >= length){
			result = string;
		} else {
			StringBuffer padder = new StringBuffer(length);

			for(int i=0; i < (length-string.length()); i++){
				padder.append(padding);
			}
			padder.append(string);
			result = padder.toString();
		}

		return result;
	}



	/**
	* change the string value to amount
	* ex: "1234567" -> 12345.67, "0" -> 0.00; values that would need rounding are rejected
	* @param amount apply string value to amount
	* @return BigDecimal
	* @throws ConversionException
	*/
	public static BigDecimal centsStringToAmount(String amount) throws ConversionException{
		BigDecimal result = null;
		if (amount != null && amount.trim().length() != 0){

			try{
				result = new BigDecimal(amount.trim());
				// Division by 100 at scale 2 must be exact: "1234567" gives 12345.67, but "12.345"
				// would need four decimals and is rejected with ConversionException.
				result = result.divide(FACTOR_ONE_HUNDRED, 2, BigDecimal.ROUND_UNNECESSARY);
			}
			catch(Exception e){
				throw new ConversionException(e.getMessage());
			}
		} else {
		    throw new ConversionException("Invalid value ["+amount +"] is passed in centsStringToAmount(String)");
		}

		return result;
	}


	/**
	 * Convert a mantissa/exponent pair into BigDecimal
	 * To display the value, use BigDecimal.toString()
	 * @param mantissa long
	 * @param manSign String (+, - or empty)
	 * @param exp short
	 * @param expSign String +, space or empty: move the point right
	 * 				    - : move the point left
	 * @return BigDecimal
	 */
	public static BigDecimal getBigDecimal(long mantissa, String manSign, short exp,
	String expSign) throws ConversionException{

		// Only "-", "+" or "" are accepted; null throws. For example 12345, "+", 2, "-" gives
		// 123.45.
		if("-".equals(manSign)){
			mantissa *= -1;
		}else if(!("+".equals(manSign) || "".equals(manSign))){
			throw new ConversionException("invalid mantissa sign [" + manSign + "]");
		}

		// Argument order picks the (short, String, long) overload; passing (mantissa, expSign,
		// exp) would bind to getBigDecimal(long, String, int) and treat the exponent as a scale
		// instead.
		return getBigDecimal(exp, expSign, mantissa);
	}


	/**
	 * Convert a mantissa/exponent pair into BigDecimal
	 */
	public static BigDecimal getBigDecimal(short exponent, String expSign, long mantissa)
	throws ConversionException{

		BigDecimal result = null;
		BigDecimal value = new BigDecimal(mantissa);

		// Blank, empty or "+" moves the point right; null throws. For example 5 with exponent 3
		// gives 5000.
		if(" ".equals(expSign) || "".equals(expSign) || "+".equals(expSign)){
			result = value.movePointRight(exponent);
		}else if("-".equals(expSign)){
			result = value.movePointLeft(exponent);
		}else{
			throw new ConversionException("invalid exponent sign [" + expSign + "]");
		}

		return result;
	}




	/**
	* change the amount to string
	* @param amount apply string value to amount
	* ex: 123.4 -> 12340, 1333.45 -> 133345, 100 -> 10000; fractions of a cent are rejected
	* @return String
	* @throws ConversionException
	*/
	public static String amountToCentsString(BigDecimal amount) throws ConversionException{
		String result = null;

		if(amount != null){
			try{
				amount = amount.multiply(FACTOR_ONE_HUNDRED);
				// ROUND_UNNECESSARY throws on a fraction of a cent. For example 1.234 times 100 is
				// 123.4, which fails, while 123.40 becomes 12340.
				amount = amount.setScale(0, BigDecimal.ROUND_UNNECESSARY);//no rounding allowed
				result = amount.toString();
			}//try
			catch(Exception e){
				throw new ConversionException(e.getMessage());
			}
		} else {
			throw new ConversionException("Invalid value ["+amount+"] is passed in amountToCentsString(String)");
		}
		return result;
	}



	/**
	 * convert the amount to long
	 * @param amount apply BigDecimal value to Long
	 * ex (euro): 1.234 -> 124, 0.15 -> 15, 1 -> 100, 1234.5678 -> 123457, 1.015 -> 102
	 * @return Long
	 * @throws ConversionException
	 */
	public static Long amountToCentsLong(BigDecimal amount) throws ConversionException{
		Long result = null;

		if(amount != null){
			try{
				amount = amount.multiply(FACTOR_ONE_HUNDRED);
				// Rounds away from zero, so 1.234 becomes 124 and -1.234 becomes -124.
				amount = amount.setScale(0, BigDecimal.ROUND_UP);//round away from zero
				result = new Long(amount.longValue());
			}//try
			catch(Exception e){
				throw new ConversionException(e.getMessage());
			}
		} else {
			throw new ConversionException("Invalid value ["+amount+"] is passed in amountToCentsLong(BigDecimal)");
		}
		return result;
	}



	/**
	* Change the date to a timestamp string with microseconds.
	* @param Date yyyyMMdd
	* @return String
	* @return throws ConversionException
	*/
	public static String getDateTimestampMicrosFormatted(Date yyyyMMdd) throws ConversionException{
		String timestamp= "";
		SimpleDateFormat sd = new SimpleDateFormat();

		sd.applyPattern("yyyy-MM-dd-HH.mm.ss.SSS");
		if (yyyyMMdd != null){
        		try{
				// The formatter gives milliseconds only, and "000" pads them to six digits: .123
				// becomes .123000. A null date gives "" rather than null.
				timestamp = sd.format(yyyyMMdd) + "000";
		        	}catch(Exception e){
				throw new ConversionException(e.getMessage());
			}
		}
        	return timestamp;
    	}




	/**
	* change the time to int
	* @param time apply time value to int
	* @return int
	* @throws ConversionException
	*/
	public static int timeToInt(Date time) throws ConversionException{
		int result = 0;
		try{
			String timeString = timeToString(time);
			// Same as timeToInt(Time): 09:05:03 gives 90503.
			result = (Integer.parseInt(timeString));
		}//try
		catch(Exception e){
			throw new ConversionException(e.getMessage());
		}
		return result;
	}


	/**
	 * Convert a string to timestamp object
	 * Note:  this is not the same as normal date/time since the microseconds value is included
	 * 
	 * @param timestamp the string to convert
	 * @returns t the converted timestamp
	 * @exception ParseException thrown when we can't parse the string
	 */
	public static Timestamp convertStrToTs(final String timestamp) throws ParseException {  
		Timestamp t = null;
		// Input shorter than 26 characters gives null without an error; anything after character
		// 26 is ignored. The first 20 characters include the trailing dot the pattern expects.
		if(timestamp!=null && timestamp.length()>=26){
			// first part - formats the timestamp
			SimpleDateFormat ts_FMT = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.");  
		    // create the object
			Date dt = ts_FMT.parse(timestamp.substring(0, 20));   
			t = new Timestamp(dt.getTime());      
			// second part - set the nanoseconds  
			t.setNanos(1000 * Integer.parseInt(timestamp.substring(20, 26)));      
		}
		return t;
	}

	/**
	 * Convert timestamp to a string
	 * 
	 * @param timestamp the timestamp to convert
	 * @returns S the string 
	 */
	public static String convertTsToStr(Timestamp timestamp) {   
		String returnStr = null;
		if(timestamp!= null){
			// first part - format the timestamp 
			SimpleDateFormat ts_FMT = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.");
			DecimalFormat tsMicro_FMT = new DecimalFormat("000000");      
			// create the timestamp
			String str = ts_FMT.format(timestamp);     
			// second part - add the micros
			String micros = tsMicro_FMT.format(timestamp.getNanos() / 1000);     
			// add the two parts
			returnStr = str + micros;
		}
		return returnStr;
	}
}
