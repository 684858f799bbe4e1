/*
 * Binds the DESCRIPTION, CUSTOMER and COMMENT child elements as three plain strings. JAXB reads
 * the annotations on the getters, since the fields are private and carry no annotation. Each value
 * stays null when its element is absent.
 */
package com.drasato.smaragd.batch.model.input;

import jakarta.xml.bind.annotation.XmlElement;

/**
 * Free texts passed on to the report job.
 */
public class AdditionalData {
  private String description;
  private String customer;
  private String comment;

  @XmlElement(name = "DESCRIPTION")
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  @XmlElement(name = "CUSTOMER")
  public String getCustomer() {
    return customer;
  }

  public void setCustomer(String customer) {
    this.customer = customer;
  }

  @XmlElement(name = "COMMENT")
  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }
}
