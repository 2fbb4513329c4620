package com.calrinor.nl.dao.ims.util;

import com.calrinor.component.transactionconnect.interfaces.IMSTransactionException;
import com.calrinor.nl.dao.ims.wrappers.RecordCCIWrapper;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.logging.log4j2.interceptors.LogInterceptorBinding;
import com.ibm.connector2.ims.ico.IMSDFSMessageException;
import com.ibm.connector2.ims.ico.IMSInteractionSpec;
import com.ibm.etools.marshall.RecordBytes;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.Record;

/**
 * This class implements generic access to IMS transactions through a JCA connection factory.
 * 
 */
@LogInterceptorBinding
public class GenericIMSAccessDAO { 
    /**
     * The connection factory and default spec are static and shared by all instances, and
     * instances hold no state. Each call opens and closes its own connection and interaction.
     */
    private static final LogHelper LOGGER = new LogHelper(GenericIMSAccessDAO.class);
    private static final String THIS_CLASS = "GenericIMSAccessDAO"; 
    private static final String CONTEXT_CELL_PERSISTENT = "cell/persistent/";
    private static final String CONTEXT_RESOURCE_REF = "java:comp/env/";
    private static final String JNDI_EXECUTION_TIMEOUT 
                = "com/aab/imsconnectSyncNonPer/interactionspec/executiontimeout";
    private static final String JNDI_SOCKET_TIMEOUT 
                = "com/aab/imsconnectSyncNonPer/interactionspec/sockettimeout";
    private static int executionTimeout = 0; // Initialized in static method setUpInteractionSpec
    private static int socketTimeout = 0;   // Initialized in static method setUpInteractionSpec
    /**
     * Defaults for the shared spec, also applied to each key missing from a user map.
     */
    private static final int DEFAULT_COMMIT_MODE = 0;
    private static final int DEFAULT_SYNC_LEVEL = 1;
    private static final int DEFAULT_INTERACTION_VERB = 1;
    private static final int DEFAULT_REQUEST_TYPE = 1;
    private static final String IMS_RESOURCE_REF_NAME 
                    = "cell/persistent/com/aab/imsconnect/imsresourcerefname";
    private static final String IMS_APPL_RESOURCE_REF_NAME = "java:comp/env/eis/IMS";
    
    /**
     * Static fields initialize in textual order, so executionTimeout and socketTimeout must stay
     * declared above this initializer. Declared below it, their "= 0" would run after
     * setUpInteractionSpec and reset both timeouts to 0. A RuntimeException from either setup
     * method fails class initialization, and later use of the class then fails as well.
     */
    private static ConnectionFactory connFactory = setUpConnectionFactory();
    private static final IMSInteractionSpec interactionSpec = setUpInteractionSpec();
    
    private static ConnectionFactory setUpConnectionFactory() {
        String LOG_METHOD = THIS_CLASS
                + ":setUpConnectionFactory():ConnectionFactory :: ";
        ConnectionFactory aConnFactory = null;
        String connectionFactoryName = null;
        InitialContext context = null;
        
        try {
            LOGGER.debugHardCodedMessage(LOG_METHOD, "LOG_IMS001_0001", new Object[0]);
            context = new InitialContext();
            try {
                connectionFactoryName = IMS_APPL_RESOURCE_REF_NAME;
                // The application resource reference is tried first. A NamingException here is
                // only logged, and setup falls through to the cell-level lookup.
                aConnFactory = (ConnectionFactory) context.lookup(connectionFactoryName);
                LOGGER.info(LOG_METHOD, "LOG_IMS001_0000", new Object[]{"'" + connectionFactoryName + "'"});
            } catch (NamingException exception) {
                LOGGER.debugHardCodedMessage(LOG_METHOD, "LOG_IMS001_0004"
                        + " for '" + connectionFactoryName
                        + "'; proceeding to resolve from cell level...", new Object[0]);
            }
            // Reset so that the catch below reports a factory name only when the indirect name was
            // read and resolving it failed.
            connectionFactoryName = null;
            // The cell-level entry holds only the JNDI name of the factory as a String, and the
            // next line resolves that name. This lookup runs only when the application reference
            // above did not resolve. If it fails, the whole setup fails.
            if (aConnFactory == null) {
                connectionFactoryName = (String) context.lookup(IMS_RESOURCE_REF_NAME);
                aConnFactory = (ConnectionFactory) context.lookup(connectionFactoryName);
                LOGGER.info(LOG_METHOD, "LOG_IMS001_0000", new Object[]{" '" + connectionFactoryName + "'"});
            }
        } catch (NamingException namExc) {
            if (connectionFactoryName != null) {
                LOGGER.error(LOG_METHOD, "LOG_IMS001_0004",
                        new Object[]{" for '" + connectionFactoryName + "'", namExc});
            } else {
                LOGGER.error(LOG_METHOD, "LOG_IMS001_0004", new Object[]{" in create of context", namExc});
            }
            // Thrown while the class is being initialized, so the class cannot be used after this.
            throw new RuntimeException(namExc.getMessage());
        } finally {
            if (context != null) {
                try {
                    context.close();
                } catch (NamingException namExc) {
                    LOGGER.debugHardCodedMessage(LOG_METHOD, "LOG_IMS001_0017", new Object[]{namExc});
                }
            }
            LOGGER.debugHardCodedMessage(LOG_METHOD, "LOG_IMS001_0002e", new Object[0]);
        }
        return aConnFactory;
    }

