/*
 * Checks that decorateWithHealthMonitors wraps a DAO so that the result implements both the DAO's
 * own interface and HealthMonitorable. Calls pass through to the wrapped DAO, and health is
 * tracked from connection checks and calls. Call order matters: each failed isConnectionHealthy
 * and each count call changes the monitor state asserted right after it.
 */
package com.calrinor.nl.dao.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrinor.nl.health.interfaces.HealthMonitorable;

import org.junit.jupiter.api.Test;

/** A DAO decorated by its factory; monitor settings: failThreshold 1, failureIncrement 1, failureDecrement 0.5. */
class AbstractDaoFactoryTest {

	interface CounterDAO {
		int count();
	}

	/** Its data source does not exist, so its connection check fails. */
	static class CounterDAOImpl extends AbstractDB2DAO implements CounterDAO {
		int calls;

		@Override
		public int count() {
			return ++calls;
		}

		@Override
		protected String getDataSourceName() {
			return "jdbc/none";
		}
	}

	static class CounterDAOFactory extends AbstractDaoFactory {
		final CounterDAOImpl dao = new CounterDAOImpl();

		@Override
		public HealthMonitorable createHealthMonitorable() {
			return (HealthMonitorable) decorateWithHealthMonitors(dao);
		}
	}

	@Test
	void countsCallsAndTurnsUnhealthyPastTheFailureThreshold() throws Exception {
		CounterDAOFactory factory = new CounterDAOFactory();
		HealthMonitorable monitored = factory.createHealthMonitorable();
		// Not up to date before any call; the first count through the proxy makes it up to date.
		assertFalse(monitored.monitorIsUpToDate());
		assertEquals(1, ((CounterDAO) monitored).count());
		assertTrue(monitored.monitorIsUpToDate());
		assertFalse(monitored.isConnectionHealthy());
		// With the stated settings the first failed check gives 1, not past the threshold, so the
		// monitor is still healthy; the second gives 2 and makes it unhealthy.
		assertTrue(monitored.monitorIsHealthy());
		assertFalse(monitored.isConnectionHealthy());
		assertFalse(monitored.monitorIsHealthy());
		((CounterDAO) monitored).count();
		// Each call subtracts 0.5: 2 becomes 1.5, still past 1, and the next call brings it to
		// 1.0, healthy again.
		assertFalse(monitored.monitorIsHealthy());
		((CounterDAO) monitored).count();
		assertTrue(monitored.monitorIsHealthy());
		// All three calls reached the real DAO through the proxy.
		assertEquals(3, factory.dao.calls);
	}
}
