package com.calrinor.nl.dao.util;

import com.calrinor.nl.health.exceptions.HealthCheckException;
import com.calrinor.nl.health.interfaces.HealthMonitorable;
import com.calrinor.nl.health.monitor.DaoHealthMonitor;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class is the parent class for different factory DAO classes which produces different DAO 
 * implementation objects when it is requested.
 */
public abstract class AbstractDaoFactory {

	/** The {@link LogHelper}. */
	private static final LogHelper LOGGER = new LogHelper(AbstractDaoFactory.class);

	/** The prefix of the health monitor methods. */
	private static final String MONITOR_PRE_FIX = "monitor";

	/** The map which contains a health monitor object for each DAO. */
	static Map<String, DaoHealthMonitor> daoImplClassName2HealthMonitorMap = new ConcurrentHashMap<String, DaoHealthMonitor>();

	/** The map which contains a map of methods for each DAO object, which will be monitored. */
	static Map<String, Map<String, String>> daoImplClassName2MapOfMethods = new ConcurrentHashMap<String, Map<String, String>>();

	/** Indicates is the DAO implementation classes created by a factory will be monitored or not. */
	private static Boolean doDaoMonitoring = Boolean.TRUE;

	/**
	 * This method creates and returns a wrapper over the DAO object passed as a parameter.
	 * 
	 * @param aDaoImplObject
	 *            the DAO implementation object which is being passed to this method for creating a wrapper over it.
	 * @return a wrapper object over the DAO implementation object passed as a parameter.
	 */
	static protected Object decorateWithHealthMonitors(final Object aDaoImplObject) {
		final String LOG_METHOD = "decorateWithHealthMonitors(Object):Object";
		final String exceptionMessagePlaceHolder = "LOG_HTH001_0020";

		// If monitoring is off or the proxy cannot be built, the caller gets the original object
		// back unchanged. A null argument fails at getClass() only while monitoring is on.
		Object daoImplObject = aDaoImplObject;

		// Do not monitor unless required
		if (true == getDoDaoMonitoring()) {

			InvocationHandler handler = null;

			Class<?> clazz = daoImplObject.getClass();
			Class<?>[] allInterfaces = null;
			List<Class<?>> interfaceList = new ArrayList<Class<?>>(5);

			// Walks the whole superclass chain so that interfaces declared on parent classes are
			// proxied too, such as HealthMonitorable from the abstract DAO bases.
			while (clazz != null) {
				allInterfaces = clazz.getInterfaces();
				interfaceList.addAll(Arrays.asList(allInterfaces));
				clazz = clazz.getSuperclass();
			}

			// After the loop, allInterfaces holds the empty result for Object, so toArray
			// allocates a new array sized to the collected list.
			allInterfaces = interfaceList.toArray(allInterfaces);

			try {
				// we create an invocation handler and hand over the daoImplObject along with all the
				// interfaces to it
				handler = new ServiceHealthAndStatisticsHandler(daoImplObject, allInterfaces);

				// getting the class loader used for creating DaoImplObject classes
				final ClassLoader loader = daoImplObject.getClass().getClassLoader();

				// creating a proxy instance
				daoImplObject = Proxy.newProxyInstance(loader, allInterfaces, handler);
			}

			catch (IllegalArgumentException iae) {
				// The proxy builder rejects invalid interface arrays, for example one naming the
				// same interface twice, with IllegalArgumentException. In that case the unwrapped
				// object is returned.
				LOGGER.error(LOG_METHOD, exceptionMessagePlaceHolder, iae);
			}
		}

		return daoImplObject;
	}

	/**
	 * Returns the factory's DAO as a HealthMonitorable, for health checks.
	 * 
	 * @return the DAO, normally decorated with decorateWithHealthMonitors
	 */
	public abstract HealthMonitorable createHealthMonitorable();

	/**
	 * Returns true if monitoring the DAO classes is enabled, false otherwise.
	 * 
	 * @return true if monitoring the DAO classes is enabled, false otherwise
	 */
	public static Boolean getDoDaoMonitoring() {
		return doDaoMonitoring;
	}

	/**
	 * Enables or disables the monitoring of the DAOs created by the different DAO factory classes.
	 * 
	 * @param setDoDaoMonitor
	 *            the monitor flag.
	 */
	public static void setDoDaoMonitoring(Boolean setDoDaoMonitor) {
		// The flag is read only when a DAO is decorated, so changing it affects DAOs created
		// afterwards, not proxies that already exist.
		AbstractDaoFactory.doDaoMonitoring = setDoDaoMonitor;
	}

	/**
	 * This class is a wrapper over the DAO that passes calls through and keeps a health monitor object
	 * up to date for it.
	 */
	static final class ServiceHealthAndStatisticsHandler implements InvocationHandler {
		/** The DaoImpl Object, that will be wrapped by this class. */
		private final Object daoImpl;

		/** The DaoImpl class that daoImpl is an instance of. */
		private final Class<?> daoImplClass;

