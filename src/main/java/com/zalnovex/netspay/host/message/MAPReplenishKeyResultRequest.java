/*
 * Reports the result of a replenish step back to the host. It is keyed by card, issuer, token,
 * uid, instance, login and session IDs, and carries a status code and optional error text. Every
 * field is a String set through its setter. There is no constructor, so messageType and version
 * stay null unless set. The uid accessors are named getUID and setUID while the JSON key is
 * lower-case "uid", so the annotation fixes the key, not the method names.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPReplenishKeyResultRequest {
    @SerializedName("cardID")
    private String cardID;
    /**
     * error is a free-form String sent alongside statusCode. If it is left null, Gson's default
     * setting leaves it out.
     */
    @SerializedName("error")
    private String error;
    @SerializedName("instanceID")
    private String instanceID;
    @SerializedName("issuerID")
    private String issuerID;
    @SerializedName("loginID")
    private String loginID;
    @SerializedName("messageType")
    private String messageType;
    @SerializedName("sessionID")
    private String sessionID;
    /**
     * statusCode is the outcome field of this request. It is separate from the respCode field that
     * the response types carry.
     */
    @SerializedName("statusCode")
    private String statusCode;
    @SerializedName("tokenID")
    private String tokenID;
    @SerializedName("uid")
    private String uid;
    @SerializedName("version")
    private String version;

    public String getCardID() {
        return cardID;
    }

    public String getError() {
        return error;
    }

    public String getInstanceID() {
        return instanceID;
    }

    public String getIssuerID() {
        return issuerID;
    }

    public String getLoginID() {
        return loginID;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getTokenID() {
        return tokenID;
    }

    public String getUID() {
        return uid;
    }

    public String getVersion() {
        return version;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setInstanceID(String instanceID) {
        this.instanceID = instanceID;
    }

    public void setIssuerID(String issuerID) {
        this.issuerID = issuerID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
