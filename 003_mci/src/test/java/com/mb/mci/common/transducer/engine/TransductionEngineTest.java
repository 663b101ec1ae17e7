/*
 * Tests the conversions between fixed-width ASCII bytes, maps, JSON and big-endian C-type bytes,
 * run by four engines. Layouts come from TestForms.ctx, and each conversion takes an input layout
 * and an output layout. The tests cover repeating groups, defaults and required fields, how
 * numbers are encoded in each format, and malformed input.
 */
package com.mb.mci.common.transducer.engine;

import static com.mb.mci.common.transducer.form.TestForms.ctx;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mb.mci.common.exception.MCIException;
import com.mb.mci.common.transducer.form.RecordContext;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;

public class TransductionEngineTest {

	@Test
	public void repeatingGroupIsAListRepeatedByItsCountField() throws Exception {
		// The group spans 2 child records and repeats as many times as record 1 says;
		// "02A01005B02010ZZ" splits as cnt 02, then A01/005 and B02/010, then tail ZZ, for 2+2×6+2
		// = 16 characters.
		RecordContext ascii = ctx("cnt int 2", "items group 2 1", "code char 3", "qty int 3", "tail char 2");
		Map<String, Object> map = new AsciiBaseTransductionEngine().conversionToMap("02A01005B02010ZZ".getBytes(), ascii, ascii);
		assertEquals("{cnt=2, items=[{code=A01, qty=5}, {code=B02, qty=10}], tail=ZZ}", map.toString());
		// Fields are matched by name, so the output may reorder them and leave out tail; 2 +
		// 2×(2+4) = 14 bytes, with each code space-padded to 4 characters.
		RecordContext ctype = ctx("cnt short 2", "items group 2 1", "qty short 2", "code char 4");
		byte[] expected = ByteBuffer.allocate(14).putShort((short) 2).putShort((short) 5).put("A01 ".getBytes())
				.putShort((short) 10).put("B02 ".getBytes()).array();
		assertArrayEquals(expected, new MapBaseTransductionEngine().conversionToCType(map, ascii, ctype));
	}

	@Test
	public void missingFieldTakesItsDefaultOrFailsWhenRequired() throws Exception {
		RecordContext in = ctx("id char 2");
		// The missing fields take their defaults: KRW, and 5 as the big-endian short bytes 0 and
		// 5; note has no default and becomes two spaces, giving "AB"+"KRW"+"\0\5"+"  " = 9 bytes.
		RecordContext out = ctx("id char 2", "cur char 3 =KRW", "rate short 2 =5", "note char 2");
		assertArrayEquals("ABKRW\0\5  ".getBytes(), new JSONBaseTransductionEngine().conversionToCType("{\"id\":\"AB\"}", in, out));
		// "!" marks key as required, and it has no value and no default.
		RecordContext strict = ctx("id char 2", "key char 4 !");
		try {
			new JSONBaseTransductionEngine().conversionToCType("{\"id\":\"AB\"}", in, strict);
			fail();
		} catch (MCIException e) {
		}
		// conversionToCType from C-type declares no MCIException: it comes as the cause.
		try {
			new CTypeBaseTransductionEngine().conversionToCType("AB".getBytes(), in, strict);
			fail();
		} catch (IOException e) {
			assertTrue(e.getCause() instanceof MCIException);
		}
	}

	@Test
	public void ctypeNumbersAreBigEndianAndAsciiNumbersZeroPadded() throws Exception {
		// 2+4+8+4+8+4 = 30 bytes, all numbers big-endian.
		RecordContext c = ctx("s short 2", "i int 4", "l long 8", "f float 4", "d double 8", "t char 4");
		byte[] in = ByteBuffer.allocate(30).putShort((short) -2).putInt(70000).putLong(1L << 40).putFloat(1.5f)
				.putDouble(-2.25).put(new byte[] { 'A', 'B', 0, 0 }).array();
		Map<String, Object> map = new CTypeBaseTransductionEngine().conversionToMap(in, c, c);
		// Trailing zero bytes of the char field are dropped, so t reads AB.
		assertEquals("{s=-2, i=70000, l=1099511627776, f=1.5, d=-2.25, t=AB}", map.toString());
		byte[] out = new CTypeBaseTransductionEngine().conversionToCType(in, c, c);
		assertArrayEquals(Arrays.copyOf(in, 26), Arrays.copyOf(out, 26));
		assertEquals("AB  ", new String(out, 26, 4));
		RecordContext a = ctx("s short 4", "i int 6", "f float 5", "d double 6", "t char 3");
		// Each number is zero-padded to its width after the sign: -002, 070000, 001.5, -02.25,
		// then "AB " padded to 3; l has no field in layout a, so it is left out.
		assertEquals("-002070000001.5-02.25AB ", new String(new MapBaseTransductionEngine().conversionToAsciiBytes(map, c, a)));
	}

	@Test
	public void badInputFailsWithMCIException() throws Exception {
		RecordContext c = ctx("n int 4");
		// A value too short for int 4, a non-digit inside a number, and truncated JSON all throw
		// MCIException.
		for (Callable<?> call : Arrays.<Callable<?>>asList(
				() -> new AsciiBaseTransductionEngine().conversionToJson("12".getBytes(), c, c),
				() -> new AsciiBaseTransductionEngine().conversionToJson("12x4".getBytes(), c, c),
				() -> new JSONBaseTransductionEngine().conversionToCType("{\"n\":", c, c))) {
			try {
				call.call();
				fail();
			} catch (MCIException e) {
			}
		}
	}
}
