/*
 * Checked exception with an optional detail message, passed straight to Exception.
 */
package com.calrinor.nl.health.interfaces;

public class HealthMonitorUpdateException extends Exception {

	public HealthMonitorUpdateException() {
		super();
	}

	public HealthMonitorUpdateException(String msg) {
		super(msg);
	}

}
