/*
 * Binds a server socket on the context's port with a Netty ServerBootstrap backed by one boss
 * thread and a ten-thread worker pool. It returns the bound channel, or null when binding throws.
 * shutdown frees the bootstrap's resources, and does nothing if bind never ran.
 */
package com.mb.mci.pattern.online.manager;

import com.mb.mci.common.util.ClassNamingUtil;
import com.mb.mci.pattern.online.context.ServerContext;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandardServerManager extends ServerManager{
	private static Logger logger = LoggerFactory.getLogger(StandardServerManager.class);

	public StandardServerManager() {}

	public StandardServerManager(ServerContext context) {
		this.context = context;
	}

	@Override
	public Channel bind() {

		// The single boss thread accepts connections, and the ten worker threads handle I/O on the
		// accepted channels.
		bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(Executors.newFixedThreadPool(1),	Executors.newFixedThreadPool(10)));
		logger.debug("[S.bootstrap Create] "+ClassNamingUtil.LastName(bootstrap));

		if (pipelineFactory != null) {
			bootstrap.setPipelineFactory(pipelineFactory);
			// Options take effect only together with a pipeline factory.
			if(options != null)
				bootstrap.setOptions(options);		
		}
		try {
			// An address given only a port binds on all local interfaces.
			return ((ServerBootstrap) bootstrap).bind(new InetSocketAddress(context.getBindPort()));
		} catch (Exception e) {
			logger.error("[bind Exception ] ", e);
		}
		return null;
	}

	/**
	 * Before bind there is no bootstrap (a worker that is not master never binds), so nothing is
	 * released.
	 */
	@Override
	public void shutdown() {
		logger.debug("[Server shutdown   ] "+ClassNamingUtil.LastName(bootstrap));
		if(bootstrap != null) bootstrap.releaseExternalResources();
		logger.debug("[Server shutdown   ] "+ClassNamingUtil.LastName(bootstrap)+" => Success");
	}
}
