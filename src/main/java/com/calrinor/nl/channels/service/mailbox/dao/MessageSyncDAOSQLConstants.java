/*
 * Builds the SQL for a per-gateway retry table, TPY_MESSAGE_SYNC, keyed by message ID and gateway,
 * plus reads of message, recipient and mailbox-message rows, and column-name constants for two
 * tables. Every statement embeds a schema prefix that is resolved once through a JNDI lookup
 * during class initialisation. The retry statements form a claim cycle: GET_LOCK_MESSAGE_LIST
 * finds one due, unlocked row; one of the two UPDATE_LOCK statements claims it conditionally;
 * UPDATE_MESSAGE_SYNC then records the attempt and releases the lock.
 */
package com.calrinor.nl.channels.service.mailbox.dao;

import com.calrinor.nl.channels.jndilookup.JndiLookup;

/**
 * Message sync DAO SQL constants.
 */
public class MessageSyncDAOSQLConstants {

    /**
     * Key and fallback value handed to the JNDI lookup that yields the schema name.
     */
    private static final String SCHEMA_BANKMAILPLUS = "SCHEMA_BANKMAILPLUS";
    private static final String DEFAULT_DB_SCHEMA = "QQ";

    /**
     * Evaluated once when the class initialises, so every statement below carries the same schema
     * until the class is loaded again. If the lookup gives "ABC", the insert starts "INSERT INTO
     * ABC.TPY_MESSAGE_SYNC".
     */
    public static final String DB_SCHEMA_PREFIX = new JndiLookup("com/calrinor/generic/sysmgmt").getString(SCHEMA_BANKMAILPLUS, DEFAULT_DB_SCHEMA)
            + ".";

    /**
     * Read-only constant for the DB2 SQL.
     */
    private static final String DB_QUERY_READ_ONLY = "FOR READ ONLY";

    /**
     * MESSAGE_SYNC table constants
     */
    public static final String INSERT_INTO_MESSAGE_SYNC = "INSERT INTO " + DB_SCHEMA_PREFIX
            + "TPY_MESSAGE_SYNC"
            + "(MESSAGE_ID, GATEWAY, NEXT_RETRY_AFTER, TRY_COUNTER,  LAST_TRY_TIMESTAMP, LAST_TRY_ERROR )  VALUES (?, ?, ?, ?, ?, ?)";

    /**
     * Parameters in order are next retry time, try timestamp, error, message ID and gateway.
     * Setting LOCK_TIMEOUT to NULL releases the claim. The counter is raised inside the database,
     * so a row at 2 becomes 3 without the caller reading it first.
     */
    public static final String UPDATE_MESSAGE_SYNC = "UPDATE " + DB_SCHEMA_PREFIX
            + "TPY_MESSAGE_SYNC SET  NEXT_RETRY_AFTER=? , LAST_TRY_TIMESTAMP=? ,  LAST_TRY_ERROR=? , LOCK_TIMEOUT=NULL ,  TRY_COUNTER= TRY_COUNTER + 1  WHERE MESSAGE_ID = ? AND GATEWAY = ? ";

    /**
     * Removes only the row for the given message and gateway pair; rows for the same message on
     * other gateways stay.
     */
    public static final String DELETE_MESSAGE_SYNC = "DELETE FROM " + DB_SCHEMA_PREFIX
            + "TPY_MESSAGE_SYNC " + " WHERE MESSAGE_ID = ? AND GATEWAY = ? ";

    /**
     * Keeps the trailing space before the appended clause so the text reads "GATEWAY = ? FOR READ
     * ONLY".
     */
    public static final String GET_MESSAGE_SYNC = "SELECT TMS.MESSAGE_ID,TMS.GATEWAY,TMS.NEXT_RETRY_AFTER,TMS.TRY_COUNTER,TMS.LAST_TRY_TIMESTAMP,TMS.LAST_TRY_ERROR,TMS.LOCK_TIMEOUT FROM "
            + DB_SCHEMA_PREFIX
            + "TPY_MESSAGE_SYNC TMS " + " WHERE TMS.MESSAGE_ID = ? "
            + " AND TMS.GATEWAY = ? " + DB_QUERY_READ_ONLY;

