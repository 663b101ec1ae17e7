package com.mb.mci.common.transducer.engine;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mb.mci.common.exception.MCIException;
import com.mb.mci.common.transducer.form.Record;
import com.mb.mci.common.transducer.form.RecordContext;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules the transduction engines share. The input is read by the in layout into values by field
 * name, and the values of the out layout are taken from them by name: a field the input lacks takes
 * its default value, and a required field with neither fails. Numeric fields (type short, int and
 * long, or float and double) hold Long or Double values, every other field a String. A record with
 * childCount > 0 is a group of the childCount records after it, held as a list of values, repeated
 * as often as the value of the record numbered countNo says.
 */
final class Layout {

	/** The charset of the text fields of C-type and ASCII layouts. */
	static final String CHARSET = "EUC-KR";

	private static final ObjectMapper mapper = new ObjectMapper();

	private Layout() {
	}

	/**
	 * The values of the out layout from input laid out by in: C-type bytes, ASCII bytes when ascii
	 * is set, or a Map.
	 */
	static Map<String, Object> convert(Object input, boolean ascii, RecordContext in, RecordContext out) throws MCIException, UnsupportedEncodingException {
		try {
			Object src = input instanceof byte[] ? ByteBuffer.wrap((byte[]) input) : input;
			return values(values(src, ascii, in), false, out);
		} catch (BufferUnderflowException e) {
			throw new MCIException("the message is shorter than its layout", e);
		}
	}

	private static Map<String, Object> values(Object src, boolean ascii, RecordContext ctx) throws MCIException, UnsupportedEncodingException {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		read(src, ascii, ctx, 1, ctx.size() + 1, values, values);
		return values;
	}

	/**
	 * Puts the records from..to-1 of ctx into dst, read from src: a ByteBuffer in order, or a Map by
	 * name. The count of a group is looked up in dst first, then in the outermost values.
	 */
	private static void read(Object src, boolean ascii, RecordContext ctx, int from, int to, Map<String, Object> dst, Map<String, Object> root) throws MCIException, UnsupportedEncodingException {
		for (int i = from; i < to; i++) {
			Record r = ctx.getRecord(i);
			Object v = src instanceof Map ? ((Map<?, ?>) src).get(r.getName()) : null;
			if (r.getChildCount() > 0) {
				String countName = ctx.getRecord(r.getCountNo()).getName();
				Object count = dst.containsKey(countName) ? dst.get(countName) : root.get(countName);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (int k = 0, n = count == null ? 0 : new BigDecimal(count.toString().trim()).intValue(); k < n; k++) {
					Object e = src instanceof ByteBuffer ? src : v instanceof List && k < ((List<?>) v).size() ? ((List<?>) v).get(k) : Collections.emptyMap();
					Map<String, Object> values = new LinkedHashMap<String, Object>();
					read(e, ascii, ctx, i + 1, i + 1 + r.getChildCount(), values, root);
					list.add(values);
				}
				dst.put(r.getName(), list);
				i += r.getChildCount();
				continue;
			}
			if (src instanceof ByteBuffer) {
				v = decode(r, (ByteBuffer) src, ascii);
			}
			if (v == null && r.getDefaultValue() != null && !r.getDefaultValue().isEmpty()) {
				v = r.getDefaultValue();
			}
			if (v != null) {
				dst.put(r.getName(), value(r, v));
			} else if (r.isRequired()) {
				throw new MCIException("the required field " + r.getName() + " has no value");
			}
		}
	}

	/** 'I' for an integer field, 'F' for a floating point one, 'T' for text. */
	private static char kind(Record r) {
		return switch (String.valueOf(r.getType()).toLowerCase()) {
			case "short", "int", "long" -> 'I';
			case "float", "double" -> 'F';
			default -> 'T';
		};
	}

	private static Object value(Record r, Object v) throws MCIException {
		if (kind(r) == 'T') {
			return String.valueOf(v);
		}
		try {
			BigDecimal d = new BigDecimal(v.toString().trim());
			return kind(r) == 'I' ? (Object) d.longValue() : (Object) d.doubleValue();
		} catch (NumberFormatException e) {
			throw new MCIException("the field " + r.getName() + " is not a number : " + v, e);
		}
	}

