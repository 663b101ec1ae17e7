/*
 * Checks that a request to a server that accepts connections but never answers returns null after
 * its timeout instead of blocking.
 */
package com.mb.mci.api.communicate;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mb.mci.pattern.online.Loopback;

import java.net.ServerSocket;

import org.junit.Test;

public class ICommunicatorTest {

	@Test
	public void requestGivesNullWhenNoReplyComesWithinTheTimeout() throws Exception {
		try (ServerSocket silent = Loopback.server(0)) {
			long start = System.currentTimeMillis();
			assertNull(new ICommunicator().request(Loopback.msg("m1", null), 300, Loopback.context(silent.getLocalPort()),
					Loopback.pipeline().getHandlerMap(), null));
			// A loose bound against the 300 passed in, so a request that ignores its timeout fails
			// the test.
			assertTrue(System.currentTimeMillis() - start < 3000);
		}
	}
}
