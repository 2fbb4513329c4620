package com.calrinor.nl.health.interfaces;

import com.calrinor.nl.health.exceptions.HealthCheckException;

/**
 *	Can be implemented by the layer to be monitored (EJB of JavaBean).
 */

public interface HealthCheckable {

	/**
	 *	Name of the (only) method specified by interface.
	 *	(Use to allow generic access by means of reflection)
	 */
	static public final String IS_HEALTHY_METHOD = "isHealthy";

	/**
	 *	Test to determine is the Session Bean is still healthy.
	 *	This test depends on the functioning of the Bean itself.
	 */
	public boolean isHealthy() throws HealthCheckException;
}
