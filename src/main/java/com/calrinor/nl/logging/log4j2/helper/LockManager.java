/*
 * Caps concurrent work with a fair semaphore whose permit count comes from a configuration
 * property, looked up in a namespace built from the global logging context and this class's name.
 * Each instance owns its own semaphore, so only callers sharing one instance compete for its
 * permits. Call returnPermit only after attemptToAcquirePermit has returned true.
 */
package com.calrinor.nl.logging.log4j2.helper;

import com.calrinor.nl.logging.log4j2.configurator.AABLogConfigurator;
import com.calrinor.nl.logging.log4j2.configurator.AABLogLookup;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class LockManager {

    private static final LogHelper LOG_HELPER = new LogHelper(LockManager.class);

    private static final String ENVIRONMENT_LOG = LockManager.class.getName();

    private static final int MAX_THREADS = 2;

    /**
     * Static fields initialise in textual order, and each of these three depends on the one before
     * it.
     */
    static final String GLOBAL_CONTEXT_NAME = getGlobalLoggingContext();

    static final String GLOBAL_NAMESPACE_NAME = getNameSpaceName(GLOBAL_CONTEXT_NAME, ENVIRONMENT_LOG);

    /**
     * The final argument, "2", is passed as the fallback when the property lookup is made.
     */
    static final String MAX_NUMBER_OF_PERMITS = AABLogLookup.getStringProperty (null, GLOBAL_NAMESPACE_NAME, "numberOfThreads", String.valueOf(MAX_THREADS));

    private Semaphore permits = new Semaphore(Integer.parseInt(MAX_NUMBER_OF_PERMITS), true);

    private LockManager() {
    }


    /**
     * Returns a new LockManager instance.
     */
    public static LockManager getInstance() {
        return new LockManager();
    }


    public boolean attemptToAcquirePermit(TimeUnit timeUnit, long timeout) {
        final String LOG_METHOD = "attemptToAcquirePermit(TimeUnit,long):boolean";
        try {
            // Returns false on timeout; an interruption while waiting is caught below, logged, and
            // also yields false.
            return permits.tryAcquire(timeout, timeUnit);
        } catch (Exception exception) {
            LOG_HELPER.error(LOG_METHOD, "LOG_GC001_0001", exception.getMessage());
            return false;
        }
    }

    public void returnPermit() {
        // Semaphore.release adds a permit even if none was taken, which would raise the limit.
        permits.release();
    }

    public static String getGlobalLoggingContext() {
        return AABLogConfigurator.getGlobalLoggingContext();
    }

    public static String getNameSpaceName(String applicationName, String environmentContext) {
        return AABLogConfigurator.getNameSpaceName(applicationName, environmentContext);
    }
}
