/*
 * Carries the body of a replenish-key request as a Gson-mapped bean that callers fill through
 * setters before it is turned into JSON. It sends one encryptedDEK with one kcv, where the
 * registration request sends numbered pairs, along with an instanceID, a nofCardID and a count in
 * numTokenData. The message type and version come from the class constants and have no setters.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPNofReplenishKeyRequest
{

    /**
     * Both constants are the defaults of the two fields below; since no setter exists, changing a
     * constant is how code sends a different value.
     */
    private static final String MESSAGE_TYPE = "nofReplenishKeyRequest";
    private static final String VERSION = "1.0";

    @SerializedName("messageType")
    private String messageType = MESSAGE_TYPE;

    @SerializedName("version")
    private String version = VERSION;

    @SerializedName("aid")
    private String aid;

    @SerializedName("deviceInfo")
    private String deviceInfo;

    @SerializedName("encryptedDEK")
    private String encryptedDEK;

    @SerializedName("instanceID")
    private String instanceID;

    @SerializedName("kcv")
    private String kcv;

    @SerializedName("mapPubKeyId")
    private String mapPubKeyId;

    @SerializedName("mid")
    private String mid;

    @SerializedName("muid")
    private String muid;

    @SerializedName("nofCardID")
    private String nofCardID;

    /**
     * As a primitive int, numTokenData is always written to JSON, as 0 when never set. Unset
     * string fields, by contrast, are null and are omitted under Gson's default settings.
     */
    @SerializedName("numTokenData")
    private int numTokenData;

    @SerializedName("uuid")
    private String uuid;

    public String getAid()
    {
        return aid;
    }

    public String getDeviceInfo()
    {
        return deviceInfo;
    }

    public String getEncryptedDEK()
    {
        return encryptedDEK;
    }

    public String getInstanceID()
    {
        return instanceID;
    }

    public String getKcv()
    {
        return kcv;
    }

    public String getMapPubKeyId()
    {
        return mapPubKeyId;
    }

    public String getMessageType()
    {
        return messageType;
    }

    public String getMid()
    {
        return mid;
    }

    public String getMuid()
    {
        return muid;
    }

    public String getNofCardID()
    {
        return nofCardID;
    }

    public int getNumTokenData()
    {
        return numTokenData;
    }

    public String getUuid()
    {
        return uuid;
    }

    public String getVersion()
    {
        return version;
    }

    public void setAid(String aid)
    {
        this.aid = aid;
    }

    public void setDeviceInfo(String deviceInfo)
    {
        this.deviceInfo = deviceInfo;
    }

    public void setEncryptedDEK(String encryptedDEK)
    {
        this.encryptedDEK = encryptedDEK;
    }

    public void setInstanceID(String instanceID)
    {
        this.instanceID = instanceID;
    }

    public void setKcv(String kcv)
    {
        this.kcv = kcv;
    }

    public void setMapPubKeyId(String mapPubKeyId)
    {
        this.mapPubKeyId = mapPubKeyId;
    }

    public void setMid(String mid)
    {
        this.mid = mid;
    }

    public void setMuid(String muid)
    {
        this.muid = muid;
    }

    public void setNofCardID(String nofCardID)
    {
        this.nofCardID = nofCardID;
    }

    /**
     * No range check is made, so zero or negative counts pass through unchanged into the request.
     */
    public void setNumTokenData(int numTokenData)
    {
        this.numTokenData = numTokenData;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }
}
