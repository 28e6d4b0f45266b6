/*
 * Holds the four-field reply to a transaction upload, filled by Gson through the @SerializedName
 * keys and read through plain getters. It carries no card or payload data, and any key absent from
 * the JSON leaves its field null.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MapTransactionUploadResponse {

    @SerializedName(value = "messageType")
    private String messageType;

    @SerializedName(value = "version")
    private String version;

    @SerializedName(value = "respCode")
    private String respCode;

    @SerializedName(value = "error")
    private String error;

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
