package com.calrinor.nl.channels.service.mailbox.dao;

import com.calrinor.nl.dao.util.AbstractDaoFactory;
import com.calrinor.nl.health.interfaces.HealthMonitorable;

/**
 * Factory class to get the instance of DAOobject which enables database access for mailbox service
 */
public class MailboxDAOfactory extends AbstractDaoFactory {

    /**
     * Eager singleton. Loading the class also constructs the single MailboxDAOImpl.
     */
    private static final MailboxDAOfactory MAILBOXDAOFACTORY = new MailboxDAOfactory();

    /**
     * One DAO instance is shared by every caller of this factory.
     */
    private MailboxDAO mailboxDAO = null;

    /**
     * default Constructor to set the instance of DAO
     */

    MailboxDAOfactory() {
        // Package-private, so code outside the package goes through getInstance.
        this.mailboxDAO = new MailboxDAOImpl();
    }

    /**
     * getting instance of MailboxDAOfactory
     * 
     * @return Instance of MailboxDAOfactory
     */

    public static MailboxDAOfactory getInstance() {
        return MAILBOXDAOFACTORY;
    }

    /**
     * getting instance of DAOimplementation class
     * 
     * @return instance of DAOimplementation class
     */

    public MailboxDAO createMailboxDAO() {
        // The cast relies on the decorated object still implementing MailboxDAO.
        return (MailboxDAO) decorateWithHealthMonitors(this.mailboxDAO);
    }

    @Override
    public HealthMonitorable createHealthMonitorable() {
        // Same underlying DAO, exposed for health monitoring. The cast requires the decoration to
        // implement HealthMonitorable.
        return (HealthMonitorable) decorateWithHealthMonitors(this.mailboxDAO);
    }
}
