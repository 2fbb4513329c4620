package com.calrinor.nl.channels.jndilookup;

import com.calrinor.nl.logging.log4j2.helper.LogHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * JNDI configuration retrieval service.
 */
public final class JndiLookup {
    
    /** Logger */
    private static final LogHelper LOGGER = new LogHelper(JndiLookup.class);
    
    /**
     * This holds the full JNDI name that is looked up on each call, relative to the
     * InitialContext.
     */
    private String subContextLocation = null;

    /**
     * Constructor.
     * 
     * @param context
     *            subContextLocation
     */
    public JndiLookup(String context) {
        if (context != null && context.endsWith("/")) {
            subContextLocation = context.substring(0, context.length() - 1);
        } else {
            subContextLocation = context;
        }
        // Only one trailing '/' is stripped before the root is prefixed, so "AAB/app/" becomes
        // "cell/persistent/AAB/app". A null context yields "cell/persistent/null" through string
        // concatenation.
        subContextLocation = JndiConstants.CELL_PERSISTENT_ROOT + subContextLocation;
    }

    /**
     * Constructor constructs a new JNDI access module.
     * 
     * @param parentContext
     *            of the property, defines an area for the <code>JndiLookup</code> to search in. All properties retreived through this configuration will be
     *            searched within this context.
     * @param subContext
     *            specializes the context
     */
    public JndiLookup(String parentContext, String subContext) {
        // Unlike the one-argument constructor, no CELL_PERSISTENT_ROOT prefix is added. Both
        // ("a/", "b/") and ("a", "b") give "a/b"; a null part becomes the text "null".
        if (subContext != null && subContext.endsWith("/")) {
            subContextLocation = subContext.substring(0, subContext.length() - 1);
        } else {
            subContextLocation = subContext;
        }
        if (parentContext != null && parentContext.endsWith("/")) {
            subContextLocation = parentContext + subContextLocation;
        } else {
            subContextLocation = parentContext + "/" + subContextLocation;
        }
    }

    /**
     * Get a string property value, throws NoSuchFieldException when not found.
     * 
     * @param propertyName
     * @return string
     * @throws NoSuchFieldException
     */
    public String getString(String propertyName) throws NoSuchFieldException {

        String propertyValue = getPropertyInContext(propertyName);
        if (propertyValue == null) {
            throw new NoSuchFieldException(subContextLocation + "/" + propertyName);
        }
        return propertyValue;
    }

    /**
     * Get a string property value.
     * 
     * @param propertyName
     * @param defaultValue
     * @return string
     */
    public String getString(String propertyName, String defaultValue) {
        final String LOG_METHOD = "getString(String,String):String";
        String propertyValue = getPropertyInContext(propertyName);
        if (propertyValue == null) {
            propertyValue = defaultValue;
        }
        // This is logged on every call, whether or not the default was used, and it logs the
        // default rather than the value that is returned.
        LOGGER.debugHardCodedMessage(LOG_METHOD, JndiConstants.LOG_JNDI_LOOKUP_USE_DEFAULT, new Object[] { subContextLocation, propertyName, defaultValue });
        return propertyValue;
    }

    /**
     * Get a integer property value, throws NoSuchFieldException when not found.
     * 
     * @param propertyName
     * @return integer
     * @throws NoSuchFieldException
     */
    public Integer getInteger(String propertyName) throws NoSuchFieldException {
        Integer propertyValue = null;
        String propertyStr = getString(propertyName);

        // A non-numeric value throws NumberFormatException, which is not caught here.
        propertyValue = new Integer(propertyStr);
        return propertyValue;
    }

    /**
     * Get a integer property value.
     * 
     * @param propertyName
     * @param defaultValue
     * @return integer
     */
    public Integer getInteger(String propertyName, Integer defaultValue) {
        final String LOG_METHOD = "getInteger(String, Integer):Integer";
        Integer propertyValue = null;
        String propertyStr = getPropertyInContext(propertyName);

        if (propertyStr == null) {
            propertyValue = defaultValue;
        } else {
            propertyValue = new Integer(propertyStr);
        }
        // As in getString, this is logged even when the property was found.
        LOGGER.debugHardCodedMessage(LOG_METHOD, JndiConstants.LOG_JNDI_LOOKUP_USE_DEFAULT, new Object[] { subContextLocation, propertyName, defaultValue });
        return propertyValue;
    }

    /**
     * Get a boolean property value, throws NoSuchFieldException when not found.
     * 
     * @param propertyName
     * @return boolean
     * @throws NoSuchFieldException
     */
    public Boolean getBoolean(String propertyName) throws NoSuchFieldException {
        Boolean propertyValue = null;
        String propertyStr = getString(propertyName);
        // This is true only for "true" in any case; any other text, including an empty string,
        // gives false.
        propertyValue = new Boolean(propertyStr);
        return propertyValue;
    }

