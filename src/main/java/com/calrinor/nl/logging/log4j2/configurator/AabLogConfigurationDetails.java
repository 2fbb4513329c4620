/*
 * Holds the settings for the "com.calrinor" logger and its console, human-readable and tivoli
 * appenders as plain mutable fields, filled through setters and read by AabLoggerConfiguration
 * while it builds appenders and the logger config. No setter validates anything. A new instance
 * has every flag false and every text field null until it is set, so an unset threshold reaches
 * getThresholdLevel as null and turns into a null level. The buffer size travels with these
 * settings but is applied to the ACCESSLOG file appender. toString gives the single-line dump that
 * doConfigure prints at startup.
 */
package com.calrinor.nl.logging.log4j2.configurator;

/**
 * Domain class to store the various application configuration details
 */
public class AabLogConfigurationDetails {

    /**
     * Regex text for accepting events across the context, stored exactly as given; nothing in this
     * class compiles or checks the pattern.
     */
    private String contextWideRegexAcceptPattern;

    /**
     * Counterpart of the accept pattern for rejecting events, also kept as unchecked text.
     */
    private String contextWideRegexRejectPattern;

    /**
     * Plain flag; this class does not tie it to the console layout or console threshold, and it
     * stays false until set.
     */
    private boolean consoleActivated;

    private String consoleLayoutValue;

    /**
     * Level name such as "WARN". AabLoggerConfiguration uses it for the console appender's control
     * and also as the level on every AppenderRef built in createAppenderRefs, including the refs
     * for the file and tivoli appenders. Blank or null gives a null level.
     */
    private String consoleThreshold;

    private boolean humanReadableActivated;

    /**
     * Level name used when the human-readable file appender is attached to the "com.calrinor"
     * logger; blank leaves that attachment without a level.
     */
    private String humanReadableThreshold;

    /**
     * Plain flag, false until set; nothing here links it to the tivoli file name, directory or
     * threshold.
     */
    private boolean tivoliActivated;

    /**
     * Level of the "com.calrinor" logger itself. An unknown name such as "verbose" makes
     * Level.valueOf throw during configuration.
     */
    private String genericThreshold;

    /**
     * When true, the "com.calrinor" logger is built as an AsyncLoggerConfig instead of a plain
     * LoggerConfig, with identical arguments.
     */
    private boolean asyncActivated;

    private String tivoliFilename;

    private String tivoliDirectory;

    /**
     * Same role as humanReadableThreshold, applied to the tivoli file appender's attachment on the
     * "com.calrinor" logger.
     */
    private String tivoliThreshold;

    private String humanReadableLayoutValue;

    /**
     * Kept as text and handed unparsed to FileAppender.createAppender for the ACCESSLOG file, not
     * to any appender of the "com.calrinor" logger.
     */
    private String bufferSize;

    private String humanReadableFilename;

    private String humanReadableDirectory;

    private boolean appendHostname;

    private boolean appendServerName;

    public String getContextWideRegexAcceptPattern() {
        return this.contextWideRegexAcceptPattern;
    }

    public void setContextWideRegexAcceptPattern(String contextWideRegexAcceptPattern) {
        this.contextWideRegexAcceptPattern = contextWideRegexAcceptPattern;
    }

    public String getContextWideRegexRejectPattern() {
        return this.contextWideRegexRejectPattern;
    }

    public void setContextWideRegexRejectPattern(String contextWideRegexRejectPattern) {
        this.contextWideRegexRejectPattern = contextWideRegexRejectPattern;
    }

    public boolean isConsoleActivated() {
        return this.consoleActivated;
    }

    public void setConsoleActivated(boolean consoleActivated) {
        this.consoleActivated = consoleActivated;
    }

    public String getConsoleLayoutValue() {
        return this.consoleLayoutValue;
    }

    public void setConsoleLayoutValue(String consoleLayoutValue) {
        this.consoleLayoutValue = consoleLayoutValue;
    }

    public String getConsoleThreshold() {
        return this.consoleThreshold;
    }

    public void setConsoleThreshold(String consoleThreshold) {
        this.consoleThreshold = consoleThreshold;
    }

    public boolean isHumanReadableActivated() {
        return this.humanReadableActivated;
    }

    public void setHumanReadableActivated(boolean humanReadableActivated) {
        this.humanReadableActivated = humanReadableActivated;
    }

    public String getHumanReadableThreshold() {
        return this.humanReadableThreshold;
    }

    public void setHumanReadableThreshold(String humanReadableThreshold) {
        this.humanReadableThreshold = humanReadableThreshold;
    }

