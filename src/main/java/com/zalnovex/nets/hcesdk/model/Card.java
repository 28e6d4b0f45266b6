package com.zalnovex.nets.hcesdk.model;

import com.zalnovex.nets.hcesdk.orm.database.CardData;

/**
 * A stored card as the SDK hands it out: ids and its state as the provisioning result.
 */
public class Card {
    private final String cardID;
    private final String issuerID;
    private final String tokenID;
    private final String cardResult;

    public Card(CardData data) {
        this.cardID = data.getCardID();
        this.issuerID = data.getIssuerID();
        this.tokenID = data.getTokenID();
        this.cardResult = data.getCardState();
    }

    public String getCardID() {
        return cardID;
    }

    public String getIssuerID() {
        return issuerID;
    }

    public String getTokenID() {
        return tokenID;
    }

    public String getCardResult() {
        return cardResult;
    }
}
