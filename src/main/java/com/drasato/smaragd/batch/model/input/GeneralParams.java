package com.drasato.smaragd.batch.model.input;

import jakarta.xml.bind.annotation.XmlElement;

/**
 * General batch parameters.
 * 
 */

public class GeneralParams {

	/**
	 * Prefix for the source Xpaths including the root path.
	 */
	private String smdXpPathPrefix;

	// Project name.
	private String project;

	/*
	 * Defines if all downloads performed with this batch should have the
	 * same timestamp.
	 */
	private String smdCheckTimeStamp;

	/*
	 * Defines if old models should be deleted before downloading into the
	 * output directory.
	 */
	private String deleteOldModels;

	/**
	 * Operating system.
	 */
	private String operatingSystem;

	
	@XmlElement(name = "SMD_XPPATH_PREFIX")
	public String getSmdXpPathPrefix() {
		return this.smdXpPathPrefix;
	}

	public void setSmdXpPathPrefix(String smdXpPathPrefix) {
		this.smdXpPathPrefix = smdXpPathPrefix;
	}

	@XmlElement(name = "PROJECT")
	public String getProject() { return project; }

	public void setProject(String project) {this.project = project;}

	/**
	 * This and DELETE_OLD_MODELS are held as text. This class does not turn them into booleans,
	 * and an absent element leaves them null.
	 */
	@XmlElement(name = "SMD_CHECK_TIMESTAMP")
	public String getSmdCheckTimeStamp() {
		return this.smdCheckTimeStamp;
	}

	public void setSmdCheckTimeStamp(String smdCheckTimeStamp) {
		this.smdCheckTimeStamp = smdCheckTimeStamp;
	}

	@XmlElement(name = "DELETE_OLD_MODELS")
	public String getDeleteOldModels() {
		return this.deleteOldModels;
	}

	public void setDeleteOldModels(String deleteOldModels) {
		this.deleteOldModels = deleteOldModels;
	}

	public String getOperatingSystem() {
		return operatingSystem;
	}

	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}
}
