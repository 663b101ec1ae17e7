/*
 * Tests that the server manager factory binds endpoints and runs a pool of workers per endpoint.
 * In the first test, bytes a client sends are decoded into the inbound deque. The inbound handler
 * caches the connection's channel under the message's tran_channel, and the worker sends a reply
 * put on the outbound deque back through that cached channel. The other tests check that shutdown
 * ends every pool thread and that a worker whose endpoint has no outbound deque ends.
 */
package com.mb.mci.pattern.online.manager.factory;

import static org.junit.Assert.*;

import com.mb.mci.common.codec.MCIMessageDataDecoder;
import com.mb.mci.common.codec.MCIMessageDataEncoder;
import com.mb.mci.common.codec.MCIMessageInboundHandler;
import com.mb.mci.common.extractor.HexMappingExtractor;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.pattern.online.Loopback;
import com.mb.mci.pattern.online.context.ServerContext;
import com.mb.mci.pattern.online.manager.ServerManager;
import com.mb.mci.pattern.online.manager.StandardServerManager;
import com.mb.mci.pattern.online.pipeline.factory.StandardChannelPipelineFactory;
import com.mb.mci.pattern.online.worker.ServerWorker;
import com.mb.mci.pattern.online.worker.SyncSimpleServerWorker;
import com.mb.mci.pattern.online.worker.factory.SyncSimpleServerWorkerFactory;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;

import org.junit.Test;

public class StandardServerManagerFactoryTest {

	/**
	 * The master binds; the bytes a client sends reach the inbound deque, the reply put on
	 * the outbound deque with their tran_channel comes back on the same connection; shutdown frees
	 * the port.
	 */
	@Test
	public void repliesOnTheSameConnectionAndFreesPort() throws Exception {
		int port;
		// Takes a free port and releases it again, so the factory can bind it.
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		// Built in code with the update check off; the cache holds at most 100 elements and is
		// shared by the inbound handler and the worker factory.
		CacheManager cacheManager = new CacheManager(new Configuration().name("svrTest").updateCheck(false));
		cacheManager.addCache(new Cache(new CacheConfiguration("channelCache", 100)));
		Ehcache cache = cacheManager.getEhcache("channelCache");

		ServerContext context = new ServerContext();
		context.setName("SVR");
		context.setBindPort(port);
		context.setOutBoundDeque(new LinkedBlockingDeque<Object>());
		BlockingDeque<MCIMessage> inbound = new LinkedBlockingDeque<MCIMessage>();
		MCIMessageDataDecoder decoder = new MCIMessageDataDecoder();
		decoder.setIdExtractor(new HexMappingExtractor());
		MCIMessageInboundHandler handler = new MCIMessageInboundHandler();
		handler.setInboundDeque(inbound);
		handler.setChannelCache(cache);
		Map<String, Object> handlers = new LinkedHashMap<String, Object>();
		handlers.put("decoder", decoder);
		handlers.put("encoder", new MCIMessageDataEncoder());
		handlers.put("inbound", handler);
		StandardChannelPipelineFactory pipelineFactory = new StandardChannelPipelineFactory();
		pipelineFactory.setHandlerMap(handlers);
		SyncSimpleServerWorkerFactory workerFactory = new SyncSimpleServerWorkerFactory();
		workerFactory.setChannelCache(cache);

		StandardServerManagerFactory factory = new StandardServerManagerFactory();
		factory.setServerInfoSet(Collections.singleton(context));
		factory.setWorkerCount(2);
		factory.setServerWorkerFactory(workerFactory);
		factory.setPipelineFactory(pipelineFactory);
		factory.start();
		try {
			assertEquals(2, factory.workerSet.size());
			Socket socket = null;
			// start may return before the port is bound, so connecting is retried up to 50 times,
			// 100 ms apart.
			for (int i = 0; socket == null && i < 50; i++) {
				try { socket = new Socket("127.0.0.1", port); } catch (Exception e) { Thread.sleep(100); }
			}
			try {
				socket.setSoTimeout(5000);
				socket.getOutputStream().write("A-request".getBytes());
				MCIMessage in = inbound.poll(5, TimeUnit.SECONDS);
				assertEquals("A-request", new String(in.getData()));
				assertEquals("41", in.getTran_code());

				// Replying with the inbound message's tran_channel sends the reply back on the
				// client's own connection.
				context.getOutBoundDeque().offer(reply(in.getTran_channel(), null, "R-reply"));
				assertEquals("R-reply", read(socket, 7));

				// An unknown channel id falls back to the channel cached under tran_seq, or is dropped.
				cache.put(new Element("SEQ-1", cache.get(Integer.valueOf(in.getTran_channel())).getObjectValue()));
				context.getOutBoundDeque().offer(reply("12345", null, "dropped"));
				context.getOutBoundDeque().offer(reply("12345", "SEQ-1", "by-seq"));
				// Six bytes read "by-seq", so the "dropped" reply was never written; had it been,
				// they would start with "droppe".
				assertEquals("by-seq", read(socket, 6));
			} finally {
				socket.close();
			}
		} finally {
			factory.shutdown();
			cacheManager.shutdown();
		}
		// Binding the port again succeeds only if shutdown released it, and throws otherwise.
		new ServerSocket(port).close();
	}

	/** Two endpoints: shutdown ends the pool threads of both. */
	@Test
	public void shutdownEndsThePoolThreadsOfEveryEndpoint() throws Exception {
		// A concurrent set, because the pool threads add to it themselves.
		Set<Thread> threads = ConcurrentHashMap.newKeySet();
		StandardServerManagerFactory factory = new StandardServerManagerFactory();
		factory.setServerInfoSet(new HashSet<ServerContext>(Arrays.asList(new ServerContext(), new ServerContext())));
		// A stub worker that records its thread and returns at once; one of the two endpoints is
		// set up with each of the two workers the test waits for.
		factory.setServerWorkerFactory(() -> new ServerWorker() {
			public void run() { threads.add(Thread.currentThread()); }
			public void setManager(ServerManager manager) {}
			public void setMaster(boolean master) {}
			public void shutdown() {}
		});
		factory.start();
		Loopback.waitFor(() -> threads.size() == 2);
		factory.shutdown();
		// Even with their runs finished, the pool threads must end after shutdown, within five
		// seconds each.
		for (Thread thread : threads) {
			thread.join(5000);
			assertFalse(thread.isAlive());
		}
	}

	/** A server endpoint with no outbound deque: its worker ends instead of failing on every turn. */
	@Test
	public void workerWithoutOutboundDequeEnds() throws Exception {
		// A bare ServerContext has no outbound deque set, and the thread must end within the join
		// timeout.
		SyncSimpleServerWorker worker = new SyncSimpleServerWorker();
		worker.setManager(new StandardServerManager(new ServerContext()));
		Thread thread = new Thread(worker);
		thread.start();
		thread.join(5000);
		assertFalse(thread.isAlive());
	}

	/**
	 * tran_seq is the cache key the worker falls back to when tran_channel finds no channel.
	 */
	static MCIMessage reply(String channel, String seq, String data) {
		MCIMessage reply = new MCIMessage();
		reply.setTran_channel(channel);
		reply.setTran_seq(seq);
		reply.setData(data.getBytes());
		return reply;
	}

	static String read(Socket socket, int len) throws Exception {
		byte[] buf = new byte[len];
		InputStream is = socket.getInputStream();
		// Loops because a single read may return fewer bytes than were asked for.
		for (int n = 0; n < len; n += is.read(buf, n, len - n));
		return new String(buf);
	}
}
