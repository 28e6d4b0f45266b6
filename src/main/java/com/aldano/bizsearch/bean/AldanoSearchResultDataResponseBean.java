/*
 * Holds one page of search results: the result items in res, the arguments the search used in
 * search_args, a search_id, the page number, a loadmore value and a no_result_text string. It only
 * stores and returns references and ints, so page and loadmore read 0 until set.
 */
package com.aldano.bizsearch.bean;

import com.aldano.component.basiclib.bean.AldanoSearchResultArgsBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultItemBean;

import java.io.Serializable;
import java.util.List;

public class AldanoSearchResultDataResponseBean implements Serializable {

    private String no_result_text;
    private AldanoSearchResultArgsBean search_args;
    /**
     * loadmore is an int rather than a boolean, and any meaning of its values is left to callers.
     */
    private int loadmore;
    private int page;
    private String search_id;
    /**
     * getRes returns this stored list itself. What to show when it is null or empty, for example
     * no_result_text, is decided by the caller.
     */
    private List<AldanoSearchResultItemBean> res;

    public String getNo_result_text() {
        return no_result_text;
    }

    public void setNo_result_text(String no_result_text) {
        this.no_result_text = no_result_text;
    }

    public AldanoSearchResultArgsBean getSearch_args() {
        return search_args;
    }

    public void setSearch_args(AldanoSearchResultArgsBean search_args) {
        this.search_args = search_args;
    }

    public int getLoadmore() {
        return loadmore;
    }

    public void setLoadmore(int loadmore) {
        this.loadmore = loadmore;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getSearch_id() {
        return search_id;
    }

    public void setSearch_id(String search_id) {
        this.search_id = search_id;
    }

    public List<AldanoSearchResultItemBean> getRes() {
        return res;
    }

    public void setRes(List<AldanoSearchResultItemBean> res) {
        this.res = res;
    }


}
