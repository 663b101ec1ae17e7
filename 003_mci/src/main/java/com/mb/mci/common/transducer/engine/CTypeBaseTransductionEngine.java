package com.mb.mci.common.transducer.engine;

import com.mb.mci.common.exception.MCIException;
import com.mb.mci.common.transducer.form.RecordContext;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Converts C-type bytes, laid out by inContext, into the layout of outContext.
 */
public class CTypeBaseTransductionEngine {

	public String conversionToJson(byte[] data, RecordContext inContext, RecordContext outContext) throws UnsupportedEncodingException, MCIException {
		return Layout.json(Layout.convert(data, false, inContext, outContext));
	}

	public Map<String, Object> conversionToMap(byte[] data, RecordContext inContext, RecordContext outContext) throws UnsupportedEncodingException, MCIException {
		return Layout.convert(data, false, inContext, outContext);
	}

	/**
	 * Callers of this method handle IOException only, so a failure of the form's rules comes as an
	 * IOException whose cause is the MCIException.
	 */
	public byte[] conversionToCType(byte[] data, RecordContext inContext, RecordContext outContext) throws IOException {
		try {
			return Layout.bytes(Layout.convert(data, false, inContext, outContext), outContext, false);
		} catch (MCIException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
