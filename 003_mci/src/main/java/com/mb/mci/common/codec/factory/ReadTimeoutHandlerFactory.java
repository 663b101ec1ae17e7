package com.mb.mci.common.codec.factory;

import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.handler.timeout.ReadTimeoutHandler;
import org.jboss.netty.util.HashedWheelTimer;

/**
 * Each call builds a new handler with its own HashedWheelTimer. The timeout is in seconds and
 * defaults to 60.
 */
public class ReadTimeoutHandlerFactory implements ChannelHandlerFactory {
	int timeoutSeconds = 60;
	
	public void setTimeoutSeconds(int timeoutSeconds) {
		this.timeoutSeconds = timeoutSeconds;
	}

	@Override
	public ChannelHandler createChannelHandler() {
		return new ReadTimeoutHandler(new HashedWheelTimer(),timeoutSeconds);
	}
}
