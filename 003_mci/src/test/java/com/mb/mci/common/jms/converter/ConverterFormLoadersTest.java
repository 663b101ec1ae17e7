/*
 * Checks that TypeTransduceConverter converts one JSON message to the same bytes whether its forms
 * come from the test workbook directly or from an H2 Oracle-mode database after
 * OracleTransduceUtil imported that workbook. assertConverts wires the loader into a fresh
 * converter, loads, and runs fromMessage on an ActiveMQObjectMessage holding the MCIMessage.
 */
package com.mb.mci.common.jms.converter;

import static org.junit.Assert.*;

import com.mb.mci.common.db.oracle.OracleTestDb;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.transducer.db.OracleTransduceUtil;
import com.mb.mci.common.transducer.loader.ExcelFileMessageFormBoxLoader;
import com.mb.mci.common.transducer.loader.MessageFormBoxLoader;
import com.mb.mci.common.transducer.loader.OracleMessageFormBoxLoader;

import java.io.File;
import java.nio.ByteBuffer;

import javax.sql.DataSource;

import org.apache.activemq.command.ActiveMQObjectMessage;
import org.junit.Test;

/**
 * TypeTransduceConverter takes form O1001 of forms.xlsx (JSON->CTYPE with a
 * repeating group) from the workbook itself and from the Oracle stand-in it was imported into.
 */
public class ConverterFormLoadersTest {

	static void assertConverts(MessageFormBoxLoader loader) throws Exception {
		// Set before loading(), which reads the forms through this loader.
		loader.setAgentName("AGT1");
		TypeTransduceConverter conv = new TypeTransduceConverter();
		conv.setMessageFormBoxLoader(loader);
		conv.loading();
		MCIMessage msg = new MCIMessage();
		msg.setTran_code("1001");
		msg.setDataObj("{\"name\":\"AB\",\"count\":2,\"items\":[{\"code\":\"X1\"},{\"code\":\"X2\"}]}");
		ActiveMQObjectMessage message = new ActiveMQObjectMessage();
		message.setObject(msg);
		msg = (MCIMessage) conv.fromMessage(message);
		// 24 expected bytes: "AB" padded to 10, count 2 as a 4-byte big-endian int, then each item
		// code padded to 5 ("X1   X2   "): 10 + 4 + 10 = 24.
		assertArrayEquals(ByteBuffer.allocate(24).put("AB        ".getBytes()).putInt(2).put("X1   X2   ".getBytes()).array(), msg.getData());
		// The incoming message sets no source, so HOST1 comes from the loaded form.
		assertEquals("HOST1", msg.getTran_source());
	}

	@Test
	public void typeConverterLoadsItsFormsFromTheWorkbookAndFromTheDatabase() throws Exception {
		File workbook = new File(getClass().getResource("/forms.xlsx").getFile());
		ExcelFileMessageFormBoxLoader excel = new ExcelFileMessageFormBoxLoader();
		excel.setFile(workbook);
		assertConverts(excel);

		DataSource ds = OracleTestDb.create("converter");
		try {
			// The import must finish before the database loader reads the forms back.
			new OracleTransduceUtil(ds).excelFileImport(workbook);
			assertConverts(new OracleMessageFormBoxLoader(ds));
		} finally {
			OracleTestDb.drop(ds);
		}
	}
}
