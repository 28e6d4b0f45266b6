/*
 * Receives the host's answer to a replenish request. It holds the card and issuer concerned, a
 * response code with optional error text, and a list of token entries. Gson fills every field. No
 * constructor presets messageType or version, so both are null when the JSON lacks them. No method
 * here interprets respCode, so callers read getRespCode directly.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MAPReplenishKeyResponse {
    @SerializedName("cardID")
    private String cardID;
    @SerializedName("error")
    private String error;
    @SerializedName("issuerID")
    private String issuerID;
    @SerializedName("messageType")
    private String messageType;
    @SerializedName("respCode")
    private String respCode;
    /**
     * This is null when the JSON has no tokenData key. getTokenData returns this same list, not a
     * copy.
     */
    @SerializedName("tokenData")
    private List<Token> tokenData;
    /**
     * The Java field tokenId maps to the JSON key "tokenID".
     */
    @SerializedName("tokenID")
    private String tokenId;
    @SerializedName("version")
    private String version;

    public String getCardID() {
        return cardID;
    }

    public String getError() {
        return error;
    }

    public String getIssuerID() {
        return issuerID;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getRespCode() {
        return respCode;
    }

    public List<Token> getTokenData() {
        return tokenData;
    }

    public String getTokenId() {
        return tokenId;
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

    public void setIssuerID(String issuerID) {
        this.issuerID = issuerID;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setTokenData(List<Token> tokenData) {
        this.tokenData = tokenData;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
