/*
 * Holds the host's reply to a replenish-result report: a response code, optional error text, and
 * the message type and version. All four are plain Gson-mapped Strings with no preset values. Any
 * key missing from the JSON leaves its field null, and no method here interprets respCode.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPReplenishKeyResultResponse {
    @SerializedName("error")
    private String error;
    @SerializedName("messageType")
    private String messageType;
    @SerializedName("respCode")
    private String respCode;
    @SerializedName("version")
    private String version;

    public String getError() {
        return error;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getVersion() {
        return version;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
