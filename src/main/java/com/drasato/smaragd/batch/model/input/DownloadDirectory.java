/*
 * Binds one DOWNLOAD_DIR element: the type and message attributes become two strings, and the
 * element's text becomes downloadDir. Because @XmlValue is used, JAXB lets this class hold only
 * attributes and text, not child elements.
 */
package com.drasato.smaragd.batch.model.input;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * Binds an element shaped like <DOWNLOAD_DIR type="..." message="...">directory</DOWNLOAD_DIR>.
 */
public class DownloadDirectory {
  private String type;
  private String message;
  private String downloadDir;

  @XmlAttribute(name = "type")
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  @XmlAttribute(name = "message")
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  @XmlValue
  public String getDownloadDir() {
    return downloadDir;
  }

  public void setDownloadDir(String downloadDir) {
    this.downloadDir = downloadDir;
  }
}
