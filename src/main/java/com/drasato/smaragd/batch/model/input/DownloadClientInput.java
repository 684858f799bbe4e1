package com.drasato.smaragd.batch.model.input;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * Input parameters, that is, control info for the downloadClient coming from
 * the Java model.
 * 
 */
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
public class DownloadClientInput {

	/**
	 * General parameters. They refer to the whole export process with all
	 * downloads.
	 */
	@Getter
	@Setter
	private BatchParams batchParams;

	
	/**
	 * Parameters common for all objects which are to be downloaded.
	 */
	@Getter
	@Setter
	private DownloadParams downloadParams;

}
