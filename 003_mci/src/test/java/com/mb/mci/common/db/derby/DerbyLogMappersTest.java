/*
 * Runs each mapper against an embedded Derby database named logs, created in setUp and dropped in
 * tearDown, so every test starts empty. The session autocommits, so each statement is visible to
 * the next select without a commit call. The tests cover plain and selective inserts, criteria
 * joined by or, ordering clauses, selective versus full updates, and the split between plain and
 * WithBLOBs methods for the online log.
 */
package com.mb.mci.common.db.derby;

import static org.junit.Assert.*;

import com.mb.mci.common.db.derby.table.mapper.*;
import com.mb.mci.common.db.derby.table.model.*;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The log, scheduler and calendar mappers on embedded Derby.
 */
public class DerbyLogMappersTest {
	private SqlSession session;

	@Before
	public void setUp() throws Exception {
		SqlSessionFactory factory = DerbyTestDb.factory(DerbyTestDb.create("logs"));
		Configuration conf = factory.getConfiguration();
		for (Class<?> m : new Class<?>[] { MciOnlineLogMapper.class, MciErrorLogMapper.class, MciFtpLogMapper.class,
				MciSchedulerMapper.class, IdgCalendarMapper.class }) {
			// Each mapper interface must be registered on the configuration before getMapper can
			// return it.
			conf.addMapper(m);
		}
		session = factory.openSession(true);
	}

	@After
	public void tearDown() {
		session.close();
		DerbyTestDb.drop("logs");
	}

	@Test
	public void onlineLogTranDataOnlyThroughTheBlobMethods() {
		MciOnlineLogMapper mapper = session.getMapper(MciOnlineLogMapper.class);
		byte[] bytes = { 0, 1, (byte) 0xff };
		MciOnlineLog log = new MciOnlineLog();
		log.setAdaptorName("A1");
		log.setTranCode("0100");
		log.setTranData(bytes);
		assertEquals(1, mapper.insert(log));
		log.setAdaptorName("A2");
		log.setTranData(null);
		// A2 goes in with a null TRAN_DATA; it stays in the table so the later count shows that
		// deleteByExample removed only A1.
		assertEquals(1, mapper.insertSelective(log));
		MciOnlineLogExample a1 = new MciOnlineLogExample();
		a1.createCriteria().andAdaptorNameEqualTo("A1");
		assertArrayEquals(bytes, mapper.selectByExampleWithBLOBs(a1).get(0).getTranData());
		// selectByExample leaves TRAN_DATA out of its result, so the same row reads back with null
		// data.
		assertNull(mapper.selectByExample(a1).get(0).getTranData());

		MciOnlineLog change = new MciOnlineLog();
		change.setStatus("E");
		// The selective update sets only status, leaving tran code 0100, as the next assertion
		// shows.
		assertEquals(1, mapper.updateByExampleSelective(change, a1));
		log = mapper.selectByExampleWithBLOBs(a1).get(0);
		assertEquals("E|0100", log.getStatus() + "|" + log.getTranCode());
		// The plain update writes every column but TRAN_DATA, nulls included.
		log.setTranCode(null);
		log.setTranData(new byte[] { 9 });
		assertEquals(1, mapper.updateByExample(log, a1));
		log = mapper.selectByExampleWithBLOBs(a1).get(0);
		assertNull(log.getTranCode());
		// The plain update kept the old bytes although the object held {9}; only
		// updateByExampleWithBLOBs below writes them.
		assertArrayEquals(bytes, log.getTranData());
		log.setTranData(new byte[] { 9 });
		mapper.updateByExampleWithBLOBs(log, a1);
		assertArrayEquals(new byte[] { 9 }, mapper.selectByExampleWithBLOBs(a1).get(0).getTranData());

		// An empty example has no criteria, so it counts both the A1 and A2 rows.
		assertEquals(2, mapper.countByExample(new MciOnlineLogExample()));
		assertEquals(1, mapper.deleteByExample(a1));
		assertEquals(1, mapper.countByExample(new MciOnlineLogExample()));
	}

	@Test
	public void errorLogOredCriteriaAndOrder() {
		MciErrorLogMapper mapper = session.getMapper(MciErrorLogMapper.class);
		for (String name : new String[] { "B", "A", "C" }) {
			MciErrorLog log = new MciErrorLog();
			log.setAdaptorName(name);
			log.setErrMsg("err " + name);
			mapper.insert(log);
		}
		MciErrorLogExample example = new MciErrorLogExample();
		example.createCriteria().andAdaptorNameEqualTo("C");
		// or() adds a second criteria group, giving ADAPTOR_NAME = C OR ADAPTOR_NAME = B, so A is
		// left out.
		example.or().andAdaptorNameEqualTo("B");
		// The order clause goes into the SQL as written, so C sorts before B in descending order.
		example.setOrderByClause("ADAPTOR_NAME DESC");
		List<MciErrorLog> logs = mapper.selectByExample(example);
		assertEquals("C|B", logs.get(0).getAdaptorName() + "|" + logs.get(1).getAdaptorName());
		assertEquals(2, mapper.countByExample(example));
		MciErrorLog change = new MciErrorLog();
		change.setAdaptorName("Z");
		// The full update writes every column from change, so ERR_MSG becomes null on both matched
		// rows, as the select of Z shows.
		assertEquals(2, mapper.updateByExample(change, example));
		MciErrorLogExample z = new MciErrorLogExample();
		z.createCriteria().andAdaptorNameEqualTo("Z");
		assertNull(mapper.selectByExample(z).get(0).getErrMsg());
		assertEquals(2, mapper.deleteByExample(z));
		// Only row A survives the delete of the two Z rows.
		assertEquals(1, mapper.countByExample(new MciErrorLogExample()));
	}

