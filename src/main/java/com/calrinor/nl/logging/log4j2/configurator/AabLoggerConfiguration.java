/*
 * Builds the runtime log4j2 configuration. After the XML source is parsed, it adds the
 * "com.calrinor" logger with up to three appenders, plus the ACCESSLOG and JMSACCESSLOG loggers,
 * using settings fetched through AABLogConfigurator. doConfigure drives everything: it runs the
 * XML parse first, then configureAABLogger, configureAccessLogger and configureJmsAccessLogger,
 * and finally prints both settings objects to standard output. Every logger added here is
 * non-additive. When an access logger's flags are off, addDisabledLogger still registers that
 * logger, at level OFF. AabLoggerConfigurationFactory creates this class for every configuration
 * source it is given.
 */
package com.calrinor.nl.logging.log4j2.configurator;

import com.calrinor.nl.logging.log4j2.appenders.AabJmsAppender;
import com.calrinor.nl.logging.log4j2.layouts.JMSLogLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.ConsoleAppender;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.async.AsyncLoggerConfig;
import org.apache.logging.log4j.core.config.AppenderRef;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.ConfigurationSource;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.config.xml.XmlConfiguration;
import org.apache.logging.log4j.core.layout.PatternLayout;

/**
 * Class extends {@link XmlConfiguration} to provide custom logging specifically for AAB platform
 */
public class AabLoggerConfiguration extends XmlConfiguration {
    private static final long serialVersionUID = 4103281562356692937L;

    protected AabLoggerConfiguration(LoggerContext ctx, ConfigurationSource configurationSource) {
        super(ctx, configurationSource);
    }

    @Override
    protected void doConfigure() {
        // Logic to define the configurations at runtime
        Configuration config = this;
        // The XML source is parsed before anything is added, so the programmatic filter, appenders
        // and loggers go on top of whatever the XML already defined.
        super.doConfigure();

        // The AAB settings are fetched once and shared. Their buffer size is passed to the
        // ACCESSLOG file appender below and is not used for the AAB appenders.
        AabLogConfigurationDetails aabLoggerconfigurationDetails = AABLogConfigurator.retrieveConfigDetailsForAABLogger();
        configureAABLogger(config, aabLoggerconfigurationDetails);

        AccessLogConfigurationDetails accessLoggerConfigurationDetails = AABLogConfigurator.retrieveConfigDetailsForAccessLogs();
        configureAccessLogger(config, accessLoggerConfigurationDetails, aabLoggerconfigurationDetails.getBufferSize());
        // Both access loggers read the same details object. The JMS logger is built after
        // ACCESSLOG but takes nothing from it.
        configureJmsAccessLogger(config, accessLoggerConfigurationDetails);

        // Goes to standard output with the current thread name, so each configuration run shows
        // the resolved settings of both objects, each under its own header.
        System.out.println(Thread.currentThread().getName() + " - configuration details for application:" + AABLogConfigurator.getApplicationName() + " is as below \nAABRootLogger details:\n"
                + aabLoggerconfigurationDetails.toString() + "\nAccessLogger details:\n" + accessLoggerConfigurationDetails.toString());
    }

    /** Method to configure the AAB root logger **/
    private void configureAABLogger(Configuration config, AabLogConfigurationDetails configurationDetails) {
        // The same filter instance is added at three stages: to the whole configuration here, to
        // the "com.calrinor" logger, and to each of that logger's appender controls. An event must
        // pass it at every stage.
        Filter contextFilter = AABLogConfigurator.getContextWideFilter(configurationDetails);
        addFilter(contextFilter);

        // Each getter may return null when its appender is not wanted. A null appender is neither
        // registered here nor attached to the logger later.
        Appender consoleAppender = AABLogConfigurator.getConsoleAppender(configurationDetails);
        if (consoleAppender != null) {
            addAppender(consoleAppender);
        }
        Appender fileAppender = AABLogConfigurator.getFileAppender(config, configurationDetails);
        if (fileAppender != null) {
            addAppender(fileAppender);
        }
        Appender tivoliFileAppender = AABLogConfigurator.getTivoliAppender(config, configurationDetails);
        if (tivoliFileAppender != null) {
            addAppender(tivoliFileAppender);
        }
        createAABLoggerConfig(config, configurationDetails, contextFilter, consoleAppender, fileAppender, tivoliFileAppender);
    }

