/*
 * Holds the fields of an outgoing account-provisioning request. Each field is mapped by a Gson
 * @SerializedName annotation to its JSON key, so the wire key comes from the annotation and not
 * from the Java field name. A caller fills the fields through the setters, and the object is then
 * turned into JSON. messageType and version start at fixed values and have no setters, so every
 * instance sends "nofAccountProvisionRequest" and "1.0".
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPNOFProvisioningRequest {

    /**
     * The message tag has no setter, so only reflection, such as Gson deserialization, can change
     * it.
     */
    @SerializedName("messageType")
    private String messageType = "nofAccountProvisionRequest";
    @SerializedName("version")
    private String version = "1.0";
    /**
     * The fields from here on start as null. With Gson's default settings a null field is left out
     * of the JSON rather than written as null, so the key for any setter that is never called is
     * dropped.
     */
    @SerializedName("mid")
    private String mid;
    @SerializedName("muid")
    private String muid;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("uid")
    private String uid;
    @SerializedName("pan")
    private String pan;
    @SerializedName("bin")
    private String bin;
    @SerializedName("panSequence")
    private String panSequence;
    @SerializedName("panExpiry")
    private String panExpiry;
    /**
     * The Java name issuerId differs in case from the key issuerID. Renaming the field keeps the
     * JSON unchanged, while editing the annotation changes what the receiver sees. The same holds
     * for cardId and the encryptedDek fields.
     */
    @SerializedName("issuerID")
    private String issuerId;
    @SerializedName("cardID")
    private String cardId;
    @SerializedName("aid")
    private String aid;
    @SerializedName("kcv")
    private String kcv;
    /**
     * encryptedDek pairs by name with kcv above, as the 3 and 4 variants below pair with kcv3 and
     * kcv4. The class stores each as an independent string and checks nothing between them.
     */
    @SerializedName("encryptedDEK")
    private String encryptedDek;
    @SerializedName("kcv3")
    private String kcv3;
    @SerializedName("kcv4")
    private String kcv4;
    @SerializedName("encryptedDEK3")
    private String encryptedDek3;
    @SerializedName("encryptedDEK4")
    private String encryptedDek4;
    /**
     * Here the case difference runs the other way: the field is keySessionID but the key is
     * keySessionId. The getter and setter use the ID spelling.
     */
    @SerializedName("keySessionId")
    private String keySessionID;
    @SerializedName("mapPubKeyId")
    private String mapPubKeyId;
    @SerializedName("hppPubKeyId")
    private String hppPubKeyId;

    public String getMessageType() {
        return messageType;
    }

    public String getVersion() {
        return version;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMuid() {
        return muid;
    }

    public void setMuid(String muid) {
        this.muid = muid;
    }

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

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getBin() {
        return bin;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public String getPanSequence() {
        return panSequence;
    }

    public void setPanSequence(String panSequence) {
        this.panSequence = panSequence;
    }

    public String getPanExpiry() {
        return panExpiry;
    }

    public void setPanExpiry(String panExpiry) {
        this.panExpiry = panExpiry;
    }

    public String getIssuerId() {
        return issuerId;
    }

    public void setIssuerId(String issuerId) {
        this.issuerId = issuerId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getKcv() {
        return kcv;
    }

    public void setKcv(String kcv) {
        this.kcv = kcv;
    }

    public String getEncryptedDek() {
        return encryptedDek;
    }

    public void setEncryptedDek(String encryptedDek) {
        this.encryptedDek = encryptedDek;
    }

    public String getKcv3() {
        return kcv3;
    }

    public void setKcv3(String kcv3) {
        this.kcv3 = kcv3;
    }

    public String getKcv4() {
        return kcv4;
    }

    public void setKcv4(String kcv4) {
        this.kcv4 = kcv4;
    }

    public String getEncryptedDek3() {
        return encryptedDek3;
    }

    public void setEncryptedDek3(String encryptedDek3) {
        this.encryptedDek3 = encryptedDek3;
    }

    public String getEncryptedDek4() {
        return encryptedDek4;
    }

    public void setEncryptedDek4(String encryptedDek4) {
        this.encryptedDek4 = encryptedDek4;
    }

    public String getKeySessionID() {
        return keySessionID;
    }

    public void setKeySessionID(String keySessionID) {
        this.keySessionID = keySessionID;
    }

    public String getMapPubKeyId() {
        return mapPubKeyId;
    }

    public void setMapPubKeyId(String mapPubKeyId) {
        this.mapPubKeyId = mapPubKeyId;
    }

    public String getHppPubKeyId() {
        return hppPubKeyId;
    }

    public void setHppPubKeyId(String hppPubKeyId) {
        this.hppPubKeyId = hppPubKeyId;
    }
}
