/*
 * Holds four strings and a flag that describe a reference configuration. The values can be set one
 * by one through setters, or all at once through the Lombok builder that is generated from the
 * constructor.
 */
package com.drasato.smaragd.batch.model;

import lombok.Builder;

public class RefConfigObject {

    private String refConfigName;
    private String projectName;
    private String version;
    private String smaragdClass;
    private boolean importFromSmaragd;

    public String getRefConfigName() {
        return refConfigName;
    }

    public void setRefConfigName(String refConfigName) {
        this.refConfigName = refConfigName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSmaragdClass() {
        return smaragdClass;
    }

    public void setSmaragdClass(String smaragdClass) {
        this.smaragdClass = smaragdClass;
    }

    public boolean isImportFromSmaragd() {
        return importFromSmaragd;
    }

    public void setImportFromSmaragd(boolean importFromSmaragd) {
        this.importFromSmaragd = importFromSmaragd;
    }

    /**
     * Lombok generates a builder whose build() calls this constructor, so any value not set on the
     * builder arrives as null, or false for the flag. Because this is the only constructor, Java
     * supplies no no-argument one.
     */
    @Builder
    public RefConfigObject(final String refConfigName, final String projectName, final String version,
            final String smaragdClass, final boolean importFromSmaragd) {
        this.refConfigName = refConfigName;
        this.projectName = projectName;
        this.version = version;
        this.smaragdClass = smaragdClass;
        this.importFromSmaragd = importFromSmaragd;
    }

}
