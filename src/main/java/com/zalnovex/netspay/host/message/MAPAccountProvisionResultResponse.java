/*
 * Holds the host's reply to a provisioning-result report as filled by Gson. The constructor sets
 * no defaults, so every key absent from the JSON leaves its field null. No method here interprets
 * the response code.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPAccountProvisionResultResponse {


    @SerializedName("messageType")
    private String messageType;

    @SerializedName("version")
    private String version;

    @SerializedName("respCode")
    private String respCode;

    @SerializedName("error")
    private String error;

    @SerializedName("tokenID")
    private String tokenID;

    /**
     * Constructs an instance of MAPAccountProvisionResultResponse
     */
    public MAPAccountProvisionResultResponse() {}

    public String getError() {
        return error;
    }

    public String getMessageType() {
        return messageType;
    }

    /**
     * Returns the raw code; unlike MAPApplicationLoginResponse there is no isSuccessful helper, so
     * callers compare it themselves.
     */
    public String getRespCode() {
        return respCode;
    }

    /**
     * Null unless the reply carried a "tokenID" key.
     */
    public String getTokenID() {
        return tokenID;
    }

    public String getVersion() {
        return version;
    }

    public void setError(String s) {
        error = s;
    }

    public void setMessageType(String s) {
        messageType = s;
    }

    public void setRespCode(String s) {
        respCode = s;
    }

    public void setTokenID(String s) {
        tokenID = s;
    }

    public void setVersion(String s) {
        version = s;
    }
}
