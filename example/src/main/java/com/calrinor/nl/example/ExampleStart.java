package com.calrinor.nl.example;

import com.calrinor.nl.channels.service.mailbox.dao.MailboxDAOSQLConstants;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import stubs.gsd.GsdAdminServer;
import stubs.ims.ImsRegionConnectionFactory;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.logging.log4j.LogManager;
import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;

/**
 * The example application: TomEE embedded with the project's classes deployed as the web
 * application /example, an H2 database in DB2 mode holding the mailbox schema as the DataSource
 * jdbc/bankmailplus, and the cell/persistent settings read by Simple-JNDI from a folder of
 * .properties files (example/jndi), and beside it the graceful-shutdown admin server stand-in
 * at the filter's restPort. Serves until stopped (Ctrl-C).
 * Start: mvn -B -q test-compile exec:java
 */
public final class ExampleStart {

	/** Web application context, and so the application name in java:global. */
	public static final String CONTEXT = "example";

	/** JNDI name of the mailbox service in the container's context. */
	public static final String MAILBOX_SERVICE = "java:global/" + CONTEXT
			+ "/MailboxServiceImpl!com.calrinor.nl.channels.service.mailbox.interfaces.MailboxService";

	/** JNDI context of the graceful-shutdown filter's settings. */
	private static final String GSD_SETTINGS = "cell/persistent/AAB/Components/com_calrinor_nl_channels_generic_gracefulshutdown_GracefulShutdownFilter";

	private ExampleStart() {
	}

	public static void main(String[] args) throws Exception {
		new File("target/logs/node1/server1").mkdirs();
		Container container = start(System.getProperty("org.osjava.sj.root", "example/jndi"), Integer.getInteger("example.http.port", 8080));
		Runtime.getRuntime().addShutdownHook(new Thread(container::close));
		System.out.println("Example application at http://localhost:" + container.getConfiguration().getHttpPort() + "/" + CONTEXT
				+ "/ ; MailboxService is " + MAILBOX_SERVICE + " in the container's context, remote callers use "
				+ "MailboxServiceImplRemote over http://localhost:" + container.getConfiguration().getHttpPort()
				+ "/tomee/ejb . Stop with Ctrl-C.");
		container.await();
	}

	/**
	 * Starts the container with the settings under settingsRoot on the given HTTP port (0: a free
	 * one) and deploys the application. Settings are read by the first InitialContext, so a JVM
	 * starts one container. The admin server stand-in answers from the file -Dexample.gsd.hosts
	 * (default example/gsd-hosts.json) at the setting restPort (0: a free one, then bound there).
	 */
	public static Container start(String settingsRoot, int httpPort) throws Exception {
		System.setProperty("org.osjava.sj.root", settingsRoot);
		// log4j2 first: its configuration factory reads JNDI, and Simple-JNDI logs through it.
		LogManager.getContext(false);
		BrokerService broker = new BrokerService();
		broker.setBrokerName("localhost");
		broker.setPersistent(false);
		broker.setUseJmx(false);
		if (System.getProperty("example.jms.url") != null) {
			// Lets other processes read the logging queue (see LogQueueReader).
			broker.addConnector(System.getProperty("example.jms.url"));
		}
		broker.start();
		Configuration configuration = new Configuration();
		configuration.setHttpPort(httpPort);
		if (httpPort == 0) {
			configuration.randomHttpPort();
		}
		configuration.setStopPort(-1);
		configuration.withEjbRemote(true);
		configuration.property("openejb.jsf.skip", "true");
		configuration.property("bankmailplus", "new://Resource?type=DataSource");
		configuration.property("bankmailplus.JdbcDriver", "org.h2.Driver");
		configuration.property("bankmailplus.JdbcUrl", "jdbc:h2:mem:bankmailplus;MODE=DB2;DB_CLOSE_DELAY=-1");
		configuration.property("bankmailplus.JtaManaged", "true");
		Container container = new Container(configuration);
		DataSource dataSource = (DataSource) container.getJndiContext().lookup("openejb/Resource/bankmailplus");
		Context gsdSettings = (Context) new InitialContext().lookup(GSD_SETTINGS);
		GsdAdminServer gsd = GsdAdminServer.start(Integer.parseInt((String) gsdSettings.lookup("restPort")),
				Paths.get(System.getProperty("example.gsd.hosts", "example/gsd-hosts.json")));
		bind(dataSource, gsdSettings, gsd.getPort());
		createSchema(dataSource);
		container.deployClasspathAsWebApp("/" + CONTEXT, new File("example/src/main/webapp"));
		return container;
	}

	/** The one place where objects are bound in the default JNDI context. */
	private static void bind(DataSource dataSource, Context gsdSettings, int gsdPort) throws Exception {
		Context context = new InitialContext();
		context.createSubcontext("jdbc");
		context.bind("jdbc/bankmailplus", dataSource);
		context.createSubcontext("jms");
		context.bind("jms/queConnFactory", new ActiveMQConnectionFactory("vm://localhost?create=false"));
		context.bind("jms/LoggingReceiveQueue", new ActiveMQQueue("LoggingReceiveQueue"));
		context.createSubcontext("eis");
		context.bind("eis/IMSRegion", new ImsRegionConnectionFactory());
		gsdSettings.rebind("restPort", String.valueOf(gsdPort));
	}

	/** Runs the mailbox DDL, in the schema that the SCHEMA_BANKMAILPLUS setting names. */
	private static void createSchema(DataSource dataSource) throws Exception {
		String schema = MailboxDAOSQLConstants.DB_SCHEMA_PREFIX.substring(0, MailboxDAOSQLConstants.DB_SCHEMA_PREFIX.length() - 1);
		String ddl;
		try (InputStream in = ExampleStart.class.getResourceAsStream("/db/mailbox-schema.sql")) {
			ddl = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "").replaceAll("\\bQQ\\b", schema);
		}
		try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
			for (String sql : ddl.split(";")) {
				if (!sql.isBlank()) {
					statement.execute(sql);
				}
			}
		}
	}
}
