/*
 * Holds the DB2 SQL text of the mailbox DAO as static strings, each table name prefixed with a
 * schema name that is resolved once, at class initialisation, through a JNDI lookup. Some
 * constants are complete statements with positional ? bindings. Others are fragments ending in
 * "AND ", "AND" or "SET (" that a caller must finish with its own condition, column list or one of
 * the WHERE clause constants before preparing them. Plain selects end with a read-only or
 * uncommitted-read clause, and one header query takes update locks instead. Static fields
 * initialise in textual order, so DB_SCHEMA_PREFIX must stay declared above every query that
 * concatenates it.
 */
package com.calrinor.nl.channels.service.mailbox.dao;

import com.calrinor.nl.channels.jndilookup.JndiLookup;

/**
 * 
 * This util class contains SQL specific strings used in the DAO.
 * 
 */
public class MailboxDAOSQLConstants {

    /**
     * Key under which the schema name is read from the "com/calrinor/generic/sysmgmt" JNDI
     * context.
     */
    private static final String SCHEMA_BANKMAILPLUS = "SCHEMA_BANKMAILPLUS";

    /**
     * Passed to the lookup as the default value for the schema key.
     */
    private static final String DEFAULT_DB_SCHEMA = "QQ";

    /**
     * Computed once, when the class is first initialised, so a change to the JNDI entry is not
     * seen until the class is loaded again. The trailing dot turns the schema into a table
     * qualifier: with the default value, "TPY_MESSAGE" becomes "QQ.TPY_MESSAGE".
     */
    public static final String DB_SCHEMA_PREFIX = new JndiLookup("com/calrinor/generic/sysmgmt").getString(
            SCHEMA_BANKMAILPLUS, DEFAULT_DB_SCHEMA) + ".";

    /**
     * DB2 cursor clause declaring that fetched rows will not be updated through the cursor, which
     * lets the database skip update locking for the select.
     */
    private static final String DB_QUERY_READ_ONLY = "FOR READ ONLY";

    /**
     * DB2 uncommitted-read isolation clause: the query does not wait on locks held by other
     * transactions and may see their uncommitted changes. The folder summary uses it, so its
     * unread counts can include rows that are later rolled back.
     */
    private static final String DB_QUERY_WITH_UR = "WITH UR";

    /**
     * DB2 clause that locks the selected rows until the surrounding transaction ends. Unlike FOR
     * UPDATE, it is also accepted on a query that joins tables.
     */
    private static final String DB_QUERY_KEEP_UPDATE_LOCKS = "WITH RS USE AND KEEP UPDATE LOCKS";

    // //////////////////////////////////////////////////////////////////////////////////////////////
    // QUERIES
    // //////////////////////////////////////////////////////////////////////////////////////////////

    // GET_ALL_FOLDERS
    // binding 1 : mailboxname
    public static final String SQL_GET_ALL_FOLDERS = "SELECT TMM.FOLDER_NAME, "
            + "SUM ( CASE WHEN MESSAGE_TYPE <= 5 THEN 1 ELSE 0 END ) FROM " + DB_SCHEMA_PREFIX
            + "TPY_MAILBOX_MESSAGE TMM WHERE TMM.MAILBOX_NAME = ? AND TMM.IS_SEEN='F' " + "AND SORT_TIMESTAMP <= CURRENT TIMESTAMP "
            + "AND (EXPIRY_DATE IS NULL OR EXPIRY_DATE >= CURRENT DATE )" + "GROUP BY TMM.FOLDER_NAME " + DB_QUERY_WITH_UR;

    // GET_MAILBOX_MESSAGE
    // binding 1 : MESSAGE_ID
    public static final String SQL_GET_MAILBOX_MESSAGE = "SELECT TMM.MAILBOX_NAME,TMM.MESSAGE_ID,"
            + "TMM.FOLDER_NAME,TMM.MESSAGE_TYPE,TMM.CONVERSATION_ID,"
            + "TMM.SORT_TIMESTAMP,TMM.IS_SEEN,TMM.IS_ANSWERED," + "TMM.RECEIVED_TIMESTAMP,TMM.EXPIRY_DATE,TMM.REMOVED_FROM_FOLDER FROM "
            + DB_SCHEMA_PREFIX + "TPY_MAILBOX_MESSAGE TMM WHERE MESSAGE_ID = ?" + DB_QUERY_READ_ONLY;

