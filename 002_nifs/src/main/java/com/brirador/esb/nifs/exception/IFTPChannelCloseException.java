package com.brirador.esb.nifs.exception;

/**
 * The channel closed before the transfer finished.
 */
public class IFTPChannelCloseException extends Exception {
	private static final long serialVersionUID = 1L;

	public IFTPChannelCloseException() {
		super("IFTP CHANNEL CLOSED");
	}
}
