/*
 * Tests that the routing factory's worker takes each message from the outbound deque, picks a
 * client manager by the message's tran_channel, connects it on first use, and logs S or F per
 * message. Channel 3 points at a port nothing listens on, and channel 9 has no manager.
 */
package com.mb.mci.pattern.online.manager;

import static org.junit.Assert.assertEquals;

import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.message.OnlineLogMessage;
import com.mb.mci.pattern.online.Loopback;
import com.mb.mci.pattern.online.worker.factory.RouteClientWorkerFactory;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RouteClientManagerFactoryTest {

	@Test
	public void routesEachMessageByTranChannelConnectingWhenNeededAndLogsSOrF() throws Exception {
		try (ServerSocket first = Loopback.server(0); ServerSocket second = Loopback.server(0)) {
			Map<String, ClientManager> managers = new HashMap<String, ClientManager>();
			managers.put("1", Loopback.manager(Loopback.context(first.getLocalPort())));
			managers.put("2", Loopback.manager(Loopback.context(second.getLocalPort())));
			managers.put("3", Loopback.manager(Loopback.context(Loopback.freePort())));
			BlockingDeque<MCIMessage> outbound = new LinkedBlockingDeque<MCIMessage>();
			BlockingQueue<OnlineLogMessage> logs = new LinkedBlockingQueue<OnlineLogMessage>();
			RouteClientWorkerFactory workerFactory = new RouteClientWorkerFactory();
			workerFactory.setOutBoundDeque(outbound);
			workerFactory.setLoggingQueue(logs);
			workerFactory.setClientManagerMap(managers);
			RouteClientManagerFactory factory = new RouteClientManagerFactory();
			factory.setClientWorkerFactory(workerFactory);
			factory.start();
			// Expected outcomes in order: m0 fails because there is no manager for channel 9,
			// m1–m3 succeed, and m4 fails because its connection is refused, giving FSSSF.
			for (String[] m : new String[][] { { "m0", "9" }, { "m1", "1" }, { "m2", "2" }, { "m3", "1" }, { "m4", "3" } })
				outbound.offer(Loopback.msg(m[0], m[1]));
			// Peers are accepted only after the messages are queued, and the worker's connects
			// wait in the listen backlog until then.
			try (Socket firstPeer = Loopback.accept(first); Socket secondPeer = Loopback.accept(second)) {
				// m1 and m3 arrive back to back on one connection, so the channel-1 manager's
				// connection is reused for the second message.
				assertEquals("m1m3", Loopback.read(firstPeer, 4));
				assertEquals("m2", Loopback.read(secondPeer, 2));
				String statuses = "";
				for (int i = 0; i < 5; i++)
					statuses += logs.poll(5, TimeUnit.SECONDS).getStatus();
				assertEquals("FSSSF", statuses);
				factory.shutdown();
			}
		}
	}
}