    private static IMSInteractionSpec setUpInteractionSpec() {
        String LOG_METHOD = THIS_CLASS
                + ":setUpInteractionSpec():IMSInteractionSpec :: ";
        LOGGER.debugHardCodedMessage(LOG_METHOD, "LOG_IMS001_0001", new Object[0]);
        IMSInteractionSpec anImsInteractionSpec = null;
        Context context = null;
        
        try {
            context = new InitialContext();
            // These assignments set the shared static timeouts, which setUserInteractionSpec also
            // uses as fallbacks. Any failure, including an unparsable value, becomes a
            // RuntimeException below.
            executionTimeout = lookupInteractionSpecs(JNDI_EXECUTION_TIMEOUT, context);
            socketTimeout = lookupInteractionSpecs(JNDI_SOCKET_TIMEOUT, context);
            anImsInteractionSpec = new IMSInteractionSpec();
            anImsInteractionSpec.setInteractionVerb(DEFAULT_INTERACTION_VERB);
            anImsInteractionSpec.setImsRequestType(DEFAULT_REQUEST_TYPE);
            anImsInteractionSpec.setCommitMode(DEFAULT_COMMIT_MODE);
            anImsInteractionSpec.setSyncLevel(DEFAULT_SYNC_LEVEL);
            anImsInteractionSpec.setExecutionTimeout(executionTimeout);
            anImsInteractionSpec.setSocketTimeout(socketTimeout);
            // The report is built only when debug is enabled, so the string work is skipped
            // otherwise.
            if (LOGGER.getLogger().isDebugEnabled()) { 
                reportImsInteractionSpec(LOG_METHOD, anImsInteractionSpec);
            }
        } catch (Exception exc) {
            LOGGER.error(LOG_METHOD, "LOG_IMS001_0005", exc);
            throw new RuntimeException(exc.getMessage());
        } finally {
            if (context != null) {
                try {
                    context.close();
                } catch (Exception exc) {
                    // Nothing to do
                }
            }
            LOGGER.debugHardCodedMessage(LOG_METHOD, "LOG_IMS001_0002e", new Object[0]);
        }
        return anImsInteractionSpec;
    }
    
