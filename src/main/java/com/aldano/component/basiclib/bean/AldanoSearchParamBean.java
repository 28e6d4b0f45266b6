/*
 * Groups the inputs of one search request: a type ID, a PDT data bean and the list of chosen
 * filter options.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

public class AldanoSearchParamBean implements Serializable {

    private String typeId;
    private AldanoPDTBean pdtData;
    /**
     * Holds filter entries from SearchFiltersBean; null until set, not an empty list.
     */
    private List<SearchFiltersBean.FilterBean> options;

    public List<SearchFiltersBean.FilterBean> getOptions() {
        return options;
    }

    public AldanoPDTBean getPdtData() {
        return pdtData;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setOptions(List<SearchFiltersBean.FilterBean> options) {
        this.options = options;
    }

    public void setPdtData(AldanoPDTBean pdtData) {
        this.pdtData = pdtData;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
