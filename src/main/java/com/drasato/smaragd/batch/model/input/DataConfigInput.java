/*
 * Holds one project's data configuration exactly as JAXB reads it, with every child element bound
 * through its annotated getter and kept as raw text. The visible-type lists and the active flag
 * therefore stay strings, where DataConfig holds sets and a boolean. There is no data-config name
 * field.
 */
package com.drasato.smaragd.batch.model.input;

import jakarta.xml.bind.annotation.XmlElement;

/**
 * Project-specific data configuration as read from the XML input.
 *
 */

public class DataConfigInput {

	private String projectName;

	/**
	 * A single unparsed string, where DataConfig holds a set of strings.
	 */
	private String visibleFileTypes;

	private String visibleFolderTypes;

	private String visibleCadContents;

	private String releaseState;

	private String version;

	/**
	 * Raw ACTIVE text that is not converted here, so it stays null when the element is absent.
	 */
	private String activeFlag;

	/**
	 * JAXB needs this no-argument constructor to create the object before it calls the setters.
	 */
	public DataConfigInput() {

	}

	@XmlElement(name = "PROJECT_NAME")
	public String getProjectName() {
		return this.projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	@XmlElement(name = "VISIBLE_FILE_TYPES")
	public String getVisibleFileTypes() {
		return this.visibleFileTypes;
	}

	public void setVisibleFileTypes(String visibleFileTypes) {
		this.visibleFileTypes = visibleFileTypes;
	}

	@XmlElement(name = "VISIBLE_FOLDER_TYPES")
	public String getVisibleFolderTypes() {
		return this.visibleFolderTypes;
	}

	public void setVisibleFolderTypes(String visibleFolderTypes) {
		this.visibleFolderTypes = visibleFolderTypes;
	}

	@XmlElement(name = "VISIBLE_CAD_CONTENTS")
	public String getVisibleCadContents() {
		return this.visibleCadContents;
	}

	public void setVisibleCadContents(String visibleCadContents) {
		this.visibleCadContents = visibleCadContents;
	}

	@XmlElement(name = "RELEASE_STATE")
	public String getReleaseState() {
		return this.releaseState;
	}

	public void setReleaseState(String releaseState) {
		this.releaseState = releaseState;
	}

	@XmlElement(name = "VERSION")
	public String getVersion() {
		return this.version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@XmlElement(name = "ACTIVE")
	public String getActiveFlag() {
		return this.activeFlag;
	}

	public void setActiveFlag(String activeFlag) {
		this.activeFlag = activeFlag;
	}

}
