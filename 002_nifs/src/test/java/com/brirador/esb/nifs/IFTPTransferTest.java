package com.brirador.esb.nifs;

import static org.junit.Assert.*;

import com.brirador.esb.nifs.checksum.CRC;
import com.brirador.esb.nifs.data.TransferData;
import com.brirador.esb.nifs.enums.Cmd;
import com.brirador.esb.nifs.enums.ResponseCode;
import com.brirador.esb.nifs.exception.IFTPConnectionFailException;
import com.brirador.esb.nifs.exception.IFTPFileNotFoundException;
import com.brirador.esb.nifs.handler.NIFTClientHandler;
import com.mb.mci.common.codec.factory.ObjectDecoderFactory;
import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.manager.StandardClientManager;
import com.mb.mci.pattern.online.pipeline.factory.StandardChannelPipelineFactory;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.serialization.ObjectEncoder;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IFTPTransferTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	List<IFTPServer> servers = new ArrayList<IFTPServer>();

	@After
	public void stopServers() {
		for (IFTPServer server : servers) server.shutdown();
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

		// The server refuses without an answer; the upload writes nothing.
		client.put("..", local.getPath(), "secret.txt");
		assertThrows(IFTPConnectionFailException.class, () -> client.get("TX1", tmp.newFolder("got").getPath(), "../../secret.txt"));
		assertThrows(IFTPConnectionFailException.class, () -> client.remoteFileDelete("TX1", "../../secret.txt"));
		assertArrayEquals(secret, read(outside));
		assertEquals(0, store.list().length);
	}

	@Test
	public void packetWithBadChecksumIsAskedForAgain() throws Exception {
		File store = tmp.newFolder("store");
		byte[] content = bytes(1500);
		BlockingQueue<TransferData> responses = new LinkedBlockingQueue<TransferData>();
		Map<String, Object> handlerMap = new LinkedHashMap<String, Object>();
		handlerMap.put("OBJECT ENCODER", new ObjectEncoder());
		handlerMap.put("OBJECT DECODER", new ObjectDecoderFactory());
		handlerMap.put("CLIENT HANDLER", new NIFTClientHandler(responses));
		StandardChannelPipelineFactory pipelineFactory = new StandardChannelPipelineFactory();
		pipelineFactory.setHandlerMap(handlerMap);
		String[] host = start(store).split(":");
		ClientContext context = new ClientContext();
		context.setIp(host[0]);
		context.setPort(Integer.parseInt(host[1]));
		StandardClientManager manager = new StandardClientManager(context);
		manager.setChannelPipelineFactory(pipelineFactory);
		assertTrue(manager.connect());
		try {
			Channel channel = context.getChannel();
			channel.write(packet(Cmd.PUT_BEGIN, 0, new byte[0]));
			TransferData bad = packet(Cmd.PUT_TRANSFER_DATA, 0, Arrays.copyOf(content, 1024));
			bad.setCheckSum((short) (bad.getCheckSum() + 1));
			channel.write(bad);
			channel.write(packet(Cmd.PUT_RETRY, 0, new byte[0]));
			assertEquals(ResponseCode.RETRY.getValue(), responses.poll(5, TimeUnit.SECONDS).getResponseCode());

			channel.write(packet(Cmd.PUT_TRANSFER_DATA, 0, Arrays.copyOf(content, 1024)));
			channel.write(packet(Cmd.PUT_END, 1024, Arrays.copyOfRange(content, 1024, 1500)));
			channel.write(packet(Cmd.PUT_RETRY, 0, new byte[0]));
			assertEquals(ResponseCode.SUCCESS.getValue(), responses.poll(5, TimeUnit.SECONDS).getResponseCode());
			assertArrayEquals(content, read(new File(store, "TX1/a.bin")));
		} finally {
			manager.release();
		}
	}

	static TransferData packet(Cmd cmd, long offset, byte[] data) {
		TransferData td = new TransferData();
		td.setCmdCode(cmd);
		td.setTransactionId("TX1");
		td.setFileName("a.bin");
		td.setOffset(offset);
		td.setData(data);
		td.setCheckSum(CRC.checkSum(data));
		return td;
	}
}
