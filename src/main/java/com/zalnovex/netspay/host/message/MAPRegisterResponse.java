/*
 * Receives the host's reply to a registration and interprets its response code. Gson fills the
 * fields. isSuccessful tests respCode against "00" and isMemberActive tests it against "04".
 * toString renders all five fields on one line.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class MAPRegisterResponse {
    @SerializedName("error")
    private String error;
    @SerializedName("messageType")
    private String messageType;
    @SerializedName("respCode")
    private String respCode;
    @SerializedName("uid")
    private String uid;
    @SerializedName("version")
    private String version;

    /**
     * Presets the expected messageType and version. Gson keeps these unless the reply has its own
     * values.
     */
    public MAPRegisterResponse()
    {
        messageType = "regResponse";
        version = "2.0";
    }

    @Override
    public String toString() {
        return new StringBuilder("RegisterResponse{")
                .append("messageType='").append(messageType).append('\'')
                .append(", version='").append(version).append('\'')
                .append(", respCode='").append(respCode).append('\'')
                .append(", error='").append(error).append('\'')
                .append(", uid='").append(uid).append('\'')
                .append('}')
                .toString();
    }

    public String getError() {
        return error;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getUid() {
        return uid;
    }

    public String getVersion() {
        return version;
    }

    /**
     * respCode must be set, because a null respCode throws NullPointerException.
     * compareToIgnoreCase returns 0 only for equal text, so only the code "04" gives true.
     */
    public boolean isMemberActive() {
        return respCode.compareToIgnoreCase("04") == 0;
    }

    /**
     * The same null rule as isMemberActive applies here. This returns true only when respCode is
     * "00".
     */
    public boolean isSuccessful() {
        return respCode.toUpperCase(Locale.US).compareToIgnoreCase("00") == 0;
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

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
