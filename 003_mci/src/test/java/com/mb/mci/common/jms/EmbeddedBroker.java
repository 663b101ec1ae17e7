package com.mb.mci.common.jms;

import java.util.Arrays;

import javax.jms.Connection;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.rules.ExternalResource;
import org.springframework.jms.connection.SingleConnectionFactory;
import org.springframework.jms.core.JmsTemplate;

/**
 * An embedded ActiveMQ 5 broker in the VM, without persistence or JMX, standing in for the message
 * broker. The broker lives while the rule's connections are open, that is for one test.
 */
public class EmbeddedBroker extends ExternalResource {

	public Connection connection;
	public Session session;
	public JmsTemplate jmsTemplate;
	SingleConnectionFactory shared;

	@Override
	protected void before() throws Exception {
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://mci-test?broker.persistent=false&broker.useJmx=false");
		// ObjectMessages carry the project's types; only these packages may be deserialized.
		factory.setTrustedPackages(Arrays.asList("com.mb.mci", "java.lang", "java.util"));
		connection = factory.createConnection();
		connection.start();
		session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		// The template shares one connection, as a pooled factory would: a fresh connection per send
		// may not yet know a temporary queue made elsewhere and would refuse to reply to it.
		shared = new SingleConnectionFactory(factory);
		jmsTemplate = new JmsTemplate(shared);
		jmsTemplate.setReceiveTimeout(5000);
	}

	@Override
	protected void after() {
		try {
			// Closing waits for a listener still at work, which may yet send through the template.
			connection.close();
			shared.destroy();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
