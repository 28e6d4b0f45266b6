/*
 * Holds the host's reply to account verification. Field initializers preset messageType
 * "accountVerifyResponse" and version "2.0". Because a no-argument constructor exists, Gson runs
 * it, so those defaults remain when the JSON lacks the keys and are overwritten when it has them.
 * respCode, error and cardId start null.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPAccountVerifyResponse {
    @SerializedName("messageType")
    private String messageType = "accountVerifyResponse";

    @SerializedName("version")
    private String version = "2.0";

    @SerializedName("respCode")
    private String respCode;

    @SerializedName("error")
    private String error;

    /**
     * JSON key "cardID" maps to the camel-case Java field cardId.
     */
    @SerializedName("cardID")
    private String cardId;

    /**
     * Constructs an instance of MAPAccountVerifyResponse
     */
    public MAPAccountVerifyResponse() {
    }

    public String getCardId() {
        return cardId;
    }

    public String getError() {
        return error;
    }

    public String getMessageType() {
        return messageType;
    }

    /**
     * Returned unchecked; null if the reply had no respCode.
     */
    public String getRespCode() {
        return respCode;
    }


    public String getVersion() {
        return version;
    }

    public void setCardId(String s) {
        cardId = s;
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


    public void setVersion(String s) {
        version = s;
    }


}
