/*
 * Opens a TCP client connection to the context's IP and port, building a new Netty ClientBootstrap
 * on each connect and blocking until the attempt ends. On success the channel is stored in the
 * context and true is returned. On any failure the context's channel is cleared and false is
 * returned. release closes that channel and frees the bootstrap's thread pools.
 */
package com.mb.mci.pattern.online.manager;

import com.mb.mci.common.util.ClassNamingUtil;
import com.mb.mci.pattern.online.context.ClientContext;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandardClientManager extends ClientManager {
	private static Logger logger = LoggerFactory.getLogger(StandardClientManager.class);

	public StandardClientManager() {}

	
	public StandardClientManager(ClientContext context) {
		this.context = context;
	}

	@Override
	public boolean connect() {

		// Each call builds a new bootstrap with its own boss and worker cached pools, which are
		// held until releaseExternalResources.
		bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool()) );
		logger.debug("[C.bootstrap Create] {}", ClassNamingUtil.LastName(bootstrap));
		// Options are applied only together with a pipeline factory; without one, any options that
		// were set are ignored.
		if (pipelineFactory != null) {
			bootstrap.setPipelineFactory(pipelineFactory);
			if(options != null)
				bootstrap.setOptions(options);		
		}
		InetSocketAddress inet = new InetSocketAddress(context.getIp(), context.getPort());
		try{
			ChannelFuture cf = ((ClientBootstrap) bootstrap).connect(inet);
			// Waits, ignoring interrupts, until the connect attempt succeeds, fails or is
			// cancelled.
			cf.awaitUninterruptibly();
			logger.debug("[C.Future Success is?] {}" , cf.isSuccess());
			Channel channel = cf.getChannel();
			// The future carries a channel even when the attempt failed, so the connected state is
			// checked and not only non-null.
			if (channel != null && channel.isConnected()) {
				logger.info("[Channel Connected ] {}", channel);
				context.setChannel(channel);
				return true;
			} else{
				logger.debug("[C.Release         ] {}", ClassNamingUtil.LastName(bootstrap));
				bootstrap.releaseExternalResources();
				logger.debug("[C.Release         ] {}", ClassNamingUtil.LastName(bootstrap) + " Success");
			}
		}catch (Exception e) {
			logger.error("[connect Exception ] ", e);
		}
		// Reached after a failed attempt or an exception; clearing keeps a channel from an earlier
		// connect out of the context.
		context.setChannel(null);
		return false;
	}

	@Override
	public void release() {
		logger.debug("[C.Release         ] {}", ClassNamingUtil.LastName(bootstrap));
		Channel channel = context.getChannel();
		if (channel != null && channel.isConnected()){
			logger.info("C.Channel Close , {}", channel);
			channel.close();
		}
		// The bootstrap is null only if connect has never run.
		if(bootstrap != null) bootstrap.releaseExternalResources();
		logger.debug("[C.Release         ] {}", ClassNamingUtil.LastName(bootstrap) + " Success");
	}
}
