/*
 * Enumerates the three language constants EN, DE and INTERNAL.
 */
package com.drasato.smaragd.batch.model;

public enum Languages {
    EN,
    DE,
    INTERNAL,
}
