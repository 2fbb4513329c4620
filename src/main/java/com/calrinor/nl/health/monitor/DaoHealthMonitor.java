package com.calrinor.nl.health.monitor;

import com.calrinor.nl.channels.jndilookup.JndiLookup;

/**
 *	Can be used or extended by a DAO to monitor
 *	backend access.
 *
 *	It defines a treshold which keeps track of a counter which:
 *	- statically increased for each reported backend access-failure
 *	- static decreases for each reported backend access-success
 *	A configured treshold defines when a access-failure indicates
 *	an unhealthy situation (isHealthy()).
 *
 *	In addition a maxAge can be configured. Each time a backend access-call is performed
 *	the last usage time should be updated. When the last update is older than maxAge,
 *	the DaoHealthMonitor is not up to date (isUpToDate()).
 *
 *	Further it gives a health indication (isHealthy()) when the number of access-failures
 *	stay below a threshold, wich is configured. Note that above the threshold further
 *	access failures are ignored to prevent negative buildup.
 */

public class DaoHealthMonitor {

	/**
	 * Stays at or above 0 and at most failThreshold + incrementFactor. With the defaults 3 and 1,
	 * the cap is 4.
	 */
	private float recentFailCount = 0;					//Counter which - with each failure increases
		//and with each succes decreases - but minimized on 0.

	private static final String MAX_AGE = "maxAge";
	private static final String DEFAULT_MAX_AGE = "30000";		//Default 30 seconds
	private static long maxAge;

	private static final String FAIL_TRESH_HOLD = "failThreshold";
	private static final String DEFAULT_FAIL_TRESH_HOLD = "3";	//Default three failures
	private static float failThreshold;						//Maximum number of failures
		//without flagging to be unhealthy. After surpassing this collumative threshold the health
		//will decrease by the use of decrementing.

	private static final String INCREMENT_FACTOR = "failureIncrement";
	private static final String DEFAULT_INCREMENT_FACTOR = "1";
	private static float decrementFactor;

	private static final String DECREMENT_FACTOR = "failureDecrement";
	private static final String DEFAULT_DECREMENT_FACTOR = "0.5";
	private static float incrementFactor;

	private long lastUpDateTime = 0;

	public DaoHealthMonitor() {

		// The settings are static, so each new instance rereads them and overwrites the values for
		// every instance. A non-numeric entry makes parsing throw NumberFormatException.
		JndiLookup jndiLookup = new JndiLookup(HealthMonitorConstants.ENVIRONMENT_MONITOR);
		maxAge = Long.parseLong(jndiLookup.getString(MAX_AGE, DEFAULT_MAX_AGE));
		failThreshold =
				Float.parseFloat(
						jndiLookup.getString(FAIL_TRESH_HOLD, DEFAULT_FAIL_TRESH_HOLD));
		decrementFactor =
			Float.parseFloat(
					jndiLookup.getString(DECREMENT_FACTOR, DEFAULT_DECREMENT_FACTOR));
		incrementFactor =
			Float.parseFloat(
					jndiLookup.getString(INCREMENT_FACTOR, DEFAULT_INCREMENT_FACTOR));
	}

	/** Update cached reported status and update the lastUpdateTime*/
	public synchronized void setStatus(boolean success) {
		// Touched on success and on failure alike, so a failing backend still counts as up to
		// date.
		touchStatus();
		if (success) {
			cacheSuccess();
		} else {
			cacheFailure();
		}
	}

	/** Just touch the lastUpDateTime */
	public synchronized void touchStatus() {
		lastUpDateTime = System.currentTimeMillis();
	}

	/** Increase failure factor*/
	private void cacheFailure() {
		// With the defaults, failures move the count 0, 1, 2, 3, 4. Once it is above 3, further
		// failures are ignored, so two successes (4 to 3.5 to 3) restore health.
		if (recentFailCount<=failThreshold){
			//Keep failure factor as avoiding buildup of overdue negative successfactors
			//Warning: otherwise when problemsolving the failures will eventually will be gone
			//although there were sufficient failures done which actually caused a buildup of failures.
			//The later is running untill for example the user was gone. That is why failures just
			//are ignored if the threshold was already reached.
			recentFailCount = recentFailCount + incrementFactor;
			//recentFailCount also via iterated calls falls (bounded) within failThreshold + incrementFactor.
		}
	}

	/** Decrease failure factor.*/
	private void cacheSuccess() {
		//the downward trend will be broken it a next failure occurs
		if (recentFailCount>=decrementFactor) {
			// Skipped when the count is below decrementFactor, so the count never goes negative.
			recentFailCount = recentFailCount - decrementFactor;
		}
	}

	/** Retrieve last updated time
	*/
	public long getLastUpdateTime() {
		return lastUpDateTime;
	}

	/** Determine the health-status of the Dao.
	 *	Healthy as long as the failure count does not exceed the failThreshold.
	*/
	public synchronized Boolean isHealthy() {
		// Equality still counts as healthy: a count of exactly 3 under the default threshold is
		// healthy.
		boolean result = (recentFailCount <= failThreshold);
		return new Boolean(result);
	}

	/** Determine if the Dao is active.
	 *	When the last update was performed within the maxAge time,
	 *	the returnvalue is true else false
	*/
	public synchronized Boolean isUpToDate() {
		// Before the first touch lastUpDateTime is 0, so this is false. With the default maxAge of
		// 30000 ms, a touch more than 30 seconds old also gives false.
		boolean result = (System.currentTimeMillis() - lastUpDateTime < maxAge);
		return new Boolean(result);
	}

	public String toString() {
		StringBuffer sbf = new StringBuffer();
		sbf.append("IsHealthy:").append(isHealthy());
		sbf.append(", IsUpToDate:").append(isUpToDate());
		sbf.append(", recentFailCount:").append(recentFailCount);
		sbf.append(", treshold:").append(failThreshold);
		return sbf.toString();
	}
}
