package com.mb.mci.common.adjustment;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class UIntegerLengthAdjustTest {

	/** Main dumps the message before and after; the length field counts sliceOffset..end plus addup. */
	@Test
	public void mainPrintsDumpsBeforeAndAfter() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			UIntegerLengthAdjust.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String printed = buf.toString();
		assertTrue(printed, printed.contains("30 30 30 30 78 78 78 78 30 61 61"));
		assertTrue(printed, printed.contains("30 30 30 30 00 00 00 01 30 61 61"));
	}

	/** The array is rewritten in place, big-endian; a slice past the end throws. */
	@Test
	public void writesInPlaceAndRejectsSlicePastEnd() {
		UIntegerLengthAdjust adjust = new UIntegerLengthAdjust();
		adjust.setLengthOffset(0);
		adjust.setSliceOffset(4);
		adjust.setAddup(300);
		byte[] msg = new byte[6];
		assertSame(msg, adjust.write(msg));
		assertArrayEquals(new byte[] { 0, 0, 1, 46, 0, 0 }, msg);
		adjust.setSliceOffset(7);
		try {
			adjust.write(msg);
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
	}
}
