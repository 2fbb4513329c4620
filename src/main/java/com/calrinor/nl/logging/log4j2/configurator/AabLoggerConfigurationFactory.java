package com.calrinor.nl.logging.log4j2.configurator;

import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.ConfigurationFactory;
import org.apache.logging.log4j.core.config.ConfigurationSource;

/**
 * Factory class to supply with AAbLoggerConfiguration which would inturn help in retrieving the {@link Configuration} at run time
 */
public class AabLoggerConfigurationFactory extends ConfigurationFactory {

    /**
     * "*" makes the factory offer itself for any configuration type, not just .xml files.
     */
    public static final String[] SUFFIXES = new String[] {".xml", "*"};

    @Override
    protected String[] getSupportedTypes() {
        // A copy is returned, so callers cannot alter SUFFIXES through the result.
        return SUFFIXES.clone();
    }

    @Override
    public Configuration getConfiguration(LoggerContext loggerContext, ConfigurationSource configurationSource) {
        // Every matched source is built as an AabLoggerConfiguration, so the AAB loggers are
        // always added on top of the file.
        return new AabLoggerConfiguration(loggerContext, configurationSource);
    }
}
