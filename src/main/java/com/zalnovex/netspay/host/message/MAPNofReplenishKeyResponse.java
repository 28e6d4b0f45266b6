/*
 * Holds a replenish-key reply read from JSON by Gson, exposing every field through getters and
 * setters. Unlike the other message classes, it has no default message type or version, so those
 * stay null when the JSON lacks them.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MAPNofReplenishKeyResponse
{

    @SerializedName("messageType")
    private String messageType;

    @SerializedName("version")
    private String version;

    @SerializedName("respCode")
    private String respCode;

    @SerializedName("error")
    private String error;

    /**
     * The wire key is issuerID with a capital D, while the registration response uses issuerId, so
     * each class keeps its own spelling.
     */
    @SerializedName("issuerID")
    private String issuerID;

    @SerializedName("nofCardID")
    private String nofCardID;

    /**
     * This list is null when the reply has no tokenData key, and its element type is Token, not
     * the MAPTokenData used by the registration response.
     */
    @SerializedName("tokenData")
    private List<Token> tokenData;

    /**
     * The JSON key tokenID maps to the Java field tokenId; only the annotation decides what is
     * read.
     */
    @SerializedName("tokenID")
    private String tokenId;

    public String getError()
    {
        return error;
    }

    public String getIssuerID()
    {
        return issuerID;
    }

    public String getMessageType()
    {
        return messageType;
    }

    public String getNofCardID()
    {
        return nofCardID;
    }

    public String getRespCode()
    {
        return respCode;
    }

    public List<Token> getTokenData()
    {
        return tokenData;
    }

    public String getTokenId()
    {
        return tokenId;
    }

    public String getVersion()
    {
        return version;
    }

    public void setError(String error)
    {
        this.error = error;
    }

    public void setIssuerID(String issuerID)
    {
        this.issuerID = issuerID;
    }

    public void setMessageType(String messageType)
    {
        this.messageType = messageType;
    }

    public void setNofCardID(String nofCardID)
    {
        this.nofCardID = nofCardID;
    }

    public void setRespCode(String respCode)
    {
        this.respCode = respCode;
    }

    public void setTokenData(List<Token> tokenData)
    {
        this.tokenData = tokenData;
    }

    public void setTokenId(String tokenId)
    {
        this.tokenId = tokenId;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }
}