		/** The name of the published DaoImpl class that daoImpl is an instance of. */
		private final String daoImplClassName;

		/** The {@link LogHelper}. */
		private static final LogHelper HANDLERLOGGER = new LogHelper(ServiceHealthAndStatisticsHandler.class);

		/**
		 * ServiceHealthAndStatisticsHandler's constructor - creates a proxy for a given object and initializes its
		 * related health and statistic monitors.
		 * 
		 * @param paramDaoImpl
		 *            object to be wrapped.
		 */
		public ServiceHealthAndStatisticsHandler(final Object paramDaoImpl, final Class<?>[] allInterfaces) {
			// Both maps are static and keyed by the implementation class name, so all proxies of
			// one DAO class share one health monitor and one method set.
			daoImpl = paramDaoImpl;
			daoImplClass = daoImpl.getClass();
			daoImplClassName = daoImplClass.getName();

			// the init statistics monitors method to generate the monitors map.
			initStatisticsMonitors(allInterfaces);

			// then the health monitor map.
			initHealthMonitor();
		}

		/**
		 * Inits the health monitor.
		 */
		private void initHealthMonitor() {
			// Only the first proxy of a class creates the monitor. Later instances reuse it, so
			// its status reflects calls made through any of them.
			if (!daoImplClassName2HealthMonitorMap.containsKey(daoImplClassName)) {
				final DaoHealthMonitor healthMonitor = new DaoHealthMonitor();
				daoImplClassName2HealthMonitorMap.put(daoImplClassName, healthMonitor);
			}
		}

		/**
		 * Inits the statistics monitors.
		 */
		private void initStatisticsMonitors(final Class<?>[] allInterfaces) {
			Map<String, String> mapOfMethodsSubjectToMonitoring = null;

			// CHECKSTYLE:OFF
			if (daoImplClassName2MapOfMethods.containsKey(daoImplClassName)) {
				// An existing method set is reused and extended, so for a given class it only ever
				// grows.
				mapOfMethodsSubjectToMonitoring = daoImplClassName2MapOfMethods.get(daoImplClassName);
			} else {
				mapOfMethodsSubjectToMonitoring = new HashMap<String, String>();
			}

			Method[] allMethods = null;
			String methodname = null;
			for (int i = 0; i < allInterfaces.length; i++) {
				allMethods = allInterfaces[i].getMethods();
				for (int j = 0; j < allMethods.length; j++) {
					methodname = allMethods[j].getName();

					// health monitor methods are ignored and not part of the statistics.
					if (!methodname.equals("monitorIsHealthy") && !methodname.equals("monitorIsUpToDate")) {
						String stringMethod = allMethods[j].toString();
						// The map is used as a set, and values are always null. Keys are
						// Method.toString(), which includes the declaring type and parameter
						// types, so doMethod matches only the exact Method objects registered
						// here.
						mapOfMethodsSubjectToMonitoring.put(stringMethod, null);
					}
				}
			}

			daoImplClassName2MapOfMethods.put(daoImplClassName, mapOfMethodsSubjectToMonitoring);
		}

		/**
		 * This method determines the health monitor method to be invoked and invoke it.
		 * 
		 * @param methodName
		 *            the method name
		 * @return the result of the monitor method.
		 */
		private Object doMonitorMethod(final Method method, final String methodName, final Object[] args)
				throws HealthCheckException, Throwable {
			Object result = null;

			// the full method name indicates which health check is requested
			if (methodName.equals("monitorIsHealthy")) {
				result = doIsHealthyMethod();
			} else if (methodName.equals("monitorIsUpToDate")) {
				result = doIsUpToDateMethod();
			} else {
				// Other names starting with "monitor" are treated as normal DAO calls.
				result = doMethod(method, method, args);
			}

			return result;
		}

