package com.zalnovex.netspay.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson reply for a NOF provisioning notify; several Java names differ from the JSON keys.
 */
public class NofProvisioningNotifyResponse {

    @SerializedName("issuerId")
    private String issuerId;

    @SerializedName("maskedRealPan")
    private String maskedRealPan;

    @SerializedName("authCode")
    private String authCode;

    @SerializedName("procCode")
    private String procCode;

    /**
     * JSON key nofTid maps to field tid, read through getTid.
     */
    @SerializedName("nofTid")
    private String tid;

    @SerializedName("rrn")
    private String rrn;

    @SerializedName("netsBizDate")
    private String netsBizDate;

    @SerializedName("nofRegDate")
    private String nofRegDate;

    @SerializedName("nofRegTime")
    private String nofRegTime;

    /**
     * JSON key amt maps to field amount; it stays a String, so no numeric parsing or rounding
     * happens here.
     */
    @SerializedName("amt")
    private String amount;

    /**
     * Empty constructor leaves every field null.
     */
    public NofProvisioningNotifyResponse() {

    }

    /**
     * Ten String arguments in a fixed order; a swap still compiles and silently mislabels values.
     * There are no setters, so this is the only way to fill it besides Gson.
     */
    public NofProvisioningNotifyResponse(String issuerId, String maskedRealPan,
                                         String authCode, String procCode, String tid,
                                         String rrn, String netsBizDate,
                                         String nofRegDate, String nofRegTime,
                                         String amount) {
        this.issuerId = issuerId;
        this.maskedRealPan = maskedRealPan;
        this.authCode = authCode;
        this.procCode = procCode;
        this.tid = tid;
        this.rrn = rrn;
        this.netsBizDate = netsBizDate;
        this.nofRegDate = nofRegDate;
        this.nofRegTime = nofRegTime;
        this.amount = amount;
    }


    /**
     * Gets amount.
     *
     * @return the amount
     */
    public final String getAmount() {
        return amount;
    }

    /**
     * Gets auth code.
     *
     * @return the auth code
     */
    public final String getAuthCode() {
        return authCode;
    }

    /**
     * Gets issuer id.
     *
     * @return the issuer id
     */
    public final String getIssuerId() {
        return issuerId;
    }

    /**
     * Gets masked real pan.
     *
     * @return the masked real pan
     */
    public final String getMaskedRealPan() {
        return maskedRealPan;
    }

    /**
     * Gets nets biz date.
     *
     * @return the nets biz date
     */
    public final String getNetsBizDate() {
        return netsBizDate;
    }

    /**
     * Gets nof reg date.
     *
     * @return the nof reg date
     */
    public final String getNofRegDate() {
        return nofRegDate;
    }

    /**
     * Gets nof reg time.
     *
     * @return the nof reg time
     */
    public final String getNofRegTime() {
        return nofRegTime;
    }

    /**
     * Gets proc code.
     *
     * @return the proc code
     */
    public final String getProcCode() {
        return procCode;
    }

    /**
     * Gets rrn.
     *
     * @return the rrn
     */
    public final String getRrn() {
        return rrn;
    }

    /**
     * Gets tid.
     *
     * @return the tid
     */
    public final String getTid() {
        return tid;
    }
}
