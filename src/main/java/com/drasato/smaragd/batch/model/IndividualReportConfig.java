/*
 * Binds an owner name to one output configuration; outside this package, instances come from the
 * Lombok builder.
 */
package com.drasato.smaragd.batch.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@AllArgsConstructor(access = AccessLevel.MODULE)
@Data
@Builder
public class IndividualReportConfig {
    private String ownerName;
    private OutputConfiguration outputConfiguration;
}
