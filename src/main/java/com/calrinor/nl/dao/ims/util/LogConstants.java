package com.calrinor.nl.dao.ims.util;

/**
 * <p>
 * Class that holds the constants to be used in logging.
 * </p>
 */
public class LogConstants {
	
	/** Wrapper Log Related **/
	/**
	 * Constant to indicate the start of logging of any method.
	 */
	public static final String LOG_START = "LOG_IMS001_0001";

	/**
	 * Constant to indicate the ending of any method.
	 */
	public static final String LOG_END = "LOG_IMS001_0002e";
	
	/**  Specific Process Execution  **/

	/** show the properties of the factory **/
	public static final String CONNFACTORY_SEL = "LOG_IMS001_0000";

	/** show the input record and resulting record **/
	public static final String IMSTRANS_EXEC = "LOG_IMS001_0003";

	/** show the present name to look up in the resource **/
	public static final String NAMING_EXEC = "LOG_IMS001_0004";

	/**
	 * Constant to indicate the unchecked casting exception in any operation.
	 */
	public static final String UNCHECKED_EXEC = "LOG_IMS001_0005";

	/**
	 * Constant to indicate the retrieve exception in any operation.
	 */
	public static final String RESOURCE_EXEC = "LOG_IMS001_0006";

	/**
	 * Constant to indicate the excpetion in case of empty input record in any operation.
	 */
	public static final String EMPTY_INPUT = "LOG_IMS001_0007";

	/**
	 * Constant to indicate the instantiating eexception in any operation.
	 */
	public static final String INSTANTIATION_EXCEPTION = "LOG_IMS001_0009";

	/**
	 * Constant to indicate the illegal access excpetion in any operation.
	 */
	public static final String ILLEGAL_ACCESS_EXCEPTION = "LOG_IMS001_0010";

	/**
	 * Constant to indicate that jndi name is missing in any operation.
	 */
	public static final String JNDI_MISSING_EXCEPTION = "LOG_IMS001_0011";
	
	/**
	 * Constant to indicate Connection Close exceptions.
	 */
	public static final String CONNECTION_CLOSE_EXEC = "LOG_IMS001_0012";
	
	/**
	 * Constant to indicate Interaction Close exceptions.
	 */
	public static final String INTERACTION_CLOSE_EXEC = "LOG_IMS001_0013";
	
	/**
	 * Constant to indicate exceptions while retrieving IMS Transaction ID.
	 */
	public static final String RETRIEVE_TRANS_ID_EXEC = "LOG_IMS001_0014";
	
	/**
	 * Constant to indicate exceptions while calling the DFS IMS program.
	 */
	public static final String IMS_DFS_EXEC = "LOG_IMS001_0015";

	/**
	 * Constant to indicate exceptions while calling create or doing any operation on interactionSpec object.
	 */
	public static final String IMS_INTERACTION_SPEC_EXEC = "LOG_IMS001_0016";
	
	/** Contant while closing the InitialContext of JNDI */
	public static final String CONTEXT_CLOSE_EXEC = "LOG_IMS001_0017";	

}
