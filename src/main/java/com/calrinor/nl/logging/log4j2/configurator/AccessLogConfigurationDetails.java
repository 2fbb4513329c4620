/*
 * Holds the access-log settings for the ACCESSLOG and JMSACCESSLOG loggers: two activation flags,
 * a file path, a writability flag, a string layout and two levels. They are set through setters
 * and read by AabLoggerConfiguration. Fields start as false or null, and no setter checks its
 * input.
 */
package com.calrinor.nl.logging.log4j2.configurator;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Layout;

/**
 * Domain class to store various AccessLog configuration details
 */
public class AccessLogConfigurationDetails {
    private boolean fileLoggingActivated;
    private boolean jmsLoggingActivated;
    /**
     * Path handed to FileAppender.createAppender, and only when both fileLoggingActivated and
     * fileWritable are true.
     */
    private String logFile;
    private Level fileAppenderThreshold;
    private Level jmsAppenderThreshold;
    private Layout<String> layout;
    /**
     * Second gate beside fileLoggingActivated. When false, ACCESSLOG is disabled even if file
     * logging is activated; JMSACCESSLOG does not read this flag.
     */
    private boolean fileWritable;

    public String getLogFile() {
        return this.logFile;
    }

    public void setLogFile(String logFile) {
        this.logFile = logFile;
    }

    /**
     * Returns fileAppenderThreshold. AabLoggerConfiguration uses it as the level of both the
     * ACCESSLOG and the JMSACCESSLOG loggers and of their refs.
     */
    public Level getThreshold() {
        return this.fileAppenderThreshold;
    }

    public void setFileAppenderThreshold(Level threshold) {
        this.fileAppenderThreshold = threshold;
    }

    public Layout<String> getLayout() {
        return this.layout;
    }

    public void setLayout(Layout<String> layout) {
        this.layout = layout;
    }

    public boolean isFileLoggingActivated() {
        return this.fileLoggingActivated;
    }

    public void setFileLoggingActivated(boolean activated) {
        this.fileLoggingActivated = activated;
    }

    public boolean isJmsLoggingActivated() {
        return this.jmsLoggingActivated;
    }

    public void setJmsLoggingActivated(boolean jmsLoggingActivated) {
        this.jmsLoggingActivated = jmsLoggingActivated;
    }

    /**
     * Prints each threshold through the Level's name, or "null" when it is unset, alongside the
     * path, the flags and the layout.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AccessLogConfigurationDetails [fileLoggingActivated=");
        builder.append(this.fileLoggingActivated);
        builder.append(", jmsLoggingActivated=");
        builder.append(this.jmsLoggingActivated);
        builder.append(", logFile=");
        builder.append(this.logFile);
        builder.append(", fileAppenderThreshold=");
        builder.append(this.fileAppenderThreshold);
        builder.append(", jmsAppenderThreshold=");
        builder.append(this.jmsAppenderThreshold);
        builder.append(", layout=");
        builder.append(this.layout);
        builder.append(", fileWritable=");
        builder.append(this.fileWritable);
        builder.append("]");
        return builder.toString();
    }

    public Level getJmsAppenderThreshold() {
        return this.jmsAppenderThreshold;
    }

    public void setJmsAppenderThreshold(Level jmsAppenderThreshold) {
        this.jmsAppenderThreshold = jmsAppenderThreshold;
    }

    public boolean isFileWritable() {
        return this.fileWritable;
    }

    public void setFileWritable(boolean fileWritable) {
        this.fileWritable = fileWritable;
    }
}
