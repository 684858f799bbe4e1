/*
 * Holds three strings and a flag that describe a reference filter. The values are read and written
 * through accessors, and instances are created through a Lombok builder.
 */
package com.drasato.smaragd.batch.model;

import lombok.Builder;

public class RefFilterObject {

    private String refFilterName;
    private String projectName;
    private String version;
    private boolean importFromSmaragd;

    public String getRefFilterName() {
        return refFilterName;
    }

    public void setRefFilterName(String refFilterName) {
        this.refFilterName = refFilterName;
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

    public boolean isImportFromSmaragd() {
        return importFromSmaragd;
    }

    public void setImportFromSmaragd(boolean importFromSmaragd) {
        this.importFromSmaragd = importFromSmaragd;
    }

    /**
     * The constructor has package access, so code in other packages creates instances through the
     * public builder() that Lombok generates from it; builder values left unset come through as
     * null or false.
     */
    @Builder
    RefFilterObject(final String refFilterName, final String projectName, final String version,
            final boolean importFromSmaragd) {
        this.refFilterName = refFilterName;
        this.projectName = projectName;
        this.version = version;
        this.importFromSmaragd = importFromSmaragd;
    }
}
