package com.brirador.esb.nifs.exception;

/**
 * The local or remote file of a transfer does not exist.
 */
public class IFTPFileNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public IFTPFileNotFoundException(String message) {
		super(message);
	}
}