    // GET_FOLDER
    // binding 1 : mailboxName, 2 : folderName
    public static final String SQL_GET_FOLDER = "SELECT SUM ( CASE WHEN MESSAGE_TYPE <= 5 THEN 1 ELSE 0 END ),"
            + "SUM ( CASE WHEN MESSAGE_TYPE = 6 THEN 1 ELSE 0 END ) FROM  " + DB_SCHEMA_PREFIX
            + "TPY_MAILBOX_MESSAGE A WHERE A.MAILBOX_NAME = ? AND A.FOLDER_NAME=? "
            + " AND A.IS_SEEN='F' AND SORT_TIMESTAMP <= CURRENT TIMESTAMP "
            + "AND (EXPIRY_DATE IS NULL OR EXPIRY_DATE >= CURRENT DATE )" + DB_QUERY_READ_ONLY;

    // GET_MAILACTION
    // bindings 1 : message id
    public static final String SQL_GET_MAILACTION = "SELECT A.PARAMETER_NAME, A.PARAMETER_ID FROM " + DB_SCHEMA_PREFIX
            + "TPY_MESSAGE_PARAMETER A WHERE A.MESSAGE_ID = ?" + DB_QUERY_READ_ONLY;

    // GET_MESSAGE
    // bindings 1 : mailboxname 2 : messageid
    public static final String SQL_GET_MESSAGE = "SELECT TMM.MESSAGE_ID, TMM.RECEIVED_TIMESTAMP, TMM.MESSAGE_TYPE, "
            + "TMM.IS_SEEN, TMM.IS_ANSWERED, TMM.FOLDER_NAME,"
            + " TM.FROM_NAME, TM.FROM_ADDRESS, TM.ORIGINATION_TIMESTAMP, "
            + "TM.SUBJECT, TM.SENDER_ID,TM.CONTENT,TM.TEMPLATE,TM.IS_REPLY_ALLOWED, "
            + "TM.CONVERSATION_ID, TM.CONCERNING_BC,TM.IN_REPLY_TO,TM.SORT_TIMESTAMP,TM.DOCUMENT_TYPE,TM.DEEP_LINK,TM.CAMPAIGN_ID"
            + " FROM " + DB_SCHEMA_PREFIX + "TPY_MAILBOX_MESSAGE TMM JOIN " + DB_SCHEMA_PREFIX + "TPY_MESSAGE TM "
            + "ON  TMM.MESSAGE_ID=TM.MESSAGE_ID WHERE TMM.MAILBOX_NAME=? AND TMM.MESSAGE_ID=? "
            + "AND( TM.ACTIVATION_TIMESTAMP IS NULL OR TM.ACTIVATION_TIMESTAMP <= CURRENT TIMESTAMP ) "
            + "AND (TM.EXPIRY_DATE IS NULL OR TM.EXPIRY_DATE >= CURRENT DATE ) " + DB_QUERY_READ_ONLY;

    // GET_MESSAGES - incomplete, ends with "AND " so further conditions can be appended

    public static final String SQL_GET_MESSAGES = "  mm.MESSAGE_ID, "
            + "mm.RECEIVED_TIMESTAMP, mm.MESSAGE_TYPE, "
            + "mm.IS_SEEN, mm.IS_ANSWERED, m.FROM_NAME, m.FROM_ADDRESS, m.ORIGINATION_TIMESTAMP, "
            + "m.SUBJECT, m.FIRST_RECIPIENT_NAME, m.CONCERNING_BC, "
            + "m.SORT_TIMESTAMP, m.DOCUMENT_TYPE" + " FROM " + DB_SCHEMA_PREFIX + "TPY_MAILBOX_MESSAGE mm JOIN " + DB_SCHEMA_PREFIX
            + "TPY_MESSAGE m ON  mm.MESSAGE_ID=m.MESSAGE_ID WHERE"
            + "( m.ACTIVATION_TIMESTAMP IS NULL OR m.ACTIVATION_TIMESTAMP <= CURRENT TIMESTAMP ) "
            + "AND (m.EXPIRY_DATE IS NULL OR m.EXPIRY_DATE >= CURRENT DATE ) AND ";

