/*
 * Models a response of CODE, MESSAGE and a DATABean payload. The payload holds a status, a
 * RestaurantUID and a result map from string keys to AldanoRecommendRestaurantsTypeContentItemBean
 * items. It has only getters and setters, with no checks.
 */
package com.aldano.gui.bean;

import java.io.Serializable;
import java.util.Map;

public class AldanoRestaurantSimilarToBean implements Serializable {

    private String CODE;
    private String MESSAGE;
    private DATABean DATA;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    /**
     * Declared static, so it holds no outer-instance reference and can be built without an
     * AldanoRestaurantSimilarToBean.
     */
    public static class DATABean {

        private String status;
        /**
         * Key order depends on the Map implementation that fills the map, and nothing here sorts
         * or validates the keys.
         */
        private Map<String, AldanoRecommendRestaurantsTypeContentItemBean> result;
        private String RestaurantUID;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Map<String, AldanoRecommendRestaurantsTypeContentItemBean> getResult() {
            return result;
        }

        public void setResult(Map<String, AldanoRecommendRestaurantsTypeContentItemBean> result) {
            this.result = result;
        }

        public String getRestaurantUID() {
            return RestaurantUID;
        }

        public void setRestaurantUID(String RestaurantUID) {
            this.RestaurantUID = RestaurantUID;
        }
    }
}
