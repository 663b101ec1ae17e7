/*
 * Imports the test workbook into a fresh embedded Derby database through DerbyTransduceUtil, then
 * reads the three form tables back by SQL counts, through the generated mappers or through
 * DerbyMessageFormBoxLoader, and compares with what the Excel loader reads from the same workbook.
 * setUp creates the database "transduce" and tearDown drops it, so each test starts with empty
 * tables; one test calls both itself to import a second time.
 */
package com.mb.mci.common.transducer;

import static org.junit.Assert.*;

import com.mb.mci.common.db.derby.DerbyTestDb;
import com.mb.mci.common.db.derby.table.mapper.MciMsgDataMapper;
import com.mb.mci.common.db.derby.table.mapper.MciMsgInfomationMapper;
import com.mb.mci.common.db.derby.table.mapper.MciMsgMappingMapper;
import com.mb.mci.common.db.derby.table.model.MciMsgDataExample;
import com.mb.mci.common.db.derby.table.model.MciMsgInfomation;
import com.mb.mci.common.db.derby.table.model.MciMsgMapping;
import com.mb.mci.common.transducer.db.DerbyTransduceUtil;
import com.mb.mci.common.transducer.form.Infomation;
import com.mb.mci.common.transducer.form.MessageFormBox;
import com.mb.mci.common.transducer.loader.DerbyMessageFormBoxLoader;
import com.mb.mci.common.transducer.loader.ExcelFileMessageFormBoxLoader;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.sql.DataSource;

import org.apache.ibatis.datasource.pooled.PooledDataSource;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * On embedded Derby: importing the test workbook forms.xlsx (AGT1: O1001
 * JSON->CTYPE and I1002 VM-XML->VM-XML; AGT2: O2001) and loading the forms back.
 */
public class DerbyTransduceTest {
	/**
	 * Reassigned in every setUp; static because the static helper excel reads it.
	 */
	private static File workbook;
	private DataSource ds;

	@Before
	public void setUp() throws Exception {
		workbook = new File(DerbyTransduceTest.class.getResource("/forms.xlsx").toURI());
		ds = DerbyTestDb.create("transduce");
	}

	@After
	public void tearDown() {
		DerbyTestDb.drop("transduce");
	}

	/**
	 * Row counts of information, mapping and data tables in that order, space separated, for
	 * example "3 12 2".
	 */
	private String counts() throws Exception {
		StringBuilder sb = new StringBuilder();
		try (Connection c = ds.getConnection()) {
			for (String table : new String[] { "MCI_MSG_INFOMATION", "MCI_MSG_MAPPING", "MCI_MSG_DATA" }) {
				ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM " + table);
				rs.next();
				sb.append(rs.getInt(1)).append(' ');
			}
		}
		return sb.toString().trim();
	}

	private static MessageFormBox excel(String agentName) {
		ExcelFileMessageFormBoxLoader loader = new ExcelFileMessageFormBoxLoader();
		loader.setFile(workbook);
		loader.setAgentName(agentName);
		return loader.formload();
	}

	/**
	 * Same keys, and each form's toString equal.
	 */
	private static void assertSameForms(MessageFormBox expected, MessageFormBox actual) {
		assertEquals(expected.keySet(), actual.keySet());
		for (String key : expected.keySet()) {
			assertEquals(expected.get(key).toString(), actual.get(key).toString());
		}
	}

	@Test
	public void excelFileImportStoresEveryFormThroughEitherConstructor() throws Exception {
		new DerbyTransduceUtil(DerbyTestDb.factory(ds)).excelFileImport(workbook);
		// 3 forms; 4+4, 1+1 and 1+1 records; IN and OUT text of the VM-XML form.
		assertEquals("3 12 2", counts());
		// Drops and recreates the database so the import through the DataSource constructor starts
		// empty too.
		tearDown();
		setUp();
		new DerbyTransduceUtil(ds).excelFileImport(workbook);
		assertEquals("3 12 2", counts());
	}

