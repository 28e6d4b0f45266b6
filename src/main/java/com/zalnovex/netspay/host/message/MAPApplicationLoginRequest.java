/*
 * Builds the application login request that Gson serializes. The constructor copies the static
 * MESSAGE_TYPE and VERSION into instance fields, since Gson skips static fields by default and
 * they would otherwise not appear in the JSON. There is no setter for messageType or version. The
 * caller fills the remaining fields through setters, and mac is stored as given, with nothing here
 * deriving it from the other fields.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPApplicationLoginRequest {
    /**
     * Public, so other code can read the same version the request sends; it is "4.0", unlike the
     * "2.0" used by the other requests in this package.
     */
    public static final String VERSION = "4.0";
    private static final String MESSAGE_TYPE = "appLoginRequest";

    @SerializedName("messageType")
    private String messageType;

    @SerializedName("applicationID")
    private String applicationID;

    @SerializedName("authData")
    private String authData;

    @SerializedName("datetime")
    private String datetime;

    @SerializedName("version")
    private String version;

    @SerializedName("mac")
    private String mac;

    /**
     * Java name instanceId, JSON key "instanceID".
     */
    @SerializedName("instanceID")
    private String instanceId;

    /**
     * Key spelled "encryptedDEK", in upper case, unlike the encryptedDek field of
     * MAPAccountVerifyRequest, though both send the same JSON key.
     */
    @SerializedName("encryptedDEK")
    private String encryptedDEK;

    @SerializedName("kcv")
    private String kcv;

    @SerializedName("mapPubKeyId")
    private String mapPubKeyId;

    /**
     * Constructs an instance of MAPApplicationLoginRequest
     */
    public MAPApplicationLoginRequest() {
        messageType = MESSAGE_TYPE;
        version = VERSION;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public String getAuthData() {
        return authData;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getEncryptedDEK() {
        return encryptedDEK;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getKcv() {
        return kcv;
    }

    public String getMac() {
        return mac;
    }

    public String getMapPubKeyId() {
        return mapPubKeyId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getVersion() {
        return version;
    }

    public void setApplicationID(String s) {
        applicationID = s;
    }

    public void setAuthData(String s) {
        authData = s;
    }

    public void setDatetime(String s) {
        datetime = s;
    }

    public void setEncryptedDEK(String s) {
        encryptedDEK = s;
    }

    public void setInstanceId(String s) {
        instanceId = s;
    }

    public void setKcv(String s) {
        kcv = s;
    }

    /**
     * Stores whatever the caller supplies; no check that it matches the other fields.
     */
    public void setMac(String s) {
        mac = s;
    }

    public void setMapPubKeyId(String s) {
        mapPubKeyId = s;
    }
}