    /**
     * The method executes the IMS call with the given InteractionSpec
     * 
     * @param  anInteractionSpec - the InteractionSpec to apply on the IMS transaction
     * @param  inputData - the data as input to the IMS call
     * @param  recordName    - IBM ICO: com.ibm.etools.cics.GeneratedRecordDefinitionID ~ CCI: RecordName
     * @param  recordDescr     - IBM ICO/CCI Description   
     * @param recType - record data type : 'IBM' or otherwise treated as 'CCI'
     * 
     * @return byte[] - the output bytes, or null when the call did not update the output record
     * @throws IMSTransactionException
     */
    private byte[] executeIMSTransaction(InteractionSpec anInteractionSpec, byte[] inputData,
                                        String recordName, String recordDescr, String recType) throws IMSTransactionException {
        String LOG_METHOD = THIS_CLASS + " :: executeIMSTransaction(InteractionSpec,byte[],String,String,String):byte[] :: " ;
        LOGGER.debugHardCodedMessage(LOG_METHOD, "LOG_IMS001_0001", new Object[0]);
        Connection connection = null;
        Interaction interaction = null;
        RecordCCIWrapper inputRecord;
        RecordCCIWrapper outputRecord;

        try {
            connection = connFactory.getConnection();
            interaction = connection.createInteraction();
            // The match is exact and case-sensitive, so null, "ibm" or any other value builds CCI
            // records.
            if ("IBM".equals(recType)) {
                inputRecord = new RecordCCIWrapper(recordName, recordDescr, inputData, "IBM");
                // The output record starts without data and execute fills it. Its bytes are read
                // on return, before the finally block closes the interaction.
                outputRecord = new RecordCCIWrapper(recordName, recordDescr, null, "IBM");
            } else {
                inputRecord = new RecordCCIWrapper(recordName, recordDescr, inputData, "CCI");
                outputRecord = new RecordCCIWrapper(recordName, recordDescr, null, "CCI");
            }
            // execute returns false when the call did not update the output record, and callers
            // then get null rather than an exception.
            if (interaction.execute(anInteractionSpec, inputRecord, outputRecord)) {
                return outputRecord.getRecordBytes();
            } else {
                String transactionID = recordName;
                LOGGER.debugHardCodedMessage(LOG_METHOD,
                        " : EIS call for '" + transactionID
                        + "' unsuccessful or output record not updated.", new Object[0]);
                return null;
            }
        } catch (IMSDFSMessageException dfsExc) {
            // DFS errors carry their DFS message text into the IMSTransactionException. This
            // handler sits ahead of the ResourceException one so they are reported this way.
            String transactionID = recordName;
            LOGGER.error(LOG_METHOD, "LOG_IMS001_0015", dfsExc,
                    new Object[]{transactionID, dfsExc.getDFSMessage()});
            throw new IMSTransactionException(dfsExc.getDFSMessage());
        } catch (ResourceException resExc) {
            String transactionID = recordName;
            LOGGER.error(LOG_METHOD, "LOG_IMS001_0006", resExc,
                    new Object[]{transactionID, resExc.getMessage()});
            throw new IMSTransactionException(resExc.getMessage());
        } finally {
            // The interaction closes before the connection, and the nested finally closes the
            // connection even if closing the interaction throws. Close failures are only logged,
            // so they never replace the returned value or an exception already thrown.
            try {
                if (interaction != null) {
                    interaction.close();
                }
            } catch (ResourceException resExc) {
                LOGGER.error(LOG_METHOD, "LOG_IMS001_0013", resExc, new Object[]{resExc.getMessage()});
            } finally {
                try {
                    if (connection != null) {
                        connection.close();
                    }
                } catch (ResourceException resExc) {
                    LOGGER.error(LOG_METHOD, "LOG_IMS001_0012", resExc, new Object[]{resExc.getMessage()});
                }
            }
            LOGGER.debugHardCodedMessage(LOG_METHOD, "LOG_IMS001_0002e", new Object[0]);
        }
    }
    
    /**
     * This method executes the IMS call, at byte level, using the default InteractionSpec
     * 
     * @param  inputData - the data as input to the IMS call
     * @param  recordName    - IBM ICO: com.ibm.etools.cics.GeneratedRecordDefinitionID ~ CCI: RecordName
     * @param  recordDescr     - IBM ICO/CCI Description   
     * @param recType - record data type : 'IBM' or otherwise treated as 'CCI'
     * @return byte[] - the output bytes, or null when the call did not update the output record
     * @throws IMSTransactionException
     */
    public byte[] executeIMSTransaction(byte[] inputData, String recordName, String recordDescr, String recType) throws IMSTransactionException {
        return executeIMSTransaction(interactionSpec, inputData, recordName, recordDescr, recType);
    }

