/*
 * Tests that the XML loader reads client and server contexts in document order and gives each one
 * an outbound deque from a name-keyed map, falling back to the "default" entry. The loader()
 * helper builds that map with one named entry and the default entry. Identity checks with
 * assertSame prove that the deque objects themselves are handed over.
 */
package com.mb.mci.pattern.online.context.loader;

import static org.junit.Assert.*;

import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.context.ServerContext;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import org.junit.Test;

public class XmlContextLoaderTest {

	/**
	 * JUnit creates a new instance for each test, so each test gets fresh deques to compare by
	 * identity.
	 */
	BlockingDeque<Object> own = new LinkedBlockingDeque<Object>();
	BlockingDeque<Object> dflt = new LinkedBlockingDeque<Object>();

	XmlContextLoader loader(String path) {
		XmlContextLoader loader = new XmlContextLoader();
		Map<String, BlockingDeque<Object>> map = new HashMap<String, BlockingDeque<Object>>();
		map.put("HOST_B", own);
		map.put("default", dflt);
		loader.setBlockingDequeMap(map);
		loader.setFilePath(path);
		return loader;
	}

	/** A classpath name gives every context, in document order, with its fields and deque. */
	@Test
	public void loadsContextsInDocumentOrder() {
		XmlContextLoader loader = loader("mci-online-setup.xml");
		// Copied into lists so the contexts can be read by position in iteration order.
		List<ClientContext> c = new ArrayList<ClientContext>(loader.clientLoad());
		List<ServerContext> s = new ArrayList<ServerContext>(loader.serverLoad());

		assertEquals(2, c.size());
		ClientContext b = c.get(0), a = c.get(1);
		assertEquals("HOST_B", b.getName());
		assertEquals("second by name, first in the file", b.getDesc());
		assertEquals("127.0.0.1", b.getIp());
		assertEquals(7001, b.getPort());
		assertEquals(30, b.getTimeOutSec());
		assertTrue(b.isRetry());
		assertEquals(3, b.getRetryCnt());
		assertEquals(2, b.getRetryGapSec());
		assertSame(own, b.getOutBoundDeque());
		assertEquals("HOST_A", a.getName());
		assertEquals("10.0.0.9", a.getIp());
		assertFalse("only true turns retry on", a.isRetry());
		assertSame(dflt, a.getOutBoundDeque());

		assertEquals(2, s.size());
		assertEquals("LISTEN_Z", s.get(0).getName());
		assertEquals("server one", s.get(0).getDesc());
		assertEquals(9001, s.get(0).getBindPort());
		assertSame(dflt, s.get(0).getOutBoundDeque());
		assertEquals(9002, s.get(1).getBindPort());
		// The second server ends up with the HOST_B deque, while LISTEN_Z falls back to the
		// default.
		assertSame(own, s.get(1).getOutBoundDeque());
		assertSame(loader.getClientContextSet(), loader.getClientContextSet());
		assertEquals(c, new ArrayList<ClientContext>(loader.getClientContextSet()));
		assertEquals(s, new ArrayList<ServerContext>(loader.getServerContextSet()));
	}

	/** A file path on disk is read too; a file that does not parse gives empty sets. */
	@Test
	public void readsFilePathAndEmptiesOnBadXml() throws Exception {
		File file = File.createTempFile("setup", ".xml");
		try {
			Files.write(file.toPath(), ("<SETUP><CLIENT><CONTEXT><NAME>X</NAME><DESC/><IP>h</IP><PORT>1</PORT>"
					+ "<TIME_OUT_SEC>1</TIME_OUT_SEC><RETRY>false</RETRY><RETRY_CNT>0</RETRY_CNT>"
					+ "<RETRY_GAP_SEC>0</RETRY_GAP_SEC></CONTEXT></CLIENT></SETUP>").getBytes());
			XmlContextLoader loader = loader(file.getPath());
			assertEquals("X", loader.clientLoad().iterator().next().getName());
			assertTrue(loader.serverLoad().isEmpty());

			// Truncated XML; reloading it through the same loader also empties the set that was
			// loaded before.
			Files.write(file.toPath(), "<SETUP><CLIENT>".getBytes());
			assertTrue(loader.clientLoad().isEmpty());
			assertTrue(loader.getClientContextSet().isEmpty());
		} finally {
			file.delete();
		}
	}
}
