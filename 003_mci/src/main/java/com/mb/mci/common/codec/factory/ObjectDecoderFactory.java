package com.mb.mci.common.codec.factory;

import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.handler.codec.serialization.ClassResolvers;
import org.jboss.netty.handler.codec.serialization.ObjectDecoder;

/**
 * Each call builds a new ObjectDecoder, the pair of ObjectEncoder. A decoder keeps the bytes of a
 * partly received object, so it cannot be shared between pipelines. Classes are resolved through
 * the thread's context class loader.
 */
public class ObjectDecoderFactory implements ChannelHandlerFactory {

	@Override
	public ChannelHandler createChannelHandler() {
		return new ObjectDecoder(ClassResolvers.cacheDisabled(null));
	}
}
