/*
 * Holds the registration request the app sends to the host, with email, phone and instance ID set
 * by the caller. The constructor sets messageType to "regRequest" and version to "2.0". Neither
 * field has a setter, so each instance made through the constructor carries those values.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPRegisterRequest {
    @SerializedName("email")
    private String email;
    @SerializedName("messageType")
    private String messageType;
    @SerializedName("phone")
    private String phone;
    @SerializedName("version")
    private String version;
    /**
     * The Java field instanceId is written under the JSON key "instanceID".
     */
    @SerializedName("instanceID")
    private String instanceId;

    public MAPRegisterRequest() {
        messageType = "regRequest";
        version = "2.0";
    }

    public String getEmail() {
        return email;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getPhone() {
        return phone;
    }

    public String getVersion() {
        return version;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setInstanceId(String appKey) {
        this.instanceId = appKey;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

}
