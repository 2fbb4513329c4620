/*
 * Logs in with a user name and password through LoginUtils, then checks how the run-as and caller
 * subjects are held for the current thread. The caller subject is set directly on WSSubject and
 * the run-as subject through LoginUtils, and the test reads both back to show they stay separate.
 */
package com.calrinor.nl.security.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.websphere.security.auth.WSSubject;
import javax.security.auth.Subject;
import org.junit.jupiter.api.Test;

/** JAAS login through the entry WSLogin, run-as and caller subject. */
class LoginUtilsTest {

	@Test
	void logsInAndRunsAsTheSubject() {
		Subject caller = LoginUtils.login("bob", "bob-secret");
		WSSubject.setCallerSubject(caller);
		Subject alice = LoginUtils.login("alice", "alice-secret");
		assertEquals("alice", alice.getPrincipals().iterator().next().getName());
		LoginUtils.associateRunAsSubjectWithCurrentThread(alice);
		assertSame(alice, LoginUtils.getRunAsSubject());
		assertSame(caller, LoginUtils.getCallerSubject());
	}

	@Test
	void wrongPasswordOrUnauthenticatedSubjectIsRefused() {
		// A wrong password or an unknown user returns null instead of throwing.
		assertNull(LoginUtils.login("alice", "wrong"));
		assertNull(LoginUtils.login("nobody", "alice-secret"));
		Subject alice = LoginUtils.login("alice", "alice-secret");
		LoginUtils.associateRunAsSubjectWithCurrentThread(alice);
		// An empty Subject and null are both ignored, so the run-as subject stays alice.
		LoginUtils.associateRunAsSubjectWithCurrentThread(new Subject());
		LoginUtils.associateRunAsSubjectWithCurrentThread(null);
		assertSame(alice, LoginUtils.getRunAsSubject());
	}
}
