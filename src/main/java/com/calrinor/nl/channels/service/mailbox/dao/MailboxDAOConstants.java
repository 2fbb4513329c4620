package com.calrinor.nl.channels.service.mailbox.dao;

/**
 * Constants for the DAO level.
 */
public class MailboxDAOConstants {

	/** Logmessage: message category invalid. */
	public static final String LOG_INVALID_MESSAGE_TYPE = "LOG_DAO109_0001";

	/** Logmessage: Message content problem. */
	public static final String LOG_CONTENT_PROBLEM = "LOG_DAO109_0004";

	/** Logmessage: Message or error message has no content. */
	public static final String LOG_CONTENT_MISSING = "LOG_DAO109_0005";

	/** Logmessage: Xml parsing problem (IO). */
	public static final String LOG_XML_IO_PARSE_PROBLEM = "LOG_DAO109_0006";

	/** Logmessage: Xml parsing problem aparse Configuration Exception. */
	public static final String LOG_PARSE_CONFIGURATION_PROBLEM = "LOG_DAO109_0007";

	/** Logmessage: Xml parsing problem sax Exception. */
	public static final String LOG_XML_SAX_PARSE_PROBLEM = "LOG_DAO109_0008";

	/** Logmessage: SQL exception. */
	public static final String LOG_SQL_EXCEPTION = "LOG_DAO109_0009";

	/** Logmessage: BMP or BMS DAO exception. */
	public static final String LOG_DAODB_EXCEPTION = "LOG_DAO109_0010";

	/** Logmessage: General Mailbox DAO exception. */
	public static final String LOG_MAILBOX_DAO_EXCEPTION = "LOG_DAO109_0011";

	/** Logmessage: error getting mailhistory. */
	public static final String LOG_GET_MAILHISTORY_SQLEXCEPTION = "LOG_DAO109_0012";

	/** ApplicationName to build links to Tridion. */
	public static final String APPLICATION_NAME = "CYV_MailboxService";

	/** BMP publicationid */
	public static final String BANKMAIL_MESSAGE_PUBLICATIONID = "BankmailMessageTridionPublicationId";
	/** BMP publicationid default */
	public static final Integer BANKMAIL_MESSAGE_PUBLICATIONID_DEFAULT = new Integer(
			43);
	/** BMP field name */
	public static final String BANKMAIL_MESSAGE_FIELDNAME = "BankmailMessageFieldname";

	/** BMP field name */
	public static final String BANKMAIL_MESSAGE_FIELDNAME_DEFAULT = "Omschrijving_Voor_Zoek_field";

	/** BMP tridion root name parameter */
	public static final String BANKMAIL_MESSAGE_TRIDIONROOT = "BankmailMessageTridionRoot";

	/** BMP tridion root default */
	public static final String BANKMAIL_MESSAGE_TRIDIONROOT_DEFAULT = "https://www.bank.example/nl"; //No I18N

	/** Application name config service. */
	public static final String APPL_NAME_CONFIG_SERVICE = "bankmailplus";

	/** Database schema */
	public static final String DBSCHEMA = "SCHEMA_BANKMAILPLUS";

	/** Datasource setting. */
	public static final String DATASOURCE_SETTING = "BMPDatasource";
	/** Bankmail+ default datasource. */
	public static final String DATASOURCE_DEFAULT = "jdbc/bankmailplus";

	/** Number of mailbox folders */
	public static final int FOLDER_COUNT = 5;

    //subject prefixes
    public static final String RE = "Re:";
    /**
     * Both prefixes are three characters, so one added to a 70-character subject gives 73, which
     * is over SIZE_SUBJECT.
     */
    public static final String FW = "Fw:";

	//folder names
	public static final String FOLDER_DRAFT = "DRAFT";
	/**
	 * With DRAFT, these are the five folders counted by FOLDER_COUNT. The longest name has seven
	 * characters, which fits SIZE_FOLDER_NAME.
	 */
	public static final String FOLDER_INBOX = "INBOX";
	public static final String FOLDER_ARCHIVE = "ARCHIVE";
	public static final String FOLDER_SENT = "SENT";
	public static final String FOLDER_REMOVED = "REMOVED";

	/** Genesys email format */
	public static final String GENESYS_EMAIL_FORMAT = "genesysemailformat";

