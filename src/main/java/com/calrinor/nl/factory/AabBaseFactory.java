package com.calrinor.nl.factory;

import com.calrinor.nl.channels.jndilookup.JndiLookup;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.ibm.websphere.runtime.ServerName;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class is the base class for all the 'Factory' classes providers. 
 * 
 * <p>
 * This class defines client API for class lookup functionality that can be used 
 * by all factory classes</p>
 * <p>
 * This class inherits from {@link java.lang.Object}</p>
 * <p>
 * Java specific information for using instances of this class can be found
 * in the JavaDoc for all the public methods.</p>
 * 
 */
public abstract class AabBaseFactory {

	/** Logger for this class. */
	private static final LogHelper LOGGER = new LogHelper(AabBaseFactory.class);

	/** Character . */
	private static final char CHAR_DOT = '.';

	/** Character _. */
	private static final char CHAR_UNDERSCORE = '_';

	/** Lookup indicator. */
	private static final String LOOKUP_INDICATOR;

	static {
		// Read once when the class initializes. An AabFactoryError here is an Error, so it
		// propagates unchanged and later use of the class fails with NoClassDefFoundError. A
		// changed JNDI indicator takes effect only after the class is loaded again.
		LOOKUP_INDICATOR = getLookupIndicator();
	}

	/**
	 * Limit instantiation to subclasses.
	 */
	protected AabBaseFactory() {
		// default do nothing
	}

	/**
	 * Method for doing the class lookup.
	 * Returns a Class, which inherits or implements all of the requiredInterfaces 
	 * and which is type of the given factoryClass.
	 * Uses a Class name which is declared in JNDI for given factoryClass
	 *
	 * @param factoryClass 
	 *            The factory class for which we want to do the lookup.
	 * @param requiredInterfaces
	 *            The array of interfaces which implemented classes should comply.
	 * @return The class
	 * @throws AabFactoryError
	 */
	protected static final Class<?> getImplementationClass(final Class<?> factoryClass, 
			final Class<?>[] requiredInterfaces) {
		
		final String LOG_METHOD = "getImplementationClass(Class, Class[]):Class";
		
		Class<?> implementationClass = null;

		LOGGER.debugHardCodedMessage(LOG_METHOD, "lookup indicator is  {0}" , 
				new Object[]{LOOKUP_INDICATOR});
		
		// Only the exact value "SERVER" turns on the server-first lookup. "CELL", null or any
		// other value means cell level only.
		if (LOOKUP_INDICATOR != null && LOOKUP_INDICATOR.equals(AabFactoryConstants.PARAM_FACTORY_LOOKUP_SERVER)) {
			
			// first with SERVER lookup
			implementationClass = lookupImplementationClassAtServerLevel(factoryClass); 
			
			// The cell fallback runs on a null result, given when the server level names no class.
			// Other exceptions caught in the server lookup are rethrown as AabFactoryError, which
			// ends the whole lookup instead.
			if (implementationClass == null) {
				// then with CELL lookup
				implementationClass = lookupImplementationClass(factoryClass);
			}
			
		} else {
			// default CELL level lookup
			implementationClass = lookupImplementationClass(factoryClass);
		}

		// Lookup is done
		if (implementationClass == null) {
			LOGGER.error(LOG_METHOD, AabFactoryLogConstants.LOG_PROBLEM_NO_CLASS, 
					new Object[]{factoryClass});
			throw new AabFactoryError();
		}

		// if the target class do not implement requiredInterfaces produce error.
		if (!isAssignableTo(implementationClass, requiredInterfaces)) {
			LOGGER.error(LOG_METHOD, AabFactoryLogConstants.LOG_PROBLEM_NOT_IMPLEMENTS,
					new Object[]{factoryClass , implementationClass});
			throw new AabFactoryError();
		}

		LOGGER.debugHardCodedMessage(LOG_METHOD, "Class for {0} resolved to {1}" , 
				new Object[]{factoryClass, implementationClass});
		
		return implementationClass;
	}

	/**
	 * Method for doing the class lookup. 
	 * Returns a Class, which inherits or implements requiredInterface 
	 * and which is type of the given factoryClass.
	 * Uses a Class name which is declared in JNDI for given factoryClass
	 *
	 * @param factoryClass 
	 *            The factory class for which we want to do the lookup.
	 * @param requiredInterface
	 *            The interface which implemented class should comply.
	 * @return The class
	 * @throws AabFactoryError
	 */
	protected static final Class<?> getImplementationClass(final Class<?> factoryClass, 
			final Class<?> requiredInterface) {
		// A null requiredInterface is skipped by isAssignableTo, so no interface is enforced.
		return getImplementationClass(factoryClass, new Class<?>[] {requiredInterface});
	}

