/*
 * Builds, from an XML configuration document, a map from host alias name to ConfigurationItem for
 * the application on the own machine node. readConfigFile parses the file only when its
 * modification time differs from the one kept in tsConfigurationFile. It then has
 * getOwnRunningMode create one item per usable host alias of the own node and application, adding
 * start time and grace period when the mode is graceful. addRedirectServersToConfiguration runs
 * afterwards and adds to those same items each other node whose matching host alias is in normal
 * mode. A read or parse failure is logged and the map passed in is returned unchanged.
 */
package com.calrinor.nl.channels.generic.rest.gracefulshutdown.util;

import com.calrinor.nl.channels.generic.rest.gracefulshutdown.ConfigurationItem;
import com.calrinor.nl.channels.generic.rest.gracefulshutdown.Constants;
import com.calrinor.nl.channels.generic.rest.gracefulshutdown.GracefulShutdownRestFilter;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.xml.util.DocumentHelper;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Helper to process the XML configuration file. This way all configuration is available and
 * configuration elements can be obtained and checked in a generic way.
 */
public class GracefulShutdownHelper {
        private static final LogHelper LOGGER = new LogHelper(GracefulShutdownHelper.class);
        /**
         * Modification time of the last file this instance tried to parse. It starts at 0L, so the
         * first readable file is parsed unless File.lastModified reports 0L, which that method
         * also returns when the time cannot be read. Because this is instance state, unchanged
         * files are only skipped on repeated calls to the same helper; a new helper parses the
         * file again.
         */
        private long tsConfigurationFile = 0L;

        /**
         * Read the configuration file and process the mode settings. The file is only processed
         * when its modification time has changed since the last read.
         * 
         * @param configFileName
         *            name of the configuration file to open and process
         * @param configurationItems
         *            current configuration; returned when the file is not (re)processed
         * @param ownMachineNodeName
         * @param ownApplicationName
         * @param lbCookieSuffix
         *            the cookie suffix used for load balancing
         * @return the read and processed configuration information or the given
         *         <code>configurationItems</code> if the file cannot be processed
         */
        public Map<String, ConfigurationItem> readConfigFile(final String configFileName,
                        final Map<String, ConfigurationItem> configurationItems,
                        final String ownMachineNodeName,
                        final String ownApplicationName,
                        final String lbCookieSuffix) {
                final String LOG_METHOD = "readConfigFile():Map";

                File file = null;
                // A null or blank name leaves file null, so the warning here is followed by the
                // unable-to-read warning further down, and the caller's map comes back as it was.
                if (StringUtils.isNotBlank(configFileName)) {
                        file = new File(configFileName);
                } else {
                        LOGGER.warn(LOG_METHOD, Constants.LOG_VALIDATION_FAILURE, configFileName);
                }

                // Starting from the caller's map means any path that does not both parse the file
                // and find the own application returns that map untouched, including null if null
                // was passed in.
                Map<String, ConfigurationItem> result = configurationItems;
                if (file != null && file.canRead()) {
                        long lastModified = file.lastModified();
                        // With an unchanged timestamp the file is not parsed again and the
                        // previous configuration stays in force. For example, a file last read
                        // when it reported 1000 and still reporting 1000 is skipped; once it
                        // reports 2000 it is parsed.
                        if (lastModified == tsConfigurationFile) {
                                LOGGER.debugHardCodedMessage(LOG_METHOD, "timestamp has not been changed");
                        } else {
                                // The new timestamp is stored before parsing, so a file that fails
                                // to parse, or that lacks the own application, is not parsed again
                                // until its modification time changes once more.
                                tsConfigurationFile = lastModified;
                                try {
                                        DocumentBuilderFactory factory = DocumentHelper
                                                        .createDocumentBuilderFactory();
                                        DocumentBuilder builder = factory.newDocumentBuilder();

                                        // builder.parse reads the file by path; a malformed
                                        // document raises SAXException and a read error raises
                                        // IOException, and both are handled below.
                                        Document document = builder.parse(file);

                                        // Null means no element for the own node and application
                                        // was found. An empty map means it was found but none of
                                        // its host aliases was usable, and that empty map does
                                        // replace the old configuration.
                                        Map<String, ConfigurationItem> localConfigMap = getOwnRunningMode(document,
                                                        ownMachineNodeName, ownApplicationName, lbCookieSuffix);
                                        if (localConfigMap != null) {
                                                // Redirect servers are only added to items already
                                                // in localConfigMap, so this has to run after
                                                // getOwnRunningMode has filled it.
                                                addRedirectServersToConfiguration(document, localConfigMap,
                                                                ownMachineNodeName, ownApplicationName);
                                                result = localConfigMap;
                                        } else {
                                                LOGGER.warn(LOG_METHOD, Constants.LOG_NO_OWN_SERVER_STATUS, ownMachineNodeName,
                                                                ownApplicationName);
                                        }
                                } catch (ParserConfigurationException e) {
                                        // Each checked parser failure is logged and result stays
                                        // the caller's map; runtime exceptions thrown by the
                                        // helpers are not caught here and reach the caller.
                                        LOGGER.warn(LOG_METHOD, Constants.LOG_CONFIG_PARSE_ERROR, new Object[] {e});
                                } catch (SAXException e) {
                                        LOGGER.warn(LOG_METHOD, Constants.LOG_SAX_EXCEPTION, new Object[] {e});
                                } catch (IOException e) {
                                        LOGGER.warn(LOG_METHOD, Constants.LOG_IO_EXCEPTION, new Object[] {e});
                                }
                        }
                } else {
                        // Reached for a blank name, or for a file that does not exist or that this
                        // process cannot read.
                        LOGGER.warn(LOG_METHOD, Constants.LOG_UNABLE_TO_READ, configFileName);
                }
                return result;
        }