    // GET_MESSAGE_RECIPIEN
    // bindings 1: messageid
    public static final String GET_MESSAGE_RECIPIEN = "SELECT ADDRESS, NAME FROM " + DB_SCHEMA_PREFIX
            + "TPY_MESSAGE_RECIPIENT WHERE MESSAGE_ID=? ORDER BY SEQ";

    // GET_NEXT_MESSAGEID
    public static final String GET_NEXT_MESSAGEID = "SELECT (NEXT VALUE FOR  " + DB_SCHEMA_PREFIX
            + "MESSAGEIDSEQ) FROM SYSIBM.SYSDUMMY1";

    // INSERT_INTO_TPY_MESSAGE
    // bindings: 1: Message ID, 2: Sender ID, 3: From Address, 4: From Name, 5: First RecipientName, 6: Message Type,
    // 7: Document Type (optional), 8: Is Reply Allowded, 9: In Reply To (optional), Conversation ID, Origination
    // Timestamp
    // 10: Activation Timestamp, 11: Expiry Date, 12: Sort Subject, 13: Subject, 14: Content
    // 15: Concerning BC, 16: Campaign Id,17: deepLink,18: sortTimestamp,19 Status
    public static final String INSERT_INTO_TPY_MESSAGE = "INSERT INTO " + DB_SCHEMA_PREFIX
            + "TPY_MESSAGE(MESSAGE_ID, SENDER_ID, FROM_ADDRESS,"
            + " FROM_NAME, FIRST_RECIPIENT_NAME, MESSAGE_TYPE, $DOCUMENT_TYPE$" + " IS_REPLY_ALLOWED, $IN_REPLY_TO$"
            + " CONVERSATION_ID, ORIGINATION_TIMESTAMP, ACTIVATION_TIMESTAMP, "
            + "EXPIRY_DATE, SORT_SUBJECT, SUBJECT, CONTENT, CONCERNING_BC,"
            + "CAMPAIGN_ID,DEEP_LINK,SORT_TIMESTAMP,STATUS)  VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
            + "$IN_REPLY_TO_COMMA$$DOCUMENT_TYPE_COMMA$?)";

    // INSERT_INTO_TPY_MESSAGE_RECIPIENT
    // bindings: 1: Message ID, 2: Seq, 3: Address, 4: Name
    public static final String INSERT_INTO_TPY_MESSAGE_RECIPIENT = "INSERT INTO " + DB_SCHEMA_PREFIX
            + "TPY_MESSAGE_RECIPIENT(MESSAGE_ID, SEQ, ADDRESS, NAME) VALUES (?,?,?,?)";

    // INSERT_INTO_TPY_MAILBOX_MESSAGE
    // bindings: 1: Mailbox Name, 2: Message ID, 3: Folder Name, 4: Message Type, 5: Conversation ID, 6: Sort Timestamp,
    // 7: Is Answerd, 8: Is Seen, 9: Received Timestamp, 10: Expiry Date, 11: Removed From Folder
    public static final String INSERT_INTO_TPY_MAILBOX_MESSAGE = "INSERT INTO " + DB_SCHEMA_PREFIX
            + "TPY_MAILBOX_MESSAGE(MAILBOX_NAME, MESSAGE_ID, FOLDER_NAME,"
            + " MESSAGE_TYPE, CONVERSATION_ID, SORT_TIMESTAMP, IS_ANSWERED,"
            + " IS_SEEN, RECEIVED_TIMESTAMP, EXPIRY_DATE, REMOVED_FROM_FOLDER)"
            + " VALUES(?,?,?,?,?,?,?,?,?,?,?)";

