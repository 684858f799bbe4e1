/*
 * Groups a class name string, a list of obid strings and a list of QueryFilterParameters. With no
 * declared constructor, Java's default one leaves all three null until the setters run.
 */
package com.drasato.smaragd.batch.model;

import java.util.List;

public class StartObject {

    private String classOfStartObject;
    private List<String> smaragdObidsOfStartObject;
    private List<QueryFilterParameters> queryFilterParametersList;

    public String getClassOfStartObject() {
        return classOfStartObject;
    }

    public void setClassOfStartObject(String classOfStartObject) {
        this.classOfStartObject = classOfStartObject;
    }

    public List<String> getSmaragdObidsOfStartObject() {
        return smaragdObidsOfStartObject;
    }

    /**
     * Keeps the given list itself, so later edits by the caller also change this object.
     */
    public void setSmaragdObidsOfStartObject(List<String> smaragdObidsOfStartObject) {
        this.smaragdObidsOfStartObject = smaragdObidsOfStartObject;
    }

    public List<QueryFilterParameters> getQueryFilterParametersList() {
        return queryFilterParametersList;
    }

    public void setQueryFilterParametersList(List<QueryFilterParameters> queryFilterParametersList) {
        this.queryFilterParametersList = queryFilterParametersList;
    }
}
