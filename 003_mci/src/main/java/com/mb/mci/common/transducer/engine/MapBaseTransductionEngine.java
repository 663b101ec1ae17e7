/*
 * Lays a Map out as bytes of the out layout, in ASCII or C-type form.
 */
package com.mb.mci.common.transducer.engine;

import com.mb.mci.common.exception.MCIException;
import com.mb.mci.common.transducer.form.RecordContext;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Converts a Map, laid out by inContext, into the layout of outContext.
 */
public class MapBaseTransductionEngine {

	/**
	 * The false flag to convert has no effect for a Map; only the last flag chooses the output, so
	 * an int field of length 5 holding -42 becomes "-0042" here but big-endian binary in
	 * conversionToCType.
	 */
	public byte[] conversionToAsciiBytes(Map<String, Object> map, RecordContext inContext, RecordContext outContext) throws UnsupportedEncodingException, MCIException {
		return Layout.bytes(Layout.convert(map, false, inContext, outContext), outContext, true);
	}

	public byte[] conversionToCType(Map<String, Object> map, RecordContext inContext, RecordContext outContext) throws UnsupportedEncodingException, MCIException {
		return Layout.bytes(Layout.convert(map, false, inContext, outContext), outContext, false);
	}
}
