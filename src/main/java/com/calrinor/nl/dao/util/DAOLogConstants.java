package com.calrinor.nl.dao.util;

/**
 * Defines the DAO specific generic capture codes.
 *
 */
final class DAOLogConstants {

	/** 
	 * No DataSource found with the given name. 
	 */
    static final String LOG_PROBLEM_NO_DATASOURCE_FOUND = "LOG_GEN001_1800";

    /**
     * Problem opening a connection to the DataSource.
     */
    static final String LOG_PROBLEM_OPEN_DATASOURCE_CONNECTION =
        "LOG_GEN001_1801";

    /**
     * Problem closing a connection to the DataSource.
     */
    static final  String LOG_PROBLEM_CLOSE_DATASOURCE_CONNECTION =
        "LOG_GEN001_1802";

    /**
     * Problem closing the Statement to the DataSource.
     */
    static final  String LOG_PROBLEM_CLOSE_DATASOURCE_STATEMENT =
        "LOG_GEN001_1803";

    /**
     * Problem closing the Result Set of DataSource.
     */
    static final  String LOG_PROBLEM_CLOSE_DATASOURCE_RESULT_SET = 
    	"LOG_GEN001_1804";
    
    /** 
     * No Queue Connection Factory found with the given name. 
     */
    static final String LOG_PROBLEM_NO_QUEUE_FOUND = "LOG_GEN001_1900";

    /**
     * Problem opening a connection to the Queue Connection Factory.
     */
    static final String LOG_PROBLEM_OPEN_QUEUE_CONNECTION = "LOG_GEN001_1901";

    /**
     * Problem opening a connection to the Queue.
     */
    static final  String LOG_PROBLEM_OPEN_QUEUE = "LOG_GEN001_1902";

    /**
     * Problem closing a Queue Connection.
     */
    static final  String LOG_PROBLEM_CLOSE_QUEUE_CONNECTION = "LOG_GEN001_1903";

    /**
     * Problem closing a Queue Sender.
     */
    static final  String LOG_PROBLEM_CLOSE_QUEUE_SENDER = 
    	"LOG_GEN001_1904";
    
    /**
     * Problem closing a Queue Receiver.
     */
    public static final  String LOG_PROBLEM_CLOSE_QUEUE_RECEIVER = 
    	"LOG_GEN001_1905";
     /**
     * Problem opening a connection to the Queue.
     */
    static final String LOG_PROBLEM_OPEN_QUEUE_ERROR = "LOG_GEN001_1902";
    
    /**
     * Problem closing a connection to the JMS.
     */
    static final  String LOG_PROBLEM_CLOSE_QUEUE_CONNECTION_ERROR = "LOG_GEN001_1903";

    /**
     * Problem closing a Queue Receiver.
     */
    static final  String LOG_PROBLEM_CLOSE_QUEUE_RECEIVER_ERROR = "LOG_GEN001_1905";

    /**
     * Problem closing a Queue Sender.
     */
    static final  String LOG_PROBLEM_CLOSE_QUEUE_SENDER_ERROR = "LOG_GEN001_1904";
    
}
