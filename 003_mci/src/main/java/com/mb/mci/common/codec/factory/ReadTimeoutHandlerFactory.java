package com.mb.mci.common.codec.factory;

import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.handler.timeout.ReadTimeoutHandler;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timer;

/**
 * Each call builds a new handler on the factory's one HashedWheelTimer. The timeout is in seconds
 * and defaults to 60.
 */
public class ReadTimeoutHandlerFactory implements ChannelHandlerFactory {
	int timeoutSeconds = 60;
	Timer timer = new HashedWheelTimer();
	
	public void setTimeoutSeconds(int timeoutSeconds) {
		this.timeoutSeconds = timeoutSeconds;
	}

	@Override
	public ChannelHandler createChannelHandler() {
		return new ReadTimeoutHandler(timer,timeoutSeconds);
	}
}
