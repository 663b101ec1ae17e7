package com.mb.mci.common.exception;

/**
 * A message could not be converted or processed by its form.
 */
@SuppressWarnings("serial")
public class MCIException extends Exception {

	public MCIException(String message) {
		super(message);
	}

	public MCIException(String message, Throwable cause) {
		super(message, cause);
	}
}
