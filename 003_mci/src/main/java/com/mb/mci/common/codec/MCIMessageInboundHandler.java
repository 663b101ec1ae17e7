package com.mb.mci.common.codec;

import com.mb.mci.common.message.MCIMessage;

import java.util.concurrent.BlockingDeque;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

/**
 * hands each decoded MCIMessage to the inbound deque..
 * The channel is cached under its Integer id first, so a reply taken from the outbound deque
 * with the same tran_channel finds it. The message then goes on up the pipeline.
 */

public class MCIMessageInboundHandler extends SimpleChannelUpstreamHandler {

	BlockingDeque<MCIMessage> inboundDeque;
	Ehcache channelCache;

	public void setInboundDeque(BlockingDeque<MCIMessage> inboundDeque) {
		this.inboundDeque = inboundDeque;
	}

	public void setChannelCache(Ehcache channelCache) {
		this.channelCache = channelCache;
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
		if (e.getMessage() instanceof MCIMessage) {
			channelCache.put(new Element(e.getChannel().getId(), e.getChannel()));
			inboundDeque.offer((MCIMessage) e.getMessage());
		}
		super.messageReceived(ctx, e);
	}
}
