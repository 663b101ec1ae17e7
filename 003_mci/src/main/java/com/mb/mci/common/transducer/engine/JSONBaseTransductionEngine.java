package com.mb.mci.common.transducer.engine;

import com.mb.mci.common.exception.MCIException;
import com.mb.mci.common.transducer.form.RecordContext;

import java.io.UnsupportedEncodingException;

/**
 * Converts a JSON object, laid out by inContext, into the layout of outContext.
 */
public class JSONBaseTransductionEngine {

	public byte[] conversionToCType(String json, RecordContext inContext, RecordContext outContext) throws MCIException, UnsupportedEncodingException {
		return Layout.bytes(Layout.convert(Layout.parse(json), false, inContext, outContext), outContext, false);
	}
}
