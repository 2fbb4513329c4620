package com.calrinor.nl.dao.util;

import com.calrinor.nl.channels.jndilookup.JndiLookup;
import com.calrinor.nl.dto.TransactionLoggingDTO;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.logging.log4j2.interceptors.LogInterceptorBinding;

import java.sql.Timestamp;
import java.util.HashMap;

/**
 * A singleton that keeps per-transaction call counts and response-time totals, both since the
 * first call and for the current interval. Stats are printed only when a call arrives after the
 * interval has ended, so a transaction with no further calls is not printed again.
 */
@LogInterceptorBinding
public class IC4JStatLogger {
    
    private static final String LOG_STATS_MESSAGE ="LOG_STA001_0001";
    
    
    /* record all the calls in a Map 
     *  key is transaction ID
     *    value is actual data
     * */
    private HashMap <String,TransactionLoggingDTO> transactionMap = new HashMap <String,TransactionLoggingDTO>();
    
    private static final LogHelper LOGGER = new LogHelper(IC4JStatLogger.class,true);
    
    private static final String IC4J_LOGGING_INTERVAL = "loginterval";
    /**
     * The interval is compared with a difference of currentTimeMillis values, so 30000 means 30
     * seconds.
     */
    private static final String IC4J_LOGGING_INTERVAL_DEFAULTVAL = "30000";
    /**
     * The per-transaction key is this prefix plus the id; for id "T1" that is "thresholdValue/T1".
     * If that is missing, "thresholdValue/default" is used, and failing that, 500.
     */
    private static final String IC4J_LOGGING_THRESHOLD_VALUE = "thresholdValue/";
    private static final String IC4J_LOGGING_THRESHOLD_VALUE_DEFAULTVAL = "500";
    private static final String DEFAULT = "default";
    private static final String LOOKUP_CONTEXT = "com/aab/ic4jstatlogger";
    
    private static JndiLookup jndiLookup =new JndiLookup(LOOKUP_CONTEXT);
    
    private static IC4JStatLogger instance = new IC4JStatLogger();
    
    private IC4JStatLogger(){        
    }
    
    public static IC4JStatLogger getInstance(){
        return instance;
    }
    
    /**
     * Updates the statistics in the map of dto's for a given transaction ID.
     * IF transaction ID not available
     *      It creates a new dto and adds to the map with all the 
     *      Stats initialized appropriately
     * ELSE 
     *      The dto is updated with the response time and the no of calls  
     *      and if the interval is complete, the stats are printed in a log file 
     * 
     * @param transactionId
     * @param timeRequired
     */
    public synchronized void updateStatsforTransaction(String transactionId, long timeRequired) {
        // On a miss, addTransactionDTO checks the map again under its lock, so a transaction that
        // another call has just added is updated rather than replaced.
        TransactionLoggingDTO loggingDTO =transactionMap.get(transactionId);
        
        if(loggingDTO != null){
           // Updates to one transaction are serialised by locking its DTO.
           synchronized (loggingDTO)
           {        
            updateTransactionDTO(loggingDTO,timeRequired);
           } 
        }else{
            addTransactionDTO(transactionId, timeRequired);
        }
        
    }
    
    /**
     * This method is called when we need to update the statistics for the transaction which has
     * already been made
     * @param updateDTO  dto which is getting updated with stats
     * @param timeRequired response time
     */
    private void updateTransactionDTO(TransactionLoggingDTO updateDTO, long timeRequired) {
        Timestamp currentTime = new Timestamp(System.currentTimeMillis());
        // The check is strictly greater. With interval 30000 and the last print at t=0, a call at
        // t=30000 adds to the current interval, while one at t=30001 prints and starts a new
        // interval. The call that triggers the print counts toward the new interval, not the
        // printed one.
        if(currentTime.getTime() - updateDTO.getLastLogPrintTime().getTime() > updateDTO.getInterval()){
            ///Interval complete , time to print stats
            printStats(updateDTO);
            /*Now reinitialize the values for next interval */
            updateDTO.setLastLogPrintTime(currentTime);
            //Reset the Interval Stats because this is the beginning
            if(timeRequired > updateDTO.getThresholdResponseTime()){
                // The new interval starts with this call alone, so its counters are reset to this
                // one call rather than cleared to zero.
                updateDTO.setNoOfCallsAboveThresholdInterval(1);
            }else{
                updateDTO.setNoOfCallsAboveThresholdInterval(0);
            }            
            updateDTO.setNoOfCallsLastInterval(1);
            updateDTO.setResponseTimeInterval(timeRequired);
            if(timeRequired > updateDTO.getThresholdResponseTime()){
                updateDTO.setNoOfCallsAboveThresholdStartup(updateDTO.getNoOfCallsAboveThresholdStartup() + 1);
            }
            updateDTO.setNoOfCallsStartup(updateDTO.getNoOfCallsStartup() + 1);
            updateDTO.setResponseTimeStartup(updateDTO.getResponseTimeStartup() + timeRequired);
            
        }else{
            if(timeRequired > updateDTO.getThresholdResponseTime()){
                updateDTO.setNoOfCallsAboveThresholdInterval(updateDTO.getNoOfCallsAboveThresholdInterval() + 1);
                updateDTO.setNoOfCallsAboveThresholdStartup(updateDTO.getNoOfCallsAboveThresholdStartup() + 1);
            }
            updateDTO.setNoOfCallsLastInterval(updateDTO.getNoOfCallsLastInterval() + 1);
            updateDTO.setNoOfCallsStartup(updateDTO.getNoOfCallsStartup() + 1);
            updateDTO.setResponseTimeInterval(updateDTO.getResponseTimeInterval() + timeRequired);
            updateDTO.setResponseTimeStartup(updateDTO.getResponseTimeStartup() + timeRequired);
        }
    }

