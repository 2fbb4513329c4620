package com.calrinor.nl.channels.generic.rest.gracefulshutdown;

import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.logging.log4j2.interceptors.LogInterceptorBinding;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Configuration of the Graceful Shutdown Filter.
 * 
 */
@LogInterceptorBinding
public class ConfigurationItem {
    /**
     * Joins the channel id and a key name into a JNDI path, e.g. "<channelId>/lbCookieName".
     */
    private static final String SLASH = "/";

    private static final LogHelper LOGGER = new LogHelper(ConfigurationItem.class);

    private int mode;
    private long startTime;
    private long gracePeriod;
    private List<String> redirectServers;
    private String channelId;
    private boolean secureCookie = Constants.DEFAULT_SECURE_COOKIE;

    private String cookiePath;
    private String cookieName;
    private String cookieInitialValue;
    private int cookieIndex;

    /**
     * Default constructor.
     */
    public ConfigurationItem() {
        this.redirectServers = new ArrayList<String>();
        this.mode = Constants.GS_MODE_NORMAL;
    }

    /**
     * Constructor for configuration item.
     * 
     * @param virtualHost
     *            The virtual host alias used; this is a character-string placed in front of the official programmatic
     *            context root of the application; e.g. 'www'.
     * @param ownApplicationName
     *            The deployed web application name
     * @param lbCookieSuffix
     *            unique suffix for a context path with two deployments which each have a unique loadbalancer cookie
     */
    public ConfigurationItem(final String virtualHost, final String ownApplicationName, final String lbCookieSuffix) {
        final String LOG_METHOD = "ConfigurationItem(String, String, String):void";

        try {
            this.redirectServers = new ArrayList<String>();
            this.mode = Constants.GS_MODE_NORMAL;
            this.initialize(virtualHost, ownApplicationName, lbCookieSuffix);
        } catch (final NamingException nex) {
            LOGGER.error(LOG_METHOD, Constants.LOG_CHANNEL_NAMING_EXC, nex, new Object[] { virtualHost });
            // An item without a channel has no cookie settings either; only the "default" entry,
            // of which the filter reads the mode alone, may go without.
            if (!"default".equals(virtualHost)) {
                throw new IllegalStateException(nex.getMessage());
            }
        }
    }