    // INSERT_INTO_TPY_MESSAGE_PARAMETER
    // bindings: 1: Message ID, 2: Sequence Number, 3: Parameter Name, 4: Parameter ID
    public static final String INSERT_INTO_TPY_MESSAGE_PARAMETER = "INSERT INTO " + DB_SCHEMA_PREFIX
            + "TPY_MESSAGE_PARAMETER(MESSAGE_ID, SEQUENCE_NUMBER, "
            + "PARAMETER_NAME, PARAMETER_ID) VALUES (?,?,?,?)";

    /**
     * TPY_MAILBOX_MESSAGE
     */
    public static final String GET_TPY_MAILBOX_MESSAGE_HEADERS = "SELECT TM.MESSAGE_ID,TM.SENDER_ID,"
            + "TM.FROM_ADDRESS,TM.FROM_NAME,TM.CONCERNING_BC,"
            + "TM.MESSAGE_TYPE,TM.DOCUMENT_TYPE,TM.IS_REPLY_ALLOWED,TM.IN_REPLY_TO,"
            + "TM.CONVERSATION_ID,TM.ORIGINATION_TIMESTAMP,TM.ACTIVATION_TIMESTAMP,TM.EXPIRY_DATE,TM.SUBJECT,TM.TEMPLATE,TM.CAMPAIGN_ID,TM.DEEP_LINK,"
            + "TMM.FOLDER_NAME,TMM.IS_SEEN,TMM.IS_ANSWERED,TMM.RECEIVED_TIMESTAMP,TMM.EXPIRY_DATE,TMM.REMOVED_FROM_FOLDER,"
            + "TM.SORT_TIMESTAMP" + " FROM " + DB_SCHEMA_PREFIX + "TPY_MAILBOX_MESSAGE TMM, " + DB_SCHEMA_PREFIX
            + "TPY_MESSAGE TM WHERE " + " TMM.MAILBOX_NAME = ? AND " + " TMM.MESSAGE_ID = ? AND "
            + "TMM.MESSAGE_ID = TM.MESSAGE_ID AND " + " TM.SORT_TIMESTAMP <= ? AND " + " (TM.EXPIRY_DATE IS NULL OR "
            + "TM.EXPIRY_DATE >= ?)" + DB_QUERY_READ_ONLY;

    /**
     * Same columns in the same order and same four bindings as the unlocked header query: 1
     * mailbox name, 2 message id, 3 upper bound for the sort timestamp, 4 lower bound for the
     * expiry date. Only the trailing lock clause differs, so it is only useful inside a
     * transaction that later writes the row it read.
     */
    public static final String GET_TPY_MAILBOX_MESSAGE_HEADERS_WITH_LOCK = "SELECT TM.MESSAGE_ID,TM.SENDER_ID,"
            + "TM.FROM_ADDRESS,TM.FROM_NAME,TM.CONCERNING_BC,"
            + "TM.MESSAGE_TYPE,TM.DOCUMENT_TYPE,TM.IS_REPLY_ALLOWED,TM.IN_REPLY_TO,"
            + "TM.CONVERSATION_ID,TM.ORIGINATION_TIMESTAMP,TM.ACTIVATION_TIMESTAMP,TM.EXPIRY_DATE,TM.SUBJECT,TM.TEMPLATE,TM.CAMPAIGN_ID,TM.DEEP_LINK,"
            + "TMM.FOLDER_NAME,TMM.IS_SEEN,TMM.IS_ANSWERED,TMM.RECEIVED_TIMESTAMP,TMM.EXPIRY_DATE,TMM.REMOVED_FROM_FOLDER,"
            + "TM.SORT_TIMESTAMP" + " FROM " + DB_SCHEMA_PREFIX + "TPY_MAILBOX_MESSAGE TMM, " + DB_SCHEMA_PREFIX
            + "TPY_MESSAGE TM WHERE " + " TMM.MAILBOX_NAME = ? AND " + " TMM.MESSAGE_ID = ? AND "
            + "TMM.MESSAGE_ID = TM.MESSAGE_ID AND " + " TM.SORT_TIMESTAMP <= ? AND " + " (TM.EXPIRY_DATE IS NULL OR "
            + "TM.EXPIRY_DATE >= ?)" + DB_QUERY_KEEP_UPDATE_LOCKS;