    /** Method to configure the JMSACCESSLOG logger **/
    private void configureJmsAccessLogger(Configuration config, AccessLogConfigurationDetails configurationDetails) {
        // JMS access logging needs file logging switched on as well. For example,
        // fileLoggingActivated true with jmsLoggingActivated false leaves JMSACCESSLOG disabled,
        // and jmsLoggingActivated true with fileLoggingActivated false disables it too.
        if (configurationDetails.isFileLoggingActivated() && configurationDetails.isJmsLoggingActivated()) {
            // The appender is started before it is registered. It is later attached with a null
            // level and a null filter, so only the logger's own level decides what reaches it.
            Appender jmsAppender = new AabJmsAppender("JMSACCESSLOG", null, new JMSLogLayout(), true);
            jmsAppender.start();
            addAppender(jmsAppender);
            AppenderRef ref = AppenderRef.createAppenderRef("JMSACCESSLOG", Level.INFO, null);
            AppenderRef[] refs = new AppenderRef[] {ref};
            // The logger level comes from getThreshold, which returns the file appender threshold
            // of the access settings.
            LoggerConfig jmsAccessloggerConfig = LoggerConfig.createLogger(LoggerConfigurationConstants.ADDITIVE_FALSE, configurationDetails.getThreshold(), "JMSACCESSLOG",
                    LoggerConfigurationConstants.INCLUDE_LOCATION_FALSE, refs, null, config, null);
            // The AppenderRef array only records the appender's name; this call attaches the
            // started instance itself.
            jmsAccessloggerConfig.addAppender(jmsAppender, null, null);
            addLogger("JMSACCESSLOG", jmsAccessloggerConfig);
        } else {
            addDisabledLogger(config, "JMSACCESSLOG");
        }
    }

    /** Method to create the rootlogger for AAB platform **/
    private LoggerConfig createAABLoggerConfig(Configuration config, AabLogConfigurationDetails configurationDetails, Filter contextFilter, Appender consoleAppender, Appender fileAppender,
            Appender tivoliFileAppender) {
        // The refs name the appenders only; the addAppender calls below bind the actual instances,
        // each with its own level and the context filter.
        List<AppenderRef> appenderRefs = createAppenderRefs(configurationDetails, consoleAppender, fileAppender, tivoliFileAppender);

        LoggerConfig aabRootLoggerConfig = null;
        // Both branches build the same non-additive "com.calrinor" logger, so its events never
        // reach the root logger's appenders.
        if (configurationDetails.isAsyncActivated()) {
            aabRootLoggerConfig = AsyncLoggerConfig.createLogger(LoggerConfigurationConstants.ADDITIVE_FALSE, getThresholdLevel(configurationDetails.getGenericThreshold()), "com.calrinor",
                    LoggerConfigurationConstants.INCLUDE_LOCATION_FALSE, appenderRefs.toArray(new AppenderRef[appenderRefs.size()]), null, config, null);
        } else {
            aabRootLoggerConfig = LoggerConfig.createLogger(LoggerConfigurationConstants.ADDITIVE_FALSE, getThresholdLevel(configurationDetails.getGenericThreshold()), "com.calrinor",
                    LoggerConfigurationConstants.INCLUDE_LOCATION_FALSE, appenderRefs.toArray(new AppenderRef[appenderRefs.size()]), null, config, null);
        }

        // Worked example: genericThreshold "INFO" and consoleThreshold "WARN" let INFO events
        // through the logger, but the console control then drops them and keeps WARN and above. A
        // blank threshold puts a null level on that control.
        if (consoleAppender != null) {
            aabRootLoggerConfig.addAppender(consoleAppender, getThresholdLevel(configurationDetails.getConsoleThreshold()), contextFilter);
        }

        if (fileAppender != null) {
            aabRootLoggerConfig.addAppender(fileAppender, getThresholdLevel(configurationDetails.getHumanReadableThreshold()), contextFilter);
        }

        if (tivoliFileAppender != null) {
            aabRootLoggerConfig.addAppender(tivoliFileAppender, getThresholdLevel(configurationDetails.getTivoliThreshold()), contextFilter);
        }

        // Registered under "com.calrinor", so it governs that name and any names below it that
        // have no logger config of their own.
        addLogger("com.calrinor", aabRootLoggerConfig);
        aabRootLoggerConfig.addFilter(contextFilter);
        return aabRootLoggerConfig;
    }

