/*
 * Carries one transaction record from the app to the host. It holds the amount, currency code,
 * date-time, cryptogram values, ATC and unpredictable number, plus the card, issuer, instance and
 * uid identifiers. Each field is set through its setter and serialized by Gson under its
 * @SerializedName key. There is no constructor, so messageType and version are null until set, and
 * Gson's default setting then leaves them out.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPTransactionUploadRequest {
    /**
     * amount is a primitive long. It defaults to 0 and is always written to the JSON, even if
     * setAmount is never called. Its unit is not fixed by this class.
     */
    @SerializedName("amount")
    private long amount;
    /**
     * atc, cryptogram, cryptogramInformationData and unpredictableNo are sent exactly as given.
     * This class applies no formatting or length check to them.
     */
    @SerializedName("atc")
    private String atc;
    @SerializedName("cardID")
    private String cardID;
    @SerializedName("cryptogram")
    private String cryptogram;
    @SerializedName("cryptogramInformationData")
    private String cryptogramInformationData;
    @SerializedName("currencyCode")
    private String currencyCode;
    /**
     * datetime is a plain String, so its format is whatever the caller supplies.
     */
    @SerializedName("datetime")
    private String datetime;
    @SerializedName("instanceID")
    private String instanceID;
    @SerializedName("issuerID")
    private String issuerID;
    @SerializedName("messageType")
    private String messageType;
    @SerializedName("uid")
    private String uid;
    @SerializedName("unpredictableNo")
    private String unpredictableNo;
    @SerializedName("version")
    private String version;

    public long getAmount() {
        return amount;
    }

    public String getAtc() {
        return atc;
    }

    public String getCardID() {
        return cardID;
    }

    public String getCryptogram() {
        return cryptogram;
    }

    public String getCryptogramInformationData() {
        return cryptogramInformationData;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getInstanceID() {
        return instanceID;
    }

    public String getIssuerID() {
        return issuerID;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getUid() {
        return uid;
    }

    public String getUnpredictableNo() {
        return unpredictableNo;
    }

    public String getVersion() {
        return version;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setAtc(String atc) {
        this.atc = atc;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public void setCryptogram(String cryptogram) {
        this.cryptogram = cryptogram;
    }

    public void setCryptogramInformationData(String cryptogramInformationData) {
        this.cryptogramInformationData = cryptogramInformationData;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setInstanceID(String instanceID) {
        this.instanceID = instanceID;
    }

    public void setIssuerID(String issuerID) {
        this.issuerID = issuerID;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnpredictableNo(String unpredictableNo) {
        this.unpredictableNo = unpredictableNo;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
