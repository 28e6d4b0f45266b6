/*
 * Holds a reply message parsed by Gson, with camelCase keys set by @SerializedName. Gson fills the
 * fields by reflection, so respCode and version still receive values from the JSON even though
 * they have no setters. version starts as 2.0 and keeps that value if the reply omits the key.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class DHResponse {
    @SerializedName("messageType")
    private String messageType ;

    /**
     * This default differs from the 1.0 that DHRequest starts with; a parsed reply overwrites it
     * only when its JSON has a version key.
     */
    @SerializedName("version")
    private String version = "2.0";

    @SerializedName("pubKey")
    private String pubKey ;

    @SerializedName("kcv")
    private String kcv ;

    @SerializedName("tk")
    private String tk ;

    /**
     * The JSON key is instanceID, while the field and its accessors spell it instanceId.
     */
    @SerializedName("instanceID")
    private String instanceId;

    @SerializedName("respCode")
    private String respCode ;


    public String getInstanceId() {
        return instanceId;
    }

    public String getKcv() {
        return kcv;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getPubKey() {
        return pubKey;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getTk() {
        return tk;
    }

    public String getVersion() {
        return version;
    }

    public void setInstanceId(String instanceId){
        this.instanceId = instanceId;
    }

    public void setKcv(String kcv){
        this.kcv = kcv;
    }

    public void setMessageType(String messageType){
        this.messageType = messageType;
    }

    public void setPubKey(String pubKey){
        this.pubKey = pubKey;
    }

    public void setTk(String tk){
        this.tk = tk;
    }

    /**
     * Builds the string from all seven fields in one append chain; null fields print as null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DHResponse{")
                .append("messageType='")
                .append(messageType)
                .append('\'')
                .append("version='")
                .append(version)
                .append('\'')
                .append("pubKey='")
                .append(pubKey)
                .append('\'')
                .append(", kcv='")
                .append(kcv)
                .append('\'')
                .append(", tk='")
                .append(tk)
                .append('\'')
                .append(", instanceId='")
                .append(instanceId)
                .append('\'')
                .append(", respCode='")
                .append(respCode)
                .append('\'')
                .append('}');
        return sb.toString();
    }
}
