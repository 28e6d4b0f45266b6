/*
 * Carries the JSON body of a card query request through Gson @SerializedName keys. A caller sets
 * the five identifier fields, while the message type and version stay at "nofQueryRequest" and
 * "1.0".
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPNOFQueryCardsRequest {

    @SerializedName("messageType")
    private String messageType = "nofQueryRequest";
    @SerializedName("version")
    private String version = "1.0";

    @SerializedName("uuid")
    private String uuid;
    @SerializedName("uid")
    private String uid;
    @SerializedName("muid")
    private String muid;
    @SerializedName("mid")
    private String mid;
    @SerializedName("aid")
    private String aid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMuid() {
        return muid;
    }

    public void setMuid(String muid) {
        this.muid = muid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * Declared final with no matching setters, so subclasses cannot override the fixed tag and
     * version a caller reads.
     */
    public final String getMessageType() {
        return messageType;
    }

    public final String getVersion() {
        return version;
    }

}