        /**
         * Get from the parsed XML document the running mode of the server the applications runs on.
         * <br>
         * The following element will be handled: /process-engine/cells/cell/nodes/node
         * [@name=<own machine node name>
         * ]/deployed-applications/deployed-application[@name=<own applname>]/hostaliases/hostalias
         * 
         * @param document
         *            the DOM structure to use
         * @param ownMachineNodeName
         *            the name of the machine to filter on
         * @param ownApplicationName
         *            the name of the application that runs on the machine
         * @param lbCookieSuffix
         *            the cookie suffix used for load balancing
         * @return a map of host alias names to their configuration items or
         *         <code>null</code> if the own application was not found
         */
        private Map<String, ConfigurationItem> getOwnRunningMode(Document document, String ownMachineNodeName,
                        String ownApplicationName, String lbCookieSuffix) {
                final String LOG_METHOD = "getOwnRunningMode(Document):Map";

                // Stays null unless an application element whose name equals ownApplicationName is
                // found under a node named ownMachineNodeName.
                Map<String, ConfigurationItem> localConfigMap = null;
                // getElementsByTagName matches cell elements at any depth and in document order,
                // so cells need not sit directly under the root element.
                NodeList cellNodes = document.getElementsByTagName(Constants.TAG_CELL);
                int cellNodesSize = cellNodes.getLength();

                // With no cells the loops below do not run and null is returned, which
                // readConfigFile then reports as having no own server status.
                if (cellNodesSize == 0) {
                        LOGGER.error(LOG_METHOD, Constants.LOG_NO_CONFIGURATION_ITEMS);
                }

                for (int i = 0; i < cellNodesSize; i++) {
                        Node cellNode = cellNodes.item(i);

                        if (cellNode.getNodeType() == Node.ELEMENT_NODE) {
                                NamedNodeMap cellAttributes = cellNode.getAttributes();
                                Node cellNameNode = cellAttributes.getNamedItem(Constants.ATTRIBUTE_NAME);
                                // The cell name is only logged, so a cell without one is read as well.
                                String cellName = cellNameNode != null ? cellNameNode.getNodeValue() : null;

                                // Direct child elements of the cell are taken as nodes without
                                // checking their tag name. Child nodes also include text such as
                                // whitespace between elements, which the ELEMENT_NODE test skips.
                                NodeList nodeNodes = cellNode.getChildNodes();

                                int nodeNodesSize = nodeNodes.getLength();
                                for (int j = 0; j < nodeNodesSize; j++) {
                                        Node nodeNode = nodeNodes.item(j);
                                        if (nodeNode.getNodeType() == Node.ELEMENT_NODE) {
                                                NamedNodeMap nodeAttributes = nodeNode.getAttributes();
                                                // A node element without a name attribute is skipped
                                                // without any logging.
                                                Node nodeNameNode = nodeAttributes.getNamedItem(Constants.ATTRIBUTE_NAME);
                                                String nodeName = null;
                                                if (nodeNameNode != null) {
                                                        nodeName = nodeNameNode.getNodeValue();
                                                        // ownMachineNodeName must not be null, since it is
                                                        // the receiver of equals; node names are compared
                                                        // exactly and case-sensitively.
                                                        if (ownMachineNodeName.equals(nodeName)) {
                                                                NodeList applicationNodes = nodeNode.getChildNodes();
                                                                int applicationNodesSize = applicationNodes.getLength();
                                                                // Each child element of the own node is read as a
                                                                // deployed application, and that application's child
                                                                // elements are then read as host aliases.
                                                                for (int x = 0; x < applicationNodesSize; x++) {
                                                                        Node applicationNode = applicationNodes.item(x);
                                                                        if (applicationNode
                                                                                        .getNodeType() == Node.ELEMENT_NODE) {
                                                                                NamedNodeMap applicationAttributes = applicationNode
                                                                                                .getAttributes();
                                                                                Node applicationNameNode = applicationAttributes
                                                                                                .getNamedItem(Constants.ATTRIBUTE_NAME);
                                                                                if (applicationNameNode != null) {
                                                                                        String applicationName = applicationNameNode
                                                                                                        .getNodeValue();
                                                                                        // Only an exact match with ownApplicationName is
                                                                                        // used; other applications on the own node are
                                                                                        // ignored without logging.
                                                                                        if (applicationName
                                                                                                        .equals(ownApplicationName)) {
                                                                                                // A fresh map is created for each matching
                                                                                                // application element. If the own node and
                                                                                                // application occur more than once, for example in
                                                                                                // two cells, only the host aliases of the last
                                                                                                // occurrence are returned.
                                                                                                localConfigMap = new HashMap<>();
                                                                                                NodeList hostNodes = applicationNode
                                                                                                                .getChildNodes();
                                                                                                int hostNodesSize = hostNodes
                                                                                                                .getLength();
                                                                                                for (int y = 0; y < hostNodesSize; y++) {
                                                                                                        Node hostNode = hostNodes
                                                                                                                        .item(y);
                                                                                                        if (hostNode
                                                                                                                        .getNodeType() == Node.ELEMENT_NODE) {
                                                                                                                NamedNodeMap hostAttributes = hostNode
                                                                                                                                .getAttributes();
                                                                                                                Node hostNameNode = hostAttributes
                                                                                                                                .getNamedItem(Constants.ATTRIBUTE_NAME);
                                                                                                                Node hostModeNode = hostAttributes
                                                                                                                                .getNamedItem(Constants.ATTRIBUTE_MODE);
                                                                                                                String hostName = null;
                                                                                                                // Both name and mode are required; an alias lacking
                                                                                                                // either is logged as missing an attribute and gets
                                                                                                                // no item.
                                                                                                                if (hostNameNode != null
                                                                                                                                && hostModeNode != null) {
                                                                                                                        hostName = hostNameNode
                                                                                                                                        .getNodeValue();
                                                                                                                        // The mode text is looked up exactly as written in
                                                                                                                        // MODE_MAPPING, so its case and spacing must match
                                                                                                                        // the map's keys.
                                                                                                                        String runningMode = hostModeNode
                                                                                                                                        .getNodeValue();
                                                                                                                        LOGGER.debugHardCodedMessage(LOG_METHOD,
                                                                                                                                        Constants.LOG_DEBUG_RUNNING_MODE,
                                                                                                                                        nodeName,
                                                                                                                                        runningMode,
                                                                                                                                        hostName);
                                                                                                                        Integer operationMode = null;
                                                                                                                        // A mode that is not a key of MODE_MAPPING creates
                                                                                                                        // no item and only logs a warning, so that alias is
                                                                                                                        // absent from the result.
                                                                                                                        if (GracefulShutdownRestFilter.MODE_MAPPING.containsKey(
                                                                                                                                        runningMode)) {
                                                                                                                                try {
                                                                                                                                        // Each item carries the alias name, the own
                                                                                                                                        // application name and the load-balancing cookie
                                                                                                                                        // suffix passed into readConfigFile.
                                                                                                                                        ConfigurationItem configItem = new ConfigurationItem(
                                                                                                                                                        hostName,
                                                                                                                                                        ownApplicationName,
                                                                                                                                                        lbCookieSuffix);
                                                                                                                                        // The item goes into the map before its mode is set,
                                                                                                                                        // so if a later step in this block throws, the alias
                                                                                                                                        // stays in the map holding whatever the item had at
                                                                                                                                        // that point. A second alias with the same name
                                                                                                                                        // replaces the first.
                                                                                                                                        localConfigMap.put(
                                                                                                                                                        hostName,
                                                                                                                                                        configItem);
                                                                                                                                        // MODE_MAPPING turns the configured mode text into
                                                                                                                                        // the numeric mode that is stored on the item and
                                                                                                                                        // tested by processGSModeGraceful.
                                                                                                                                        operationMode = GracefulShutdownRestFilter.MODE_MAPPING
                                                                                                                                                        .get(runningMode);

                                                                                                                                        LOGGER.debugHardCodedMessage(LOG_METHOD,
                                                                                                                                                        "Own configuration element found: cell={0}, node={1}, application={2}, hos-alias={3}",
                                                                                                                                                        cellName,
                                                                                                                                                        ownMachineNodeName,
                                                                                                                                                        ownApplicationName,
                                                                                                                                                        hostName);

                                                                                                                                        configItem.setMode(operationMode);
                                                                                                                                        // Start time and grace period are read only when the
                                                                                                                                        // mapped mode is graceful; for other modes this
                                                                                                                                        // class does not set them.
                                                                                                                                        processGSModeGraceful(LOG_METHOD,
                                                                                                                                                        hostAttributes,
                                                                                                                                                        operationMode,
                                                                                                                                                        configItem);
                                                                                                                                } catch (Exception e) {
                                                                                                                                        // Any exception while building this alias's item is
                                                                                                                                        // logged with the alias name, and the loop goes on
                                                                                                                                        // with the next alias.
                                                                                                                                        LOGGER.error(LOG_METHOD,
                                                                                                                                                        Constants.LOG_UNUSABLE_HOST_ALIAS,
                                                                                                                                                        hostName,
                                                                                                                                                        e);
                                                                                                                                }
                                                                                                                        } else {
                                                                                                                                LOGGER.warn(LOG_METHOD,
                                                                                                                                                Constants.LOG_WRONG_MODE);
                                                                                                                        }
                                                                                                                } else {
                                                                                                                        LOGGER.error(LOG_METHOD,
                                                                                                                                        Constants.LOG_MISSING_ATTRIBUTE,
                                                                                                                                        Constants.TAG_HOST);
                                                                                                                }
                                                                                                        }
                                                                                                }
                                                                                        }
                                                                                } else {
                                                                                        // An application element without a name attribute is
                                                                                        // logged here, and the loop goes on with the node's
                                                                                        // next child.
                                                                                        LOGGER.error(LOG_METHOD,
                                                                                                        Constants.LOG_MISSING_ATTRIBUTE,
                                                                                                        Constants.TAG_APPLICATION);
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
                return localConfigMap;
        }

        /**
         * Process Graceful shutdown mode related parameters; currently this is
         * start time of graceful shutdown and
         * allowed graceperiod.
         * 
         * @param logMethod
         *            name of the method that makes the logging
         * @param hostAttributes
         *            attributes of the hostalias to process
         * @param operationMode
         *            the mode of the application; only graceful shutdown is processed
         * @param configItem
         *            the configuration item to update
         */
        private void processGSModeGraceful(String logMethod, NamedNodeMap hostAttributes, Integer operationMode,
                        ConfigurationItem configItem) {
                // Comparing with intValue() unboxes operationMode, so the numeric mode values are
                // compared rather than Integer object identities; operationMode must therefore not
                // be null.
                if (operationMode == Constants.GS_MODE_GRACEFUL.intValue()) {
                        // A missing start time attribute yields null, which processWithStartTime
                        // ignores, leaving the item's start time unset by this code.
                        Node gracePeriodStartTimeNode = hostAttributes.getNamedItem(Constants.ATTRIBUTE_STARTTIME);
                        String startTimeStr = gracePeriodStartTimeNode != null
                                        ? gracePeriodStartTimeNode.getNodeValue() : null;
                        // Start time and grace period are handled independently, so a malformed
                        // start time does not stop the grace period from being read.
                        processWithStartTime(logMethod, configItem, startTimeStr);
                        // The grace period attribute is optional as well; when it is absent, null
                        // is passed on and ignored.
                        Node gracePeriodDurationNode = hostAttributes.getNamedItem(Constants.ATTRIBUTE_GRACEPERIOD);
                        String gracePeriodStr = gracePeriodDurationNode != null
                                        ? gracePeriodDurationNode.getNodeValue() : null;
                        processGracePeriod(logMethod, configItem, gracePeriodStr);
                }
        }

        /**
         * Process the start time of graceful shutdown if a value is available.
         * 
         * @param logMethod
         *            name of the method that makes the logging
         * @param startTimeStr
         *            the string to process
         */
        private void processWithStartTime(String logMethod, ConfigurationItem configItem, String startTimeStr) {
                if (startTimeStr != null) {
                        // The pattern expects a date and time with literal 'T' and 'Z' characters.
                        // Because the Z is quoted it is not read as a zone, which is why the
                        // formatter's zone is set to UTC on the next line.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
                        // Without this the time would be read in the JVM's default zone and
                        // shifted by that zone's offset. A new formatter is built on every call,
                        // so no SimpleDateFormat instance is shared between threads.
                        df.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                                // SimpleDateFormat is lenient by default, so out-of-range fields
                                // roll over instead of failing, and parse(String) stops once the
                                // pattern is matched, ignoring any trailing text.
                                Date startDate = df.parse(startTimeStr);
                                // Stored as milliseconds since the epoch, counted in UTC.
                                configItem.setStartTime(startDate.getTime());
                        } catch (ParseException parseExc) {
                                // On a parse failure setStartTime is not called, and the error is
                                // logged under the caller's method name.
                                LOGGER.error(logMethod, Constants.LOG_DATE_PARSE_ERROR, parseExc);
                        }
                }
        }

        /**
         * Process the grace period possibly available on the graceful shutdown start.
         * 
         * @param logMethod
         *            name of the method that makes the logging
         * @param gracePeriodStr
         *            String to process
         */
        private void processGracePeriod(String logMethod, ConfigurationItem configItem, String gracePeriodStr) {
                if (gracePeriodStr != null) {
                        try {
                                // The value must be a plain decimal long with no surrounding
                                // spaces. "300" gives 300 and "-5" gives -5, while " 300", "3.5"
                                // or a value above Long.MAX_VALUE throw NumberFormatException. The
                                // unit is not fixed by this code.
                                configItem.setGracePeriod(Long.parseLong(gracePeriodStr));
                        } catch (NumberFormatException numberFormatException) {
                                // On failure setGracePeriod is not called, and the item keeps
                                // whatever grace period it already had.
                                LOGGER.error(logMethod, Constants.LOG_NUMBER_FORMAT_ERROR, numberFormatException);
                        }
                }
        }

        /**
         * Find all configuration elements of the given application on other nodes that are
         * marked normal and add those nodes to the list of servers to
         * redirect to.
         * 
         * @param document
         *            the DOM structure to use
         * @param localConfigMap
         *            the map elements to change
         * @param ownMachineNodeName
         *            the name of the own machine, which is skipped
         * @param ownApplicationName
         *            the name of application owner
         */
        private void addRedirectServersToConfiguration(Document document, Map<String, ConfigurationItem> localConfigMap,
                        String ownMachineNodeName, String ownApplicationName) {
                final String LOG_METHOD = "addRedirectServersToConfiguration(Document, Map):Map";
                // Walks the same cell, node, application and host alias levels as
                // getOwnRunningMode, but here each named node except the own one is visited.
                NodeList cellNodes = document.getElementsByTagName(Constants.TAG_CELL);
                int cellNodesSize = cellNodes.getLength();
                for (int i = 0; i < cellNodesSize; i++) {
                        Node cellNode = cellNodes.item(i);
                        if (cellNode.getNodeType() == Node.ELEMENT_NODE) {
                                NodeList nodeNodes = cellNode.getChildNodes();
                                int nodeNodesSize = nodeNodes.getLength();
                                for (int j = 0; j < nodeNodesSize; j++) {
                                        Node nodeNode = nodeNodes.item(j);
                                        if (nodeNode.getNodeType() == Node.ELEMENT_NODE) {
                                                NamedNodeMap nodeAttributes = nodeNode.getAttributes();
                                                Node nodeNameNode = nodeAttributes.getNamedItem(Constants.ATTRIBUTE_NAME);
                                                String nodeName = null;
                                                if (nodeNameNode != null) {
                                                        nodeName = nodeNameNode.getNodeValue();
                                                        // Nodes named like the own machine are skipped, so
                                                        // the own node never becomes its own redirect
                                                        // target; nodes without a name were already passed
                                                        // over above.
                                                        if (!ownMachineNodeName.equals(nodeName)) {
                                                                NodeList applicationNodes = nodeNode.getChildNodes();
                                                                int applicationNodesSize = applicationNodes.getLength();
                                                                for (int y = 0; y < applicationNodesSize; y++) {
                                                                        Node applicationNode = applicationNodes.item(y);
                                                                        if (applicationNode
                                                                                        .getNodeType() == Node.ELEMENT_NODE) {
                                                                                NamedNodeMap applicationAttributes = applicationNode
                                                                                                .getAttributes();
                                                                                Node applicationNameNode = applicationAttributes
                                                                                                .getNamedItem(Constants.ATTRIBUTE_NAME);
                                                                                // Matching on the application name is left to
                                                                                // getHostaliasesNodes, which ignores each
                                                                                // application other than ownApplicationName.
                                                                                if (applicationNameNode != null) {
                                                                                        getHostaliasesNodes(
                                                                                                        localConfigMap,
                                                                                                        ownApplicationName,
                                                                                                        LOG_METHOD,
                                                                                                        nodeName,
                                                                                                        applicationNode,
                                                                                                        applicationNameNode);

                                                                                } else {
                                                                                        LOGGER.error(LOG_METHOD,
                                                                                                        Constants.LOG_MISSING_ATTRIBUTE,
                                                                                                        Constants.TAG_APPLICATION);
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
        }

        /**
         * Process the hostalias settings to see if redirection is required.
         * 
         * @param localConfigMap
         *            configuration values to process
         * @param ownApplicationName
         *            the name of application owner
         * @param LOG_METHOD
         *            the name of the method that performs the logging
         * @param nodeName
         *            the name of the node that runs the application
         * @param applicationNode
         *            the found application node
         * @param applicationNameNode
         *            the name of the target application to find the node for
         */
        protected void getHostaliasesNodes(Map<String, ConfigurationItem> localConfigMap, String ownApplicationName,
                        final String LOG_METHOD, String nodeName, Node applicationNode, Node applicationNameNode) {
                // applicationNameNode is the name attribute the caller already found to be
                // present; its value is compared exactly with ownApplicationName.
                String applicationName = applicationNameNode.getNodeValue();
                if (applicationName.equals(ownApplicationName)) {
                        // Child elements of the matching application are read as host aliases,
                        // using the same name and mode attributes as for the own node.
                        NodeList hostNodes = applicationNode.getChildNodes();
                        int hostNodesSize = hostNodes.getLength();
                        for (int y = 0; y < hostNodesSize; y++) {
                                Node hostNode = hostNodes.item(y);
                                if (hostNode.getNodeType() == Node.ELEMENT_NODE) {
                                        NamedNodeMap hostAttributes = hostNode.getAttributes();
                                        Node hostNameNode = hostAttributes.getNamedItem(Constants.ATTRIBUTE_NAME);
                                        Node hostModeNode = hostAttributes.getNamedItem(Constants.ATTRIBUTE_MODE);
                                        String hostName = null;
                                        if (hostNameNode != null && hostModeNode != null) {
                                                hostName = hostNameNode.getNodeValue();
                                                String runningMode = hostModeNode.getNodeValue();
                                                LOGGER.debugHardCodedMessage(LOG_METHOD,
                                                                Constants.LOG_DEBUG_RUNNING_MODE,
                                                                nodeName,
                                                                runningMode,
                                                                hostName);

                                                // Only modes known to MODE_MAPPING reach
                                                // processRunningMode, so the lookup there always
                                                // finds its key.
                                                if (GracefulShutdownRestFilter.MODE_MAPPING.containsKey(runningMode)) {
                                                        // nodeName is the other node whose alias is being
                                                        // checked, and it is the value added as a redirect
                                                        // server.
                                                        processRunningMode(
                                                                        localConfigMap, LOG_METHOD, nodeName,
                                                                        hostName, runningMode);
                                                } else {
                                                        // A node whose alias has an unknown mode is warned
                                                        // about and not added as a redirect server for that
                                                        // alias.
                                                        LOGGER.warn(LOG_METHOD, Constants.LOG_WRONG_MODE);
                                                }
                                        } else {
                                                LOGGER.error(LOG_METHOD, Constants.LOG_MISSING_ATTRIBUTE, Constants.TAG_HOST);
                                        }
                                }
                        }
                }
        }

        /**
         * Add the node as redirect server to the configuration item of the host when the
         * node runs in normal mode.
         * 
         * @param localConfigMap
         *            the configuration to be processed
         * @param LOG_METHOD
         *            the name of the method performing the logging
         * @param nodeName
         *            name of the node to be processed
         * @param hostName
         *            name of the host to be processed
         * @param runningMode
         *            the mode as defined in the configuration
         */
        private void processRunningMode(Map<String, ConfigurationItem> localConfigMap, final String LOG_METHOD,
                        String nodeName, String hostName, String runningMode) {
                Integer operationMode;
                // Aliases that have no item in the own configuration are ignored, so redirection
                // is only set up between nodes that share a host alias name.
                ConfigurationItem configItem = localConfigMap.get(hostName);
                if (configItem != null) {
                        operationMode = GracefulShutdownRestFilter.MODE_MAPPING.get(runningMode);
                        // Only a node whose alias is in normal mode becomes a redirect target. For
                        // example, with the own node A graceful for alias web, node B normal for
                        // web and node C graceful for web, the item for web gets only B.
                        if (operationMode == Constants.GS_MODE_NORMAL.intValue()) {
                                // The contains check keeps each node at most once per item, for
                                // example when the same node name appears in two cells; redirect
                                // servers are otherwise added in document order.
                                if (!configItem.getRedirectServers().contains(nodeName)) {
                                        configItem.addRedirectServer(nodeName);
                                        LOGGER.debugHardCodedMessage(LOG_METHOD, "Added {0} to redirectServer",
                                                        nodeName);
                                }
                        }
                }
        }

}
