/*
 * Value object with an enabled flag and lists of shown filter categories and classes; Lombok
 * generates the builder, accessors and field-based equality.
 */
package com.drasato.smaragd.batch.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Getter
@Setter
@Builder
@ToString
@AllArgsConstructor
@EqualsAndHashCode
public class CadFileTypesInResult {

    private boolean enabled;
    private List<FilterCategory> shownCategories;
    private List<String> shownClasses;

}
