/*
 * Holds the outgoing body of a registration request as a plain Gson-mapped bean: callers fill the
 * identifier and key fields through setters, and Gson turns the instance into JSON using the key
 * given in each SerializedName annotation. The message type and version start from the class
 * constants and have getters but no setters, so every instance built in code carries the same
 * pair.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPNofRegistrationRequest
{

    private static final String MESSAGE_TYPE = "nofRegistrationRequest";

    private static final String VERSION = "1.0";

    /**
     * The JSON key comes from the annotation, not the field name, so renaming the field leaves the
     * wire format unchanged, while editing the annotation string changes it.
     */
    @SerializedName("messageType")
    private String messageType = MESSAGE_TYPE;

    @SerializedName("version")
    private String version = VERSION;

    @SerializedName("aid")
    private String aid;

    @SerializedName("deviceInfo")
    private String deviceInfo;

    /**
     * The two encrypted DEK values and the two kcv values are four independent keys that Gson does
     * not link, so each needs its own setter call. An unset string stays null, and under Gson's
     * default settings a null field is left out of the JSON rather than written as null.
     */
    @SerializedName("encryptedDEK3")
    private String encryptedDEK3;

    @SerializedName("encryptedDEK4")
    private String encryptedDEK4;

    @SerializedName("kcv3")
    private String kcv3;

    @SerializedName("kcv4")
    private String kcv4;

    @SerializedName("mapPubKeyId")
    private String mapPubKeyId;

    @SerializedName("mid")
    private String mid;

    @SerializedName("muid")
    private String muid;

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

    public String getEncryptedDEK3()
    {
        return encryptedDEK3;
    }

    public String getEncryptedDEK4()
    {
        return encryptedDEK4;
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

    public String getMid()
    {
        return mid;
    }

    public String getMuid()
    {
        return muid;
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

    public void setEncryptedDEK3(String encryptedDEK3)
    {
        this.encryptedDEK3 = encryptedDEK3;
    }

    public void setEncryptedDEK4(String encryptedDEK4)
    {
        this.encryptedDEK4 = encryptedDEK4;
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

    public void setMid(String mid)
    {
        this.mid = mid;
    }

    public void setMuid(String muid)
    {
        this.muid = muid;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }
}
