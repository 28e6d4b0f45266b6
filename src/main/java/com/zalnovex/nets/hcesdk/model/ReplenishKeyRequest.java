package com.zalnovex.nets.hcesdk.model;

/**
 * A request for new token keys of a card.
 */
public class ReplenishKeyRequest {
    private String cardID;
    private String issuerID;
    private String tokenID;
    private String encryptedDEK4;
    private String kcv4;
    private int numTokenData;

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

    public String getEncryptedDEK4() {
        return encryptedDEK4;
    }

    public void setEncryptedDEK4(String encryptedDEK4) {
        this.encryptedDEK4 = encryptedDEK4;
    }

    public String getKcv4() {
        return kcv4;
    }

    public void setKcv4(String kcv4) {
        this.kcv4 = kcv4;
    }

    public int getNumTokenData() {
        return numTokenData;
    }

    public void setNumTokenData(int numTokenData) {
        this.numTokenData = numTokenData;
    }
}
