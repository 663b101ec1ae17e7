package com.mb.mci.common.extractor;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Reads the transaction sequence of a message whose code is id.
 */
public interface SeqExtractor {
	String extract(String id, ChannelBuffer buffer);
}
