/*
 * Turns each outgoing MCIMessage into a channel buffer wrapping its data bytes, ready for the
 * wire.
 */
package com.mb.mci.common.codec;

import com.mb.mci.common.message.MCIMessage;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

/**
 * translate MCIMessage Object to its data bytes.. (the pair of MCIMessageDataDecoder)
 * 
 */

public class MCIMessageDataEncoder extends OneToOneEncoder {

	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg)
			throws Exception {
		// Returning the object itself, rather than null, lets any other type travel on downstream
		// unchanged.
		if (!(msg instanceof MCIMessage)) {
			return msg;
		}
		return ChannelBuffers.wrappedBuffer(((MCIMessage) msg).getData());
	}
}
