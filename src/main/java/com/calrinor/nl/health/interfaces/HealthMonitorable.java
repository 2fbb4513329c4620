package com.calrinor.nl.health.interfaces;

import com.calrinor.nl.health.exceptions.HealthCheckException;

/**
 *	Can be implemented by a HealthMonitor to be used by the
 *	HealthMonitorService.
 */


public interface HealthMonitorable {

	/**
	 *	Name of the methods defined by this interface.
	 *	(Use to allow generic access by means of reflection)
	 */
	static public final String IS_UP_TO_DATE_METHOD = "monitorIsUpToDate";
	/**
	 * These strings must match the method names below exactly, because callers find the methods by
	 * name through reflection.
	 */
	static public final String IS_HEALTHY_METHOD = "monitorIsHealthy";
	/**
	 * This method returns a primitive boolean, so a reflective call always yields a non-null
	 * Boolean. The other two may return null.
	 */
	static public final String IS_CONNECTION_HEALTHY_METHOD = "isConnectionHealthy";

	/**
	 * 	Determine age of last update.
	 * 	If the last received updates were not updated within a configured period,
	 * 	this should indicate unhealthiness.
	 */
	public Boolean monitorIsUpToDate() throws HealthCheckException;

	/**
	 * 	Determine indirect health status (with own caching).
	 * 	Example: After a certain period of failures it should indicate unhealthiness.
	 * 	This can be combined with doing a connection test.
	 */
	public Boolean monitorIsHealthy() throws HealthCheckException;

	/**
	 * 	Determine direct health status, by trying to contact the resource directly.
	 */
	public boolean isConnectionHealthy() throws HealthCheckException;

}
