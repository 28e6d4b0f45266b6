/*
 * Holds an auto-complete reply: the inherited CODE and MESSAGE plus DATA, which carries the
 * keyword asked for, a page number, the list of recommended entries, a search id and the search
 * arguments. Only getters and setters are present, and nothing is validated.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 主页Auto_complete请求推荐词的数据
 */
public class AldanoAutoCompleteRecommendKeywordlistBean extends AldanoBaseCodeBean {

    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    /**
     * DATABean is Serializable so the payload can travel in a Bundle. AldanoSearchResultArgsBean
     * and the item bean must stay Serializable too, or writing this object fails at runtime.
     */
    public static class DATABean implements Serializable {

        private String keyword;
        /**
         * page is a primitive int, so it reads 0 when never set.
         */
        private int page;
        /**
         * res is stored and returned by reference and is null until set, so callers check it
         * before iterating.
         */
        private List<AldanoAutoCompleteRecommendKeywordItemBean> res;
        private String search_id;
        private AldanoSearchResultArgsBean search_args;

        public String getKeyword() {
            return keyword;
        }

        public int getPage() {
            return page;
        }

        public List<AldanoAutoCompleteRecommendKeywordItemBean> getRes() {
            return res;
        }

        public AldanoSearchResultArgsBean getSearch_args() {
            return search_args;
        }

        public String getSearch_id() {
            return search_id;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setRes(List<AldanoAutoCompleteRecommendKeywordItemBean> res) {
            this.res = res;
        }

        public void setSearch_args(AldanoSearchResultArgsBean search_args) {
            this.search_args = search_args;
        }

        public void setSearch_id(String search_id) {
            this.search_id = search_id;
        }
    }

}
