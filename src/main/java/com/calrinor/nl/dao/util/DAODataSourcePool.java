/*
 * Caches JNDI data sources in one shared instance, obtained through getInstance. getDataSource
 * first checks the map by name. On a miss it looks the name up in a new InitialContext, closes
 * that context, and stores the result, so later calls for the same name skip JNDI.
 */
package com.calrinor.nl.dao.util;

import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.logging.log4j2.interceptors.LogInterceptorBinding;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

@LogInterceptorBinding
class DAODataSourcePool {

	private static final LogHelper LOGGER = new LogHelper(DAODataSourcePool.class);

        private static final DAODataSourcePool dataSourcePool =  
           new DAODataSourcePool();
        
        /**
         * Keyed by JNDI name. Entries are added but never removed, so a data source found once is
         * reused for as long as the class is loaded.
         */
        private Map<String,DataSource> dataSourceMap = new ConcurrentHashMap<String,DataSource>();
        
	private DAODataSourcePool() {}
        
        public static DAODataSourcePool getInstance() {
          return dataSourcePool;
        }
	
	public DataSource getDataSource(String dataSourceName) throws NamingException {
            
            final String LOG_METHOD = "getDataSource(String):DataSource";
            
            DataSource dataSource = null;
          
            dataSource = dataSourceMap.get(dataSourceName);
            if(dataSource == null) {
            
            	Context icContext  = new InitialContext();
                
            	// The finally block closes the context even when lookup throws NamingException. In
            	// that case nothing is cached and the exception reaches the caller.
            	try {
            		dataSource =   (DataSource) icContext.lookup(dataSourceName);
            	} finally {
            		icContext.close();
            	}
            	LOGGER
				.debugHardCodedMessage(LOG_METHOD,
						"Adding data source={0} to cache",
						new Object[] { dataSourceName });
            	dataSourceMap.put(dataSourceName, dataSource);
            } 
            return dataSource;
	}
}
