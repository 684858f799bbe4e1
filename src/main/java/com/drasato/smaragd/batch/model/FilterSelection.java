/*
 * Pairs a filter name with its selected values; the all-arguments constructor is package-private,
 * so other packages build instances through the builder.
 */
package com.drasato.smaragd.batch.model;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@AllArgsConstructor(access = AccessLevel.MODULE)
public class FilterSelection {
    @Getter
    @Setter
    private String name;
    @Getter
    @Setter
    private List<String> values;
}
