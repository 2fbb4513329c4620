package com.calrinor.nl.security.util;

import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.ibm.websphere.security.WSSecurityException;
import com.ibm.websphere.security.auth.WSSubject;
import com.ibm.websphere.security.auth.callback.WSCallbackHandlerImpl;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Static functions for helping a user to log in using JAAS.
 * 
 */
public abstract class LoginUtils {

	private static final LogHelper LOGGER = new LogHelper(LoginUtils.class);

	/**
	 * Create a <code>Subject</code> for the given identification and password.
	 * 
	 * @param userid
	 * @param password
	 * @return Subject when login succeeded, otherwise null
	 */
	public static Subject login(String userid, String password) {

		final String LOG_METHOD = "login():Subject";
		// Only the userid is logged, never the password.
		LOGGER.debugHardCodedMessage(LOG_METHOD, "login for userid={0}", new Object[]{ userid });
		// always assign null to be sure that something is returned 
		Subject subject = null;
		try {
			// Perform the login, give it to the handler the arguments to work with
			LoginContext loginContext = new LoginContext("WSLogin", new WSCallbackHandlerImpl(userid, password));
			loginContext.login();
			// Return the resulting subject
			subject = loginContext.getSubject();
			LOGGER.debugHardCodedMessage(LOG_METHOD, "login succesfull", new Object[]{});
		} catch (LoginException e) {
			// The failure is logged and not rethrown. Callers only see a null subject.
			LOGGER.error(LOG_METHOD, SecurityConstants.LOG_LOGIN_FAILED, e, new Object[]{ userid });
		}
		return subject;
	}

	/**
	 * Associate a <code>Subject</code> with the current thread of control. 
	 * If the given <code>Subject</code> is <code>null</code>, nothing is done. 
	 * Note that the subject is not cloned.
	 * @param subject the subject to run as
	 */
	public static void associateRunAsSubjectWithCurrentThread(Subject subject) {

		final String LOG_METHOD = "associateRunAsSubjectWithThread(Subject):void";
		LOGGER.debugHardCodedMessage(LOG_METHOD, "associating current thread with subject {0}", new Object[]{ subject });
		// A null subject leaves the thread's association untouched.
		if (subject == null) {
			LOGGER.debugHardCodedMessage(LOG_METHOD, "given subject is (null), simply return", new Object[]{});
		} else {
			try {
				WSSubject.setRunAsSubject(subject);
			} catch (WSSecurityException e) {
				// The exception is logged and not rethrown, so the caller cannot tell that the
				// association failed.
				LOGGER.error(LOG_METHOD, SecurityConstants.LOG_LOGIN_WSSECURITY_EXCEPTION, e);
			}
		}
	}

	/**
	 * Read the <code>Subject</code> associated with the current thread.
	 * 
	 * @return the <code>Subject</code> associated with the current thread, or <code>null</code> when no <code>Subject</code> is associated with the
	 *         current thread.
	 */
	public static Subject getRunAsSubject() {

		final String LOG_METHOD = "getRunAsSubject():Subject";

		Subject subject = null;
		try {
			// On WSSecurityException the subject stays null, so null means either no subject or a
			// failed lookup.
			subject = WSSubject.getRunAsSubject();
		} catch (WSSecurityException e) {
			LOGGER.error(LOG_METHOD, SecurityConstants.LOG_LOGIN_WSSECURITY_EXCEPTION, e);
		} finally {
			// The finally block logs in both cases, including the null after an exception.
			LOGGER.debugHardCodedMessage(LOG_METHOD, "returning RunAsSubject {0}", new Object[]{ subject });
		}
		return subject;
	}

	/**
	 * Read the <code>Subject</code> that caused the current thread to run. 
	 * When a thread is started for some event like a HTTP request or EJB business method, 
	 * then the caller subject will be set as a result of the authentication process.
	 * 
	 * @return the <code>Subject</code> associated with the current thread, or <code>null</code> when no such <code>Subject</code> is associated with the
	 *         current thread.
	 */
	public static Subject getCallerSubject() {

		final String LOG_METHOD = "getCallerSubject():Subject";

		Subject subject = null;
		try {
			// Null means either no caller subject or a failed lookup, the same as getRunAsSubject.
			subject = WSSubject.getCallerSubject();
		} catch (WSSecurityException e) {
			LOGGER.error(LOG_METHOD, SecurityConstants.LOG_LOGIN_WSSECURITY_EXCEPTION, e);
		} finally {
			LOGGER.debugHardCodedMessage(LOG_METHOD, "returning CallerSubject {0}", new Object[]{ subject });
		}
		return subject;
	}

}
