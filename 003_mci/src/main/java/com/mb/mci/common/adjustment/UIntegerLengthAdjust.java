/*
 * Rewrites a length field inside a message byte array. It counts the bytes from sliceOffset to the
 * end, adds addup, and writes that sum as unsigned-integer bytes at lengthOffset.
 */
package com.mb.mci.common.adjustment;

import com.mb.mci.common.transducer.tool.TypeConversion;
import com.mb.mci.common.util.HexViewer;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class UIntegerLengthAdjust implements LengthAdjust {
	int lengthOffset;
	int sliceOffset;
	int addup;

	public void setLengthOffset(int lengthOffset) {
		this.lengthOffset = lengthOffset;
	}

	public void setSliceOffset(int sliceOffset) {
		this.sliceOffset = sliceOffset;
	}

	public void setAddup(int addup) {
		this.addup = addup;
	}

	@Override
	public byte[] write(final byte[] buff) {
		// wrappedBuffer shares buff rather than copying it, so the caller's array is changed and
		// is also the array returned.
		ChannelBuffer adjustBuff = ChannelBuffers.wrappedBuffer(buff);
		adjustBuff.readerIndex(sliceOffset);
		// Readable bytes are buff.length minus sliceOffset; a sliceOffset beyond buff.length makes
		// readerIndex throw.
		int len = adjustBuff.readableBytes()+addup;
		adjustBuff.setBytes(lengthOffset, TypeConversion.toUnsignedIntbytes(len));
		adjustBuff.readerIndex(0);
		return adjustBuff.array();
	}

	
	public static void main(String[] args){
		String msgStr = "0000xxxx0aa";
		ChannelBuffer bb = ChannelBuffers.buffer(msgStr.getBytes().length);
		bb.writeBytes(msgStr.getBytes());
		 UIntegerLengthAdjust adjust = new UIntegerLengthAdjust();
		 adjust.setLengthOffset(4);
		 adjust.setSliceOffset(8);
		 // For the 11-byte sample, 11 - 8 = 3 bytes after the slice, plus -2, gives 1, which is
		 // written starting at offset 4.
		 adjust.setAddup(-2);
		 try {
			 System.out.println(HexViewer.view(bb.array()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] result = adjust.write(bb.array());
		try {
			System.out.println(HexViewer.view(result));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	
}
