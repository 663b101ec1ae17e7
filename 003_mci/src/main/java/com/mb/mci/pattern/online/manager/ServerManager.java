package com.mb.mci.pattern.online.manager;

import com.mb.mci.pattern.online.context.ServerContext;

import java.util.Map;

import org.jboss.netty.bootstrap.Bootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelPipelineFactory;

/**
 * Base for one listening endpoint. Subclasses build the bootstrap inside bind and use the
 * pipeline factory and options stored here.
 */
public abstract class ServerManager {

	ServerContext context;
	Bootstrap bootstrap;
	ChannelPipelineFactory pipelineFactory;
	Map<String, Object> options;

	public ServerContext getContext() {
		return context;
	}

	/**
	 * Returns its argument so the call can be chained.
	 */
	public ChannelPipelineFactory setChannelPipelineFactory(ChannelPipelineFactory pipelineFactory){
		this.pipelineFactory = pipelineFactory;
		return pipelineFactory;
	}

	public void setOptions(Map<String, Object> options){
		this.options = options;
	}

	public abstract Channel bind();

	public abstract void shutdown();
}