    /**
     * Initialize method. Reads the JNDI settings to initialize the configuration item.
     * 
     * @param virtualHost
     *            The virtual host alias used; this is a character-string placed in front of the official programmatic
     *            context root of the application; e.g. 'www'.
     * @param ownApplicationName
     *            The deployed web application name
     * @param lbCookieSuffix
     *            unique suffix for a context path with two deployments which each have a unique loadbalancer cookie
     * @throws NamingException
     *             when no channel-id can be found for the virtual host
     */
    private void initialize(final String virtualHost, final String ownApplicationName, final String lbCookieSuffix) throws NamingException {
        final String LOG_METHOD = "initialize(String, String):void";

        // The channelId is retrieved from the JNDI channelmapping context, keyed by the first part of the virtual
        // host name.
        if (virtualHost != null) {
            String vhostAlias = null;

            final int indexSep = virtualHost.indexOf('.');

            if (indexSep > 0) {
                vhostAlias = virtualHost.substring(0, indexSep);
            } else {
                vhostAlias = virtualHost;
            }

            try {
                final Context channelContext =
                    (Context) new InitialContext().lookup(Constants.CELL_PERSISTENT_ROOT + Constants.CHANNELMAPPING_CONTEXT);
                this.channelId = ((String) channelContext.lookup(vhostAlias)).trim();
            } catch (final NamingException nex) {
                LOGGER.error(LOG_METHOD, Constants.LOG_CHANNEL_NAMING_EXC, nex, vhostAlias);
                throw new NamingException("Unable to find channel-id for virtual host: " + virtualHost);
            }

            // jndi entry for name of loadbalancer cookie
            this.cookieName = this.getStringFromJNDI(this.channelId + SLASH + Constants.INIT_PARAM_LBCOOKIENAME);

            // The cookie name is mandatory; the cookie path below is optional and falls back to
            // "/".
            if (this.cookieName == null) {
                LOGGER.error(LOG_METHOD, Constants.LOG_NO_COOKIENAME);
                throw new IllegalStateException("The GracefulShutdownFilter has not been configured correctly: Missing lbCookieName in JNDI");
            }

            // jndi entry for name of loadbalancer cookie path
            this.cookiePath = this.getStringFromJNDI(this.channelId + SLASH + Constants.INIT_PARAM_LBCOOKIEPATH);

            if (this.cookiePath == null) {
                this.cookiePath = Constants.DEFAULT_LB_COOKIEPATH;
            }

            // Integer.parseInt also throws NumberFormatException on null, so a missing index entry
            // and a non-numeric one both end here. The key is per deployment:
            // channelId/lbCookieIndex/lbCookieSuffix.
            try {
                // jndi entry for index of loadbalancer cookie
                this.cookieIndex =
                    Integer.parseInt(this.getStringFromJNDI(this.channelId + SLASH + Constants.INIT_PARAM_LBCOOKIE_INDEX + SLASH + lbCookieSuffix));
            } catch (final NumberFormatException numberFormatException) {
                LOGGER.error(LOG_METHOD, Constants.LOG_NO_APPLICATION_INDEX, ownApplicationName);
                throw new NumberFormatException(
                    "The GracefulShutdownFilter has not been configured correctly: Missing index setting for this deployment unit");
            }

            // jndi entry for name of initial loadbalancer cookie value of this
            // application
            this.cookieInitialValue = this.getStringFromJNDI(this.channelId + SLASH + Constants.INIT_PARAM_LBCOOKIE_INITIALVALUE);

            if (this.cookieInitialValue == null) {
                LOGGER.error(LOG_METHOD, Constants.LOG_NO_INITIAL_LBCOOKIE_VALUE);
                throw new IllegalStateException(
                    "The GracefulShutdownFilter has not been configured correctly: Missing initial value for loadbalancer cookie in JNDI");
            }

            // jndi entry for secure cookie
            final String secureCookieStr = this.getStringFromJNDI(this.channelId + SLASH + Constants.INIT_PARAM_SECURE_COOKIE);
            // Without an entry the default from Constants is kept. parseBoolean gives true only
            // for "true" in any letter case, so any other text turns the secure flag off.
            if (secureCookieStr != null) {
                this.secureCookie = Boolean.parseBoolean(secureCookieStr);
            }
        }
    }

    /**
     * Retrieves a String property with the given key from JNDI
     * 
     * @param property
     *            The JNDI property/context to retrieve from JNDI
     * @return String with the JNDI value or null if not present
     */
    private String getStringFromJNDI(final String property) {
        final String LOG_METHOD = "getStringFromJndi(String):String";

        String jndiString = null;
        try {
            // retrieve property
            final Context context =
                (Context) new InitialContext().lookup(Constants.CELL_PERSISTENT_ROOT + Constants.JNDI_CONTEXT);
            // A missing entry gives null with a warning instead of an exception, so each caller
            // chooses between a default and a hard failure.
            jndiString = ((String) context.lookup(property)).trim();
        } catch (final NamingException nex) {
            LOGGER.warn(LOG_METHOD, Constants.LOG_JNDI_PARAMETER_NOT_FOUND, new Object[] { nex, property });
        }

        return jndiString;
    }

    /**
     * @return Channel-id
     */
    public String getChannelId() {
        return this.channelId;
    }

    /**
     * @return name of the loadbalancer cookie to be set
     */
    public String getCookieName() {
        return this.cookieName;
    }

