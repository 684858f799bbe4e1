/*
 * Binds PROJECT_NAME, EFFECTIVE_DATE and ACTIVE from the XML as unparsed strings.
 * assemblyConfigName and the Boolean active are marked @XmlTransient, so JAXB never fills them.
 * They stay null until code calls their setters.
 */
package com.drasato.smaragd.batch.model.input;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;

/**
 * ASSEMBLY_CONFIG as read from the XML input and sent as JSON. Every field can be null, so an
 * all-empty element counts as not given.
 */
public class AssemblyConfig {
  private String projectName;
  private String effectiveDate;
  private String activeFlag;
  private String assemblyConfigName;
  private Boolean active;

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

  /**
   * ACTIVE is kept here as raw text; nothing in this class turns it into the separate Boolean
   * active.
   */
  @XmlElement(name = "ACTIVE")
  public String getActiveFlag() {
    return activeFlag;
  }

  public void setActiveFlag(String activeFlag) {
    this.activeFlag = activeFlag;
  }

  /**
   * Excluded from XML binding, so reading the input never sets this name.
   */
  @XmlTransient
  public String getAssemblyConfigName() {
    return assemblyConfigName;
  }

  public void setAssemblyConfigName(String assemblyConfigName) {
    this.assemblyConfigName = assemblyConfigName;
  }

  @XmlTransient
  public Boolean getActive() {
    return active;
  }

  public void setActive(Boolean active) {
    this.active = active;
  }
}
