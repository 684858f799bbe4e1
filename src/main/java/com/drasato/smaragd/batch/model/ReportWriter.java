/*
 * Describes a report writer for a project: its name, a maximum expansion level, a string stored as
 * dbScoper, and two structure setting ids. Instances come from a Lombok builder on the constructor
 * and remain mutable through setters.
 */
package com.drasato.smaragd.batch.model;

import lombok.Builder;

public class ReportWriter {

    private String projectName;
    private String reportWriterName;
    /**
     * A plain int with no bound checked here; a builder that never sets it produces 0.
     */
    private int maxLevelOfExpansion;
    private String dbScoper;
    private String structureGlobalSettingsId;
    private String structureClassDefinitionsId;


    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getReportWriterName() {
        return reportWriterName;
    }

    public void setReportWriterName(String reportWriterName) {
        this.reportWriterName = reportWriterName;
    }

    public int getMaxLevelOfExpansion() {
        return maxLevelOfExpansion;
    }

    public void setMaxLevelOfExpansion(int maxLevelOfExpansion) {
        this.maxLevelOfExpansion = maxLevelOfExpansion;
    }

    public String getDbScoper() {
        return dbScoper;
    }

    public void setDbScoper(String dbScoper) {
        this.dbScoper = dbScoper;
    }

    public String getStructureGlobalSettingsId() {
        return structureGlobalSettingsId;
    }

    public void setStructureGlobalSettingsId(String structureGlobalSettingsId) {
        this.structureGlobalSettingsId = structureGlobalSettingsId;
    }

    public String getStructureClassDefinitionsId() {
        return structureClassDefinitionsId;
    }

    public void setStructureClassDefinitionsId(String structureClassDefinitionsId) {
        this.structureClassDefinitionsId = structureClassDefinitionsId;
    }

    /**
     * Lombok's builder() and build() go through this public constructor, which copies all six
     * values without any checks; builder strings left unset arrive as null. Because this is the
     * only constructor, the class has no no-argument one.
     */
    @Builder
    public ReportWriter(final String projectName, final String reportWriterName, final int maxLevelOfExpansion,
            final String dbScoper, final String structureGlobalSettingsId, final String structureClassDefinitionsId) {
        this.projectName = projectName;
        this.reportWriterName = reportWriterName;
        this.maxLevelOfExpansion = maxLevelOfExpansion;
        this.dbScoper = dbScoper;
        this.structureGlobalSettingsId = structureGlobalSettingsId;
        this.structureClassDefinitionsId = structureClassDefinitionsId;
    }

}
