/*
 * Holds a reply that wraps recommended sessions: the inherited CODE and MESSAGE, then DATA, whose
 * result carries a recommend_time string and two lists of sessions, each session having title,
 * start and end strings. Every type here is a plain holder with getters and setters and no logic;
 * nothing is computed or checked, so any field may be null until set.
 */
package com.aldano.component.basiclib.bean;

import java.util.List;

public class AldanoAllDataConfigBean extends AldanoBaseCodeBean {

    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    /**
     * DATABean and its nested types do not implement Serializable, so Java-serializing an instance
     * whose DATA is set throws NotSerializableException even though the base class is
     * Serializable.
     */
    public static class DATABean {

        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public static class ResultBean {
            private String recommend_time;
            /**
             * Both lists use the RecommendSessionBean element type; the getters return the stored
             * list itself, so changes made through them show up in this bean.
             */
            private List<RecommendSessionBean> recommend_session;
            private List<RecommendSessionBean> recommend_session_new;

            public List<RecommendSessionBean> getRecommend_session() {
                return recommend_session;
            }

            public List<RecommendSessionBean> getRecommend_session_new() {
                return recommend_session_new;
            }

            public void setRecommend_session_new(List<RecommendSessionBean> recommend_session_new) {
                this.recommend_session_new = recommend_session_new;
            }

            public String getRecommend_time() {
                return recommend_time;
            }

            public void setRecommend_time(String recommend_time) {
                this.recommend_time = recommend_time;
            }

            public void setRecommend_session(List<RecommendSessionBean> recommend_session) {
                this.recommend_session = recommend_session;
            }

            public static class RecommendSessionBean {

                private String title;
                /**
                 * Start and end times are kept as plain strings; nothing in this class parses or
                 * compares them.
                 */
                private String start_time;
                private String end_time;

                public String getEnd_time() {
                    return end_time;
                }

                public String getStart_time() {
                    return start_time;
                }

                public String getTitle() {
                    return title;
                }

                public void setEnd_time(String end_time) {
                    this.end_time = end_time;
                }

                public void setStart_time(String start_time) {
                    this.start_time = start_time;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }

        }
    }
}
