package com.brirador.esb.nifs.enums;

/**
 * Result of a request. TransferData carries it as the string getValue().
 */
public enum ResponseCode {
	SUCCESS("SUCCESS"), RETRY("RETRY"), FAIL("FAIL"), FILE_NOT_FOUND("FILE_NOT_FOUND");

	private final String value;

	ResponseCode(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Maps a carried value back to its code, or null when no code has that value.
	 */
	public static ResponseCode codeOf(String value) {
		for (ResponseCode code : values()) {
			if (code.value.equals(value)) {
				return code;
			}
		}
		return null;
	}
}