    public boolean isTivoliActivated() {
        return this.tivoliActivated;
    }

    public void setTivoliActivated(boolean tivoliActivated) {
        this.tivoliActivated = tivoliActivated;
    }

    public String getGenericThreshold() {
        return this.genericThreshold;
    }

    public void setGenericThreshold(String genericThreshold) {
        this.genericThreshold = genericThreshold;
    }

    public boolean isAsyncActivated() {
        return this.asyncActivated;
    }

    public void setAsyncActivated(boolean asyncActivated) {
        this.asyncActivated = asyncActivated;
    }

    public String getTivoliFilename() {
        return this.tivoliFilename;
    }

    public void setTivoliFilename(String tivoliFilename) {
        this.tivoliFilename = tivoliFilename;
    }

    public String getTivoliDirectory() {
        return this.tivoliDirectory;
    }

    public void setTivoliDirectory(String tivoliDirectory) {
        this.tivoliDirectory = tivoliDirectory;
    }

    public String getTivoliThreshold() {
        return this.tivoliThreshold;
    }

    public void setTivoliThreshold(String tivoliThreshold) {
        this.tivoliThreshold = tivoliThreshold;
    }

    public String getHumanReadableLayoutValue() {
        return this.humanReadableLayoutValue;
    }

    public void setHumanReadableLayoutValue(String humanReadableLayoutValue) {
        this.humanReadableLayoutValue = humanReadableLayoutValue;
    }

    public String getBufferSize() {
        return this.bufferSize;
    }

    public void setBufferSize(String bufferSize) {
        this.bufferSize = bufferSize;
    }

    public String getHumanReadableFilename() {
        return this.humanReadableFilename;
    }

    public void setHumanReadableFilename(String humanReadableFilename) {
        this.humanReadableFilename = humanReadableFilename;
    }

    public String getHumanReadableDirectory() {
        return this.humanReadableDirectory;
    }

    public void setHumanReadableDirectory(String humanReadableDirectory) {
        this.humanReadableDirectory = humanReadableDirectory;
    }

    public boolean isAppendHostname() {
        return this.appendHostname;
    }

    public void setAppendHostname(boolean appendHostname) {
        this.appendHostname = appendHostname;
    }

    public boolean isAppendServerName() {
        return this.appendServerName;
    }

    public void setAppendServerName(boolean appendServerName) {
        this.appendServerName = appendServerName;
    }

    /**
     * Fields appear in declaration order, and StringBuilder writes a null string as the text
     * "null". For example, with no setter called the output begins "AabLogConfigurationDetails
     * [contextWideRegexAcceptPattern=null, contextWideRegexRejectPattern=null,
     * consoleActivated=false".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AabLogConfigurationDetails [contextWideRegexAcceptPattern=");
        builder.append(this.contextWideRegexAcceptPattern);
        builder.append(", contextWideRegexRejectPattern=");
        builder.append(this.contextWideRegexRejectPattern);
        builder.append(", consoleActivated=");
        builder.append(this.consoleActivated);
        builder.append(", consoleLayoutValue=");
        builder.append(this.consoleLayoutValue);
        builder.append(", consoleThreshold=");
        builder.append(this.consoleThreshold);
        builder.append(", humanReadableActivated=");
        builder.append(this.humanReadableActivated);
        builder.append(", humanReadableThreshold=");
        builder.append(this.humanReadableThreshold);
        builder.append(", tivoliActivated=");
        builder.append(this.tivoliActivated);
        builder.append(", genericThreshold=");
        builder.append(this.genericThreshold);
        builder.append(", asyncActivated=");
        builder.append(this.asyncActivated);
        builder.append(", tivoliFilename=");
        builder.append(this.tivoliFilename);
        builder.append(", tivoliDirectory=");
        builder.append(this.tivoliDirectory);
        builder.append(", tivoliThreshold=");
        builder.append(this.tivoliThreshold);
        builder.append(", humanReadableLayoutValue=");
        builder.append(this.humanReadableLayoutValue);
        builder.append(", bufferSize=");
        builder.append(this.bufferSize);
        builder.append(", humanReadableFilename=");
        builder.append(this.humanReadableFilename);
        builder.append(", humanReadableDirectory=");
        builder.append(this.humanReadableDirectory);
        builder.append(", appendHostname=");
        builder.append(this.appendHostname);
        builder.append(", appendServerName=");
        builder.append(this.appendServerName);
        builder.append("]");
        return builder.toString();
    }
}
