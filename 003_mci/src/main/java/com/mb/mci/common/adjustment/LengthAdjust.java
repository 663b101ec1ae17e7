package com.mb.mci.common.adjustment;

/**
 * Rewrites the length field of a message before it is sent.
 */
public interface LengthAdjust {
	byte[] write(byte[] buff);
}