	@Test
	public void ftpLogSizesAndSelectiveUpdate() {
		MciFtpLogMapper mapper = session.getMapper(MciFtpLogMapper.class);
		MciFtpLog log = new MciFtpLog();
		log.setAdaptorName("F1");
		log.setFileName("a.txt");
		log.setTotalSize(new BigDecimal("1000"));
		// Only the set columns are inserted; the current size and status arrive with the selective
		// update below.
		assertEquals(1, mapper.insertSelective(log));
		MciFtpLogExample f1 = new MciFtpLogExample();
		f1.createCriteria().andAdaptorNameEqualTo("F1");
		MciFtpLog change = new MciFtpLog();
		change.setCurSize(new BigDecimal("250"));
		change.setTranStatus("S");
		assertEquals(1, mapper.updateByExampleSelective(change, f1));
		log = mapper.selectByExample(f1).get(0);
		assertEquals("a.txt|1000|250|S", log.getFileName() + "|" + log.getTotalSize() + "|" + log.getCurSize() + "|" + log.getTranStatus());
		assertEquals(1, mapper.countByExample(f1));
		assertEquals(1, mapper.deleteByExample(f1));
	}

	@Test
	public void schedulerByKeyAndExample() {
		MciSchedulerMapper mapper = session.getMapper(MciSchedulerMapper.class);
		MciScheduler sche = new MciScheduler();
		sche.setScheName("S1");
		sche.setCrontab("0 0 * * *");
		sche.setAdaptorName("A1");
		sche.setRepeat("Y");
		assertEquals(1, mapper.insert(sche));
		sche.setScheName("S2");
		// Both inserts share every property except the key, so S1 and S2 both match the A1 example
		// later.
		assertEquals(1, mapper.insertSelective(sche));
		// SCHE_NAME is CHAR, so the stored name comes back blank-padded.
		assertEquals("S1", mapper.selectByPrimaryKey("S1").getScheName().trim());
		MciScheduler change = new MciScheduler();
		change.setScheName("S1");
		change.setActive("N");
		// Only active changes; crontab stays 0 0 * * * because the selective update skips null
		// properties.
		assertEquals(1, mapper.updateByPrimaryKeySelective(change));
		sche = mapper.selectByPrimaryKey("S1");
		assertEquals("N|0 0 * * *", sche.getActive() + "|" + sche.getCrontab());
		sche.setCrontab(null);
		// The full update by key writes the null crontab back to the row.
		assertEquals(1, mapper.updateByPrimaryKey(sche));
		assertNull(mapper.selectByPrimaryKey("S1").getCrontab());
		MciSchedulerExample a1 = new MciSchedulerExample();
		a1.createCriteria().andAdaptorNameEqualTo("A1");
		assertEquals(2, mapper.countByExample(a1));
		assertEquals(1, mapper.deleteByPrimaryKey("S2"));
		// Deleting a key that is already gone affects 0 rows instead of throwing.
		assertEquals(0, mapper.deleteByPrimaryKey("S2"));
		assertEquals(1, mapper.selectByExample(a1).size());
	}

	@Test
	public void calendarBusinessDays() {
		IdgCalendarMapper mapper = session.getMapper(IdgCalendarMapper.class);
		String[][] days = { { "20240105", "Y" }, { "20240106", "N" }, { "20240108", "Y" } };
		for (String[] day : days) {
			IdgCalendar cal = new IdgCalendar();
			cal.setDateValue(day[0]);
			cal.setBusinessDay(day[1]);
			// Every day gets week 2, which is checked after the selective update to show that
			// untouched columns keep their values.
			cal.setWeekOfMonth((short) 2);
			mapper.insertSelective(cal);
		}
		IdgCalendarExample business = new IdgCalendarExample();
		business.createCriteria().andBusinessDayEqualTo("Y");
		business.setOrderByClause("DATE_VALUE DESC");
		assertEquals("20240108", mapper.selectByExample(business).get(0).getDateValue());
		IdgCalendar holiday = new IdgCalendar();
		holiday.setDateValue("20240105");
		holiday.setBusinessDay("N");
		// Marking the first day as a holiday leaves the third day as the only business day.
		assertEquals(1, mapper.updateByPrimaryKeySelective(holiday));
		assertEquals(1, mapper.countByExample(business));
		assertEquals(Short.valueOf((short) 2), mapper.selectByPrimaryKey("20240105").getWeekOfMonth());
		IdgCalendarExample closed = new IdgCalendarExample();
		closed.createCriteria().andBusinessDayEqualTo("N");
		IdgCalendar change = new IdgCalendar();
		change.setDayName("closed");
		// Both N days, the first and the second, get the day name.
		assertEquals(2, mapper.updateByExampleSelective(change, closed));
		assertEquals("closed", mapper.selectByPrimaryKey("20240106").getDayName());
		assertEquals(1, mapper.deleteByPrimaryKey("20240108"));
		// A null example applies no WHERE, so the remaining two rows are deleted.
		assertEquals(2, mapper.deleteByExample(null));
	}
}
