package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson response to the PIN registration request. The MESSAGE_TYPE and VERSION constants duplicate
 * the field defaults, but the fields hold their own literals and Gson can overwrite them.
 */
public class MAPNofRegistrationPinResponse {

    private static final String MESSAGE_TYPE = "nofRegistrationPinResponse";

    private static final String VERSION = "1.0";

    @SerializedName("messageType")
    private String messageType = "nofRegistrationPinResponse";

    @SerializedName("version")
    private String version = "1.0";

    @SerializedName("respCode")
    private String respCode;

    @SerializedName("error")
    private String error;

    @SerializedName("nofCardID")
    private String nofCardID;

    @SerializedName("numTokensPerDownload")
    private int numTokensPerDownload;

    /**
     * Starts as an empty list, but Gson replaces it with null when the JSON has an explicit null,
     * and setTokenData may set null. The getters below check for null.
     */
    @SerializedName("tokenData")
    private List<MAPTokenData> tokenData = new ArrayList<>();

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

    @SerializedName("netsBizDate")
    private String netsBizDate;

    @SerializedName("nofRegDate")
    private String nofRegDate;

    @SerializedName("nofRegTime")
    private String nofRegTime;

    @SerializedName("amt")
    private String amt;

    @SerializedName("fpanLast4Digits")
    private String fpanLast4Digits;

    @SerializedName("issuerId")
    private String issuerId;

    /**
     * returns the encrypted TLVs of the token data
     *
     * @return - list of encrypted TLVs, or null when there is no token data
     */
    public ArrayList<String> getEncryptedTlv() {
        // Returns null when there are no tokens, and a list otherwise. Entries with a null TLV are
        // dropped, so the result can be shorter than tokenData and can be empty even though
        // tokenData was not.
        if (tokenData != null && tokenData.size() != 0) {
            ArrayList<String> listTLV = new ArrayList<>();
            for (MAPTokenData token : tokenData) {
                // A null token element would throw a NullPointerException here. Only the TLV value
                // is checked for null.
                if (token.encryptedTLV != null)
                    listTLV.add(token.encryptedTLV);
            }
            return listTLV;
        } else {
            return null;
        }
    }

    /**
     * gets the TLV signatures of the token data
     *
     * @return - list of signatures, or null when there is no token data
     */
    public ArrayList<String> getTlvSign() {

        // Uses the same non-empty check as getEncryptedTlv. Null signatures are dropped, so the
        // two lists are not always index-aligned.
        if (tokenData != null && tokenData.size() != 0) {
            ArrayList<String> listTLV = new ArrayList<>();

            for (MAPTokenData token : tokenData) {
                if (token.tlvSign != null)
                    listTLV.add(token.tlvSign);
            }
            return listTLV;
        } else {
            return null;
        }
    }

    /**
     * Gets token data
     *
     * @return - List<MAPTokenData>
     */
    public List<MAPTokenData> getTokenData() {
        return tokenData;
    }

    /**
     * sets list of token data
     *
     * @param token = data
     */
    public void setTokenData(List<MAPTokenData> token) {
        this.tokenData = token;
    }

    /**
     * Gets the message version
     *
     * @return - String
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * Gets messageType
     *
     * @return - String
     */
    public String getMessageType() {
        return this.messageType;
    }

    /**
     * Gets response code
     *
     * @return - String
     */
    public String getRespCode() {
        return respCode;
    }

    /**
     * Multi-line dump of every field, one per line, for logging. tokenData is printed through the
     * list's toString, so its contents depend on MAPTokenData's toString. The dump ends with a
     * stray quote rather than a closing brace.
     */
    public String toDebugString() {
        return "MAPNofRegistrationPinResponse{" +
                "\nmessageType='" + messageType + '\'' +
                "\nversion='" + version + '\'' +
                "\nrespCode='" + respCode + '\'' +
                "\nerror='" + error + '\'' +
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
                "\n'";
    }

    /**
     * Gets nof card identifier
     *
     * @return - String
     */
    public String getNofCardID() {
        return nofCardID;
    }

    /**
     * sets nof card ID
     *
     * @param nofCardID of card
     */
    public void setNofCardID(String nofCardID) {
        this.nofCardID = nofCardID;
    }

    /**
     * gets number of token per download
     *
     * @return - Number
     */
    public int getNumTokensPerDownload() {
        return numTokensPerDownload;
    }

    /**
     * sets number of token per download
     *
     * @param numTokensPerDownload number of token per download
     */
    public void setNumTokensPerDownload(int numTokensPerDownload) {
        this.numTokensPerDownload = numTokensPerDownload;
    }

    /**
     * gets time to live
     *
     * @return - Number
     */
    public int getTtl() {
        return ttl;
    }

    /**
     * sets time to live
     *
     * @param ttl - Number
     */
    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    /**
     * gets error message
     *
     * @return - String
     */
    public String getError() {
        return error;
    }

    /**
     * sets error message
     *
     * @param error - String
     */
    public void setError(String error) {
        this.error = error;
    }


    /**
     * gets nof authcode
     *
     * @return - String
     */
    public String getAuthCode() {
        return authCode;
    }

    /**
     * sets nof authcode
     *
     * @param authCode - String
     */
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /**
     * gets nof proc code
     *
     * @return - String
     */
    public String getProcCode() {
        return procCode;
    }

    /**
     * sets nof proc code
     *
     * @param procCode - String
     */
    public void setProcCode(String procCode) {
        this.procCode = procCode;
    }

    /**
     * gets nof tid
     *
     * @return - String
     */
    public String getNofTid() {
        return nofTid;
    }

    /**
     * sets nof tid
     *
     * @param nofTid - String
     */
    public void setNofTid(String nofTid) {
        this.nofTid = nofTid;
    }

    /**
     * gets nof rrn
     *
     * @return - String
     */
    public String getRrn() {
        return rrn;
    }

    /**
     * sets nof rrn
     *
     * @param rrn - String
     */
    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getNetsBizDate() {
        return netsBizDate;
    }

    public void setNetsBizDate(String netsBizDate) {
        this.netsBizDate = netsBizDate;
    }

    public String getNofRegDate() {
        return nofRegDate;
    }

    public void setNofRegDate(String nofRegDate) {
        this.nofRegDate = nofRegDate;
    }

    public String getNofRegTime() {
        return nofRegTime;
    }

    public void setNofRegTime(String nofRegTime) {
        this.nofRegTime = nofRegTime;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getFpanLast4Digits() {
        return fpanLast4Digits;
    }

    public void setFpanLast4Digits(String fpanLast4Digits) {
        this.fpanLast4Digits = fpanLast4Digits;
    }

    public String getIssuerId() {
        return issuerId;
    }

    public void setIssuerId(String issuerId) {
        this.issuerId = issuerId;
    }

}
