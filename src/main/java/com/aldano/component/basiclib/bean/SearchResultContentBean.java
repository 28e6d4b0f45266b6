/*
 * Holds three strings for a search result's content: cuisines, options and tabIndex. Unlike the
 * int tabIndex in SearchResult73DataBean, tabIndex here is a string and is never parsed.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class SearchResultContentBean implements Serializable {

    private String cuisines;
    private String options;
    private String tabIndex;

    public String getCuisines() {
        return cuisines;
    }

    public String getOptions() {
        return options;
    }

    public String getTabIndex() {
        return tabIndex;
    }

    public void setCuisines(String cuisines) {
        this.cuisines = cuisines;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setTabIndex(String tabIndex) {
        this.tabIndex = tabIndex;
    }
}