	@Test
	public void aFailingRowRollsTheWholeImportBack() throws Exception {
		// The form imported last already has its information row, so its insert fails after
		// every other form was written.
		MessageFormBox box = excel(null);
		// The loop leaves the information of the last key in the box's order, the form the import
		// writes last.
		Infomation last = null;
		for (String key : box.keySet()) {
			last = box.get(key).getInfomation();
		}
		SqlSessionFactory factory = DerbyTestDb.factory(ds);
		DerbyTransduceUtil util = new DerbyTransduceUtil(factory);
		MciMsgInfomation info = new MciMsgInfomation();
		info.setAgentName(last.getAgentName());
		info.setTranCode(last.getTranCode());
		info.setTranDirection(last.getTranDirection());
		info.setTranMode(last.getTranMode());
		// Auto-commit, so the row is in the table before the import opens its own session.
		try (SqlSession session = factory.openSession(true)) {
			session.getMapper(MciMsgInfomationMapper.class).insert(info);
		}
		try {
			util.excelFileImport(workbook);
			fail();
		} catch (Exception expected) {
		}
		// Only the row inserted by hand remains: 1 information row, 0 mapping rows, 0 data rows.
		assertEquals("1 0 0", counts());
	}

	@Test
	public void formloadGivesOneAgentsFormsAndFormloadAllEveryAgents() throws Exception {
		SqlSessionFactory factory = DerbyTestDb.factory(ds);
		new DerbyTransduceUtil(factory).excelFileImport(workbook);
		DerbyMessageFormBoxLoader loader = new DerbyMessageFormBoxLoader(factory);
		loader.setAgentName("AGT1");
		MessageFormBox box = loader.formload();
		assertSameForms(excel("AGT1"), box);
		// formload also reads the VM-XML text of I1002 into its out context.
		assertEquals("<vm><out name=\"RESULT\"/></vm>", box.get("I1002").getOutContext().getTmpData());

		// formloadAll reads no VM-XML text.
		MessageFormBox all = new DerbyMessageFormBoxLoader(ds).formloadAll();
		assertEquals(3, all.size());
		// No data rows are read, so the VM-XML context has null text.
		assertNull(all.get("I1002").getInContext().getTmpData());
		assertEquals(excel("AGT2").get("O2001").toString(), all.get("O2001").toString());
	}

	@Test
	public void dataRowsByExampleAndAMappingRowsTranModeByKey() throws Exception {
		SqlSessionFactory factory = DerbyTestDb.factory(ds);
		new DerbyTransduceUtil(factory).excelFileImport(workbook);
		try (SqlSession session = factory.openSession(true)) {
			MciMsgDataExample agt1 = new MciMsgDataExample();
			// Matches every data row whose agent name is AGT1.
			agt1.createCriteria().andAgentNameEqualTo("AGT1");
			// The IN and OUT text of I1002.
			assertEquals(2, session.getMapper(MciMsgDataMapper.class).selectByExample(agt1).size());
			MciMsgMappingMapper mapper = session.getMapper(MciMsgMappingMapper.class);
			MciMsgMapping row = new MciMsgMapping();
			row.setAgentName("AGT1");
			row.setTranCode("1001");
			row.setTranDirection("O");
			row.setMappingType("IN");
			row.setNo((short) 1);
			row.setTranMode("S");
			// Agent, tran code, direction, mapping type and number pick the first IN mapping row
			// of O1001; the update must hit exactly that one row.
			assertEquals(1, mapper.updateByPrimaryKeySelective(row));
			assertEquals("S", mapper.selectByPrimaryKey(row).getTranMode());
		}
	}

	@Test
	public void formloadFailsOnAMissingDataRowAndFormloadAllClosesItsSession() throws Exception {
		new DerbyTransduceUtil(ds).excelFileImport(workbook);
		// A pool on the same in-memory database lets the test count the connections formloadAll
		// leaves open.
		PooledDataSource pool = new PooledDataSource("org.apache.derby.iapi.jdbc.AutoloadedDriver", "jdbc:derby:memory:transduce", null, null);
		DerbyMessageFormBoxLoader loader = new DerbyMessageFormBoxLoader(pool);
		assertEquals(3, loader.formloadAll().size());
		// No active connection after formloadAll means its session was closed.
		assertEquals(0, pool.getPoolState().getActiveConnectionCount());
		try (Connection c = ds.getConnection()) {
			// Deletes the OUT text of I1002, so that form lacks a data row.
			c.createStatement().execute("DELETE FROM MCI_MSG_DATA WHERE MAPPING_TYPE = 'OUT'");
		}
		loader.setAgentName("AGT1");
		try {
			// formload for AGT1 needs every data row of I1002 and is expected to throw a
			// RuntimeException.
			loader.formload();
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
