/*
 * Carries the text, titles and links needed to share a restaurant across several channels. A
 * general image URL, link, SMS text, title and body sit alongside separate fields for WhatsApp,
 * email, WeChat and Facebook, together with the restaurant's UID and name and a source tag. Every
 * field is an independent string that starts as null and is set and read only through its accessor
 * pair; nothing here fills one channel's field from another, so whoever builds the bean decides
 * which fields are filled.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class AldanoShareBean implements Serializable
{

    /**
     * A fixed serial version keeps serialized instances readable after the class changes; changing
     * this number makes earlier serialized forms fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 4489377306358923731L;

    /**
     * These general-purpose fields are separate from the per-channel fields below; no code here
     * copies one into the other.
     */
    private String shareImageURLString;
    private String shareURLString;

    private String shareSMSString;

    private String shareContentTitleString;
    private String shareContentString;

    /**
     * Each channel has its own fields, so the same content may be stored several times in
     * different forms, and a channel whose fields were never set reads back null.
     */
    private String shareToWhatsAppContent;

    private String shareToEmailTitle;

    private String shareToEmailContent;

    private String shareToWeChatTitle;

    private String shareToWeChatContent;

    private String shareToWeChatUrl;

    private String shareToFacebookUrl;

    private String shareToFacebookTitle;

    private String shareToFacebookContent;

    /**
     * A plain string stored and returned as given; nothing in this class checks its value.
     */
    private String shareSource;

    /**
     * Restaurant identity travels with the share data, but setting it does not change any of the
     * share text or URL fields.
     */
    private String restaurantUID;
    private String restaurantName;

    /**
     * No constructor is declared, so every getter returns null until its setter has been called.
     */
    public String getRestaurantName()
    {
        return restaurantName;
    }

    public String getRestaurantUID()
    {
        return restaurantUID;
    }

    public String getShareContentString()
    {
        return shareContentString;
    }

    public String getShareContentTitleString()
    {
        return shareContentTitleString;
    }

    public String getShareImageURLString()
    {
        return shareImageURLString;
    }

    public String getShareSMSString()
    {
        return shareSMSString;
    }

    public String getShareSource()
    {
        return shareSource;
    }

    public String getShareToEmailContent()
    {
        return shareToEmailContent;
    }

    public String getShareToEmailTitle()
    {
        return shareToEmailTitle;
    }

    public String getShareToFacebookContent()
    {
        return shareToFacebookContent;
    }

    public String getShareToFacebookTitle()
    {
        return shareToFacebookTitle;
    }

    public String getShareToFacebookUrl()
    {
        return shareToFacebookUrl;
    }

    public String getShareToWeChatContent()
    {
        return shareToWeChatContent;
    }

    public String getShareToWeChatTitle()
    {
        return shareToWeChatTitle;
    }

    public String getShareToWeChatUrl()
    {
        return shareToWeChatUrl;
    }

    public String getShareToWhatsAppContent()
    {
        return shareToWhatsAppContent;
    }

    public String getShareURLString()
    {
        return shareURLString;
    }

    public void setRestaurantName(String restaurantName)
    {
        this.restaurantName = restaurantName;
    }

    public void setRestaurantUID(String restaurantUID)
    {
        this.restaurantUID = restaurantUID;
    }

    public void setShareContentString(String shareContentString)
    {
        this.shareContentString = shareContentString;
    }

    public void setShareContentTitleString(String shareContentTitleString)
    {
        this.shareContentTitleString = shareContentTitleString;
    }

    public void setShareImageURLString(String shareImageURLString)
    {
        this.shareImageURLString = shareImageURLString;
    }

    public void setShareSMSString(String shareSMSString)
    {
        this.shareSMSString = shareSMSString;
    }

    public void setShareSource(String shareSource)
    {
        this.shareSource = shareSource;
    }

    public void setShareToEmailContent(String shareToEmailContent)
    {
        this.shareToEmailContent = shareToEmailContent;
    }

    public void setShareToEmailTitle(String shareToEmailTitle)
    {
        this.shareToEmailTitle = shareToEmailTitle;
    }

    public void setShareToFacebookContent(String shareToFacebookContent)
    {
        this.shareToFacebookContent = shareToFacebookContent;
    }

    public void setShareToFacebookTitle(String shareToFacebookTitle)
    {
        this.shareToFacebookTitle = shareToFacebookTitle;
    }

    public void setShareToFacebookUrl(String shareToFacebookUrl)
    {
        this.shareToFacebookUrl = shareToFacebookUrl;
    }

    public void setShareToWeChatContent(String shareToWeChatContent)
    {
        this.shareToWeChatContent = shareToWeChatContent;
    }

    public void setShareToWeChatTitle(String shareToWeChatTitle)
    {
        this.shareToWeChatTitle = shareToWeChatTitle;
    }

    public void setShareToWeChatUrl(String shareToWeChatUrl)
    {
        this.shareToWeChatUrl = shareToWeChatUrl;
    }

    public void setShareToWhatsAppContent(String shareToWhatsAppContent)
    {
        this.shareToWhatsAppContent = shareToWhatsAppContent;
    }

    public void setShareURLString(String shareURLString)
    {
        this.shareURLString = shareURLString;
    }
}
