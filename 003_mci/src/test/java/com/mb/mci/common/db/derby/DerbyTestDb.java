package com.mb.mci.common.db.derby;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;

/**
 * An embedded in-memory Derby database with the shipped schema, db/derby/create_tables.sql.
 */
public class DerbyTestDb {
	static {
		// Keeps Derby's boot log out of the working directory.
		System.setProperty("derby.stream.error.file", System.getProperty("java.io.tmpdir") + "/derby-test.log");
	}

	public static DataSource create(String name) throws Exception {
		DataSource ds = new UnpooledDataSource("org.apache.derby.iapi.jdbc.AutoloadedDriver",
				"jdbc:derby:memory:" + name + ";create=true", null, null);
		String ddl;
		try (InputStream in = DerbyTestDb.class.getResourceAsStream("/db/derby/create_tables.sql")) {
			ddl = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
			for (String sql : ddl.replaceAll("(?m)^--.*$", "").split(";")) {
				if (!sql.isBlank()) {
					st.execute(sql);
				}
			}
		}
		return ds;
	}

	/** A factory with no mappers yet, on JDBC transactions. */
	public static SqlSessionFactory factory(DataSource ds) {
		return new SqlSessionFactoryBuilder().build(new Configuration(new Environment("test", new JdbcTransactionFactory(), ds)));
	}

	public static void drop(String name) {
		try {
			DriverManager.getConnection("jdbc:derby:memory:" + name + ";drop=true");
		} catch (SQLException dropped) {
			// Derby reports a successful drop as an exception.
		}
	}
}
