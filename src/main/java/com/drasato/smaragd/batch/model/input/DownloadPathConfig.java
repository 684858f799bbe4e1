package com.drasato.smaragd.batch.model.input;

import jakarta.xml.bind.annotation.XmlElement;

import java.util.List;

/**
 * Config values for the target directories and the filepath structure of the
 * downloaded model.
 * 
 */
public class DownloadPathConfig {

	/**
	 * Download map.
	 */
	private String downloadMap;

	/**
	 * Definition of the target directory structure for downloaded models.
	 */
	private String filePathStructure;

	/**
	 * Target download directories.
	 */
	private List<DownloadDirectory> downloadDirectory;


	/**
	 * No constructor is declared, so the implicit no-arg one serves JAXB; adding a constructor
	 * with arguments would remove it.
	 */
	@XmlElement(name = "DOWNLOAD_MAP")
	public String getDownloadMap() {
		return this.downloadMap;
	}

	public void setDownloadMap(String downloadMap) {
		this.downloadMap = downloadMap;
	}

	@XmlElement(name = "FILEPATH_STRUCTURE")
	public String getFilePathStructure() {
		return this.filePathStructure;
	}

	public void setFilePathStructure(String filePathStructure) {
		this.filePathStructure = filePathStructure;
	}

	/**
	 * Each repeated DOWNLOAD_DIR element becomes one list entry, in document order. With none
	 * present the list can be null.
	 */
	@XmlElement(name = "DOWNLOAD_DIR")
	public List<DownloadDirectory> getDownloadDirectory() {
		return this.downloadDirectory;
	}

	public void setDownloadDirectory(List<DownloadDirectory> downloadDirectory) {
		this.downloadDirectory = downloadDirectory;
	}

}
