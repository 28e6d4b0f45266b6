/*
 * Describes the body of an account provisioning request, a Gson-mapped bean that callers fill
 * through setters before it is written as JSON. Its message type and version are fixed by field
 * initializers at version 2.0 with no setters, unlike the 1.0 constants of the registration and
 * replenish classes. It carries bin, pan, panSequence, panExpiry, issuerID and uid along with two
 * public key ids. It also holds both a single encryptedDEK with kcv and the numbered DEK3 and DEK4
 * values with kcv3 and kcv4, each under its own JSON key.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPProvisioningRequest
{

    /**
     * The literals sit on the fields rather than in constants, so a change to either value is made
     * here.
     */
    @SerializedName("messageType")
    private String messageType = "accountProvisionRequest";

    @SerializedName("version")
    private String version = "2.0";

    @SerializedName("hppPubKeyId")
    private String hppPubKeyId;

    /**
     * Several Java names differ in case from their JSON keys: keySessionID is sent as
     * keySessionId, cardId as cardID, encryptedDek as encryptedDEK and issuerId as issuerID. The
     * annotation, not the field or getter name, decides the key.
     */
    @SerializedName("keySessionId")
    private String keySessionID;

    public String getKeySessionID()
    {
        return keySessionID;
    }

    public void setKeySessionID(String keySessionID)
    {
        this.keySessionID = keySessionID;
    }

    @SerializedName("cardID")
    private String cardId;


    @SerializedName("encryptedDEK")
    private String encryptedDek;

    @SerializedName("kcv")
    private String kcv;

    @SerializedName("bin")
    private String bin;

    /**
     * pan, panSequence and panExpiry are plain strings with no format or length check, so whatever
     * a setter receives is sent as is. A null value is left out under Gson's default settings.
     */
    @SerializedName("pan")
    private String pan;

    @SerializedName("panSequence")
    private String panSequence;

    @SerializedName("panExpiry")
    private String panExpiry;

    @SerializedName("issuerID")
    private String issuerId;

    @SerializedName("uid")
    private String uid;

    @SerializedName("kcv3")
    private String kcv3;

    @SerializedName("kcv4")
    private String kcv4;

    @SerializedName("encryptedDEK3")
    private String encryptedDek3;

    @SerializedName("encryptedDEK4")
    private String encryptedDek4;

    @SerializedName("mapPubKeyId")
    private String mapPubKeyId;


    public String getBin()
    {
        return bin;
    }

    public String getCardId()
    {
        return cardId;
    }

    public String getEncryptedDek()
    {
        return encryptedDek;
    }

    public String getEncryptedDek3()
    {
        return encryptedDek3;
    }

    public String getEncryptedDek4()
    {
        return encryptedDek4;
    }

    public String getHppPubKeyId()
    {
        return hppPubKeyId;
    }

    public String getIssuerId()
    {
        return issuerId;
    }

    public String getKcv()
    {
        return kcv;
    }

    public String getKcv3()
    {
        return kcv3;
    }

    public String getKcv4()
    {
        return kcv4;
    }

    public String getMapPubKeyId()
    {
        return mapPubKeyId;
    }

    public String getMessageType()
    {
        return messageType;
    }

    public String getPan()
    {
        return pan;
    }

    public String getPanExpiry()
    {
        return panExpiry;
    }

    public String getPanSequence()
    {
        return panSequence;
    }

    public String getUid()
    {
        return uid;
    }

    public String getVersion()
    {
        return version;
    }

    public void setBin(String bin)
    {
        this.bin = bin;
    }

    public void setCardId(String cardId)
    {
        this.cardId = cardId;
    }

    public void setEncryptedDek(String encryptedDek)
    {
        this.encryptedDek = encryptedDek;
    }

    public void setEncryptedDek3(String encryptedDek3)
    {
        this.encryptedDek3 = encryptedDek3;
    }

    public void setEncryptedDek4(String encryptedDek4)
    {
        this.encryptedDek4 = encryptedDek4;
    }

    public void setHppPubKeyId(String hppPubKeyId)
    {
        this.hppPubKeyId = hppPubKeyId;
    }

    public void setIssuerId(String issuerId)
    {
        this.issuerId = issuerId;
    }

    public void setKcv(String kcv)
    {
        this.kcv = kcv;
    }

    public void setKcv3(String kcv3)
    {
        this.kcv3 = kcv3;
    }

    public void setKcv4(String kcv4)
    {
        this.kcv4 = kcv4;
    }

    public void setMapPubKeyId(String mapPubKeyId)
    {
        this.mapPubKeyId = mapPubKeyId;
    }

    public void setPan(String pan)
    {
        this.pan = pan;
    }

    public void setPanExpiry(String panExpiry)
    {
        this.panExpiry = panExpiry;
    }

    public void setPanSequence(String panSequence)
    {
        this.panSequence = panSequence;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }
}
