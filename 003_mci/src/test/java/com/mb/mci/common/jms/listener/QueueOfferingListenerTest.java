/*
 * Checks that QueueOfferingListener, and DefaultQueueOfferingListener reached through a Spring
 * MessageListenerAdapter, put each MCIMessage arriving on a queue onto their deque.
 * receivedThrough attaches the listener to a consumer on the rule's session, sends one message
 * with MessageSendTemplate and waits on the deque for it.
 */
package com.mb.mci.common.jms.listener;

import static org.junit.Assert.assertEquals;

import com.mb.mci.common.jms.EmbeddedBroker;
import com.mb.mci.common.jms.MessageSendTemplate;
import com.mb.mci.common.message.MCIMessage;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import javax.jms.MessageListener;

import org.junit.Rule;
import org.junit.Test;
import org.springframework.jms.listener.adapter.MessageListenerAdapter;

public class QueueOfferingListenerTest {

	@Rule public EmbeddedBroker broker = new EmbeddedBroker();

	String receivedThrough(MessageListener listener, BlockingDeque<MCIMessage> deque, String queue) throws Exception {
		broker.session.createConsumer(broker.session.createQueue(queue)).setMessageListener(listener);
		MCIMessage msg = new MCIMessage();
		msg.setTran_code("0100");
		MessageSendTemplate.sendMessageMCIM(broker.jmsTemplate, msg, queue);
		// poll gives null after 5 seconds without a message, and getTran_code then fails the test.
		return deque.poll(5, TimeUnit.SECONDS).getTran_code();
	}

	@Test
	public void listenersOfferTheArrivingMessagesOnTheirDeque() throws Exception {
		BlockingDeque<MCIMessage> deque = new LinkedBlockingDeque<>();
		QueueOfferingListener listener = new QueueOfferingListener();
		listener.setBlockingQueue(deque);
		assertEquals("0100", receivedThrough(listener, deque, "Q.IN"));

		BlockingDeque<MCIMessage> outbound = new LinkedBlockingDeque<>();
		DefaultQueueOfferingListener delegate = new DefaultQueueOfferingListener();
		delegate.setMessageDeque(outbound);
		MessageListenerAdapter adapter = new MessageListenerAdapter(delegate);
		// The adapter calls processOutbound on the delegate with the converted message body
		// instead of Spring's default handleMessage.
		adapter.setDefaultListenerMethod("processOutbound");
		assertEquals("0100", receivedThrough(adapter, outbound, "Q.OUT"));
	}
}
