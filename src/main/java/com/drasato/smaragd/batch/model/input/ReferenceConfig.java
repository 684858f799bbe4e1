/*
 * Holds one reference configuration bound by JAXB. Six text elements give the reference
 * configuration, its project and class, and three filters. Four nested elements carry assembly,
 * data, variant and product-overview settings as their own bound types. The mapping sits on the
 * public getters, and each getter is paired with a setter that JAXB calls to fill in a value.
 */
package com.drasato.smaragd.batch.model.input;

import jakarta.xml.bind.annotation.XmlElement;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ReferenceConfig {

  private String refConfig;

  private String refConfigProject;

  private String refConfigSmaragdClass;

  private String refFilter;

  private String refFilterProject;

  private String alternativeFilter;

  /**
   * A nested object stays null when its element is absent from the input, so callers must check it
   * before reading through it.
   */
  private AssemblyConfig assemblyConfig;

  private DataConfigInput dataConfigInput;

  private VariantsConfigInput variantsConfigInput;

  private ProductOverviewConfig productOverviewConfig;

  @XmlElement(name = "REFCONFIG")
  public String getRefConfig() {
    return refConfig;
  }

  public void setRefConfig(String refConfig) {
    this.refConfig = refConfig;
  }

  @XmlElement(name = "REFCONFIG_PROJECT")
  public String getRefConfigProject() {
    return refConfigProject;
  }

  public void setRefConfigProject(String refConfigProject) {
    this.refConfigProject = refConfigProject;
  }

  @XmlElement(name = "REFCONFIG_SMARAGD_CLASS")
  public String getRefConfigSmaragdClass() {
    return refConfigSmaragdClass;
  }

  public void setRefConfigSmaragdClass(String refConfigSmaragdClass) {
    this.refConfigSmaragdClass = refConfigSmaragdClass;
  }

  @XmlElement(name = "REFFILTER")
  public String getRefFilter() {
    return refFilter;
  }

  public void setRefFilter(String refFilter) {
    this.refFilter = refFilter;
  }

  @XmlElement(name = "REFFILTER_PROJECT")
  public String getRefFilterProject() {
    return refFilterProject;
  }

  public void setRefFilterProject(String refFilterProject) {
    this.refFilterProject = refFilterProject;
  }

  @XmlElement(name = "ALTERNATIVE_FILTER")
  public String getAlternativeFilter() {
    return alternativeFilter;
  }

  public void setAlternativeFilter(String alternativeFilter) {
    this.alternativeFilter = alternativeFilter;
  }

  @XmlElement(name = "ASSEMBLY_CONFIG")
  public AssemblyConfig getAssemblyConfig() {
    return assemblyConfig;
  }

  public void setAssemblyConfig(AssemblyConfig assemblyConfig) {
    this.assemblyConfig = assemblyConfig;
  }

  @XmlElement(name = "DATA_CONFIG")
  public DataConfigInput getDataConfigInput() {
    return dataConfigInput;
  }

  public void setDataConfigInput(DataConfigInput dataConfigInput) {
    this.dataConfigInput = dataConfigInput;
  }

  /**
   * The element name is singular VARIANT_CONFIG while the type is VariantsConfigInput. Renaming
   * the element name changes which input is matched.
   */
  @XmlElement(name = "VARIANT_CONFIG")
  public VariantsConfigInput getVariantsConfigInput() {
    return variantsConfigInput;
  }

  public void setVariantsConfigInput(VariantsConfigInput variantsConfigInput) {
    this.variantsConfigInput = variantsConfigInput;
  }

  @XmlElement(name = "PRODUCT_OVERVIEW_CONFIG")
  public ProductOverviewConfig getProductOverviewConfig() {
    return productOverviewConfig;
  }

  public void setProductOverviewConfig(ProductOverviewConfig productOverviewConfig) {
    this.productOverviewConfig = productOverviewConfig;
  }

}
