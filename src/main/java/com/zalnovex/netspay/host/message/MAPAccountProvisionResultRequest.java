/*
 * Carries the result of a card provisioning step back to the host as JSON. The constructor stamps
 * messageType "acctProvisionResultRequest" and version "2.0". setCard copies the card, token and
 * result identifiers from a Card, and uid and keySessionID are set separately through their
 * setters.
 */
package com.zalnovex.netspay.host.message;

import com.zalnovex.nets.hcesdk.model.Card;
import com.google.gson.annotations.SerializedName;

public class MAPAccountProvisionResultRequest {
    /**
     * Class.toString() yields "class " followed by the fully qualified class name.
     */
    public final String LOGTAG = MAPAccountProvisionResultRequest.class.toString();

    @SerializedName("messageType")
    private String messageType;

    @SerializedName("version")
    private String version;

    @SerializedName("cardID")
    private String cardID;

    @SerializedName("tokenID")
    private String tokenID;

    @SerializedName("uid")
    private String uid;

    /**
     * The Java name ends in "ID" but the JSON key is "keySessionId"; the annotation keeps the wire
     * spelling.
     */
    @SerializedName("keySessionId")
    private String keySessionID;

    @SerializedName("cardResult")
    private String cardResult;

    /**
     * Constructs an instance of MAPAccountProvisionResultRequest
     */
    public MAPAccountProvisionResultRequest() {
        messageType = "acctProvisionResultRequest";
        version = "2.0";
    }

    /**
     * Copies only cardID, tokenID and cardResult. A null card is ignored and leaves earlier values
     * in place, and uid and keySessionID are never touched here.
     */
    public void setCard(Card card) {
        if (card != null) {
            cardID = card.getCardID();
            tokenID = card.getTokenID();
            cardResult = card.getCardResult();
        }
    }

    public String getCardID() {
        return cardID;
    }

    public String getCardResult() {
        return cardResult;
    }

    public String getKeySessionID() {
        return keySessionID;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getTokenID() {
        return tokenID;
    }

    public String getUID() {
        return uid;
    }

    public String getVersion() {
        return version;
    }

    public void setCardID(String s) {
        cardID = s;
    }

    public void setCardResult(String s) {
        cardResult = s;
    }

    public void setKeySessionID(String s) {
        keySessionID = s;
    }

    public void setMessageType(String s) {
        messageType = s;
    }

    public void setTokenID(String s) {
        tokenID = s;
    }

    public void setUID(String s) {
        uid = s;
    }

    public void setVersion(String s) {
        version = s;
    }
}
