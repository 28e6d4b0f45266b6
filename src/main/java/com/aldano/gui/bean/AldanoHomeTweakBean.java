/*
 * Holds the settings for a redeem button and label on a discovery view: two availability flags
 * kept as text, button and label texts, a background image URL and a button index object, each
 * behind a plain accessor pair.
 */
package com.aldano.gui.bean;

import java.io.Serializable;

public class AldanoHomeTweakBean implements Serializable {

    /**
     * Availability is text, not a boolean, so an unset flag reads as null and callers decide which
     * value means shown.
     */
    private String is_discover_redeem_view_available;
    private String discover_redeem_button_text;
    private String is_discover_redeem_label_available;
    private String discover_redeem_label_text;
    /**
     * Typed as a SocialNotificationBean object rather than a number, so whatever it holds is
     * defined by that class; Java serialization of this bean also needs that object, when set, to
     * be serializable.
     */
    private SocialNotificationBean discover_redeem_button_index;
    private String discover_redeem_button_bg_url;

    public String getDiscover_redeem_button_bg_url() {
        return discover_redeem_button_bg_url;
    }

    public void setDiscover_redeem_button_bg_url(String discover_redeem_button_bg_url) {
        this.discover_redeem_button_bg_url = discover_redeem_button_bg_url;
    }

    public String getIs_discover_redeem_view_available() {
        return is_discover_redeem_view_available;
    }

    public void setIs_discover_redeem_view_available(String is_discover_redeem_view_available) {
        this.is_discover_redeem_view_available = is_discover_redeem_view_available;
    }

    public String getDiscover_redeem_button_text() {
        return discover_redeem_button_text;
    }

    public void setDiscover_redeem_button_text(String discover_redeem_button_text) {
        this.discover_redeem_button_text = discover_redeem_button_text;
    }

    public String getIs_discover_redeem_label_available() {
        return is_discover_redeem_label_available;
    }

    public void setIs_discover_redeem_label_available(String is_discover_redeem_label_available) {
        this.is_discover_redeem_label_available = is_discover_redeem_label_available;
    }

    public String getDiscover_redeem_label_text() {
        return discover_redeem_label_text;
    }

    public void setDiscover_redeem_label_text(String discover_redeem_label_text) {
        this.discover_redeem_label_text = discover_redeem_label_text;
    }

    public SocialNotificationBean getDiscover_redeem_button_index() {
        return discover_redeem_button_index;
    }

    /**
     * Stores the reference given, so later changes to that object are seen through the getter.
     */
    public void setDiscover_redeem_button_index(SocialNotificationBean discover_redeem_button_index) {
        this.discover_redeem_button_index = discover_redeem_button_index;
    }
}
