package com.calrinor.nl.dao.util;

import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.logging.log4j2.interceptors.LogInterceptorBinding;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Database  Utility class used for all transaction calls to the (backend)
 * datasources. Schematically
 * <pre>
 * [transaction] -&gt; [DAO [transaction] Object] -&gt; [DAODatabaseUtil]
 * &gt; openConnection =&gt; [DAODataSourcePool]
 * &gt;&gt; getDataSource =&gt; datasource
 * &gt;&gt;&gt; getConnection =&gt; DB connection
 * &gt; closeConnection
 * &gt; closeResultSet
 * &gt; closeStatement
 * </pre>
 */
@LogInterceptorBinding
public class DAODatabaseUtil {
/**
 * Logger for system messages and capture error messages
 */
    private static LogHelper log = new LogHelper(DAODatabaseUtil.class);

    /**
     * Default (empty) class constructor. The method is private so it cannot 
     * be called.
     */
    private DAODatabaseUtil() {
    }

    /**
     * Creates an connection to the database with the given datasource.
     * The DataSource is acquired from the DataSource pool.
     * @param  dataSourceName   the name of the database 
     * @return database connection
     * @throws DAODatabaseException - DAODatabaseException is thrown, when: 
     *      the datasource could not be found (NamingException) 
     *      It could not retrieve a new connection from the datasource, the
     *      method throws a SQLException 
     */
    public static Connection openConnection(String dataSourceName)
            throws DAODatabaseException {
    	
   		String LOG_METHOD = "openConnection(String):Connection";

        // Create a new database connection
        Connection databaseConnection = null;

        // Every failure, including a RuntimeException from the pool or the driver, leaves this
        // method as DAODatabaseException. That exception carries only the cause's message, so the
        // stack trace survives only in the log entry written here.
        try {
            // Get datasource, possibly from cache
        	DataSource dataSource = DAODataSourcePool.getInstance().getDataSource(dataSourceName);

            // Get a new database connection from the datasource
            databaseConnection = dataSource.getConnection();

        } catch (NamingException nme) {
        	log.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_NO_DATASOURCE_FOUND, nme,
                    new Object[] {dataSourceName});
            throw new DAODatabaseException(nme.getMessage());

        } catch (SQLException sqe) {
        	// Two message arguments are logged here, the name and the driver message, against one
        	// for a lookup failure.
        	log.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_OPEN_DATASOURCE_CONNECTION, sqe,
                    new Object[] {dataSourceName, sqe.getMessage()});
            throw new DAODatabaseException(sqe.getMessage());

        } catch (Exception genExc) {
        	log.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_OPEN_DATASOURCE_CONNECTION, genExc,
                    new Object[] {dataSourceName, genExc.getMessage()});
            throw new DAODatabaseException(genExc.getMessage());
        }
        // The caller owns this connection and releases it through closeConnection, which also
        // accepts the null left by a failed open.
        return databaseConnection;
    }

    /**  
     *
     * Close the connection to the database 
     * @param  databaseConnection   the connection to the database 
     */
    public static void closeConnection(Connection databaseConnection) {
    	
   		String LOG_METHOD = "closeConnection(Connection):void";

        // A SQLException from close is logged and not rethrown, so a call from a finally block
        // does not replace an exception already in flight. Runtime exceptions still propagate.
        try {
            if (databaseConnection != null) {
                databaseConnection.close();
            }
        } catch (SQLException sqe) {
        	log.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_CLOSE_DATASOURCE_CONNECTION, sqe);

        }
    }


    /**  
     *
     * Close the Statement
     * @param  statement   statement 
     */
    public static void closeStatement(Statement statement) {
    	
   		String LOG_METHOD = "closeStatement(Statement):void";

        try {
            // A null check lets cleanup code pass a statement that was never created.
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException sqe) {
        	log.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_CLOSE_DATASOURCE_STATEMENT, sqe);

        }
    }


    /**  
     *
     * Close the ResultSet
     * @param  results   resultset 
     */
    public static void closeResultSet(ResultSet results) {
    	
   		String LOG_METHOD = "closeResultSet(ResultSet):void";

        try {
            // A null check lets cleanup code pass a result set that was never created.
            if (results != null) {
                results.close();
            }
        } catch (SQLException sqe) {
        	log.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_CLOSE_DATASOURCE_RESULT_SET, sqe);

        }
    }
    
    /**
     * Creates an connection to the database with the given datasource.
     * The DataSource is acquired from the DataSource pool.
     * @param  dataSourceName   the name of the database 
     * @return database connection
     * @throws DAODatabaseException - DAODatabaseException is thrown, when: 
     *      the datasource could not be found (NamingException) 
     *      It could not retrieve a new connection from the datasource, the
     *      method throws a SQLException 
     */
    public static Connection openConnectionNew(String dataSourceName)
            throws DAODatabaseException {
    	
   		// This label is the same text as in openConnection, so log entries from both methods carry
   		// one method name.
   		String LOG_METHOD = "openConnection(String):Connection";

        // Create a new database connection
        Connection databaseConnection = null;

        try {
            // Get datasource, possibly from cache
        	DataSource dataSource = DAODataSourcePool.getInstance().getDataSource(dataSourceName);

            // Get a new database connection from the datasource
            databaseConnection = dataSource.getConnection();

        } catch (NamingException nme) {
        	// Unlike openConnection, the NamingException is not passed as the throwable here. It
        	// is appended as text to the single message argument after a tab, so no stack trace is
        	// logged for a lookup failure.
        	log.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_NO_DATASOURCE_FOUND, 
        			new Object[] {dataSourceName + "\t : Exception "+nme});
            throw new DAODatabaseException(nme.getMessage());

        } catch (SQLException sqe) {
        	// Only the datasource name is a message argument; the driver message reaches the log
        	// through the exception itself.
        	log.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_OPEN_DATASOURCE_CONNECTION, sqe,
                    new Object[] {dataSourceName});
            throw new DAODatabaseException(sqe.getMessage());

        } catch (Exception genExc) {
        	log.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_OPEN_DATASOURCE_CONNECTION, genExc,
                    new Object[] {dataSourceName});
            throw new DAODatabaseException(genExc.getMessage());
        }
        return databaseConnection;
    }

    /**  
     *
     * Close the connection to the database 
     * @param  databaseConnection   the connection to the database 
     */
    public static void closeConnectionNew(Connection databaseConnection) {
    	
   		String LOG_METHOD = "closeConnectionNew(Connection):void";

        try {
            if (databaseConnection != null) {
                databaseConnection.close();
            }
        } catch (SQLException sqe) {
        	log.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_CLOSE_DATASOURCE_CONNECTION, sqe);

        }
    }


    /**  
     *
     * Close the Statement
     * @param  statement   statement 
     */
    public static void closeStatementNew(Statement statement) {
    	
   		String LOG_METHOD = "closeStatementNew(Statement):void";

        try {
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException sqe) {
        	log.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_CLOSE_DATASOURCE_STATEMENT, sqe);

        }
    }


    /**  
     *
     * Close the ResultSet
     * @param  results   resultset 
     */
    public static void closeResultSetNew(ResultSet results) {
    	
   		String LOG_METHOD = "closeResultSetNew(ResultSet):void";

        try {
            if (results != null) {
                results.close();
            }
        } catch (SQLException sqe) {
        	log.error(LOG_METHOD, DAOLogConstants.LOG_PROBLEM_CLOSE_DATASOURCE_RESULT_SET, sqe);

        }
    }
}
