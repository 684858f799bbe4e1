package com.drasato.smaragd.batch.model.input;

import jakarta.xml.bind.annotation.XmlElement;

/**
 * Config values for the file naming in the downloaded model.
 * 
 */


public class FileNamingConfig {

	/**
	 * Model config file setting.
	 */
	private String modelConfig;

	/**
	 * Shortcut file setting.
	 */
	private String shortcutFileConfig;

	/**
	 * Non-CATIA config file setting.
	 */
	private String nonCatiaConfig;

	/**
	 * Flag for upper case model names.
	 */
	private String upperCaseModName;

	/**
	 * Project subdirectory setting.
	 */
	private String projectSubDirs;

	/**
	 * Flag for replacing plus and minus signs in names.
	 */
	private String replacePlusMinus;

	/**
	 * Flag for replacing apostrophes in names.
	 */
	private String replaceApostrophe;

	public FileNamingConfig() {

	}

	/**
	 * Element names carry the SMD_ prefix while property names do not; the annotation, not the
	 * getter name, decides the element read.
	 */
	@XmlElement(name = "SMD_MODEL_CFG_FILE")
	public String getModelConfig() {
		return this.modelConfig;
	}

	public void setModelConfig(String modelConfig) {
		this.modelConfig = modelConfig;
	}

	@XmlElement(name = "SMD_SHORTCUT_FILE")
	public String getShortcutFileConfig() {
		return this.shortcutFileConfig;
	}

	public void setShortcutFileConfig(String shortcutFileConfig) {
		this.shortcutFileConfig = shortcutFileConfig;
	}

	@XmlElement(name = "SMD_NONCATIA_CFG_FILE")
	public String getNonCatiaConfig() {
		return this.nonCatiaConfig;
	}

	public void setNonCatiaConfig(String nonCatiaConfig) {
		this.nonCatiaConfig = nonCatiaConfig;
	}

	/**
	 * Flags here are kept as raw strings, not booleans. This class does not interpret their
	 * values, and a missing element gives null.
	 */
	@XmlElement(name = "SMD_UPPERCASE_MODNAME")
	public String getUpperCaseModName() {
		return this.upperCaseModName;
	}

	public void setUpperCaseModName(String upperCaseModName) {
		this.upperCaseModName = upperCaseModName;
	}

	@XmlElement(name = "PROJECT_SUBDIRS")
	public String getProjectSubDirs() {
		return this.projectSubDirs;
	}

	public void setProjectSubDirs(String projectSubDirs) {
		this.projectSubDirs = projectSubDirs;
	}

	@XmlElement(name = "REPLACE_PLUSMINUS")
	public String getReplacePlusMinus() {
		return this.replacePlusMinus;
	}

	public void setReplacePlusMinus(String replacePlusMinus) {
		this.replacePlusMinus = replacePlusMinus;
	}

	/**
	 * The element is spelled REPLACE_APOSTROPH and must match the input XML exactly; renaming the
	 * getter leaves it unchanged.
	 */
	@XmlElement(name = "REPLACE_APOSTROPH")
	public String getReplaceApostrophe() {
		return this.replaceApostrophe;
	}

	public void setReplaceApostrophe(String replaceApostrophe) {
		this.replaceApostrophe = replaceApostrophe;
	}

}
