package com.drasato.smaragd.batch.model.input;

import jakarta.xml.bind.annotation.XmlElement;

/**
 * Config values controlling the PlmXML generation.
 * 
 */

public class PlmXmlOutputConfig {

	/**
	 * Name in the generated plm file.
	 */
	private String downloadName;

	/**
	 * Flag which defines if locked revisions may be downloaded.
	 */
	private String withLocked;

	/**
	 * Flag which defines if invalid revisions may be downloaded.
	 */
	private String withInvalid;

	/**
	 * Language of the generated report.
	 */
	private String reportLanguage;

	/**
	 * Format of the generated output.
	 */
	private String outputFormat;

	/**
	 * Optional flag controlling the PlmXml structure and job names.
	 */
	private String legacyMode;

	/**
	 * JAXB creates the object through this no-arg constructor.
	 */
	public PlmXmlOutputConfig() {

	}

	@XmlElement(name = "DOWNLOAD_NAME")
	public String getDownloadName() {
		return this.downloadName;
	}

	public void setDownloadName(String downloadName) {
		this.downloadName = downloadName;
	}

	/**
	 * WITH_LOCKED and WITH_INVALID are flags held as strings; no conversion to boolean happens
	 * here.
	 */
	@XmlElement(name = "WITH_LOCKED")
	public String getWithLocked() {
		return this.withLocked;
	}

	public void setWithLocked(String withLocked) {
		this.withLocked = withLocked;
	}

	@XmlElement(name = "WITH_INVALID")
	public String getWithInvalid() {
		return this.withInvalid;
	}

	public void setWithInvalid(String withInvalid) {
		this.withInvalid = withInvalid;
	}

	@XmlElement(name = "REPORT_LANGUAGE")
	public String getReportLanguage() {
		return this.reportLanguage;
	}

	public void setReportLanguage(String reportLanguage) {
		this.reportLanguage = reportLanguage;
	}

	/**
	 * Bound to REPORT_FORMAT although the property is named outputFormat; the XML name must match
	 * exactly.
	 */
	@XmlElement(name = "REPORT_FORMAT")
	public String getOutputFormat() {
		return this.outputFormat;
	}

	public void setOutputFormat(String outputFormat) {
		this.outputFormat = outputFormat;
	}

	/**
	 * Optional: an absent LEGACY_MODE element leaves this null, so readers must allow for null.
	 */
	@XmlElement(name = "LEGACY_MODE")
	public String getLegacyMode() {
		return this.legacyMode;
	}

	public void setLegacyMode(String legacyMode) {
		this.legacyMode = legacyMode;
	}
}
