package com.calrinor.nl.logging.log4j2;

import com.calrinor.nl.logging.log4j2.configurator.AABLogConfigurator;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents a generic log message object. It encapsulates (meta)data about the message itself 
 * @see LogMessageCache
 * 
 */
public final class AABLogMessage {
	
	/**
	 * Fields are set only by the factory methods, so an instance is either id-based (messageId
	 * set, message null) or hard-coded (message set, messageId null). Only
	 * suppressClassAndPackageName can change after creation.
	 */
	private Class<?> caller = null;
	private String method = null;
	private String version = null;
	private String messageId = null;
	private boolean hardCoded = false;
	private String message = null;
	private boolean suppressClassAndPackageName;
	
	private static final String UNDERSCORE = "_";
	private static final String HYPHEN = "-";
	
	
	/**
	 * Private constructor. Creation of new AABLogMessage objects should always occur through the static creation factory methods.
	 * @see AABLogMessage#newMessageInstance(Class, String, String, String)
	 * @see AABLogMessage#newMessageInstance(Class, String, String)
	 */
	private AABLogMessage() {
		//do not allow instanciation by constructor. Should always occur through the static creation factory methods.
	}
	
	/**
	 * Calculates and returns the short class name (without full package name) of the class
	 * that is the caller of the logging method.
	 * @return The short class name of the caller.
	 */
	public String callerClassName() {
		String className = "";
		// With no caller, both name methods return an empty string rather than null.
		if (caller != null) {
			className = getClassName(caller.getName());
		}
		
		return className;
	}
	/**
	 * Calculates and returns the package name of the class
	 * that is the caller of the logging method.
	 * @return The package name of the caller.
	 */
	public String callerPackageName() {
		String packageName = "";
		
		if (caller != null) {
			final Package packageCaller = caller.getPackage();
			// getPackage may return null when the class loader defines no package for the class,
			// so the name falls back to empty.
			if (packageCaller != null) {
				packageName = packageCaller.getName();
			} else {
				packageName = "";
			}
		}
		
		return packageName; 
	}
	
	/**
	 * Strips <code>className</code> to the shortest possible unique name (without package name).
	 * @param className The full class name
	 * @return The short class name (without package name)
	 */
	private String getClassName(String className){
		String resultString = className;
		int firstChar;
		
		// With no dot, lastIndexOf gives -1 and firstChar is 0, so the name is returned unchanged.
		// Example: "a.b.Outer$Inner" gives "Outer$Inner", since '$' is not a separator.
		firstChar = className.lastIndexOf ( '.' ) + 1;
		
		
		if(firstChar > 0 ) {
			resultString = className.substring ( firstChar );
		}
		
		
		return resultString;
	}
	
	public static AABLogMessage newMessageInstance(Class<?> aCaller, String aMethod, String aVersion, String aMessageId) {
		AABLogMessage aabLogMessage = new AABLogMessage();
		aabLogMessage.setCaller(aCaller);
		aabLogMessage.setMethod(aMethod);
		aabLogMessage.setVersion(aVersion);
		aabLogMessage.setMessageId(aMessageId);
		return aabLogMessage;
	}
	
	public static AABLogMessage newMessageInstance(Class<?> aCaller, String aMethod, String aMessageId) {
		AABLogMessage aabLogMessage = new AABLogMessage();
		aabLogMessage.setCaller(aCaller);
		aabLogMessage.setMethod(aMethod);
		aabLogMessage.setMessageId(aMessageId);
		// The version is read from the configurator when the message is created, so later changes
		// to the application name or version do not reach existing messages.
		aabLogMessage.setVersion(formatApplicationVersion(AABLogConfigurator.getApplicationName(), AABLogConfigurator.getApplicationVersion()));
		return aabLogMessage;
	}
	
	public static AABLogMessage newHardCodedMessageInstance(Class<?> aCaller, String aMethod, String aVersion, String aMessage) {
		AABLogMessage aabLogMessage = new AABLogMessage();
		// Hard-coded messages carry their text directly and leave messageId null.
		aabLogMessage.setHardCoded(true);
		aabLogMessage.setCaller(aCaller);
		aabLogMessage.setMethod(aMethod);
		aabLogMessage.setVersion(aVersion);
		aabLogMessage.setMessage(aMessage);
		return aabLogMessage;
	}
	
	public static AABLogMessage newHardCodedMessageInstance(Class<?> aCaller, String aMethod, String aMessage) {
		AABLogMessage aabLogMessage = new AABLogMessage();
		aabLogMessage.setHardCoded(true);
		aabLogMessage.setCaller(aCaller);
		aabLogMessage.setMethod(aMethod);
		aabLogMessage.setMessage(aMessage);
		aabLogMessage.setVersion(formatApplicationVersion(AABLogConfigurator.getApplicationName(), AABLogConfigurator.getApplicationVersion()));
		return aabLogMessage;
	}
	
	/**
	 * Keeps the application name up to the first underscore: "shop_web" with "1.2" gives
	 * "shop-1.2". A name without an underscore is kept whole, and a null name or version appears
	 * as "null".
	 */
	private static String formatApplicationVersion(String appName, String version) {
		return (StringUtils.substringBefore(appName, UNDERSCORE)) + HYPHEN + version;
	}

	/**Getter.
	 * @return the caller
	 */
	public Class<?> getCaller() {
		return caller;
	}

	/**Getter.
	 * @return the messageId
	 */
	public String getMessageId() {
		return messageId;
	}

	/**Getter.
	 * @return the method
	 */
	public String getMethod() {
		return method;
	}

	/**Getter.
	 * @return the version
	 */
	public String getVersion() {
		return version;
	};
	
	/**
	 * @return the hardCoded
	 */
	public boolean isHardCoded() {
		return hardCoded;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}
		
	/**Setter.
	 * @param message the message to set
	 */
	private void setMessage(String message) {
		this.message = message;
	}
	
	/**Setter.
	 * @param caller the caller to set
	 */
	private void setCaller(Class<?> caller) {
		this.caller = caller;
	}

	/**Setter.
	 * @param method the method to set
	 */
	private void setMethod(String method) {
		this.method = method;
	}

	/**Setter.
	 * @param version the version to set
	 */
	private void setVersion(String version) {
		this.version = version;
	}

	/**Setter.
	 * @param messageId the messageId to set
	 */
	private void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	
	/**
	 * @param hardCoded set true if not a real message id, but a hard coded message context toe be logged (skip message resource bundles)
	 */
	private void setHardCoded(boolean hardCoded) {
		this.hardCoded = hardCoded;
	}

	/**
	 * Defaults to false.
	 */
	public boolean isSuppressClassAndPackageName() {
        return suppressClassAndPackageName;
    }

    public void setSuppressClassAndPackageName(boolean suppressClassAndPackageName) {
        this.suppressClassAndPackageName = suppressClassAndPackageName;
    }
}
