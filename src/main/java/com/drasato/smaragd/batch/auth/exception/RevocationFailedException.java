package com.drasato.smaragd.batch.auth.exception;

/**
 * This exception signals that the revocation failed.
 * 
 *
 */
public class RevocationFailedException extends Exception {
	private static final long serialVersionUID = 1L;

	public RevocationFailedException(String reason) {
		super(reason);
	}
}
