package com.brirador.esb.nifs;

import static org.junit.Assert.*;

import com.brirador.esb.nifs.data.TransferData;
import com.brirador.esb.nifs.enums.Cmd;
import com.brirador.esb.nifs.enums.ResponseCode;
import com.brirador.esb.nifs.exception.IFTPConnectionFailException;
import com.brirador.esb.nifs.exception.IFTPFileNotFoundException;
import com.brirador.esb.nifs.handler.NIFTServerHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IFTPTransferTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	List<IFTPServer> servers = new ArrayList<IFTPServer>();
	List<ServerSocket> relays = new ArrayList<ServerSocket>();

	@After
	public void stopServers() throws IOException {
		for (IFTPServer server : servers) server.shutdown();
		for (ServerSocket relay : relays) relay.close();
	}

	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Starts a server on a free port storing into store; returns its host:port. */
	String start(File store) throws IOException {
		IFTPServer server = new IFTPServer();
		server.setBindPort(freePort());
		server.setStorePath(store.getPath());
		server.bind();
		servers.add(server);
		return "127.0.0.1:" + server.getBindPort();
	}

	/** Packets of 1024 bytes, two per batch, so a few KB take several batches. */
	static IFTPClient client(String... hosts) {
		IFTPClient client = new IFTPClient();
		client.setDataPacketSize(1024);
		client.setRetryDataCnt(2);
		client.setAwaitResSec(2);
		client.setRemoteHost(hosts);
		return client;
	}

	static byte[] bytes(int n) {
		byte[] b = new byte[n];
		new Random(n).nextBytes(b);
		return b;
	}

	File write(File file, byte[] content) throws IOException {
		FileUtils.writeByteArrayToFile(file, content);
		return file;
	}

	static byte[] read(File file) throws IOException {
		return FileUtils.readFileToByteArray(file);
	}

	@Test
	public void putStoresWholeFileAndRefusesMissingLocalFile() throws Exception {
		File store = tmp.newFolder("store");
		File local = tmp.newFolder("local");
		byte[] content = bytes(5000);
		write(new File(local, "a.bin"), content);
		IFTPClient client = client(start(store));

		client.put("TX1", local.getPath(), "a.bin");
		assertArrayEquals(content, read(new File(store, "TX1/a.bin")));

		assertThrows(IFTPFileNotFoundException.class, () -> client.put("TX1", local.getPath(), "none.bin"));
	}

	@Test
	public void putAfterInterruptedUploadContinuesFromStoredLength() throws Exception {
		File store = tmp.newFolder("store");
		File local = tmp.newFolder("local");
		byte[] content = bytes(9000);
		write(new File(local, "a.bin"), content);
		// The stored part reaches past the first batch (2048 bytes). Its bytes 4000..4999 are
		// marked, so they stay marked only if the client goes on from the stored length 5000.
		byte[] expected = content.clone();
		Arrays.fill(expected, 4000, 5000, (byte) 7);
		write(new File(store, "TX1/a.bin"), Arrays.copyOf(expected, 5000));

		client(start(store)).put("TX1", local.getPath(), "a.bin");
		assertArrayEquals(expected, read(new File(store, "TX1/a.bin")));
	}

	@Test
	public void getReceivesWholeFileResumesPartialAndFailsWhenNoHostHasIt() throws Exception {
		File store = tmp.newFolder("store");
		File got = tmp.newFolder("got");
		// A multiple of the packet size: the last read is empty and ends the transfer.
		byte[] content = bytes(4096);
		write(new File(store, "TX1/a.bin"), content);
		IFTPClient client = client(start(store));

		client.get("TX1", got.getPath(), "a.bin");
		assertArrayEquals(content, read(new File(got, "a.bin")));

		// A local part of 3000 bytes, marked at 2000..2999, is kept and the rest is appended.
		byte[] expected = content.clone();
		Arrays.fill(expected, 2000, 3000, (byte) 7);
		write(new File(got, "a.bin"), Arrays.copyOf(expected, 3000));
		client.get("TX1", got.getPath(), "a.bin");
		assertArrayEquals(expected, read(new File(got, "a.bin")));

		assertThrows(IFTPConnectionFailException.class, () -> client.get("TX1", got.getPath(), "none.bin"));
		assertFalse(new File(got, "none.bin").exists());
	}

	@Test
	public void putOrGetThatFailsOnTheWayThrows() throws Exception {
		File store = tmp.newFolder("store");
		File local = tmp.newFolder("local");
		write(new File(local, "a.bin"), bytes(5000));
		write(new File(store, "TX1/a.bin"), bytes(5000));
		IFTPClient client = client(start(store));

		// The interrupt stops the upload at its first pause between packets.
		Thread.currentThread().interrupt();
		assertThrows(IllegalStateException.class, () -> client.put("TX2", local.getPath(), "a.bin"));
		Thread.interrupted();
		// The download folder is a file, so nothing can be written.
		File notDir = write(tmp.newFile("notDir"), bytes(1));
		assertThrows(IllegalStateException.class, () -> client.get("TX1", notDir.getPath(), "a.bin"));
	}

	@Test
	public void serverEndsDownloadOnConfirmedLastBatchAndStartsTheNextFromItsBeginning() throws Exception {
		File store = tmp.newFolder("store");
		write(new File(store, "TX1/a.bin"), bytes(1500));
		DecoderEmbedder<TransferData> server = new DecoderEmbedder<TransferData>(new NIFTServerHandler(store.getPath(), 100));
		TransferData begin = new TransferData();
		begin.setCmdCode(Cmd.GET_BEGIN);
		begin.setTransactionId("TX1");
		begin.setFileName("a.bin");
		begin.setPacketSize((short) 1024);
		begin.setRetryDataCnt((short) 2);

		server.offer(begin);
		assertEquals(Arrays.asList(Cmd.GET_TRANSFER_DATA, Cmd.GET_END, Cmd.GET_RETRY, Cmd.GET_BEGIN), sent(server));
		TransferData confirm = new TransferData();
		confirm.setCmdCode(Cmd.GET_RETRY);
		confirm.setResponseCode(ResponseCode.SUCCESS.getValue());
		server.offer(confirm);
		assertEquals(Arrays.asList(Cmd.GET_RETRY), sent(server));

		server.offer(begin);
		TransferData first = server.poll();
		assertEquals(0, first.getOffset());
		assertEquals(1, first.getSeq());
	}

	/** The commands the handler wrote, then the request it passed on. */
	static List<Cmd> sent(DecoderEmbedder<TransferData> server) {
		List<Cmd> cmds = new ArrayList<Cmd>();
		for (TransferData td; (td = server.poll()) != null;) cmds.add(td.getCmdCode());
		return cmds;
	}

	@Test
	public void deleteRemovesFileThenEmptyTransactionFolder() throws Exception {
		File store = tmp.newFolder("store");
		write(new File(store, "TX1/a.bin"), bytes(10));
		write(new File(store, "TX1/b.bin"), bytes(10));
		IFTPClient client = client(start(store));

		assertTrue(client.remoteFileDelete("TX1", "a.bin"));
		assertFalse(new File(store, "TX1/a.bin").exists());
		assertTrue(new File(store, "TX1/b.bin").exists());

		assertTrue(client.remoteFileDelete("TX1", "b.bin"));
		assertFalse(new File(store, "TX1").exists());
	}

	@Test
	public void severalHostsPassOverRefusedHostAndUseFirstHostWithFile() throws Exception {
		File storeA = tmp.newFolder("storeA");
		File storeB = tmp.newFolder("storeB");
		File local = tmp.newFolder("local");
		byte[] content = bytes(3000);
		write(new File(local, "a.bin"), content);
		write(new File(storeB, "TX2/b.bin"), content);
		IFTPClient client = client("127.0.0.1:" + freePort(), start(storeA), start(storeB));

		client.put("TX1", local.getPath(), "a.bin");
		assertArrayEquals(content, read(new File(storeA, "TX1/a.bin")));

		// Host A answers FILE_NOT_FOUND for b.bin, so B serves it.
		client.get("TX2", tmp.newFolder("got").getPath(), "b.bin");
		assertArrayEquals(content, read(new File(tmp.getRoot(), "got/b.bin")));
		assertTrue(client.remoteFileDelete("TX2", "b.bin"));
		assertFalse(new File(storeB, "TX2").exists());
	}

	@Test
	public void pathsOutsideStoreAreRefused() throws Exception {
		File store = tmp.newFolder("store");
		File local = tmp.newFolder("local");
		write(new File(local, "secret.txt"), bytes(100));
		byte[] secret = bytes(10);
		File outside = write(new File(tmp.getRoot(), "secret.txt"), secret);
		IFTPClient client = client(start(store));
		client.setAwaitResSec(1);

		// The server logs the refusal and answers the PUT_RETRY with SUCCESS, so put returns;
		// nothing is written.
		client.put("..", local.getPath(), "secret.txt");
		assertThrows(IFTPConnectionFailException.class, () -> client.get("TX1", tmp.newFolder("got").getPath(), "../../secret.txt"));
		assertThrows(IFTPConnectionFailException.class, () -> client.remoteFileDelete("TX1", "../../secret.txt"));
		assertArrayEquals(secret, read(outside));
		assertEquals(0, store.list().length);
	}

	@Test
	public void packetSpoiledOnTheWayIsSentAgain() throws Exception {
		File store = tmp.newFolder("store");
		File local = tmp.newFolder("local");
		File got = tmp.newFolder("got");
		// Batches of 0 and 1024, then 2048 and the end packet at 3072: the third data packet
		// lies in the last batch.
		byte[] content = bytes(4000);
		write(new File(local, "a.bin"), content);
		int port = Integer.parseInt(start(store).split(":")[1]);

		client(relay(port, true, 3)).put("TX1", local.getPath(), "a.bin");
		assertArrayEquals(content, read(new File(store, "TX1/a.bin")));

		client(relay(port, false, 3)).get("TX1", got.getPath(), "a.bin");
		assertArrayEquals(content, read(new File(got, "a.bin")));

		// A resumed upload whose first packet is spoiled: the second one already stores past it.
		write(new File(store, "TX2/a.bin"), Arrays.copyOf(content, 500));
		client(relay(port, true, 1)).put("TX2", local.getPath(), "a.bin");
		assertArrayEquals(content, read(new File(store, "TX2/a.bin")));
	}

	/**
	 * Relays each connection to the server at port frame by frame (a 4-byte length, then the
	 * object). The spoil-th frame longer than 1024 bytes that goes to the server (or back) gets one
	 * bit flipped in its middle, which lies in the packet's data. Returns the relay's address.
	 */
	String relay(int port, boolean toServer, int spoil) throws IOException {
		ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		relays.add(listener);
		AtomicInteger dataFrames = new AtomicInteger();
		new Thread(() -> {
			try {
				while (true) {
					Socket client = listener.accept();
					Socket server = new Socket(InetAddress.getLoopbackAddress(), port);
					pump(client, server, toServer ? dataFrames : null, spoil);
					pump(server, client, toServer ? null : dataFrames, spoil);
				}
			} catch (IOException closed) {
			}
		}).start();
		return "127.0.0.1:" + listener.getLocalPort();
	}

	static void pump(Socket from, Socket to, AtomicInteger dataFrames, int spoil) {
		new Thread(() -> {
			try (DataInputStream in = new DataInputStream(from.getInputStream());
					DataOutputStream out = new DataOutputStream(to.getOutputStream())) {
				while (true) {
					byte[] frame = new byte[in.readInt()];
					in.readFully(frame);
					if (dataFrames != null && frame.length > 1024 && dataFrames.incrementAndGet() == spoil) {
						frame[frame.length / 2] ^= 1;
					}
					out.writeInt(frame.length);
					out.write(frame);
				}
			} catch (IOException closed) {
			}
		}).start();
	}
}