	/**
	 * One field of length bytes: a C-type number is big-endian binary (float of 4 bytes, double of
	 * 8), anything else text with trailing spaces and NULs trimmed.
	 */
	private static Object decode(Record r, ByteBuffer buf, boolean ascii) throws UnsupportedEncodingException {
		byte[] b = new byte[r.getLength()];
		buf.get(b);
		if (!ascii && kind(r) != 'T') {
			long bits = 0;
			for (byte x : b) {
				bits = bits << 8 | (x & 0xff);
			}
			if (kind(r) == 'I') {
				return bits << (64 - 8 * b.length) >> (64 - 8 * b.length);
			}
			return b.length == 4 ? Float.intBitsToFloat((int) bits) : Double.longBitsToDouble(bits);
		}
		int end = b.length;
		while (end > 0 && (b[end - 1] == ' ' || b[end - 1] == 0)) {
			end--;
		}
		return new String(b, 0, end, CHARSET);
	}

	/**
	 * The values laid out by ctx as bytes: ASCII when ascii is set, else C-type. A field without a
	 * value is written as spaces or zero.
	 */
	static byte[] bytes(Map<String, Object> values, RecordContext ctx, boolean ascii) throws UnsupportedEncodingException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(values, ctx, 1, ctx.size() + 1, out, ascii);
		return out.toByteArray();
	}

	@SuppressWarnings("unchecked")
	private static void write(Map<String, Object> values, RecordContext ctx, int from, int to, ByteArrayOutputStream out, boolean ascii) throws UnsupportedEncodingException {
		for (int i = from; i < to; i++) {
			Record r = ctx.getRecord(i);
			if (r.getChildCount() > 0) {
				for (Object e : (List<Object>) values.get(r.getName())) {
					write((Map<String, Object>) e, ctx, i + 1, i + 1 + r.getChildCount(), out, ascii);
				}
				i += r.getChildCount();
			} else {
				byte[] b = encode(r, values.get(r.getName()), ascii);
				out.write(b, 0, b.length);
			}
		}
	}

	/**
	 * One field of length bytes: a C-type number big-endian, an ASCII number right-aligned and zero
	 * padded, text left-aligned and space padded; what is longer is cut.
	 */
	private static byte[] encode(Record r, Object v, boolean ascii) throws UnsupportedEncodingException {
		byte[] b = new byte[r.getLength()];
		if (!ascii && kind(r) != 'T') {
			Number n = v == null ? 0L : (Number) v;
			long bits = kind(r) == 'I' ? n.longValue() : b.length == 4 ? Float.floatToIntBits(n.floatValue()) : Double.doubleToLongBits(n.doubleValue());
			for (int k = b.length - 1; k >= 0; k--, bits >>= 8) {
				b[k] = (byte) bits;
			}
			return b;
		}
		String s = v == null ? "" : v.toString();
		if (kind(r) != 'T') {
			s = v == null ? "0" : new BigDecimal(s).toPlainString();
			boolean minus = s.startsWith("-");
			StringBuilder digits = new StringBuilder(minus ? s.substring(1) : s);
			while (digits.length() < b.length - (minus ? 1 : 0)) {
				digits.insert(0, '0');
			}
			s = (minus ? "-" : "") + digits;
		}
		byte[] t = s.getBytes(CHARSET);
		Arrays.fill(b, (byte) ' ');
		System.arraycopy(t, 0, b, 0, Math.min(t.length, b.length));
		return b;
	}

	/** The Map of a JSON object. */
	static Object parse(String json) throws MCIException {
		try {
			return mapper.readValue(json, Map.class);
		} catch (JsonProcessingException e) {
			throw new MCIException("the message is not a JSON object", e);
		}
	}

	static String json(Map<String, Object> values) throws MCIException {
		try {
			return mapper.writeValueAsString(values);
		} catch (JsonProcessingException e) {
			throw new MCIException("the values cannot be written as JSON", e);
		}
	}
}
