/*
 * Holds one promotion attached to a guide entry: its title, content, send_type, expire_date,
 * promotion_url and promotion_type, all as Strings with plain getters and setters.
 */
package com.aldano.bizsearch.bean;

import java.io.Serializable;

public class AldanoRestaurantGuidePromotionBean implements Serializable {

    private String title;
    private String content;
    private String send_type;
    /**
     * expire_date is kept as a String, so comparing it with the current time means parsing it
     * first. The bean does no parsing or checking.
     */
    private String expire_date;
    private String promotion_url;
    private String promotion_type;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSend_type() {
        return send_type;
    }

    public void setSend_type(String send_type) {
        this.send_type = send_type;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public String getPromotion_url() {
        return promotion_url;
    }

    public void setPromotion_url(String promotion_url) {
        this.promotion_url = promotion_url;
    }

    public String getPromotion_type() {
        return promotion_type;
    }

    public void setPromotion_type(String promotion_type) {
        this.promotion_type = promotion_type;
    }
}
