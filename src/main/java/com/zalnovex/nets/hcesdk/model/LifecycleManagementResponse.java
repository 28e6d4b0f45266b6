package com.zalnovex.nets.hcesdk.model;

/**
 * The outcome of a lifecycle request.
 */
public class LifecycleManagementResponse {
    private String cardID;
    private String respCode;
    private CardState cardState;

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public CardState getCardState() {
        return cardState;
    }

    public void setCardState(CardState cardState) {
        this.cardState = cardState;
    }
}
