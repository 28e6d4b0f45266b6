/*
 * Holds one selectable entry endpoint as mutable data: two int codes, the endpoint text and a
 * selection flag, with no validation or logic.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class AldanoEntryApiBean implements Serializable {
    /**
     * type and apiType both default to 0 when unset, and no value of either is checked here.
     */
    private int type;
    private int apiType;
    private String entryApi;
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEntryApi() {
        return entryApi;
    }

    public void setEntryApi(String entryApi) {
        this.entryApi = entryApi;
    }

    public int getApiType() {
        return apiType;
    }

    public void setApiType(int apiType) {
        this.apiType = apiType;
    }
}
