/*
 * Stand-in for the app's backend: delivery. A delivery search (api_Delivery_Restaurant_Search with
 * search_type delivery_only, answered by BizSearchApis.search) lists the city's restaurants that
 * deliver (stubserver/delivery.json: fee in cents, days on delivery, self pick-up, outlets,
 * promos) having every Show-only choice asked (vendor_type), sorted by fee (order 6) or newest
 * (order 7) in SearchApis. The outside delivery service's page (delivery_page) is a plain page
 * naming the restaurant and the time asked.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Api.map;
import static stubserver.Store.s;

final class DeliveryApis {
    static void register(Map<String, Api> apis) {
        apis.put("delivery_page", DeliveryApis::page);
    }

    /** The delivery record of a restaurant uid, or null. */
    static JsonObject of(Object uid) {
        for (JsonElement e : Store.load("delivery.json").getAsJsonArray("delivery")) {
            if (s(e.getAsJsonObject(), "uid").equals(uid)) return e.getAsJsonObject();
        }
        return null;
    }

    static int fee(JsonObject d) {
        return d == null ? Integer.MAX_VALUE : Integer.parseInt(s(d, "fee"));
    }

    static int days(JsonObject d) {
        return d == null ? Integer.MAX_VALUE : Integer.parseInt(s(d, "days_on"));
    }

    /** The uids (comma-separated) of the city's delivering restaurants having each Show-only choice asked. */
    static String restaurants(Request r) {
        List<String> out = new ArrayList<>();
        for (JsonObject o : r.store.restaurants(r.city())) {
            JsonObject d = of(s(o, "uid"));
            if (d != null && SearchApis.ids(r.p("vendor_type")).stream().allMatch(v -> has(d, v))) out.add(s(o, "uid"));
        }
        return out.isEmpty() ? "none" : String.join(",", out);
    }

    static boolean has(JsonObject d, String choice) {
        boolean freeFromSpend = false;
        for (JsonElement p : d.getAsJsonArray("promos")) {
            freeFromSpend |= "1".equals(s(p.getAsJsonObject(), "promotion_type")) && !p.getAsJsonObject().get("require_code").getAsBoolean();
        }
        return switch (choice) {
            case "free_delivery" -> fee(d) == 0 || freeFromSpend;
            case "self_pick_up" -> "1".equals(s(d, "pick_up"));
            case "new_on_delivery" -> days(d) <= 30;
            case "multi_outlet" -> Integer.parseInt(s(d, "outlets")) > 1;
            default -> false;
        };
    }

    /** Sort 6: lowest delivery fee first; 7: newest on delivery first. */
    static Comparator<JsonObject> order(int order) {
        return Comparator.comparingInt(o -> order == 6 ? fee(of(s(o, "uid"))) : days(of(s(o, "uid"))));
    }

    /** A result row's delivery fields: the service's page for it, fee, promos, id, time on delivery. */
    static Map<String, Object> fields(Request r, Object uid) {
        JsonObject d = of(uid);
        return map("delivery_id", s(d, "id"), "delivery_charge", s(d, "fee"), "delivery_promos", d.get("promos"),
                "delivery_widget_url", r.url("delivery_page") + "?restaurant=" + uid,
                "delivery_create_time", String.valueOf(System.currentTimeMillis() / 1000 - days(d) * 86400L),
                "vendor_type", List.of("delivery"));
    }

    /** The delivery service's page of a restaurant, for the date and time asked or as soon as possible. */
    static Object page(Request r) {
        JsonObject o = r.store.restaurant(r.p("restaurant"));
        if (o == null || of(s(o, "uid")) == null) return "<html><body><p>No delivery from " + r.p("restaurant") + "</p></body></html>";
        String when = r.p("date").isEmpty() ? "as soon as possible" : "on " + r.p("date") + " at " + r.p("time");
        return "<html><body><h1>" + s(o, "name") + "</h1><p>Delivery " + when + " for " + r.num("adults", 2)
                + ", from " + s(o, "address") + "</p></body></html>";
    }
}
