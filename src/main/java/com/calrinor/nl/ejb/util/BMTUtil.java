/*
 * Looks up the container's UserTransaction through JNDI once and caches it in a static field. It
 * also offers null-tolerant wrappers around begin, commit and rollback. A typical sequence is
 * getUserTransaction, then begin, then commit or, on failure, rollback. Each wrapper does nothing
 * when handed null, so a failed lookup turns into silent no-ops rather than a
 * NullPointerException.
 */
package com.calrinor.nl.ejb.util;

import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.logging.log4j2.interceptors.LogInterceptorBinding;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

/**
 * Utility class for BMT related operations 
 *
 */
@LogInterceptorBinding
public abstract class BMTUtil 
{
	private static final LogHelper LOGGER = new LogHelper (BMTUtil.class);
	private static final String LOG_NAMINGEXCEPTION = "LOG_GEN002_3005";

	
	//Lazily looked up once; the lock guards the initialization
	private static UserTransaction userTransaction = null;
	/**
	 * Static and shared by all callers; it serialises the null check and the lookup so concurrent
	 * first calls do not each perform a JNDI lookup.
	 */
	private static Lock lock = new ReentrantLock();
	
	/**
	 * @return finds an UserTransaction object using JNDI 
	 */
	public static UserTransaction getUserTransaction ()
	{
		final String LOG_METHOD = "getUserTransaction():UserTransaction";

		// Taken on every call, not only the first, so each caller pays for the lock even after the
		// cache is filled.
		lock.lock();
		try {
			if (userTransaction == null) {
				try
				{
					InitialContext ctx = new InitialContext ();
					userTransaction = (UserTransaction) ctx.lookup ("java:comp/UserTransaction");
				}
				catch (NamingException namingExc) {
					// The error is logged and not rethrown, so this call returns null. The field
					// also stays null, so the next call retries the lookup.
					LOGGER.error (LOG_METHOD, LOG_NAMINGEXCEPTION, namingExc);
				}
			}
		} finally {
			lock.unlock();
		}
		
		// Read after the lock is released; on a failed lookup this returns null to the caller.
		return userTransaction;
	}
	
	/**
	 * Delegates begin()
	 * @param tran
	 * @throws NotSupportedException
	 * @throws SystemException
	 */
	public static void begin (UserTransaction tran) throws NotSupportedException, SystemException
	{
		final String LOG_METHOD = "begin():void";
		
		// A null transaction skips begin without error, so code can pass the result of
		// getUserTransaction straight through.
		if (tran != null)
		{
			LOGGER.debugHardCodedMessage (LOG_METHOD, "tran.begin");
			tran.begin ();
		}
	}
	
	/**
	 * Delegates commit()
	 * @param tran
	 * @throws RollbackException
	 * @throws HeuristicRollbackException
	 * @throws HeuristicMixedException
	 * @throws SystemException
	 */
	public static void commit (UserTransaction tran) throws RollbackException, HeuristicRollbackException, HeuristicMixedException, SystemException
	{
		final String LOG_METHOD = "commit():void";

		// Same null rule as begin, but commit's RollbackException and heuristic exceptions do
		// propagate to the caller.
		if (tran != null)
		{
			LOGGER.debugHardCodedMessage (LOG_METHOD, "tran.commit");
			tran.commit ();
		}
	}
	
	/**
	 * Delegates rollback()
	 * @param tran
	 */
	public static void rollback (UserTransaction tran)
	{
		final String LOG_METHOD = "rollback():void";

		if (tran != null) 
		{
			LOGGER.debugHardCodedMessage (LOG_METHOD, "tran.rollback");
			// Every exception from rollback is caught and logged only at debug level. A caller
			// using this in a cleanup path therefore never gets a second exception on top of the
			// original one.
			try 
			{
				tran.rollback ();
			}
			catch (Exception e) 
			{
				LOGGER.debugHardCodedMessage (LOG_METHOD, "Ignoring exception at tran.rollback: {0}", e);
			}
		}
	}

}
