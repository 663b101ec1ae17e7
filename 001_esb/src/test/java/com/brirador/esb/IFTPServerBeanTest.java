package com.brirador.esb;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import com.brirador.esb.nifs.IFTPClient;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The bean reads ./conf/indigo.properties from the working directory, which is the module folder
 * under Maven. The tests create conf/ and iftpStore/ there only when absent, and remove them.
 */
public class IFTPServerBeanTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Puts a small file through the started bean and checks that it lands in store. */
	void assertServes(int port, File store) throws Exception {
		File local = tmp.newFile("a.txt");
		FileUtils.writeStringToFile(local, "bean", StandardCharsets.UTF_8);
		IFTPClient client = new IFTPClient();
		client.setRemoteHost(new String[] { "127.0.0.1:" + port });
		client.put("TX1", local.getParent(), "a.txt");
		assertEquals("bean", FileUtils.readFileToString(new File(store, "TX1/a.txt"), StandardCharsets.UTF_8));
	}

	static void assertStopped(int port) throws IOException {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			fail("port " + port + " still accepts");
		} catch (ConnectException expected) {
		}
	}

	@Test
	public void startsFromConfFileAndShutdownStops() throws Exception {
		File conf = new File("conf");
		assumeFalse(conf.exists());
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		File store = tmp.newFolder("store");
		FileUtils.writeStringToFile(new File(conf, "indigo.properties"), "IFTPServer.port=" + port
				+ "\nIFTPServer.storePath=" + store.getPath().replace('\\', '/') + "\nIFTPServer.viewCount=1\n", StandardCharsets.ISO_8859_1);
		IFTPServerBean bean = new IFTPServerBean();
		try {
			bean.start();
		} finally {
			FileUtils.deleteDirectory(conf);
		}
		try {
			assertServes(port, store);
		} finally {
			bean.shutdown();
		}
		assertStopped(port);
	}

	@Test
	public void startsFromDefaultsWithoutConfFile() throws Exception {
		File store = new File("iftpStore");
		assumeFalse(new File("conf/indigo.properties").exists() || store.exists());
		// The defaults bind the fixed port 24551; the test is skipped when it is taken.
		try (ServerSocket s = new ServerSocket(24551)) {
		} catch (IOException taken) {
			assumeFalse("port 24551 in use", true);
		}
		IFTPServerBean bean = new IFTPServerBean();
		bean.start();
		try {
			assertServes(24551, store);
		} finally {
			bean.shutdown();
			FileUtils.deleteDirectory(store);
		}
		assertStopped(24551);
	}
}
