/*
 * Checked exception that the health-check methods of HealthCheckable and HealthMonitorable declare
 * they may throw.
 */
package com.calrinor.nl.health.exceptions;

/**
 *	An unspecified HealthCheckException.
 */

public class HealthCheckException extends Exception {

	public HealthCheckException() {
		super();
	}

	public HealthCheckException(String message) {
		super(message);
	}
}
