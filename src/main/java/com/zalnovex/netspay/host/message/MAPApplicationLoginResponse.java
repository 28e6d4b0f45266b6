/*
 * Holds the login reply Gson fills from JSON: identifiers, keys, a set of Integer limits and
 * intervals, and respCode. isSuccessful and isExpired interpret respCode. There are no defaults,
 * so absent keys stay null, and the Integer settings throw NullPointerException if a caller
 * unboxes a null into an int. Several Java names differ from their keys, for example "tk" to
 * newWrappedTK and "qrCvmLimit" to qrCVMLimit. toDebugString prints every field, one per line.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class MAPApplicationLoginResponse {
    @SerializedName("messageType")
    private String messageType;

    @SerializedName("version")
    private String version;

    @SerializedName("applicationID")
    private String applicationID;

    @SerializedName("macKey")
    private String macKey;

    @SerializedName("encKey")
    private String encKey;

    @SerializedName("sessionID")
    private String sessionID;

    @SerializedName("respCode")
    private String respCode;

    @SerializedName("error")
    private String error;

    @SerializedName("mac")
    private String mac;

    /**
     * JSON keys "axwayApiId" and "axwayApiSecret" map to axwayAPIID and axwayAPISecret; the
     * secret's getter is named getAxwaySecret while its setter is setAxwayAPISecret.
     */
    @SerializedName("axwayApiId")
    private String axwayAPIID;

    @SerializedName("axwayApiSecret")
    private String axwayAPISecret;

    @SerializedName("axwayPublicKey")
    private String axwayPublicKey;

    /**
     * Kept as plain strings; no address parsing or validation is done here.
     */
    @SerializedName("sdkPrimaryPublicIp")
    private String sdkPrimaryPublicIp;

    @SerializedName("sdkSecondaryPublicIp")
    private String sdkSecondaryPublicIp;

    /**
     * A String, not a number, so any numeric conversion happens at the caller.
     */
    @SerializedName("qrCvmLimit")
    private String qrCVMLimit;

    /**
     * These settings are boxed so that a missing key reads as null rather than 0, letting callers
     * tell absent from zero.
     */
    @SerializedName("dbReEncryptInterval")
    private Integer dbReEncryptInterval;

    @SerializedName("cdcvmScreenTimeout")
    private Integer cdcvmScreenTimeout;

    @SerializedName("cdcvmValidInterval")
    private Integer cdcvmValidInterval;

    @SerializedName("cdcvmUnlockEffectiveInterval")
    private Integer cdcvmUnlockEffectiveInterval;

    @SerializedName("housekeepingInterval")
    private Integer housekeepingInterval;

    @SerializedName("maxTransForKeys")
    private Integer maxTransForKeys;

    @SerializedName("maxTTLForKeys")
    private Integer maxTTLForKeys;

    /**
     * Gson matches key text exactly, so this annotation's spelling is what the JSON must carry.
     */
    @SerializedName("cummulativeAmtForKeys")
    private Integer cummulativeAmtForKeys;

    @SerializedName("minTokens")
    private Integer minTokens;

    @SerializedName("retryInterval")
    private Integer retryInterval;

    @SerializedName("retryDuration")
    private Integer retryDuration;

    @SerializedName("pinTryLimit")
    private Integer pinTryLimit;

    /**
     * The short key "tk" feeds newWrappedTK.
     */
    @SerializedName("tk")
    private String newWrappedTK;

    @SerializedName("cardVersion")
    private String cardVersion;

    public String toDebugString() {
        // Each field starts on its own line through "\n". Strings are wrapped in single quotes and
        // Integers are not, and a null prints as "null". The text ends with ",\n" then "}".
        return "MAPApplicationLoginResponse{" +
                "\nmessageType='" + messageType + '\'' +
                ",\nversion='" + version + '\'' +
                ",\napplicationID='" + applicationID + '\'' +
                ",\nmacKey='" + macKey + '\'' +
                ",\nencKey='" + encKey + '\'' +
                ",\nsessionID='" + sessionID + '\'' +
                ",\nrespCode='" + respCode + '\'' +
                ",\nerror='" + error + '\'' +
                ",\nmac='" + mac + '\'' +
                ",\naxwayAPIID='" + axwayAPIID + '\'' +
                ",\naxwayAPISecret='" + axwayAPISecret + '\'' +
                ",\naxwayPublicKey='" + axwayPublicKey + '\'' +
                ",\naxwayPublicKey='" + sdkPrimaryPublicIp + '\'' +
                ",\naxwayPublicKey='" + sdkSecondaryPublicIp + '\'' +
                ",\nqrCVMLimit='" + qrCVMLimit + '\'' +
                ",\ndbReEncryptInterval=" + dbReEncryptInterval +
                ",\ncdcvmScreenTimeout=" + cdcvmScreenTimeout +
                ",\ncdcvmValidInterval=" + cdcvmValidInterval +
                ",\ncdcvmUnlockEffectiveInterval=" + cdcvmUnlockEffectiveInterval +
                ",\nhousekeepingInterval=" + housekeepingInterval +
                ",\nmaxTransForKeys=" + maxTransForKeys +
                ",\nmaxTTLForKeys=" + maxTTLForKeys +
                ",\ncummulativeAmtForKeys=" + cummulativeAmtForKeys +
                ",\nminTokens=" + minTokens +
                ",\nretryInterval=" + retryInterval +
                ",\nretryDuration=" + retryDuration +
                ",\npinTryLimit=" + pinTryLimit +
                ",\nnewWrappedTK='" + newWrappedTK + '\'' +
                ",\ncardVersion='" + cardVersion + '\'' +
                ",\n" +
                '}';
    }

    public String getApplicationID() {
        return applicationID;
    }

    public String getAxwayAPIID() {
        return axwayAPIID;
    }

    public String getAxwayPublicKey() {
        return axwayPublicKey;
    }

    /**
     * Reads axwayAPISecret; the name differs from both the field and its setter.
     */
    public String getAxwaySecret() {
        return axwayAPISecret;
    }

    public String getCardVersion() {
        return cardVersion;
    }

    public Integer getCdcvmScreenTimeout() {
        return cdcvmScreenTimeout;
    }

    public Integer getCdcvmUnlockEffectiveInterval() {
        return cdcvmUnlockEffectiveInterval;
    }

    public Integer getCdcvmValidInterval() {
        return cdcvmValidInterval;
    }

    public Integer getCummulativeAmtForKeys() {
        return cummulativeAmtForKeys;
    }

    public Integer getDbReEncryptInterval() {
        return dbReEncryptInterval;
    }

    public String getEncKey() {
        return encKey;
    }

    public String getError() {
        return error;
    }

    public Integer getHousekeepingInterval() {
        return housekeepingInterval;
    }

    public String getMac() {
        return mac;
    }

    public String getMacKey() {
        return macKey;
    }

    public Integer getMaxTTLForKeys() {
        return maxTTLForKeys;
    }

    public Integer getMaxTransForKeys() {
        return maxTransForKeys;
    }

    public String getMessageType() {
        return messageType;
    }

    public Integer getMinTokens() {
        return minTokens;
    }

    /**
     * Returns the value of the "tk" key.
     */
    public String getNewWrappedTK() {
        return newWrappedTK;
    }

    public Integer getPinTryLimit() {
        return pinTryLimit;
    }

    public String getQrCVMLimit() {
        return qrCVMLimit;
    }

    public String getRespCode() {
        return respCode;
    }

    public Integer getRetryDuration() {
        return retryDuration;
    }

    public Integer getRetryInterval() {
        return retryInterval;
    }

    public String getSdkPrimaryPublicIp() {
        return sdkPrimaryPublicIp;
    }

    public String getSdkSecondaryPublicIp() {
        return sdkSecondaryPublicIp;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Check if the response is expired
     * @return true if the response has the expired format
     */
    public boolean isExpired() {
        // True only when respCode is "03", ignoring case; "00" gives false. A null respCode throws
        // NullPointerException, so call this only on a reply that carried respCode.
        return respCode.compareToIgnoreCase("03") == 0;
    }

    /**
     * Check if the response is a success one
     * @return true if the response has the success format
     */
    public boolean isSuccessful() {
        // Upper-casing with Locale.US before a case-insensitive compare gives the same result as
        // equalsIgnoreCase("00"). For example, "00" gives true, and "03" or "05" give false; for
        // "05" both this and isExpired are false. A null respCode throws NullPointerException.
        return respCode.toUpperCase(Locale.US).compareToIgnoreCase("00") == 0;
    }

    public void setApplicationID(String s) {
        applicationID = s;
    }

    public void setAxwayAPIID(String s) {
        axwayAPIID = s;
    }

    public void setAxwayAPISecret(String s) {
        axwayAPISecret = s;
    }

    public void setAxwayPublicKey(String s) {
        axwayPublicKey = s;
    }

    public void setCardVersion(String s) {
        cardVersion = s;
    }

    public void setCdcvmScreenTimeout(Integer v) {
        cdcvmScreenTimeout = v;
    }

    public void setCdcvmUnlockEffectiveInterval(Integer v) {
        cdcvmUnlockEffectiveInterval = v;
    }

    public void setCdcvmValidInterval(Integer v) {
        cdcvmValidInterval = v;
    }

    public void setCummulativeAmtForKeys(Integer v) {
        cummulativeAmtForKeys = v;
    }

    public void setDbReEncryptInterval(Integer v) {
        dbReEncryptInterval = v;
    }

    public void setEncKey(String s) {
        encKey = s;
    }

    public void setError(String s) {
        error = s;
    }

    public void setHousekeepingInterval(Integer v) {
        housekeepingInterval = v;
    }

    public void setMac(String s) {
        mac = s;
    }

    public void setMacKey(String s) {
        macKey = s;
    }

    public void setMaxTTLForKeys(Integer v) {
        maxTTLForKeys = v;
    }

    public void setMaxTransForKeys(Integer v) {
        maxTransForKeys = v;
    }

    public void setMessageType(String s) {
        messageType = s;
    }

    public void setMinTokens(Integer v) {
        minTokens = v;
    }

    /**
     * Sets the field that Gson writes under the "tk" key.
     */
    public void setNewWrappedTK(String s) {
        newWrappedTK = s;
    }

    public void setPinTryLimit(Integer v) {
        pinTryLimit = v;
    }

    public void setQrCVMLimit(String s) {
        qrCVMLimit = s;
    }

    /**
     * Changes what isSuccessful and isExpired return; setting null makes both throw.
     */
    public void setRespCode(String s) {
        respCode = s;
    }

    public void setRetryDuration(Integer v) {
        retryDuration = v;
    }

    public void setRetryInterval(Integer v) {
        retryInterval = v;
    }

    /**
     * No validation; any string, including null, is stored.
     */
    public void setSdkPrimaryPublicIp(String s) {
        sdkPrimaryPublicIp = s;
    }

    public void setSdkSecondaryPublicIp(String s) {
        sdkSecondaryPublicIp = s;
    }

    public void setSessionID(String s) {
        sessionID = s;
    }

    public void setVersion(String s) {
        version = s;
    }
}
