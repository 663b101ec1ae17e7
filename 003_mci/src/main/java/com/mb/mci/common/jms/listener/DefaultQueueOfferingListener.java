/*
 * Hands each non-null message to a deque injected through setMessageDeque, which must be set
 * before processOutbound is called; null messages are dropped without being logged.
 */
package com.mb.mci.common.jms.listener;

import com.mb.mci.common.message.MCIMessage;

import java.util.concurrent.BlockingDeque;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultQueueOfferingListener {
	private static Logger logger = LoggerFactory.getLogger(DefaultQueueOfferingListener.class);
	private BlockingDeque<MCIMessage> messageDeque;
	
    public DefaultQueueOfferingListener() { }

	public void processOutbound(MCIMessage mciMsg) {
		if(mciMsg == null) return;
		logger.debug("Offering Message :" + mciMsg);
		// offer appends at the tail and never waits for space.
		messageDeque.offer(mciMsg);
	}

	public void setMessageDeque(BlockingDeque<MCIMessage> messageDeque) {
		this.messageDeque = messageDeque;
	}

}
