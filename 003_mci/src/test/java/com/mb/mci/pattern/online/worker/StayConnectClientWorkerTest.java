/*
 * Tests StayConnectClientWorker's sending, its logging queue and its handling of messages while no
 * channel is up. The first test runs a master and reads one OnlineLogMessage per write: "S" for a
 * message that went out and "F" for one whose null data cannot be written. The second test runs a
 * non-master with no channel. It checks that messageDiscard drops a waiting message and that, with
 * the flag off, the message stays queued until manager.connect opens the channel.
 */
package com.mb.mci.pattern.online.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.message.OnlineLogMessage;
import com.mb.mci.pattern.online.Loopback;
import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.manager.StandardClientManager;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class StayConnectClientWorkerTest {

	@Test
	public void masterConnectsSendsAndLogsSOrFForAFailedWrite() throws Exception {
		try (ServerSocket remote = Loopback.server(0)) {
			ClientContext context = Loopback.context(remote.getLocalPort());
			BlockingQueue<OnlineLogMessage> logs = new LinkedBlockingQueue<OnlineLogMessage>();
			StayConnectClientWorker worker = new StayConnectClientWorker();
			worker.setManager(Loopback.manager(context));
			// connetStart is never set, yet the test accepts at once, so a master of this class is
			// expected to connect at start by itself.
			worker.setMaster(true);
			worker.setLoggingQueue(logs);
			Thread thread = Loopback.start(worker);
			try (Socket peer = Loopback.accept(remote)) {
				context.getOutBoundDeque().offer(Loopback.msg("m1", null));
				assertEquals("m1", Loopback.read(peer, 2));
				OnlineLogMessage log = logs.poll(5, TimeUnit.SECONDS);
				assertEquals("S", log.getStatus());
				// The log entry carries the tran code of the message built for "m1", which ties
				// each log to the message that was written.
				assertEquals("Tm1", log.getTranCode());
				MCIMessage noData = Loopback.msg("m2", null);
				// With its data set to null, m2 cannot be written, and the test expects an "F"
				// entry instead of bytes on the peer.
				noData.setData(null);
				context.getOutBoundDeque().offer(noData);
				assertEquals("F", logs.poll(5, TimeUnit.SECONDS).getStatus());
				Loopback.stop(worker, thread);
			}
		}
	}

	@Test
	public void whileDownAMessageWaitsOrIsDroppedWithMessageDiscard() throws Exception {
		try (ServerSocket remote = Loopback.server(0)) {
			ClientContext context = Loopback.context(remote.getLocalPort());
			context.setRetryGapSec(1);
			StandardClientManager manager = Loopback.manager(context);
			StayConnectClientWorker worker = new StayConnectClientWorker();
			worker.setManager(manager);
			// setMaster is not called, so this worker opens no channel and waits for someone else
			// to connect the manager.
			worker.setMessageDiscard(true);
			Thread thread = Loopback.start(worker);
			context.getOutBoundDeque().offer(Loopback.msg("m1", null));
			Loopback.waitFor(context.getOutBoundDeque()::isEmpty);
			Loopback.idle(thread);
			// The flag is switched only after m1 has been taken and the thread is idle, so m1 was
			// handled with discard on and m2 with discard off.
			worker.setMessageDiscard(false);
			context.getOutBoundDeque().offer(Loopback.msg("m2", null));
			Thread.sleep(500);
			// m2 is still on the deque after 500 ms, because the worker puts it back while there
			// is no channel.
			assertEquals(1, context.getOutBoundDeque().size());
			assertTrue(manager.connect());
			try (Socket peer = Loopback.accept(remote)) {
				// Reading "m2" as the first two characters also shows that m1 was dropped and
				// never sent.
				assertEquals("m2", Loopback.read(peer, 2));
				Loopback.stop(worker, thread);
			}
		}
	}
}
