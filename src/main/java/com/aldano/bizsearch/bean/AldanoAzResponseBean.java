/*
 * Holds a paged response: a status string, the page number, a load-more value and the list of
 * AldanoAzItemBean entries carried under the JSON key return.
 */
package com.aldano.bizsearch.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AldanoAzResponseBean {

    private String status;
    private int page;
    private int loadmore;
    @SerializedName("return")
    private List<AldanoAzItemBean> returnObject;

    public int getLoadmore() {
        return loadmore;
    }

    public int getPage() {
        return page;
    }

    public List<AldanoAzItemBean> getReturnObject() {
        return returnObject;
    }

    public String getStatus() {
        return status;
    }

    public void setLoadmore(int loadmore) {
        this.loadmore = loadmore;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setReturnObject(List<AldanoAzItemBean> returnObject) {
        this.returnObject = returnObject;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
