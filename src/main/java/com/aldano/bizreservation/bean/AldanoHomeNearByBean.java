/*
 * Adds a DATABean to AldanoBaseCodeBean that holds two status strings and a map from String keys
 * to AldanoRecommendRestaurantsTypeContentItemBean entries.
 */
package com.aldano.bizreservation.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;
import com.aldano.component.basiclib.bean.AldanoRecommendRestaurantsTypeContentItemBean;

import java.util.Map;

public class AldanoHomeNearByBean extends AldanoBaseCodeBean {


    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    /**
     * Static nested, so it can be created without an AldanoHomeNearByBean instance.
     */
    public static class DATABean {

        /**
         * A String rather than a boolean, so any text is kept as is and it reads null until set.
         */
        private String is_show;
        private String status;
        private Map<String, AldanoRecommendRestaurantsTypeContentItemBean> result;

        public String getIs_show() {
            return is_show;
        }

        /**
         * Returns the map itself, so edits made through it change this bean; null until set.
         */
        public Map<String, AldanoRecommendRestaurantsTypeContentItemBean> getResult() {
            return result;
        }

        public String getStatus() {
            return status;
        }

        public void setIs_show(String is_show) {
            this.is_show = is_show;
        }

        public void setResult(Map<String, AldanoRecommendRestaurantsTypeContentItemBean> result) {
            this.result = result;
        }

        public void setStatus(String status) {
            this.status = status;
        }

    }
}
