/*
 * Tests that form definitions imported from a workbook into three database tables come back
 * unchanged through the Oracle loader, taking the loader that reads the workbook directly as the
 * expected side. Each test gets a fresh database from setUp, and tearDown drops it. counts() sums
 * up the three tables in one string, so a single assert checks what an import wrote or rolled
 * back. The first test runs the import through both the DataSource and the SqlSessionFactory
 * constructor, and resets the database between the two runs.
 */
package com.mb.mci.common.transducer;

import static org.junit.Assert.*;

import com.mb.mci.common.db.derby.DerbyTestDb;
import com.mb.mci.common.db.oracle.OracleTestDb;
import com.mb.mci.common.db.oracle.table.mapper.MciMsgDataMapper;
import com.mb.mci.common.db.oracle.table.model.MciMsgDataExample;
import com.mb.mci.common.transducer.db.OracleTransduceUtil;
import com.mb.mci.common.transducer.form.MessageForm;
import com.mb.mci.common.transducer.form.MessageFormBox;
import com.mb.mci.common.transducer.loader.ExcelFileMessageFormBoxLoader;
import com.mb.mci.common.transducer.loader.OracleMessageFormBoxLoader;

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
 * Importing and loading forms on the Oracle stand-in (H2 in Oracle mode), and the workbook layout
 * the import reads: forms.xlsx holds AGT1 O1001 (JSON->CTYPE, a repeating group) and I1002 (VM-XML both
 * ways), and AGT2 O2001.
 */
public class OracleTransduceTest {
	/**
	 * Resolved from the classpath resource's URL path, and shared by excel() and every import
	 * call.
	 */
	static final File WORKBOOK = new File(OracleTransduceTest.class.getResource("/forms.xlsx").getFile());
	private DataSource ds;

	@Before
	public void setUp() throws Exception {
		ds = OracleTestDb.create("transduce");
	}

	@After
	public void tearDown() throws Exception {
		OracleTestDb.drop(ds);
	}

	/**
	 * Row counts in a fixed table order, information then mapping then data, joined by spaces, so
	 * "3 12 2" means 3, 12 and 2 rows; trim drops the trailing space.
	 */
	private String counts() throws Exception {
		String counts = "";
		try (Connection c = ds.getConnection()) {
			for (String table : new String[] { "MCI_MSG_INFOMATION", "MCI_MSG_MAPPING", "MCI_MSG_DATA" }) {
				ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM " + table);
				rs.next();
				counts += rs.getInt(1) + " ";
			}
		}
		return counts.trim();
	}

	public static MessageFormBox excel(String agentName) {
		ExcelFileMessageFormBoxLoader loader = new ExcelFileMessageFormBoxLoader();
		loader.setFile(WORKBOOK);
		loader.setAgentName(agentName);
		return loader.formload();
	}

	@Test
	public void excelFileImportThroughEitherConstructorAndFormloadGivesTheFormsBack() throws Exception {
		new OracleTransduceUtil(ds).excelFileImport(WORKBOOK);
		assertEquals("3 12 2", counts());
		OracleMessageFormBoxLoader loader = new OracleMessageFormBoxLoader(ds);
		loader.setAgentName("AGT1");
		MessageFormBox box = loader.formload();
		MessageFormBox expected = excel("AGT1");
		assertEquals(expected.keySet(), box.keySet());
		for (String key : expected.keySet()) {
			// Forms are compared by their toString text, one key at a time.
			assertEquals(expected.get(key).toString(), box.get(key).toString());
		}
		assertEquals("<vm><out name=\"RESULT\"/></vm>", box.get("I1002").getOutContext().getTmpData());

		// Empties the database so the second constructor imports into empty tables rather than
		// onto rows that are already there, which the rollback test shows fails.
		tearDown();
		setUp();
		SqlSessionFactory factory = DerbyTestDb.factory(ds);
		new OracleTransduceUtil(factory).excelFileImport(WORKBOOK);
		// formloadAll gives every agent's forms, without VM-XML text.
		MessageFormBox all = new OracleMessageFormBoxLoader(factory).formloadAll();
		// Three forms: two from AGT1 and one from AGT2.
		assertEquals(3, all.size());
		assertEquals(excel("AGT2").get("O2001").toString(), all.get("O2001").toString());
		assertNull(all.get("I1002").getInContext().getTmpData());
	}

