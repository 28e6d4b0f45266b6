package com.zalnovex.nets.hcesdk.model;

import java.util.List;

/**
 * A card provisioned by the payment host, with its first tokens.
 */
public class AccountProvisioningCard {
    private String cardID;
    private String issuerID;
    private String tokenID;
    private String cardState;
    private String cardResult;
    private String cardFaceIndex;
    private String encryptedTLV;
    private String tlvSign;
    private String expiry;
    private String maskedPan;
    private String maskedRealPan;
    private String track2DiscretionaryData;
    private int numTokensPerDownload;
    private int ttl;
    private List<Token> tokenData;

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public String getIssuerID() {
        return issuerID;
    }

    public void setIssuerID(String issuerID) {
        this.issuerID = issuerID;
    }

    public String getTokenID() {
        return tokenID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public String getCardState() {
        return cardState;
    }

    public void setCardState(String cardState) {
        this.cardState = cardState;
    }

    public String getCardResult() {
        return cardResult;
    }

    public void setCardResult(String cardResult) {
        this.cardResult = cardResult;
    }

    public String getCardFaceIndex() {
        return cardFaceIndex;
    }

    public void setCardFaceIndex(String cardFaceIndex) {
        this.cardFaceIndex = cardFaceIndex;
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

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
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

    public String getTrack2DiscretionaryData() {
        return track2DiscretionaryData;
    }

    public void setTrack2DiscretionaryData(String track2DiscretionaryData) {
        this.track2DiscretionaryData = track2DiscretionaryData;
    }

    public int getNumTokensPerDownload() {
        return numTokensPerDownload;
    }

    public void setNumTokensPerDownload(int numTokensPerDownload) {
        this.numTokensPerDownload = numTokensPerDownload;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public List<Token> getTokenData() {
        return tokenData;
    }

    public void setTokenData(List<Token> tokenData) {
        this.tokenData = tokenData;
    }
}
