/*
 * Binds the variant settings found under VARIANT_CONFIG in a reference configuration, one text
 * element per field, through annotations on the getters. Every value stays a raw string here,
 * including the code list and the active flag, while VariantConfig holds the same settings as a
 * set of codes and a boolean.
 */
package com.drasato.smaragd.batch.model.input;

import jakarta.xml.bind.annotation.XmlElement;

public class VariantsConfigInput {
  private String projectName;
  private String codeMode;
  private String product;
  private String baumuster;
  private String modelType;
  private String steeringType;
  private String bomMode;
  /**
   * SELECTED_CODES arrives as one string, and the whole element text is kept as read without being
   * split into separate codes.
   */
  private String selectedCodes;
  private String activeFlag;

  @XmlElement(name = "PROJECT_NAME")
  public String getProjectName() {
    return projectName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  @XmlElement(name = "CODE_MODE")
  public String getCodeMode() {
    return codeMode;
  }

  public void setCodeMode(String codeMode) {
    this.codeMode = codeMode;
  }

  @XmlElement(name = "PRODUCT")
  public String getProduct() {
    return product;
  }

  public void setProduct(String product) {
    this.product = product;
  }

  @XmlElement(name = "BAUMUSTER")
  public String getBaumuster() {
    return baumuster;
  }

  public void setBaumuster(String baumuster) {
    this.baumuster = baumuster;
  }

  @XmlElement(name = "MODEL_TYPE")
  public String getModelType() {
    return modelType;
  }

  public void setModelType(String modelType) {
    this.modelType = modelType;
  }

  @XmlElement(name = "STEERING_TYPE")
  public String getSteeringType() {
    return steeringType;
  }

  public void setSteeringType(String steeringType) {
    this.steeringType = steeringType;
  }

  @XmlElement(name = "BOM_MODE")
  public String getBomMode() {
    return bomMode;
  }

  public void setBomMode(String bomMode) {
    this.bomMode = bomMode;
  }

  @XmlElement(name = "SELECTED_CODES")
  public String getSelectedCodes() {
    return selectedCodes;
  }

  public void setSelectedCodes(String selectedCodes) {
    this.selectedCodes = selectedCodes;
  }

  /**
   * ACTIVE is held as text rather than a boolean, so any text is accepted here, and an absent
   * element gives null.
   */
  @XmlElement(name = "ACTIVE")
  public String getActiveFlag() {
    return activeFlag;
  }

  public void setActiveFlag(String activeFlag) {
    this.activeFlag = activeFlag;
  }
}
