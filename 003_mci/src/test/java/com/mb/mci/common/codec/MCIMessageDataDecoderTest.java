/*
 * Drives MCIMessageDataDecoder through a DecoderEmbedder, with one HexMappingExtractor serving for
 * both the code and the sequence. The tests check the trimmed code, the untrimmed sequence, the
 * raw data and the channel id.
 */
package com.mb.mci.common.codec;

import static org.junit.Assert.*;

import com.mb.mci.common.extractor.HexMappingExtractor;
import com.mb.mci.common.message.MCIMessage;

import java.util.HashMap;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.junit.Test;

public class MCIMessageDataDecoderTest {

	HexMappingExtractor extractor(int offset) {
		Map<String, String> mapping = new HashMap<String, String>();
		// The mapped value carries spaces so the test can tell the trimmed code from the untrimmed
		// sequence.
		mapping.put("a", " T100 ");
		mapping.put("ffffff80", "T128");
		HexMappingExtractor extractor = new HexMappingExtractor();
		extractor.setOffset(offset);
		extractor.setMapping(mapping);
		return extractor;
	}

	MCIMessage decode(HexMappingExtractor extractor, byte... bytes) {
		MCIMessageDataDecoder decoder = new MCIMessageDataDecoder();
		decoder.setIdExtractor(extractor);
		decoder.setSeqExtractor(extractor);
		DecoderEmbedder<MCIMessage> embedder = new DecoderEmbedder<MCIMessage>(decoder);
		embedder.offer(ChannelBuffers.wrappedBuffer(bytes));
		MCIMessage msg = embedder.poll();
		// tran_channel must be the embedder's channel id as text, and this is checked for every
		// decoded message.
		assertEquals(embedder.getPipeline().getChannel().getId() + "", msg.getTran_channel());
		embedder.finish();
		return msg;
	}

	/** The mapped byte gives tran_code (trimmed) and tran_seq; the data is every byte. */
	@Test
	public void decodesBytesToMessage() {
		MCIMessage msg = decode(extractor(1), (byte) 'x', (byte) 0x0A, (byte) 'y');
		assertEquals("T100", msg.getTran_code());
		assertEquals(" T100 ", msg.getTran_seq());
		assertArrayEquals(new byte[] { 'x', 0x0A, 'y' }, msg.getData());
	}

	/** Keys are Integer.toHexString of the signed byte; unmapped bytes give that text; no byte gives null. */
	@Test
	public void extractorKeysAndMisses() {
		// (byte) 0x80 is -128, whose Integer.toHexString is ffffff80, so it hits the second
		// mapping.
		assertEquals("T128", decode(extractor(0), (byte) 0x80).getTran_code());
		assertEquals("41", decode(extractor(0), (byte) 'A').getTran_code());
		// Offset 5 lies past the one-byte buffer, so both extracted fields are null while the data
		// is still kept whole.
		MCIMessage none = decode(extractor(5), (byte) 'A');
		assertNull(none.getTran_code());
		assertNull(none.getTran_seq());
		assertArrayEquals(new byte[] { 'A' }, none.getData());
	}
}
