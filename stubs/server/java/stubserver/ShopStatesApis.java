/*
 * Stand-in for the app's backend: the shop's states that ShopApis' answers draw from these helpers.
 * My vouchers: unpaid orders as pending (the wallet has not come back) and failed (declined) rows,
 * the page's advertisement asked while orders are pending (api_get_advertisement, from
 * stubserver/shop_states.json), and each restaurant's states (bookable, order QR, just bought,
 * options held, sold out). A deal's details (description, how-to-use rows and terms, from its data)
 * and the restaurant's other vouchers (its other deals and its rewards). The cart's suggested
 * discount codes. Reward redemptions as orders paid in Aldano Dollars.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Api.map;
import static stubserver.Store.s;

final class ShopStatesApis {
    static void register(Map<String, Api> apis) {
        apis.put("api_get_advertisement", ShopStatesApis::advertisement);
    }

    /** The advertisement of the page (show_page_type), or none. */
    static Object advertisement(Request r) {
        for (JsonElement e : Store.load("shop_states.json").getAsJsonArray("advertisements")) {
            if (s(e.getAsJsonObject(), "show_page_type").equals(r.p("show_page_type"))) return Api.ok(map("result", e));
        }
        return Api.ok(map("result", null));
    }

    /** An unpaid order as my vouchers' rows read it: one a restaurant of its deals; a row's link opens its deal again. */
    static void heads(Request r, JsonObject order, List<Object> out) {
        Set<String> seen = new HashSet<>();
        for (JsonElement e : order.getAsJsonArray("lines")) {
            JsonObject p = ShopApis.product(r, s(e.getAsJsonObject(), "variant_id"));
            if (p == null || !seen.add(s(p, "restaurant_uid"))) continue;
            out.add(map("order_id", s(order, "order_id"), "status", s(order, "status"), "restaurant_name", s(p, "vendor"),
                    "restaurant_uid", s(p, "restaurant_uid"), "logo", s(r.store.restaurant(s(p, "restaurant_uid")), "logo"), "link", ShopApis.link(p)));
        }
    }

    /** A restaurant of my vouchers, after its voucher of the order's deal p is added: bookable when it has seats, its order QR shown
     *  when the deal's data says so, just bought when the order is the user's latest paid one, how many options it holds, and
     *  product_status "2" when the deal is taken off sale (off_sale), "1" when the restaurant's deals are sold out. */
    @SuppressWarnings("unchecked")
    static void states(Request r, Map<String, Object> res, JsonObject order, JsonObject p) {
        JsonObject rest = r.store.restaurant(s(p, "restaurant_uid"));
        res.put("is_display", rest != null && Integer.parseInt(s(rest, "seats")) > 0 ? "1" : "0");
        res.put("logo", s(rest, "logo"));
        res.put("product_location", rest == null ? "" : SearchApis.names(r, "location", rest));
        res.put("buy_more", ShopApis.link(p));
        if ("1".equals(s(p, "show_order_qr"))) res.put("show_order_qr", "1");
        JsonObject latest = null;
        for (JsonObject o : r.store.orders) if (s(o, "owner").equals(s(order, "owner")) && "paid".equals(s(o, "status"))) latest = o;
        if (latest == order) res.put("has_recent_voucher", true);
        res.put("available_variants_count", String.valueOf(((List<Map<String, Object>>) res.get("vouchers")).stream().map(v -> v.get("variant_id")).distinct().count()));
        int left = 0;
        for (JsonObject q : r.store.list("products")) {
            if (!s(q, "restaurant_uid").equals(s(p, "restaurant_uid"))) continue;
            for (JsonElement v : q.getAsJsonArray("variants")) left += Math.max(0, ShopApis.left(r, s(v.getAsJsonObject(), "id")));
        }
        res.put("product_status", "1".equals(s(p, "off_sale")) ? "2" : left > 0 ? "0" : "1");
    }

    /** A deal's details: what it is, how to use it (icons 1 days and hours, 2 price, 3 options, 4 where) and its terms. */
    static Map<String, Object> details(Request r, JsonObject p) {
        JsonObject rest = r.store.restaurant(s(p, "restaurant_uid")), v = p.getAsJsonArray("variants").get(0).getAsJsonObject();
        List<String> options = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("variants")) options.add(s(e.getAsJsonObject(), "title"));
        return map("description", s(p, "title") + " at " + s(p, "vendor") + ". " + s(rest, "desc") + ".",
                "highlights", List.of(map("icon", "1", "description", "Use it " + s(p, "days") + ", " + s(p, "hours") + ", within " + s(p, "valid_days") + " days of purchase"),
                        map("icon", "2", "description", "Worth " + s(p, "currency") + s(v, "compare_at_price") + ", yours for " + s(p, "currency") + s(v, "price")),
                        map("icon", "3", "description", "Options: " + String.join(", ", options)),
                        map("icon", "4", "description", "Show it from My vouchers at " + s(rest, "address"))),
                "terms", map("description", s(p, "terms")));
    }

    /** The restaurant's other vouchers: its other deals in the city, and its rewards (paid in Aldano Dollars, index 32). */
    static List<Object> moreVouchers(Request r, JsonObject p) {
        List<Object> out = new ArrayList<>();
        for (JsonObject q : r.store.list("products")) {
            if (q == p || !s(q, "restaurant_uid").equals(s(p, "restaurant_uid")) || !s(q, "city").equals(s(p, "city"))) continue;
            List<Object> list = new ArrayList<>();
            for (JsonElement v : q.getAsJsonArray("variants")) {
                Map<String, Object> voucher = ShopApis.voucher(q, v.getAsJsonObject());
                voucher.put("link", ShopApis.link(q));
                list.add(voucher);
            }
            out.add(map("title", s(q, "title"), "link", ShopApis.link(q), "list", list));
        }
        for (JsonElement e : Store.load("rewards.json").getAsJsonArray("rewards")) {
            JsonObject q = e.getAsJsonObject();
            if (!s(q, "restaurant_uid").equals(s(p, "restaurant_uid"))) continue;
            String link = "{\"index\":\"32\",\"content\":\"" + s(q, "id") + "\"}";
            List<Object> list = new ArrayList<>();
            for (JsonElement v : q.getAsJsonArray("variants")) {
                list.add(map("product_id", s(q, "id"), "variant_id", s(v.getAsJsonObject(), "id"), "option1", s(v.getAsJsonObject(), "title"),
                        "option2", s(v.getAsJsonObject(), "title"), "price", s(v.getAsJsonObject(), "price"), "currency", "Aldano$", "discount", "0",
                        "is_aldano_dollar", true, "link", link));
            }
            out.add(map("title", s(q, "title"), "link", link, "list", list));
        }
        return out;
    }

    /** The detail's sections: its options, its details, and the restaurant's other vouchers when it has any. */
    static List<Object> sort(List<Object> more) {
        List<Object> sort = new ArrayList<>(List.of(map("key", "timings", "title", "Options"), map("key", "details", "title", "Details")));
        if (!more.isEmpty()) sort.add(map("key", "more_vouchers", "title", "More vouchers"));
        return sort;
    }

    /** The codes the data suggests for a cart, each with what is left to spend to use it ("0" once the cart reaches it). */
    static List<Object> discounts(Request r, BigDecimal subtotal, String currency, String code) {
        List<Object> out = new ArrayList<>();
        if (subtotal.signum() == 0) return out;
        for (Map.Entry<String, JsonElement> e : r.store.data.getAsJsonObject("discounts").entrySet()) {
            JsonObject d = e.getValue().getAsJsonObject();
            if (!"1".equals(s(d, "suggested"))) continue;
            BigDecimal more = ShopApis.money(s(d, "spend_min")).subtract(subtotal).max(ShopApis.money(""));
            out.add(map("masking_code", e.getKey(), "shopify_discount_code", e.getKey(), "currency", currency, "spend_min", s(d, "spend_min"),
                    "description", s(d, "percent") + "% off a cart of " + currency + ShopApis.money(s(d, "spend_min")) + " or more",
                    "need_minimum_spend", more.signum() == 0 ? "0" : more.toPlainString(), "is_selected", e.getKey().equalsIgnoreCase(code) ? "1" : "0"));
        }
        return out;
    }

    /** Keeps a reward redemption as the user's order paid in Aldano Dollars (pay_type 1). */
    static void rewardOrder(Request r, JsonObject v, int quantity, int cost) {
        JsonObject order = new JsonObject(), line = new JsonObject();
        order.addProperty("order_id", r.store.nextId());
        order.addProperty("owner", ShopApis.owner(r));
        order.addProperty("status", "paid");
        order.addProperty("pay_type", "1");
        order.addProperty("amount", String.valueOf(cost));
        order.addProperty("time", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        line.addProperty("variant_id", s(v, "id"));
        line.addProperty("quantity", quantity);
        order.add("lines", new JsonArray());
        order.getAsJsonArray("lines").add(line);
        r.store.<List<JsonObject>>state("reward_orders", ArrayList::new).add(order);
    }

    /** The checkout's orders and the reward redemptions, in the order made. */
    static List<JsonObject> orders(Request r) {
        List<JsonObject> all = new ArrayList<>(r.store.orders);
        all.addAll(r.store.<List<JsonObject>>state("reward_orders", ArrayList::new));
        all.sort(Comparator.comparingInt(o -> Integer.parseInt(s(o, "order_id"))));
        return all;
    }

    /** The deal, or the reward, holding variant id. */
    static JsonObject product(Request r, String variantId) {
        JsonObject p = ShopApis.product(r, variantId);
        for (JsonElement e : Store.load("rewards.json").getAsJsonArray("rewards")) {
            if (p == null && ShopApis.variant(e.getAsJsonObject(), variantId) != null) p = e.getAsJsonObject();
        }
        return p;
    }
}
