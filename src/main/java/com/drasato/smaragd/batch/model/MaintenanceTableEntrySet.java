/*
 * One page of maintenance table entries (total count, shown count, start index and entries),
 * filled through setters on a default-constructed instance.
 */
package com.drasato.smaragd.batch.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class MaintenanceTableEntrySet {
    private int totalCount;
    private int shownItemsCount;
    private int startIdx;
    private List<MaintenanceTableEntry> tableEntries;
}
