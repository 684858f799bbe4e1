/*
 * Gathers everything a report job carries: the project, job and writer identifiers, one or many
 * start objects, a reference configuration and filter, several configuration ids, free-text
 * fields, and a few flags and typed settings. Instances come from the class-level Lombok builder,
 * whose build() passes every field to the all-argument constructor; after that, each field can be
 * changed through its setter. Five fields have package access rather than private, so code in the
 * same package can also read or write them directly, bypassing the setters.
 */
package com.drasato.smaragd.batch.model;

import java.util.List;

import lombok.Builder;

@Builder
public class ReportJob {

    String projectName;
    private String reportJobId;
    private String reportWriterId;
    /**
     * A single start object and a list of them are both kept; they are stored independently, and
     * nothing in this class keeps one in step with the other.
     */
    private StartObject startObject;
    private List<StartObject> startObjects;
    /**
     * A plain int, so a builder that never sets it yields 0; no range is enforced here.
     */
    private int timeToLiveInHours;
    /**
     * Set separately from individualReportConfig, so either one can be present without the other.
     */
    private boolean individualReport;
    private IndividualReportConfig individualReportConfig;
    /**
     * These id fields are plain strings stored exactly as given; nothing in this class checks,
     * trims or resolves them, and null passes through.
     */
    private String assemblyConfigId;
    private String dataConfigId;
    private String productOverviewConfigId;
    private String variantsConfigId;
    private String contextSwitchId;
    private String fileNamingConfigId;
    private String comment;
    private String description;
    private String customer;
    /**
     * The reference configuration and filter are held by reference, so changes made through their
     * own setters after the job is built show up in this job.
     */
    private RefConfigObject referenceConfiguration;
    private RefFilterObject referenceFilter;
    boolean alternativeFilter;
    CadFileTypesInResult cadFileTypesInResult;
    ExpandPreference expandPreference;
    // the builder uses true unless oneTime is set explicitly
    @Builder.Default
    boolean oneTime = true;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getReportJobId() {
        return reportJobId;
    }

    public void setReportJobId(String reportJobId) {
        this.reportJobId = reportJobId;
    }

    public String getReportWriterId() {
        return reportWriterId;
    }

