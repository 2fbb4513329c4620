package com.calrinor.nl.logging.log4j2.helper;

import com.calrinor.nl.logging.log4j2.AABLogMessage;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({"unused", "Duplicates"})
public class LogHelper {
    private Class<?> callerClass;
    private String version;
    private Logger logger;

    // When true, every message built here is told to suppress the class and package name.
    private boolean suppressClassAndPackageName = false;

    /**
     * Constructor gets caller class
     *
     * @param callerClazz caller class
     */
    public LogHelper(Class<?> callerClazz) {
        // setLogger reads the caller class, so it must be set first.
        setCallerClass(callerClazz);
        setLogger();
    }

    /**
     * Constructor gets caller class and boolean value to suppress ClassAndPackageName
     *
     * @param callerClazz caller class
     * @param suppressClassAndPackageName boolean value
     */
    public LogHelper(Class<?> callerClazz, boolean suppressClassAndPackageName) {
        setCallerClass(callerClazz);
        setLogger();
        this.suppressClassAndPackageName = suppressClassAndPackageName;
    }

    /**
     * Constructor gets caller class and version
     *
     * @param callerClazz  caller class
     * @param callerVersion version
     */
    public LogHelper(Class<?> callerClazz, String callerVersion) {
        setCallerClass(callerClazz);
        setVersion(callerVersion);
        setLogger();
    }

    /**
     * Log Debug Hard Coded Message
     *
     * @param callerMethodName method name
     * @param hardCoded         message
     * @param params            the parameter
     */
    public void debugHardCodedMessage(String callerMethodName, String hardCoded, Object... params) {
        AABLogMessage message = null;
        if (StringUtils.isBlank(getVersion())) {
            message = AABLogMessage.newHardCodedMessageInstance(getCallerClass(), callerMethodName, hardCoded);
        } else {
            message = AABLogMessage.newHardCodedMessageInstance(getCallerClass(), callerMethodName, getVersion(), hardCoded);
        }
        // An explicit null array and an empty one both log just the message. One argument uses the
        // two-argument overload, and more are packed into one array with the message first.
        if (params != null) {
            if (noArgumentProvided(params)) {
                getLogger().debug(hardCoded, message);
            } else if (oneArgumentProvided(params)) {
                getLogger().debug(hardCoded, message, params[0]);
            } else {
                // For params (a, b) the logger receives [message, a, b].
                Object[] arrayWithAAAMessage = mapInputArgsToLoggerArgs(message, params);
                getLogger().debug(hardCoded, arrayWithAAAMessage);
            }
        } else {
            getLogger().debug(hardCoded, message);
        }
    }

    /**
     * Log INFO log message.
     *
     * @param callerMethodName method name
     * @param messageId        message id
     * @param params           The arguments.
     */
    public void info(String callerMethodName, String messageId, Object... params) {
        // A blank messageId prints to stderr and drops the log call entirely.
        if (validateMessageId(messageId, callerMethodName)) {
            AABLogMessage message = aabLogMessageInstance(callerMethodName, messageId);

            if (params != null) {
                if (noArgumentProvided(params)) {
                    getLogger().info(messageId, message);
                } else if (oneArgumentProvided(params)) {
                    getLogger().info(messageId, message, params[0]);
                } else {
                    Object[] arrayWithAAAMessage = mapInputArgsToLoggerArgs(message, params);
                    getLogger().info(messageId, arrayWithAAAMessage);
                }
            } else {
                getLogger().info(messageId, message);
            }
        }
    }

    /**
     * Log Warn log message.
     *
     * @param callerMethodName method name
     * @param messageId        message id
     * @param params           The arguments.
     */
    public void warn(String callerMethodName, String messageId, Object... params) {
        if (validateMessageId(messageId, callerMethodName)) {
            AABLogMessage message = aabLogMessageInstance(callerMethodName, messageId);

            if (params != null) {
                if (noArgumentProvided(params)) {
                    getLogger().warn(messageId, message);
                } else if (oneArgumentProvided(params)) {
                    getLogger().warn(messageId, message, params[0]);
                } else if (getLogger().isWarnEnabled()) {
                    Object[] arrayWithAAAMessage = mapInputArgsToLoggerArgs(message, params);
                    getLogger().warn(messageId, arrayWithAAAMessage);
                }
            } else {
                getLogger().warn(messageId, message);
            }
        }
    }

    /**
     * Log Error log message
     *
     * @param callerMethodName method name
     * @param messageId        message id
     * @param thrown           thrown
     */
    public void error(String callerMethodName, String messageId, Throwable thrown) {
        AABLogMessage message = aabLogMessageInstance(callerMethodName, messageId);
        getLogger().error(messageId, message, thrown);
    }

    /**
     * Log Error log message
     *
     * @param callerMethodName method name
     * @param messageId        message id
     * @param params           The arguments.
     */
    public void error(String callerMethodName, String messageId, Object... params) {
        if (validateMessageId(messageId, callerMethodName)) {
            AABLogMessage message = aabLogMessageInstance(callerMethodName, messageId);

            if (params != null) {
                if (noArgumentProvided(params)) {
                    getLogger().error(messageId, message);
                } else if (oneArgumentProvided(params)) {
                    getLogger().error(messageId, message, params[0]);
                } else {
                    Object[] arrayWithAAAMessage = mapInputArgsToLoggerArgs(message, params);
                    getLogger().error(messageId, arrayWithAAAMessage);
                }
            } else {
                getLogger().error(messageId, message);
            }
        }
    }

