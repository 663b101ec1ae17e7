/*
 * Lists three payload formats, and each keeps its label in upper case for getAttrString to return.
 */
package com.mb.mci.common.jms.converter;

public enum ConvertType {
	JSON("JSON"),
	CTYPE("C-TYPE"),
	ASCII("ASCII");

	private String attrStr;
	ConvertType (String attrStr) {
		this.attrStr = attrStr.toUpperCase();
	}

	String getAttrString() {
		return attrStr;
	}
}
