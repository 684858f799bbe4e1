package com.drasato.smaragd.batch.auth.exception;

/**
 * This exception will occur if the application cannot create the request for an access token
 * from the configured OIDC provider
 * 
 *
 */
public class LoginFailedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public LoginFailedException(String reason) {
		super(reason);
	}
}
