package com.calrinor.nl.logging.log4j2;

import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 *  This class is used for retrieving Messages based on a possible logMessageId messageId.
 */
public class LogMessageCache {
	
	
	/**
	 * This suffix is tried only once, on the first step up the package tree, so that a sibling
	 * "interfaces" package is searched.
	 */
	private final static String INTERFACES = ".interfaces";
	

	/**
	 * The cache containing the (static) messages that were previously retrieved from a resource bundle file.
	 */
	private static ConcurrentMap<String, String> messageCache = new ConcurrentHashMap<String, String>();
	
	/**
	 * The cache is needed to make parsing of the package name more efficient: by relying on knowledge of the package name of
	 * the caller, no "sanity" check has to be executed.
	 * Example: if calling class is "com.calrinor.nl.logging.captureproxy.writer.MultiDimensionalMapWriteStrategy", then the system
	 * will  look in the HashMap with respect to the package name ("com.calrinor.nl.logging.captureproxy.writer.")
	 * This will return "com.calrinor.nl.logging.captureproxy" as Log Message Package name. It can now check
	 * if properties log-messages_en_nl can be found in this package
	 */
	private static ConcurrentMap<String, String> packageNameCache = new ConcurrentHashMap<String, String>();

	
	private static final String LOG_RESOURCEBUNDLE_NAME = "log-messages";
	private static final String DEFAULT_PARAM_AABPACKAGE = "com.calrinor";
	private static final String DOT = ".";

	/**
	 * Retrieves a PropertyResourceBundle from a file in the classpath with the specified name. This 
	 * PropertyResourceBundle will contain all the log messages as defined in the file with a filename
	 * that starts with the bundle name.
	 * @param name The bundle name, including package prefix and excluding the ".property" file suffix and well-known locale name suffixes
	 * @return The PropertyResourceBundle 
	 * @throws MissingResourceException
	 */
	private static final PropertyResourceBundle getResourceBundle(String name)
		throws MissingResourceException {
		// "com.x.log-messages" becomes "com/x/log-messages.properties". Only this exact file is
		// opened; no locale variant is tried.
		String filename = name.replace('.', '/') + ".properties";
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		InputStream stream = loader.getResourceAsStream(filename);
		if (stream != null) {
			try {
				// The bundle reads the whole stream in its constructor, so the stream can be
				// closed in finally before the bundle is used.
				PropertyResourceBundle bundle = new PropertyResourceBundle(stream);
				return bundle;
			}catch (IOException ioException) {
				System.err.println("ERROR: Could not read the property file: " + name +", Exception message :"+ioException.getMessage());
			}finally {
				try {
					stream.close();
				}catch (IOException ioException) {
					System.err.println("ERROR: Exception encountered while closing resource : " + name);
				}
			}
		}
		// Reached when the file is absent or unreadable. Callers treat this like a missing key and
		// keep searching.
		throw new MissingResourceException("", name, "");
	}

	/**
	 * This representation (converting object to a class or package) is needed as input by the method getResourceBundle
	 * @param caller
	 * @param messageId
	 * @return The resolved message, or the messageId itself if no message was found
	 */
	private static final String getMessageFromResourceBundle(Object caller, String messageId) {
		
		String message = null;
		Package packageCaller = null;
		
		if (caller != null) {
			String className = caller.getClass().getName();
			String classNameToCompare = Class.class.getName();
			// A Class passed as caller (from static code) is searched under its own package rather
			// than java.lang.
			if (className.equals(classNameToCompare)) { //Module was called from an instance of Class (STATIC method)
				packageCaller = ((Class)caller).getPackage();
			}else {//Module was called from either LogMUtility instance or object
				packageCaller = caller.getClass().getPackage();
			}

			/*
			 * Messages can be located in properties files and can also be hard coded. If properties files do not exist for specific
			 * components, then the full package is read (for example: com.calrinor.nl.). This is accepted but has an impact
			 * on performance: every time (So not only at initialisation) another method is called from the same component,
			 * then the loops for opening property files will be made.
			 * Best results can be achieved:
			 * 1. Only make properties files which contain log messages and no other messages (ResourceBundles) (for example: log-messages_en). Do NOT make other properties files.
			 * 2. Store properties files in the same folder as their Java counterpart.
			 */
			
			String cachedPackageStr = packageNameCache.get(packageCaller.getName());
			// This cache only remembers which package answered an earlier id. A key missing there
			// falls back to the full search.
			if (cachedPackageStr != null) {//Value was found in cache
				try {
					ResourceBundle bundle = getResourceBundle(cachedPackageStr + DOT + LOG_RESOURCEBUNDLE_NAME);
					message = bundle.getString(messageId);
				}catch(MissingResourceException missingExc){
					//If the resource bundle (file) belonging to the package is not found (for example in junit tests), then method continues
				}
			}
			
			if (message == null) {//Non-cached read operation executed or previous cache read did not succeed
				message = retrieveMessage(caller, messageId, packageCaller);
						
			}
			
		}
		
		// Without a caller or a match, the id itself becomes the message.
		if (message == null) { //Version (PropertyResourceBundle) with belonging messageId was not found, rest it with messageId

			message = messageId;
		}
		
		return message;
	}
	
