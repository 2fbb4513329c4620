package com.calrinor.nl.dao.util;

/**
 *
 * the DAO IMS result codes which determines the 
 * outcome of the DAO request with IMS.
 *
 */
final class IMSResultCodeConstants {
    /**
     * DAO IMS Result code for not set
     */
    static final short  RESULTCODE_NOTSET           = -1;
    
    /**
     * DAO IMS Result code for success, no problems occurred
     */
    static final short  RESULTCODE_SUCCESS          = 0;
    
    /**
     * DAO IMS Result code for partial success
     */
    static final short  RESULTCODE_PARTIAL          = 1;
    
      /**
     * DAO IMS Result code for has more
     */
    static final short  RESULTCODE_HASMORE          = 2;
    
    /**
     * DAO IMS Result code for has more error
     */
    static final short  RESULTCODE_HASMORE_ERROR    = 3;
    
     /**
     * DAO IMS Result code for not found
     */
    static final short  RESULTCODE_NOTFOUND         = 4;
     
    /**
     * DAO IMS Result code for failed, serious problem occurred
     */
    static final short  RESULTCODE_FAILED           = 9;
}
