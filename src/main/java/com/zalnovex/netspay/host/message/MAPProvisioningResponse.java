/*
 * Holds the host's answer to an account provisioning request and turns it into the SDK's
 * AccountProvisioningCard. Gson fills the fields through their @SerializedName keys.
 * getAccountProvisioningCard then copies the card-level fields onto a new card and builds one SDK
 * token for each entry in tokenData. The constructor presets messageType and version, so those two
 * keep their preset values when the JSON leaves them out. bin, cvv2, pan, error, respCode,
 * messageType and version have getters but are not copied onto the card.
 */
package com.zalnovex.netspay.host.message;

import com.zalnovex.nets.hcesdk.model.AccountProvisioningCard;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MAPProvisioningResponse {
    @SerializedName("bin")
    private String bin;
    @SerializedName("messageType")
    private String messageType;
    @SerializedName("cardFaceIndex")
    private String cardFaceIndex;
    @SerializedName("cardID")
    private String cardID;
    @SerializedName("cardResult")
    private String cardResult;
    @SerializedName("cardState")
    private String cardState;
    @SerializedName("cvv2")
    private String cvv2;
    @SerializedName("encryptedTLV")
    private String encryptedTLV;
    @SerializedName("error")
    private String error;
    @SerializedName("expiry")
    private String expiry;
    @SerializedName("issuerID")
    private String issuerID;
    /**
     * The Java name differs from the JSON key "maskedPAN". The annotation sets the key, not the
     * field name, so renaming this field leaves the wire format unchanged.
     */
    @SerializedName("maskedPAN")
    private String maskedPan;
    @SerializedName("maskedRealPAN")
    private String maskedRealPan;
    /**
     * This is a primitive int, so a missing JSON key leaves it at 0 rather than null, and that 0
     * is copied onto the card as is.
     */
    @SerializedName("numTokensPerDownload")
    private int numTokensPerDownload;
    @SerializedName("pan")
    private String pan;
    @SerializedName("respCode")
    private String respCode;
    @SerializedName("tlvSign")
    private String tlvSign;
    /**
     * Each entry becomes one SDK token in getAccountProvisioningCard. A null or empty list leaves
     * the card's token list unset.
     */
    @SerializedName("tokenData")
    private List<Token> tokenData;
    @SerializedName("tokenID")
    private String tokenID;
    /**
     * Like numTokensPerDownload, this reads as 0 when the key is absent and is passed unchanged to
     * the card.
     */
    @SerializedName("ttl")
    private int ttl;
    @SerializedName("version")
    private String version;

    /**
     * Gson calls this no-argument constructor when deserializing, so these two values stay unless
     * the JSON has its own messageType or version.
     */
    public MAPProvisioningResponse() {
        messageType = "accountProvisionResponse";
        version = "2.0";
    }

    /**
     * Each call builds a new card. The card receives the current field values, so calling a setter
     * on this response later does not change a card that was already built. For example, a
     * response with two tokenData entries gives a card with two SDK tokens.
     */
    public AccountProvisioningCard getAccountProvisioningCard()
    {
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

        // With no tokenData, setTokenData is never called, so the card keeps whatever token list
        // AccountProvisioningCard starts with.
        if(tokenData != null && !tokenData.isEmpty())
        {
            ArrayList<com.zalnovex.nets.hcesdk.model.Token> tokens = new ArrayList<com.zalnovex.nets.hcesdk.model.Token>();
            for(Token token : tokenData)
            {
                com.zalnovex.nets.hcesdk.model.Token hceToken = new com.zalnovex.nets.hcesdk.model.Token();
                // cardID, issuerID and tokenID come from the response level, not from the entry,
                // so every token built from one response carries the same three values. Only the
                // encrypted TLV and its signature are taken from each entry.
                hceToken.setCardID(cardID);
                hceToken.setIssuerID(issuerID);
                hceToken.setTokenID(tokenID);
                hceToken.setEncryptedTLV(token.getEncryptedTLV());
                // The entry's getTLVSign value goes to the SDK token through setTlvSigm.
                hceToken.setTlvSigm(token.getTLVSign());
                tokens.add(hceToken);
            }
            // The list is attached after the loop ends, with tokens in the same order as the
            // tokenData entries.
            accountProvisioningCard.setTokenData(tokens);
        }

        return accountProvisioningCard;
    }

    public String getBin() {
        return bin;
    }

    public String getCardFaceIndex() {
        return cardFaceIndex;
    }

    public String getCardID() {
        return cardID;
    }

    public String getCardResult() {
        return cardResult;
    }

    public String getCardState() {
        return cardState;
    }

    public String getCvv2() {
        return cvv2;
    }

    public String getEncryptedTLV() {
        return encryptedTLV;
    }

    public String getError() {
        return error;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getIssuerID() {
        return issuerID;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    public String getMaskedRealPan() {
        return maskedRealPan;
    }

    public String getMessageType() {
        return messageType;
    }

    public int getNumTokensPerDownload() {
        return numTokensPerDownload;
    }

    public String getPan() {
        return pan;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getTlvSign() {
        return tlvSign;
    }

    /**
     * Returns the same list Gson built, not a copy. Changes made through it show up in later
     * getAccountProvisioningCard calls.
     */
    public List<Token> getTokenData() {
        return tokenData;
    }

    public String getTokenID() {
        return tokenID;
    }

    public int getTtl() {
        return ttl;
    }

    public String getVersion() {
        return version;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public void setCardFaceIndex(String cardFaceIndex) {
        this.cardFaceIndex = cardFaceIndex;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public void setCardResult(String cardResult) {
        this.cardResult = cardResult;
    }

    public void setCardState(String cardState) {
        this.cardState = cardState;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public void setEncryptedTLV(String encryptedTLV) {
        this.encryptedTLV = encryptedTLV;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public void setIssuerID(String issuerID) {
        this.issuerID = issuerID;
    }

    public void setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
    }

    public void setMaskedRealPan(String maskedRealPan) {
        this.maskedRealPan = maskedRealPan;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setNumTokensPerDownload(int numTokensPerDownload) {
        this.numTokensPerDownload = numTokensPerDownload;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setTlvSign(String tlvSign) {
        this.tlvSign = tlvSign;
    }

    public void setTokenData(List<Token> tokenData) {
        this.tokenData = tokenData;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
