/*
 * Adds a node and server suffix to the access log line built by AccessLogLayout. When an instance
 * is created, the configured access log directory is scanned with a regular expression, and the
 * two matches, if there are exactly two, become node and server in a fixed "node.server.a" string.
 * Each event's parent line has its trailing separator removed, gets a space and that string
 * appended, and then the separator is added back.
 */
package com.calrinor.nl.logging.log4j2.layouts;

import com.calrinor.nl.logging.log4j2.LogLayoutHelper;
import com.calrinor.nl.logging.log4j2.configurator.AABLogConfigurator;
import com.calrinor.nl.logging.log4j2.configurator.AABLogLookup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.core.LogEvent;

/**
 * This layout is to log the access log messages posted to the JMS.
 */
public class JMSLogLayout extends AccessLogLayout {

    private static final String DELIMITER = " ";
    private static final String PERIOD = ".";
    private static final String ACCESS_LOG_FILE_NAME = "a";
    private static final int NODE_NAME_LOCATION = 0;
    private static final int SERVER_NAME_LOCATION = 1;

    // Picking up the configured access log directory
    private final String accessLogDirectory = AABLogConfigurator.getAccessLogDirectory(GLOBAL_NAME_SPACE_NAME);
    /**
     * Instance fields are initialised in textual order, so accessLogDirectory must stay declared
     * above this line or null would be passed in.
     */
    private final String accessLogFileFormat = getAdditionalLogDetails(accessLogDirectory);

    @Override
    public String getFormattedString(LogEvent event) {

        // removeEnd strips the separator only when the line ends with it, so the suffix lands on
        // the same line instead of starting a new one.
        String formattedString = StringUtils.removeEnd(super.getFormattedString(event), LogLayoutHelper.LINE_SEP);

        StringBuilder buff = new StringBuilder();
        return buff.append(formattedString).append(DELIMITER).append(accessLogFileFormat).append(LogLayoutHelper.LINE_SEP).toString();
    }

    /**
     * Method to get the node and server name.
     * 
     * @param accessLogDirectory
     * @return Appended access log file format.
     */
    private String getAdditionalLogDetails(String accessLogDirectory) {

        String accessLogFileFormat = null;
        String nodeName = "";
        String serverName = "";
        List<String> logDirectoryDetails = null;

        logDirectoryDetails = buildLogDirectoryDetails(accessLogDirectory);

        // Any other count leaves both names empty, giving "..a". For example, with the default
        // pattern a directory "/logs/p05/kxb" yields "p05" then "kxb", and so "p05.kxb.a".
        if (logDirectoryDetails.size() == 2) {
            nodeName = logDirectoryDetails.get(NODE_NAME_LOCATION);
            serverName = logDirectoryDetails.get(SERVER_NAME_LOCATION);
        }

        //Preparing the access log file format
        accessLogFileFormat = new StringBuilder().append(nodeName).append(PERIOD).append(serverName).append(PERIOD).append(ACCESS_LOG_FILE_NAME).toString();

        return accessLogFileFormat;
    }

    /**
     * @param accessLogDirectory
     * @return node and server names found in the directory
     */
    private List<String> buildLogDirectoryDetails(String accessLogDirectory) {

        List<String> logDirectoryDetails = new ArrayList<String>();

        // The pattern can be overridden by the NODE_SERVER_PATTERN property of the global
        // namespace; the literal given here is the default.
        String nodeAndServerPattern = AABLogLookup.getStringProperty(GLOBAL_NAME_SPACE_NAME,
                "NODE_SERVER_PATTERN",
                "([a-z][0][0-9])|([k][x][a-z])");

        // Extracting the node and server names from the accessLogDirectory
        Pattern pattern = Pattern.compile(nodeAndServerPattern);
        Matcher matcher = null;

        // A null directory skips matching and returns an empty list, which ends in empty node and
        // server names.
        if (accessLogDirectory != null) {

            matcher = pattern.matcher(accessLogDirectory);

            // find walks left to right over non-overlapping matches, so the first match found is
            // taken as the node and the second as the server.
            while (matcher.find()) {
                logDirectoryDetails.add(matcher.group());
            }
        }
        return logDirectoryDetails;
    }

    @Override
    public byte[] getFooter() {
        return null;
    }

    @Override
    public byte[] getHeader() {
        return null;
    }

    @Override
    public String getContentType() {
        return "text/plain";
    }

    @Override
    public Map<String, String> getContentFormat() {
        return null;
    }
}
