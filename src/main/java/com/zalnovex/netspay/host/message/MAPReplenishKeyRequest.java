/*
 * Carries a request to the host for one card, identified by cardID, issuerID, tokenID, uid and
 * instanceID. It also holds key-related strings (encryptedDEK, kcv, mapPubKeyId) and an int count,
 * numTokenData. The class has no constructor, so messageType and version stay null until their
 * setters are called. Gson's default setting leaves null fields out of the JSON.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPReplenishKeyRequest {
    @SerializedName("cardID")
    private String cardID;
    /**
     * encryptedDEK, kcv and mapPubKeyId are passed through as plain strings. This class neither
     * builds nor checks them.
     */
    @SerializedName("encryptedDEK")
    private String encryptedDEK;
    @SerializedName("instanceID")
    private String instanceID;
    @SerializedName("issuerID")
    private String issuerID;
    @SerializedName("kcv")
    private String kcv;
    @SerializedName("mapPubKeyId")
    private String mapPubKeyId;
    @SerializedName("messageType")
    private String messageType;
    /**
     * This is a primitive int, so it is written as 0 when never set rather than being left out.
     */
    @SerializedName("numTokenData")
    private int numTokenData;
    @SerializedName("tokenID")
    private String tokenID;
    /**
     * The JSON key "uid" is lower case, while the accessors follow Java casing as getUid and
     * setUid.
     */
    @SerializedName("uid")
    private String uid;
    @SerializedName("version")
    private String version;

    public String getCardID() {
        return cardID;
    }

    public String getEncryptedDEK() {
        return encryptedDEK;
    }

    public String getInstanceID() {
        return instanceID;
    }

    public String getIssuerID() {
        return issuerID;
    }

    public String getKcv() {
        return kcv;
    }

    public String getMapPubKeyId() {
        return mapPubKeyId;
    }

    public String getMessageType() {
        return messageType;
    }

    public int getNumTokenData() {
        return numTokenData;
    }

    public String getTokenID() {
        return tokenID;
    }

    public String getUid() {
        return uid;
    }

    public String getVersion() {
        return version;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public void setEncryptedDEK(String encryptedDEK) {
        this.encryptedDEK = encryptedDEK;
    }

    public void setInstanceID(String instanceID) {
        this.instanceID = instanceID;
    }

    public void setIssuerID(String issuerID) {
        this.issuerID = issuerID;
    }

    public void setKcv(String kcv) {
        this.kcv = kcv;
    }

    public void setMapPubKeyId(String mapPubKeyId) {
        this.mapPubKeyId = mapPubKeyId;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setNumTokenData(int numTokenData) {
        this.numTokenData = numTokenData;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
