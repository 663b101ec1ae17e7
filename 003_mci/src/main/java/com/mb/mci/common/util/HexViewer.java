package com.mb.mci.common.util;

/**
 * Dumps bytes for the log: an offset, sixteen bytes in hex and the same bytes as printable ASCII.
 */
public class HexViewer {

	public static String view(byte[] buff) {
		if(buff == null) return "null";
		StringBuilder sb = new StringBuilder();
		for(int line = 0; line < buff.length; line += 16) {
			sb.append(String.format("%08X  ", line));
			StringBuilder ascii = new StringBuilder();
			for(int i = line; i < line + 16; i++) {
				if(i < buff.length) {
					sb.append(String.format("%02X ", buff[i] & 0xFF));
					ascii.append(buff[i] >= 0x20 && buff[i] < 0x7F ? (char) buff[i] : '.');
				} else {
					sb.append("   ");
				}
			}
			sb.append(' ').append(ascii).append('\n');
		}
		return sb.toString();
	}
}
