// Stand-in for the security agent client (a sign-in service not available here).
package com.calrinor.msec.integrationservices.services;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the stand-in's settings: the file named by the system property {@value #PROPERTY}, otherwise the
 * classpath resource /securityagent.properties. Read afresh on each call, so a test can switch files.
 */
public final class SecurityAgentSettings {
    public static final String PROPERTY = "securityagent.settings";

    private SecurityAgentSettings() {
    }

    public static Properties load() throws IOException {
        String file = System.getProperty(PROPERTY);
        Properties settings = new Properties();
        try (InputStream in = file != null ? new FileInputStream(file)
                : SecurityAgentSettings.class.getResourceAsStream("/securityagent.properties")) {
            if (in == null) {
                throw new FileNotFoundException("securityagent.properties is not on the classpath");
            }
            settings.load(in);
        }
        return settings;
    }
}
