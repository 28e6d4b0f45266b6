/*
 * Carries three string parameters, a collection id, a page and a page source, with no defaults or
 * checks, so each stays null until it is set.
 */
package com.aldano.bizlogin.bean;

import java.io.Serializable;

public class AldanoPDTInitialParamBean implements Serializable {

    private String collection_id;
    private String page;
    private String pageSource;

    public String getCollection_id() {
        return collection_id;
    }

    public String getPage() {
        return page;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setCollection_id(String collection_id) {
        this.collection_id = collection_id;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }
}
