package com.calrinor.nl.health.exceptions;

/**
 *	Attribute identifiers and message keys for Log messages
 */

public class HealthConstants {
	//
	//	Log Message keys
	//
	public static final String ERROR_HEALTCHECK_DECORATION = "LOG_HTH001_0020";

}
