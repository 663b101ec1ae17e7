package com.mb.mci.common.db.oracle;

import static org.junit.Assert.*;

import com.mb.mci.common.db.derby.DerbyTestDb;
import com.mb.mci.common.db.derby.table.mapper.IdgCalendarMapperAdd;

import java.sql.Connection;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.Test;

/**
 * The RANK() OVER queries of IdgCalendarMapperAdd, which Derby lacks, on the Oracle
 * stand-in.
 */
public class IdgCalendarMapperAddTest {

	@Test
	public void nextAndPreviousBusinessDayCountOnlyBusinessDaysStrictlyAfterOrBefore() throws Exception {
		DataSource ds = OracleTestDb.create("calendar");
		try (Connection c = ds.getConnection()) {
			// Mon 1 to Mon 8 January 2024: the 1st is a holiday, the 6th and 7th a weekend.
			c.createStatement().execute("INSERT INTO IDG_CALENDAR (DATE_VALUE, BUSINESS_DAY) VALUES"
					+ " ('20240101', 'N'), ('20240102', 'Y'), ('20240103', 'Y'), ('20240104', 'Y'),"
					+ " ('20240105', 'Y'), ('20240106', 'N'), ('20240107', 'N'), ('20240108', 'Y')");
		}
		SqlSessionFactory factory = DerbyTestDb.factory(ds);
		factory.getConfiguration().addMapper(IdgCalendarMapperAdd.class);
		try (SqlSession session = factory.openSession()) {
			IdgCalendarMapperAdd calendar = session.getMapper(IdgCalendarMapperAdd.class);
			assertEquals("20240102", calendar.nextBusinessDay("20240101", 1));
			assertEquals("20240108", calendar.nextBusinessDay("20240105", 1));
			assertEquals("20240104", calendar.nextBusinessDay("20240102", 2));
			assertEquals("20240105", calendar.previousBusinessDay("20240108", 1));
			assertEquals("20240103", calendar.previousBusinessDay("20240107", 3));
			// Fewer business days than rank give null.
			assertNull(calendar.nextBusinessDay("20240105", 2));
			assertNull(calendar.previousBusinessDay("20240102", 1));
		} finally {
			OracleTestDb.drop(ds);
		}
	}
}