    public void setReportWriterId(String reportWriterId) {
        this.reportWriterId = reportWriterId;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this job.
     */
    public List<StartObject> getStartObjects() {
        return startObjects;
    }

    public void setStartObjects(List<StartObject> startObjects) {
        this.startObjects = startObjects;
    }

    public StartObject getStartObject() {
        return startObject;
    }

    public void setStartObject(StartObject startObject) {
        this.startObject = startObject;
    }

    public int getTimeToLiveInHours() {
        return timeToLiveInHours;
    }

    public void setTimeToLiveInHours(int timeToLiveInHours) {
        this.timeToLiveInHours = timeToLiveInHours;
    }

    public boolean isIndividualReport() {
        return individualReport;
    }

    public void setIndividualReport(boolean individualReport) {
        this.individualReport = individualReport;
    }

    public String getAssemblyConfigId() {
        return assemblyConfigId;
    }

    public void setAssemblyConfigId(String assemblyConfigId) {
        this.assemblyConfigId = assemblyConfigId;
    }

    public String getDataConfigId() {
        return dataConfigId;
    }

    public void setDataConfigId(String dataConfigId) {
        this.dataConfigId = dataConfigId;
    }

    public String getProductOverviewConfigId() {
        return productOverviewConfigId;
    }

    public void setProductOverviewConfigId(String productOverviewConfigId) {
        this.productOverviewConfigId = productOverviewConfigId;
    }

    public String getVariantsConfigId() {
        return variantsConfigId;
    }

    public void setVariantsConfigId(String variantsConfigId) {
        this.variantsConfigId = variantsConfigId;
    }

    public String getContextSwitchId() {
        return contextSwitchId;
    }

    public void setContextSwitchId(String contextSwitchId) {
        this.contextSwitchId = contextSwitchId;
    }

    public String getFileNamingConfigId() {
        return fileNamingConfigId;
    }

    public void setFileNamingConfigId(String fileNamingConfigId) {
        this.fileNamingConfigId = fileNamingConfigId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public RefConfigObject getReferenceConfiguration() {
        return referenceConfiguration;
    }

    public void setReferenceConfiguration(RefConfigObject referenceConfiguration) {
        this.referenceConfiguration = referenceConfiguration;
    }

    public RefFilterObject getReferenceFilter() {
        return referenceFilter;
    }

    public void setReferenceFilter(RefFilterObject referenceFilter) {
        this.referenceFilter = referenceFilter;
    }

    public CadFileTypesInResult getCadFileTypesInResult() {
        return cadFileTypesInResult;
    }

    public void setCadFileTypesInResult(CadFileTypesInResult cadFileTypesInResult) {
        this.cadFileTypesInResult = cadFileTypesInResult;
    }

    public IndividualReportConfig getIndividualReportConfig() {
        return individualReportConfig;
    }

    public void setIndividualReportConfig(IndividualReportConfig individualReportConfig) {
        this.individualReportConfig = individualReportConfig;
    }

    public boolean isAlternativeFilter() {
        return alternativeFilter;
    }

    public void setAlternativeFilter(boolean alternativeFilter) {
        this.alternativeFilter = alternativeFilter;
    }

    public ExpandPreference getExpandPreference() {
        return expandPreference;
    }

    public void setExpandPreference(ExpandPreference expandPreference) {
        this.expandPreference = expandPreference;
    }

    public boolean isOneTime() {
        return oneTime;
    }

    public void setOneTime(boolean oneTime) {
        this.oneTime = oneTime;
    }

    /**
     * The parameter order mirrors the field declaration order, which the Lombok build() relies on
     * when it generates its call. Because most parameters are Strings, moving a field or a
     * parameter on its own would still compile but would put values into the wrong fields. Lists
     * and referenced objects are stored by reference.
     */
    public ReportJob(final String projectName, final String reportJobId, final String reportWriterId,
            final StartObject startObject, final List<StartObject> startObjects, final int timeToLiveInHours,
            final boolean individualReport, final IndividualReportConfig individualReportConfig,
            final String assemblyConfigId, final String dataConfigId, final String productOverviewConfigId,
            final String variantsConfigId, final String contextSwitchId, final String fileNamingConfigId,
            final String comment, final String description, final String customer,
            final RefConfigObject referenceConfiguration, final RefFilterObject referenceFilter,
            final boolean alternativeFilter, final CadFileTypesInResult cadFileTypesInResult,
            final ExpandPreference expandPreference, final boolean oneTime) {
        this.projectName = projectName;
        this.reportJobId = reportJobId;
        this.reportWriterId = reportWriterId;
        this.startObject = startObject;
        this.startObjects = startObjects;
        this.timeToLiveInHours = timeToLiveInHours;
        this.individualReport = individualReport;
        this.individualReportConfig = individualReportConfig;
        this.assemblyConfigId = assemblyConfigId;
        this.dataConfigId = dataConfigId;
        this.productOverviewConfigId = productOverviewConfigId;
        this.variantsConfigId = variantsConfigId;
        this.contextSwitchId = contextSwitchId;
        this.fileNamingConfigId = fileNamingConfigId;
        this.comment = comment;
        this.description = description;
        this.customer = customer;
        this.referenceConfiguration = referenceConfiguration;
        this.referenceFilter = referenceFilter;
        this.alternativeFilter = alternativeFilter;
        this.cadFileTypesInResult = cadFileTypesInResult;
        this.expandPreference = expandPreference;
        // For jobs made by the builder, this receives true unless oneTime was set; direct callers
        // must pass the value, since this constructor always overwrites the field.
        this.oneTime = oneTime;
    }

}
