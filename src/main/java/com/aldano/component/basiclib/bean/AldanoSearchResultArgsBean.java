/*
 * Pairs tracking args, the same shared bean used by recommendation results, with a service string
 * for one search result. Both fields are null until set.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class AldanoSearchResultArgsBean implements Serializable {
    private AldanoRecommendRestaurantsTypeContentArgsBean args;
    private String service;

    public AldanoRecommendRestaurantsTypeContentArgsBean getArgs() {
        return args;
    }

    public String getService() {
        return service;
    }

    public void setArgs(AldanoRecommendRestaurantsTypeContentArgsBean args) {
        this.args = args;
    }

    public void setService(String service) {
        this.service = service;
    }
}
