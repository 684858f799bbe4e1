/*
 * Holds per-project file naming settings, a project name, a naming configuration name and four
 * boolean switches, created through the Lombok builder or the all-arguments constructor.
 */
package com.drasato.smaragd.batch.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor
public class FileConfig {
    private String projectName;
    private String fileNamingConfigurationName;
    private boolean smdUppercaseModname;
    private boolean replacePlusMinus;
    private boolean replaceApostroph;
    private boolean projectSubDirs;
}
