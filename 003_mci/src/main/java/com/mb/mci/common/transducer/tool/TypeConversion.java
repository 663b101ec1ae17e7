package com.mb.mci.common.transducer.tool;

public class TypeConversion {

	/**
	 * The low 32 bits of value as four big-endian bytes.
	 */
	public static byte[] toUnsignedIntbytes(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}
}
