/*
 * Stand-in for the app's backend: saving a card on file (api_Pay_stripe_Add_card), deleting one and
 * choosing the default (api_Pay_stripe_Delete_card, api_Pay_stripe_Set_default). The app sends
 * the card processor's token for the card (made by the processor's SDK, never here); the card is
 * added to the user's cards (the "cards" state the wallet and checkout read, stubserver/cards.json).
 * The processor's card details aren't reachable here, so the card is kept under its token.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.Store.s;

final class CardApis {
    static void register(Map<String, Api> apis) {
        apis.put("api_Pay_stripe_Add_card", CardApis::addCard);
        apis.put("api_Pay_stripe_Delete_card", CardApis::deleteCard);
        apis.put("api_Pay_stripe_Set_default", CardApis::setDefault);
    }

    static JsonArray cards(Request r) {
        JsonObject all = r.store.state("cards", () -> Store.load("cards.json"));
        return all.has(s(r.user(), "id")) ? all.getAsJsonArray(s(r.user(), "id")) : new JsonArray();
    }

    /** Removes the user's card of that customer_id and card_id. */
    static Object deleteCard(Request r) {
        if (r.user() == null) return Api.fail("A141", "Please log in again");
        JsonArray cards = cards(r);
        for (int i = 0; i < cards.size(); i++) {
            JsonObject card = cards.get(i).getAsJsonObject();
            if (s(card, "id").equals(r.p("card_id")) && s(card, "customer_id").equals(r.p("customer_id"))) return Api.ok(cards.remove(i));
        }
        return Api.fail("A404", "Card not found");
    }

    /** Makes the user's card of that customer_id the default one. */
    static Object setDefault(Request r) {
        if (r.user() == null) return Api.fail("A141", "Please log in again");
        JsonArray cards = cards(r);
        boolean found = false;
        for (com.google.gson.JsonElement e : cards) found |= s(e.getAsJsonObject(), "customer_id").equals(r.p("customer_id"));
        if (!found) return Api.fail("A404", "Card not found");
        for (com.google.gson.JsonElement e : cards) {
            e.getAsJsonObject().addProperty("is_default", s(e.getAsJsonObject(), "customer_id").equals(r.p("customer_id")) ? "1" : "0");
        }
        return Api.ok(cards);
    }

    static Object addCard(Request r) {
        if (r.user() == null) return Api.fail("A141", "Please log in again");
        if (r.p("stripeToken").isEmpty()) return Api.fail("A400", "No card token");
        JsonObject all = r.store.state("cards", () -> Store.load("cards.json"));
        String userId = s(r.user(), "id");
        if (!all.has(userId)) all.add(userId, new JsonArray());
        JsonArray cards = all.getAsJsonArray(userId);
        String n = r.store.nextId();
        JsonObject card = new JsonObject();
        card.addProperty("id", "card_" + n);
        card.addProperty("customer_id", "cus_" + n);
        card.addProperty("stripe_token", r.p("stripeToken"));
        card.addProperty("brand", "Card");
        card.addProperty("is_default", cards.size() == 0 ? "1" : "0");
        cards.add(card);
        return Api.ok(card);
    }
}
