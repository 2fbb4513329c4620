// Stand-in for a WebSphere security class (the application server is not available here).
package com.ibm.websphere.security.auth.module;

import com.calrinor.msec.integrationservices.services.SecurityAgentSettings;
import com.sun.security.auth.UserPrincipal;

import java.io.IOException;
import java.security.Principal;
import java.util.Arrays;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * Login module for the JAAS entry WSLogin (see wslogin.jaas.conf): the name and password must match
 * user.NAME.password in the security agent settings; on commit the subject gets a UserPrincipal NAME.
 */
public class WSLoginModuleStandIn implements LoginModule {
    private Subject subject;
    private CallbackHandler handler;
    private Principal principal;

    @Override
    public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> sharedState,
            Map<String, ?> options) {
        this.subject = subject;
        this.handler = handler;
    }

    @Override
    public boolean login() throws LoginException {
        NameCallback name = new NameCallback("name: ");
        PasswordCallback password = new PasswordCallback("password: ", false);
        String expected;
        try {
            handler.handle(new Callback[] {name, password});
            // This stub checks the password against the security agent settings, where the
            // server's WSLogin checks it against its configured user registry.
            expected = name.getName() == null ? null
                    : SecurityAgentSettings.load().getProperty("user." + name.getName() + ".password");
        } catch (IOException | UnsupportedCallbackException e) {
            throw (LoginException) new LoginException("cannot check the login: " + e).initCause(e);
        }
        char[] given = password.getPassword();
        password.clearPassword();
        if (expected == null || given == null || !Arrays.equals(expected.toCharArray(), given)) {
            throw new FailedLoginException("wrong user id or password");
        }
        principal = new UserPrincipal(name.getName());
        return true;
    }

    @Override
    public boolean commit() {
        if (principal == null) {
            return false;
        }
        // Only a UserPrincipal is added here, whereas the server's WSLogin gives the subject a
        // WSPrincipal and a WSCredential.
        subject.getPrincipals().add(principal);
        return true;
    }

    @Override
    public boolean abort() {
        return logout();
    }

    @Override
    public boolean logout() {
        if (principal != null) {
            subject.getPrincipals().remove(principal);
        }
        principal = null;
        return true;
    }
}
