/*
 * Carries one promotion's text and metadata as plain strings, with all getters grouped before the
 * setters. Nothing converts, validates or defaults a field, so any unset value reads as null.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so the runtime derives one from the fields.
 * Adding or removing a field makes previously serialized copies unreadable.
 */
public class PromotionDescription implements Serializable {
    private String author;
    private String content;
    /**
     * expire_date, publish_date and u_time are kept as text with no parsing, so callers comparing
     * or ordering dates must parse them and handle null.
     */
    private String expire_date;
    private String id;
    private String promotion_type;
    /**
     * Stored unchecked, so a caller that opens this URL must handle malformed or null values
     * itself.
     */
    private String promotion_url;
    private String publish_date;
    private String send_type;
    private String title;
    private String u_time;

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public String getId() {
        return id;
    }

    public String getPromotion_type() {
        return promotion_type;
    }

    public String getPromotion_url() {
        return promotion_url;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public String getSend_type() {
        return send_type;
    }

    public String getTitle() {
        return title;
    }

    public String getU_time() {
        return u_time;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPromotion_type(String promotion_type) {
        this.promotion_type = promotion_type;
    }

    public void setPromotion_url(String promotion_url) {
        this.promotion_url = promotion_url;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public void setSend_type(String send_type) {
        this.send_type = send_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setU_time(String u_time) {
        this.u_time = u_time;
    }
}
