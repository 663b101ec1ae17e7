/*
 * Each test gets a fresh "channels" cache from cache(), which @After shuts down, and shares the
 * inbound deque and the logs queue across its workers. cachedChannel connects a second manager to
 * another ServerSocket and caches that channel under its id. send() then queues three messages:
 * one for that id, one with no tran_channel and one for 99999. Two tests cover
 * StayConnectSyncClientWorker; two cover SyncSimpleClientWorker, where syncSimple() puts a decoder
 * and an inbound handler into the manager's pipeline so replies land on inbound. ends() requires
 * the worker thread to finish within five seconds.
 */
package com.mb.mci.pattern.online.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mb.mci.common.codec.MCIMessageDataDecoder;
import com.mb.mci.common.codec.MCIMessageInboundHandler;
import com.mb.mci.common.extractor.HexMappingExtractor;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.message.OnlineLogMessage;
import com.mb.mci.pattern.online.Loopback;
import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.manager.StandardClientManager;
import com.mb.mci.pattern.online.pipeline.factory.StandardChannelPipelineFactory;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;

import org.jboss.netty.channel.Channel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A message whose tran_channel names a cached channel goes out on it; the others take the
 * worker's own way (context channel, or ICommunicator). Each test sends its default-way messages
 * after a cached one, and one naming an id that nothing cached.
 */
public class SyncClientWorkerTest {

	CacheManager cacheManager;
	Ehcache cache;
	/**
	 * The inbound handler built in syncSimple fills this deque, and the tests poll it for the
	 * decoded replies.
	 */
	BlockingDeque<MCIMessage> inbound = new LinkedBlockingDeque<MCIMessage>();
	/**
	 * Each worker logs one OnlineLogMessage per message it handles, and the tests check the
	 * statuses in order.
	 */
	BlockingQueue<OnlineLogMessage> logs = new LinkedBlockingQueue<OnlineLogMessage>();

	@Before
	public void cache() {
		// A named manager is used, and @After shuts it down, so the next test can create one under
		// the same name again.
		cacheManager = CacheManager.newInstance(new Configuration().name("SyncClientWorkerTest"));
		cache = new Cache(new CacheConfiguration("channels", 100));
		cacheManager.addCache(cache);
	}

	@After
	public void shutdownCache() {
		cacheManager.shutdown();
	}

	/** Connects a second manager to the remote and caches its channel, as the inbound handler would. */
	Channel cachedChannel(StandardClientManager manager) {
		assertTrue(manager.connect());
		Channel channel = manager.getContext().getChannel();
		// The key is the channel id, the same value that send() puts into m1's tran_channel, so
		// the worker's lookup finds this channel.
		cache.put(new Element(channel.getId(), channel));
		return channel;
	}

	static void send(ClientContext context, Channel cached) {
		context.getOutBoundDeque().offer(Loopback.msg("m1", cached.getId()));
		context.getOutBoundDeque().offer(Loopback.msg("m2", null));
		// m3 must take the worker's default way just like m2, because no cached channel has the id
		// it names.
		context.getOutBoundDeque().offer(Loopback.msg("m3", 99999));
	}

	@Test
	public void stayConnectSyncSendsOnTheCachedChannelElseOnTheContextChannel() throws Exception {
		// remote is the worker's own destination, and other holds the connection that is put in
		// the cache.
		try (ServerSocket remote = Loopback.server(0); ServerSocket other = Loopback.server(0)) {
			StandardClientManager otherManager = Loopback.manager(Loopback.context(other.getLocalPort()));
			Channel cached = cachedChannel(otherManager);
			ClientContext context = Loopback.context(remote.getLocalPort());
			StayConnectSyncClientWorker worker = new StayConnectSyncClientWorker();
			worker.setManager(Loopback.manager(context));
			worker.setChannelCache(cache);
			worker.setLoggingQueue(logs);
			worker.setMaster(true);
			worker.setConnetStart(true);
			Thread thread = Loopback.start(worker);
			try (Socket peer = Loopback.accept(remote); Socket otherPeer = Loopback.accept(other)) {
				send(context, cached);
				assertEquals("m1", Loopback.read(otherPeer, 2));
				// m2 and m3 both arrive on the worker's own connection in the order they were
				// queued, while m1 went to otherPeer.
				assertEquals("m2m3", Loopback.read(peer, 4));
				MCIMessage unencodable = Loopback.msg("m4", null);
				unencodable.setData(null);
				context.getOutBoundDeque().offer(unencodable);
				// Three "S" entries are logged for the three sends, then one "F" for the message
				// whose null data cannot be encoded.
				for (String status : new String[] { "S", "S", "S", "F" })
					assertEquals(status, logs.poll(5, TimeUnit.SECONDS).getStatus());
				Loopback.stop(worker, thread);
				// The test created otherManager, so it releases it here; the worker does not own
				// it.
				otherManager.release();
			}
		}
	}

