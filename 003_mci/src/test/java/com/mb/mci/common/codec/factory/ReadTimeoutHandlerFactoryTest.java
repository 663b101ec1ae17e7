/*
 * Binds a real StandardServerManager on a free local port, with a pipeline of a
 * ReadTimeoutHandlerFactory entry followed by a catcher. It then opens two silent sockets and
 * expects each connection to report a ReadTimeoutException within five seconds. Only one new
 * hashed wheel timer thread may appear.
 */
package com.mb.mci.common.codec.factory;

import static org.junit.Assert.*;

import com.mb.mci.pattern.online.context.ServerContext;
import com.mb.mci.pattern.online.manager.StandardServerManager;
import com.mb.mci.pattern.online.pipeline.factory.StandardChannelPipelineFactory;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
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

	/**
	 * Each pipeline gets its own handler, a connection that stays silent hears a read
	 * timeout, and one timer thread serves every connection.
	 */
	@Test
	public void signalsReadTimeoutPerPipeline() throws Exception {
		ReadTimeoutHandlerFactory factory = new ReadTimeoutHandlerFactory();
		factory.setTimeoutSeconds(1);
		// Two direct calls show that the factory returns distinct handlers, which
		// StandardChannelPipelineFactory needs in order to give each pipeline its own handler.
		ReadTimeoutHandler one = (ReadTimeoutHandler) factory.createChannelHandler();
		ReadTimeoutHandler two = (ReadTimeoutHandler) factory.createChannelHandler();
		assertNotSame(one, two);

		final BlockingQueue<ExceptionEvent> caught = new LinkedBlockingQueue<ExceptionEvent>();
		Map<String, Object> handlers = new LinkedHashMap<String, Object>();
		// The LinkedHashMap keeps timeout before catcher, so the timeout exception travels
		// upstream to the catcher.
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
		// Opening and closing a ServerSocket on port 0 yields a free port number for the manager
		// to bind.
		try (ServerSocket s = new ServerSocket(0)) { context.setBindPort(s.getLocalPort()); }
		StandardServerManager manager = new StandardServerManager(context);
		manager.setChannelPipelineFactory(pipelineFactory);
		manager.bind();
		// Threads that exist before connecting are excluded, so only timer threads started later
		// are counted.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		try (Socket silent = new Socket("127.0.0.1", context.getBindPort());
				Socket other = new Socket("127.0.0.1", context.getBindPort())) {
			ExceptionEvent e = caught.poll(5, TimeUnit.SECONDS);
			assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof ReadTimeoutException);
			assertTrue(caught.poll(5, TimeUnit.SECONDS).getCause() instanceof ReadTimeoutException);
			// Exactly one such thread despite two connections shows that the handlers share a
			// timer.
			assertEquals(1, Thread.getAllStackTraces().keySet().stream()
					.filter(t -> !before.contains(t) && t.getName().startsWith("Hashed wheel timer")).count());
			((ReadTimeoutHandler) e.getChannel().getPipeline().get("timeout")).releaseExternalResources();
		} finally {
			// Shutdown runs even when an assertion fails, which frees the bound port.
			manager.shutdown();
		}
	}
}