    /**
     * The method executes the IMS call with the given InteractionSpec
     * This variant works with input/output records
     * 
     * @param  anInteractionSpec - the InteractionSpec to apply on the IMS transaction
     * @param  inputRecord - the record object as input to the IMS call
     * @param outputRecordClass - the Class of the output record
     * @return the output record, or null when the call did not update it
     * @throws IMSTransactionException
     */
    private <T extends Record> T executeIMSTransaction(InteractionSpec anInteractionSpec, Record inputRecord, Class<T> outputRecordClass) throws IMSTransactionException {
        String LOG_METHOD = THIS_CLASS + ":executeIMSTransaction(InteractionSpec,Record,Class<T>,boolean):<T extends Record> :: ";
        LOGGER.debugHardCodedMessage(LOG_METHOD, "LOG_IMS001_0001", new Object[0]);
        Connection connection = null;
        Interaction interaction = null;
        try {
            connection = connFactory.getConnection();
            interaction = connection.createInteraction();
            // A null class passes a null output record to execute. Otherwise the class needs an
            // accessible no-argument constructor, and failures become IMSTransactionException in
            // the handlers below.
            T outputRecord = (outputRecordClass != null ? outputRecordClass.newInstance() : null);

            if (interaction.execute(anInteractionSpec, inputRecord, outputRecord)) {
                return outputRecord;
            } else {
                // The transaction ID comes from the input bytes when possible, else from the
                // record name.
                String transactionID = retrieveTransactionID(inputRecord);
                LOGGER.debugHardCodedMessage(LOG_METHOD,
                        " : EIS call for '" + transactionID + "' unsuccessful or output record not updated.", new Object[0]);
                return null;
            }
        } catch (IMSDFSMessageException dfsExc) {
            String transactionID = retrieveTransactionID(inputRecord);
            LOGGER.error(LOG_METHOD, "LOG_IMS001_0015", dfsExc,
                    new Object[]{transactionID, dfsExc.getDFSMessage()});
            throw new IMSTransactionException(dfsExc.getDFSMessage());
        } catch (ResourceException resExc) {
            String transactionID = retrieveTransactionID(inputRecord);
            LOGGER.error(LOG_METHOD, "LOG_IMS001_0006", resExc,
                    new Object[]{transactionID, resExc.getMessage()});
            throw new IMSTransactionException(resExc.getMessage());
        } catch (InstantiationException insExc) {
            LOGGER.error(LOG_METHOD, "LOG_IMS001_0009", insExc,
                    new Object[]{(outputRecordClass != null ? outputRecordClass.getCanonicalName() : null),
                    insExc.getMessage()});
            throw new IMSTransactionException(insExc);
        } catch (IllegalAccessException ilaExc) {
            LOGGER.error(LOG_METHOD, "LOG_IMS001_0010",
                    new Object[]{" '" + (outputRecordClass != null ? outputRecordClass.getCanonicalName() : null)});
            throw new IMSTransactionException(ilaExc);
        } finally {
            try {
                // The same close order as the byte-level variant: the interaction first, then the
                // connection in the nested finally, with failures only logged.
                if (interaction != null) {
                    interaction.close();
                }
            } catch (ResourceException e) {
                LOGGER.error(LOG_METHOD, "LOG_IMS001_0013", e, new Object[]{e.getMessage()});
            } finally {
                try {
                    if (connection != null) {
                        connection.close();
                    }
                } catch (ResourceException resExc) {
                    LOGGER.error(LOG_METHOD, "LOG_IMS001_0012", resExc, new Object[]{resExc.getMessage()});
                }
            }
            LOGGER.debugHardCodedMessage(LOG_METHOD, "LOG_IMS001_0002e", new Object[0]);
        }
    }

    /**
     * This method executes the IMS call, at record level, using the default InteractionSpec
     * 
     * @param  inputRecord - the record object as input to the IMS call
     * @param outputRecordClass - the Class of the output record
     * @return the output record, or null when the call did not update it
     * @throws IMSTransactionException
     */
    public <T extends Record> T executeIMSTransaction(Record inputRecord, Class<T> outputRecordClass) throws IMSTransactionException {
        return executeIMSTransaction(interactionSpec, inputRecord, outputRecordClass);
    }
    