    /**
     * Fragment ending in an open "SET (": the caller must append the column list and the values it
     * sets, then one of the WHERE clause constants below. The WHERE bindings come after those of
     * the SET part. For example, a SET part with two ? markers followed by the message-and-mailbox
     * clause binds 1 and 2 to the new values, 3 to the message id and 4 to the mailbox name.
     */
    public static final String UPDATE_TPY_MAILBOX_MESSAGE = "UPDATE " + DB_SCHEMA_PREFIX + "TPY_MAILBOX_MESSAGE SET (";

    /**
     * Each WHERE clause starts with a space, so it can be appended directly after the closing
     * parenthesis of a SET part. Bindings here are folder name, then message id, then mailbox
     * name.
     */
    public static final String UPDATE_TPY_MAILBOX_MESSAGE_WHERE_CLAUSE_FOLDER_AND_MESSAGE_AND_MAILBOXNAME = " WHERE FOLDER_NAME = ? AND MESSAGE_ID = ? AND MAILBOX_NAME = ?";
    /**
     * Bindings are message id, then mailbox name. It matches every folder the message sits in for
     * that mailbox.
     */
    public static final String UPDATE_WHERE_CLAUSE_MESSAGE_AND_MAILBOXNAME = " WHERE MESSAGE_ID = ? AND MAILBOX_NAME = ?";
    /**
     * Matches on the message id alone, so on TPY_MAILBOX_MESSAGE it updates the row in every
     * mailbox that holds the message.
     */
    public static final String UPDATE_WHERE_CLAUSE_MESSAGE = " WHERE MESSAGE_ID = ?";

    /**
     * Same open "SET (" pattern as the mailbox-message update, completed the same way with a WHERE
     * clause constant.
     */
    public static final String UPDATE_TPY_MESSAGE = "UPDATE " + DB_SCHEMA_PREFIX + "TPY_MESSAGE SET (";
    /**
     * Has no mailbox filter, so it counts rows for that folder and message id across all
     * mailboxes. COUNT always returns exactly one row, holding 0 when nothing matches.
     */
    public static final String GET_COUNT_TPY_MAILBOX_MESSAGE = "SELECT COUNT(1) FROM " + DB_SCHEMA_PREFIX
            + "TPY_MAILBOX_MESSAGE TMM WHERE TMM.FOLDER_NAME = ? AND TMM.MESSAGE_ID = ?" + DB_QUERY_READ_ONLY;

    /**
     * TPY_MESSAGE_RECIPIENT
     */
    public static final String DELETE_TPY_MESSAGE_RECIPIENT = "DELETE FROM " + DB_SCHEMA_PREFIX
            + "TPY_MESSAGE_RECIPIENT TMR" + " WHERE MESSAGE_ID = ?";

    /**
     * Bindings are 1 opened timestamp, 2 message id, 3 recipient address. The IS NULL condition
     * keeps the first open time: a repeated call updates zero rows.
     */
    public static final String UPDATE_TPY_MESSAGE_RECIPIENT = "UPDATE " + DB_SCHEMA_PREFIX
            + "TPY_MESSAGE_RECIPIENT SET OPENED_TIMESTAMP =  ?  "
            + "WHERE MESSAGE_ID = ? AND ADDRESS = ? AND OPENED_TIMESTAMP IS NULL";

    /**
     * Open fragment that ends in "AND" with no trailing space, so the appended message condition
     * needs a leading space. That condition is followed by the clause below, which closes the
     * subquery. Bindings are 1 deleted timestamp, 2 mailbox name, 3 folder name, then those of the
     * appended condition.
     */
    public static final String UPDATE_TPY_MESSAGE_RECIPIENT_DELETE_TIMESTAMP = "UPDATE " + DB_SCHEMA_PREFIX
            + "TPY_MESSAGE_RECIPIENT SET DELETED_TIMESTAMP =  ?  "
            + "WHERE MESSAGE_ID  IN (SELECT MESSAGE_ID FROM " + DB_SCHEMA_PREFIX
            + "TPY_MAILBOX_MESSAGE WHERE MAILBOX_NAME = ? AND FOLDER_NAME = ? "
            + "AND";