	@Test
	public void stayConnectSyncMasterWithRetryCountZeroConnectsWhenTheContextHasNoChannel() throws Exception {
		try (ServerSocket remote = Loopback.server(0)) {
			ClientContext context = Loopback.context(remote.getLocalPort());
			// Retry is on but retryCnt is left unset, and connetStart is not set, so the connect
			// is expected to happen only when m1 needs a channel.
			context.setRetry(true);
			StayConnectSyncClientWorker worker = new StayConnectSyncClientWorker();
			worker.setManager(Loopback.manager(context));
			worker.setChannelCache(cache);
			worker.setMaster(true);
			Thread thread = Loopback.start(worker);
			context.getOutBoundDeque().offer(Loopback.msg("m1", null));
			try (Socket peer = Loopback.accept(remote)) {
				assertEquals("m1", Loopback.read(peer, 2));
				Loopback.stop(worker, thread);
			}
		}
	}

	static void ends(Thread thread) throws InterruptedException {
		// join returns after five seconds even if the thread is still running, so the assertion is
		// what fails a worker that never ends.
		thread.join(5000);
		assertFalse(thread.isAlive());
	}

	SyncSimpleClientWorker syncSimple(ClientContext context) {
		HexMappingExtractor extractor = new HexMappingExtractor();
		MCIMessageDataDecoder decoder = new MCIMessageDataDecoder();
		decoder.setIdExtractor(extractor);
		MCIMessageInboundHandler handler = new MCIMessageInboundHandler();
		handler.setInboundDeque(inbound);
		handler.setChannelCache(cache);
		StandardClientManager manager = Loopback.manager(context);
		// The cast relies on Loopback.manager building a StandardChannelPipelineFactory, whose
		// handler map is then filled before the worker starts.
		StandardChannelPipelineFactory pipelineFactory = (StandardChannelPipelineFactory) manager.getPipelineFactory();
		pipelineFactory.getHandlerMap().put("DECODER", decoder);
		pipelineFactory.getHandlerMap().put("INBOUND", handler);
		SyncSimpleClientWorker worker = new SyncSimpleClientWorker();
		worker.setManager(manager);
		worker.setChannelCache(cache);
		worker.setLoggingQueue(logs);
		return worker;
	}

	@Test
	public void syncSimpleSendsOnTheCachedChannelElseThroughICommunicatorAndTheReplyComesBack() throws Exception {
		try (ServerSocket remote = Loopback.server(0); ServerSocket other = Loopback.server(0)) {
			// received yields what the remote side reads, and the test expects r2 and r3 to come
			// back on inbound in the same order as m2 and m3.
			BlockingQueue<String> received = Loopback.remote(remote, "r2", "r3");
			StandardClientManager otherManager = Loopback.manager(Loopback.context(other.getLocalPort()));
			Channel cached = cachedChannel(otherManager);
			ClientContext context = Loopback.context(remote.getLocalPort());
			SyncSimpleClientWorker worker = syncSimple(context);
			Thread thread = Loopback.start(worker);
			// Only other is accepted here, because Loopback.remote handles the connections made to
			// remote.
			try (Socket otherPeer = Loopback.accept(other)) {
				send(context, cached);
				assertEquals("m1", Loopback.read(otherPeer, 2));
				assertEquals("m2", received.poll(5, TimeUnit.SECONDS));
				assertEquals("m3", received.poll(5, TimeUnit.SECONDS));
				assertEquals("r2", new String(inbound.poll(5, TimeUnit.SECONDS).getData()));
				assertEquals("r3", new String(inbound.poll(5, TimeUnit.SECONDS).getData()));
				for (int i = 0; i < 3; i++)
					assertEquals("S", logs.poll(5, TimeUnit.SECONDS).getStatus());
				Loopback.idle(thread);
				// The extra m4 gives a worker that may be blocked on the deque something to take,
				// after which it is expected to see the shutdown and end.
				worker.shutdown();
				context.getOutBoundDeque().offer(Loopback.msg("m4", cached.getId()));
				ends(thread);
				otherManager.release();
			}
		}
	}

	@Test
	public void syncSimpleDropsAnUnansweredMessageWithMessageDiscardElseRequeuesIt() throws Exception {
		try (ServerSocket remote = Loopback.server(0)) {
			// The remote side leaves the first two messages unanswered and answers the third with
			// r2, so each case is decided by whether a reply came.
			BlockingQueue<String> received = Loopback.remote(remote, null, null, "r2");
			ClientContext context = Loopback.context(remote.getLocalPort());
			SyncSimpleClientWorker worker = syncSimple(context);
			worker.setMessageDiscard(true);
			Thread thread = Loopback.start(worker);
			context.getOutBoundDeque().offer(Loopback.msg("m1", null));
			assertEquals("m1", received.poll(5, TimeUnit.SECONDS));
			Loopback.idle(thread);
			// Nothing more reaches the remote after m1, because with messageDiscard set the
			// unanswered m1 is dropped instead of being sent again.
			assertNull(received.poll());
			worker.setMessageDiscard(false);
			context.getOutBoundDeque().offer(Loopback.msg("m2", null));
			assertEquals("m2", received.poll(5, TimeUnit.SECONDS));
			// m2 arrives twice: the first send gets no reply, so the message is put back and sent
			// again, and that second send is answered.
			assertEquals("m2", received.poll(5, TimeUnit.SECONDS));
			assertNotNull(inbound.poll(5, TimeUnit.SECONDS));
			Loopback.idle(thread);
			// Here the worker is interrupted instead of being given another message, and ends()
			// checks that the interrupt stops its thread.
			thread.interrupt();
			ends(thread);
			worker.shutdown();
		}
	}
}
