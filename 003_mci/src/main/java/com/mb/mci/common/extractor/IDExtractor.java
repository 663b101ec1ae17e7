package com.mb.mci.common.extractor;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Reads the transaction code of a message from its bytes.
 */
public interface IDExtractor {
	String extract(ChannelBuffer buffer);
}
