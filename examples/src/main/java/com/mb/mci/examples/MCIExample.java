/*
 * Wires both ends of one MCI exchange inside a single process. Each endpoint gets its own pipeline
 * from pipeline() with a separate inbound deque, and both share one channel cache. main itself
 * acts as the server application: it takes the request from serverInbound and offers a reply
 * carrying the same tran_channel to the server context's outbound deque, then waits for the reply
 * on clientInbound. The server starts before the client worker so the master can connect at start.
 * The exit code is 0 only when a reply arrived.
 */
package com.mb.mci.examples;

import com.mb.mci.common.codec.MCIMessageDataDecoder;
import com.mb.mci.common.codec.MCIMessageDataEncoder;
import com.mb.mci.common.codec.MCIMessageInboundHandler;
import com.mb.mci.common.extractor.HexMappingExtractor;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.context.ServerContext;
import com.mb.mci.pattern.online.context.loader.XmlContextLoader;
import com.mb.mci.pattern.online.manager.StandardClientManager;
import com.mb.mci.pattern.online.manager.factory.StandardServerManagerFactory;
import com.mb.mci.pattern.online.pipeline.factory.StandardChannelPipelineFactory;
import com.mb.mci.pattern.online.worker.SimpleClientWorker;
import com.mb.mci.pattern.online.worker.factory.SyncSimpleServerWorkerFactory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;

/**
 * Loads mci-example-setup.xml, starts its server endpoint and a client worker to it, sends one
 * message and prints the reply that the server puts on its outbound deque for that channel.
 */
public class MCIExample {

	public static void main(String[] args) throws Exception {
		Map<String, BlockingDeque<Object>> deques = new HashMap<String, BlockingDeque<Object>>();
		deques.put("MCI_SERVER", new LinkedBlockingDeque<Object>());
		deques.put("MCI_CLIENT", new LinkedBlockingDeque<Object>());
		XmlContextLoader loader = new XmlContextLoader();
		loader.setBlockingDequeMap(deques);
		loader.setFilePath("mci-example-setup.xml");
		// Only the first context of each set is used, so the XML must define at least one of each,
		// or next() throws NoSuchElementException.
		ServerContext serverContext = loader.serverLoad().iterator().next();
		ClientContext clientContext = loader.clientLoad().iterator().next();

		// The cache holds at most 1000 elements in memory, and both endpoints' inbound handlers
		// share it.
		CacheManager cacheManager = new CacheManager(new Configuration().name("mciExample").updateCheck(false));
		cacheManager.addCache(new Cache(new CacheConfiguration("channelCache", 1000)));
		Ehcache channelCache = cacheManager.getEhcache("channelCache");

		// Server endpoint: bytes -> MCIMessage -> inbound deque; replies go out through the encoder.
		BlockingDeque<MCIMessage> serverInbound = new LinkedBlockingDeque<MCIMessage>();
		SyncSimpleServerWorkerFactory workerFactory = new SyncSimpleServerWorkerFactory();
		workerFactory.setChannelCache(channelCache);
		StandardServerManagerFactory server = new StandardServerManagerFactory();
		// The server factory receives the loader's whole server context set, not just the
		// serverContext picked above.
		server.setServerInfoSet(loader.getServerContextSet());
		server.setServerWorkerFactory(workerFactory);
		server.setPipelineFactory(pipeline(serverInbound, channelCache));
		server.start();

		// Client worker: the master connects at start and writes what its outbound deque holds.
		Thread.sleep(1000); // gives the master server worker time to bind
		// A separate deque keeps the client's replies apart from the requests that the server side
		// puts on serverInbound.
		BlockingDeque<MCIMessage> clientInbound = new LinkedBlockingDeque<MCIMessage>();
		StandardClientManager clientManager = new StandardClientManager(clientContext);
		clientManager.setChannelPipelineFactory(pipeline(clientInbound, channelCache));
		SimpleClientWorker client = new SimpleClientWorker();
		client.setManager(clientManager);
		client.setMaster(true);
		client.setConnetStart(true);
		new Thread(client).start();

		MCIMessage request = new MCIMessage();
		request.setData("A0001 HELLO".getBytes());
		clientContext.getOutBoundDeque().offer(request);

		// The server side answers on the channel the request came in on.
		MCIMessage received = serverInbound.poll(10, TimeUnit.SECONDS);
		MCIMessage answer = null;
		// If no request arrives within 10 seconds, answer stays null and the process exits with
		// status 1.
		if (received != null) {
			System.out.println("server received : " + new String(received.getData()) + " on channel " + received.getTran_channel());
			MCIMessage reply = new MCIMessage();
			// Copying the request's tran_channel is what makes the reply go back on the connection
			// the request came in on.
			reply.setTran_channel(received.getTran_channel());
			reply.setData(("B0001 REPLY TO " + new String(received.getData())).getBytes());
			serverContext.getOutBoundDeque().offer(reply);
			answer = clientInbound.poll(10, TimeUnit.SECONDS);
		}
		System.out.println("client received : " + (answer == null ? "nothing" : new String(answer.getData())));

		// The client stops first, then the server, and the cache manager last, after both
		// endpoints that use the cache.
		client.shutdown();
		server.shutdown();
		cacheManager.shutdown();
		// The workers stay blocked on their deques, so the process is ended here.
		System.exit(answer == null ? 1 : 0);
	}

	/**
	 * Each call builds its own decoder and inbound handler, so the two endpoints share only the
	 * cache and not handler instances.
	 */
	static StandardChannelPipelineFactory pipeline(BlockingDeque<MCIMessage> inbound, Ehcache channelCache) {
		MCIMessageDataDecoder decoder = new MCIMessageDataDecoder();
		decoder.setIdExtractor(new HexMappingExtractor());
		MCIMessageInboundHandler handler = new MCIMessageInboundHandler();
		handler.setInboundDeque(inbound);
		handler.setChannelCache(channelCache);
		// A LinkedHashMap keeps the handlers in insertion order: decoder, encoder, then inbound.
		Map<String, Object> handlers = new LinkedHashMap<String, Object>();
		handlers.put("decoder", decoder);
		handlers.put("encoder", new MCIMessageDataEncoder());
		handlers.put("inbound", handler);
		StandardChannelPipelineFactory factory = new StandardChannelPipelineFactory();
		factory.setHandlerMap(handlers);
		return factory;
	}
}
