package com.calrinor.nl.factory;

/**
 * Log message ids used by the factory mechanism.
 */
final class AabFactoryLogConstants {

	/** Not implementing interface error id. */
	protected static final String LOG_PROBLEM_NOT_IMPLEMENTS = "LOG_GEN002_8901";
	
	/** Class name not defined problem id. */
	protected static final String LOG_PROBLEM_NAME_NOT_DEFINED = "LOG_GEN002_8902";
	
	/** Class not found problem id. */
	protected static final String LOG_PROBLEM_CLASS_NOT_FOUND = "LOG_GEN002_8903";
	
	/** Class linkage problem id. */
	protected static final String LOG_PROBLEM_CLASS_LINKAGE = "LOG_GEN002_8904";
	
	/** Class lookup problem id. */
	protected static final String LOG_PROBLEM_NO_CLASS = "LOG_GEN002_8905";
	
	/** Nullary constructor problem id. */
	protected static final String LOG_PROBLEM_NULLARY_CONSTRUCTOR = "LOG_GEN002_8906";
	
	/** Instantiation problem id. */
	protected static final String LOG_PROBLEM_CANNOT_INSTANTIATE = "LOG_GEN002_8907";
	
	/** Not assignable problem id. */
	protected static final String LOG_PROBLEM_NOT_ASSIGNABLE = "LOG_GEN002_8908";
}