    /**
     * This method executes the IMS call, at byte level, using the InteractionSpec defined in the interactionParams
     * 
     * @param  inputData - the data as input to the IMS call
     * @param  recordName    - IBM ICO: com.ibm.etools.cics.GeneratedRecordDefinitionID ~ CCI: RecordName
     * @param  recordDescr     - IBM ICO/CCI Description   
     * @param recType - record data type : 'IBM' or otherwise treated as 'CCI'
     * @param interactionParams - the HashMap<String, Integer> key/value pair of the user specified IMS parameters
     * @return byte[] - the output bytes, or null when the call did not update the output record
     * @throws IMSTransactionException
     */
    public byte[] executeIMSTransactionUserConfiguration(byte[] inputData, String recordName, String recordDescr, String recType, HashMap<String, Integer> interactionParams)throws IMSTransactionException {
        String LOG_METHOD = THIS_CLASS + ":executeIMSTransactionUserConfiguration(byte[],String,String,String,HashMap):byte[] :: ";
        LOGGER.debugHardCodedMessage(LOG_METHOD, "LOG_IMS001_0001", new Object[0]);
        try {
            // The spec is built per call, so a null or empty map throws before any connection is
            // opened.
            IMSInteractionSpec anInteractionSpec = setUserInteractionSpec(interactionParams);
            return executeIMSTransaction(anInteractionSpec, inputData, recordName, recordDescr, recType);
        } finally {
            LOGGER.debugHardCodedMessage(LOG_METHOD, "LOG_IMS001_0002e", new Object[0]);
        }
    }
    
    /**
     * This method executes the IMS call, at record level, using the InteractionSpec defined in the interactionParams
     * 
     * @param  inputRecord - the record object as input to the IMS call
     * @param outputRecordClass - the Class of the output record
     * @param interactionParams - the HashMap<String, Integer> key/value pair of the user specified IMS parameters
     * @return the output record, or null when the call did not update it
     * @throws IMSTransactionException
     */
    public <T extends Record> T executeIMSTransactionUserConfiguration(Record inputRecord, Class<T> outputRecordClass, HashMap<String, Integer> interactionParams) throws IMSTransactionException {
        String LOG_METHOD = THIS_CLASS + ":executeIMSTransactionUserConfiguration(Record,Class<T>,HashMap):<T-Record> :: ";
        LOGGER.debugHardCodedMessage(LOG_METHOD, "LOG_IMS001_0001", new Object[0]);
        try {
            // As in the byte-level variant, the spec is built per call and rejected before a
            // connection is opened.
            IMSInteractionSpec anInteractionSpec = setUserInteractionSpec(interactionParams);
            return executeIMSTransaction(anInteractionSpec, inputRecord, outputRecordClass);
        } finally {
            LOGGER.debugHardCodedMessage(LOG_METHOD, "LOG_IMS001_0002e", new Object[0]);
        }
    }

