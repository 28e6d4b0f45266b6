/*
 * Models the reply to a registration request as a Gson-mapped bean whose fields are filled from
 * the JSON keys named in the annotations. Besides plain getters and setters, it offers two views
 * over the tokenData list and a multi-line dump of every field for logs. One view collects the
 * encryptedTLV strings and the other collects the tlvSign strings. The message type and version
 * start at class constants but, unlike in the request, have setters, and parsing replaces them
 * when the JSON carries those keys.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MAPNofRegistrationResponse
{

    private static final String MESSAGE_TYPE = "nofRegistrationResponse";

    private static final String VERSION = "1.0";

    @SerializedName("messageType")
    private String messageType = MESSAGE_TYPE;

    @SerializedName("version")
    private String version = VERSION;

    @SerializedName("respCode")
    private String respCode;

    @SerializedName("error")
    private String error;

    /**
     * isPinRequired is text, not a boolean, so callers compare the string value themselves; it is
     * null when the key is absent.
     */
    @SerializedName("isPinRequired")
    private String isPinRequired;

    @SerializedName("keySessionId")
    private String keySessionId;

    @SerializedName("netsPubKeyProvisioning")
    private String netsPubKeyProvisioning;

    @SerializedName("serverRandomNum")
    private String serverRandomNum;

    @SerializedName("customerInfoId")
    private String customerInfoId;

    @SerializedName("nofCardID")
    private String nofCardID;

    /**
     * A primitive int reads 0 when the JSON lacks the key, so a zero here cannot be told apart
     * from a missing value; the same holds for ttl.
     */
    @SerializedName("numTokensPerDownload")
    private int numTokensPerDownload;

    /**
     * The element type exposes encryptedTLV and tlvSign as directly readable fields, which
     * getEncryptedTlv and getTlvSign read.
     */
    @SerializedName("tokenData")
    private List<MAPTokenData> tokenData;


    @SerializedName("ttl")
    private int ttl;

    @SerializedName("authCode")
    private String authCode;

    @SerializedName("procCode")
    private String procCode;

    @SerializedName("nofTid")
    private String nofTid;

    @SerializedName("rrn")
    private String rrn;

    /**
     * netsBizDate, nofRegDate and nofRegTime stay as raw strings; no parsing or format check
     * happens in this class.
     */
    @SerializedName("netsBizDate")
    private String netsBizDate;

    @SerializedName("nofRegDate")
    private String nofRegDate;


    @SerializedName("nofRegTime")
    private String nofRegTime;

    /**
     * amt is a string too, so this class does no numeric conversion or rounding.
     */
    @SerializedName("amt")
    private String amt;

    @SerializedName("fpanLast4Digits")
    private String fpanLast4Digits;

    @SerializedName("issuerId")
    private String issuerId;

    /**
     * Returns null, not an empty list, when tokenData is null or empty, but returns an empty list
     * when entries exist and all have a null encryptedTLV. This method and getTlvSign each skip
     * nulls separately, so positions in the two results need not match. For entries A(tlv, sign),
     * B(tlv, no sign) and C(no tlv, sign), this returns the tlvs of A and B, while getTlvSign
     * returns the signs of A and C.
     */
    public ArrayList<String> getEncryptedTlv()
    {
        if( tokenData == null || tokenData.size() == 0 ) {
            return null;
        }
        // A fresh list is built on each call, so a caller changing it does not touch tokenData.
        ArrayList<String> encryptedTlvs = new ArrayList<>();
        // Each element must be non-null, since its field is read without a check.
        for ( MAPTokenData mapTokenData : tokenData )
        {
            if ( mapTokenData.encryptedTLV != null )
            {
                encryptedTlvs.add( mapTokenData.encryptedTLV );
            }
        }
        return encryptedTlvs;
    }

    /**
     * Collects the non-null tlvSign values, in their original order, into a new list. Returns
     * null when tokenData is null or empty.
     */
    public ArrayList<String> getTlvSign()
    {
        if(tokenData == null || tokenData.size() == 0) {
            return null;
        }
        ArrayList<String> dStr = new ArrayList<>();
        for ( MAPTokenData mapTokenData : tokenData )
        {
            if ( mapTokenData.tlvSign != null )
            {
                dStr.add( mapTokenData.tlvSign );
            }
        }
        return dStr;
    }

    /**
     * Prints each field on its own line with strings wrapped in single quotes; a null string shows
     * as null inside the quotes. tokenData is rendered by the list's own toString, which relies on
     * the element's toString. A field added to the class appears here only if it is also added to
     * this concatenation.
     */
    public String toDebugString()
    {
        return "MAPNofRegistrationResponse{" +
                "\nmessageType='" + messageType + '\'' +
                "\nversion='" + version + '\'' +
                "\nrespCode='" + respCode + '\'' +
                "\nerror='" + error + '\'' +
                "\nisPinRequired='" + isPinRequired + '\'' +
                "\nkeySessionId='" + keySessionId + '\'' +
                "\nnetsPubKeyProvisioning='" + netsPubKeyProvisioning + '\'' +
                "\nserverRandomNum='" + serverRandomNum + '\'' +
                "\ncustomerInfoId='" + customerInfoId + '\'' +
                "\nnofCardID='" + nofCardID + '\'' +
                "\nnumTokensPerDownload=" + numTokensPerDownload +
                "\ntokenData=" + tokenData +
                "\nttl=" + ttl +
                "\nauthCode='" + authCode + '\'' +
                "\nprocCode='" + procCode + '\'' +
                "\nnofTid='" + nofTid + '\'' +
                "\nrrn='" + rrn + '\'' +
                "\nnetsBizDate='" + netsBizDate + '\'' +
                "\nnofRegDate='" + nofRegDate + '\'' +
                "\nnofRegTime='" + nofRegTime + '\'' +
                "\namt='" + amt + '\'' +
                "\nfpanLast4Digits='" + fpanLast4Digits + '\'' +
                "\nissuerId='" + issuerId + '\'' +
                "\n}";
    }

    public String getAmt()
    {
        return amt;
    }


    public String getAuthCode()
    {
        return authCode;
    }


    public String getCustomerInfoId()
    {
        return customerInfoId;
    }


    public String getError()
    {
        return error;
    }


    public String getFpanLast4Digits()
    {
        return fpanLast4Digits;
    }


    public String getIsPinRequired()
    {
        return isPinRequired;
    }


    public String getIssuerId()
    {
        return issuerId;
    }


    public String getKeySessionId()
    {
        return keySessionId;
    }


    public String getMessageType()
    {
        return messageType;
    }


    public String getNetsBizDate()
    {
        return netsBizDate;
    }


    public String getNetsPubKeyProvisioning()
    {
        return netsPubKeyProvisioning;
    }


    public String getNofCardID()
    {
        return nofCardID;
    }


    public String getNofRegDate()
    {
        return nofRegDate;
    }


    public String getNofRegTime()
    {
        return nofRegTime;
    }


    public String getNofTid()
    {
        return nofTid;
    }


    public int getNumTokensPerDownload()
    {
        return numTokensPerDownload;
    }


    public String getProcCode()
    {
        return procCode;
    }


    public String getRespCode()
    {
        return respCode;
    }


    public String getRrn()
    {
        return rrn;
    }


    public String getServerRandomNum()
    {
        return serverRandomNum;
    }


    /**
     * Returns the stored list itself, which is null when the reply had no tokenData key.
     */
    public List<MAPTokenData> getTokenData()
    {
        return tokenData;
    }


    public int getTtl()
    {
        return ttl;
    }


    public String getVersion()
    {
        return version;
    }


    public void setAmt(String amt)
    {
        this.amt = amt;
    }


    public void setAuthCode(String authCode)
    {
        this.authCode = authCode;
    }


    public void setCustomerInfoId(String customerInfoId)
    {
        this.customerInfoId = customerInfoId;
    }


    public void setError(String error)
    {
        this.error = error;
    }


    public void setFpanLast4Digits(String fpanLast4Digits)
    {
        this.fpanLast4Digits = fpanLast4Digits;
    }


    public void setIsPinRequired(String isPinRequired)
    {
        this.isPinRequired = isPinRequired;
    }


    public void setIssuerId(String issuerId)
    {
        this.issuerId = issuerId;
    }


    public void setKeySessionId(String keySessionId)
    {
        this.keySessionId = keySessionId;
    }


    /**
     * Unlike in the request classes, callers can replace the message type and version here, and
     * the value set wins over the constant.
     */
    public void setMessageType(String messageType)
    {
        this.messageType = messageType;
    }


    public void setNetsBizDate(String netsBizDate)
    {
        this.netsBizDate = netsBizDate;
    }


    public void setNetsPubKeyProvisioning(String netsPubKeyProvisioning)
    {
        this.netsPubKeyProvisioning = netsPubKeyProvisioning;
    }


    public void setNofCardID(String nofCardID)
    {
        this.nofCardID = nofCardID;
    }


    public void setNofRegDate(String nofRegDate)
    {
        this.nofRegDate = nofRegDate;
    }


    public void setNofRegTime(String nofRegTime)
    {
        this.nofRegTime = nofRegTime;
    }


    public void setNofTid(String nofTid)
    {
        this.nofTid = nofTid;
    }


    public void setNumTokensPerDownload(int numTokensPerDownload)
    {
        this.numTokensPerDownload = numTokensPerDownload;
    }


    public void setProcCode(String procCode)
    {
        this.procCode = procCode;
    }


    public void setRespCode(String respCode)
    {
        this.respCode = respCode;
    }


    public void setRrn(String rrn)
    {
        this.rrn = rrn;
    }


    public void setServerRandomNum(String serverRandomNum)
    {
        this.serverRandomNum = serverRandomNum;
    }


    /**
     * Stores the caller's list reference itself, so later changes to that list show up in
     * getEncryptedTlv and getTlvSign.
     */
    public void setTokenData(List<MAPTokenData> tokenData)
    {
        this.tokenData = tokenData;
    }


    public void setTtl(int ttl)
    {
        this.ttl = ttl;
    }


    public void setVersion(String version)
    {
        this.version = version;
    }
}
