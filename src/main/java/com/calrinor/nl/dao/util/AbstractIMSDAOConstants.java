package com.calrinor.nl.dao.util;

/**
 * 
 * This is an all-access constants file used within the package of the
 * AbstractIMSDAO.
 * 
 */

final class AbstractIMSDAOConstants {

	/** Encoding for ascii as used by conversion from IMS layer to caller */
	static final String ISO_ENCODING = "ISO-8859-1";

	/**
	 * Channel connection encoding of all transactions to the mainframe
	 */
	static final String EBCDIC_ENCODING = "Cp1047";

	/** Error string check for message returned by IMS transaction call */
	private static final String IMS_RETURN_ERROR_DFS = "DFS";

	/** Error string check for message returned by IMS transaction call */
	private static final String IMS_RETURN_ERROR_BPE = "BPE";

	/** Error string check for message returned by IMS transaction call */
	private static final String IMS_RETURN_ERROR_CQS = "CQS";

	/** Error string check for message returned by IMS transaction call */
	private static final String IMS_RETURN_ERROR_DSP = "DSP";

	/** Error string check for message returned by IMS transaction call */
	private static final String IMS_RETURN_ERROR_DXR = "DXR";

	/** Error string check for message returned by IMS transaction call */
	private static final String IMS_RETURN_ERROR_ELX = "ELX";

	/** Array containing all Error string for message returned by IMS */
	static final String[] IMS_RETURN_ERROR_STRINGS = { IMS_RETURN_ERROR_DFS,
			IMS_RETURN_ERROR_BPE, IMS_RETURN_ERROR_CQS, IMS_RETURN_ERROR_DSP,
			IMS_RETURN_ERROR_DXR, IMS_RETURN_ERROR_ELX, };

	/** Transaction codes whose sent payload is also logged as ASCII */
	static final String ASCII_MJ010T01 = "MJ010T01";
	/**
	 * partnerComponent is compared with equals, so the code must match exactly, including case and
	 * padding. These values only add debug logging of the sent bytes as ISO-8859-1 text. Both the
	 * four- and five-argument sendReceive read them, so adding a code here needs no other change.
	 */
	static final String ASCII_PY010T01 = "PY010T01";

	/**
	 * logger message LOG_IMS_SENDRECEIVE_EXCEPTION reference to compact numbers
	 * for logging configuration
	 */
	static final String LOG_IMS_SENDRECEIVE_EXCEPTION = "LOG_GEN001_3000";

	/**
	 * logger message LOG_INSTANTIATION_EXCEPTION reference to compact numbers
	 * for logging configuration
	 */
	static final String LOG_INSTANTIATION_EXCEPTION = "LOG_GEN001_3001";

	/**
	 * logger message LOG_ILLEGAL_ACCESS_EXCEPTION reference to compact numbers
	 * for logging configuration
	 */
	static final String LOG_ILLEGAL_ACCESS_EXCEPTION = "LOG_GEN001_3002";

	/**
	 * logger message LOG_CONVERSION_EXCEPTION reference to compact numbers for
	 * logging configuration
	 */
	static final String LOG_CONVERSION_EXCEPTION = "LOG_GEN001_3003";

	/**
	 * logger message LOG_EMPTY_BYTE_ARRAY reference to compact numbers for
	 * logging configuration
	 */
	static final String LOG_EMPTY_BYTE_ARRAY = "LOG_GEN001_3004";

	/**
	 * logger message LOG_INVALID_BYTE_ARRAY reference to compact numbers for
	 * logging configuration
	 */
	static final String LOG_INVALID_BYTE_ARRAY = "LOG_GEN001_3005";

	/**
	 * logger message LOG_NAMING_EXCEPTION reference to compact numbers for
	 * logging configuration
	 */
	static final String LOG_NAMING_EXCEPTION = "LOG_GEN001_3006";

}
