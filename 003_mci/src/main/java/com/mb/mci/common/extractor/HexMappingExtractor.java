/*
 * Reads the byte at offset in a Netty buffer and turns it into a hex string. When mapping has that
 * string as a key, the mapped value is returned instead. Both extractor interfaces get this same
 * result.
 */
package com.mb.mci.common.extractor;

import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HexMappingExtractor implements IDExtractor, SeqExtractor {
	private static Logger logger = LoggerFactory.getLogger(HexMappingExtractor.class);

	int offset;
	Map<String, String> mapping;
	
	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public Map<String, String> getMapping() {
		return mapping;
	}

	public void setMapping(Map<String, String> mapping) {
		this.mapping = mapping;
	}

	@Override
	public String extract(ChannelBuffer buffer) {
		String retStr = null;
		try {
			byte data = buffer.getByte(offset);
			// Integer.toHexString sign-extends the byte and adds no padding: 0x05 gives "5", 0x1A
			// gives "1a" and 0x8F gives "ffffff8f", so mapping keys must be written in that form.
			retStr = Integer.toHexString(data);
			if(mapping!=null && mapping.containsKey(retStr)) {
				retStr = mapping.get(retStr);
			}
			logger.debug("extract [" + retStr + "] ");
		} catch (Exception ex) {
			logger.info("extract error : " + ex);
		}
		return retStr;
	}

	@Override
	public String extract(String id, ChannelBuffer buffer) {
		// The id argument is ignored.
		return extract(buffer);
	}

}
