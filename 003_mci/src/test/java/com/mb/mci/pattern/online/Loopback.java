package com.mb.mci.pattern.online;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mb.mci.common.codec.MCIMessageDataEncoder;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.manager.StandardClientManager;
import com.mb.mci.pattern.online.pipeline.factory.StandardChannelPipelineFactory;
import com.mb.mci.pattern.online.worker.ClientWorker;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/**
 * Plain loopback remotes, contexts and worker threads for the online tests.
 */
public class Loopback {

	public static ServerSocket server(int port) throws IOException {
		return new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	/** A port nothing listens on (free a moment ago). */
	public static int freePort() throws IOException {
		try (ServerSocket socket = server(0)) {
			return socket.getLocalPort();
		}
	}

	public static Socket accept(ServerSocket server) throws IOException {
		server.setSoTimeout(5000);
		Socket socket = server.accept();
		socket.setSoTimeout(5000);
		return socket;
	}

	public static String read(Socket socket, int length) throws IOException {
		byte[] data = new byte[length];
		new DataInputStream(socket.getInputStream()).readFully(data);
		return new String(data);
	}

	/** For each connection in turn: records its 2 bytes, writes the next reply (none for null), closes it. */
	public static BlockingQueue<String> remote(final ServerSocket server, final String... replies) {
		final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
		Thread thread = new Thread(() -> {
			try {
				for (int i = 0;; i++) {
					try (Socket socket = server.accept()) {
						socket.setSoTimeout(5000);
						received.add(read(socket, 2));
						if (i < replies.length && replies[i] != null)
							socket.getOutputStream().write(replies[i].getBytes());
					}
				}
			} catch (IOException e) {
				// the server socket was closed
			}
		});
		thread.setDaemon(true);
		thread.start();
		return received;
	}

	public static ClientContext context(int port) {
		ClientContext context = new ClientContext();
		context.setName("loopback:" + port);
		context.setIp("127.0.0.1");
		context.setPort(port);
		context.setOutBoundDeque(new LinkedBlockingDeque<Object>());
		return context;
	}

	public static MCIMessage msg(String data, Object tranChannel) {
		MCIMessage msg = new MCIMessage();
		msg.setTran_code("T" + data);
		msg.setTran_channel(tranChannel == null ? null : tranChannel.toString());
		msg.setData(data.getBytes());
		return msg;
	}

	/** The encoder only; tests that read replies add to its handler map. */
	public static StandardChannelPipelineFactory pipeline() {
		Map<String, Object> handlerMap = new LinkedHashMap<String, Object>();
		handlerMap.put("ENCODER", new MCIMessageDataEncoder());
		StandardChannelPipelineFactory pipelineFactory = new StandardChannelPipelineFactory();
		pipelineFactory.setHandlerMap(handlerMap);
		return pipelineFactory;
	}

	public static StandardClientManager manager(ClientContext context) {
		StandardClientManager manager = new StandardClientManager(context);
		manager.setChannelPipelineFactory(pipeline());
		return manager;
	}

	public static Thread start(ClientWorker worker) {
		Thread thread = new Thread(worker);
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	/**
	 * Waits until the worker thread idles in its deque's take. The stack is read before the state,
	 * so a WAITING seen in an earlier write's await does not pass for it.
	 */
	public static void idle(Thread thread) throws InterruptedException {
		waitFor(() -> Arrays.stream(thread.getStackTrace()).anyMatch(frame -> frame.getMethodName().equals("takeFirst"))
				&& thread.getState() == Thread.State.WAITING);
	}

	/** Shuts an idle worker down and interrupts its take. */
	public static void stop(ClientWorker worker, Thread thread) throws InterruptedException {
		idle(thread);
		worker.shutdown();
		thread.interrupt();
		thread.join(5000);
		assertFalse(thread.isAlive());
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}
}
