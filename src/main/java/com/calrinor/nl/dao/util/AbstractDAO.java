package com.calrinor.nl.dao.util;

import com.calrinor.nl.health.exceptions.HealthCheckException;
import com.calrinor.nl.health.interfaces.HealthMonitorable;

import java.sql.Connection;

/**
 * This class is the parent class for different DAOs. This class also provides a implementation of the
 * HealthMonitorable monitor methods.
 */
public abstract class AbstractDAO implements HealthMonitorable {
    protected static final String APPLICATION_ID = "INTBANK";

    /**
     * @see com.calrinor.nl.health.interfaces.HealthMonitorable#monitorIsUpToDate() the monitorIsUpToDate method.
     */
    @Override
    public Boolean monitorIsUpToDate() throws HealthCheckException {
        return Boolean.TRUE;
    }

    /**
     * @see com.calrinor.nl.health.interfaces.HealthMonitorable#monitorIsHealthy() the monitorIsHealthy method.
     */
    @Override
    public Boolean monitorIsHealthy() throws HealthCheckException {
        return Boolean.TRUE;
    }

    /**
     * Checks whether a connection to the data source of this DAO can be opened and closed.
     * @return true if the connection could be opened and closed
     * @throws HealthCheckException when opening or closing the connection fails
     */
    public boolean isConnectionHealthy() throws HealthCheckException {
        // The result is never false: the method either returns true or throws
        // HealthCheckException.
        boolean isDBAlive = false;

        try {
            Connection dbConnection = DAODatabaseUtil.openConnection(getDataSourceName());
            dbConnection.close();
            // Set only after close() succeeds, so a failure to close also counts as unhealthy.
            isDBAlive = true;
        } catch (Throwable e) {
            // Any Throwable, errors included, becomes a HealthCheckException. One level of cause
            // is unwrapped so the message comes from the underlying failure rather than its
            // wrapper.
            Throwable t = e;
            if (null != t) {
                if (null != t.getCause())
                    t = t.getCause();
            }
            throw new HealthCheckException(t.getMessage());
        }

        return isDBAlive;
    }

    protected abstract String getDataSourceName();
}
