package com.drasato.smaragd.batch.auth.exception;

/**
 * This exception signals a failed logout.
 * 
 *
 */
public class LogoutFailedException extends Exception {
	private static final long serialVersionUID = 1L;

	public LogoutFailedException(String reason) {
		super(reason);
	}
}