    /**
     * This method retrieves the interaction spec property value from the JNDI setting,
     * falling back to the cell level when it is not found directly
     * 
     * @param jndiName - The JNDI name to look up
     * @param context - the JNDI Context used to lookup
     * @return the resolved value as int
     * @throws NamingException
     */
    private static int lookupInteractionSpecs(String jndiName, Context context)
        throws NamingException
    {
        String LOG_METHOD = THIS_CLASS
                + ":lookupInteractionSpecs(String,Context):int ::";
        LOGGER.debugHardCodedMessage(LOG_METHOD, "LOG_IMS001_0001", new Object[0]);
        String lookupStr = jndiName;
        String valueStr = null;
        // -1 is never returned, because the method either assigns a parsed value or throws.
        int retValue = -1; 

        try {
            try {
                valueStr = (String) context.lookup(lookupStr);
            } catch (NamingException namExc) {
                LOGGER.debugHardCodedMessage(LOG_METHOD, "LOG_IMS001_0011"
                        + " for '" + lookupStr
                        + "'; proceeding to resolve from cell level...", new Object[0]);
                // Fallback uses the same name under the cell-level prefix. For example,
                // "com/aab/imsconnectSyncNonPer/interactionspec/sockettimeout" becomes
                // "cell/persistent/com/aab/imsconnectSyncNonPer/interactionspec/sockettimeout".
                // lookupStr now holds this name, so the error logs below show the last name tried.
                lookupStr = CONTEXT_CELL_PERSISTENT + jndiName; 
                valueStr = (String) context.lookup(lookupStr);
            }
            // The bound value must be a String holding a decimal int, e.g. "30000" gives 30000. A
            // null binding also ends in NumberFormatException. A non-String binding fails the
            // casts above with ClassCastException, which is not caught here.
            retValue = Integer.parseInt(valueStr);
            LOGGER.debugHardCodedMessage(LOG_METHOD, 
                    "Resolved jndi-setting for " + "'" + lookupStr + "'"
                    + " with value: " + retValue, new Object[0]);  
        } catch (NumberFormatException numbExc) {
            LOGGER.error(LOG_METHOD, "LOG_IMS001_0011", numbExc,
                    new Object[]{" Invalid format for '" + lookupStr + "'" + " with value: " + valueStr});
            throw numbExc;
        } catch (NamingException namExc) {
            LOGGER.error(LOG_METHOD, "LOG_IMS001_0011", namExc,
                    new Object[]{" Cannot resolve for '" + lookupStr + "'"});
            throw namExc;
        } finally {
            LOGGER.debugHardCodedMessage(LOG_METHOD, "LOG_IMS001_0002e", new Object[0]);
        }
        
        return retValue;
    }
    
    /**
     * This method retrieves the transaction ID value of the IMS call from the input record
     * 
     * @param parRecordSend - the IMS input record
     * @return the transaction ID, or the record name when it cannot be read from the bytes
     */
    private static String retrieveTransactionID(Record parRecordSend) {
        String LOG_METHOD = THIS_CLASS
                + ":retrieveTransactionID(Record):String :: ";
        String transactionID = null;
        LOGGER.debugHardCodedMessage(LOG_METHOD, "LOG_IMS001_0001", new Object[0]);
        try {
            // Only RecordBytes exposes the raw bytes; other records are identified by their record
            // name.
            if (parRecordSend instanceof RecordBytes) {
                byte[] byteArraySend = ((RecordBytes) parRecordSend).getBytes();
                // A null array or one shorter than 12 bytes throws here and is handled by the
                // outer catch, which falls back to the record name.
                try {
                    // transaction code: 8 EBCDIC bytes after the 4-byte prefix
                    transactionID = new String(byteArraySend, 4, 8, "Cp1047");
                } catch (UnsupportedEncodingException enc) {
                    LOGGER.warn(LOG_METHOD, "LOG_IMS001_0014", new Object[0]);
                    transactionID = parRecordSend.getRecordName();
                }
            } else {
                transactionID = parRecordSend.getRecordName();
            }
            return transactionID;
        } catch (Exception e) {
            LOGGER.warn(LOG_METHOD, "LOG_IMS001_0014", new Object[0]);
            transactionID = parRecordSend.getRecordName();
            return transactionID;
        } finally {
            LOGGER.debugHardCodedMessage(LOG_METHOD, "LOG_IMS001_0002e", new Object[0]);
        }
    }
    
