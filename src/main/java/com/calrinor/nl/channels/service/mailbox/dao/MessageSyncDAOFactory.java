package com.calrinor.nl.channels.service.mailbox.dao;

import com.calrinor.nl.dao.util.AbstractDaoFactory;
import com.calrinor.nl.health.interfaces.HealthMonitorable;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;

/**
 * The Class MessageSyncDAOFactory.
 */

public class MessageSyncDAOFactory extends AbstractDaoFactory {

    private static final LogHelper LOGGER = new LogHelper(MessageSyncDAOFactory.class);

    /**
     * Eager singleton. Loading the class constructs the single MessageSyncDAOImpl.
     */
    private static final MessageSyncDAOFactory MAILBOXSYNCDAOFACTORY = new MessageSyncDAOFactory();

    /**
     * Shared by every caller; each create call decorates this same instance.
     */
    private MessageSyncDAO messageSyncDAO = null;

    /**
     * Instantiates a new message sync DAO factory.
     */
    MessageSyncDAOFactory() {
        // Package-private, so code outside the package must use getInstance.
        this.messageSyncDAO = new MessageSyncDAOImpl();
    }

    /**
     * Gets the single instance of MessageSyncDAOFactory.
     * 
     * @return single instance of MessageSyncDAOFactory
     */

    public static MessageSyncDAOFactory getInstance() {
        return MAILBOXSYNCDAOFACTORY;
    }

    /**
     * Gets the instance of DAOimplementation class.
     * 
     * @return instance of DAOimplementation class
     */

    public MessageSyncDAO createMessageSyncDAO() {
        // The cast relies on the decorated object still implementing MessageSyncDAO.
        return (MessageSyncDAO) decorateWithHealthMonitors(this.messageSyncDAO);
    }

    @Override
    public HealthMonitorable createHealthMonitorable() {
        // Same underlying DAO, exposed for health monitoring. The cast requires the decoration to
        // implement HealthMonitorable.
        return (HealthMonitorable) decorateWithHealthMonitors(this.messageSyncDAO);
    }
}
