/*
 * Carries five result requests, such as CREATE_PLMXML_FILE and DOWNLOAD_MODELS, that JAXB binds
 * from text elements.
 */
package com.drasato.smaragd.batch.model.input;

import jakarta.xml.bind.annotation.XmlElement;

public class RequiredResult {
  /**
   * Each value is kept as the raw element text and nothing here parses or checks it. An absent
   * element leaves the field null.
   */
  private String createPlmXmlConfig;
  private String downloadModels;
  private String keepModelList;
  private String fileCategoryIncluded;
  private String fileTypesIncluded;

  @XmlElement(name = "CREATE_PLMXML_FILE")
  public String getCreatePlmXmlConfig() {
    return createPlmXmlConfig;
  }

  public void setCreatePlmXmlConfig(String createPlmXmlConfig) {
    this.createPlmXmlConfig = createPlmXmlConfig;
  }

  @XmlElement(name = "DOWNLOAD_MODELS")
  public String getDownloadModels() {
    return downloadModels;
  }

  public void setDownloadModels(String downloadModels) {
    this.downloadModels = downloadModels;
  }

  @XmlElement(name = "KEEP_MODELLIST")
  public String getKeepModelList() {
    return keepModelList;
  }

  public void setKeepModelList(String keepModelList) {
    this.keepModelList = keepModelList;
  }

  /**
   * The property takes its name from the singular getter/setter pair fileCategoryIncluded, but the
   * XML element is the plural FILE_CATEGORIES_INCLUDED.
   */
  @XmlElement(name = "FILE_CATEGORIES_INCLUDED")
  public String getFileCategoryIncluded() {
    return fileCategoryIncluded;
  }

  public void setFileCategoryIncluded(String fileCategoryIncluded) {
    this.fileCategoryIncluded = fileCategoryIncluded;
  }

  @XmlElement(name = "FILE_TYPES_INCLUDED")
  public String getFileTypesIncluded() {
    return fileTypesIncluded;
  }

  public void setFileTypesIncluded(String fileTypesIncluded) {
    this.fileTypesIncluded = fileTypesIncluded;
  }
}
