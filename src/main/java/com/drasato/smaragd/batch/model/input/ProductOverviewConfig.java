/*
 * Binds the PROJECT_NAME and EFFECTIVE_DATE children of PRODUCT_OVERVIEW_CONFIG as plain strings,
 * leaving the date unparsed.
 */
package com.drasato.smaragd.batch.model.input;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;

/**
 * PRODUCT_OVERVIEW_CONFIG as read from the XML input and sent as JSON.
 */
public class ProductOverviewConfig {
  private String projectName;
  private String effectiveDate;
  private String productOverviewConfigName;

  @XmlElement(name = "PROJECT_NAME")
  public String getProjectName() {
    return projectName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  @XmlElement(name = "EFFECTIVE_DATE")
  public String getEffectiveDate() {
    return effectiveDate;
  }

  public void setEffectiveDate(String effectiveDate) {
    this.effectiveDate = effectiveDate;
  }

  @XmlTransient
  public String getProductOverviewConfigName() {
    return productOverviewConfigName;
  }

  public void setProductOverviewConfigName(String productOverviewConfigName) {
    this.productOverviewConfigName = productOverviewConfigName;
  }
}
