/*
 * Checks that an MCIMessage with a map payload survives serialization through the embedded broker,
 * and that both copiedMsg and clone carry their own copy of the data bytes.
 */
package com.mb.mci.common.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.mb.mci.common.jms.EmbeddedBroker;
import com.mb.mci.common.jms.MessageSendTemplate;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;

public class MCIMessageTest {

	@Rule public EmbeddedBroker broker = new EmbeddedBroker();

	@Test
	public void carriesItsPayloadThroughTheBrokerAndIntoCopies() throws Exception {
		Map<String, Object> payload = new HashMap<>();
		payload.put("NAME", "KIM");
		MCIMessage msg = new MCIMessage();
		msg.setTran_code("0100");
		msg.setDataObj(payload);
		MessageSendTemplate.sendMessageMCIM(broker.jmsTemplate, msg, "Q.MSG");
		// The template's default converter unwraps the ObjectMessage back into the MCIMessage.
		MCIMessage got = (MCIMessage) broker.jmsTemplate.receiveAndConvert("Q.MSG");
		assertEquals(payload, got.getDataObj());
		assertTrue(got.toBrowseString().contains("tran_code=0100"));

		for (MCIMessage copy : new MCIMessage[] { got.copiedMsg(), (MCIMessage) got.clone() }) {
			assertEquals("0100", copy.getTran_code());
			assertArrayEquals(got.getData(), copy.getData());
			// The copy must hold an equal array, but never the same one.
			assertNotSame(got.getData(), copy.getData());
		}
	}

	@Test
	public void bytesThatAreNoSerializedObjectComeBackAsTheyAre() throws Exception {
		MCIMessage msg = new MCIMessage();
		// Raw bytes that are no serialized object, long or two bytes, are expected back unchanged
		// from getDataObj.
		for (String raw : new String[] { "0100HELLO", "OK" }) {
			msg.setData(raw.getBytes());
			assertEquals(raw, new String((byte[]) msg.getDataObj()));
		}
	}
}
