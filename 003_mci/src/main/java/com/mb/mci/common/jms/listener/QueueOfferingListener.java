/*
 * Receives JMS messages, unwraps each ObjectMessage payload as an MCIMessage and offers it to the
 * injected queue, so that consumers elsewhere can take the messages in arrival order.
 */
package com.mb.mci.common.jms.listener;

import com.mb.mci.common.message.MCIMessage;

import java.util.concurrent.BlockingQueue;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueueOfferingListener implements MessageListener {
	
	private static Logger logger = LoggerFactory.getLogger(QueueOfferingListener.class);
	private BlockingQueue<MCIMessage> blockingQueue;
	
    public QueueOfferingListener() { }

    public void setBlockingQueue(BlockingQueue<MCIMessage> blockingQueue) {
		this.blockingQueue = blockingQueue;
	}

	public void onMessage(Message msg) {

		if(msg == null) return;
		logger.info("Offering Message :" + msg);
		ObjectMessage objmsg=(ObjectMessage)msg;
	    // A JMSException while reading the payload is rethrown as an unchecked
	    // IllegalStateException, and offer never blocks this listener thread.
	    try { blockingQueue.offer((MCIMessage)objmsg.getObject()); }
	    catch (JMSException e) { throw new IllegalStateException(e); }
	}
}
