/*
 * Models one card record in a JSON exchange, with each field mapped to its JSON key by
 * @SerializedName and read or written through plain accessors. Gson fills a Card through the
 * public no-arg constructor and reflection, while callers can use the one-argument constructor to
 * start a Card that carries only its card ID. Nested token entries arrive as a list of Token
 * objects held by reference. No accessor validates or changes its value.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Card {
    /**
     * Used by Gson when parsing: every String field starts null, the two int fields start at 0,
     * and tokenData starts null rather than empty.
     */
    public Card() {
    }

    /**
     * Sets only the card ID; every other field keeps its default, and with Gson's default settings
     * the null ones are left out of the JSON.
     */
    public Card(String cardID) {
        this.cardID = cardID;
    }

    @SerializedName("bin")
    private String bin ;

    @SerializedName("cardFaceIndex")
    private String cardFaceIndex ;

    @SerializedName("cardID")
    private String cardID ;

    @SerializedName("cardResult")
    private String cardResult ;

    @SerializedName("cardState")
    private String cardState ;

    @SerializedName("cvv2")
    private String cvv2 ;

    @SerializedName("encryptedTLV")
    private String encryptedTLV ;

    @SerializedName("expiry")
    private String expiry ;

    /**
     * The JSON key spells PAN in capitals while the field uses Pan, so this annotation must stay
     * if the field is renamed; maskedRealPan below follows the same pattern.
     */
    @SerializedName("maskedPAN")
    private String maskedPan ;

    @SerializedName("maskedRealPAN")
    private String maskedRealPan ;

    @SerializedName("panSequence")
    private String panSequence ;

    @SerializedName("pan")
    private String pan ;

    @SerializedName("tokenID")
    private String tokenID ;

    @SerializedName("tlvSign")
    private String tlvSign ;

    @SerializedName("track2DiscretionaryData")
    private String track2DiscretionaryData ;

    /**
     * Gson builds this list from a JSON array; if the key is absent the list stays null, so
     * callers must check for null before iterating.
     */
    @SerializedName("tokenData")
    private List<Token> tokenData ;

    /**
     * Because ttl is a primitive int, a missing key and an explicit 0 both read as 0, and
     * serialization always writes a number instead of omitting the key.
     */
    @SerializedName("ttl")
    private int ttl ;

    /**
     * Follows the same primitive rule as ttl: an absent key reads as 0.
     */
    @SerializedName("numTokensPerDownload")
    private int numTokensPerDownload ;

    /**
     * Kept as a String rather than a boolean, so callers compare its text themselves.
     */
    @SerializedName("isOnlineACGeneration")
    private String isOnlineACGeneration  ;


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

    public String getExpiry() {
        return expiry;
    }

    public String getIsOnlineACGeneration() {
        return isOnlineACGeneration;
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

    public int getNumTokensPerDownload() {
        return numTokensPerDownload;
    }

    public String getPan() {
        return pan;
    }

    public String getPanSequence() {
        return panSequence;
    }

    public String getTlvSign() {
        return tlvSign;
    }

    /**
     * Returns the stored list itself, so changes made through it change this Card.
     */
    public List<Token> getTokenData() {
        return tokenData;
    }

    public String getTokenID() {
        return tokenID;
    }

    public String getTrack2DiscretionaryData() {
        return track2DiscretionaryData;
    }

    public int getTtl() {
        return ttl;
    }

    public void setBin(String bin){
        this.bin = bin;
    }

    public void setCardFaceIndex(String cardFaceIndex){
        this.cardFaceIndex = cardFaceIndex;
    }

    public void setCardID(String cardID){
        this.cardID = cardID;
    }

    public void setCardResult(String cardResult){
        this.cardResult = cardResult;
    }

    public void setCardState(String cardState){
        this.cardState = cardState;
    }

    public void setCvv2(String cvv2){
        this.cvv2 = cvv2;
    }

    public void setEncryptedTLV(String encryptedTLV){
        this.encryptedTLV = encryptedTLV;
    }

    public void setExpiry(String expiry){
        this.expiry = expiry;
    }

    public void setIsOnlineACGeneration(String isOnlineACGeneration){
        this.isOnlineACGeneration = isOnlineACGeneration;
    }

    public void setIssuerID(String issuerID){
        this.issuerID = issuerID;
    }

    public void setMaskedPan(String maskedPan){
        this.maskedPan = maskedPan;
    }

    public void setMaskedRealPan(String maskedRealPan){
        this.maskedRealPan = maskedRealPan;
    }

    public void setNumTokensPerDownload(int numTokensPerDownload){
        this.numTokensPerDownload = numTokensPerDownload;
    }

    public void setPan(String pan){
        this.pan = pan;
    }

    public void setPanSequence(String panSequence){
        this.panSequence = panSequence;
    }

    public void setTlvSign(String tlvSign){
        this.tlvSign = tlvSign;
    }

    public void setTokenData(List<Token> tokenData){
        this.tokenData = tokenData;
    }

    public void setTokenID(String tokenID){
        this.tokenID = tokenID;
    }

    public void setTrack2DiscretionaryData(String track2DiscretionaryData){
        this.track2DiscretionaryData = track2DiscretionaryData;
    }

    public void setTtl(int ttl){
        this.ttl = ttl;
    }

    /**
     * Its place after the accessors does not change its JSON key.
     */
    @SerializedName("issuerID")
    private String issuerID;

}
