/*
 * Tests SimpleClientWorker against a local ServerSocket. Each test builds a worker with worker(),
 * starts it on its own thread through Loopback.start, offers messages to the context's outbound
 * deque and checks what arrives on the accepted peer socket. The first test checks send order and
 * that a message offered after the peer closed goes out on a new connection. The second runs two
 * workers against an unbound port with different retry counts, and the third keeps a non-master
 * worker's message queued until the test connects the manager itself.
 */
package com.mb.mci.pattern.online.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mb.mci.pattern.online.Loopback;
import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.manager.StandardClientManager;

import java.net.ServerSocket;
import java.net.Socket;

import org.jboss.netty.channel.ChannelFactory;
import org.junit.Test;

public class SimpleClientWorkerTest {

	/**
	 * Every worker built here has connetStart set, so the tests differ only in the master flag and
	 * in the context they hand over.
	 */
	static SimpleClientWorker worker(StandardClientManager manager, boolean master) {
		SimpleClientWorker worker = new SimpleClientWorker();
		worker.setManager(manager);
		worker.setMaster(master);
		worker.setConnetStart(true);
		return worker;
	}

	@Test
	public void masterConnectsAtStartSendsInOrderAndReconnects() throws Exception {
		// Port 0 is passed and the real port is read back with getLocalPort, so no test depends on
		// a fixed free port.
		try (ServerSocket remote = Loopback.server(0)) {
			ClientContext context = Loopback.context(remote.getLocalPort());
			SimpleClientWorker worker = worker(Loopback.manager(context), true);
			Thread thread = Loopback.start(worker);
			// The accept comes before any message is offered, because a master with connetStart is
			// expected to connect without anything to send.
			Socket peer = Loopback.accept(remote);
			for (String data : new String[] { "m1", "m2", "m3" })
				context.getOutBoundDeque().offer(Loopback.msg(data, null));
			// Six characters are three two-character payloads, so "m1m2m3" shows that all three
			// went out in the order they were offered.
			assertEquals("m1m2m3", Loopback.read(peer, 6));
			peer.close();
			// The factory is captured only after the worker has seen the close, so first belongs
			// to the broken connection and not to the one m4 will open.
			Loopback.waitFor(() -> !context.getChannel().isConnected());
			ChannelFactory first = context.getChannel().getFactory();
			context.getOutBoundDeque().offer(Loopback.msg("m4", null));
			// A second accept on the same ServerSocket only succeeds if m4 makes the worker open a
			// fresh connection.
			peer = Loopback.accept(remote);
			assertEquals("m4", Loopback.read(peer, 2));
			Loopback.stop(worker, thread);
			peer.close();
			// a reconnect leaves the first connection's pools to whoever holds them
			first.releaseExternalResources();
		}
	}

	/**
	 * Retry is switched on with a one-second gap, and retryCnt sets the number of attempts before
	 * the worker gives up.
	 */
	static ClientContext retryContext(int port, int retryCnt) {
		ClientContext context = Loopback.context(port);
		context.setRetry(true);
		context.setRetryCnt(retryCnt);
		context.setRetryGapSec(1);
		return context;
	}

	@Test
	public void retryDropsAfterRetryCntAttemptsAndRetriesWithoutLimitAtZero() throws Exception {
		// Nothing listens on this port until it is bound in the try block, so every connect
		// attempt before that point fails.
		int port = Loopback.freePort();
		// retryCnt 1 gives the limited worker one attempt, while 0 is expected to mean retrying
		// without limit.
		ClientContext limited = retryContext(port, 1), unlimited = retryContext(port, 0);
		SimpleClientWorker limitedWorker = worker(Loopback.manager(limited), true);
		SimpleClientWorker unlimitedWorker = worker(Loopback.manager(unlimited), true);
		Thread limitedThread = Loopback.start(limitedWorker), unlimitedThread = Loopback.start(unlimitedWorker);
		limited.getOutBoundDeque().offer(Loopback.msg("m1", null));
		unlimited.getOutBoundDeque().offer(Loopback.msg("m2", null));
		// An empty deque shows that the worker has taken its message and is now in its
		// connect-and-retry path.
		Loopback.waitFor(() -> limited.getOutBoundDeque().isEmpty() && unlimited.getOutBoundDeque().isEmpty());
		// Waiting 1.5 seconds, longer than the one-second gap, lets the limited worker use up its
		// single attempt before the port opens.
		Thread.sleep(1500);
		try (ServerSocket remote = Loopback.server(port); Socket peer = Loopback.accept(remote)) {
			// Only m2 is expected, and the limited context has no channel, because that worker
			// dropped m1 when its attempts ran out.
			assertEquals("m2", Loopback.read(peer, 2));
			assertNull(limited.getChannel());
			Loopback.stop(limitedWorker, limitedThread);
			Loopback.stop(unlimitedWorker, unlimitedThread);
		}
	}

	@Test
	public void nonMasterRequeuesUntilTheMastersChannelIsUp() throws Exception {
		try (ServerSocket remote = Loopback.server(0)) {
			ClientContext context = Loopback.context(remote.getLocalPort());
			context.setRetryGapSec(1);
			StandardClientManager manager = Loopback.manager(context);
			SimpleClientWorker worker = worker(manager, false);
			Thread thread = Loopback.start(worker);
			context.getOutBoundDeque().offer(Loopback.msg("m1", null));
			// After 500 ms the non-master still holds m1 on the deque, since no channel exists yet
			// and the message is put back.
			Thread.sleep(500);
			assertEquals(1, context.getOutBoundDeque().size());
			// The test plays the master's part here, and m1 then goes out on the channel that this
			// connect opens.
			assertTrue(manager.connect());
			try (Socket peer = Loopback.accept(remote)) {
				assertEquals("m1", Loopback.read(peer, 2));
				Loopback.stop(worker, thread);
			}
		}
	}
}