    /**
     * Starts with ") " to close the subquery left open by the update above. The address binding
     * therefore comes last. The IS NULL test keeps the first deletion time when the same messages
     * are deleted again.
     */
    public static final String UPDATE_WHERE_CLAUSE_MESSAGE_RECIPIENT_DELETE_TIMESTAMP = " ) "
            + "AND ADDRESS = ? AND DELETED_TIMESTAMP IS NULL";

    /**
     * Bindings are 1 mailbox name, 2 conversation id, 3 origination timestamp as an exclusive
     * upper bound. Passing a message's own origination time returns only the earlier messages of
     * its conversation, limited to the INBOX, ARCHIVE and SENT folders and ordered newest first by
     * sort timestamp.
     */
    public static final String GET_TPY_MAILBOX_MESSAGE_CONVERSATION = "SELECT TM.MESSAGE_ID,"
            + "TM.SENDER_ID,TM.FROM_ADDRESS,TM.FROM_NAME,TM.FIRST_RECIPIENT_NAME,"
            + "TM.CONCERNING_BC,TM.MESSAGE_TYPE,TM.DOCUMENT_TYPE,TM.CAMPAIGN_ID,TM.DEEP_LINK,"
            + "TM.IS_REPLY_ALLOWED,TM.IN_REPLY_TO,TM.CONVERSATION_ID,"
            + "TM.ORIGINATION_TIMESTAMP,TM.ACTIVATION_TIMESTAMP,TM.SORT_TIMESTAMP,TM.EXPIRY_DATE,TM.SUBJECT,TM.CONTENT,TM.TEMPLATE,"
            + "TMM.MAILBOX_NAME,TMM.MESSAGE_ID,TMM.FOLDER_NAME,TMM.MESSAGE_TYPE,TMM.CONVERSATION_ID,"
            + "TMM.IS_SEEN,TMM.IS_ANSWERED,TMM.RECEIVED_TIMESTAMP,TMM.EXPIRY_DATE,TMM.REMOVED_FROM_FOLDER FROM " + DB_SCHEMA_PREFIX
            + "TPY_MAILBOX_MESSAGE TMM, " + DB_SCHEMA_PREFIX + "TPY_MESSAGE TM WHERE " + " TMM.MAILBOX_NAME = ? AND "
            + " TMM.CONVERSATION_ID = ? AND " + " TMM.MESSAGE_ID = TM.MESSAGE_ID AND "
            + "TMM.FOLDER_NAME IN ('INBOX', 'ARCHIVE', 'SENT' ) AND " + " TM.ORIGINATION_TIMESTAMP < ? "
            + " ORDER BY TM.SORT_TIMESTAMP DESC";

    /**
     * Fragment ending in "AND " that needs a message condition appended. Bindings are 1 mailbox
     * name, 2 folder name. It removes the rows outright, whereas the remove statement below keeps
     * the old folder so the rows can be restored.
     */
    public static final String DELETE_FROM_TPY_MAILBOX_MESSAGE = "DELETE FROM " + DB_SCHEMA_PREFIX
            + "TPY_MAILBOX_MESSAGE WHERE MAILBOX_NAME = ? AND FOLDER_NAME = ? AND ";

    /**
     * Incomplete: ends with "AND ", so a message condition must be appended. Bindings: 1 new folder
     * name, 2 mailbox name, 3 folder name.
     */
    public static final String MOVE_TPY_MAILBOX_MESSAGE = "UPDATE " + DB_SCHEMA_PREFIX
            + "TPY_MAILBOX_MESSAGE SET FOLDER_NAME = ? WHERE MAILBOX_NAME = ? AND FOLDER_NAME = ? AND ";

