package com.mb.mci.common.transducer.form;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * The records of one layout by their number, from 1 to size(), and the VM-XML text of a form
 * whose type is VM-XML.
 */
@SuppressWarnings("serial")
public class RecordContext implements Serializable {

	private TreeMap<Short, Record> records = new TreeMap<Short, Record>();
	private String tmpData;

	public void put(short no, Record record) {
		records.put(no, record);
	}

	public Record getRecord(int no) {
		return records.get((short) no);
	}

	public int size() {
		return records.size();
	}

	public String getTmpData() {
		return tmpData;
	}

	public void setTmpData(String tmpData) {
		this.tmpData = tmpData;
	}

	@Override
	public String toString() {
		return "RecordContext [records=" + records.values() + ", tmpData=" + tmpData + "]";
	}
}
