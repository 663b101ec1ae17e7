/*
 * Base for managers that open one client channel described by a ClientContext, using a Netty
 * bootstrap that subclasses create inside connect. The pipeline factory and options must be set
 * before connect for them to take effect. release frees what connect built.
 */
package com.mb.mci.pattern.online.manager;

import com.mb.mci.pattern.online.context.ClientContext;

import java.util.Map;

import org.jboss.netty.bootstrap.Bootstrap;
import org.jboss.netty.channel.ChannelPipelineFactory;

public abstract class ClientManager {
	
	ClientContext context;
	Bootstrap bootstrap;
	ChannelPipelineFactory pipelineFactory;
	Map<String, Object> options;
	
	public ClientContext getContext() {
		return context;
	}

	public void setContext(ClientContext context) {
		this.context = context;
	}

	public boolean connect(ClientContext context){
		// Replaces the stored context before delegating, so a later release acts on this context.
		this.context = context;
		return connect();
	}
	
	public abstract boolean connect();
	
	public ChannelPipelineFactory setChannelPipelineFactory(ChannelPipelineFactory pipelineFactory){
		this.pipelineFactory = pipelineFactory;
		return pipelineFactory;
	}

	public ChannelPipelineFactory getPipelineFactory() {
		return pipelineFactory;
	}
	
	public void setOptions(Map<String, Object> options){
		this.options = options;
	}
	
	public abstract void release();
}
