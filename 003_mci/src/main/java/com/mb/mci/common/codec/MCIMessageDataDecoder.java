/*
 * Turns each incoming ChannelBuffer into an MCIMessage that holds a copy of the frame's bytes, the
 * trimmed transaction code from idExtractor, a sequence from seqExtractor when one is set, and the
 * channel id as text. Any other message object is passed on unchanged.
 */
package com.mb.mci.common.codec;

import com.mb.mci.common.extractor.IDExtractor;
import com.mb.mci.common.extractor.SeqExtractor;
import com.mb.mci.common.message.MCIMessage;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneDecoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * translate bytes to MCIMessage Object..
 * 
 */

public class MCIMessageDataDecoder extends OneToOneDecoder {
	private static Logger logger = LoggerFactory.getLogger(MCIMessageDataDecoder.class);

	IDExtractor idExtractor;
	SeqExtractor seqExtractor;
	
	public IDExtractor getIdExtractor() {
		return idExtractor;
	}

	public void setIdExtractor(IDExtractor idExtractor) {
		this.idExtractor = idExtractor;
	}

	public SeqExtractor getSeqExtractor() {
		return seqExtractor;
	}

	public void setSeqExtractor(SeqExtractor seqExtractor) {
		this.seqExtractor = seqExtractor;
	}

	protected Object decode(ChannelHandlerContext ctx, Channel channel, Object msg)
			throws Exception {
		if (!(msg instanceof ChannelBuffer)) {
			return msg;
		}
		ChannelBuffer buffer = (ChannelBuffer) msg;
		byte[] data = new byte[buffer.readableBytes()];
		// Copying with an absolute index leaves the reader index where it was, so the extractors
		// receive the buffer unconsumed.
		buffer.getBytes(0, data);
		MCIMessage mciMsg = new MCIMessage();
		// idExtractor is used without a null check and must be configured. A null code leaves
		// tran_code unset but is still passed to seqExtractor.
		String tranCode = idExtractor.extract(buffer);
		if(tranCode!=null)
		    mciMsg.setTran_code(tranCode.trim());
		if(seqExtractor!=null)
			mciMsg.setTran_seq(seqExtractor.extract(tranCode,buffer));
		mciMsg.setTran_channel(channel.getId()+"");
		mciMsg.setData(data);
        return mciMsg;
	}
}
