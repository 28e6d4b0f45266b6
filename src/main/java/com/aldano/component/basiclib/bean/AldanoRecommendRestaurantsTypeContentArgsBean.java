/*
 * Holds three String values, ab, mt and pvid, used as args by the recommendation,
 * similar-restaurant and search-result beans. Being Serializable lets it travel inside the
 * serialized recommendation bean.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class AldanoRecommendRestaurantsTypeContentArgsBean implements Serializable {
    private String ab;
    private String mt;
    private String pvid;

    public String getAb() {
        return ab;
    }

    public String getMt() {
        return mt;
    }

    public String getPvid() {
        return pvid;
    }

    public void setAb(String ab) {
        this.ab = ab;
    }

    public void setMt(String mt) {
        this.mt = mt;
    }

    public void setPvid(String pvid) {
        this.pvid = pvid;
    }
}
