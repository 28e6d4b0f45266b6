/*
 * Holds a provisioning reply that Gson fills from JSON. Each @SerializedName pins a JSON key to
 * the private field of the same name. The getters are how callers read the result, and the setters
 * let code build an instance by hand. Nothing is checked or defaulted, so any key missing from the
 * JSON leaves its field null, including the Integer fields numTokensPerDownload and ttl. toString
 * renders every field, including the token list, on one line.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MAPAccountProvisionResponse {

    public String getCardFaceIndex() {
        return this.cardFaceIndex;
    }

    public String getCardResult() {
        return this.cardResult;
    }

    public String getCardState() {
        return this.cardState;
    }

    public String getEncryptedTLV() {
        return this.encryptedTLV;
    }

    public String getError() {
        return this.error;
    }

    public String getExpiry() {
        return this.expiry;
    }

    public String getIssuerID() {
        return this.issuerID;
    }

    public String getMaskedPAN() {
        return this.maskedPAN;
    }

    public String getMaskedRealPAN() {
        return this.maskedRealPAN;
    }

    public String getMessageType() {
        return this.messageType;
    }

    /**
     * Returns the boxed value, so an absent key gives null, and unboxing that into an int throws
     * NullPointerException.
     */
    public Integer getNumTokensPerDownload() {
        return this.numTokensPerDownload;
    }

    public String getRespCode() {
        return this.respCode;
    }

    public String getTlvSign() {
        return this.tlvSign;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it are seen
     * through this object.
     */
    public List<Token> getTokenData() {
        return this.tokenData;
    }

    public String getTokenID() {
        return this.tokenID;
    }

    /**
     * Null when the JSON had no ttl key; callers must check before unboxing.
     */
    public Integer getTtl() {
        return this.ttl;
    }

    public String getVersion() {
        return this.version;
    }

    public void setCardFaceIndex(String s) {
        this.cardFaceIndex = s;
    }

    public void setCardResult(String s) {
        this.cardResult = s;
    }

    public void setCardState(String s) {
        this.cardState = s;
    }

    public void setEncryptedTLV(String s) {
        this.encryptedTLV = s;
    }

    public void setError(String s) {
        this.error = s;
    }

    public void setExpiry(String s) {
        this.expiry = s;
    }

    public void setIssuerID(String s) {
        this.issuerID = s;
    }

    public void setMaskedPAN(String s) {
        this.maskedPAN = s;
    }

    public void setMaskedRealPAN(String s) {
        this.maskedRealPAN = s;
    }

    public void setMessageType(String s) {
        this.messageType = s;
    }

    public void setNumTokensPerDownload(Integer v) {
        this.numTokensPerDownload = v;
    }

    public void setRespCode(String s) {
        this.respCode = s;
    }

    public void setTlvSign(String s) {
        this.tlvSign = s;
    }

    /**
     * Keeps the caller's list reference as it is; later changes to that list show up in
     * getTokenData and toString.
     */
    public void setTokenData(List<Token> list) {
        this.tokenData = list;
    }

    public void setTokenID(String s) {
        this.tokenID = s;
    }

    public void setTtl(Integer v) {
        this.ttl = v;
    }

    public void setVersion(String s) {
        this.version = s;
    }

    @Override
    public String toString() {
        // The string fields up to tlvSign are joined with + into the builder's initial content,
        // and the rest are appended. append(Object) writes "null" for a null Integer or list and
        // otherwise the object's toString. For example, a two-element tokenData prints through
        // List.toString as "[a, b]", using each Token's own toString.
        return new StringBuilder("MAPAccountProvisionResponse{" +
                "messageType='" + this.messageType + '\'' +
                "version='" + this.version + '\'' +
                "respCode='" + this.respCode + '\'' +
                ", error='" + this.error + '\'' +
                ", issuerID='" + this.issuerID + '\'' +
                ", cardResult='" + this.cardResult + '\'' +
                ", cardState='" + this.cardState + '\'' +
                ", tokenID='" + this.tokenID + '\'' +
                ", maskedPAN='" + this.maskedPAN + '\'' +
                ", maskedRealPAN='" + this.maskedRealPAN + '\'' +
                ", expiry='" + this.expiry + '\'' +
                ", encryptedTLV='" + this.encryptedTLV + '\'' +
                ", tlvSign='" + this.tlvSign + '\'').append(", numTokensPerDownload='").append(this.numTokensPerDownload).append('\'').append(", tokenData='").append(this.tokenData).append('\'').append(", cardFaceIndex='" + this.cardFaceIndex + '\'' + ", ttl='").append(this.ttl).append('\'').append('}').toString();
    }

    /**
     * The annotation fixes the wire key, so renaming the Java field does not change the JSON key
     * Gson reads.
     */
    @SerializedName("cardFaceIndex")
    private String cardFaceIndex;

    @SerializedName("cardResult")
    private String cardResult;

    @SerializedName("cardState")
    private String cardState;

    @SerializedName("encryptedTLV")
    private String encryptedTLV;

    @SerializedName("error")
    private String error;

    @SerializedName("expiry")
    private String expiry;

    @SerializedName("issuerID")
    private String issuerID;

    @SerializedName("maskedPAN")
    private String maskedPAN;

    @SerializedName("maskedRealPAN")
    private String maskedRealPAN;

    @SerializedName("messageType")
    private String messageType;

    @SerializedName("numTokensPerDownload")
    private Integer numTokensPerDownload;

    @SerializedName("respCode")
    private String respCode;

    @SerializedName("tlvSign")
    private String tlvSign;

    /**
     * Gson builds each element as a Token from the field's generic type; a missing or null
     * "tokenData" key leaves the list null, not empty.
     */
    @SerializedName("tokenData")
    private List<Token> tokenData;

    @SerializedName("tokenID")
    private String tokenID;

    @SerializedName("ttl")
    private Integer ttl;

    @SerializedName("version")
    private String version;
}