    /**
     * Get a boolean property value.
     * 
     * @param propertyName
     * @param defaultValue
     * @return boolean
     */
    public Boolean getBoolean(String propertyName, Boolean defaultValue) {
        final String LOG_METHOD = "getBoolean(String, Boolean):Boolean";
        Boolean propertyValue = null;
        String propertyStr = getPropertyInContext(propertyName);

        if (propertyStr == null) {
            propertyValue = defaultValue;
            // Unlike the String and Integer variants, this logs only when the default is taken.
            LOGGER.debugHardCodedMessage(LOG_METHOD, JndiConstants.LOG_JNDI_LOOKUP_USE_DEFAULT, new Object[] { subContextLocation, propertyName, defaultValue });
        } else {
            propertyValue = new Boolean(propertyStr);
        }

        return propertyValue;
    }

    /**
     * Get a property in a JNDI context.
     * 
     * @param propertyName
     * @return string value
     */
    private String getPropertyInContext(String propertyName) {
        final String LOG_METHOD = "getPropertyInContext(String):String";

        LOGGER.debugHardCodedMessage(LOG_METHOD, "key: {0}", new Object[] { propertyName });

        String value = null;

        try {
            Context subContext = null;

            // Get the context in which the property resides
            subContext = getRootConfigContext(subContext);

            // When the root context cannot be found, the value stays null, so every getter treats
            // the property as absent.
            if (subContext != null) {
                try {
                    // Only NamingException is caught here. A binding that is not a String reaches
                    // the caller as a ClassCastException.
                    value = (String) subContext.lookup(propertyName);

                } catch (NamingException ne) {
                    LOGGER.debugHardCodedMessage(LOG_METHOD, JndiConstants.LOG_JNDI_LOOKUP_VALUE_NOT_FOUND, new Object[] { subContextLocation, propertyName });
                }
            }
        } finally {
            // This runs on every exit, including the ClassCastException path, in which case it
            // logs null.
            LOGGER.debugHardCodedMessage(LOG_METHOD, "value: {0}", new Object[] { value });
        }
        return value;
    }

    /**
     * Deliver the value of the element in the current configuration with given name.
     * 
     * <p>
     * If the <code>key</code> denotes a resource path, the strings are separated using '/' instead of '.' as an element separator.
     * </p>
     * 
     * @param name
     * @return Object
     */
    protected Object getValue(String name) throws NoSuchFieldException {
        return getContents(false, name);
    }

    /**
     * Deliver the value of the element in the current configuration with given name, as a Map of [String, Object] nodes.
     * 
     * <p>
     * If the <code>key</code> denotes a resource path, the strings are separated using '/' instead of '.' as an element separator.
     * </p>
     * 
     * @param name
     * @return Object
     */
    public Map<String, Object> getSubtree(String name) throws NoSuchFieldException {
        // A name that resolves to a simple String property is rejected as in getValues.
        final Object subtree = getContents(true, name);
        if (!(subtree instanceof Map)) {
            throw new NoSuchFieldException("JNDI value type unknown: " + name);
        }
        return (Map<String, Object>) subtree;

    }

    /**
     * Return the contents of a node in the configuration tree. A simple property yields its <code>String</code> value; a context yields a
     * {@link Map} of its bindings, with nested contexts included as nested maps only when <code>deep</code> is set.
     * 
     * @param deep
     *            loads all nodes in the tree if set to <code>true</code>, only the direct children if set to <code>false</code>
     * @param path
     *            in the configuration tree to get contents from; a leading '/' is discarded
     * @return the contents of the node as a Java structure
     */
    protected Object getContents(boolean deep, String path) throws NoSuchFieldException {
        final String LOG_METHOD = "getContents(deep, path):Object";
        final Object[] PARAMS = new Object[] { new Boolean(deep), path };
        LOGGER.debugHardCodedMessage(LOG_METHOD, "getContents:{0}; {1};", PARAMS);
        // A null path throws NullPointerException at startsWith. Only one leading '/' is removed,
        // so "/a/b" becomes "a/b".
        String newPath = path;
        // Did we get a path or only a resource name
        if (newPath.startsWith("/")) {
            // Multi component path
            newPath = path.substring(1);
        }
        Object value = null;
        try {
            // Retrieve value
            Context rootConfigContext = null;
            Object jndiObject = null;
            rootConfigContext = getRootConfigContext(rootConfigContext);
            // Lookup element
            if (rootConfigContext != null) {
                // If the root context is missing, 'jndiObject' stays null and ends in the
                // unknown-type branch, which throws NoSuchFieldException with "null".
                jndiObject = rootConfigContext.lookup(newPath);
            }
            // Did we get a value or a context?
            if (jndiObject instanceof String) {
                value = jndiObject;
            } else if (jndiObject instanceof Context) {
                if (deep) {
                    // The tracking set is fresh per call and holds full namespace names, so a
                    // context reached twice, for example through a cycle, is expanded only once.
                    // The starting context itself is not added to it.
                    value = getContentsAsMap(true, new HashSet<String>(), (Context) jndiObject);
                } else {
                    // Passing null for tracking is allowed because getContentsAsMap reads tracking
                    // only when deep is true. The shallow map therefore leaves out nested contexts
                    // entirely.
                    value = getContentsAsMap(false, null, (Context) jndiObject);
                }
            } else {
                LOGGER.warn(LOG_METHOD, JndiConstants.LOG_JNDI_VALUE_TYPE_UNKNOWN, new Object[] { (jndiObject != null ? jndiObject.getClass().getName() : jndiObject) });
                throw new NoSuchFieldException("JNDI value type unknown: "
                        + (jndiObject != null ? jndiObject.getClass().getName() : jndiObject));
            }
        } catch (NamingException ne) {
            // Only the message of the NamingException is carried into the NoSuchFieldException.
            LOGGER.debugHardCodedMessage(LOG_METHOD, JndiConstants.LOG_JNDI_LOOKUP_VALUE_NOT_FOUND, new Object[] { subContextLocation, newPath });
            throw new NoSuchFieldException("Can't retrieve value from JNDI: " + ne.getMessage());
        }
        return value;
    }

