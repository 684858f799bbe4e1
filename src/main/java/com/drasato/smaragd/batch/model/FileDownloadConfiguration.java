/*
 * Download settings: a model-download flag, a base path, a string-keyed path map and a system
 * name, with Lombok equals, hashCode, accessors and builder.
 */
package com.drasato.smaragd.batch.model;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor
public class FileDownloadConfiguration {

    private boolean downloadModels;
    private String downloadBasePath;
    private Map<String, String> downloadPaths;
    private String system;

}