    /**
     * @return Returns the phase in which the GracefulShutdownFilter is operating
     */
    public int getPhase() {
        int phase;

        LOGGER.debugHardCodedMessage("getPhase()", "mode in getphase: {0}", this.mode);

        // mode is an int, so comparing it with the Integer constants unboxes them and compares
        // values, not references.
        if (this.mode == Constants.GS_MODE_NORMAL) {
            phase = Constants.GS_PHASE_NORMAL;
        } else if (this.mode == Constants.GS_MODE_DOWN) {
            phase = Constants.GS_PHASE_DOWN;
        } else {
            // In graceful mode the phase follows the clock. A start time still ahead keeps normal
            // service. A start time of 0 (unset), or one older than the grace period, gives down,
            // and the window between gives redirect. Example: startTime 10000, gracePeriod 5000;
            // at 12000 the phase is redirect, and at 16000 it is down because 10000 < 11000. At
            // exactly 15000 it is still redirect, since the comparison is strict.
            if (this.startTime > System.currentTimeMillis()) {
                phase = Constants.GS_PHASE_NORMAL;
            } else if (this.startTime == 0 || this.startTime < System.currentTimeMillis() - this.gracePeriod) {
                phase = Constants.GS_PHASE_DOWN;
            } else {
                phase = Constants.GS_PHASE_REDIRECT;
            }
        }
        return phase;
    }

    /**
     * @return The list of servers which can be used to redirect the client to
     */
    public List<String> getRedirectServers() {
        // Returns the internal list itself; changes made through it change this configuration.
        return this.redirectServers;
    }

    /**
     * @param id
     *            set the channel-id
     */
    public void setChannelId(final String id) {
        this.channelId = id;
    }

    /**
     * @param name
     *            set the cookiename
     */
    public void setCookieName(final String name) {
        this.cookieName = name;
    }

    /**
     * @param configMode
     *            set the mode the system is in (normal, graceful or down)
     */
    public void setMode(final int configMode) {
        // Only the three mode constants are accepted; any other value throws the unchecked
        // InvalidParameterException and leaves the current mode unchanged.
        if (configMode == Constants.GS_MODE_NORMAL || configMode == Constants.GS_MODE_GRACEFUL || configMode == Constants.GS_MODE_DOWN) {
            this.mode = configMode;
        } else {
            throw new InvalidParameterException();
        }
    }

    /**
     * @return The mode the system is in (normal, graceful or down)
     */
    public int getMode() {
        return this.mode;
    }

    /**
     * @param servers
     *            set server which are available for redirection
     */
    public void setRedirectServers(final List<String> servers) {
        // The given list is stored, not copied, so the caller's later changes show here; a null
        // list makes addRedirectServer fail.
        this.redirectServers = servers;
    }

    /**
     * @param server
     *            Server to be added to the list of servers available for redirection
     */
    public void addRedirectServer(final String server) {
        this.redirectServers.add(server);
    }

    /**
     * @return The path attribute of the loadbalancer cookie
     */
    public String getCookiePath() {
        return this.cookiePath;
    }

    /**
     * @param path
     *            set the path attribute of the loadbalancer cookie
     */
    public void setCookiePath(final String path) {
        this.cookiePath = path;
    }

    /**
     * @return Initial value of the loadbalancer cookie, used while servicing a request from a client with no
     *         loadbalancer cookie set
     */
    public String getCookieInitialValue() {
        return this.cookieInitialValue;
    }

    /**
     * @param initialValue
     *            set the initial value of the loadbalancer cookie
     */
    public void setCookieInitialValue(final String initialValue) {
        this.cookieInitialValue = initialValue;
    }

    /**
     * @return Grace period (in milliseconds) of the system
     */
    public long getGracePeriod() {
        return this.gracePeriod;
    }

    /**
     * @param period
     *            Set the grace period (in milliseconds)
     */
    public void setGracePeriod(final long period) {
        this.gracePeriod = period;
    }

    /**
     * Set the start time (in milliseconds).
     * 
     * @param time
     *            The start time in milliseconds
     */
    public void setStartTime(final long time) {
        this.startTime = time;
    }

    /**
     * @return The index of this application in the list of cookies
     */
    public int getCookieIndex() {
        return this.cookieIndex;
    }

    /**
     * @return True is cookie should be send as secure cookie, false otherwise
     */
    public boolean isSecureCookie() {
        return this.secureCookie;
    }

    @Override
    public String toString() {
        return "mode=" + this.mode + "; startTime=" + this.startTime + "; gracePeriod=" + this.gracePeriod + "; cookieIndex=" + this.cookieIndex
            + "; redirectServers=" + this.redirectServers;
    }
}
