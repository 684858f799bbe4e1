/*
 * Unchecked exception that can only be built by wrapping a cause.
 */
package com.drasato.smaragd.batch.exception;

public class StructureFileDownloadException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public StructureFileDownloadException(final Throwable e) {
		super(e);
	}
	

}