    /**
     * Parameters are the gateway, a time compared with NEXT_RETRY_AFTER, and a time compared with
     * LOCK_TIMEOUT, so expired locks count as free. At most one row comes back; with no ORDER BY,
     * which eligible row that is rests with the database.
     */
    public static final String GET_LOCK_MESSAGE_LIST = "SELECT TMS.MESSAGE_ID,TMS.GATEWAY,TMS.NEXT_RETRY_AFTER,TMS.TRY_COUNTER,TMS.LAST_TRY_TIMESTAMP,TMS.LAST_TRY_ERROR,TMS.LOCK_TIMEOUT FROM "
            + DB_SCHEMA_PREFIX
            + "TPY_MESSAGE_SYNC TMS "
            + " WHERE TMS.GATEWAY = ? AND "
            + " TMS.NEXT_RETRY_AFTER <= ? AND "
            + " (TMS.LOCK_TIMEOUT IS NULL OR "
            + " TMS.LOCK_TIMEOUT <= ? ) "
            + " FETCH FIRST 1 ROWS ONLY";

    /**
     * Compare-and-set claim: the lock is replaced only if it still equals the value read earlier.
     * If two workers both read T1, the first update matches and the second updates zero rows,
     * which tells it the row was taken.
     */
    public static final String UPDATE_LOCK_MESSAGE_LIST = "UPDATE "
            + DB_SCHEMA_PREFIX + "TPY_MESSAGE_SYNC TMS  "
            + " SET LOCK_TIMEOUT = ?"
            + " WHERE LOCK_TIMEOUT = ?"
            + " AND GATEWAY = ?"
            + " AND MESSAGE_ID = ?";
    
    /**
     * Needed for rows read with a NULL lock, because "LOCK_TIMEOUT = ?" never matches NULL in SQL.
     * Parameters here are the new lock, the gateway and the message ID, one fewer than the other
     * claim statement.
     */
    public static final String UPDATE_LOCK_MESSAGE_LIST_NULL_LOCK_TIMEOUT = "UPDATE "
            + DB_SCHEMA_PREFIX + "TPY_MESSAGE_SYNC TMS  "
            + " SET LOCK_TIMEOUT = ?"
            + " WHERE LOCK_TIMEOUT is null"
            + " AND GATEWAY = ?"
            + " AND MESSAGE_ID = ?";
    
    /**
     * Inner class for TPY_MESSAGE table constants
     */
    public static final class MessageTable {

        /**
         * Names for TPY_MESSAGE columns. GET_MESSAGE_DETAILS selects all of these except
         * SORT_SUBJECT, and also selects STATUS, which has no constant here.
         */
        public static final class Column {

            public static final String MESSAGE_ID = "MESSAGE_ID";
            public static final String SENDER_ID = "SENDER_ID";
            public static final String FROM_ADDRESS = "FROM_ADDRESS";
            public static final String FROM_NAME = "FROM_NAME";
            public static final String FIRST_RECIPIENT_NAME = "FIRST_RECIPIENT_NAME";
            public static final String CONCERNING_BC = "CONCERNING_BC";
            public static final String MESSAGE_TYPE = "MESSAGE_TYPE";
            public static final String DOCUMENT_TYPE = "DOCUMENT_TYPE";
            public static final String CAMPAIGN_ID = "CAMPAIGN_ID";
            public static final String DEEP_LINK = "DEEP_LINK";
            public static final String IS_REPLY_ALLOWED = "IS_REPLY_ALLOWED";
            public static final String IN_REPLY_TO = "IN_REPLY_TO";
            public static final String CONVERSATION_ID = "CONVERSATION_ID";
            public static final String ORIGINATION_TIMESTAMP = "ORIGINATION_TIMESTAMP";
            public static final String ACTIVATION_TIMESTAMP = "ACTIVATION_TIMESTAMP";
            public static final String EXPIRY_DATE = "EXPIRY_DATE";
            public static final String SORT_SUBJECT = "SORT_SUBJECT";
            public static final String SUBJECT = "SUBJECT";
            public static final String TEMPLATE = "TEMPLATE";
            public static final String CONTENT = "CONTENT";

        }

    }

