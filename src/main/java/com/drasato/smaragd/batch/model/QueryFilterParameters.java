/*
 * Mutable holder that pairs a list of filter selections with a flag; a new instance has a null
 * list and false.
 */
package com.drasato.smaragd.batch.model;

import java.util.List;

public class QueryFilterParameters {

    private List<FilterSelection> filterSelectionList;
    private boolean useMasterClass;

    public List<FilterSelection> getFilterSelectionList() {
        return filterSelectionList;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through the
     * getter.
     */
    public void setFilterSelectionList(List<FilterSelection> filterSelectionList) {
        this.filterSelectionList = filterSelectionList;
    }

    public boolean isUseMasterClass() {
        return useMasterClass;
    }

    public void setUseMasterClass(boolean useMasterClass) {
        this.useMasterClass = useMasterClass;
    }
}
