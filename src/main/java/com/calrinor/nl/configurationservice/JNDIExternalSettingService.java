package com.calrinor.nl.configurationservice;

import static com.calrinor.nl.configurationservice.ConfigurationServiceConstants.LOG_NOT_FOUND_IN_JNDI;
import static com.calrinor.nl.configurationservice.ConfigurationServiceConstants.LOG_PROBLEM_JNDI_CONTEXT;

import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.logging.log4j2.interceptors.LogInterceptorBinding;
import com.ibm.websphere.runtime.ServerName;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Implements a naming lookup in JNDI space.
 */
@LogInterceptorBinding
class JNDIExternalSettingService extends ExternalSettingService {

	private static final LogHelper LOGGER = new LogHelper(JNDIExternalSettingService.class);

	private static final String CELL_PERSISTENT_ROOT = "cell/persistent";

	private static final String SLASH = "/";

	private static final String SERVER_SCOPE = "server";

	private static final String CELL_ROOT = "cell/nodes/";

	/**
	 * Constructor for JNDIExternalSettingService object.
	 */
	public JNDIExternalSettingService() {
		super();

	}

	/**
	 * Lookup given configKey in JNDI directory.
	 * Returns null when the key could not be resolved.
	 *
	 * @param jndiContext Context containing context lookup
	 * @param configKey String containing the config key
	 * @return String containing value
	 */
	private String retrieveFromJNDI(Context jndiContext, String configKey) {

		final String LOG_METHOD = "retrieveFromJNDI(Context,String):String";

		String result = null;

		try {

			// Any NamingException, not only a missing name, is treated as not found and yields
			// null.
			result = (String) jndiContext.lookup(configKey);

		} catch (NamingException ne) {

			LOGGER.debugHardCodedMessage(LOG_METHOD, LOG_NOT_FOUND_IN_JNDI, configKey);
		}

		return result;
	}

	/**
	 * Returns the namingcontext.
	 *
	 * @return A context instance for the persistent root.
	 * @throws ConfigurationServiceException naming exception
	 */
	private Context getNamingContext() throws ConfigurationServiceException {

		final String LOG_METHOD = "getNamingContext():Context";

		Context ctx = null;

		try {

			ctx = (Context) new InitialContext().lookup(CELL_PERSISTENT_ROOT);

		} catch (NamingException ne) {

			LOGGER.error(LOG_METHOD, LOG_PROBLEM_JNDI_CONTEXT);
			throw new ConfigurationServiceException();

		}

		return ctx;

	}

	@Override
	protected String resolveValue(String projectName, Integer channelId, String className, String configKey, String... scope)
			throws ConfigurationServiceException {
		Context jndiContext;

		String configName;
		String returnValue = null;

		// Support defaults
		if (ArrayUtils.isEmpty(scope)) {

			scope = null;
		}

		// Only an exact, case-sensitive "server" selects the server context. Every other value,
		// including the default "cell", uses the persistent root.
		if (scope != null && scope[0].equals(SERVER_SCOPE)) {

			// Failure to obtain a context throws instead of returning null, so the caller's search
			// order stops.
			jndiContext = getNamingContextServerScope();
		} else {

			jndiContext = getNamingContext();
		}

		configName = getConfigName(projectName, channelId, className, configKey);

		returnValue = retrieveFromJNDI(jndiContext, configName);

		// Server scope falls back to the cell persistent root
		if (returnValue == null && scope != null && scope[0].equals(SERVER_SCOPE)) {

			jndiContext = getNamingContext();

			returnValue = retrieveFromJNDI(jndiContext, configName);

		}

		return returnValue;
	}

	/**
	 * Return context of the server scope.
	 *
	 * @return Context containing naming context
	 * @throws ConfigurationServiceException naming exception
	 */
	private Context getNamingContextServerScope() throws ConfigurationServiceException {

		final String LOG_METHOD = "getNamingContextServerScope():Context";

		Context ctx = null;

		try {

			final String nodeName = (String) new InitialContext().lookup("thisNode/nodename");

			final String serverName = ServerName.getDisplayName();

			// Resolves to e.g. "cell/nodes/<nodename>/servers/<display name>".
			ctx = (Context) new InitialContext().lookup(CELL_ROOT + nodeName + "/servers/" + serverName);

		} catch (NamingException ne) {

			LOGGER.error(LOG_METHOD, LOG_PROBLEM_JNDI_CONTEXT);
			throw new ConfigurationServiceException();

		}

		return ctx;

	}

	/**
	 * Get the configuration name.
	 *
	 * @param environmentName String containing environment name
	 * @param channelId Integer containing channel id
	 * @param className String containing class name
	 * @param configKey String containing config key
	 * @return String containing configuration name
	 */
	private String getConfigName(String environmentName, Integer channelId, String className, String configKey) {

		StringBuilder strBuf = new StringBuilder(200);
		// With prefix "AAB/ConfigurationService/Application/myapp", channel 5, class "com_x_y" and
		// key "timeout", this gives ".../myapp/5/com_x_y/timeout". Without a channel, the "5/"
		// segment is dropped.
		strBuf.append(environmentName).append(SLASH);
		if (channelId != null) {

			strBuf.append(channelId).append(SLASH);
		}
		strBuf.append(className).append(SLASH).append(configKey);

		return strBuf.toString();

	}

}
