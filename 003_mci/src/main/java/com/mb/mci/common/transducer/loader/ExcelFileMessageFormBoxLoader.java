package com.mb.mci.common.transducer.loader;

import com.mb.mci.common.transducer.form.Infomation;
import com.mb.mci.common.transducer.form.MessageForm;
import com.mb.mci.common.transducer.form.MessageFormBox;
import com.mb.mci.common.transducer.form.Record;
import com.mb.mci.common.transducer.form.RecordContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads message forms from a workbook (.xlsx or .xls). The first row of each sheet is a header
 * and is skipped; a row whose first cell is blank is skipped too.
 * <ul>
 * <li>sheet INFOMATION, one row per form: AGENT_NAME, TRAN_CODE, TRAN_DIRECTION, TRAN_MODE,
 * CHN_TRAN_CODE, REDIR_AGENT_NAME, IN_TYPE, OUT_TYPE, SERVICE_NAME, TRAN_COMMENT, RESERVE,
 * IN_DATA, OUT_DATA (the VM-XML text of the in and out side)</li>
 * <li>sheet MAPPING, one row per record: AGENT_NAME, TRAN_CODE, TRAN_DIRECTION, MAPPING_TYPE
 * (IN or OUT), NO, DIVISION, NAME_KOR, NAME, RANK, TYPE, LENGTH, CHILD_COUNT, COUNT_NO, REQUIRED
 * (Y or N), FUNCTION, DEFAULT_VALUE</li>
 * </ul>
 * A blank text cell gives null, a blank number 0. When an agent name is set, only that agent's
 * forms are read; otherwise every form of the workbook.
 */
public class ExcelFileMessageFormBoxLoader implements MessageFormBoxLoader {
	private static Logger logger = LoggerFactory.getLogger(ExcelFileMessageFormBoxLoader.class);

	File file;
	String agentName;

	public void setFile(File file) {
		this.file = file;
	}

	@Override
	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	/**
	 * A file that cannot be read, or a bad number cell, throws IllegalStateException; nothing is
	 * returned half read.
	 */
	@Override
	public MessageFormBox formload() {
		MessageFormBox box = new MessageFormBox();
		// Forms by agent name, tran code and direction, for the mapping rows to find.
		Map<String, MessageForm> forms = new HashMap<String, MessageForm>();
		DataFormatter formatter = new DataFormatter();
		try (Workbook workbook = WorkbookFactory.create(file, null, true)) {
			for (Row row : workbook.getSheet("INFOMATION")) {
				String[] c = cells(row, 13, formatter);
				if (row.getRowNum() == 0 || c[0] == null || (agentName != null && !agentName.equals(c[0]))) {
					continue;
				}
				Infomation infomation = new Infomation();
				infomation.setAgentName(c[0]);
				infomation.setTranCode(c[1]);
				infomation.setTranDirection(c[2]);
				infomation.setTranMode(c[3]);
				infomation.setChangeTranCode(c[4]);
				infomation.setRedirectionAgentName(c[5]);
				infomation.setInType(c[6]);
				infomation.setOutType(c[7]);
				infomation.setServiceName(c[8]);
				infomation.setTranComment(c[9]);
				infomation.setReserve(c[10]);
				MessageForm form = new MessageForm();
				form.setInfomation(infomation);
				form.setInContext(new RecordContext());
				form.setOutContext(new RecordContext());
				form.getInContext().setTmpData(c[11]);
				form.getOutContext().setTmpData(c[12]);
				forms.put(c[0] + "/" + c[1] + "/" + c[2], form);
				box.put(form);
			}
			for (Row row : workbook.getSheet("MAPPING")) {
				String[] c = cells(row, 16, formatter);
				MessageForm form = forms.get(c[0] + "/" + c[1] + "/" + c[2]);
				// Rows of forms not read (other agents) are passed over.
				if (row.getRowNum() == 0 || form == null) {
					continue;
				}
				Record record = new Record();
				record.setNo(toShort(c[4]));
				record.setDivision(c[5]);
				record.setNameKor(c[6]);
				record.setName(c[7]);
				record.setRank(c[8]);
				record.setType(c[9]);
				record.setLength(toShort(c[10]));
				record.setChildCount(toShort(c[11]));
				record.setCountNo(toShort(c[12]));
				record.setRequired("Y".equals(c[13]));
				record.setFunction(c[14]);
				record.setDefaultValue(c[15]);
				("OUT".equals(c[3]) ? form.getOutContext() : form.getInContext()).put(record.getNo(), record);
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read message forms from " + file, e);
		}
		logger.debug("{} forms from {}", box.size(), file);
		return box;
	}

	private static String[] cells(Row row, int count, DataFormatter formatter) {
		String[] values = new String[count];
		for (int i = 0; i < count; i++) {
			String value = formatter.formatCellValue(row.getCell(i));
			values[i] = value.isEmpty() ? null : value;
		}
		return values;
	}

	private static short toShort(String value) {
		return value == null ? 0 : Short.parseShort(value);
	}
}
