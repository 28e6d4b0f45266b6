/*
 * Stand-in for the app's backend: the states a reservation passes through besides a plain booking
 * (stubserver/reservation_states.json). The diner's earlier bookings whose time has passed (kept and
 * awaiting feedback or rated, or a no-show); a booking still owing its deposit; the vouchers the diner
 * holds for the home's upcoming card; a restaurant's custom questions and booking terms; and the
 * pre-order page of a restaurant that takes pre-orders.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Api.map;
import static stubserver.Store.s;

final class ReservationStatesApis {
    static final JsonObject DATA = Store.load("reservation_states.json");
    /** A voucher counts as expiring within this many days. */
    static final int EXPIRING_DAYS = 14;

    static void register(Map<String, Api> apis) {
        apis.put("api_Bookings_Preorder", ReservationStatesApis::preorderPage);
    }

    /** The diner's past bookings, each days_ago (or the open day before) at its time in the restaurant's city, as create() records a booking. */
    static List<JsonObject> past(Store st) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : DATA.getAsJsonArray("past_bookings")) {
            JsonObject b = e.getAsJsonObject().deepCopy(), rest = st.restaurant(s(b, "restaurant")), u = st.find("users", "id", s(b, "owner"));
            ZoneId zone = BookingApis.zone(st, rest);
            LocalDate day = LocalDate.now(zone).minusDays(b.get("days_ago").getAsLong());
            while (Store.strings(rest, "closed").contains(String.valueOf(day.getDayOfWeek().getValue()))) day = day.minusDays(1);
            long t = day.atTime(LocalTime.parse(s(b, "time"))).atZone(zone).toEpochSecond();
            put(b, "id", s(b, "ReservationID"), "restaurant_id", s(rest, "id"), "RestaurantUID", s(rest, "uid"),
                    "RestaurantName", s(rest, "name"), "Logo_url", s(rest, "logo"), "w_address", s(rest, "address"), "country_code", s(rest, "city"),
                    "timezone", zone.getId(), "Forename", s(u, "Forename"), "Surname", s(u, "Surname"), "Email", s(u, "Email"),
                    "Mobile", s(u, "Mobile"), "phone_ccode", s(u, "phone_ccode"), "Title", s(u, "Title"), "ReservationDateTime", String.valueOf(t),
                    "createTime", String.valueOf(t - 7 * 86400), "status", "confirmed", "status_display", "Confirmed", "is_normal_rez_waiting_pay", "0");
            out.add(b);
        }
        return out;
    }

    /**
     * A booking as the diner's lists show it: one owing its deposit is status 9 with what to pay; a
     * kept one whose time has passed earns the restaurant's points as Aldano Dollars (1 for 10) and
     * awaits feedback (1) unless rated (2); a no-show is status 6 and earns nothing.
     */
    static void describe(Request r, JsonObject b, boolean passed) {
        JsonObject rest = r.store.restaurant(s(b, "restaurant_id"));
        if (!BookingApis.active(b)) return;
        if (!passed && "1".equals(s(b, "is_normal_rez_waiting_pay"))) {
            long left = payLeft(rest, b);
            put(b, "status", "9", "status_display", "Deposit due", "status_color", "#FFFFFF", "status_back_color", "#C62828",
                    "status_notes", "Pay the deposit of " + BookingApis.currency(r.store, rest) + BookingApis.depositDue(r.store, b)
                    + (left < 0 ? " to keep this table" : " within " + (left + 59) / 60 + " min to keep this table"));
        } else if (passed && "1".equals(s(b, "no_show"))) {
            put(b, "status", "6", "status_display", "No-show", "status_color", "#C62828", "feedback_status", "0");
        } else if (passed) {
            String page = s(r.store.cities().getAsJsonObject(s(b, "country_code")).getAsJsonObject("profile_menus"), "feedback");
            put(b, "status_display", "Completed", "earn_dollars", "1", "dollars", String.valueOf(Integer.parseInt(s(rest, "points")) / 10),
                    "feedback_status", s(b, "feedback_score").isEmpty() ? "1" : "2", "feedback_url", page + "?booking_id=" + s(b, "ReservationID"));
        }
    }

    static void put(JsonObject b, String... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) b.addProperty(keysAndValues[i], keysAndValues[i + 1]);
    }

    /** Seconds left to pay a booking's deposit at a restaurant that asks it within pay_within minutes of booking, else -1. */
    static long payLeft(JsonObject rest, JsonObject b) {
        if (s(rest, "pay_within").isEmpty()) return -1;
        long due = Long.parseLong(s(b, "createTime")) + 60 * Long.parseLong(s(rest, "pay_within"));
        return Math.max(0, due - System.currentTimeMillis() / 1000);
    }

    /** The restaurant's custom questions, each answered as selected_answers (a JSON object by question id) says. */
    static JsonArray questions(Request r, JsonObject rest) {
        JsonElement mine = DATA.getAsJsonObject("custom_questions").get(s(rest, "uid"));
        JsonArray out = mine == null ? new JsonArray() : mine.getAsJsonArray().deepCopy();
        String sent = Request.decode(r.p("selected_answers"));
        answer(out, sent.startsWith("{") ? JsonParser.parseString(sent).getAsJsonObject() : new JsonObject());
        return out;
    }

    static void answer(JsonArray questions, JsonObject answers) {
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            if (answers.has(s(q, "id"))) q.add("selected_answer", answers.get(s(q, "id")));
            if (q.has("sub_questions")) answer(q.getAsJsonArray("sub_questions"), answers);
        }
    }

    /** The restaurant's booking terms ("return") and agreement, or an empty object. */
    static JsonObject terms(JsonObject rest) {
        JsonObject mine = DATA.getAsJsonObject("terms").getAsJsonObject(s(rest, "uid"));
        return mine == null ? new JsonObject() : mine;
    }

    /** The pre-order page of booking b at a restaurant that takes pre-orders, else null. */
    static String preorder(Request r, JsonObject b) {
        return "1".equals(s(r.store.restaurant(s(b, "restaurant_id")), "preorder")) ? r.url("api_Bookings_Preorder") + "/" + s(b, "ReservationID") : null;
    }

    static Object preorderPage(Request r) {
        JsonObject b = BookingApis.byId(r, r.sub);
        if (b == null) return "<html><body><p>No such reservation</p></body></html>";
        JsonObject rest = r.store.restaurant(s(b, "restaurant_id"));
        return "<html><body><h3>Pre-order at " + s(rest, "name") + "</h3><p>Reservation " + r.sub + ", "
                + BookingApis.clock(r.store, rest, Long.parseLong(s(b, "ReservationDateTime"))) + ", "
                + (Integer.parseInt(s(b, "Adults")) + Integer.parseInt(s(b, "Children"))) + " guests</p></body></html>";
    }

    /** The diner's unused vouchers of paid orders: {product, count, expiry day}, each valid for its deal's valid_days from the order's day. */
    static List<Object[]> vouchers(Request r) {
        List<Object[]> out = new ArrayList<>();
        for (JsonObject o : r.store.orders) {
            if (!s(o, "owner").equals(ShopApis.owner(r)) || !"paid".equals(s(o, "status"))) continue;
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonObject p = ShopApis.product(r, s(e.getAsJsonObject(), "variant_id"));
                int left = ShopApis.unused(r, o, e.getAsJsonObject());
                LocalDate expiry = LocalDate.parse(s(o, "time").substring(0, 10)).plusDays(Long.parseLong(s(p, "valid_days")));
                if (left > 0) out.add(new Object[] {p, left, expiry});
            }
        }
        return out;
    }

    /** The home card's strip of the diner's vouchers expiring within EXPIRING_DAYS, or null when none do. */
    static Map<String, Object> expiringVouchers(Request r) {
        int count = 0;
        for (Object[] v : vouchers(r)) if (!((LocalDate) v[2]).isAfter(LocalDate.now().plusDays(EXPIRING_DAYS))) count += (Integer) v[1];
        return count == 0 ? null : map("count", String.valueOf(count), "view_message", "View",
                "message_display", count + (count == 1 ? " voucher expires" : " vouchers expire") + " within " + EXPIRING_DAYS + " days");
    }

    /** The upcoming card's shortcut: the diner's vouchers for the booking's restaurant, else the restaurant's first deal to buy. */
    static List<Object> navs(Request r, JsonObject b) {
        int held = 0;
        for (Object[] v : vouchers(r)) if (s((JsonObject) v[0], "restaurant_uid").equals(s(b, "RestaurantUID"))) held += (Integer) v[1];
        if (held > 0) return List.of(map("message_link_to", "view_your_voucher", "message_display", "You have " + held + (held == 1 ? " voucher" : " vouchers") + " here"));
        for (JsonObject p : r.store.list("products")) {
            if (!s(p, "restaurant_uid").equals(s(b, "RestaurantUID"))) continue;
            JsonObject v = p.getAsJsonArray("variants").get(0).getAsJsonObject();
            return List.of(map("message_link_to", "most_relevant_voucher", "product_id", s(p, "id"), "variant_id", s(v, "id"),
                    "message_display", "Buy " + s(v, "title") + " for " + s(p, "currency") + s(v, "price")));
        }
        return List.of();
    }
}
