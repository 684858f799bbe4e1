/*
 * A fixed set of four filter categories; the constant order defines their ordinal values.
 */
package com.drasato.smaragd.batch.model;

public enum FilterCategory {
    CATIA,
    NX,
    VIEWER,
    XML,
}