    /**
     * This method is called when we need to add a DTO in the map of 
     * DTO depending upon the transaction id and 
     * set the default values of the same
     * @param transactionId
     * @param timeRequired
     */
    
    private void addTransactionDTO(String transactionId, long timeRequired){
        TransactionLoggingDTO dtoToADD = null;
        boolean addData = true;
        
        synchronized (transactionMap){
            dtoToADD =new TransactionLoggingDTO();
            
            if(transactionMap.get(transactionId) != null){
                // Another call added this transaction first, so this call's time is counted into
                // that DTO and the new one is dropped.
                updateTransactionDTO(transactionMap.get(transactionId),timeRequired);
                addData = false;
            }
            
        }
        
        if(addData){
            
            int interval = 0;
            long thresholdValue = 0;
            String thresholdValueforTrans = null;
            
            // The configuration is read only on the first call for a transaction. Interval and
            // threshold then stay fixed for that DTO, so later JNDI changes do not apply to
            // transactions already seen.
            String loggingInterval =jndiLookup.getString(IC4J_LOGGING_INTERVAL,IC4J_LOGGING_INTERVAL_DEFAULTVAL);
            thresholdValueforTrans =  jndiLookup.getString(IC4J_LOGGING_THRESHOLD_VALUE+transactionId,null);
            if(thresholdValueforTrans == null){
                thresholdValueforTrans =  jndiLookup.getString(IC4J_LOGGING_THRESHOLD_VALUE+DEFAULT,IC4J_LOGGING_THRESHOLD_VALUE_DEFAULTVAL);
            }
            // Integer.parseInt throws NumberFormatException for a non-numeric value, and that
            // propagates to the caller of updateStatsforTransaction.
            thresholdValue = Integer.parseInt(thresholdValueforTrans);
            // If the interval is null it stays 0, so any later call more than 0 ms after the last
            // print prints the stats.
            if(loggingInterval != null){
                interval = Integer.parseInt(loggingInterval);
            }
            
            synchronized (dtoToADD)
            {
                dtoToADD.setTransaction_ID(transactionId);
                dtoToADD.setLastLogPrintTime(new Timestamp(System.currentTimeMillis()));
                dtoToADD.setNoOfCallsLastInterval(1);
                dtoToADD.setNoOfCallsStartup(1);
                dtoToADD.setInterval(interval);
                dtoToADD.setThresholdResponseTime(thresholdValue);
                dtoToADD.setResponseTimeInterval(timeRequired);
                dtoToADD.setResponseTimeStartup(timeRequired);
                // Calls at or below the threshold leave the above-threshold counters as the new
                // DTO sets them.
                if(timeRequired>thresholdValue){
                    dtoToADD.setNoOfCallsAboveThresholdInterval(1);
                    dtoToADD.setNoOfCallsAboveThresholdStartup(1);
                }
                // Added only once filled, still under updateStatsforTransaction's lock: a setting
                // that is not a number throws above and so leaves no half-made DTO behind.
                transactionMap.put(transactionId,dtoToADD);
            }
        }
    }
    
    
    
    
    /**
     * Prints the statistics of the DTO in a LOG file
     * @param dataToLog  dto which needs to be printed.
     */
    private void printStats(TransactionLoggingDTO dataToLog){
        
        // Array order fixes the placeholder positions in the message; startup figures are
        // cumulative, while interval figures cover only the interval just ended.
        String[] outputData = new String[] {dataToLog.getTransaction_ID(),           /*TRANSACTION ID*/
                                           String.valueOf(dataToLog.getNoOfCallsStartup()),           /*NO OF CALLS AT STARTUP*/ 
                                           String.valueOf(dataToLog.getNoOfCallsAboveThresholdStartup()),/*NO OF CALLS ABOVE THRESHOLD AT STARTUP*/ 
                                           String.valueOf(dataToLog.getResponseTimeStartup()),        /*RESPONSE TIME AT STARTUP*/
                                           String.valueOf(dataToLog.getNoOfCallsLastInterval()),         /*NO OF CALLS EVERY INTERVAL*/ 
                                           String.valueOf(dataToLog.getNoOfCallsAboveThresholdInterval()),/*NO OF CALLS ABOVE THRESHOLD PER INTERVAL*/
                                           String.valueOf(dataToLog.getResponseTimeInterval()),       /*RESPONSE TIME PER INTERVAL*/    
                                           String.valueOf((dataToLog.getThresholdResponseTime()))};      /*threshold Response Time*/
                
        LOGGER.info("", LOG_STATS_MESSAGE, outputData);
    }
}
