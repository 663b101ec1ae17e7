package com.mb.mci.common.codec.factory;

import static org.junit.Assert.*;

import com.mb.mci.pattern.online.context.ServerContext;
import com.mb.mci.pattern.online.manager.StandardServerManager;
import com.mb.mci.pattern.online.pipeline.factory.StandardChannelPipelineFactory;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.timeout.ReadTimeoutException;
import org.jboss.netty.handler.timeout.ReadTimeoutHandler;
import org.junit.Test;

public class ReadTimeoutHandlerFactoryTest {

	/** Job 10: each pipeline gets its own handler, and a connection that stays silent hears a read timeout. */
	@Test
	public void signalsReadTimeoutPerPipeline() throws Exception {
		ReadTimeoutHandlerFactory factory = new ReadTimeoutHandlerFactory();
		factory.setTimeoutSeconds(1);
		ReadTimeoutHandler one = (ReadTimeoutHandler) factory.createChannelHandler();
		ReadTimeoutHandler two = (ReadTimeoutHandler) factory.createChannelHandler();
		assertNotSame(one, two);
		one.releaseExternalResources();
		two.releaseExternalResources();

		final BlockingQueue<ExceptionEvent> caught = new LinkedBlockingQueue<ExceptionEvent>();
		Map<String, Object> handlers = new LinkedHashMap<String, Object>();
		handlers.put("timeout", factory);
		handlers.put("catcher", new SimpleChannelUpstreamHandler() {
			@Override
			public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
				caught.offer(e);
			}
		});
		StandardChannelPipelineFactory pipelineFactory = new StandardChannelPipelineFactory();
		pipelineFactory.setHandlerMap(handlers);
		ServerContext context = new ServerContext();
		try (ServerSocket s = new ServerSocket(0)) { context.setBindPort(s.getLocalPort()); }
		StandardServerManager manager = new StandardServerManager(context);
		manager.setChannelPipelineFactory(pipelineFactory);
		manager.bind();
		try (Socket silent = new Socket("127.0.0.1", context.getBindPort())) {
			ExceptionEvent e = caught.poll(5, TimeUnit.SECONDS);
			((ReadTimeoutHandler) e.getChannel().getPipeline().get("timeout")).releaseExternalResources();
			assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof ReadTimeoutException);
		} finally {
			manager.shutdown();
		}
	}
}
