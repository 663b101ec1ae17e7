/*
 * Turns fixed-length ASCII bytes into the values of the out layout, as a Map or as JSON text.
 */
package com.mb.mci.common.transducer.engine;

import com.mb.mci.common.exception.MCIException;
import com.mb.mci.common.transducer.form.RecordContext;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Converts fixed-length ASCII bytes, laid out by inContext, into the layout of outContext.
 */
public class AsciiBaseTransductionEngine {

	/**
	 * The true flag makes Layout read every field as EUC-KR text and parse numbers from that text;
	 * bytes shorter than inContext give an MCIException.
	 */
	public Map<String, Object> conversionToMap(byte[] data, RecordContext inContext, RecordContext outContext) throws UnsupportedEncodingException, MCIException {
		return Layout.convert(data, true, inContext, outContext);
	}

	public String conversionToJson(byte[] data, RecordContext inContext, RecordContext outContext) throws MCIException, UnsupportedEncodingException {
		return Layout.json(Layout.convert(data, true, inContext, outContext));
	}
}
