/*
 * Runs the receiving side of the transfer. bind builds a Netty pipeline of object encoder, object
 * decoder and a handler factory given storePath and viewCount, then binds it on bindPort. The
 * settings only take effect if set before bind, since bind reads them once.
 */
package com.brirador.esb.nifs;

import com.brirador.esb.nifs.handler.factory.NIFTServerHandlerFactory;
import com.mb.mci.common.codec.factory.ObjectDecoderFactory;
import com.mb.mci.pattern.online.context.ServerContext;
import com.mb.mci.pattern.online.manager.StandardServerManager;
import com.mb.mci.pattern.online.pipeline.factory.StandardChannelPipelineFactory;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jboss.netty.handler.codec.serialization.ObjectEncoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IFTPServer {
	
	private static Logger logger = LoggerFactory.getLogger(IFTPServer.class);
	
	int packetSize = 2 *  1024;
	/**
	 * Handed to the handler factory in bind; stays null unless set.
	 */
	String storePath = null;
	
	int viewCount = 100;
	/**
	 * Port used when setBindPort is not called.
	 */
	int bindPort = 5233;
	
	/**
	 * Null until bind runs, so getServerManager returns null before then.
	 */
	StandardServerManager serverManager;
	public StandardServerManager getServerManager() {
		return serverManager;
	}
	public int getPacketSize() {
		return packetSize;
	}
	public void setPacketSize(int packetSize) {
		this.packetSize = packetSize;
	}
	public String getStorePath() {
		return storePath;
	}
	public void setStorePath(String storePath) {
		this.storePath = storePath;
	}
	public int getBindPort() {
		return bindPort;
	}
	public void setBindPort(int bindPort) {
		this.bindPort = bindPort;
		
		
	}
	
	public void bind() throws IOException {
		ServerContext context = new ServerContext();
		context.setName("NIFTP SERVER");
		context.setBindPort(bindPort);
		context.setDesc("NEO INDIGO FILE TRANSFER SERVER");
		serverManager = new StandardServerManager(context);
		StandardChannelPipelineFactory pipelineFactory = new StandardChannelPipelineFactory();
		
		
		Map<String, Object> handlerMap = new LinkedHashMap<String, Object>();
		
		handlerMap.put("OBJECT ENCODER", new ObjectEncoder());
		handlerMap.put("OBJECT DECODER", new ObjectDecoderFactory());
		// The factory gets storePath and viewCount as they are at this moment; later setter calls
		// do not reach it.
		handlerMap.put("SERVER HANDLER", new NIFTServerHandlerFactory(storePath , viewCount));
		pipelineFactory.setHandlerMap(handlerMap);
		serverManager.setChannelPipelineFactory(pipelineFactory);
		serverManager.bind();
		logger.info("IFTP SERVER PORT {} BIND READY" , bindPort);
	}
	
	/**
	 * Needs bind to have run first, since serverManager is set there.
	 */
	public void shutdown(){
		serverManager.shutdown();
	}
	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
	
	
	 
	
}
