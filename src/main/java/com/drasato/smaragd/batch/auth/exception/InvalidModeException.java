package com.drasato.smaragd.batch.auth.exception;

/**
 * This exception signals that an operation is called which is not valid for the selected
 * authentication mode.
 * 
 *
 */
public class InvalidModeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public InvalidModeException(String reason) {
		super(reason);
	}
}