	/**
	 * Retrieve log massage and store found message in cache
	 */
	private static String retrieveMessage(Object caller, String messageId, Package packageCaller) {
		
		String message = null;

		String packageStr = packageCaller.getName();
		
			// The loop runs only when the caller's class has a superclass, which holds for every
			// class except Object. For a Class caller that superclass is Object, so only one round
			// runs.
			Class superclass = caller.getClass().getSuperclass(); 
			while (message == null && superclass != null) {
				boolean checkInterface = true;
				
				// walk up the package hierarchy until a bundle with the message is found
				while (message == null) {

					try { 
						PropertyResourceBundle bundle = getResourceBundle(packageStr + DOT + LOG_RESOURCEBUNDLE_NAME);
						// getString also throws MissingResourceException when the key is absent,
						// so a file without the id is passed over just like a missing file.
						message = bundle.getString(messageId);

						// Maps the caller's package to the package that answered, overwriting any
						// earlier entry.
						packageNameCache.put(packageCaller.getName(), packageStr);

					}catch(MissingResourceException missingExc){
						// Example from "com.calrinor.nl.app": tries com.calrinor.nl.app,
						// com.calrinor.nl.interfaces, com.calrinor.nl, com.calrinor and com, then
						// gives up.
						if (packageStr.indexOf(DOT) != -1) {
							packageStr = packageStr.substring(0, packageStr.lastIndexOf(DOT));
							if (checkInterface) {
								checkInterface = false;
								packageStr = packageStr + INTERFACES;
							}
						} else {
							break;
						}
					}				
				}

				// The next round searches the superclass's package and continues only while it
				// starts with "com.calrinor". The first package outside that prefix is not
				// searched.
				packageStr = superclass.getPackage().getName();
				if (packageStr.startsWith(DEFAULT_PARAM_AABPACKAGE)) {
					superclass = superclass.getSuperclass();
				} else {
					superclass = null;
				}
			}
		

		return message;
	}

	
	/**
	 * Get message	
	 * @param messageId The message id that matches an entry in the resource bundle file.
	 * @param caller The caller of the method, which needs to have a similar package prefix as the resource bundle file .
	 * @return The resolved message, or the messageId itself if no message was found
	 */
	public static final String getItemFromCache(String messageId, Object caller) {
		// A null id is looked up under the key "NULL".
		if (messageId == null) {
			System.err.println("ERROR: Invalid log message id: null");
			messageId = LoggingConstants.NULL_AS_STRING;
		}
		// Keyed by id alone, so the first resolution is served to every caller, whatever its
		// package. A miss, which gives the id itself, is not cached, so a later caller retries.
		// Concurrent first lookups may both resolve; the last put wins.
		String logMessage = messageCache.get(messageId);
		if (logMessage == null) {
			String message = getMessageFromResourceBundle(caller, messageId);
			if (!message.equals(messageId)) {
				messageCache.put(messageId, message);
			}
			logMessage = message;
		}
			
		return logMessage;
	}

	

}
