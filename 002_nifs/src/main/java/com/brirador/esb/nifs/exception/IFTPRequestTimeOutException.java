package com.brirador.esb.nifs.exception;

/**
 * The server did not answer within the client's wait time.
 */
public class IFTPRequestTimeOutException extends Exception {
	private static final long serialVersionUID = 1L;

	public IFTPRequestTimeOutException() {
		super("IFTP REQUEST TIMEOUT");
	}

	public IFTPRequestTimeOutException(String message) {
		super(message);
	}
}
