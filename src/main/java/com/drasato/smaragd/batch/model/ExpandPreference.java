/*
 * Holder, built through the builder, for the list of stops that end structure expansion.
 */
package com.drasato.smaragd.batch.model;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Builder
@Getter
@Setter
public class ExpandPreference {

    List<ExpandStop> expandStops;
}
