/*
 * Maps the JSON reply to an account-provisioning request onto fields through Gson @SerializedName
 * keys, then converts it into the SDK's AccountProvisioningCard. Gson fills the fields when
 * parsing. getAccountProvisioningCard reads them and copies the card-level values and each token
 * entry into new SDK objects, so the SDK side never holds this class. The remaining getters and
 * setters read and write the fields directly with no checks.
 */
package com.zalnovex.netspay.host.message;

import com.zalnovex.nets.hcesdk.model.AccountProvisioningCard;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MAPNOFProvisioningResponse {

    @SerializedName("messageType")
    private String messageType = "nofAccountProvisionResponse";
    /**
     * Defaults to "2.0", while the matching request sends "1.0". Both the setter and any version
     * key in the parsed JSON replace this value.
     */
    @SerializedName("version")
    private String version = "2.0";
    @SerializedName("respCode")
    private String respCode;
    @SerializedName("error")
    private String error;
    @SerializedName("issuerID")
    private String issuerID;
    @SerializedName("cardID")
    private String cardID;
    @SerializedName("tokenID")
    private String tokenID;
    @SerializedName("cardResult")
    private String cardResult;
    @SerializedName("bin")
    private String bin;
    @SerializedName("maskedPAN")
    private String maskedPan;
    @SerializedName("maskedRealPAN")
    private String maskedRealPan;
    @SerializedName("pan")
    private String pan;
    @SerializedName("cvv2")
    private String cvv2;
    @SerializedName("expiry")
    private String expiry;
    @SerializedName("cardState")
    private String cardState;
    @SerializedName("encryptedTLV")
    private String encryptedTLV;
    @SerializedName("tlvSign")
    private String tlvSign;
    @SerializedName("cardFaceIndex")
    private String cardFaceIndex;
    /**
     * ttl and numTokensPerDownload are primitives, so a reply that omits them yields 0 rather than
     * null. Callers cannot tell an absent value from an explicit zero.
     */
    @SerializedName("ttl")
    private int ttl;
    @SerializedName("numTokensPerDownload")
    private int numTokensPerDownload;
    /**
     * Elements use the unqualified Token type from this package, which is separate from the SDK
     * Token. That is why the conversion below spells the SDK type with its full package name.
     */
    @SerializedName("tokenData")
    private List<Token> tokenData;

    /**
     * Builds a new AccountProvisioningCard from the current field values on every call. bin, pan,
     * cvv2, respCode and error are not copied, so a caller that needs them must read this object
     * directly.
     */
    public AccountProvisioningCard getAccountProvisioningCard() {
        AccountProvisioningCard accountProvisioningCard = new AccountProvisioningCard();

        accountProvisioningCard.setIssuerID(issuerID);
        accountProvisioningCard.setCardID(cardID);
        accountProvisioningCard.setCardResult(cardResult);
        accountProvisioningCard.setCardState(cardState);
        accountProvisioningCard.setTokenID(tokenID);
        accountProvisioningCard.setMaskedPan(maskedPan);
        accountProvisioningCard.setMaskedRealPan(maskedRealPan);
        accountProvisioningCard.setExpiry(expiry);
        accountProvisioningCard.setEncryptedTLV(encryptedTLV);
        accountProvisioningCard.setTlvSign(tlvSign);
        accountProvisioningCard.setNumTokensPerDownload(numTokensPerDownload);
        accountProvisioningCard.setTtl(ttl);
        accountProvisioningCard.setCardFaceIndex(cardFaceIndex);
        // The token list is set on the card only when tokenData holds at least one entry. For a
        // null or empty list setTokenData is never called, and the card keeps whatever its
        // constructor set.
        if (tokenData != null && !tokenData.isEmpty()) {
            List<com.zalnovex.nets.hcesdk.model.Token> tokenList = new ArrayList<>();

            for (Token token : tokenData) {
                com.zalnovex.nets.hcesdk.model.Token sdkToken = new com.zalnovex.nets.hcesdk.model.Token();
                // Card ID, issuer ID and token ID come from the response level, not the entry, so
                // every SDK token shares them. For example, three entries give three SDK tokens
                // with the same tokenID but different TLV and signature values.
                sdkToken.setCardID(cardID);
                sdkToken.setIssuerID(issuerID);
                sdkToken.setTokenID(tokenID);
                sdkToken.setEncryptedTLV(token.getEncryptedTLV());
                // The SDK setter is spelled setTlvSigm and receives the entry's TLV signature. It
                // is paired with the encrypted TLV from the same entry, so each SDK token keeps
                // its own pair.
                sdkToken.setTlvSigm(token.getTLVSign());
                tokenList.add(sdkToken);
            }
            accountProvisioningCard.setTokenData(tokenList);
        }

        return accountProvisioningCard;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getIssuerID() {
        return issuerID;
    }

    public void setIssuerID(String issuerID) {
        this.issuerID = issuerID;
    }

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public String getTokenID() {
        return tokenID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public String getCardResult() {
        return cardResult;
    }

    public void setCardResult(String cardResult) {
        this.cardResult = cardResult;
    }

    public String getBin() {
        return bin;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    public void setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
    }

    public String getMaskedRealPan() {
        return maskedRealPan;
    }

    public void setMaskedRealPan(String maskedRealPan) {
        this.maskedRealPan = maskedRealPan;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getCvv2() {
        return cvv2;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getCardState() {
        return cardState;
    }

    public void setCardState(String cardState) {
        this.cardState = cardState;
    }

    public String getEncryptedTLV() {
        return encryptedTLV;
    }

    public void setEncryptedTLV(String encryptedTLV) {
        this.encryptedTLV = encryptedTLV;
    }

    public String getTlvSign() {
        return tlvSign;
    }

    public void setTlvSign(String tlvSign) {
        this.tlvSign = tlvSign;
    }

    public String getCardFaceIndex() {
        return cardFaceIndex;
    }

    public void setCardFaceIndex(String cardFaceIndex) {
        this.cardFaceIndex = cardFaceIndex;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public int getNumTokensPerDownload() {
        return numTokensPerDownload;
    }

    public void setNumTokensPerDownload(int numTokensPerDownload) {
        this.numTokensPerDownload = numTokensPerDownload;
    }

    public List<Token> getTokenData() {
        return tokenData;
    }

    public void setTokenData(List<Token> tokenData) {
        this.tokenData = tokenData;
    }

    public String getMessageType() {
        return messageType;
    }

    /**
     * Unlike the request classes, this response exposes setters for messageType and version, so
     * the defaults above are only starting values.
     */
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
