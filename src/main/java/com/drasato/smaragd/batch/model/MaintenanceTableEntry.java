package com.drasato.smaragd.batch.model;

import lombok.Getter;
import lombok.Setter;

/**
 * One row of the maintenance table: status S (success), L (success with loops) or E (error).
 */
@Setter
@Getter
public class MaintenanceTableEntry {
    private String status;
    private String reportResultId;
    private String message;
    private String messageLong;
}
