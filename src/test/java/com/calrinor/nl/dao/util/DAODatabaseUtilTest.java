/*
 * Runs DAODatabaseUtil's open and close helpers and AbstractDB2DAO's connection check against an
 * in-memory H2 database bound under jdbc/daotest. AccountDAO takes its data source name as a
 * constructor argument, so one class can test both a bound name and an unbound one.
 */
package com.calrinor.nl.dao.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrinor.nl.health.exceptions.HealthCheckException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The DB2 helpers against an in-memory H2 data source bound in JNDI. */
class DAODatabaseUtilTest {

	static class AccountDAO extends AbstractDB2DAO {
		private final String dataSourceName;

		AccountDAO(String dataSourceName) {
			this.dataSourceName = dataSourceName;
		}

		@Override
		protected String getDataSourceName() {
			return dataSourceName;
		}
	}

	@BeforeAll
	static void bindH2() throws Exception {
		JdbcDataSource dataSource = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes;
		// MODE=DB2 lets the DB2-style dummy table query below run.
		dataSource.setURL("jdbc:h2:mem:daotest;MODE=DB2;DB_CLOSE_DELAY=-1");
		InitialContext ctx = new InitialContext();
		// The jdbc subcontext has to exist before a name can be bound beneath it.
		ctx.createSubcontext("jdbc");
		ctx.bind("jdbc/daotest", dataSource);
	}

	@Test
	void opensAndClosesAConnectionFromJndi() throws Exception {
		Connection connection = DAODatabaseUtil.openConnection("jdbc/daotest");
		Statement statement = connection.createStatement();
		ResultSet results = statement.executeQuery("SELECT 1 FROM SYSIBM.SYSDUMMY1");
		assertTrue(results.next());
		assertEquals(1, results.getInt(1));
		DAODatabaseUtil.closeResultSet(results);
		DAODatabaseUtil.closeStatement(statement);
		DAODatabaseUtil.closeConnection(connection);
		// Closing a null connection must not throw.
		DAODatabaseUtil.closeConnection(null);
		assertTrue(results.isClosed() && statement.isClosed() && connection.isClosed());
		// A name that is not bound fails with DAODatabaseException.
		assertThrows(DAODatabaseException.class, () -> DAODatabaseUtil.openConnection("jdbc/missing"));
	}

	@Test
	void connectionCheckPassesOnALiveDataSourceAndFailsOnAMissingOne() throws Exception {
		assertTrue(new AccountDAO("jdbc/daotest").isConnectionHealthy());
		// For a missing data source the check throws HealthCheckException rather than returning
		// false.
		assertThrows(HealthCheckException.class, () -> new AccountDAO("jdbc/missing").isConnectionHealthy());
	}
}