		/**
		 * This method invokes the public method on the implementation object, updates the health monitors for it and
		 * returns its result or the thrown exception back.
		 * 
		 * @param methodToBeInvoked
		 *            the method to be invoked.
		 * @param methodToBeMonitored
		 *            the represented method to be monitored (it is usually equal to methodToBeInvoked, except for
		 *            methods, that are defined in a superclass). For methods, that are defined in a superclass, this
		 *            parameter will be the method in the interface that represents it (methodToBeInvoked).
		 * @param args
		 *            the method arguments.
		 * @return the method result.
		 * @throws Throwable
		 *             the detected or thrown exception.
		 */
		private Object doMethod(final Method methodToBeInvoked, final Method methodToBeMonitored, final Object[] args)
				throws Throwable {
			final String LOG_METHOD = "doMethod(Method ,Method ,Object[]):Object";

			final String stringOfMethodToBeMonitored = methodToBeMonitored.toString();
			Object result = null;
			DaoHealthMonitor daoHealthMonitor = null;
			boolean successOrFailure = false;
			Map<String, String> mapOfDaoMethods = null;

			try {
				// Not null here, because the constructor registered this class before any call
				// could reach the handler.
				mapOfDaoMethods = daoImplClassName2MapOfMethods.get(daoImplClassName);
				// CHECKSTYLE:OFF
				if (mapOfDaoMethods.containsKey(stringOfMethodToBeMonitored)) {
					daoHealthMonitor = daoImplClassName2HealthMonitorMap.get(daoImplClassName);

					// keeps the current timestamp when it is active
					daoHealthMonitor.touchStatus();
					result = methodToBeInvoked.invoke(daoImpl, args);

					// successOrFailure set true when the DAO method is executed successfully.
					successOrFailure = true;
				} else {
					// Unlike the monitored path, an exception from the DAO method is not rethrown
					// as is but wrapped in a HealthCheckException.
					result = doMethodWithoutMonitoring(methodToBeInvoked, args);
				}
			} catch (final IllegalArgumentException e1) {

				HANDLERLOGGER.debugHardCodedMessage(LOG_METHOD, "Illegal argument exception occured");

				throw new HealthCheckException(e1.getMessage());
			} catch (final IllegalAccessException e2) {

				HANDLERLOGGER.debugHardCodedMessage(LOG_METHOD, "Illegal access exception occured");

				throw new HealthCheckException(e2.getMessage());
			} catch (final InvocationTargetException ite) {
				HANDLERLOGGER.debugHardCodedMessage(LOG_METHOD,
						"Exception detected for method {0}. HealthMonitor will be updated accordingly.",
						methodToBeInvoked);

				// A HealthCheckException thrown by the DAO method is reported as Boolean.FALSE,
				// all other exceptions are rethrown to the caller.
				if (ite.getTargetException() instanceof HealthCheckException) {
					HANDLERLOGGER.debugHardCodedMessage(LOG_METHOD,
							"Detected Exception is instance of HealthCheckException for method: {0}",
							methodToBeInvoked);
					successOrFailure = false;
					result = Boolean.FALSE;
				} else {
					HANDLERLOGGER.debugHardCodedMessage(LOG_METHOD,
							"Normal operation for method: {0}. Going to throw {1} ", methodToBeInvoked, ite
									.getTargetException());
					// The DAO's own exception is thrown, not the reflective
					// InvocationTargetException around it.
					throw ite.getTargetException();
				}
			}

			finally {
				// The status is set only for monitored methods. It becomes true on success and
				// false on any exception, including reflection failures after the touch.
				if (null != daoHealthMonitor) {
					daoHealthMonitor.setStatus(successOrFailure);
				}
			}

			return result;
		}

		/**
		 * This method simply invokes the public method on the implementation object and returns its result or an
		 * exception back.
		 * 
		 * @param methodToBeInvoked
		 *            the method to be invoked.
		 * @param args
		 *            the method arguments.
		 * @return the method result.
		 */
		private Object doMethodWithoutMonitoring(final Method methodToBeInvoked, final Object[] args)
				throws HealthCheckException {
			final String LOG_METHOD = "doMethodWithoutMonitoring(Method, Object[]):Object";
			Object result = null;

			try {
				result = methodToBeInvoked.invoke(daoImpl, args);
			} catch (final Exception e) {
				HANDLERLOGGER.debugHardCodedMessage(LOG_METHOD, "Exception [" + e.getMessage() + "]");
				throw new HealthCheckException(e.getMessage());
			}

			return result;
		}

		/**
		 * This method is the handler for all methods called on the proxy.
		 * 
		 * @param proxy
		 *            the proxy object.
		 * @param method
		 *            the method to be invoked on proxy
		 * @param args
		 *            the method arguments.
		 * @return the result from the method evaluation.
		 */
		@Override
		public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
			Object result = null;
			try {
				final String methodName = method.getName();

				// if it starts with "monitor", the doMonitorMethod is called
				if (methodName.startsWith(MONITOR_PRE_FIX)) {
					result = doMonitorMethod(method, methodName, args);
				} else {
					result = doMethod(method, method, args);
				}

			} catch (Throwable t) {
				throw t;
			}

			return result;
		}

		/**
		 * This method checks and returns the health status of the implementation object.
		 * 
		 * @return true if the implementation object is still healthy, false otherwise.
		 */
		private Object doIsHealthyMethod() {
			// Never null: initHealthMonitor ran in the constructor for this class name.
			DaoHealthMonitor daoHealthMonitor = daoImplClassName2HealthMonitorMap.get(daoImplClassName);
			return daoHealthMonitor.isHealthy();
		}

		/**
		 * This method checks and returns the up to date status of the implementation object.
		 * 
		 * @return true if the implementation object is up to date, false otherwise.
		 */
		private Object doIsUpToDateMethod() {
			DaoHealthMonitor daoHealthMonitor = daoImplClassName2HealthMonitorMap.get(daoImplClassName);
			return daoHealthMonitor.isUpToDate();
		}

	}

}
