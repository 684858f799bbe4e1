package com.drasato.smaragd.batch.model.input;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * Input parameters, that is, control info for the downloadClient coming from
 * the XML.
 * 
 */

@XmlRootElement(name = "DOWNLOAD_CLIENT_INPUT")
public class DownloadClientInputFromXML {

	/**
	 * General parameters. They refer to the whole export process with all
	 * downloads.
	 */
    private BatchParams batchParams;

	private List<DownloadParams> downloadParams;

	
	@XmlElement(name = "BATCH_PARAMS")
    public BatchParams getBatchParams() {
        return batchParams;
    }

    public void setBatchParams(BatchParams batchParams) {
        this.batchParams = batchParams;
    }

	/**
	 * Each repeated DOWNLOAD element becomes one DownloadParams, in document order. With no
	 * DOWNLOAD element the list can be null.
	 */
	@XmlElement(name = "DOWNLOAD")
    public List<DownloadParams> getDownloadParams() {
		return this.downloadParams;
	}

	public void setDownloadParams(List<DownloadParams> downloadParams) {
		this.downloadParams = downloadParams;
	}

	
}
