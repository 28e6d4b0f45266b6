/*
 * Carries one page of search results: an int page number, an int loadmore flag, a text for empty
 * results, a search id and the result items in res. Both int fields read as 0 when their keys are
 * absent.
 */
package com.aldano.gui.bean.response;

import com.aldano.gui.bean.AldanoSearchResultItemBean;

import java.io.Serializable;
import java.util.List;

public class AldanoSearchResultDataResponseBean implements Serializable {
    /**
     * page is a primitive int, so a missing page reads as 0.
     */
    private int page;
    /**
     * An int here, while AldanoNotificationResponseBean keeps loadmore as a string; a missing value
     * reads as 0.
     */
    private int loadmore;
    private String no_result_text;
    /**
     * res stays null when the key is absent, so check it for null before iterating or reading its
     * size.
     */
    private List<AldanoSearchResultItemBean> res;

    public String getSearch_id() {
        return search_id;
    }

    public void setSearch_id(String search_id) {
        this.search_id = search_id;
    }

    /**
     * search_id is a string that is carried as received. Nothing in this class reads it.
     */
    private String search_id;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }


    public int getLoadmore() {
        return loadmore;
    }

    public void setLoadmore(int loadmore) {
        this.loadmore = loadmore;
    }

    public String getNo_result_text() {
        return no_result_text;
    }

    public void setNo_result_text(String no_result_text) {
        this.no_result_text = no_result_text;
    }

    public List<AldanoSearchResultItemBean> getRes() {
        return res;
    }

    public void setRes(List<AldanoSearchResultItemBean> res) {
        this.res = res;
    }
}
