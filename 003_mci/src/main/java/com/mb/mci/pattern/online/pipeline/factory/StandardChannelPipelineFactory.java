package com.mb.mci.pattern.online.pipeline.factory;

import com.mb.mci.common.codec.factory.ChannelHandlerFactory;

import java.util.Map;

import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;

/**
 * Builds each pipeline from the handler map in its iteration order. A ChannelHandler value is
 * added as it is, so it is shared by every pipeline; a ChannelHandlerFactory value gives a new
 * handler for each pipeline.
 */
public class StandardChannelPipelineFactory implements ChannelPipelineFactory {

	Map<String, Object> handlerMap;

	public Map<String, Object> getHandlerMap() {
		return handlerMap;
	}

	public void setHandlerMap(Map<String, Object> handlerMap) {
		this.handlerMap = handlerMap;
	}

	@Override
	public ChannelPipeline getPipeline() throws Exception {
		ChannelPipeline pipeline = Channels.pipeline();
		for (Map.Entry<String, Object> entry : handlerMap.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof ChannelHandlerFactory) {
				pipeline.addLast(entry.getKey(), ((ChannelHandlerFactory) value).createChannelHandler());
			} else {
				pipeline.addLast(entry.getKey(), (ChannelHandler) value);
			}
		}
		return pipeline;
	}
}
