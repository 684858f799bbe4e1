/*
 * Variant settings built through the Lombok builder. Unlike VariantsConfigInput, it keeps the
 * selected codes as a set and the active flag as a boolean, and it adds variantsConfigName.
 */
package com.drasato.smaragd.batch.model.input;

import java.util.Set;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class VariantConfig {

  private String projectName;
  private String variantsConfigName;
  private String codeMode;
  private String product;
  private String baumuster;
  private String modelType;
  private String steeringType;
  private String bomMode;
  private Set<String> selectedCodes;
  private boolean active;
}