    /**
     * Log Error log message
     *
     * @param callerMethodName method name
     * @param messageId        message id
     * @param thrown           thrown
     * @param params           The arguments.
     */
    public void error(String callerMethodName, String messageId, Throwable thrown, Object... params) {
        if (validateMessageId(messageId, callerMethodName)) {
            final AABLogMessage message = aabLogMessageInstance(callerMethodName, messageId);

            if (params != null) {
                if (noArgumentProvided(params)) {
                    getLogger().error(messageId, message, thrown);
                } else if (getLogger().isErrorEnabled()) {
                    Object[] arrayWithAAAMessage = mapInputArgsToLoggerArgs(message, thrown, params);
                    getLogger().error(messageId, arrayWithAAAMessage);
                }
            } else {
                getLogger().error(messageId, message, thrown);
            }
        }
    }

    /**
     * Validate messageId if its Null or Blank
     *
     * @param messageId  message id value
     * @param methodName method name string
     * @return true/ false
     */
    private boolean validateMessageId(String messageId, String methodName) {

        if (StringUtils.isBlank(messageId)) {
            System.err.println("Error: messageId passed for method is not correct, skipping message log. Method=" + methodName + " , className=" + getCallerClass().getName());
            return false;
        }
        return true;
    }

    /**
     * Creating aabLogMessage Object
     *
     * @param callerMethodName method name String
     * @param messageId        message Id String
     * @return object of AABLogMessage
     */
    private AABLogMessage aabLogMessageInstance(String callerMethodName, String messageId) {
        AABLogMessage message;
        if (StringUtils.isBlank(getVersion())) {
            message = AABLogMessage.newMessageInstance(getCallerClass(), callerMethodName, messageId);
        } else {
            message = AABLogMessage.newMessageInstance(getCallerClass(), callerMethodName, getVersion(), messageId);
        }
        // Applied to every message from this helper, so the constructor's flag holds for all
        // levels.
        message.setSuppressClassAndPackageName(suppressClassAndPackageName);
        return message;
    }

    /**
     * Maps AABLogMessage Object to Object Array with the user parameters.
     *
     * @param message object of AABLogMessage
     * @param params  The arguments.
     * @return Object [] all arguments passed to it
     */
    private Object[] mapInputArgsToLoggerArgs(AABLogMessage message, Object... params) {
        Object[] arrayWithAAAMessage = new Object[params.length + 1];
        arrayWithAAAMessage[0] = message;
        for (int i = 0; i < params.length; i++) {
            arrayWithAAAMessage[i + 1] = params[i];
        }
        return arrayWithAAAMessage;
    }

    /**
     * Maps AABLogMessage Object to Object Array with the user parameters.
     *
     * @param message object of AABLogMessage
     * @param thrown  thrown
     * @param params  The arguments.
     * @return Object [] all arguments passed to it
     */
    private Object[] mapInputArgsToLoggerArgs(AABLogMessage message, Throwable thrown, Object... params) {
        int length = params.length + 2;
        Object[] arrayWithAAAMessage = new Object[length];
        arrayWithAAAMessage[0] = message;
        for (int i = 0; i < params.length; i++) {
            arrayWithAAAMessage[i + 1] = params[i];
        }
        arrayWithAAAMessage[length - 1] = thrown;
        return arrayWithAAAMessage;
    }

    /**
     * Get Logger Version
     *
     * @return version String
     */
    private String getVersion() {
        return version;
    }

    /**
     * Get caller class
     *
     * @return caller class object
     */
    private Class<?> getCallerClass() {
        return callerClass;
    }

    /**
     * Setting caller class
     *
     * @param clazz caller class
     */
    private void setCallerClass(Class<?> clazz) {
        this.callerClass = clazz;
    }

    /**
     * Setting Logger Version
     *
     * @param callerVersion logger version
     */
    private void setVersion(String callerVersion) {
        if (StringUtils.isBlank(callerVersion)) {
            throw new IllegalArgumentException("Version cannot be null or empty.");
        } else {
            this.version = callerVersion;
        }
    }

    /**
     * Setting Logger for Slf4j logger wrapper
     */
    private void setLogger() {
        // Output is attributed to the caller class, not to this helper.
        logger = LoggerFactory.getLogger(getCallerClass());
    }

    /**
     * Checking for One parametar passed as parameters.
     *
     * @param args The argument array
     * @return returns true or false
     */
    private boolean oneArgumentProvided(Object... args) {
        return args.length == 1;
    }

    /**
     * Checking if no parameter passed as argument list.
     *
     * @param args The argument array
     * @return returns true for no args or false
     */
    private boolean noArgumentProvided(Object... args) {
        return args.length == 0;
    }

    /**
     * Get Logger
     *
     * @return logger instance
     */
    public Logger getLogger() {
        return logger;
    }

}
