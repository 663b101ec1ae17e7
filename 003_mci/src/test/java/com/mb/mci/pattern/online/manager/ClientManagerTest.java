/*
 * Tests that the TCP and UDP client managers connect to loopback peers and send through them, and
 * that a failed connect returns false instead of throwing. The test builds managers from Loopback
 * contexts and pipelines.
 */
package com.mb.mci.pattern.online.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mb.mci.pattern.online.Loopback;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class ClientManagerTest {

	@Test
	public void tcpConnectsAndReleasesAndARefusedConnectReturnsFalse() throws Exception {
		try (ServerSocket remote = Loopback.server(0)) {
			StandardClientManager manager = Loopback.manager(Loopback.context(remote.getLocalPort()));
			assertTrue(manager.connect());
			Socket peer = Loopback.accept(remote);
			assertTrue(manager.getContext().getChannel().isConnected());
			manager.release();
			// -1 is end of stream, so release closed the manager's socket.
			assertEquals(-1, peer.getInputStream().read());
			peer.close();
		}
		// Nothing listens on this port, so the connect is refused and the manager leaves its
		// channel null.
		StandardClientManager refused = Loopback.manager(Loopback.context(Loopback.freePort()));
		assertFalse(refused.connect());
		assertNull(refused.getContext().getChannel());
	}

	@Test
	public void udpSendsDatagramsThatAReceiverGetsAndAFailedConnectReturnsFalse() throws Exception {
		try (DatagramSocket receiver = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			receiver.setSoTimeout(5000);
			StandardUDPClientManager manager = new StandardUDPClientManager(Loopback.context(receiver.getLocalPort()));
			manager.setChannelPipelineFactory(Loopback.pipeline());
			assertTrue(manager.connect());
			manager.getContext().getChannel().write(Loopback.msg("u1", null)).awaitUninterruptibly();
			DatagramPacket packet = new DatagramPacket(new byte[16], 16);
			receiver.receive(packet);
			// Exactly "u1" arrives, so the encoder sends the message data alone, without the tran
			// code "Tu1".
			assertEquals("u1", new String(packet.getData(), 0, packet.getLength()));
			manager.getContext().getChannel().close().awaitUninterruptibly();
			manager.release();
		}
		// Port 0 gives no destination, and connect returns false.
		StandardUDPClientManager nowhere = new StandardUDPClientManager(Loopback.context(0));
		nowhere.setChannelPipelineFactory(Loopback.pipeline());
		assertFalse(nowhere.connect());
	}
}