	/**
	 * Method for doing the class lookup. 
	 * Fetches a Class name which is declared in JNDI for given factoryClass
	 * and returns a corresponding Class.
	 *
	 * @param factoryClass 
	 *            The factory class for which we want to do the lookup.
	 * @return The class
	 * @throws AabFactoryError
	 */
	private static final Class<?> lookupImplementationClass(final Class<?> factoryClass) {
		
		final String LOG_METHOD = "lookupImplementationClass(Class):Class";
		
		Class<?> implementationClass = null;
		
		String implementationClassName = null;
		
		try {
			// The binding name is the class name with dots as underscores. For example,
			// com.calrinor.nl.factory.AabBaseFactory becomes com_calrinor_nl_factory_AabBaseFactory
			// under AAB/Factory.
			final JndiLookup lookupEnv = new JndiLookup("AAB/Factory");

			// get the name of the given factoryClass
			final String factoryLookupName = factoryClass.getName().replace(CHAR_DOT, CHAR_UNDERSCORE);

			// fetch a class name for given factory class from JNDI
			implementationClassName = lookupEnv.getString(factoryLookupName);

			// get the corresponding class for given class name
			implementationClass = Class.forName(implementationClassName);
			
		} catch (NoSuchFieldException nfe) {
			LOGGER.error(LOG_METHOD, AabFactoryLogConstants.LOG_PROBLEM_NAME_NOT_DEFINED,
					nfe, new Object[]{factoryClass , implementationClassName});
			throw new AabFactoryError(nfe.getMessage());
		} catch (ClassNotFoundException cne) {
			LOGGER.error(LOG_METHOD, AabFactoryLogConstants.LOG_PROBLEM_CLASS_NOT_FOUND, 
					cne , new Object[]{factoryClass , implementationClassName});
			throw new AabFactoryError(cne.getMessage());
		} catch (LinkageError lke) {
			// Class.forName also initializes the class, so failures while linking or in its static
			// initializer (ExceptionInInitializerError) end up here.
			LOGGER.error(LOG_METHOD, AabFactoryLogConstants.LOG_PROBLEM_CLASS_LINKAGE,
					lke , new Object[]{factoryClass , implementationClassName});
			throw new AabFactoryError(lke.getMessage());
		}
		
		return implementationClass;
	}

	/**
	 * Method for doing the class lookup at Server level in Namespace.
	 * Fetches a Class name in namespace which is declared in JNDI for given factoryClass
	 * and returns a corresponding Class.
	 *
	 * @param factoryClass 
	 *            The factory class for which we want to do the lookup.
	 * @return The class
	 * @throws AabFactoryError
	 */
	private static final Class<?> lookupImplementationClassAtServerLevel(final Class<?> factoryClass) 
			throws AabFactoryError {
		
		final String LOG_METHOD = "lookupImplementationClassAtServerLevel(Class):Class";
		
		Class<?> implementationClass = null;
		
		String implementationClassName = null;
		
		try {
            // The node name and server display name build the server-scoped path
            // "cell/nodes/<node>/servers/<server>". Unlike the cell lookup, a LinkageError from
            // Class.forName is not caught here.
            final InitialContext initialContext = new InitialContext();
            final String nodeName = (String) initialContext.lookup("thisNode/nodename");
            initialContext.close();

            final String  serverName = ServerName.getDisplayName();
            
            final JndiLookup lookupEnv = new JndiLookup(
            							"cell/nodes/" + nodeName + "/servers/" + serverName, 
            							"AAB/Factory");
			
            // get the name of the given factoryClass
			final String factoryLookupName = factoryClass.getName().replace(CHAR_DOT, CHAR_UNDERSCORE);

			// fetch a class name for given factory class from JNDI
			implementationClassName = lookupEnv.getString(factoryLookupName);

			// get the corresponding class for given class name
			implementationClass = Class.forName(implementationClassName);
			
		} catch (NamingException e) {
			LOGGER.error(LOG_METHOD, AabFactoryLogConstants.LOG_PROBLEM_NAME_NOT_DEFINED,
					e, new Object[]{factoryClass , implementationClassName});
			throw new AabFactoryError(e.getMessage());
		} catch (NoSuchFieldException e) {
			LOGGER.error(LOG_METHOD, AabFactoryLogConstants.LOG_PROBLEM_NO_CLASS , 
					e , new Object[]{factoryClass , implementationClassName});
			// not named at server level: null lets the caller fall back to the cell lookup
		} catch (ClassNotFoundException e) {
			LOGGER.error(LOG_METHOD, AabFactoryLogConstants.LOG_PROBLEM_CLASS_NOT_FOUND,
					e , new Object[]{factoryClass , implementationClassName});
			throw new AabFactoryError(e.getMessage());
		}
		
		return implementationClass;
	}

	/**
	 * Creates a new instance of the specified Class object.
	 * <p />
	 * In case of error the implementationClass object is added to the error message 
	 * improve the information content of the error log and to help with problem diagnosis
	 *
	 * @param implementationClass
	 *            The Class object for which a new instance should be created.
	 * @return The created object.
	 * @throws AabFactoryError
	 */
	protected static final Object newInstance(final Class<?> implementationClass) {
		
		final String LOG_METHOD = "newInstance(Class):Object";
		
		Object implementationObject = null;
		
		try {
			// Needs an accessible no-arg constructor. Any exception thrown by that constructor,
			// checked ones included, passes through uncaught.
			implementationObject = implementationClass.newInstance();
			
		} catch (IllegalAccessException iae) { // shouldn't happen
			LOGGER.error(LOG_METHOD, AabFactoryLogConstants.LOG_PROBLEM_NULLARY_CONSTRUCTOR,
					iae, new Object[]{implementationClass});
			throw new AabFactoryError(iae.getMessage());
		} catch (InstantiationException ine) {
			LOGGER.error(LOG_METHOD, AabFactoryLogConstants.LOG_PROBLEM_CANNOT_INSTANTIATE, ine,
					new Object[]{implementationClass});
			throw new AabFactoryError(ine.getMessage());
		}
		
		return implementationObject;
	}

