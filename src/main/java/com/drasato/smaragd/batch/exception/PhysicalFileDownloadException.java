/*
 * Unchecked exception built from either a wrapped cause or a plain message.
 */
package com.drasato.smaragd.batch.exception;

public class PhysicalFileDownloadException extends RuntimeException {

	public PhysicalFileDownloadException(Throwable cause) {
		super(cause);
	}

	public PhysicalFileDownloadException(String message) {
		super(message);
	}
}
