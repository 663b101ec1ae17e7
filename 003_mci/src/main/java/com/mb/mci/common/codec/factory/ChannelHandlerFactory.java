package com.mb.mci.common.codec.factory;

import org.jboss.netty.channel.ChannelHandler;

/**
 * Builds a handler for each new pipeline, for handlers that keep per-connection state.
 */
public interface ChannelHandlerFactory {
	ChannelHandler createChannelHandler();
}