    /** Method to create the appenderRefs list **/
    private List<AppenderRef> createAppenderRefs(AabLogConfigurationDetails configurationDetails, Appender consoleAppender, Appender fileAppender, Appender tivoliFileAppender) {
        // Refs are added in the order console, file, tivoli. A null appender adds no ref, so the
        // list holds between zero and three entries.
        List<AppenderRef> appenderRefs = new ArrayList<AppenderRef>();

        if (consoleAppender != null) {
            // Every ref built here, including the file and tivoli ones, takes its level from
            // consoleThreshold. The per-appender thresholds are applied separately by the
            // addAppender calls in createAABLoggerConfig.
            AppenderRef consoleAppenderRef = AppenderRef.createAppenderRef(consoleAppender.getName(), getThresholdLevel(configurationDetails.getConsoleThreshold()), null);
            appenderRefs.add(consoleAppenderRef);
        }
        if (fileAppender != null) {
            AppenderRef fileAppenderRef = AppenderRef.createAppenderRef(fileAppender.getName(), getThresholdLevel(configurationDetails.getConsoleThreshold()), null);
            appenderRefs.add(fileAppenderRef);
        }
        if (tivoliFileAppender != null) {
            AppenderRef tivoliAppenderRef = AppenderRef.createAppenderRef(tivoliFileAppender.getName(), getThresholdLevel(configurationDetails.getConsoleThreshold()), null);
            appenderRefs.add(tivoliAppenderRef);
        }
        return appenderRefs;
    }

    /**
     * Method to get returns the appropriate level for threshold configurations
     */
    private Level getThresholdLevel(String threshold) {
        // Null, empty or whitespace-only text returns null instead of throwing. Any other text
        // goes to Level.valueOf, so "WARN" gives Level.WARN and an unknown name throws.
        Level level = null;
        if (StringUtils.isNotBlank(threshold)) {
            level = Level.valueOf(threshold);
        }
        return level;
    }

    /**
     * Method to configure the ACCESSLOG logger
     */
    private void configureAccessLogger(Configuration config, AccessLogConfigurationDetails configurationDetails, String bufferSize) {
        // Both the activation flag and the writability flag must be true. A path that is not
        // writable gives a disabled ACCESSLOG logger instead of a file appender.
        if (configurationDetails.isFileLoggingActivated() && configurationDetails.isFileWritable()) {
            // The buffer size comes from the AAB settings as text, while the file path and the
            // layout come from the access settings.
            Appender accessLogappender = FileAppender.createAppender(configurationDetails.getLogFile(), LoggerConfigurationConstants.APPEND_TRUE, LoggerConfigurationConstants.LOCKING_FALSE,
                    "ACCESSLOG", LoggerConfigurationConstants.IMMEDIATE_FLUSH_TRUE, LoggerConfigurationConstants.IGNORE_EXCEPTIONS_TRUE, LoggerConfigurationConstants.BUFFERED_TRUE, bufferSize,
                    configurationDetails.getLayout(), null, LoggerConfigurationConstants.ADVERTISE_FALSE, null, config);
            accessLogappender.start();
            addAppender(accessLogappender);
            AppenderRef ref = AppenderRef.createAppenderRef("ACCESSLOG", configurationDetails.getThreshold(), null);
            AppenderRef[] refs = new AppenderRef[] {ref};
            // The same access threshold serves as both the ref level and the logger level.
            LoggerConfig accessloggerConfig = LoggerConfig.createLogger(LoggerConfigurationConstants.ADDITIVE_FALSE, configurationDetails.getThreshold(), "ACCESSLOG",
                    LoggerConfigurationConstants.INCLUDE_LOCATION_FALSE, refs, null, config, null);
            accessloggerConfig.addAppender(accessLogappender, null, null);
            addLogger("ACCESSLOG", accessloggerConfig);
        } else {
            addDisabledLogger(config, "ACCESSLOG");
        }
    }

    /**
     * Registers a non-additive logger at level OFF under the given name, so events logged there
     * are dropped and never travel on to parent loggers.
     */
    private void addDisabledLogger(Configuration config, String loggerName) {
        ConsoleAppender.createAppender(PatternLayout.createDefaultLayout(), null, null, loggerName, null, LoggerConfigurationConstants.IGNORE_EXCEPTIONS_TRUE);
        AppenderRef ref = AppenderRef.createAppenderRef(loggerName, Level.FATAL, null);
        AppenderRef[] refs = new AppenderRef[] {ref};
        LoggerConfig disabledLoggerConfig = LoggerConfig.createLogger(LoggerConfigurationConstants.ADDITIVE_FALSE, Level.OFF, loggerName, LoggerConfigurationConstants.INCLUDE_LOCATION_FALSE, refs,
                null, config, null);
        addLogger(loggerName, disabledLoggerConfig);
    }

    /**
     * This override and the two below only delegate to XmlConfiguration and change no behaviour.
     */
    @Override
    protected void createAdvertiser(String advertiserString, ConfigurationSource configSource, byte[] buffer, String contentType) {
        super.createAdvertiser(advertiserString, configSource, buffer, contentType);
    }

    @Override
    protected Level getDefaultStatus() {
        return super.getDefaultStatus();
    }

    @Override
    public synchronized void setup() {
        super.setup();
    };
}
