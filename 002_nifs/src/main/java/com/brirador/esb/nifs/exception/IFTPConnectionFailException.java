package com.brirador.esb.nifs.exception;

/**
 * No remote host could be used for the request.
 */
public class IFTPConnectionFailException extends Exception {
	private static final long serialVersionUID = 1L;

	public IFTPConnectionFailException(String message) {
		super(message);
	}
}
