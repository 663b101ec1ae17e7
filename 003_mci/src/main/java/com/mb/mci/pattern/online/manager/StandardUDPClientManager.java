/*
 * Opens a connected UDP channel to the context's IP and port with a Netty ConnectionlessBootstrap
 * and stores it in the context on success. A failed attempt releases the bootstrap and returns
 * false; an exception is logged and also returns false. release frees only the bootstrap and
 * leaves the context's channel as it was.
 */
package com.mb.mci.pattern.online.manager;

import com.mb.mci.common.util.ClassNamingUtil;
import com.mb.mci.pattern.online.context.ClientContext;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ConnectionlessBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.socket.nio.NioDatagramChannelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandardUDPClientManager extends ClientManager {
	private static Logger logger = LoggerFactory.getLogger(StandardUDPClientManager.class);

	public StandardUDPClientManager() {
		// Creates an empty context so that getContext has one to fill in before connect.
		context = new ClientContext();
	}

	
	public StandardUDPClientManager(ClientContext context) {
		this.context = context;
	}

	@Override
	public boolean connect() {

		// Datagram channels have no accepting boss, so one cached pool serves all I/O.
		bootstrap = new ConnectionlessBootstrap(new NioDatagramChannelFactory(Executors.newCachedThreadPool()));
		logger.debug("[S.bootstrap UDP Create] {} ", ClassNamingUtil.LastName(bootstrap));
		if (pipelineFactory != null) {
			bootstrap.setPipelineFactory(pipelineFactory);
			if(options != null)
				bootstrap.setOptions(options);		
		}
		try{
			// For UDP, connect only fixes the remote address of the channel and exchanges no
			// packets, so success does not show that the peer is reachable.
			ChannelFuture cf = ((ConnectionlessBootstrap)bootstrap).connect(new InetSocketAddress(context.getIp(), context.getPort()));
			cf.awaitUninterruptibly();
			Channel udpChannel = cf.getChannel();
			if (udpChannel != null && udpChannel.isConnected()) {
				logger.info("[Channel Connected ] {}", udpChannel);
				context.setChannel(udpChannel);
				return true;
			} else{
				logger.debug("[C.Release         ] {}", ClassNamingUtil.LastName(bootstrap));
				bootstrap.releaseExternalResources();
				logger.debug("[C.Release         ] {}", ClassNamingUtil.LastName(bootstrap) + " Success");
				return false;
			}
		}catch (Exception e) {
			logger.error("[Client bind UDP Exception ] ", e);
		}
		return false;
	}

	@Override
	public void release() {
		logger.debug("[C.Release         ] {}", ClassNamingUtil.LastName(bootstrap));

		// Unlike the TCP manager, no channel is closed here.
		if(bootstrap != null) bootstrap.releaseExternalResources();
		logger.debug("[C.Release         ] {} Success", ClassNamingUtil.LastName(bootstrap));
	}
}
