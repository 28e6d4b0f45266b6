/*
 * Holds one notification record as plain mutable fields: mostly strings, plus a few flags,
 * integers and an open Serializable payload. Nearly every field has a getter and setter pair. An
 * instance can start empty or with only index and content, and is then filled field by field.
 * Under Gson, the JSON key "source" fills sourceFrom. Instances go through Java serialization as a
 * unit and can be shallow-copied through clone or getCopy, while toString prints only a fixed
 * subset of the fields.
 */
package com.aldano.component.basiclib.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocialNotificationBean implements Serializable, Cloneable {

    /**
     * Fixed so that a serialized instance still reads back after fields are added; changing this
     * value makes earlier serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 6786953542404754570L;
    private String id;
    private String index;
    private String content;
    /**
     * Gson reads and writes this field under the key "source", not "sourceFrom", so a payload with
     * "sourceFrom" leaves it null.
     */
    @SerializedName("source")
    private String sourceFrom;

    private String pushFrom;

    /**
     * The explicit false matches Java's default, so the constructors and a payload without this
     * key both leave deep linking off.
     */
    private boolean deepLink = false;
    /**
     * Gson works on field names, so the JSON key is "isNotification", while the accessors below
     * are named isNotification and setNotification.
     */
    private boolean isNotification;


    private String description;
    private String native_url;
    private String read;
    private String email;
    private String type;
    private String time;
    private String status;

    private String indexContent;

    private String promo_code;


    private String pax;
    private String offPeakDealId;
    /**
     * Like isNotification, the field keeps the "is" prefix but its setter is setWidget; isInbox
     * below follows the same pattern.
     */
    private boolean isWidget;
    private String t;
    private boolean isInbox;
    private String voucher_reminder;
    private String title;

    private String fir_message_id;

    private String fir_message_type;

    private String fir_campaign_id;

    private String mixpanelCampaignId;

    private String mixpanelMessageId;

    /**
     * Declared as Serializable so that only values that can be Java-serialized compile here; the
     * object is stored by reference and is shared by a clone.
     */
    private Serializable extraData;

    private String pushImageUrl;
    private String payStatus;

    private String sub_source;

    /**
     * Primitive int, so an absent or unset value reads as 0 and cannot be told apart from an
     * explicit 0; group_buy_id behaves the same way.
     */
    private int third_party_type;

    private String aff;

    private String source_type;

    private String reviewId;

    private int group_buy_id;

    private String data_id;

    private String utm_campaign;
    private String utm_source;
    private String utm_medium;

    private String countryCode;


    public String getUtm_campaign() {
        return utm_campaign;
    }

    public void setUtm_campaign(String utm_campaign) {
        this.utm_campaign = utm_campaign;
    }

    public String getUtm_source() {
        return utm_source;
    }

    public void setUtm_source(String utm_source) {
        this.utm_source = utm_source;
    }

    public String getUtm_medium() {
        return utm_medium;
    }

    public void setUtm_medium(String utm_medium) {
        this.utm_medium = utm_medium;
    }

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public String getAff() {
        return aff;
    }

    public void setAff(String aff) {
        this.aff = aff;
    }

    public String getSource_type() {
        return source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public int getThird_party_type() {
        return third_party_type;
    }

    public void setThird_party_type(int third_party_type) {
        this.third_party_type = third_party_type;
    }



    public String getSub_source() {
        return sub_source;
    }

    public void setSub_source(String sub_source) {
        this.sub_source = sub_source;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }


    public Serializable getExtraData() {
        return extraData;
    }

    public void setExtraData(Serializable extraData) {
        this.extraData = extraData;
    }



    public String getPushImageUrl() {
        return pushImageUrl;
    }

    public void setPushImageUrl(String pushImageUrl) {
        this.pushImageUrl = pushImageUrl;
    }


    public String getFir_message_type() {
        return fir_message_type;
    }

    public void setFir_message_type(String fir_message_type) {
        this.fir_message_type = fir_message_type;
    }





    public String getMixpanelMessageId() {
        return mixpanelMessageId;
    }

    public void setMixpanelMessageId(String mixpanelMessageId) {
        this.mixpanelMessageId = mixpanelMessageId;
    }


    public String getMixpanelCampaignId() {
        return mixpanelCampaignId;
    }

    public void setMixpanelCampaignId(String mixpanelCampaignId) {
        this.mixpanelCampaignId = mixpanelCampaignId;
    }

    public String getFir_campaign_id() {
        return fir_campaign_id;
    }

    public void setFir_campaign_id(String fir_campaign_id) {
        this.fir_campaign_id = fir_campaign_id;
    }




    public String getFir_message_id() {
        return fir_message_id;
    }

    public void setFir_message_id(String fir_message_id) {
        this.fir_message_id = fir_message_id;
    }




    public String getVoucher_reminder() {
        return voucher_reminder;
    }

    public void setVoucher_reminder(String voucher_reminder) {
        this.voucher_reminder = voucher_reminder;
    }




    /**
     * Reads the isNotification flag; its setter is named setNotification, without the "is".
     */
    public boolean isNotification() {
        return isNotification;
    }

    /**
     * Assigns without "this." because the parameter is named notification and does not shadow the
     * field isNotification.
     */
    public void setNotification(boolean notification) {
        isNotification = notification;
    }

    public boolean isInbox() {
        return isInbox;
    }

    public void setInbox(boolean inbox) {
        isInbox = inbox;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public boolean isWidget() {
        return isWidget;
    }

    public void setWidget(boolean widget) {
        isWidget = widget;
    }

    public String getOffPeakDealId() {
        return offPeakDealId;
    }

    public void setOffPeakDealId(String offPeakDealId) {
        this.offPeakDealId = offPeakDealId;
    }

    public String getPax() {
        return pax;
    }

    public void setPax(String pax) {
        this.pax = pax;
    }

    public String getPromo_code() {
        return promo_code;
    }

    public void setPromo_code(String promo_code) {
        this.promo_code = promo_code;
    }




    public String getIndexContent() {
        return indexContent;
    }

    public void setIndexContent(String indexContent) {
        this.indexContent = indexContent;
    }




    public boolean isDeepLink() {
        return deepLink;
    }

    public void setDeepLink(boolean deepLink) {
        this.deepLink = deepLink;
    }


    public String getSourceFrom() {
        return sourceFrom;
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }


    public String getIndex() {
        return index;
    }


    public void setIndex(String index) {
        this.index = index;
    }



    /**
     * Sets only index and content; every other field keeps its default of null, false or 0.
     */
    public SocialNotificationBean(String index, String content) {
        this.index = index;
        this.content = content;
    }

    /**
     * Leaves every field at its default, so callers must fill it through the setters or a JSON
     * mapper.
     */
    public SocialNotificationBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNative_url() {
        return native_url;
    }

    public void setNative_url(String native_url) {
        this.native_url = native_url;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPushFrom() {
        return pushFrom;
    }

    public void setPushFrom(String pushFrom) {
        this.pushFrom = pushFrom;
    }

    /**
     * Returns 0 when no group-buy id was set, since the field is a primitive int.
     */
    public int getGroup_buy_id() {
        return group_buy_id;
    }

    public void setGroup_buy_id(int group_buy_id) {
        this.group_buy_id = group_buy_id;
    }

    @Override
    public String toString() {
        // Prints id, title, index, content and most other fields, but not pushFrom, pushImageUrl,
        // payStatus, extraData, third_party_type, reviewId, group_buy_id, data_id, the three utm
        // fields or img. Null strings appear as the text null inside the quotes.
        return "SocialNotificationBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", index='" + index + '\'' +
                ", content='" + content + '\'' +
                ", sourceFrom='" + sourceFrom + '\'' +
                ", deepLink=" + deepLink +
                ", isNotification=" + isNotification +
                ", description='" + description + '\'' +
                ", native_url='" + native_url + '\'' +
                ", read='" + read + '\'' +
                ", email='" + email + '\'' +
                ", type='" + type + '\'' +
                ", time='" + time + '\'' +
                ", status='" + status + '\'' +
                ", indexContent='" + indexContent + '\'' +
                ", promo_code='" + promo_code + '\'' +
                ", pax='" + pax + '\'' +
                ", offPeakDealId='" + offPeakDealId + '\'' +
                ", isWidget=" + isWidget +
                ", t='" + t + '\'' +
                ", isInbox=" + isInbox +
                ", voucher_reminder='" + voucher_reminder + '\'' +
                ", fir_message_id='" + fir_message_id + '\'' +
                ", fir_message_type='" + fir_message_type + '\'' +
                ", fir_campaign_id='" + fir_campaign_id + '\'' +
                ", mixpanelCampaignId='" + mixpanelCampaignId + '\'' +
                ", mixpanelMessageId='" + mixpanelMessageId + '\'' +
                ", sub_source='" + sub_source + '\'' +
                ", aff='" + aff + '\'' +
                ", source_type='" + source_type + '\'' +
                ", countryCode='" + countryCode + '\'' +
                '}';
    }

    public String getData_id() {
        return data_id;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }
    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /** The row picture of the old notification list. */
    private String img;

    /**
     * The img field has no setter in this class, so callers can only read it, and a value can
     * arrive only through reflective filling such as Gson's.
     */
    public String getImg() {
        return img;
    }

    /** A shallow copy, so a caller can change index and content and keep the list's bean as it is. */
    @Override
    public SocialNotificationBean clone() throws CloneNotSupportedException {
        // Object.clone succeeds because the class implements Cloneable, so the declared
        // CloneNotSupportedException is not thrown here. The copy shares extraData with the
        // original, while a setter on the copy swaps a reference only in the copy.
        return (SocialNotificationBean) super.clone();
    }

    /**
     * Delegates to clone and returns the same shallow copy, so callers still have to handle the
     * checked exception.
     */
    public SocialNotificationBean getCopy() throws CloneNotSupportedException {
        return clone();
    }
}
