/*
 * Holds one setting, the SMD_PLMXML_CFG element text; an absent element leaves it null.
 */
package com.drasato.smaragd.batch.model.input;

import jakarta.xml.bind.annotation.XmlElement;

public class StructureConfig {
  private String smdPlmXmlConfig;

  @XmlElement(name = "SMD_PLMXML_CFG")
  public String getSmdPlmXmlConfig() {
    return smdPlmXmlConfig;
  }

  public void setSmdPlmXmlConfig(String smdPlmXmlConfig) {
    this.smdPlmXmlConfig = smdPlmXmlConfig;
  }
}
