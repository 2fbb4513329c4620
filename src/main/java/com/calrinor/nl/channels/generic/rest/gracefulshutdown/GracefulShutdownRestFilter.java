package com.calrinor.nl.channels.generic.rest.gracefulshutdown;

import com.calrinor.nl.channels.generic.rest.gracefulshutdown.util.GracefulShutdownHelper;
import com.calrinor.nl.channels.generic.rest.gracefulshutdown.util.RestConnectorUtil;
import com.calrinor.nl.gracefulshutdown.restresource.ApplHost;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.logging.log4j2.interceptors.LogInterceptorBinding;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * GracefulShutdownRestFilter. Handles the request redirect using the graceful shutdown process. Depending on the mode
 * (normal, gracefulshutdown, down), the gracefulshutdown process handles the request accordingly.
 */

@LogInterceptorBinding
public class GracefulShutdownRestFilter implements Filter {

    private static final String AMPERSAND = "&";
    private static final String EQUALS = "=";
    private static final String SLASH = "/";
    private static final String HTTP_SERVLET_RESPONSE = "httpServletResponse";
    private static final LogHelper LOGGER = new LogHelper(GracefulShutdownRestFilter.class);
    private static final SecureRandom RANDOM_NUMBER_GENERATOR = new SecureRandom();

    private String ownServerIndex = "";
    private long configReload = Constants.DEFAULT_CONFIGFILERELOAD;
    private String healthCheckUrl = Constants.DEFAULT_HEALTHCHECKURL;
    private long tsCurrentConfig = 0l;
    private String ownApplicationName;
    private Object syncObject = new Object();
    private Map<String, String> otherMachines = new ConcurrentHashMap<>();
    private String ownMachineNodeName = "";
    private String ownMachineCookieValue = "";

    /**
     * Static, so it is shared by all instances and resolved only once per class loader.
     */
    private static String platform = null;
    private String lbCookieSuffix = "";

    private boolean gsdSwitch;

    private static String configFileName = "";

    private Map<String, ConfigurationItem> configurationItems = new HashMap<String, ConfigurationItem>();

    /** MODE_MAPPING - The mode mapping. */
    public static final Map<String, Integer> MODE_MAPPING = new HashMap<String, Integer>();

    static {
        // Only the values are used, to validate status codes from the host list.
        MODE_MAPPING.put(Constants.CONFIG_MODE_NORMAL, Constants.GS_MODE_NORMAL);
        MODE_MAPPING.put(Constants.CONFIG_MODE_GRACEFUL, Constants.GS_MODE_GRACEFUL);
        MODE_MAPPING.put(Constants.CONFIG_MODE_DOWN, Constants.GS_MODE_DOWN);
    }

    /** The {@link RestConnectorUtil} instance. */
    @Inject
    private RestConnectorUtil restConnectorUtil;

    @Inject
    private GracefulShutdownHelper gracefulShutdownHelper;

    /*
     * (non-Javadoc)
     *
     * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
     */
    /**
     * Initializes the filter.
     *
     * @param filterConfig
     *            the filter config
     * @throws ServletException
     *             the servlet exception
     */
    @Override
    public void init(final FilterConfig filterConfig) throws ServletException {

        String LOG_METHOD = "init(FilterConfig):void";

        Context context = null;

        try {

            // The component context is mandatory. Without it init fails and the filter is not put
            // in service.
            context = (Context) new InitialContext().lookup(Constants.CELL_PERSISTENT_ROOT + Constants.JNDI_CONTEXT);
        } catch (final NamingException namExc) {

            LOGGER.error(LOG_METHOD, Constants.LOG_NO_JNDI_CONTEXT, namExc);
            throw new ServletException("Failed getting an initial context.");
        }

        // Resolve own deployment unit name.
        try {

            // A non-blank init parameter wins over environment.properties. If that resource is
            // missing, the name stays null without an error. A missing "deploymentUnit" key throws
            // MissingResourceException, which is not an IOException and escapes init.
            ownApplicationName = filterConfig.getInitParameter(Constants.INIT_PARAM_COOKIESUFFIX);

            if (ownApplicationName == null || ownApplicationName.trim().length() == 0) {

                ownApplicationName = getApplicationName();
            }

            LOGGER.debugHardCodedMessage(LOG_METHOD, "ownApplicationName: {0}", ownApplicationName);
        } catch (final IOException genExc) {

            LOGGER.error(LOG_METHOD, Constants.LOG_NO_APPLICATION_NAME, genExc);
            throw new ServletException("Own application/deployment name could not be read from environment.properties");
        }

        // The same value serves as application name and cookie suffix for every ConfigurationItem.
        lbCookieSuffix = ownApplicationName;

        try {

            // Without the node name neither the cookie id nor the REST lookups can be resolved, so
            // init fails.
            ownMachineNodeName = (String) new InitialContext().lookup(Constants.INIT_PARAM_NODENAME);

            LOGGER.debugHardCodedMessage(LOG_METHOD, "ownMachineNodeName: {0}", ownMachineNodeName);
        } catch (final NamingException namingExc) {

            LOGGER.error(LOG_METHOD, Constants.LOG_NODENAME_ERROR, namingExc);
            throw new ServletException("Own node-name could not be resolved.");
        }

        // Optional. When missing, the default "healthcheck.html" stays.
        try {

            healthCheckUrl = (String) context.lookup(Constants.INIT_PARAM_HEALTHCHECKURL);
        } catch (final NamingException namingExc) {

            LOGGER.debugHardCodedMessage(LOG_METHOD, "Healthcheck URL cannot be looked up", new Object[]{namingExc});
        }

        // Resolve the cookie-index for the current machine.
        try {

            // Mandatory. Each node has its own entry, keyed by node name, and only the first
            // character of the trimmed value is compared against cookie slots.
            ownMachineCookieValue = ((String) context.lookup(Constants.INIT_PARAM_LBCOOKIEVALUE + SLASH + ownMachineNodeName)).trim();
        } catch (final NamingException e) {

            LOGGER.error(LOG_METHOD, Constants.LOG_NO_SERVER_NR, e);
            throw new ServletException("No server-id/nr. set for nodename: " + ownMachineNodeName);
        }

        // The server index sent to the REST lookups is the same value as the cookie id.
        ownServerIndex = ownMachineCookieValue;

        String configReloadString = null;

        try {

            // Optional, given in seconds.
            configReloadString = (String) context.lookup(Constants.INIT_PARAM_CONFIGFILERELOAD);
        } catch (final NamingException namingExc) {

            LOGGER.info(LOG_METHOD, Constants.LOG_NO_RELOAD_TIME, new Object[]{namingExc});
        }

        if (configReloadString != null && !"".equals(configReloadString)) {

            try {

                // Seconds to milliseconds: "45" gives 45000. An unparsable value keeps the default
                // of 30000 ms.
                configReload = Integer.parseInt(configReloadString.trim());
                configReload = configReload * 1000;
            } catch (final NumberFormatException e) {

                LOGGER.warn(LOG_METHOD, Constants.LOG_INVALID_RELOAD_SETTING);
            }
        }

        String gsdSwitchString = null;

        try {

            gsdSwitchString = (String) context.lookup(Constants.INIT_PARAM_GSDSWITCH);
        } catch (final NamingException namingExc) {

            LOGGER.info(LOG_METHOD, Constants.LOG_NO_GSDSWITCH, new Object[]{namingExc});
        }

        if (StringUtils.isNotBlank(gsdSwitchString)) {

            try {

                // Only "true", in any case, selects the REST source. Any other value or a missing
                // entry keeps file mode.
                gsdSwitch = Boolean.parseBoolean(gsdSwitchString);
            } catch (final NumberFormatException e) {

                LOGGER.warn(LOG_METHOD, Constants.LOG_INVALID_GSDSWITCH);
            }
        }

        // This choice of source is made again on every reload in loadConfig.
        if (!gsdSwitch) {

            readFileConfiguration(LOG_METHOD, context);
        } else {

            readConfiguration();
        }
        LOGGER.info(LOG_METHOD, Constants.LOG_FILTER_STARTED);
    }