    /**
     * Incomplete in the same way; the folder left is kept in REMOVED_FROM_FOLDER. Bindings: 1
     * removed folder name, 2 mailbox name, 3 folder name.
     */
    public static final String REMOVE_TPY_MAILBOX_MESSAGE = "UPDATE " + DB_SCHEMA_PREFIX
            + "TPY_MAILBOX_MESSAGE SET REMOVED_FROM_FOLDER = FOLDER_NAME, FOLDER_NAME = ? "
            + "WHERE MAILBOX_NAME = ? AND FOLDER_NAME = ? AND ";

    /**
     * Incomplete in the same way; puts messages back into the folder they were removed from.
     * Bindings: 1 mailbox name, 2 removed folder name.
     */
    public static final String RESTORE_TPY_MAILBOX_MESSAGE = "UPDATE " + DB_SCHEMA_PREFIX
            + "TPY_MAILBOX_MESSAGE SET FOLDER_NAME = REMOVED_FROM_FOLDER, REMOVED_FROM_FOLDER = NULL "
            + "WHERE MAILBOX_NAME = ? AND FOLDER_NAME = ? AND REMOVED_FROM_FOLDER IS NOT NULL AND ";

    /**
     * NOTIFICATION_MAIL_DAO
     */
    public static final String SQL_GET_MAIL_MESSAGE = "SELECT TM.MESSAGE_ID,TM.SENDER_ID,"
            + "TM.FROM_ADDRESS,TM.FROM_NAME,TM.FIRST_RECIPIENT_NAME,"
            + "TM.CONCERNING_BC,TM.MESSAGE_TYPE,TM.DOCUMENT_TYPE,TM.CAMPAIGN_ID,TM.DEEP_LINK,"
            + "TM.IS_REPLY_ALLOWED,TM.IN_REPLY_TO,TM.CONVERSATION_ID,"
            + "TM.ORIGINATION_TIMESTAMP,TM.ACTIVATION_TIMESTAMP,TM.EXPIRY_DATE,TM.SUBJECT,TM.CONTENT,TM.TEMPLATE,"
            + "TM.STATUS,TM.SORT_TIMESTAMP" + " FROM " + DB_SCHEMA_PREFIX + "TPY_MESSAGE TM WHERE "
            + "MESSAGE_ID = ? AND  STATUS = 'S' AND " + " ( ACTIVATION_TIMESTAMP IS NULL OR ACTIVATION_TIMESTAMP <= CURRENT TIMESTAMP ) AND "
            + " ( EXPIRY_DATE IS NULL OR EXPIRY_DATE >= CURRENT DATE ) " + DB_QUERY_READ_ONLY;

    /**
     * Bindings are 1 concerning BC, 2 sort timestamp as an exclusive lower bound, 3 activation
     * bound, 4 expiry bound. Unlike the single-mail query, the activation and expiry checks
     * compare against bound values rather than CURRENT TIMESTAMP and CURRENT DATE, so the caller
     * supplies the reference time. It selects only rows with status 'S' and has no ordering of its
     * own.
     */
    public static final String GET_MAIL_HISTORY_FROM_TPY_MAILBOX_MESSAGE = "SELECT TM.MESSAGE_ID,"
            + "TM.FROM_NAME,TM.FROM_ADDRESS,"
            + "TM.FIRST_RECIPIENT_NAME,TM.MESSAGE_TYPE,TM.ORIGINATION_TIMESTAMP,TM.SUBJECT,"
            + "TM.CONCERNING_BC,TM.SORT_TIMESTAMP" + " FROM " + DB_SCHEMA_PREFIX + "TPY_MESSAGE TM WHERE "
            + " TM.STATUS = 'S' AND " + " TM.CONCERNING_BC = ? AND " + " TM.SORT_TIMESTAMP > ? AND "
            + " ( ACTIVATION_TIMESTAMP IS NULL OR ACTIVATION_TIMESTAMP <= ? ) AND  ( EXPIRY_DATE IS NULL OR EXPIRY_DATE >= ? ) ";

    /**
     * Begins with a space so it can be appended directly after a closing condition. It sorts
     * newest first on the unqualified SORT_TIMESTAMP column, which suits single-table queries such
     * as the mail history select above.
     */
    public static final String ORDER_BY_CLAUSE = " ORDER BY SORT_TIMESTAMP DESC";
}
