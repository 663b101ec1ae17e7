/*
 * Builds named in-memory H2 databases in Oracle compatibility mode and runs the classpath schema
 * script in each. create must run before the returned DataSource is used, and drop issues SHUTDOWN
 * so the next create under the same name starts empty.
 */
package com.mb.mci.common.db.oracle;

import java.io.Reader;
import java.sql.Connection;

import javax.sql.DataSource;

import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.io.Resources;
import org.apache.ibatis.jdbc.ScriptRunner;

/**
 * The Oracle stand-in: an in-memory H2 database in Oracle mode with the shipped schema,
 * db/oracle/create_tables.sql.
 */
public class OracleTestDb {

	public static DataSource create(String name) throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this setup connection closes,
		// so the tables are still there for later connections until SHUTDOWN.
		DataSource ds = new UnpooledDataSource("org.h2.Driver", "jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1", null, null);
		try (Connection c = ds.getConnection(); Reader ddl = Resources.getResourceAsReader("db/oracle/create_tables.sql")) {
			ScriptRunner runner = new ScriptRunner(c);
			runner.setLogWriter(null);
			runner.setStopOnError(true);
			runner.runScript(ddl);
		}
		return ds;
	}

	public static void drop(DataSource ds) throws Exception {
		try (Connection c = ds.getConnection()) {
			c.createStatement().execute("SHUTDOWN");
		}
	}
}
