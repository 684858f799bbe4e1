package com.drasato.smaragd.batch.model.input;

import jakarta.xml.bind.annotation.XmlElement;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

/**
 * Input parameters common for the downloads.
 * 
 */
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class CommonInput {

	/**
	 * Config values for the structure of the downloaded model.
	 */
	private StructureConfig structureConfig;

	/**
	 * Config values for the file naming in the downloaded model.
	 */
	private FileNamingConfig fileNamingConfig;

	/**
	 * Config values for the target directories and the filepath structure of the
	 * downloaded model.
	 */
	private DownloadPathConfig downloadPathConfig;

	/**
	 * Config values for reference configuration properties.
	 */
	private ReferenceConfig referenceConfig;

	/**
	 * Config values for which results shall be downloaded.
	 */
	private RequiredResult requiredResult;

	/**
	 * Config values for additional data to be downloaded.
	 */
	private AdditionalData additionalData;

	/**
	 * Config values controlling the PlmXML generation.
	 */
	private PlmXmlOutputConfig plmXmlOutputConfig;
	/**
	 * Config values controlling the Preference Collection generation.
	 */
	private PreferenceCollectionInput preferenceCollectionInput;

	@XmlElement(name = "STRUCTURE_CONFIG")
	public StructureConfig getStructureConfig() {
		return this.structureConfig;
	}

	public void setStructureConfig(StructureConfig structureConfig) {
		this.structureConfig = structureConfig;
	}

	@XmlElement(name = "FILE_NAMING_CONFIG")
	public FileNamingConfig getFileNamingConfig() {
		return this.fileNamingConfig;
	}

	public void setFileNamingConfig(FileNamingConfig fileNamingConfig) {
		this.fileNamingConfig = fileNamingConfig;
	}

	@XmlElement(name = "DOWNLOAD_PATH_CONFIG")
	public DownloadPathConfig getDownloadPathConfig() {
		return this.downloadPathConfig;
	}

	public void setDownloadPathConfig(DownloadPathConfig downloadPathConfig) {
		this.downloadPathConfig = downloadPathConfig;
	}

	@XmlElement(name = "REFERENCE_CONFIG")
	public ReferenceConfig getReferenceConfig() {
		return this.referenceConfig;
	}

	public void setReferenceConfig(ReferenceConfig referenceConfig) {
		this.referenceConfig = referenceConfig;
	}

	/**
	 * The element is REQUIRED_RESULTS, plural, though the property is singular; the XML name must
	 * match exactly.
	 */
	@XmlElement(name = "REQUIRED_RESULTS")
	public RequiredResult getRequiredResult() {
		return this.requiredResult;
	}

	public void setRequiredResult(RequiredResult requiredResult) {
		this.requiredResult = requiredResult;
	}

	@XmlElement(name = "ADDITIONAL_DATA")
	public AdditionalData getAdditionalData() {
		return this.additionalData;
	}

	public void setAdditionalData(AdditionalData additionalData) {
		this.additionalData = additionalData;
	}

	/**
	 * The element name PLMXML_OUTPUT_CONFIGURATION differs from the property name; renaming the
	 * getter does not change what is read.
	 */
	@XmlElement(name = "PLMXML_OUTPUT_CONFIGURATION")
	public PlmXmlOutputConfig getPlmXmlOutputConfig() {
		return this.plmXmlOutputConfig;
	}

	public void setPlmXmlOutputConfig(PlmXmlOutputConfig plmXmlOutputConfig) {
		this.plmXmlOutputConfig = plmXmlOutputConfig;
	}

	@XmlElement(name = "PREFERENCE_COLLECTION")
	public PreferenceCollectionInput getPreferenceCollectionInput() {
		return this.preferenceCollectionInput;
	}

	public void setPreferenceCollectionInput(PreferenceCollectionInput preferenceCollection) {
		this.preferenceCollectionInput = preferenceCollection;
	}

}
