// Stand-in for the security agent client (a sign-in service not available here).
package com.calrinor.msec.integrationservices.services;

import com.calrinor.msec.integrationservices.MSecException;
import com.calrinor.msec.integrationservices.SecurityAgent;
import com.calrinor.msec.integrationservices.SettingsSecurityAgent;

import java.io.IOException;
import java.lang.reflect.Proxy;

public final class SecurityAgentFactory {
    /** Error code of the MSecException thrown when the settings cannot be read. */
    public static final int SETTINGS_UNREADABLE = 100;

    private SecurityAgentFactory() {
    }

    /** An agent that answers from the settings as they are now (see SecurityAgentSettings). */
    public static SecurityAgent getSecurityAgent() throws MSecException {
        try {
            return (SecurityAgent) Proxy.newProxyInstance(SecurityAgent.class.getClassLoader(),
                    new Class<?>[] {SecurityAgent.class}, new SettingsSecurityAgent(SecurityAgentSettings.load()));
        } catch (IOException e) {
            throw new MSecException(SETTINGS_UNREADABLE, "security agent settings not readable: " + e.getMessage());
        }
    }
}
