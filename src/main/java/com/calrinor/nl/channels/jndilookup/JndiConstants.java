package com.calrinor.nl.channels.jndilookup;

/**
 * Constants used throughout the jndilookup component
 */
public final class JndiConstants {

	/** Root context for JNDI "config" properties */
	public static final String CELL_PERSISTENT_ROOT = "cell/persistent/";

	/** AAB root resource */
	public static final String AAB_PREFIX = "AAB/";

	/** Naming context for JNDI properties used by "generic" */
	public static final String SYSMGMT_CONTEXT = "com/calrinor/generic/sysmgmt";

	// ################################
	// LOGGING
	// ################################

	/** LOG_JNDI_LOOKUP_CONTEXT_EXCEPTION = "LOG_GEN002_3000" */
	public static final String LOG_JNDI_LOOKUP_CONTEXT_EXCEPTION = "LOG_GEN002_3000";

	/** LOG_JNDI_LOOKUP_VALUE_NOT_FOUND = "Failed creating JNDI (sub) context on : {0} for property : {1}" */
	public static final String LOG_JNDI_LOOKUP_VALUE_NOT_FOUND = "Failed creating JNDI (sub) context on : {0} for property : {1}";

	/** LOG_JNDI_LOOKUP_USE_DEFAULT = "String lookup value subContextLocation {0}, propertyName {1}, defaultValue {2} " */
	public static final String LOG_JNDI_LOOKUP_USE_DEFAULT = "String lookup value subContextLocation {0}, "
			+ "propertyName {1}, defaultValue {2} ";

	/** LOG_JNDI_VALUE_TYPE_UNKNOWN = LOG_GEN002_3003 */
	public static final String LOG_JNDI_VALUE_TYPE_UNKNOWN = "LOG_GEN002_3003";

	/** LOG_ERROR_RETRIEVING_VALUE = LOG_GEN002_3004 */
	public static final String LOG_ERROR_RETRIEVING_VALUE = "LOG_GEN002_3004";
}