    /**
     * Reads the configuration file for graceful shutdown.
     *
     * @param LOG_METHOD
     *            the LOG method
     * @param context
     *            the context object
     * @throws ServletException
     */
    private void readFileConfiguration(String LOG_METHOD, Context context) throws ServletException {

        String configFileNameString = null;

        try {
            // Mandatory in file mode. Init fails when it is not bound.
            configFileNameString = (String) context.lookup(Constants.INIT_PARAM_CONFIGFILE);
        } catch (final NamingException namingExc) {
            LOGGER.error(LOG_METHOD, Constants.LOG_NO_CONFIGFILE, namingExc);
            throw new ServletException("Configuration Parameter " + Constants.INIT_PARAM_CONFIGFILE + " has not been set.");
        }

        setConfigFileName(configFileNameString);

        this.tsCurrentConfig = System.currentTimeMillis();
        configurationItems = gracefulShutdownHelper.readConfigFile(configFileName,
                configurationItems,
                ownMachineNodeName,
                ownApplicationName,
                lbCookieSuffix);

    }

    /*
     *
     * get platform information
     */
    public static synchronized String getPlatform() {

        String LOG_METHOD = "getPlatform():String";

        Context context = null;

        // Cached for the whole class once non-null. A failed lookup or an id other than "1" or "6"
        // leaves it null, and the next call tries again.
        if (platform == null) {
            try {
                context = (Context) new InitialContext().lookup(Constants.CELL_PERSISTENT_ROOT + Constants.CHANNEL_ID_CONTEXT);

                String platformId = (String) context.lookup(Constants.CHANNEL_ID);

                if (platformId != null && !platformId.isEmpty()) {
                    // Only these two ids are mapped. Any other non-empty id leaves platform null
                    // without logging.
                    if ("1".equals(platformId)) {
                        platform = "IB";
                    } else if ("6".equals(platformId)) {
                        platform = "GHIA";
                    }
                } else {
                    LOGGER.error(LOG_METHOD, Constants.LOG_ERROR_RETRIEVING_VALUE, Constants.CHANNEL_ID);
                }
            } catch (final NamingException namExc) {
                LOGGER.error(LOG_METHOD, Constants.LOG_NO_JNDI_CONTEXT, namExc);
            }
        }
        return platform;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse,
     * javax.servlet.FilterChain)
     */
    /**
     * Filters the request.
     *
     * @param request
     *            the request
     * @param response
     *            the response
     * @param chain
     *            the chain
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws ServletException
     *             the servlet exception
     */
    @Override
    public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain) throws IOException,
            ServletException {

        String LOG_METHOD = "doFilter(ServletRequest, ServletResponse, FilterChain):void";

        boolean isCookieSet = false;

        // Non-HTTP requests pass through untouched.
        if (request instanceof HttpServletRequest && response instanceof HttpServletResponse) {

            HttpServletRequest httpServletRequest = (HttpServletRequest) request;
            HttpServletResponse httpServletResponse = (HttpServletResponse) response;

            String serverName = request.getServerName();

            LOGGER.debugHardCodedMessage(LOG_METHOD, "Request URI: {0}", httpServletRequest.getRequestURI());
            LOGGER.debugHardCodedMessage(LOG_METHOD, "serverName: {0}", serverName);

            ConfigurationItem configItem = null;
            configItem = loadConfig(serverName);

            int localCurrentPhase;

            // Never null here: getConfigurationItem either returns a stored item or builds one,
            // and throws otherwise.
            localCurrentPhase = configItem.getPhase();

            LOGGER.debugHardCodedMessage(LOG_METHOD, "phase: {0}", String.valueOf(localCurrentPhase));

            if (isHealthCheckURL(httpServletRequest)) {
                this.handleHealthCheckRequest(localCurrentPhase, httpServletRequest, httpServletResponse, chain);
            } else {
                // Own position in loadbalancer cookie.
                int ownCookieIndex = configItem.getCookieIndex();

                String lbCookiePath = configItem.getCookiePath();

                // "@lang@" is a placeholder path replaced per request, for example by "/EN" or
                // "/NL".
                if (lbCookiePath != null && "@lang@".equals(lbCookiePath)) {
                    lbCookiePath = SLASH + getLanguage(httpServletRequest);
                }
                // Name of the loadbalancer cookie.
                String lbCookieName = configItem.getCookieName();

                // Flag indicating if the loadbalancer needs to use a secure cookie.
                boolean secureCookie = configItem.isSecureCookie();

                // The initial value of the loadbalancer cookie.
                String lbCookieInitialValue = configItem.getCookieInitialValue();

                // Cookie containing the server-id of the server that the user is currently accessing.
                Cookie lbCookie = getLoadbalancerCookie(httpServletRequest, lbCookieName, lbCookieInitialValue);

                // String contain's the server-id of all the servers the user need's so access.
                String lbCookieValue = null;
                // Two results come back through a map. The keys "lbCookieValue" and "isCookieSet"
                // must match the ones put in getCookieValue and redirectRequest.
                Map<String, Object> cookieMap = getCookieValue(lbCookieName, lbCookieInitialValue,
                        httpServletRequest, ownCookieIndex, lbCookie, isCookieSet);

                lbCookieValue = (String) cookieMap.get(Constants.LB_COOKIE_VALUE);
                isCookieSet = ((Boolean) cookieMap.get(Constants.COOKIE_FLAG)).booleanValue();

                Map<String, Object> data = redirectRequest(configItem, httpServletRequest,
                        httpServletResponse, lbCookieValue, isCookieSet);

                lbCookieValue = (String) data.get(Constants.LB_COOKIE_VALUE);
                isCookieSet = ((Boolean) data.get(Constants.COOKIE_FLAG)).booleanValue();

                httpServletResponse = (HttpServletResponse) data.get(HTTP_SERVLET_RESPONSE);

                // The attribute is set only when the request carried no cookies at all. It then
                // carries the value to later processing of this same request.
                httpServletRequest = setLBCookie(lbCookie, httpServletRequest, lbCookieName, lbCookieValue);

                // If we have not sent the cookie to the end user before (the user had no loadbalancer cookie) the cookie
                // is added to the response.
                if (!isCookieSet) {

                    httpServletResponse.addCookie(createCookie(lbCookieName, lbCookieValue,
                            lbCookiePath, secureCookie));

                    LOGGER.debugHardCodedMessage(LOG_METHOD, "Added cookie");
                }

                // A request redirected with 303 is not served here.
                if (httpServletResponse.getStatus() != HttpServletResponse.SC_SEE_OTHER) {
                    chain.doFilter(httpServletRequest, httpServletResponse);
                }
            }
        } else {

            chain.doFilter(request, response);
            LOGGER.debugHardCodedMessage(LOG_METHOD, "No HTTP request");
        }
    }

    /**
     * Loads the configuration change. Updates configItem.
     *
     * @param serverName
     *            the serverName
     * @return the ConfigurationItem
     * @throws ServletException
     */
    private ConfigurationItem loadConfig(String serverName) throws ServletException {

        String LOG_METHOD = "loadConfig(String):ConfigurationItem";

        ConfigurationItem configItem = null;

        configItem = getConfigurationItem(serverName);

        LOGGER.debugHardCodedMessage(LOG_METHOD, "configItem before: {0}", configItem);

        final long currentTime = System.currentTimeMillis();

        LOGGER.debugHardCodedMessage(LOG_METHOD, "tsCurrentConfig: {0}", String.valueOf(tsCurrentConfig));

        // If the configuration was last read longer than the reload interval ago, read it again.
        if (currentTime > (tsCurrentConfig + configReload)) {

            synchronized (syncObject) {

                // Checked again inside the lock so that only the first waiting thread reloads. It
                // moves tsCurrentConfig forward, and threads that queued behind it then see the
                // condition false and keep the item they already fetched.
                if (currentTime > (tsCurrentConfig + configReload)) {
                    if (!gsdSwitch) {
                        // The timestamp is advanced before reading, so a slow or failing read is
                        // not retried by every request until the interval passes again.
                        tsCurrentConfig = System.currentTimeMillis();
                        configurationItems = gracefulShutdownHelper.readConfigFile(configFileName,
                                configurationItems,
                                ownMachineNodeName,
                                ownApplicationName,
                                lbCookieSuffix);

                    } else {
                        readConfiguration();
                    }

                    configItem = getConfigurationItem(serverName);
                }
            }
        }

        LOGGER.debugHardCodedMessage(LOG_METHOD, "configItem after: {0}", configItem);

        return configItem;
    }

    /**
     * Gets the cookie value.
     * 
     * @param lbCookieName
     *            Name of the loadbalancer cookie.
     * @param lbCookieInitialValue
     *            The initial value of the loadbalancer cookie.
     * @param httpServletRequest
     *            the http servlet request
     * @param ownCookieIndex
     *            the own cookie index
     * @param lbCookie
     *            The loadbalancer cookie
     * @param isCookieSet
     *            the is cookie set
     * @return the cookie value
     */
    private Map<String, Object> getCookieValue(String lbCookieName, String lbCookieInitialValue,
            HttpServletRequest httpServletRequest, int ownCookieIndex, Cookie lbCookie, boolean isCookieSet) {

        String LOG_METHOD = "getCookieValue(String, String, String, HttpServletRequest, int, Cookie, boolean)"
                + ":Map<String, Object>";

        Map<String, Object> cookieMap = new HashMap<String, Object>();
        String lbCookieValue;

        if (lbCookie != null) {

            lbCookieValue = lbCookie.getValue();
        } else {

            lbCookieValue = getValueFromQueryString(httpServletRequest, lbCookieName, lbCookieInitialValue);
        }

        if (lbCookieValue == null) {

            // If there is no loadbalancer value yet, then we must set our own value as initial value in the session-cookie.
            lbCookieValue = updateCookieValueString(lbCookieInitialValue, ownMachineCookieValue, ownCookieIndex);
            LOGGER.debugHardCodedMessage(LOG_METHOD, "No loadbalancer value found.");
        } else {

            // Check if we are already serving this client.
            isCookieSet = setCookieFlag(lbCookieValue, lbCookieInitialValue, ownCookieIndex);

            // If we haven't sent the cookie to the client then we need to update update the cookie-value with our server-number.
            lbCookieValue = updateCookieValue(lbCookieValue, ownMachineCookieValue, ownCookieIndex);

            LOGGER.debugHardCodedMessage(LOG_METHOD, "isCookieSet: {0}", String.valueOf(isCookieSet));
        }

        cookieMap.put(Constants.LB_COOKIE_VALUE, lbCookieValue);
        cookieMap.put(Constants.COOKIE_FLAG, isCookieSet);

        return cookieMap;
    }

    /**
     * Sets the cookie flag.
     * 
     * @param lbCookieValue
     *            Name of the loadbalancer cookie.
     * @param lbCookieInitialValue
     *            The initial value of the loadbalancer cookie.
     * @param ownCookieIndex
     *            the own cookie index
     * @return true, if successful
     */
    private boolean setCookieFlag(String lbCookieValue, String lbCookieInitialValue, int ownCookieIndex) {

        boolean isCookieSet = false;

        if (lbCookieValue != null) {

            // Only the first character of ownMachineCookieValue is compared, so each server id
            // occupies one slot. Callers reach this only with values whose length equals the
            // initial value, so ownCookieIndex must be below that length or charAt throws.
            if (lbCookieValue.charAt(ownCookieIndex) == ownMachineCookieValue.charAt(0)) {
                isCookieSet = true;
            } else {

                logErroronCookieMisMatch(lbCookieValue, lbCookieInitialValue, ownCookieIndex);
            }
        }

        return isCookieSet;
    }

    /**
     * Log error on cookie mis match.
     * 
     * @param lbCookieValue
     *            Name of the loadbalancer cookie.
     * @param lbCookieInitialValue
     *            The initial value of the loadbalancer cookie.
     * @param ownCookieIndex
     *            the own cookie index
     */
    private void logErroronCookieMisMatch(String lbCookieValue, String lbCookieInitialValue, int ownCookieIndex) {

        String LOG_METHOD = "logErroronCookieMisMatch(String, String, int):void";

        // A slot still equal to the initial value's character means no server was chosen yet for
        // this deployment unit. Any other character means the client was pinned to a different
        // server, which is logged as a warning.
        if (lbCookieValue.charAt(ownCookieIndex) == lbCookieInitialValue.charAt(ownCookieIndex)) {

            LOGGER.debugHardCodedMessage(LOG_METHOD, "No server affinity yet for deployment-unit {0}",
                    ownApplicationName);
        } else {

            LOGGER.warn(LOG_METHOD, Constants.LOG_WRONG_SERVER, lbCookieValue.substring(ownCookieIndex, ownCookieIndex + 1),
                    ownMachineCookieValue);
        }
    }

    /**
     * Update cookie value.
     * 
     * @param lbCookieValue
     *            Name of the loadbalancer cookie.
     * @param ownMachineCookieValue
     *            the own machine cookie value
     * @param ownCookieIndex
     *            the own cookie index
     * @return the string
     */
    private String updateCookieValue(String lbCookieValue, String ownMachineCookieValue, int ownCookieIndex) {

        // Rewrites our slot only when it holds another character. A matching value is returned
        // unchanged.
        if (lbCookieValue != null && lbCookieValue.charAt(ownCookieIndex) != ownMachineCookieValue.charAt(0)) {

            // update the value
            lbCookieValue = updateCookieValueString(lbCookieValue, ownMachineCookieValue, ownCookieIndex);
        }

        return lbCookieValue;
    }

    /**
     * The request of healthcheck URL. We handle the request based on the current phase
     * 
     * @param localCurrentPhase
     *            the local current phase
     * @param httpServletRequest
     *            the http servlet request
     * @param httpServletResponse
     *            the http servlet response
     * @param chain
     *            the chain
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws ServletException
     *             the servlet exception
     */

    private void handleHealthCheckRequest(int localCurrentPhase, final HttpServletRequest httpServletRequest,
            final HttpServletResponse httpServletResponse, final FilterChain chain) throws IOException, ServletException {

        String LOG_METHOD = "handleHealthCheckRequest(int,HttpServletRequest,HttpServletResponse,FilterChain):void";

        // From GS_PHASE_EXPIRES on the health check answers 503 without reaching the chain, so
        // whatever polls it sees this server as unavailable. Health check requests never get load
        // balancer cookie handling.
        if (localCurrentPhase >= Constants.GS_PHASE_EXPIRES) {
            // server returns 503.
            httpServletResponse.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
            LOGGER.debugHardCodedMessage(LOG_METHOD, "suppressing healthcheck");
        } else {
            chain.doFilter(httpServletRequest, httpServletResponse);
        }

    }

    /**
     * Redirect request. Initializes input data.
     * 
     * @param configItem
     *            the configuration item
     * @param httpServletRequest
     *            the http servlet request
     * @param httpServletResponse
     *            the http servlet response
     * @param lbCookieValue
     *            the loadbalancer cookie value
     * @param isCookieSet
     *            the is cookie set
     * @return the map
     */
    private Map<String, Object> redirectRequest(final ConfigurationItem configItem,
            final HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
            String lbCookieValue, boolean isCookieSet) {

        String LOG_METHOD = "redirectRequest(int, List<String>):Map<String,Object>";

        Map<String, Object> data = new HashMap<String, Object>();
        String serverId = null;

        // If we are in the redirect phase or later, the request will be redirected.
        if (configItem.getPhase() >= Constants.GS_PHASE_REDIRECT) {

            final int localRedirectServerSize = configItem.getRedirectServers().size();

            if (localRedirectServerSize > 0) {

                // If no server id can be resolved, serverId stays null. The request is then served
                // here with the cookie computed earlier.
                serverId = checkAvailableServer(configItem.getRedirectServers(), localRedirectServerSize, otherMachines);

                if (serverId != null) {
                    // Update the loadbalancerCookie with the new serverIndex.
                    lbCookieValue = updateCookieValueString(lbCookieValue, serverId, configItem.getCookieIndex());
                    // The redirect cookie is already added in setResponse. Setting the flag stops
                    // doFilter from adding a second cookie.
                    isCookieSet = true;

                    httpServletResponse = setResponse(httpServletRequest, httpServletResponse, lbCookieValue,
                            configItem, serverId);
                }
            } else {

                LOGGER.warn(LOG_METHOD, Constants.LOG_NO_AVAILABLE_SERVERS, ownApplicationName);
            }
        }

        data.put("serverId", serverId);
        data.put(Constants.LB_COOKIE_VALUE, lbCookieValue);
        data.put(Constants.COOKIE_FLAG, isCookieSet);
        data.put(HTTP_SERVLET_RESPONSE, httpServletResponse);

        return data;
    }

    /**
     * Check available server for redirection.
     * 
     * @param localRedirectServer
     *            list of redirect servers
     * @param localRedirectServerSize
     *            number of redirect servers
     * @param otherMachines
     *            the other machines
     * @return the string
     */
    private String checkAvailableServer(List<String> localRedirectServer, int localRedirectServerSize,
            Map<String, String> otherMachines) {

        String LOG_METHOD = "checkAvailableServer(List<String>, int, Map<String, String>):String";

        String serverId = null;

        // SecureRandom.nextInt(size) picks uniformly in 0..size-1. The caller guarantees size > 0,
        // so the pick cannot throw.
        final String redirectServerName = localRedirectServer.get(RANDOM_NUMBER_GENERATOR
                .nextInt(localRedirectServerSize));

        // Get the serverId of this server from the map or from the environment.
        serverId = otherMachines.get(redirectServerName);

        if (serverId == null) {

            try {

                Context context = (Context) new InitialContext().lookup(Constants.CELL_PERSISTENT_ROOT + Constants.JNDI_CONTEXT);

                serverId = (String) context.lookup(Constants.INIT_PARAM_LBCOOKIEVALUE + SLASH + redirectServerName);

                // Only successful lookups are cached in otherMachines. A failed lookup is retried
                // on the next redirect to that server.
                otherMachines.put(redirectServerName, serverId);
            } catch (final NamingException namingExc) {

                LOGGER.error(LOG_METHOD, Constants.LOG_NO_JNDI_CONFIG_ITEM, namingExc, redirectServerName);
            }
        }

        return serverId;
    }

    /**
     * Sets the response in case of redirection. It adds the updated loadbalancer cookie and, from the down phase on,
     * redirects with status SC_SEE_OTHER.
     * 
     * @param httpServletRequest
     *            the http servlet request
     * @param httpServletResponse
     *            the http servlet response
     * @param lbCookieValue
     *            the loadbalancer cookie value.
     * @param configItem
     *            the configuration item
     * @param serverId
     *            the server id
     * @return the HttpServletResponse
     */
    private HttpServletResponse setResponse(HttpServletRequest httpServletRequest,
            HttpServletResponse httpServletResponse, String lbCookieValue, ConfigurationItem configItem, String serverId) {

        String LOG_METHOD = "setResponse(HttpServletRequest, HttpServletResponse, configItem, String)"
                + ":HttpServletResponse";

        // Send the new values of the lbCookieValue to the end user.
        httpServletResponse.addCookie(createCookie(configItem.getCookieName(), lbCookieValue,
                "@lang@".equals(configItem.getCookiePath()) ? SLASH + getLanguage(httpServletRequest) : configItem.getCookiePath(),
                configItem.isSecureCookie()));

        // Only from GS_PHASE_DOWN on is the client sent elsewhere with a 303. Between the redirect
        // and down phases only the cookie is rewritten, so the next request goes to the new server
        // while this one is still served here.
        if (configItem.getPhase() >= Constants.GS_PHASE_DOWN) {

            httpServletResponse.setStatus(HttpServletResponse.SC_SEE_OTHER);

            final StringBuilder destinationURL = new StringBuilder(httpServletRequest.getRequestURI());

            final String queryString = getUpdatedQueryString(httpServletRequest.getQueryString(), configItem.getCookieName(),
                    lbCookieValue);

            // Example: URI "/a", query "x=1&LB=0000", cookie name "LB" and new value "0030" give
            // the Location "/a?x=1&LB=0030". The query carries the value for clients that do not
            // send the cookie.
            destinationURL.append('?').append(queryString);

            httpServletResponse.setHeader(Constants.HEADER_LOCATION, destinationURL.toString());

            LOGGER.debugHardCodedMessage(LOG_METHOD, "Redirect to new server with server-id: {0}", serverId);
        }
        return httpServletResponse;
    }

    /**
     * Sets the loadbalancer cookie value to httpServletRequest.
     * 
     * @param lbCookie
     *            the lb cookie
     * @param httpServletRequest
     *            the http servlet request
     * @param lbCookieName
     *            Name of the loadbalancer cookie.
     * @param lbCookieValue
     *            the loadbalancer cookie value
     * @return the HttpServletRequest
     */
    private HttpServletRequest setLBCookie(Cookie lbCookie, HttpServletRequest httpServletRequest,
            String lbCookieName, String lbCookieValue) {

        String LOG_METHOD = "setLBCookie(Cookie, HttpServletRequest, String, String):HttpServletRequest";

        if (lbCookie == null && !hasCookies(httpServletRequest)) {

            httpServletRequest.setAttribute(Constants.ATTRIBUTE_LB, lbCookieName + EQUALS + lbCookieValue);

            LOGGER.debugHardCodedMessage(LOG_METHOD, "Set attribute {0} to: {1}", Constants.ATTRIBUTE_LB, lbCookieValue);
        }
        return httpServletRequest;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.servlet.Filter#destroy()
     */
    @Override
    public void destroy() {

        // Ignore
    }

    private String getUpdatedQueryString(final String queryString, final String cookieName, final String cookieValue) {

        final String returnString;

        if (queryString != null && queryString.length() > 0) {

            final StringBuilder buffer = new StringBuilder();

            final StringTokenizer tokenizer = new StringTokenizer(queryString, AMPERSAND);

            // Loop of all the query string parameter.
            while (tokenizer.hasMoreTokens()) {

                final String nameValuePair = tokenizer.nextToken();

                // We remove the existing cookie fromm the query string.
                if (!nameValuePair.startsWith(cookieName)) {

                    if (buffer.length() > 0) {
                        buffer.append(AMPERSAND);
                    }

                    buffer.append(nameValuePair);
                }
            }

            // We add the last cookie as the last pair of the query string.
            if (buffer.length() > 0) {
                buffer.append(AMPERSAND);
            }
            returnString = buffer.append(cookieName).append(EQUALS).append(cookieValue).toString();
        } else {

            returnString = cookieName + EQUALS + cookieValue;
        }

        return returnString;
    }

    /**
     * Gets the loadbalancer cookie value from the servlet request.
     * 
     * @param httpServletRequest
     *            the http servlet request
     * @param cookieName
     *            name of the cookie, which holds the current position in the loadbalancer.
     * @param cookieInitialValue
     *            the cookie initial value.
     * @return Cookie the cookie
     */
    private Cookie getLoadbalancerCookie(final HttpServletRequest httpServletRequest, final String cookieName,
            final String cookieInitialValue) {

        String LOG_METHOD = "getLoadbalancerCookie(ServletRequest, String):Cookie";

        Cookie lbCookie = null;
        try {

            int cookiesSize = 0;

            final Cookie[] cookies = httpServletRequest.getCookies();

            if (cookies != null) {

                cookiesSize = cookies.length;
            }

            for (int index = 0; index < cookiesSize; ++index) {

                // A cookie whose value length differs from the initial value is ignored as if
                // absent. cookieInitialValue must not be null.
                if (cookies[index].getName().equals(cookieName) && cookies[index].getValue() != null
                        && cookies[index].getValue().length() == cookieInitialValue.length()) {

                    lbCookie = cookies[index];
                    break;
                }
            }

            return lbCookie;
        } finally {

            LOGGER.debugHardCodedMessage(LOG_METHOD, "{0}", lbCookie);
        }
    }

    /**
     * Gets the loadbalancer cookie value from the query string.
     * 
     * @param request
     *            the request
     * @param lbCookieName
     *            the lbCookieName
     * @param lbCookieInitialValue
     *            the lbCookieInitialValue
     * @return String the query string
     */
    private String getValueFromQueryString(HttpServletRequest request, String lbCookieName, String lbCookieInitialValue) {

        String resultString = null;

        String queryString = request.getQueryString();

        if (queryString != null) {

            resultString = getCookieValueFromQueryString(queryString, lbCookieName, lbCookieInitialValue);
        }
        return resultString;
    }

    /**
     * Gets the cookie value from query string.
     * 
     * @param queryString
     *            the query string
     * @param lbCookieName
     *            the LB cookie name
     * @param lbCookieInitialValue
     *            the LB cookie initial value
     * @return String the result string from cookie value
     */
    private String getCookieValueFromQueryString(String queryString, String lbCookieName, String lbCookieInitialValue) {

        String resultString = null;

        StringTokenizer stringTokenizer = new StringTokenizer(queryString, AMPERSAND);

        // Stops at the first parameter that yields a value. Parameters with no '=' or with nothing
        // after it, such as "LB=", are skipped. Values of the wrong length are also skipped and
        // the search goes on.
        while (stringTokenizer.hasMoreElements() && resultString == null) {

            String parameter = (String) stringTokenizer.nextElement();

            if (parameter.startsWith(lbCookieName)) {

                int startCookieValue = parameter.indexOf('=') + 1;

                if (startCookieValue == 0 || startCookieValue >= parameter.length()) {

                    // If '=' not found or no data after '='.
                    continue;
                } else {

                    String cookieValue = parameter.substring(startCookieValue);
                    if (cookieValue.length() == lbCookieInitialValue.length()) {
                        resultString = cookieValue;
                    }
                }
            }
        }
        return resultString;
    }

    /**
     * Checks if is health check url.
     * 
     * @param request
     *            the request
     * @return true, if is health check url
     */
    private boolean isHealthCheckURL(final HttpServletRequest request) {

        boolean result = false;
        // Suffix match: "/app/healthcheck.html" and any other URI ending in the configured value
        // count as health checks.
        if (request.getRequestURI().endsWith(healthCheckUrl)) {
            result = true;
        }
        return result;
    }

    /**
     * Reads machine configuration and running modes (normal, GSD, down) through the REST connector.
     * 
     * @return true, if this method is successful.
     */
    private boolean readConfiguration() {

        String LOG_METHOD = "readConfiguration():boolean";

        boolean returnResult = false;

        // Set before the REST calls for the same reason: a failed read still counts as a reload
        // and is retried only after configReload.
        tsCurrentConfig = System.currentTimeMillis();

        try {

            final Map<String, ConfigurationItem> localConfigMap = getOwnRunningMode();

            // A null map (no host list returned) keeps the previous configurationItems. The filter
            // keeps serving on the last known configuration rather than on an empty one.
            if (localConfigMap != null) {

                LOGGER.debugHardCodedMessage(LOG_METHOD, "localConfigMap before: {0}", localConfigMap);

                addRedirectServersToConfiguration(localConfigMap);

                // The whole map reference is replaced at once, so a reader gets either the old map
                // or the new one, never a partly built map.
                configurationItems = localConfigMap;

                LOGGER.debugHardCodedMessage(LOG_METHOD, "localConfigMap after: {0}", localConfigMap);
                returnResult = true;
            } else {

                LOGGER.warn(LOG_METHOD, Constants.LOG_NO_OWN_SERVER_STATUS, ownMachineNodeName, ownApplicationName);
            }
        } finally {

            LOGGER.debugHardCodedMessage(LOG_METHOD, "readConfiguration method end");
        }
        return returnResult;
    }

    /**
     * Get Application hostlist for this node and application server index, and create the configuration.
     * 
     * @return the own running mode.
     */
    private Map<String, ConfigurationItem> getOwnRunningMode() {

        Map<String, ConfigurationItem> localConfigMap = null;
        List<ApplHost> applHostList = null;

        String platformValue = getPlatform();

        // Own host list, requested with true. addRedirectServersToConfiguration asks the same
        // service with false to get the other servers.
        applHostList = restConnectorUtil.getApplicationHostList(ownServerIndex, ownApplicationName, true, platformValue);

        if (applHostList != null && !applHostList.isEmpty()) {
            localConfigMap = getLocalConfig(applHostList);
        }

        return localConfigMap;
    }

    /**
     * Creates local configuration based on application host list.
     * 
     * @param applHostList
     *            the application host list.
     * @return the local configuration.
     */
    private Map<String, ConfigurationItem> getLocalConfig(List<ApplHost> applHostList) {

        String LOG_METHOD = "getLocalConfig():Map";

        Map<String, ConfigurationItem> localConfigMap = new HashMap<String, ConfigurationItem>();
        for (final ApplHost applHost : applHostList) {

            final String hostName = applHost.getVirtualHostName();
            final int runningMode = applHost.getStatus();

            LOGGER.debugHardCodedMessage(LOG_METHOD, Constants.LOG_DEBUG_RUNNING_MODE,
                    ownMachineNodeName, runningMode, hostName);

            // Only status values present in MODE_MAPPING are accepted. Any other status skips the
            // host with a warning, so it gets no configuration item.
            if (MODE_MAPPING.containsValue(runningMode)) {
                try {
                    ConfigurationItem configItem = new ConfigurationItem(hostName, ownApplicationName, lbCookieSuffix);
                    LOGGER.debugHardCodedMessage(LOG_METHOD, "Own configuration element found: "
                            + " node={0}, application={1}, hos-alias={2}",
                            ownMachineNodeName, ownApplicationName, hostName);
                    configItem.setMode(runningMode);

                    // Grace start and period only apply to hosts in graceful shutdown mode.
                    if (runningMode == Constants.GS_MODE_GRACEFUL) {
                        configItem = setGraceStartEndTime(configItem, applHost);
                    }

                    localConfigMap.put(hostName, configItem);
                } catch (final RuntimeException throwable) {
                    LOGGER.error(LOG_METHOD, Constants.LOG_UNUSABLE_HOST_ALIAS, hostName, throwable);
                }
            } else {
                LOGGER.warn(LOG_METHOD, Constants.LOG_WRONG_MODE);
            }
        }
        return localConfigMap;
    }

    /**
     * Sets graceStartTime and gracePeriod in ConfigurationItem.
     * 
     * @param configItem
     *            the config item.
     * @param applHost
     *            the appl host.
     * 
     * @return config item.
     */
    private ConfigurationItem setGraceStartEndTime(ConfigurationItem configItem, ApplHost applHost) {
        final long startTime = applHost.getGraceStartTime();
        // A start time of 0 leaves the item's own start time. The period is end minus start: start
        // 1000 and end 61000 give 60000. With start 0 the period equals the end time. A zero
        // period leaves the item's own value.
        if (startTime != 0) {
            configItem.setStartTime(startTime);
        }
        final long graceEndTime = applHost.getGraceEndTime();
        final long gracePeriod = graceEndTime - startTime;
        if (gracePeriod != 0) {
            configItem.setGracePeriod(gracePeriod);
        }
        return configItem;
    }

    /**
     * Adds list of redirect servers to configuration.
     * 
     * @param localConfigMap
     *            the configuration map.
     */
    private void addRedirectServersToConfiguration(Map<String, ConfigurationItem> localConfigMap) {

        String LOG_METHOD = "addRedirectServersToConfiguration(Map):Map";

        String platformValue = getPlatform();

        List<ApplHost> applHostList = restConnectorUtil.getApplicationHostList(ownServerIndex,
                ownApplicationName,
                false,
                platformValue);

        if (applHostList != null && !applHostList.isEmpty()) {

            for (final ApplHost applHost : applHostList) {

                final int runningMode = applHost.getStatus();
                final String hostName = applHost.getVirtualHostName();
                // The "-node" suffix forms the name under which checkAvailableServer looks up
                // "lbCookieValue/<name>". For example, node "srv1 " becomes "srv1-node".
                final String nodeName = applHost.getNodeName().trim() + "-node";

                LOGGER.debugHardCodedMessage(LOG_METHOD, "serverIndex: {0}; running-mode: {1}; host-alias: {2}",
                        ownServerIndex, runningMode, hostName);

                if (MODE_MAPPING.containsValue(runningMode)) {

                    final ConfigurationItem configItem = localConfigMap.get(hostName);

                    // Only servers in normal mode become redirect targets, and only for host names
                    // already in our own map. A server already listed is not added twice.
                    if (configItem != null && runningMode == Constants.GS_MODE_NORMAL) {

                        if (!configItem.getRedirectServers().contains(nodeName)) {
                            configItem.addRedirectServer(nodeName);

                            LOGGER.debugHardCodedMessage(LOG_METHOD, "Added {0} to redirectServer", nodeName);
                        }
                    }
                } else {

                    LOGGER.warn(LOG_METHOD, Constants.LOG_WRONG_MODE);
                }
            }
        }
    }

    /**
     * Gets the configurationItem from the configurationItems map, whose key is the host name. If there is no such key,
     * creates a ConfigurationItem with the host name and sets its properties from the default one.
     * 
     * @param host
     *            the host name.
     * @return ConfigurationItem the configuration item.
     * @throws ServletException
     */
    private ConfigurationItem getConfigurationItem(String host) throws ServletException {

        String LOG_METHOD = "getConfigurationItem()";

        LOGGER.debugHardCodedMessage(LOG_METHOD, "configurationItems: {0}", configurationItems);

        ConfigurationItem configItem = configurationItems.get(host);

        LOGGER.debugHardCodedMessage(LOG_METHOD, "configItem: {0}", configItem);

        // An unknown host gets a fresh item on every request. It takes its mode from the "default"
        // entry when one exists and is never stored in configurationItems. A RuntimeException from
        // the constructor is turned into a ServletException, which fails the request.
        if (configItem == null) {

            try {
                configItem = new ConfigurationItem(host, ownApplicationName, lbCookieSuffix);

                final ConfigurationItem defaultConfigItem = configurationItems.get("default");

                if (defaultConfigItem != null) {
                    configItem.setMode(defaultConfigItem.getMode());
                }
            } catch (RuntimeException throwable) {
                LOGGER.debugHardCodedMessage(LOG_METHOD, "error is: {0}", new Object[]{throwable});
                throw new ServletException(throwable.getMessage());
            }

        }
        return configItem;
    }

    /**
     * Creates a cookie.
     * 
     * @param cookieName
     *            name of the cookie, which holds the current position in the loadbalancer.
     * @param cookieValue
     *            string value of the cookie.
     * @param cookiePath
     *            the path to which the browser should send the cookie.
     * @param secureCookie
     *            flag indicating if the loadbalancer needs to use a secure cookie.
     * @return the cookie.
     */
    private Cookie createCookie(final String cookieName, final String cookieValue, final String cookiePath,
            final boolean secureCookie) {

        final Cookie cookie = new Cookie(cookieName, cookieValue);

        cookie.setPath(cookiePath);

        cookie.setSecure(secureCookie);

        // Cookie will last until the browser closes.
        cookie.setMaxAge(-1);

        return cookie;
    }

    /**
     * Adds the server index for one server to the loadbalancerCookie value.
     * 
     * @param cookieValue
     *            the loadbalancer cookie value.
     * @param serverId
     *            the new server id that need's to be added to the cookieValue
     * @param cookieIndex
     *            the position of the current deployment-unit in the loadbalancerCookie.
     * @return the new loadbalancerCookie value.
     */
    private String updateCookieValueString(final String cookieValue, final String serverId, final int cookieIndex) {

        final StringBuilder cookieValueBuffer = new StringBuilder(cookieValue);
        // Overwrites exactly one character at cookieIndex with serverId. For example, "0000" with
        // serverId "3" at index 2 gives "0030". A serverId longer than one character makes the
        // value longer. getLoadbalancerCookie and getCookieValueFromQueryString then reject it on
        // the next request, because its length no longer matches the initial value. cookieIndex
        // must not exceed the value's length, or StringBuilder.replace throws.
        cookieValueBuffer.replace(cookieIndex, cookieIndex + 1, serverId);

        return cookieValueBuffer.toString();
    }

    /**
     * Reads the name of the deployment unit from environment.properties.
     * 
     * @return String the application name.
     * @throws IOException
     *             the IO exception
     */
    private String getApplicationName() throws IOException {

        String LOG_METHOD = "getApplicationName():String";

        InputStream stream = null;
        String filename = "environment.properties";
        String applicationName = null;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();

        // A missing resource returns null rather than throwing.
        stream = loader.getResourceAsStream(filename);
        if (stream != null) {
            try {
                final PropertyResourceBundle bundle = new PropertyResourceBundle(stream);

                applicationName = bundle.getString("deploymentUnit");
            } catch (final IOException ioExc) {

                LOGGER.error(LOG_METHOD, Constants.LOG_NO_ENV_PROPERTIES, ioExc);
                // Rethrown so that init turns it into a ServletException.
                throw ioExc;
            } finally {
                try {
                    // Closed in finally so the stream is released whether reading succeeded or
                    // not.
                    stream.close();
                } catch (final IOException ioException) {
                    LOGGER.debugHardCodedMessage(LOG_METHOD, "Error while closing stream", new Object[]{ioException});
                }
            }
        }

        return applicationName;
    }

    /**
     * Gets the language based on Accepted-Languages.
     * 
     * @param request
     *            the HttpServletRequest instance containing request information
     * @return the language the value of the language
     */
    private String getLanguage(HttpServletRequest request) {

        String language = request.getParameter("lang");
        if (language == null) {
            String acceptlanguage = request.getHeader("Accept-Language");

            if (acceptlanguage != null) {
                // Any Accept-Language that contains "EN" after uppercasing yields "EN", for
                // example "nl-NL,en;q=0.5". Everything else, including a missing header, yields
                // "NL". A lang parameter is used as given.
                if (acceptlanguage.toUpperCase(Locale.getDefault()).contains("EN")) {
                    language = Constants.LANG_EN;
                } else {
                    language = Constants.LANG_NL;
                }
            } else {
                language = Constants.LANG_NL;
            }
        }

        return language;
    }

    /**
     * Has cookies.
     * 
     * @param request
     *            the request
     * @return true, if successful
     */
    private boolean hasCookies(HttpServletRequest request) {
        boolean result = false;

        Cookie[] cookies = request.getCookies();

        if (cookies != null && cookies.length > 0) {
            result = true;
        }

        return result;
    }

    /**
     * Sets the file name of graceful shutdown configuration file.
     * 
     * @param configFileNameString
     *            the config file name
     */
    private static synchronized void setConfigFileName(String configFileNameString) {
        // A null or empty name keeps the previous value, initially "". The field is static, so
        // every instance of this filter shares it.
        if (configFileNameString != null && !"".equals(configFileNameString)) {
            configFileName = configFileNameString.trim();

        }

    }

}
