package com.drasato.smaragd.batch.auth.exception;

/**
 * This exception signals that the login was closed/canceled by the user.
 * 
 *
 */
public class LoginCanceledException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public LoginCanceledException(String reason) {
		super(reason);
	}
}
