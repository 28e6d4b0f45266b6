/*
 * Receives the host's reply to a secure request and classifies its response code. Gson fills the
 * fields. isSuccessful, isMACError, isAppLoginInvalid and isAppLoginExpired test respCode against
 * "00", "03", "04" and "05" in that order. toString renders every field except sessionID,
 * including the full payload.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPSecureResponse {
    @SerializedName("applicationID")
    private String applicationID;
    @SerializedName("messageType")
    private String messageType;
    @SerializedName("payload")
    private String payload;
    @SerializedName("respCode")
    private String respCode;
    @SerializedName("sessionID")
    private String sessionID;
    @SerializedName("version")
    private String version;

    @Override
    public String toString() {
        return new StringBuilder("MAPSecureResponse{")
                .append("messageType='").append(messageType).append('\'')
                .append(", version='").append(version).append('\'')
                .append(", applicationID='").append(applicationID).append('\'')
                .append(", payload='").append(payload).append('\'')
                .append(", respCode='").append(respCode).append('\'')
                .append('}')
                .toString();
    }

    public String getApplicationID() {
        return applicationID;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getPayload() {
        return payload;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Each check compares against a different code, so at most one of the four returns true for a
     * given respCode. A code such as "01" makes all four return false.
     */
    public boolean isAppLoginExpired() {
        return respCode.compareToIgnoreCase("05") == 0;
    }

    public boolean isAppLoginInvalid() {
        return respCode.compareToIgnoreCase("04") == 0;
    }

    public boolean isMACError() {
        return respCode.compareToIgnoreCase("03") == 0;
    }

    /**
     * As with the other checks, a null respCode throws NullPointerException instead of returning
     * false.
     */
    public boolean isSuccessful() {
        return respCode.compareToIgnoreCase("00") == 0;
    }

    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