	@Test
	public void aFailingRowRollsTheWholeImportBack() throws Exception {
		// The OUT text of I1002 is there already, so that form fails after its other rows.
		try (Connection c = ds.getConnection()) {
			c.createStatement().execute("INSERT INTO MCI_MSG_DATA VALUES ('AGT1', '1002', 'I', 'OUT', 'x')");
		}
		try {
			new OracleTransduceUtil(ds).excelFileImport(WORKBOOK);
			fail();
		} catch (Exception expected) {
		}
		// Only the pre-inserted row is left, so the information and mapping rows written before
		// the failure were rolled back with it.
		assertEquals("0 0 1", counts());
	}

	@Test
	public void dataRowsByExampleAndAFailingFormloadClosesItsSession() throws Exception {
		SqlSessionFactory factory = DerbyTestDb.factory(ds);
		new OracleTransduceUtil(factory).excelFileImport(WORKBOOK);
		MciMsgDataExample agt1 = new MciMsgDataExample();
		agt1.createCriteria().andAgentNameEqualTo("AGT1");
		try (SqlSession session = factory.openSession()) {
			// Criteria built on the agent name select both AGT1 data rows through the generated
			// mapper.
			assertEquals(2, session.getMapper(MciMsgDataMapper.class).selectByExample(agt1).size());
			// Dropping a table the loader reads makes the formload below fail.
			session.getConnection().createStatement().execute("DROP TABLE MCI_MSG_INFOMATION");
		}
		// A separate pool on the in-memory database named "transduce", as setUp created it, so the
		// test can read this pool's active-connection count.
		PooledDataSource pool = new PooledDataSource("org.h2.Driver", "jdbc:h2:mem:transduce;MODE=Oracle", null, null);
		OracleMessageFormBoxLoader loader = new OracleMessageFormBoxLoader(pool);
		loader.setAgentName("AGT1");
		try {
			loader.formload();
			fail();
		} catch (RuntimeException expected) {
		}
		// No connection is still checked out, so the loader released its session even though
		// formload threw.
		assertEquals(0, pool.getPoolState().getActiveConnectionCount());
	}

	@Test
	public void theWorkbookCarriesEveryFieldInItsColumns() {
		assertEquals(3, excel(null).size());
		MessageForm form = excel("AGT1").get("I1002");
		// Every information column is read from the workbook, including the change code, the
		// redirection agent, both types and the reserve.
		assertEquals("Infomation [agentName=AGT1, tranCode=1002, tranDirection=I, tranMode=A, changeTranCode=9002, redirectionAgentName=HOST2, inType=VM-XML, outType=VM-XML, serviceName=vmService, tranComment=vm in, reserve=r2]",
				form.getInfomation().toString());
		assertEquals("<vm><in name=\"ID\"/></vm>", form.getInContext().getTmpData());
		form = excel("AGT1").get("O1001");
		// The group row has length 0; its childCount of 1 covers record 4, and its countNo of 2
		// names the record that holds the repeat count.
		assertEquals("Record [no=3, division=D, nameKor=품목, name=items, rank=1, type=CHAR, length=0, childCount=1, countNo=2, required=false, function=null, defaultValue=null]",
				form.getOutContext().getRecord(3).toString());
		assertEquals("Record [no=4, division=D, nameKor=코드, name=code, rank=2, type=CHAR, length=5, childCount=0, countNo=0, required=false, function=trim, defaultValue=X]",
				form.getOutContext().getRecord(4).toString());
		assertTrue(form.getInContext().getRecord(1).isRequired());
		// Blank cells give null.
		assertNull(excel("AGT2").get("O2001").getInfomation().getChangeTranCode());
	}

	@Test
	public void anUnreadableWorkbookFailsBeforeTheDatabaseIsTouched() throws Exception {
		// A missing file throws IllegalStateException, and the counts check that follows shows no
		// rows were written.
		try {
			new OracleTransduceUtil(ds).excelFileImport(new File("no-such-forms.xlsx"));
			fail();
		} catch (IllegalStateException expected) {
		}
		assertEquals("0 0 0", counts());
	}
}
