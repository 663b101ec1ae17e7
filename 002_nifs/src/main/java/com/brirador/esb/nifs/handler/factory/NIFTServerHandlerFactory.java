/*
 * Supplies Netty channel handlers: each createChannelHandler call builds a fresh NIFTServerHandler
 * from the store path and view count given to the constructor.
 */
package com.brirador.esb.nifs.handler.factory;

import com.brirador.esb.nifs.handler.NIFTServerHandler;
import com.mb.mci.common.codec.factory.ChannelHandlerFactory;

import java.io.IOException;

import org.jboss.netty.channel.ChannelHandler;

public class NIFTServerHandlerFactory implements ChannelHandlerFactory{

	String storePath = null;
	/**
	 * The constructor always overwrites this default of 100.
	 */
	int    viewCount = 100;
	
	public NIFTServerHandlerFactory(String storePath, int viewCount) {
		super();
		this.storePath = storePath;
		this.viewCount = viewCount;
	}

	public ChannelHandler createChannelHandler() {		
		try {
			return new NIFTServerHandler(storePath, viewCount);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when the handler constructor throws IOException; the caller gets null
		// instead of an exception.
		return null;
	}
	
}