    /**
     * The method sets the user defined values for the IMS interaction spec
     * 
     * @param interactionParams - The HashMap<String, Integer> key/value pair of the user specified IMS parameters 
     * @return the configured IMSInteractionSpec
     * @throws IMSTransactionException 
     */
    private static IMSInteractionSpec setUserInteractionSpec(HashMap<String, Integer> interactionParams)  throws IMSTransactionException {
        String LOG_METHOD = THIS_CLASS 
                + ":retrieveUserInteractionSpec(HashMap<String,Integer>):IMSInteractionSpec :: ";
        LOGGER.debugHardCodedMessage(LOG_METHOD, "LOG_IMS001_0001", new Object[0]);
        try {
            // A null or empty map is rejected before any spec is built. A map holding only
            // unrecognised keys is not empty and gives a spec with every default.
            if ((interactionParams != null && interactionParams.size() != 0)) {
                // A new spec per call, so user settings never change the shared default spec.
                IMSInteractionSpec anImsInteractionSpec = new IMSInteractionSpec();
                // Keys are matched exactly and case-sensitively. Keys other than the six read here
                // are ignored, and a missing key keeps its default.
                Integer intVal = interactionParams.get("interactionVerb");

                if (intVal != null) {
                    anImsInteractionSpec.setInteractionVerb(intVal);
                } else {
                    anImsInteractionSpec.setInteractionVerb(DEFAULT_INTERACTION_VERB);
                }
                intVal = interactionParams.get("requestType");
                if (intVal != null) {
                    anImsInteractionSpec.setImsRequestType(intVal);
                } else {
                    anImsInteractionSpec.setImsRequestType(DEFAULT_REQUEST_TYPE);
                }
                intVal = interactionParams.get("commitMode");
                if (intVal != null) {
                    anImsInteractionSpec.setCommitMode(intVal);
                } else {
                    anImsInteractionSpec.setCommitMode(DEFAULT_COMMIT_MODE);
                }
                intVal = interactionParams.get("syncLevel");
                if (intVal != null) {
                    anImsInteractionSpec.setSyncLevel(intVal);
                } else {
                    anImsInteractionSpec.setSyncLevel(DEFAULT_SYNC_LEVEL );
                }
                intVal = interactionParams.get("executionTimeout");
                if (intVal != null) {
                    anImsInteractionSpec.setExecutionTimeout(intVal);
                } else {
                    // Without an override, the timeouts fall back to the values resolved from JNDI
                    // at class initialization.
                    anImsInteractionSpec.setExecutionTimeout(executionTimeout);
                }
                intVal = interactionParams.get("socketTimeout");
                if (intVal != null) {
                    anImsInteractionSpec.setSocketTimeout(intVal);
                } else {
                    anImsInteractionSpec.setSocketTimeout(socketTimeout);
                }
                if (LOGGER.getLogger().isDebugEnabled()) {
                    reportImsInteractionSpec(LOG_METHOD, anImsInteractionSpec);
                }
                return anImsInteractionSpec;
            }
            else {
                LOGGER.error(LOG_METHOD, "LOG_IMS001_0016", new Object[0]);
                throw new IMSTransactionException("Hashmap empty");
            }
        } catch (ResourceException resExc) {
            // A ResourceException raised while building the spec is rethrown as
            // IMSTransactionException carrying its message.
            LOGGER.error(LOG_METHOD, "LOG_IMS001_0016", resExc, new Object[]{resExc.getMessage()});
            throw new IMSTransactionException(resExc.getMessage());
        } finally {
            LOGGER.debugHardCodedMessage(LOG_METHOD, "LOG_IMS001_0002e", new Object[0]);
        }
    }
    
    /**
     * This is a DEBUG helper method for listing the current settings of the IMS Interaction Specs.
     * It is called only when debug logging is enabled.
     * 
     * @param logMethod
     * @param anImsInteractionSpec
     */
    private static void reportImsInteractionSpec(
            String logMethod, IMSInteractionSpec anImsInteractionSpec) {
        String LOG_METHOD = THIS_CLASS
                    + ":reportImsInteractionSpec(String,IMSInteractionSpec):void :: ";
        StringBuilder dbgReport = new StringBuilder().append(logMethod)
                .append("List IMSInteractionSpec values");
        dbgReport = dbgReport.append("; ").append("commitMode").append(": ")
                .append(anImsInteractionSpec.getCommitMode());
        dbgReport = dbgReport.append("; ").append("syncLevel").append(": ")
                .append(anImsInteractionSpec.getSyncLevel());
        dbgReport = dbgReport.append("; ").append("interactionVerb")
                .append(": ").append(anImsInteractionSpec.getInteractionVerb());
        dbgReport = dbgReport.append("; ").append("requestType")
                .append(": ").append(anImsInteractionSpec.getImsRequestType());
        dbgReport = dbgReport.append("; ").append("executionTimeout")
                .append(": ").append(anImsInteractionSpec.getExecutionTimeout());
        dbgReport = dbgReport.append("; ").append("socketTimeout")
                .append(": ").append(anImsInteractionSpec.getSocketTimeout());
        LOGGER.debugHardCodedMessage(LOG_METHOD, dbgReport.toString(), new Object[0]);
    }    
    
}
