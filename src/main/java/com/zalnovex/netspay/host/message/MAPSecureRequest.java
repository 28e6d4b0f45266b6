/*
 * Wraps a payload string for a secure exchange with the host, tagged with application, session and
 * instance IDs. The constructor sets messageType to "secureRequest" and version to "2.0". Those
 * two have no setters, so callers can fill only the payload and the three IDs.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPSecureRequest {
    @SerializedName("applicationID")
    private String applicationID;
    @SerializedName("messageType")
    private String messageType;
    /**
     * The payload is sent as one plain String. This class does not transform it in any way.
     */
    @SerializedName("payload")
    private String payload;
    @SerializedName("sessionID")
    private String sessionID;
    @SerializedName("version")
    private String version;
    /**
     * The Java field instanceId is sent under the JSON key "instanceID".
     */
    @SerializedName("instanceID")
    private String instanceId;

    public MAPSecureRequest() {
        messageType = "secureRequest";
        version = "2.0";
    }

    public String getApplicationID() {
        return applicationID;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getPayload() {
        return payload;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getVersion() {
        return version;
    }

    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

}
