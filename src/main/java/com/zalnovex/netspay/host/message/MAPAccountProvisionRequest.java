/*
 * Builds the account provisioning request as a JSON object whose keys are fixed by
 * @SerializedName, mixing card data such as pan, panSequence, panExpiry and cardID with issuer and
 * key identifiers, encrypted key strings and kcv values. Unlike DHRequest, messageType and version
 * have no defaults, so a caller must set them; otherwise they stay null and Gson's default
 * settings drop them from the JSON. Every accessor is a plain get or set with no checks.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPAccountProvisionRequest {

    /**
     * Explicit no-arg constructor that leaves every field null until a setter or Gson fills it.
     */
    public MAPAccountProvisionRequest() {
    }

    public String getCardID() {
        return cardID;
    }

    public String getEncryptedDEK() {
        return encryptedDEK;
    }

    public String getEncryptedDEK3() {
        return encryptedDEK3;
    }

    public String getEncryptedDEK4() {
        return encryptedDEK4;
    }

    public String getHppPubKeyId() {
        return hppPubKeyId;
    }

    public String getIssuerID() {
        return issuerID;
    }

    public String getKcv() {
        return kcv;
    }

    public String getKcv3() {
        return kcv3;
    }

    public String getKcv4() {
        return kcv4;
    }

    public String getMapPubKeyId() {
        return mapPubKeyId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getPan() {
        return pan;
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

    public void setCardID(String cardID){
        this.cardID = cardID;
    }

    public void setEncryptedDEK(String encryptedDEK){
        this.encryptedDEK = encryptedDEK;
    }

    public void setEncryptedDEK3(String encryptedDEK3){
        this.encryptedDEK3 = encryptedDEK3;
    }

    public void setEncryptedDEK4(String encryptedDEK4){
        this.encryptedDEK4 = encryptedDEK4;
    }

    public void setHppPubKeyId(String hppPubKeyId){
        this.hppPubKeyId = hppPubKeyId;
    }

    public void setIssuerID(String issuerID){
        this.issuerID = issuerID;
    }

    public void setKcv(String kcv){
        this.kcv = kcv;
    }

    public void setKcv3(String kcv3){
        this.kcv3 = kcv3;
    }

    public void setKcv4(String kcv4){
        this.kcv4 = kcv4;
    }

    public void setMapPubKeyId(String mapPubKeyId){
        this.mapPubKeyId = mapPubKeyId;
    }

    public void setMessageType(String messageType){
        this.messageType = messageType;
    }

    public void setPan(String pan){
        this.pan = pan;
    }

    public void setPanExpiry(String panExpiry){
        this.panExpiry = panExpiry;
    }

    public void setPanSequence(String panSequence){
        this.panSequence = panSequence;
    }

    public void setUid(String uid){
        this.uid = uid;
    }

    public void setVersion(String version){
        this.version = version;
    }

    /**
     * Stays null until set; this class holds no constant for the message type.
     */
    @SerializedName("messageType")
    private String messageType;

    @SerializedName("version")
    private String version;

    @SerializedName("uid")
    private String uid;

    @SerializedName("hppPubKeyId")
    private String hppPubKeyId;

    @SerializedName("pan")
    private String pan;

    /**
     * encryptedDEK shares its name with IssuerUserCredential's field, as do kcv and issuerID,
     * while the numbered DEK3 and DEK4 strings match IssuerCard.
     */
    @SerializedName("encryptedDEK")
    private String encryptedDEK;

    /**
     * None of the other messages shown has mapPubKeyId; the issuer records carry issuerPubKeyId
     * and hppPubKeyId, and of those only hppPubKeyId has a same-named slot here.
     */
    @SerializedName("mapPubKeyId")
    private String mapPubKeyId;

    @SerializedName("encryptedDEK3")
    private String encryptedDEK3 ;

    @SerializedName("kcv3")
    private String kcv3;

    @SerializedName("panSequence")
    private String panSequence;

    /**
     * The key is panExpiry while Card uses expiry, so copying between them pairs getExpiry with
     * setPanExpiry rather than same-named accessors.
     */
    @SerializedName("panExpiry")
    private String panExpiry;

    @SerializedName("kcv")
    private String kcv;

    /**
     * Uses the same cardID key as Card, so the value from Card's getCardID goes straight into
     * setCardID here.
     */
    @SerializedName("cardID")
    private String cardID ;

    @SerializedName("encryptedDEK4")
    private String encryptedDEK4 ;

    @SerializedName("kcv4")
    private String kcv4 ;

    @SerializedName("issuerID")
    private String issuerID ;

    /**
     * Appends fields in an order that differs from their declaration order, starting with
     * messageType, version and uid; null fields print as null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MAPAccountProvisionRequest{")
                .append("messageType='")
                .append(messageType)
                .append('\'')
                .append("version='")
                .append(version)
                .append('\'')
                .append("uid='")
                .append(uid)
                .append('\'')
                .append(", hppPubKeyId='")
                .append(hppPubKeyId)
                .append('\'')
                .append(", encryptedDEK='")
                .append(encryptedDEK)
                .append('\'')
                .append(", mapPubKeyId='")
                .append(mapPubKeyId)
                .append('\'')
                .append(", encryptedDEK3='")
                .append(encryptedDEK3)
                .append('\'')
                .append(", kcv3='")
                .append(kcv3)
                .append('\'')
                .append(", encryptedDEK4='")
                .append(encryptedDEK4)
                .append('\'')
                .append(", issuerID='")
                .append(issuerID)
                .append('\'')
                .append(", cardID='")
                .append(cardID)
                .append('\'')
                .append(", pan='")
                .append(pan)
                .append('\'')
                .append(", panSequence='")
                .append(panSequence)
                .append('\'')
                .append(", panExpiry='")
                .append(panExpiry)
                .append('\'')
                .append('}');
        return sb.toString();
    }
}
