package com.calrinor.nl.dao.util;

/**
 * 
 * Provides the result code constants of IMS transactions.
 * 
 */
final class CBusResultCodeConstants {

	/**
	 * Result code not set.
	 */
	static final short RESULTCODE_NOTSET = -1;

	/** Result code for successful processed calls */
	static final short RESULTCODE_SUCCESS = 0;

	/**
	 * Result code for partial succesfull calls. Business may continue using any
	 * results.
	 */
	static final short RESULTCODE_PARTIAL = 1;

	/** Result code for partial successful calls with more results present. */
	static final short RESULTCODE_HASMORE = 2;

	/**
	 * Result code for a call that has more records to return but encountered an
	 * error within the last message. Further processing is impossible so the
	 * caller must decide what to do.
	 */
	static final short RESULTCODE_HASMORE_ERROR = 3;

	/** Result code for calls where no results were found. */
	static final short RESULTCODE_NOTFOUND = 4;

	/** Result code for unsuccesfull/error calls. */
	static final short RESULTCODE_FAILED = 9;
}
