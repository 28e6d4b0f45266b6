/*
 * Carries the text, titles, URLs and image link for sharing one restaurant: a generic set of
 * fields (SMS string, content, content title, image URL, URL) sits beside separate content, title
 * or URL fields for WhatsApp, WeChat, email and Facebook. Every field is an independent String set
 * and read through its own accessor pair. Nothing copies a generic value into a channel field or
 * falls back from one to the other, so a caller must fill each field it later reads, and unset
 * fields read null. The bean defines no equals or hashCode, so two instances compare by identity.
 */
package com.aldano.gui.bean;

import java.io.Serializable;

public class AldanoShareBean implements Serializable {
    /**
     * A fixed serialVersionUID lets serialized instances be read back after compatible edits to
     * the class; changing this number makes earlier serialized data fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 4489377306358923731L;
    private String shareSMSString;
    private String shareContentString;
    private String shareContentTitleString;
    private String shareImageURLString;
    private String shareURLString;
    /**
     * The channel fields are not all alike: WhatsApp has only content, email has content and
     * title, and WeChat and Facebook also have a URL.
     */
    private String shareToWhatsAppContent;
    private String shareToWeChatContent;
    private String shareToWeChatTitle;
    private String shareToWeChatUrl;
    private String shareToEmailContent;
    private String shareToEmailTitle;
    private String shareToFacebookContent;
    private String shareToFacebookTitle;
    private String shareToFacebookUrl;
    private String shareSource;
    /**
     * restaurantName and restaurantUID are stored apart from the share texts, so changing the name
     * does not update any text already built into the content fields.
     */
    private String restaurantName;
    private String restaurantUID;

    public String getShareToFacebookUrl() {
        return shareToFacebookUrl;
    }

    public String getShareToWeChatUrl() {
        return shareToWeChatUrl;
    }

    public void setShareToWeChatUrl(String shareToWeChatUrl) {
        this.shareToWeChatUrl = shareToWeChatUrl;
    }

    public void setShareToFacebookUrl(String shareToFacebookUrl) {
        this.shareToFacebookUrl = shareToFacebookUrl;
    }

    public String getShareSource() {
        return shareSource;
    }

    public void setShareSource(String shareSource) {
        this.shareSource = shareSource;
    }

    public String getShareToEmailTitle() {
        return shareToEmailTitle;
    }

    public void setShareToEmailTitle(String shareToEmailTitle) {
        this.shareToEmailTitle = shareToEmailTitle;
    }

    public String getShareToFacebookTitle() {
        return shareToFacebookTitle;
    }

    public void setShareToFacebookTitle(String shareToFacebookTitle) {
        this.shareToFacebookTitle = shareToFacebookTitle;
    }

    public String getShareToFacebookContent() {
        return shareToFacebookContent;
    }

    public void setShareToFacebookContent(String shareToFacebookContent) {
        this.shareToFacebookContent = shareToFacebookContent;
    }

    public String getShareToEmailContent() {
        return shareToEmailContent;
    }

    public void setShareToEmailContent(String shareToEmailContent) {
        this.shareToEmailContent = shareToEmailContent;
    }

    public String getShareToWhatsAppContent() {
        return shareToWhatsAppContent;
    }

    public void setShareToWhatsAppContent(String shareToWhatsAppContent) {
        this.shareToWhatsAppContent = shareToWhatsAppContent;
    }

    public String getShareToWeChatContent() {
        return shareToWeChatContent;
    }

    public void setShareToWeChatContent(String shareToWeChatContent) {
        this.shareToWeChatContent = shareToWeChatContent;
    }

    public String getShareToWeChatTitle() {
        return shareToWeChatTitle;
    }

    public void setShareToWeChatTitle(String shareToWeChatTitle) {
        this.shareToWeChatTitle = shareToWeChatTitle;
    }

    public String getShareImageURLString() {
        return shareImageURLString;
    }

    public void setShareImageURLString(String shareImageURLString) {
        this.shareImageURLString = shareImageURLString;
    }

    public String getShareContentTitleString() {
        return shareContentTitleString;
    }

    public void setShareContentTitleString(String shareContentTitleString) {
        this.shareContentTitleString = shareContentTitleString;
    }

    public String getShareContentString() {
        return shareContentString;
    }

    public void setShareContentString(String shareContentString) {
        this.shareContentString = shareContentString;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public String getShareSMSString() {
        return shareSMSString;
    }

    public void setShareSMSString(String shareSMSString) {
        this.shareSMSString = shareSMSString;
    }

    public String getShareURLString() {
        return shareURLString;
    }

    public void setShareURLString(String shareURLString) {
        this.shareURLString = shareURLString;
    }

    public String getRestaurantUID() {
        return restaurantUID;
    }

    public void setRestaurantUID(String restaurantUID) {
        this.restaurantUID = restaurantUID;
    }
}
