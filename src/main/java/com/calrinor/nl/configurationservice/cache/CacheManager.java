package com.calrinor.nl.configurationservice.cache;

import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.logging.log4j2.interceptors.LogInterceptorBinding;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

@LogInterceptorBinding
public class CacheManager {

  /** LOGGER is the log helper for the CacheManager. */
  private static final LogHelper LOGGER = new LogHelper(CacheManager.class);

  /** Log message key used when the JNDI settings cannot be read. */
  private static final String LOG_NAMING_EXC = "LOG_TCI003_020";

  /** The JNDI root context in which the cache settings are looked up. */
  private static final String CELL_PERSISTENT_ROOT = "cell/persistent";
  
  /** The JNDI entry point of the CacheManager settings. */
  private static final String JNDI_ENTRYPOINT_CACHE_MANAGER = "AAB/Components/com_calrinor_nl_configurationservice_cache_CacheManager";
  
  /** Parameter to use caching. */
  private static final String JNDI_USE_CACHE = "useCache";
  
  /** Parameter to set cacheTimeOut. */
  private static final String JNDI_CACHE_TIME_OUT = "cacheTimeOut";
  
  /** The singleton instance of the Cache Object. */
  private static final CacheManager INSTANCE = new CacheManager();

  /** The syncObject is used for locking, instead of synchronized on the class instance. */
  private final Object syncObject = new Object();
  
  /**
   * Defines whether the Cache mechanism is active or not, based on default configured via jndi; default is false.
   */
  private boolean useCaching;
  
  /** cacheTimeOut is the maximum time for cached items to be used, default set to 300000 (=5min in ms). */
  private int cacheTimeOut = 300000;

  /**
   * Constructor with no arguments provided. It reads out a parameter from the environment named "useCache",
   * which when assigned to "true", will set the boolean useCaching to true, and a parameter named "cacheTimeOut"
   * holding the time out in seconds.
   */
  private CacheManager() {
    // Caching stays off unless the JNDI setting switches it on.
    this.useCaching = false;
    
    try {
      Context cellPersRoot;
      InitialContext initialContext = new InitialContext();
      cellPersRoot = (Context) initialContext.lookup(CELL_PERSISTENT_ROOT);
  
      String jndiSetting = (String) cellPersRoot.lookup(JNDI_ENTRYPOINT_CACHE_MANAGER + "/" + JNDI_USE_CACHE);
      if (null != jndiSetting) {
        // Only "true", in any letter case, gives true; any other text turns caching off.
        this.useCaching = Boolean.valueOf(jndiSetting);
      }

      jndiSetting = (String) cellPersRoot.lookup(JNDI_ENTRYPOINT_CACHE_MANAGER + "/" + JNDI_CACHE_TIME_OUT);
      if (null != jndiSetting) {
        // The setting is in seconds and is stored in milliseconds, so "300" gives 300000.
        this.cacheTimeOut = (Integer.parseInt(jndiSetting) * 1000);
      }
    } catch (NamingException | NumberFormatException namExc) {
      // The settings keep whatever was read before the failure, a timeout that is not a number
      // included. If nothing was read, caching is off and the timeout is 5 minutes.
      LOGGER.warn("CacheManager()", LOG_NAMING_EXC, new Object[] {this.useCaching});
    }
  }

  /**
   * Interface providing access to the only instance of this class.
   * 
   * @return CacheManager a special Manager that can optionally store objects.
   */
  public static CacheManager getInstance() {
    return INSTANCE;
  }

  /**
   * isCacheManagerActive indicates whether caching is switched on (useCaching).
   * @return useCaching indicates whether caching is switched on.
   */
  public boolean isCacheManagerActive() {
    return this.useCaching;
  }

  /**
   * Returns an object from the itemCache Map.
   * @param key
   * @return the object or null when not cached or stale; a stale item gets its time reset.
   */
  public Object getObject(String key) {
    Object object = null;
    if (this.useCaching) {
      // read the object from the private itemCache Map.
      CacheItem cacheItem = (CacheItem) itemCache.get(key);
      if (null != cacheItem) {
        // An item is usable while its time plus the timeout is later than now. An item cached at
        // 1,000,000 ms with a 300000 ms timeout is served until 1,300,000 ms.
        if (this.cacheTimeOut + cacheItem.getTimeCached() > System.currentTimeMillis()) {
          object = cacheItem.getCachedObject();
        } else {
          // A stale read returns null and restarts the item's age. Later reads within the timeout
          // return the same object unless addObject or fillCache replaces it.
          cacheItem.setTimeCached(System.currentTimeMillis());
        }
      }
    }
    return object;
  }

  /**
   * Adds an item to the itemCache map.
   * @param key
   * @param object
   */
  public void addObject(String key, Object object) {
    // Null is not cached, because getObject uses null to mean a miss.
    if ((this.useCaching) && (null != object)) {
      // Without the lock, two callers could each clone the map and one insert would be lost.
      synchronized (this.syncObject) {
        CacheItem cacheItem = (CacheItem) itemCache.get(key);
        if (null != cacheItem) {
          // replace the object within the private itemCache Map.
          cacheItem.setCachedObject(object);
        } else {
          // Object was not found so it must be added.
          cacheItem = new CacheItem(object);
          // New keys go into a copy that is then swapped in. The unlocked read in getObject
          // therefore never sees a put in progress.
          HashMap tempMap = (HashMap) itemCache.clone();
          tempMap.put(key, cacheItem);
          itemCache = tempMap;
        }
      }
    }
  }

  /**
   * The fillCache method fills the cache with all properties found in the given properties table. The filled
   * cache objects have a prefix which is specified in the parameters.
   * 
   * @param keyPrefix
   * @param propTable
   */
  public void fillCache(String keyPrefix, Properties propTable) {
    if (this.useCaching) {
      synchronized (this.syncObject) {
        // Every key must be a String or the cast fails. A prefix "cfg." with key "timeout" is
        // stored as "cfg.timeout".
        for (Enumeration<?> enumeration = propTable.keys(); enumeration.hasMoreElements();) {
          String key = (String) enumeration.nextElement();
          String value = propTable.getProperty(key);

          CacheItem cacheItem = (CacheItem) itemCache.get(keyPrefix + key);
          if (null != cacheItem) {
            // replace the object within the private itemCache Map.
            cacheItem.setCachedObject(value);
          } else {
            // Object was not found so it must be added.
            cacheItem = new CacheItem(value);
            HashMap tempCache = (HashMap) itemCache.clone();
            tempCache.put(keyPrefix + key, cacheItem);
            itemCache = tempCache;
          }
        }
      }
    }
  }

  /**
   * Clears the local cache.
   */
  public void clearCache() {
    // An empty map is swapped in under the lock, like a new key, so unlocked readers never see
    // the live map change.
    synchronized (this.syncObject) {
      INSTANCE.itemCache = new HashMap();
    }
  }

  // itemCache is a Map in which CacheItems are stored with a unique key; volatile, as getObject
  // reads it without the lock.
  private volatile HashMap itemCache = new HashMap();
  
}
