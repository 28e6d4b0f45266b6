/*
 * Carries the fields of an account verification request for Gson to serialize. The constructor
 * presets messageType "accountVerifyRequest" and version "2.0", and there is no setter for either,
 * so in code they keep those values. The caller fills the rest through setters. Several Java names
 * differ in case from their JSON keys, and the annotations keep the wire spelling. With Gson's
 * default settings, fields left null are left out of the JSON.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPAccountVerifyRequest {
    @SerializedName("messageType")
    private String messageType;

    @SerializedName("version")
    private String version;

    @SerializedName("keySessionId")
    private String keySessionId;

    /**
     * Java name cardId, JSON key "cardID"; issuerId and encryptedDek below follow the same
     * pattern.
     */
    @SerializedName("cardID")
    private String cardId;

    @SerializedName("issuerID")
    private String issuerId;

    /**
     * Stored and sent as given; no format or length check is made on this value, panSequence or
     * panExpiry.
     */
    @SerializedName("fundingPAN")
    private String fundingPAN;

    @SerializedName("panSequence")
    private String panSequence;

    @SerializedName("panExpiry")
    private String panExpiry;

    @SerializedName("otp")
    private String otp;

    @SerializedName("mapPubKeyId")
    private String mapPubKeyId;

    @SerializedName("encryptedDEK")
    private String encryptedDek;

    @SerializedName("kcv")
    private String kcv;

    @SerializedName("uid")
    private String uid;

    /**
     * Constructs an instance of MAPAccountVerifyRequest
     */
    public MAPAccountVerifyRequest() {
        messageType = "accountVerifyRequest";
        version = "2.0";
    }

    public String getCardId() {
        return cardId;
    }

    public String getEncryptedDek() {
        return encryptedDek;
    }

    public String getFundingPAN() {
        return fundingPAN;
    }

    public String getIssuerId() {
        return issuerId;
    }

    public String getKcv() {
        return kcv;
    }

    /**
     * The getter and setter spell the name keySessionID while the field is keySessionId; both
     * refer to the "keySessionId" key.
     */
    public String getKeySessionID() {
        return keySessionId;
    }

    public String getMapPubKeyId() {
        return mapPubKeyId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getOtp() {
        return otp;
    }

    public String getPanExpiry() {
        return panExpiry;
    }

    public String getPanSequence() {
        return panSequence;
    }

    public String getUid() {
        return uid;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Plain setters: no validation, and null is accepted.
     */
    public void setCardId(String s) {
        cardId = s;
    }

    public void setEncryptedDek(String s) {
        encryptedDek = s;
    }

    public void setFundingPAN(String s) {
        fundingPAN = s;
    }

    public void setIssuerId(String s) {
        issuerId = s;
    }

    public void setKcv(String s) {
        kcv = s;
    }

    public void setKeySessionID(String s) {
        keySessionId = s;
    }

    public void setMapPubKeyId(String s) {
        mapPubKeyId = s;
    }

    public void setOtp(String s) {
        otp = s;
    }

    public void setPanExpiry(String s) {
        panExpiry = s;
    }

    public void setPanSequence(String s) {
        panSequence = s;
    }

    public void setUid(String s) {
        uid = s;
    }
}
