/*
 * Plain serializable holder for one field description. ExcelFileMessageFormBoxLoader fills every
 * property from one MAPPING row and files the record in the in or out RecordContext under getNo().
 * That context keeps its records in ascending number order.
 */
package com.mb.mci.common.transducer.form;

import java.io.Serializable;

/**
 * One field of a layout, numbered from 1. A record with childCount > 0 starts a repeating group of the
 * childCount records after it, repeated as often as the value of the record numbered countNo.
 */
@SuppressWarnings("serial")
public class Record implements Serializable {

	/**
	 * Key of the record in its RecordContext, so a second record with the same number replaces the
	 * first.
	 */
	private short no;
	private String division;
	private String nameKor;
	private String name;
	private String rank;
	private String type;
	/**
	 * A short like the other numbers, so the loader's Short.parseShort throws on a cell above
	 * 32767, which formload turns into IllegalStateException; a blank cell gives 0.
	 */
	private short length;
	/**
	 * A blank MAPPING cell gives 0 here, so such a record starts no repeating group.
	 */
	private short childCount;
	private short countNo;
	/**
	 * True only when the MAPPING cell is exactly Y; N, a blank cell or a lowercase y all give
	 * false.
	 */
	private boolean required;
	private String function;
	private String defaultValue;

	public short getNo() {
		return no;
	}
	public void setNo(short no) {
		this.no = no;
	}
	public String getDivision() {
		return division;
	}
	public void setDivision(String division) {
		this.division = division;
	}
	public String getNameKor() {
		return nameKor;
	}
	public void setNameKor(String nameKor) {
		this.nameKor = nameKor;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public short getLength() {
		return length;
	}
	public void setLength(short length) {
		this.length = length;
	}
	public short getChildCount() {
		return childCount;
	}
	public void setChildCount(short childCount) {
		this.childCount = childCount;
	}
	public short getCountNo() {
		return countNo;
	}
	public void setCountNo(short countNo) {
		this.countNo = countNo;
	}
	public boolean isRequired() {
		return required;
	}
	public void setRequired(boolean required) {
		this.required = required;
	}
	public String getFunction() {
		return function;
	}
	public void setFunction(String function) {
		this.function = function;
	}
	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public String toString() {
		return "Record [" + "no=" + no + ", " + "division=" + division + ", " + "nameKor=" + nameKor + ", " + "name=" + name + ", " + "rank=" + rank + ", " + "type=" + type + ", " + "length=" + length + ", " + "childCount=" + childCount + ", " + "countNo=" + countNo + ", " + "required=" + required + ", " + "function=" + function + ", " + "defaultValue=" + defaultValue + "]";
	}
}
