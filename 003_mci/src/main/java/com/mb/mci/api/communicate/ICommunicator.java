package com.mb.mci.api.communicate;

import com.mb.mci.common.exception.MCIException;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.pipeline.factory.StandardChannelPipelineFactory;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One request over its own connection: connects to the context's ip and port, writes the message
 * and waits for the first MCIMessage that comes back. The connection is closed and its thread
 * pools released before returning; the context's channel is not touched.
 */
public class ICommunicator {
	private static Logger logger = LoggerFactory.getLogger(ICommunicator.class);

	/**
	 * Returns the response, or null when none came within timeoutMillis or the remote closed
	 * first. A connect failure throws MCIException.
	 */
	public MCIMessage request(MCIMessage msg, long timeoutMillis, ClientContext context,
			Map<String, Object> handlerMap, ChannelFutureListener listener) throws MCIException, InterruptedException {
		final AtomicReference<MCIMessage> response = new AtomicReference<MCIMessage>();
		final CountDownLatch done = new CountDownLatch(1);
		final StandardChannelPipelineFactory pipelineFactory = new StandardChannelPipelineFactory();
		pipelineFactory.setHandlerMap(handlerMap);

		ClientBootstrap bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline pipeline = pipelineFactory.getPipeline();
				// Listens after the map's handlers, so it sees what they pass up.
				pipeline.addLast("ICOMMUNICATOR RESPONSE", new SimpleChannelUpstreamHandler() {
					@Override
					public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
						if (e.getMessage() instanceof MCIMessage && response.compareAndSet(null, (MCIMessage) e.getMessage()))
							done.countDown();
					}

					@Override
					public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
						done.countDown();
					}
				});
				return pipeline;
			}
		});
		try {
			ChannelFuture cf = bootstrap.connect(new InetSocketAddress(context.getIp(), context.getPort())).awaitUninterruptibly();
			if (!cf.isSuccess())
				throw new MCIException("connect fail " + context.getIp() + ":" + context.getPort(), cf.getCause());
			Channel channel = cf.getChannel();
			ChannelFuture wf = channel.write(msg);
			if (listener != null)
				wf.addListener(listener);
			if (!done.await(timeoutMillis, TimeUnit.MILLISECONDS))
				logger.warn("[I.No Response     ] {} ms , {}", timeoutMillis, msg.toSimpleString());
			channel.close().awaitUninterruptibly();
			return response.get();
		} finally {
			bootstrap.releaseExternalResources();
		}
	}
}
