/*
 * Starts an OpenEJB container around each test with the shipped beans.xml and ConfigurationItem as
 * a managed bean, then injects that bean into the test. It checks the entry and exit lines
 * LogInterceptor writes to human.log under a TRACE threshold.
 */
package com.calrinor.nl.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calrinor.nl.channels.generic.rest.gracefulshutdown.ConfigurationItem;

import java.util.List;

import javax.inject.Inject;

import org.apache.openejb.config.ReadDescriptors;
import org.apache.openejb.jee.Beans;
import org.apache.openejb.testing.ApplicationComposers;
import org.apache.openejb.testing.Module;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** LogInterceptor, enabled by the shipped META-INF/beans.xml, in an OpenEJB/OpenWebBeans container. */
public class LogInterceptorTest {

	private final ApplicationComposers container = new ApplicationComposers(LogInterceptorTest.class);

	@Inject
	private ConfigurationItem item;

	@Module
	public Beans beans() throws Exception {
		Beans beans = ReadDescriptors.readBeans(getClass().getResourceAsStream("/META-INF/beans.xml"));
		// ConfigurationItem is added as a managed class so the container can inject it and
		// intercept its calls.
		beans.addManagedClass(ConfigurationItem.class);
		return beans;
	}

	@BeforeEach
	void start() throws Exception {
		// Set before the container starts, since the interceptor's lines are written at DEBUG.
		LoggingSettings.configure("genericThreshold", "TRACE");
		container.before(this);
	}

	@AfterEach
	void stop() throws Exception {
		container.after();
	}

	@Test
	void logsEntryAndExitAroundACallOnAnInjectedBean() throws Exception {
		int end = LoggingSettings.end(LoggingSettings.HUMAN_LOG);
		item.setCookieName("LB_A");
		item.getCookieName();

		List<String> lines = LoggingSettings.linesSince(LoggingSettings.HUMAN_LOG, end);
		// Two lines per call: enter and leave for setCookieName, then for getCookieName; index 2,
		// the getter's entry, is not compared.
		assertEquals(4, lines.size(), lines.toString());
		String prefix = "DEBUG  ConfigurationItem         mailbox-1.0 main                 ..c.rest.gracefulshutdown ";
		// The first 24 characters precede the level and are cut off before comparing.
		assertEquals(prefix + "setCookieName Enter method: setCookieName(class java.lang.String) with values LB_A ", lines.get(0).substring(24));
		assertEquals(prefix + "setCookieName Leave method: setCookieName with return value: null ", lines.get(1).substring(24));
		assertEquals(prefix + "getCookieName Leave method: getCookieName with return value: LB_A ", lines.get(3).substring(24));
	}
}
