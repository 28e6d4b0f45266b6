/*
 * Models the home-screen recommendation response, in which an outer instance carries the status
 * envelope and a nested instance of the same class carries the payload. A reflection-based JSON
 * parser such as Gson fills the fields by name, and @SerializedName maps the key "result" onto
 * recommendList. The payload holds a status string, a birthday-campaign flag, the recommended
 * restaurants, and a wrapped upcoming reservation with its own show flag.
 */
package com.aldano.component.basiclib.bean;

import com.aldano.component.basiclib.bean.AldanoRecommendRestaurantsBean;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The same class holds the envelope fields and the payload, so DATA is another
 * AldanoHomeAllRecommendBean whose CODE and MESSAGE are normally left null.
 */
public class AldanoHomeAllRecommendBean implements Serializable {
    /**
     * Both envelope strings stay null when the matching key is absent, because neither field has a
     * default.
     */
    private String CODE;
    private String MESSAGE;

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

    /**
     * Payload fields are read through this nested instance, as in getDATA().getRecommendList(). It
     * returns null if the response had no DATA.
     */
    public AldanoHomeAllRecommendBean getDATA() {
        return DATA;
    }

    public void setDATA(AldanoHomeAllRecommendBean DATA) {
        this.DATA = DATA;
    }
    private AldanoHomeAllRecommendBean DATA;

    private String status;
    /**
     * This field has a getter but no setter, so only reflection-based parsing sets it. It stays
     * false when the key is missing.
     */
    private boolean show_birthday_campaign;

    public boolean isShow_birthday_campaign() {
        return show_birthday_campaign;
    }

    /**
     * The class is a non-static inner class, so each wrapper holds a reference to an enclosing
     * AldanoHomeAllRecommendBean, and Java serialization of a wrapper also writes that enclosing
     * object. The is_show flag is a string rather than a boolean.
     */
    public class AldanoReservationDetailsBeanWrap implements Serializable{
        private AldanoReservationDetailsBean content;
        private String is_show;

        public AldanoReservationDetailsBean getContent() {
            return content;
        }

        public void setContent(AldanoReservationDetailsBean content) {
            this.content = content;
        }

        public String getIs_show() {
            return is_show;
        }

        public void setIs_show(String is_show) {
            this.is_show = is_show;
        }
    }
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @SerializedName("result")
    private List<AldanoRecommendRestaurantsBean> recommendList;
    private AldanoReservationDetailsBeanWrap latest_upcoming;

    public List<AldanoRecommendRestaurantsBean> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<AldanoRecommendRestaurantsBean> recommendList) {
        this.recommendList = recommendList;
    }

    public AldanoReservationDetailsBeanWrap getLatest_upcoming() {
        return latest_upcoming;
    }

    public void setLatest_upcoming(AldanoReservationDetailsBeanWrap latest_upcoming) {
        this.latest_upcoming = latest_upcoming;
    }
}
