/*
 * Carries a request whose messageType defaults to diffieHellmanRequest and whose version defaults
 * to 1.0, with each field mapped to a camelCase JSON key by @SerializedName. Only the other five
 * fields need setting before serialization; any left unset stay null, and Gson's default settings
 * leave them out of the JSON.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class DHRequest {
    /**
     * Initializers run through the implicit no-arg constructor, so both new and Gson-parsed
     * instances keep diffieHellmanRequest unless the JSON or a setter replaces it.
     */
    @SerializedName("messageType")
    private String messageType = "diffieHellmanRequest";

    /**
     * Follows the same default rule as messageType: version stays 1.0 unless it is overwritten.
     */
    @SerializedName("version")
    private String version = "1.0";

    @SerializedName("pubKey")
    private String pubKey;

    /**
     * The field names use Id and Os while the JSON keys are deviceID, deviceOS and applicationID,
     * so these annotations carry the key spelling.
     */
    @SerializedName("deviceID")
    private String deviceId;

    @SerializedName("deviceOS")
    private String deviceOs;

    @SerializedName("applicationID")
    private String applicationId;

    @SerializedName("authData")
    private String authData;

    /**
     * Prints each field as name='value' in declaration order; unset fields print as null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DHRequest{")
                .append("messageType='")
                .append(messageType)
                .append('\'')
                .append(", version='")
                .append(version)
                .append('\'')
                .append(", pubKey='")
                .append(pubKey)
                .append('\'')
                .append(", deviceId='")
                .append(deviceId)
                .append('\'')
                .append(", deviceOs='")
                .append(deviceOs)
                .append('\'')
                .append(", applicationId='")
                .append(applicationId)
                .append('\'')
                .append(", authData='")
                .append(authData)
                .append('\'')
                .append('}');
        return sb.toString();
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getAuthData() {
        return authData;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getPubKey() {
        return pubKey;
    }

    public String getVersion() {
        return version;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setAuthData(String authData) {
        this.authData = authData;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
