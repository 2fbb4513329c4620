package com.calrinor.nl.configurationservice.cache;

/**
 * CacheItem can be used in the {@link CacheManager} (or anywhere else) to store the cached object and the
 * time it has been added to the Cache.
 *
 * The time within the CacheItem is used to detect stale items. An item is updated in the class
 * CacheManager when it already exists and inserted when it does not exist.
 *
 */
public class CacheItem {
  /** using the long variety for time methods. */
  private long timeCached;

  /** The instance of a object to be cached. */
  private Object cachedObject;

  /**
   * Constructor CacheItem.
   */
  public CacheItem(Object objectToCache) {
    // The timestamp is taken at construction, so a new item counts as fresh for the full cache
    // timeout.
    timeCached = System.currentTimeMillis();
    cachedObject = objectToCache;
  }

  /**
   * Returns the cached object from the CacheItem.
   * @return the cachedObject
   */
  public Object getCachedObject() {
    return cachedObject;
  }

  /**
   * Returns the moment (time in milliseconds) at which the cached object was last set.
   * @return the timeCached
   */
  public long getTimeCached() {
    return timeCached;
  }

  /**
   * Replaces the Object within this CacheItem, while also updating the timeCached field to the current time.
   * @param object
   */
  public void setCachedObject(Object object) {
    cachedObject = object;
    // Replacing the object restarts its age, so an updated value is never treated as stale
    // straight away.
    timeCached = System.currentTimeMillis();
  }

  /**
   * Sets the timeCached value with a user specified time.
   * @param time
   */
  public void setTimeCached(long time) {
    // CacheManager uses this to restart an item's age without changing the cached object.
    timeCached = time;
  }
}
