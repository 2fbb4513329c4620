// Stand-in for a WebSphere security class (the application server is not available here).
package com.ibm.websphere.security.auth;

import com.ibm.websphere.security.WSSecurityException;

import javax.security.auth.Subject;

/**
 * Keeps the caller subject (set by whoever authenticated the request, e.g. a filter or a test) and the run-as
 * subject of the current thread. Without a run-as subject of its own, a thread runs as its caller.
 */
public final class WSSubject {
    private static final ThreadLocal<Subject> CALLER = new ThreadLocal<>();
    private static final ThreadLocal<Subject> RUN_AS = new ThreadLocal<>();

    private WSSubject() {
    }

    public static Subject getCallerSubject() throws WSSecurityException {
        return CALLER.get();
    }

    /** Sets (or with null clears) the caller subject of the current thread. */
    public static void setCallerSubject(Subject subject) {
        CALLER.set(subject);
    }

    public static Subject getRunAsSubject() throws WSSecurityException {
        Subject runAs = RUN_AS.get();
        return runAs != null ? runAs : CALLER.get();
    }

    /** Only an authenticated subject (one with a principal) is accepted; null clears the run-as subject. */
    public static void setRunAsSubject(Subject subject) throws WSSecurityException {
        if (subject != null && subject.getPrincipals().isEmpty()) {
            throw new WSSecurityException("subject has no principal, it is not authenticated");
        }
        RUN_AS.set(subject);
    }
}
