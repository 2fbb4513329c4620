package com.calrinor.nl.factory;

/**
 * Constants used by the factory mechanism.
 */
final class AabFactoryConstants {

	// JNDI keys
	
    /** Factory environment name. */
    protected static final String ENVIRONMENT_FACTORY = "Factory";

    /** Persistent root of the cell. */
    protected static final String CELL_PERSISTENT_ROOT = "cell/persistent";

    /** Parameter for getting factory class lookup indicator; located at persistent root. */
    protected static final String PARAM_FACTORY_LOOKUP =
        "AAB/Factory/com_calrinor_nl_factory_AabBaseFactory/classLookupIndicator";
    


    // Constants for JNDI keys

    /** Value for the indicator for doing CELL level class lookup. */
    protected static final String PARAM_FACTORY_LOOKUP_CELL = "CELL";

    /** Value for the indicator for doing  SERVER level class lookup. */
    protected static final String PARAM_FACTORY_LOOKUP_SERVER = "SERVER";

}
