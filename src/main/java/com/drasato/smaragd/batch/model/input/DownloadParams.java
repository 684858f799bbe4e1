package com.drasato.smaragd.batch.model.input;

import jakarta.xml.bind.annotation.XmlElement;

/**
 * Parameters of a single download.
 */

public class DownloadParams {

    /**
     * Config values which are common for the download.
     */
    private CommonInput commonInput;

    
	/**
	 * Parameters related to the object which is to be downloaded.
	 */
    private StartObjectConfig startObjectConfig;

    /**
     * Kept for JAXB, which creates the object through this constructor.
     */
    public DownloadParams() {
	}

    /**
     * Same COMMON_PARAMS element name and CommonInput type as in BatchParams, so batch-level and
     * per-download common settings share one shape.
     */
    @XmlElement(name = "COMMON_PARAMS")
    public CommonInput getCommonInput() {
        return this.commonInput;
    }

    public void setCommonInput(CommonInput commonInput) {
        this.commonInput = commonInput;
    }

    @XmlElement(name = "START_OBJECT_CONFIG")
    public StartObjectConfig getStartObjectConfig() {
        return this.startObjectConfig;
    }

    public void setStartObjectConfig(StartObjectConfig startObjectConfig) {
        this.startObjectConfig = startObjectConfig;
    }

}
