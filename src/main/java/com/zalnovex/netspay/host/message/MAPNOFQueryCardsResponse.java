/*
 * Receives the JSON reply to a card query through Gson, which fills the private fields and the
 * nested QueryCard list by reflection. It hands callers SDK NofQueryCard objects instead of the
 * raw entries. Apart from getCards, the getters return the parsed strings unchanged.
 */
package com.zalnovex.netspay.host.message;

import com.zalnovex.nets.hcesdk.model.NofQueryCard;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MAPNOFQueryCardsResponse {

    @SerializedName("respCode")
    private String respCode;

    @SerializedName("messageType")
    private String messageType;

    @SerializedName("version")
    private String version;

    @SerializedName("nofCards")
    private List<QueryCard> cards;

    @SerializedName("error")
    private String error;

    /**
     * Returns null, not an empty list, when nofCards is absent or empty. Otherwise it builds a new
     * list on each call and skips null entries; for example, entries [A, null, B] give a list of
     * two cards.
     */
    public final List<NofQueryCard> getCards() {

        if (cards != null && cards.size() > 0) {
            List<NofQueryCard> nofQueryCards = new ArrayList<>();
            for (int i = 0; i < cards.size(); i++) {
                QueryCard card = cards.get(i);
                if (card != null) {
                    // All eight values are strings passed by position, so swapping two would still
                    // compile. The outer class can read QueryCard's private fields because Java
                    // grants access within the enclosing class.
                    nofQueryCards.add(new NofQueryCard(card.merchantName,
                            card.cardFaceIndex,
                            card.lastDigits,
                            card.multiCardSupport,
                            card.mid,
                            card.aid,
                            card.muid,
                            card.uuid));
                }
            }
            return nofQueryCards;
        }
        return null;
    }

    public String getError() {
        return error;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getVersion() {
        return version;
    }

    public static final class QueryCard {
        @SerializedName("merchantName")
        private String merchantName;
        @SerializedName("cardFaceIndex")
        private String cardFaceIndex;
        /**
         * lastDigits is filled from the JSON key last4DigitPan.
         */
        @SerializedName("last4DigitPan")
        private String lastDigits;
        @SerializedName("multiCardSupport")
        private String multiCardSupport;
        @SerializedName("mid")
        private String mid;
        @SerializedName("aid")
        private String aid;
        @SerializedName("muid")
        private String muid;
        @SerializedName("uuid")
        private String uuid;
    }
}
