/*
 * Maps one root node: class and version come from XML attributes and the text content is the part
 * number. For example, class="a" version="b" with text 123 gives class a, version b and part
 * number 123.
 */
package com.drasato.smaragd.batch.model.input;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlValue;

public class RootNode {
  private String rootNodeClass;
  private String rootNodeVersion;
  private String rootNodePartNumber;

  @XmlAttribute(name = "class")
  public String getRootNodeClass() {
    return rootNodeClass;
  }

  public void setRootNodeClass(String rootNodeClass) {
    this.rootNodeClass = rootNodeClass;
  }

  @XmlAttribute(name = "version")
  public String getRootNodeVersion() {
    return rootNodeVersion;
  }

  public void setRootNodeVersion(String rootNodeVersion) {
    this.rootNodeVersion = rootNodeVersion;
  }
  @XmlValue
  public String getRootNodePartNumber() {
    return rootNodePartNumber;
  }

  public void setRootNodePartNumber(String rootNodePartNumber) {
    this.rootNodePartNumber = rootNodePartNumber;
  }
}