	/**
	 * Checks if the given class implements all given interfaces
	 *
	 * @param classToCheck
	 * @param requiredInterfaces
	 * 
	 * @return true if classToCheck implements all requiredInterfaces,
	 * 		   false if not
	 */
	private static final boolean isAssignableTo(final Class<?> classToCheck, final Class<?>[] requiredInterfaces) {
		
		final String LOG_METHOD = "isAssignableTo(Class, Class[]):boolean";
		
		// Starts true, so a null or empty array, or null entries, add no constraint. The loop does
		// not stop at the first mismatch, so every failing interface is logged.
		boolean isAssignable = true;
		
		// check input params
		if (requiredInterfaces != null) {
			for (int i = 0; i < requiredInterfaces.length; i++) {
				if (requiredInterfaces [i] != null && 
						!requiredInterfaces[i].isAssignableFrom(classToCheck)) {
					// warn that the given class did not match these interfaces
					LOGGER.warn(LOG_METHOD, AabFactoryLogConstants.LOG_PROBLEM_NOT_ASSIGNABLE, 
							new Object[]{classToCheck, requiredInterfaces[i]});
					isAssignable = false;
				}
			}
		}
		
		return isAssignable;
	}

	/**
	 * Read the indicator which is located in JNDI name space:
	 * <p />
	 *    AAB/Factory/com_calrinor_nl_factory_AabBaseFactory/classLookupIndicator
	 * <p />
	 * The value of indicator is expected to be either one of CELL/SERVER/null
	 * <p />
	 * <b>N.B:</b> this method could be improved further to return the list of scopes where the
	 * lookup is to be done.
	 *
	 * @return CELL (default) / SERVER,  if nothing or unknown indicator, then default is returned
	 */
	private static final String getLookupIndicator() {
		final String LOG_METHOD = "getLookupIndicator():String";
		String lookupIndicator = null;
		
		try {
			// check if any server level fetch is needed first
			lookupIndicator = getLookupIndicatorServerLevel();
			
			// A server-level indicator wins. The cell/persistent binding is read only when the
			// server level yields null.
			if (lookupIndicator == null) { 
				// if indicator is null, then check at cell level for indicator value
				final Context context = ((Context) (new InitialContext()).lookup(AabFactoryConstants.CELL_PERSISTENT_ROOT));
				lookupIndicator = (String) context.lookup(AabFactoryConstants.PARAM_FACTORY_LOOKUP);
			}
			
		} catch (NamingException ne) {
			// A missing cell-level binding is a NamingException, and the lookup then defaults to
			// cell level.
			LOGGER.warn(LOG_METHOD, "No JNDI setting {0} defined. By default class lookup will be done at cell level.", 
					new Object [] { AabFactoryConstants.PARAM_FACTORY_LOOKUP });
			// to investigate with respect to WebSphere configuration
			LOGGER.error(LOG_METHOD, AabFactoryLogConstants.LOG_PROBLEM_NAME_NOT_DEFINED, ne);
			lookupIndicator = AabFactoryConstants.PARAM_FACTORY_LOOKUP_CELL;
		}
		
		return lookupIndicator;
	}

	/**
	 * Read the indicator in JNDI of server - Not in cell level persistent.
	 * <p />
	 * The value of indicator is expected to be either SERVER/null
	 * 
	 * @return server level indicator value if defined, null if none
	 */
	private static final String getLookupIndicatorServerLevel() {
		final String LOG_METHOD = "getLookupIndicatorCellLevel():String";
		String lookupIndicator = null;
		
		// Every exception here becomes AabFactoryError. The cell-level fallback therefore runs
		// only when getString returns null.
		try {
            final String nodeName = (String) new InitialContext().lookup("thisNode/nodename");

            final String  serverName = ServerName.getDisplayName();
            
            final JndiLookup lookupEnv = new JndiLookup(
            							"cell/nodes/" + nodeName + "/servers", serverName);
			
			// fetch the lookup indicator from the server level JNDI
			lookupIndicator = lookupEnv.getString(AabFactoryConstants.PARAM_FACTORY_LOOKUP, null);
			
		} catch (NamingException e) {
			LOGGER.error(LOG_METHOD, AabFactoryLogConstants.LOG_PROBLEM_NAME_NOT_DEFINED, e);
			throw new AabFactoryError(e.getMessage());
		} catch (Exception e) {
			LOGGER.error(LOG_METHOD, AabFactoryLogConstants.LOG_PROBLEM_NOT_ASSIGNABLE,e);
			throw new AabFactoryError(e.getMessage());
		}
		
		return lookupIndicator;
	}
}
