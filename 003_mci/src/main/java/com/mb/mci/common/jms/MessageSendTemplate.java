/*
 * Static helpers around a Spring JmsTemplate for three kinds of traffic. One-way sends put a
 * string, an MCIMessage or any object on a named queue, optionally with string properties from a
 * map. Blocking request/reply calls send an ObjectMessage that names a temporary reply queue and
 * wait for the answer. Reply calls send to a given Destination. Every one-way send sets
 * NON_PERSISTENT delivery on the template passed in, and that setting stays on the template object
 * for later sends through it. checkString gives each property a string even when the map value is
 * null.
 */
package com.mb.mci.common.jms;

import com.mb.mci.common.message.MCIMessage;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TemporaryQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;
import org.springframework.jms.core.MessagePostProcessor;
import org.springframework.jms.core.SessionCallback;
import org.springframework.jms.support.JmsUtils;

public class MessageSendTemplate {
	private static final Logger logger = LoggerFactory.getLogger(MessageSendTemplate.class);
	public static void sendMessageToQueue(JmsTemplate jmsTemplate, final String msg, final String queueName) throws Exception {
		sendMessageToQueue(jmsTemplate, msg, queueName, null);
	}

	public static void sendMessageToQueue(final JmsTemplate jmsTemplate, final String msg, final String queueName, final Map<String, String> map) throws Exception {
		// convertAndSend passes msg through the template's message converter, so whatever
		// converter is configured on the template runs on these sends.
		jmsTemplate.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
		jmsTemplate.convertAndSend(queueName, msg, new MessagePostProcessor() {
			@Override
			public Message postProcessMessage(Message message) throws JMSException {
				// A null map sends the message as converted. Otherwise every entry becomes a
				// string property, and a null value is set as the empty string through
				// checkString.
				if (map == null) {
					return message;
				} else {
					Iterator<String> it = map.keySet().iterator();
					while (it.hasNext()) {
						String key = it.next();
						message.setStringProperty(key, checkString(map.get(key)));
					}
					return message;
				}
			}
		});
	}

	/**
	 * A null str yields defaultValue. Any other string, including the empty one, is returned unchanged.
	 */
	public static String checkString(String str, String defaultValue) {
		if (str != null && str.equals("") == false) {
			return str;
		} else if (str != null && str.trim().equals("null") == false) {
			return str.trim();
		} else {
			return defaultValue;
		}
	}

	public static MCIMessage requestMessageMCIM(final JmsTemplate jmsTemplate, final MCIMessage msg, final String queueName, final long timeout) throws JMSException {
		// The true flag makes the template start the connection, which the receive call below
		// needs in order to get any message.
		ObjectMessage reply = (ObjectMessage) jmsTemplate.execute(new SessionCallback<Object>() {
			public Object doInJms(Session session) throws JMSException {
				// The producer has no fixed destination: the target queue is created from
				// queueName in this session and named on send.
				MessageProducer producer = session.createProducer(null);
				try {
					// A new temporary queue is made for each call and set as JMSReplyTo, so the
					// replier must send its answer to that queue.
					TemporaryQueue queue = session.createTemporaryQueue();
					ObjectMessage message = session.createObjectMessage(msg);
					message.setJMSReplyTo(queue);
					producer.send(session.createQueue(queueName), message);
					MessageConsumer consumer = session.createConsumer(queue);
					// receive returns null when timeout milliseconds pass with no reply. A timeout
					// of 0 waits without limit.
					return consumer.receive(timeout);
				} finally {
					JmsUtils.closeMessageProducer(producer);
				}
			}
		}, true);
		// A reply that is not an ObjectMessage fails the cast above with ClassCastException. A
		// null reply after a timeout becomes a null result.
		return reply == null ? null : (MCIMessage) reply.getObject();
	}

	public static Object requestMessageObject(final JmsTemplate jmsTemplate, final Object msg, final String queueName, final long timeout) throws JMSException {
		ObjectMessage reply = (ObjectMessage) jmsTemplate.execute(new SessionCallback<Object>() {
			public Object doInJms(Session session) throws JMSException {
				MessageProducer producer = session.createProducer(null);
				try {
					TemporaryQueue queue = session.createTemporaryQueue();
					// msg must implement Serializable, or this cast throws ClassCastException.
					ObjectMessage message = session.createObjectMessage((Serializable) msg);
					message.setJMSReplyTo(queue);
					producer.send(session.createQueue(queueName), message);
					MessageConsumer consumer = session.createConsumer(queue);
					return consumer.receive(timeout);
				} finally {
					JmsUtils.closeMessageProducer(producer);
				}
			}
		}, true);

		return reply == null ? null : reply.getObject();
	}

	/**
	 * Send MCIMessage.
	 * 
	 * @param jmsTemplate
	 *            JmsTemplate
	 * @param msg
	 *            MCIMessage
	 * @param queueName
	 *            String
	 * @throws Exception
	 *             ex
	 */
	public static void sendMessageMCIM(JmsTemplate jmsTemplate, final MCIMessage msg, final String queueName) throws Exception {
		jmsTemplate.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
		jmsTemplate.convertAndSend(queueName, msg);
	}

	public static void sendMessageMCIM(final JmsTemplate jmsTemplate, final MCIMessage msg, final String queueName, final Map<String, String> map) throws Exception {
		jmsTemplate.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
		jmsTemplate.convertAndSend(queueName, msg, new MessagePostProcessor() {
			@Override
			public Message postProcessMessage(Message message) throws JMSException {
				if (map == null) {
					return message;
				} else {
					Iterator<String> it = map.keySet().iterator();
					while (it.hasNext()) {
						String key = it.next();
						message.setStringProperty(key, checkString(map.get(key)));
					}
					return message;
				}
			}
		});
	}

	public static void sendMessageObj(JmsTemplate jmsTemplate, final Object msg, final String queueName) throws Exception {
		jmsTemplate.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
		jmsTemplate.convertAndSend(queueName, msg);
	}

	public static void sendMessageObj(final JmsTemplate jmsTemplate, final Object msg, final String queueName, final Map<String, String> map) throws Exception {
		jmsTemplate.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
		jmsTemplate.convertAndSend(queueName, msg, new MessagePostProcessor() {
			@Override
			public Message postProcessMessage(Message message) throws JMSException {
				if (map == null) {
					return message;
				} else {
					Iterator<String> it = map.keySet().iterator();
					while (it.hasNext()) {
						String key = it.next();
						message.setStringProperty(key, checkString(map.get(key)));
					}
					return message;
				}
			}
		});
	}

	public static void sendReply(JmsTemplate jmsTemplate, final String msg, Destination destination) throws Exception {
		// A MessageCreator builds the message, so the template's converter is not used. The text
		// goes out as it is, under whatever delivery mode the template currently holds.
		MessageCreator mc = new MessageCreator() {
			@Override
			public Message createMessage(Session session) throws JMSException {
				return session.createTextMessage(msg);
			}
		};

		jmsTemplate.send(destination, mc);
	}

	public static void sendReplyMCIM(JmsTemplate jmsTemplate, final MCIMessage msg, Destination destination) throws Exception {
		MessageCreator mc = new MessageCreator() {
			@Override
			public Message createMessage(Session session) throws JMSException {
				// The MCIMessage goes into an ObjectMessage directly, again without the template's
				// converter.
				return session.createObjectMessage(msg);
			}
		};

		jmsTemplate.send(destination, mc);
	}

	/**
	 * Maps null to the empty string. Any non-null string comes back unchanged.
	 */
	public static String checkString(String str) {
		return MessageSendTemplate.checkString(str, "");
	}
}
