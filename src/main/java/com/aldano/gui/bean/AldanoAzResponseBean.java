package com.aldano.gui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The A-Z restaurant list answer ("status", "return") with the old Realm item type.
 */
public class AldanoAzResponseBean {
    private String status;
    @SerializedName("return")
    private List<AldanoAzItemBean> returnX;

    public String getStatus() {
        return status;
    }

    public List<AldanoAzItemBean> getReturnX() {
        return returnX;
    }
}