    /**
     * Inner class for TPY_MAILBOX_MESSAGE table constants
     */
    public static final class MailboxMessageTable {

        /**
         * Names for TPY_MAILBOX_MESSAGE columns. GET_MAILBOX_MESSAGE_DETAILS selects the first
         * eleven, through REMOVED_FROM_FOLDER, but not CAMPAIGN_ID or DEEP_LINK.
         */
        public static final class Column {

            public static final String MAILBOX_NAME = "MAILBOX_NAME";
            public static final String MESSAGE_ID = "MESSAGE_ID";
            public static final String FOLDER_NAME = "FOLDER_NAME";
            public static final String MESSAGE_TYPE = "MESSAGE_TYPE";
            public static final String CONVERSATION_ID = "CONVERSATION_ID";
            public static final String SORT_TIMESTAMP = "SORT_TIMESTAMP";
            public static final String IS_SEEN = "IS_SEEN";
            public static final String IS_ANSWERED = "IS_ANSWERED";
            public static final String RECEIVED_TIMESTAMP = "RECEIVED_TIMESTAMP";
            public static final String EXPIRY_DATE = "EXPIRY_DATE";
            public static final String REMOVED_FROM_FOLDER = "REMOVED_FROM_FOLDER";
            /**
             * Not among the columns GET_MAILBOX_MESSAGE_DETAILS selects, so it cannot be read from
             * that query's result.
             */
            public static final String CAMPAIGN_ID = "CAMPAIGN_ID";
            public static final String DEEP_LINK = "DEEP_LINK";
        }

    }
    
    
    /**
     * Define SQL to get message details for the given messageID
     */    
    public static final String GET_MESSAGE_DETAILS = "SELECT TM.MESSAGE_ID,TM.SENDER_ID,TM.FROM_ADDRESS,TM.FROM_NAME,TM.FIRST_RECIPIENT_NAME,TM.CONCERNING_BC,TM.MESSAGE_TYPE,TM.DOCUMENT_TYPE,TM.CAMPAIGN_ID,TM.DEEP_LINK,TM.IS_REPLY_ALLOWED,TM.IN_REPLY_TO,TM.CONVERSATION_ID,TM.ORIGINATION_TIMESTAMP,TM.ACTIVATION_TIMESTAMP,TM.EXPIRY_DATE,TM.SUBJECT,TM.CONTENT,TM.TEMPLATE,TM.STATUS"
                                                     + " FROM " + DB_SCHEMA_PREFIX + "TPY_MESSAGE TM WHERE MESSAGE_ID = ?"
                                                     + DB_QUERY_READ_ONLY;
    
    /**
     * Define SQL to get message recipients from the given messageID
     */
    public static final String GET_MESSAGE_RECIPIENTS = "SELECT MESSAGE_ID,SEQ,ADDRESS,NAME,OPENED_TIMESTAMP,DELETED_TIMESTAMP FROM " + DB_SCHEMA_PREFIX + "TPY_MESSAGE_RECIPIENT WHERE MESSAGE_ID = ?" 
                                                        + DB_QUERY_READ_ONLY;


    
    /**
     * Define SQL to get mailbox message details for the given messageID
     */
    public static final String GET_MAILBOX_MESSAGE_DETAILS = "SELECT TMM.MAILBOX_NAME,TMM.MESSAGE_ID,TMM.FOLDER_NAME,TMM.MESSAGE_TYPE,TMM.CONVERSATION_ID,TMM.SORT_TIMESTAMP,TMM.IS_SEEN,TMM.IS_ANSWERED,TMM.RECEIVED_TIMESTAMP,TMM.EXPIRY_DATE,TMM.REMOVED_FROM_FOLDER "
                                                            +"FROM " + DB_SCHEMA_PREFIX + "TPY_MAILBOX_MESSAGE TMM "
                                                            +"WHERE MESSAGE_ID = ?";

}
