/*
 * Exercises the static send, request and reply helpers of MessageSendTemplate against the
 * EmbeddedBroker rule, which gives every test a fresh broker, session and shared-connection
 * JmsTemplate. Sent messages are read back with the same template's receive, which waits up to the
 * rule's receive timeout. The request tests put a listener on the rule's session that answers each
 * request through the template, so the helpers' wait on a reply queue can complete.
 */
package com.mb.mci.common.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mb.mci.common.message.MCIMessage;

import java.util.HashMap;
import java.util.Map;

import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.TextMessage;

import org.junit.Rule;
import org.junit.Test;

public class MessageSendTemplateTest {

	@Rule public EmbeddedBroker broker = new EmbeddedBroker();

	static MCIMessage msg(String tranCode) {
		MCIMessage m = new MCIMessage();
		m.setTran_code(tranCode);
		return m;
	}

	/**
	 * Assumes the next message on the queue is an ObjectMessage and returns its deserialized body.
	 */
	Object body(String queue) throws Exception {
		return ((ObjectMessage) broker.jmsTemplate.receive(queue)).getObject();
	}

	@Test
	public void sendsTextAndObjectsWithTheirProperties() throws Exception {
		Map<String, String> props = new HashMap<>();
		props.put("call", "SVC1");
		// A property given as null is expected to arrive as the empty string.
		props.put("empty", null);
		MessageSendTemplate.sendMessageToQueue(broker.jmsTemplate, "hello", "Q.TEXT", props);
		Message text = broker.jmsTemplate.receive("Q.TEXT");
		assertEquals("hello", ((TextMessage) text).getText());
		assertEquals("SVC1", text.getStringProperty("call"));
		assertEquals("", text.getStringProperty("empty"));

		// Every send is read back at once from the same queue, so each receive gets the message
		// just sent and the order of sends matters.
		MessageSendTemplate.sendMessageMCIM(broker.jmsTemplate, msg("0100"), "Q.OBJ");
		assertEquals("0100", ((MCIMessage) body("Q.OBJ")).getTran_code());
		MessageSendTemplate.sendMessageMCIM(broker.jmsTemplate, msg("0200"), "Q.OBJ", props);
		Message withProps = broker.jmsTemplate.receive("Q.OBJ");
		assertEquals("0200", ((MCIMessage) ((ObjectMessage) withProps).getObject()).getTran_code());
		assertEquals("SVC1", withProps.getStringProperty("call"));
		MessageSendTemplate.sendMessageObj(broker.jmsTemplate, 7, "Q.OBJ");
		assertEquals(7, body("Q.OBJ"));
		MessageSendTemplate.sendMessageObj(broker.jmsTemplate, 8, "Q.OBJ", props);
		withProps = broker.jmsTemplate.receive("Q.OBJ");
		assertEquals(8, ((ObjectMessage) withProps).getObject());
		assertEquals("SVC1", withProps.getStringProperty("call"));
	}

	@Test
	public void requestsGetTheReplyFromTheTemporaryQueue() throws Exception {
		// A responder answers each request on its JMSReplyTo with sendReplyMCIM.
		broker.session.createConsumer(broker.session.createQueue("Q.REQ")).setMessageListener(m -> {
			try {
				Object req = ((ObjectMessage) m).getObject();
				// requestMessageObject sends a plain String, so the responder accepts either type;
				// code "0300" gives a reply with tran code "R0300".
				String code = req instanceof MCIMessage ? ((MCIMessage) req).getTran_code() : (String) req;
				// getJMSReplyTo is the queue the request helper waits on, so the reply reaches the
				// caller of requestMessageMCIM or requestMessageObject.
				MessageSendTemplate.sendReplyMCIM(broker.jmsTemplate, msg("R" + code), m.getJMSReplyTo());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertEquals("R0100", MessageSendTemplate.requestMessageMCIM(broker.jmsTemplate, msg("0100"), "Q.REQ", 5000).getTran_code());
		assertEquals("R0300", ((MCIMessage) MessageSendTemplate.requestMessageObject(broker.jmsTemplate, "0300", "Q.REQ", 5000)).getTran_code());
	}

	@Test
	public void requestsReturnNullWhenNoReplyComesWithinTheTimeout() throws Exception {
		// No consumer listens on Q.NOBODY, so no reply comes within the 200 timeout and both
		// helpers return null instead of throwing.
		assertNull(MessageSendTemplate.requestMessageMCIM(broker.jmsTemplate, msg("0100"), "Q.NOBODY", 200));
		assertNull(MessageSendTemplate.requestMessageObject(broker.jmsTemplate, "0100", "Q.NOBODY", 200));
	}

	@Test
	public void sendReplyGoesToTheGivenDestination() throws Exception {
		// A named queue from the rule's session, so the template can receive from the same
		// destination the reply was sent to.
		Queue dest = broker.session.createQueue("Q.REPLY");
		MessageSendTemplate.sendReply(broker.jmsTemplate, "done", dest);
		assertEquals("done", ((TextMessage) broker.jmsTemplate.receive(dest)).getText());
		MessageSendTemplate.sendReplyMCIM(broker.jmsTemplate, msg("0400"), dest);
		assertEquals("0400", ((MCIMessage) ((ObjectMessage) broker.jmsTemplate.receive(dest)).getObject()).getTran_code());
	}
}
