/*
 * Enumerates derived file types, each with a readable description and a file extension stored
 * without a leading dot, such as cgr; both are public final fields.
 */
package com.drasato.smaragd.batch.model;

public enum DerivedClasses {
    //JT Files
    JT("JT files", "jt"),
    //CGR
    j0CatCgr("CGR files", "cgr"),
    //Technology
    j0Ca2Xml("Technology files", "xml"),
    //CATProduct
    j0CatPrd("CATIA V5 CATProduct", "CATProduct"),
    //TIFF
    TIFF("TIFF drawings", "tif");

    public final String ext;
    public final String desc;

    DerivedClasses(String desc, String ext) {
        this.ext = ext;
        this.desc = desc;
    }

}
