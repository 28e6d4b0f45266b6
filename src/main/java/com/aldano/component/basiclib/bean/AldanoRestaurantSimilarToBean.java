/*
 * Wraps a similar-restaurants response. The outer bean extends AldanoBaseCodeBean and adds one
 * DATABean, which holds tracking args, a ranking, a restaurant UID, a status and a String-keyed
 * map of content items.
 */
package com.aldano.component.basiclib.bean;

import java.util.Map;

public class AldanoRestaurantSimilarToBean extends AldanoBaseCodeBean {

    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    /**
     * Has the same args, ranking, RestaurantUID and content-map shape as
     * AldanoRecommendRestaurantsBean, with the map stored under result rather than type_content.
     * Unlike that bean, it does not implement Serializable.
     */
    public static class DATABean {

        private AldanoRecommendRestaurantsTypeContentArgsBean args;
        /**
         * Typed as Object, so callers must check the runtime type before using it.
         */
        private Object ranking;
        private String RestaurantUID;
        private Map<String, AldanoRecommendRestaurantsTypeContentItemBean> result;
        private String status;

        public AldanoRecommendRestaurantsTypeContentArgsBean getArgs() {
            return args;
        }

        public Object getRanking() {
            return ranking;
        }

        public String getRestaurantUID() {
            return RestaurantUID;
        }

        public Map<String, AldanoRecommendRestaurantsTypeContentItemBean> getResult() {
            return result;
        }

        public String getStatus() {
            return status;
        }

        public void setArgs(AldanoRecommendRestaurantsTypeContentArgsBean args) {
            this.args = args;
        }

        public void setRanking(Object ranking) {
            this.ranking = ranking;
        }

        public void setRestaurantUID(String RestaurantUID) {
            this.RestaurantUID = RestaurantUID;
        }

        public void setResult(Map<String, AldanoRecommendRestaurantsTypeContentItemBean> result) {
            this.result = result;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
