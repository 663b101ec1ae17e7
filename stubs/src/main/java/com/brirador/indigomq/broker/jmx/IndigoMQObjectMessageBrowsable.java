/*
 * Stand-in for the message broker's browsing interface, which is not part of this project and is
 * not served by any package registry. It carries only the member that this project's messages
 * implement; an embedded ActiveMQ 5 broker stands in for the broker itself in tests and examples.
 */
package com.brirador.indigomq.broker.jmx;

public interface IndigoMQObjectMessageBrowsable {

	/** A one-line description of the message, shown when the broker browses a queue. */
	String toBrowseString();
}