	//List case insensitive comparison strings
    public static final String MESSAGE_ID = "MESSAGE_ID";
    public static final String FROM_NAME = "FROM_NAME";
    public static final String FROM_ADDRESS = "FROM_ADDRESS";
    public static final String IS_SEEN = "IS_SEEN";
    public static final String IS_ANSWERED = "IS_ANSWERED";
    public static final String MESSAGE_TYPE = "MESSAGE_TYPE";
    public static final String ORIGINATION_TIMESTAMP = "ORIGINATION_TIMESTAMP";
    public static final String RECEIVED_TIMESTAMP = "RECEIVED_TIMESTAMP";
    public static final String SUBJECT = "SUBJECT";
    public static final String TEMPLATE = "TEMPLATE";
    public static final String CONTENT = "CONTENT";
    public static final String SENDER_ID = "SENDER_ID";
    public static final String IS_REPLY_ALLOWED = "IS_REPLY_ALLOWED";
    public static final String FOLDER_NAME = "FOLDER_NAME";
    public static final String CONVERSATION_ID = "CONVERSATION_ID";
    public static final String CONCERNING_BC = "CONCERNING_BC";
    public static final String FIRST_RECIPIENT_NAME = "FIRST_RECIPIENT_NAME";
    public static final String DOCUMENT_TYPE = "DOCUMENT_TYPE";
    public static final String IN_REPLY_TO = "IN_REPLY_TO";
    public static final String ACTIVATION_TIMESTAMP = "ACTIVATION_TIMESTAMP";
    public static final String EXPIRY_DATE = "EXPIRY_DATE";
    public static final String REMOVED_FROM_FOLDER = "REMOVED_FROM_FOLDER";

    //Sort column
    public static final String SORT_TIMESTAMP = "SORT_TIMESTAMP";
    public static final String SORT_SUBJECT = "SORT_SUBJECT";

    public static final String STATUS = "STATUS"; 
    public static final String NAME = "NAME";
    public static final String ADDRESS = "ADDRESS";
    
    public static final String COMMA = ",";
    
    /**Side menu template constants**/
    public static final String CAMPAIGN_ID = "CAMPAIGN_ID";
    public static final String DEEP_LINK = "DEEP_LINK";
    
	/** Placeholders */
	public static final String PLACEHOLDER_IN_REPLY_TO = "$IN_REPLY_TO$";
	/**
	 * These are tokens marked by dollar signs inside query text. Each name matches a column
	 * constant above.
	 */
	public static final String PLACEHOLDER_DOCUMENT_TYPE = "$DOCUMENT_TYPE$";
	public static final String PLACEHOLDER_IN_REPLY_TO_COMMA = "$IN_REPLY_TO_COMMA$";
	public static final String PLACEHOLDER_DOCUMENT_TYPE_COMMA = "$DOCUMENT_TYPE_COMMA$";
	
	/**
	 * The replacement texts end in a comma and a space, so a replaced token joins onto the column
	 * that follows it in the list.
	 */
	public static final String IN_REPLY_TO_REPLACE_VALUE = "IN_REPLY_TO, ";
	public static final String DOCUMENT_TYPE_REPLACE_VALUE = "DOCUMENT_TYPE, ";
	
	/**
	 * This is one JDBC bind marker with a trailing comma. Three copies give "?,?,?," and the
	 * result still ends in a comma.
	 */
	public static final String COMMA_VALUE = "?,";
	
    //allowed roles
    public static final String GR_OPS = "grOPS";
	public static final String GR_GENESYS = "grGenesys";
	
    //table sizes
    public static final int SIZE_MAILBOX_NAME = 14;
    /**
     * These are column widths in characters. Values longer than these do not fit the matching
     * table columns.
     */
    public static final int SIZE_FOLDER_NAME = 10;
    public static final int SIZE_IS_SEEN = 1;
    public static final int SIZE_IS_ANSWERED = 1;
    public static final int SIZE_REMOVED_FROM_FOLDER = 10;
    public static final int SIZE_SENDER_ID = 14;
    public static final int SIZE_FROM_NAME = 128;
    public static final int SIZE_FROM_ADDRESS = 14;
    public static final int SIZE_SUBJECT = 70;
	public static final int SIZE_CONTENT = 70;
    
	public static final String BANKMAIL_MESSAGE_TYPE = "bankmailMessageTypes";
	
	/**
	 * Entries are separated by '|' and written as code=name, with codes 1 to 6 here.
	 */
	public static final String DEFAULT_BANKMAIL_MESSAGE_TYPE = "1=Conversation|2=Commercial|3=Service|4=Transaction|5=Finbox|6=Alert"; //No I18N
	public static final String PARAMETER_NAME ="PARAMETER_NAME";
	public static final String PARAMETER_ID ="PARAMETER_ID";
}