    /**
     * The argument is returned unchanged when the lookup fails. Callers pass null, so a failed
     * lookup always returns null. A new InitialContext is created on every call.
     */
    private Context getRootConfigContext(Context rootConfigContext) {
        // Get the sub config context

        final String LOG_METHOD = "getRootConfigContext(Context):Context";
        try {
            rootConfigContext = (Context) (new InitialContext()).lookup(subContextLocation);
        } catch (NamingException ne) {
            LOGGER.error(LOG_METHOD, JndiConstants.LOG_JNDI_LOOKUP_CONTEXT_EXCEPTION, ne, new Object[] { subContextLocation });
            return rootConfigContext;
        }
        return rootConfigContext;
    }

    private Map<String, Object> getContentsAsMap(boolean deep, Set<String> tracking, Context context) throws NamingException {
        final String LOG_METHOD = "getContentsAsMap(deep, tracking, context):Map";
        final Object[] PARAMS = new Object[] { new Boolean(deep), tracking, context };
        LOGGER.debugHardCodedMessage(LOG_METHOD, "getContentsAsMap:{0}; {1}; {2}", PARAMS);
        Map<String, Object> result = new HashMap<String, Object>();
        // Get enumeration of all bindings in the Context
        NamingEnumeration<NameClassPair> bindings = context.list("");
        try {
            // Process all bindings
            while (bindings.hasMoreElements()) {
                NameClassPair pair = bindings.nextElement();
                // Get name of the binding
                String bindingName = pair.getName();
                // Lookup binding
                Object binding = context.lookup(bindingName);
                if (binding instanceof Context) {
                    Context bindingContext = (Context) binding;
                    String innerContextName = bindingContext.getNameInNamespace();
                    // A subcontext that was already visited is skipped silently, so it is left out
                    // of this map rather than mapped to an empty entry.
                    if (deep && !tracking.contains(innerContextName)) {
                        tracking.add(innerContextName);
                        result.put(bindingName, getContentsAsMap(true, tracking, bindingContext));
                    }
                } else if (binding instanceof String) {
                    result.put(bindingName, binding);
                } else {
                    LOGGER.warn(LOG_METHOD, JndiConstants.LOG_JNDI_VALUE_TYPE_UNKNOWN, new Object[] { binding.getClass().getName() });
                }
            }
        } finally {
            // Closed on every exit, also when a nested lookup throws.
            bindings.close();
        }
        return result;

    }

    /**
     * Yields all entries in a certain node (as specified by its path) which are not themselves a <tt>Map</tt>, i.e. the direct
     * <tt>key/value</tt> pairs of the node.
     * 
     * @param path
     *            of the node in the configuration tree to get the entries from
     * @return map of name/value pairs
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getValues(String path) throws NoSuchFieldException {
        final String LOG_METHOD = "getValues(name):Map";
        final Object[] PARAMS = new Object[] { path };
        LOGGER.debugHardCodedMessage(LOG_METHOD, "getValues:{0}", PARAMS);
        final Object jndiObject = getValue(path);
        // A path that resolves to a simple String property is rejected here, because only a
        // context produces a Map.
        if (!(jndiObject instanceof Map)) {
            LOGGER.warn(LOG_METHOD, JndiConstants.LOG_ERROR_RETRIEVING_VALUE, new Object[] { path });
            throw new NoSuchFieldException("JNDI value type unknown: ");
        }
        @SuppressWarnings("rawtypes")
        final Map configMap = (Map) jndiObject;
        final Map<String, Object> values = new HashMap<String, Object>();
        for (Object key : configMap.keySet()) {
            final Object value = configMap.get(key);
            if (!(value instanceof Map)) {
                values.put((String) key, value);
            }
        }
        return values;
    }
}
