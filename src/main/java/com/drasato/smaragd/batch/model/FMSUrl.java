/*
 * Immutable record pairing an object handle with its URL.
 */
package com.drasato.smaragd.batch.model;

import java.net.URL;

public record FMSUrl(String objectHandle, URL url) {
}
