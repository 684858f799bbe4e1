package com.drasato.smaragd.batch.auth.exception;

/**
 * This exception signals that a token could not be refreshed.
 * 
 * 
 */
public class TokenRefreshFailedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public TokenRefreshFailedException(String reason) {
		super(reason);
	}
}
