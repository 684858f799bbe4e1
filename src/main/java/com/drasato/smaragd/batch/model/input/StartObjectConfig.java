/*
 * Binds a list of root nodes and a view name from XML via JAXB.
 */
package com.drasato.smaragd.batch.model.input;

import jakarta.xml.bind.annotation.XmlElement;

import java.util.List;

public class StartObjectConfig {
  private List<RootNode> rootNodeList;
  private String dbScoper;

  /**
   * Each repeated ROOT_NODE child adds one entry, and no wrapper element is declared.
   */
  @XmlElement(name = "ROOT_NODE")
  public List<RootNode> getRootNodeList() {
    return rootNodeList;
  }

  public void setRootNodeList(List<RootNode> rootNodeList) {
    this.rootNodeList = rootNodeList;
  }

  @XmlElement(name = "VIEW")
  public String getDbScoper() {
    return dbScoper;
  }

  public void setDbScoper(String dbScoper) {
    this.dbScoper = dbScoper;
  }
}
