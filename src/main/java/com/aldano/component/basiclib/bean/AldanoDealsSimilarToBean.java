package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

public class AldanoDealsSimilarToBean extends AldanoBaseCodeBean implements Serializable {
    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public static class DATABean implements Serializable {
        private String component_id;
        private List<String> result;
        private Object ranking;
        private AldanoRecommendRestaurantsTypeContentArgsBean args;

        public String getComponent_id() {
            return component_id;
        }

        public List<String> getResult() {
            return result;
        }

        public Object getRanking() {
            return ranking;
        }

        public AldanoRecommendRestaurantsTypeContentArgsBean getArgs() {
            return args;
        }
    }
}
