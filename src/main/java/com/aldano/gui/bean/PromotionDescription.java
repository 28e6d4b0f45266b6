/*
 * Stores a promotion's expiry date, title, content, type, send type and URL as a Realm-persisted,
 * serializable object. Each public getter and setter delegates to a matching realmGet$ or
 * realmSet$ accessor. On this base class those accessors read or write the field directly. A Realm
 * proxy subclass can override them so that reads and writes go through the managed store. Every
 * value is a string, including the expiry date, and none is parsed.
 */
package com.aldano.gui.bean;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class PromotionDescription extends RealmObject implements Serializable {

    /**
     * Kept as a string, so any date format or null is stored exactly as given.
     */
    private String expire_date;

    private String title;

    private String content;

    private String promotion_type;

    private String send_type;

    private String promotion_url;

    public PromotionDescription() {
        // Realm proxy subclasses need their object context set up on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reading through realmGet$ rather than the field lets a proxy subclass return the stored
     * value; every other getter and setter below follows the same pattern.
     */
    public String getExpire_date() {
        return realmGet$expire_date();
    }

    public void setExpire_date(String expire_date) {
        realmSet$expire_date(expire_date);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public String getPromotion_type() {
        return realmGet$promotion_type();
    }

    public void setPromotion_type(String promotion_type) {
        realmSet$promotion_type(promotion_type);
    }

    public String getSend_type() {
        return realmGet$send_type();
    }

    public void setSend_type(String send_type) {
        realmSet$send_type(send_type);
    }

    public String getPromotion_url() {
        return realmGet$promotion_url();
    }

    public void setPromotion_url(String promotion_url) {
        realmSet$promotion_url(promotion_url);
    }

    /**
     * This base accessor touches only the in-memory field, which is what an unmanaged instance
     * relies on.
     */
    public String realmGet$expire_date() {
        return expire_date;
    }

    public void realmSet$expire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public String realmGet$title() {
        return title;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

    public String realmGet$content() {
        return content;
    }

    public void realmSet$content(String content) {
        this.content = content;
    }

    public String realmGet$promotion_type() {
        return promotion_type;
    }

    public void realmSet$promotion_type(String promotion_type) {
        this.promotion_type = promotion_type;
    }

    public String realmGet$send_type() {
        return send_type;
    }

    public void realmSet$send_type(String send_type) {
        this.send_type = send_type;
    }

    public String realmGet$promotion_url() {
        return promotion_url;
    }

    public void realmSet$promotion_url(String promotion_url) {
        this.promotion_url = promotion_url;
    }
}
