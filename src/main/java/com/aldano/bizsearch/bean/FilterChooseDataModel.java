/*
 * Pairs a filter_source string with one SearchFiltersBean.FilterBean, so a chosen filter and its
 * source travel together. Serializing it works only if the FilterBean held at runtime is itself
 * serializable, since Java serialization otherwise throws NotSerializableException.
 */
package com.aldano.bizsearch.bean;

import com.aldano.component.basiclib.bean.SearchFiltersBean;

import java.io.Serializable;

public class FilterChooseDataModel implements Serializable {
    private String filter_source;
    private SearchFiltersBean.FilterBean filter_data;

    public String getFilter_source() {
        return filter_source;
    }

    public void setFilter_source(String filter_source) {
        this.filter_source = filter_source;
    }

    public SearchFiltersBean.FilterBean getFilter_data() {
        return filter_data;
    }

    public void setFilter_data(SearchFiltersBean.FilterBean filter_data) {
        this.filter_data = filter_data;
    }
}
