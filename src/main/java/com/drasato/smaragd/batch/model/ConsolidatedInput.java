/*
 * Mutable holder that gathers one run's resolved settings in one place. It keeps paths to the
 * structure, naming, CAD, non-CAD and shortcut config files, the report writer and jobs, the
 * output configuration, feature flags, download target details and the parsed input config
 * objects. Lombok generates only getters and setters, so each field stays null or false until
 * something sets it.
 */
package com.drasato.smaragd.batch.model;

import com.drasato.smaragd.batch.model.input.AssemblyConfig;
import com.drasato.smaragd.batch.model.input.DataConfig;
import com.drasato.smaragd.batch.model.input.DownloadPathConfig;
import com.drasato.smaragd.batch.model.input.ProductOverviewConfig;
import com.drasato.smaragd.batch.model.input.VariantConfig;
import lombok.Getter;
import lombok.Setter;

import java.nio.file.Path;
import java.util.List;

@Setter
@Getter
public class ConsolidatedInput {
    private String structureConfigPath;
    private String fileNamingConfigPath;
    private String cadConfigPath;
    private String nonCadConfigPath;
    private String shortcutConfigPath;
    private ReportWriter reportWriter;
    private List<ReportJob> reportJobList;
    private ReportJob reportJob;
    private String reportResultId;
    private OutputConfiguration outputConfiguration;
    private boolean structureFileRequired;
    private boolean physicalFilesRequired;
    private boolean keepModelList;
    private boolean smdCheckTimeStamp;
    private boolean deleteOldModels;
    private String structureFileDownloadPath;
    private String structureFileName;
    private String uniqueSuffix;
    private DownloadPathConfig downloadPathConfig;
    private AssemblyConfig assemblyConfig;
    private DataConfig dataConfig;
    private VariantConfig variantConfig;
    private ProductOverviewConfig productOverviewConfig;
    /**
     * Typed as a java.nio Path, unlike the other locations, which are plain strings.
     */
    private Path pathToModelList;

}
