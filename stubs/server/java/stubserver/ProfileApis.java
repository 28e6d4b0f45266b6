/*
 * Stand-in for the app's backend: the profile APIs (password change checking the old password, the
 * user's points transactions from profile.json, the dollars balance and tier they add up to (with the
 * points' expiry and the user info's loyalty block), the city's rewards collection (rewards.json), and the
 * user's cuisine preference per city, the referral link, notifications of the transactions, the
 * email lists the user is on).
 * User info, login and edit are served by UserApis.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Api.code;
import static stubserver.Api.map;
import static stubserver.Api.ok;
import static stubserver.Api.status;
import static stubserver.Store.s;

final class ProfileApis {
    static void register(Map<String, Api> apis) {
        apis.put("api_User_Edit_password", ProfileApis::editPassword);
        apis.put("api_User_Points_log_list", r -> transactions(r, "result", 10));
        apis.put("api_Points_list", r -> transactions(r, "result", r.num("pageSize", 20)));
        apis.put("api_Points_detail", ProfileApis::detail);
        apis.put("api_Points_index", ProfileApis::index);
        apis.put("api_Points_expire_list", ProfileApis::expireList);
        apis.put("commerce_Collections_Custom", ProfileApis::rewardsCollection);
        apis.put("api_User_Getcuisine", r -> r.user() == null ? status("401", "Please log in again", null)
                : status("0", "success", StubServer.GSON.toJson(cuisines(r))));
        apis.put("api_User_Savecuisine", ProfileApis::saveCuisines);
        apis.put("api_Referral_Referral_link", ProfileApis::referral);
        apis.put("api_Notifications_Get_notifications", ProfileApis::notifications);
        apis.put("api_User_Mailchimp_info", ProfileApis::emailLists);
        apis.put("api_User_Set_user_mailchimp", r -> {
            if (r.user() == null) return Api.fail("A141", "Please log in again");
            JsonObject values = JsonParser.parseString(r.p("mc_values")).getAsJsonObject();
            for (String list : values.keySet()) subscriptions(r).put(list, "1".equals(s(values, list)));
            return ok(map("status", "yes"));
        });
        apis.put("api_Notifications_Read_notifications", r -> {
            if (r.user() == null) return Api.fail("A141", "Please log in again");
            r.store.state("read_notifications", HashSet::new).add(s(r.user(), "id") + "/" + r.p("notification_id"));
            return ok(map("status", "yes"));
        });
    }

    /** The user's email list choices (all subscribed until changed). */
    static Map<String, Boolean> subscriptions(Request r) {
        Map<String, Map<String, Boolean>> all = r.store.state("email_lists", HashMap::new);
        return all.computeIfAbsent(s(r.user(), "id"), k -> new HashMap<>());
    }

    /** The email lists with whether the user is on each. */
    static Object emailLists(Request r) {
        if (r.user() == null) return Api.fail("A141", "Please log in again");
        List<Object> lists = new ArrayList<>();
        for (JsonElement e : DATA.getAsJsonArray("email_lists")) {
            JsonObject l = e.getAsJsonObject();
            lists.add(map("id", s(l, "id"), "name", s(l, "name"), "subscribed", subscriptions(r).getOrDefault(s(l, "id"), true) ? "1" : "0"));
        }
        return ok(map("lists", lists));
    }

    /** A page of the user's notifications: one for each points transaction, with its read state. */
    static Object notifications(Request r) {
        JsonObject u = r.user();
        if (u == null) return Api.fail("A141", "Please log in again");
        Set<String> read = r.store.state("read_notifications", HashSet::new);
        List<Object> all = new ArrayList<>();
        for (Object t : mine(r, u)) {
            Map<?, ?> m = (Map<?, ?>) t;
            String id = "N" + m.get("id");
            all.add(map("id", id, "type", "points", "title", "Aldano$ earned", "time", m.get("u_time"),
                    "content", "You earned " + m.get("points") + " Aldano$ at " + m.get("resname"),
                    "read", read.contains(s(u, "id") + "/" + id) ? "1" : "0"));
        }
        int size = r.num("page_size", 20);
        int from = Math.min(all.size(), (Math.max(1, r.num("page", 1)) - 1) * size);
        int to = Math.min(all.size(), from + size);
        return map("CODE", "A120", "loadmore", to < all.size() ? "1" : "0", "type", "notification", "DATA", all.subList(from, to));
    }

    /** The user's own referral link, and the same invitation text for each share channel. */
    static Object referral(Request r) {
        JsonObject u = r.user();
        if (u == null) return Api.fail("A141", "Please log in again");
        String link = r.url("api_User_Register") + "?referrer=" + s(u, "id");
        Map<String, Object> text = map("title", "Join me on Aldano", "content", s(u, "Forename") + " invites you to book a table: " + link);
        return ok(map("referral_link", link, "referral_share",
                map("email", text, "facebook", text, "wechat", text, "whatsapp", text, "SMS", text)));
    }

    /** The user's preferred cuisine ids in the request's city. */
    static List<String> cuisines(Request r) {
        Map<String, List<String>> saved = r.store.state("cuisines", HashMap::new);
        return saved.computeIfAbsent(s(r.user(), "id") + "/" + r.city(), k -> new ArrayList<>());
    }

    /** Keeps the ids the app sends in list form ("[12, 7]") for the user and city. */
    static Object saveCuisines(Request r) {
        if (r.user() == null) return status("401", "Please log in again", null);
        List<String> ids = cuisines(r);
        ids.clear();
        for (String id : r.p("cuisine").replaceAll("[\\[\\]\\s]", "").split(",")) if (!id.isEmpty()) ids.add(id);
        return status("0", "success", null);
    }

    static final JsonObject DATA = Store.load("profile.json");

    /** The user's transactions, newest first, as the list beans read them (restaurant names from data.json). */
    static List<Object> mine(Request r, JsonObject u) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : DATA.getAsJsonArray("transactions")) {
            JsonObject t = e.getAsJsonObject();
            if (!s(t, "uid").equals(s(u, "id"))) continue;
            JsonObject res = r.store.restaurant(s(t, "restaurant"));
            String name = res == null ? "" : s(res, "name");
            out.add(0, map("id", s(t, "id"), "uid", s(t, "uid"), "rezid", s(t, "rezid"), "points", s(t, "points"),
                    "action", s(t, "action"), "action_name", s(t, "action_name"), "status", s(t, "status"),
                    "status_name", s(t, "status_name"), "u_time", s(t, "time"), "resname", name, "RestaurantName", name,
                    "resuid", s(t, "restaurant"), "RestaurantUID", s(t, "restaurant"), "country_code", s(u, "country_code"),
                    "is_expire", "0"));
        }
        return out;
    }

    /** A page (page, from 1) of the user's transactions. */
    static Object transactions(Request r, String key, int size) {
        JsonObject u = r.user();
        if (u == null) return Api.fail("A141", "Please log in again");
        List<Object> all = mine(r, u);
        int from = Math.min(all.size(), (Math.max(1, r.num("page", 1)) - 1) * size);
        int to = Math.min(all.size(), from + size);
        return ok(map("total", all.size(), "page", r.num("page", 1), "loadmore", to < all.size() ? 1 : 0,
                "faq_url", r.url("api_Points_list") + "/faq", key, all.subList(from, to)));
    }

    static Object detail(Request r) {
        JsonObject u = r.user();
        if (u == null) return Api.fail("A141", "Please log in again");
        for (Object t : mine(r, u)) {
            if (r.p("record_id").equals(((Map<?, ?>) t).get("id"))) return ok(map("result", t));
        }
        return Api.fail("A142", "No such record");
    }

    /**
     * Balance = the transactions' points; the current tier is the highest whose reservation count the
     * user's reservations reach. Answers {points, reservations, first earning time, current tier index}.
     */
    static long[] standing(Request r, JsonObject u) {
        long points = 0, reservations = 0, since = Long.MAX_VALUE;
        for (Object t : mine(r, u)) {
            Map<?, ?> m = (Map<?, ?>) t;
            points += Integer.parseInt((String) m.get("points"));
            since = Math.min(since, Long.parseLong((String) m.get("u_time")));
            if ("1".equals(m.get("action"))) reservations++;
        }
        JsonArray tiers = DATA.getAsJsonArray("tiers");
        int current = 0;
        for (int i = 0; i < tiers.size(); i++) {
            if (reservations >= tiers.get(i).getAsJsonObject().get("reservations").getAsInt()) current = i;
        }
        return new long[] {points, reservations, since, current};
    }

    /** The user's points not yet expired (each transaction's expire points_expire_days after it), soonest first. */
    static List<Map<String, Object>> expiries(Request r, JsonObject u) {
        long now = System.currentTimeMillis() / 1000, days = DATA.get("points_expire_days").getAsLong();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object t : mine(r, u)) {
            Map<?, ?> m = (Map<?, ?>) t;
            long at = Long.parseLong((String) m.get("u_time")) + days * 86400;
            if (at > now) out.add(map("to_expire_points", Integer.parseInt((String) m.get("points")), "expire_date", at));
        }
        out.sort(java.util.Comparator.comparingLong(e -> (Long) e.get("expire_date")));
        return out;
    }

    /** The next expiry as expire_info (0 and 0 when none). */
    static Object expireInfo(Request r, JsonObject u) {
        List<Map<String, Object>> next = expiries(r, u);
        return next.isEmpty() ? map("to_expire_points", 0, "expire_date", 0) : next.get(0);
    }

    /** The user info's loyalty block: balance, tier, the next tier's reservations and the next expiry. */
    static Map<String, Object> loyalty(Request r, JsonObject u) {
        long[] st = standing(r, u);
        JsonArray tiers = DATA.getAsJsonArray("tiers");
        JsonObject tier = tiers.get((int) st[3]).getAsJsonObject();
        JsonObject next = st[3] + 1 < tiers.size() ? tiers.get((int) st[3] + 1).getAsJsonObject() : null;
        long span = next == null ? 0 : next.get("reservations").getAsInt() - tier.get("reservations").getAsInt();
        long need = next == null ? 0 : next.get("reservations").getAsInt() - st[1];
        return map("points", String.valueOf(st[0]), "level_title", s(tier, "title"), "level_color", s(tier, "color"), "level_logo", MarksApis.picture(s(tier, "color")),
                "tier_up_title", next == null ? "" : s(next, "title"), "tier_up_nums", String.valueOf(span),
                "tier_up_need_nums", String.valueOf(need), "expire_info", expireInfo(r, u));
    }

    /** Levels with their status (level_status 2 passed, 3 current, 4 next, 1 locked), the balance and the next expiry. */
    static Object index(Request r) {
        JsonObject u = r.user();
        if (u == null) return Api.fail("A141", "Please log in again");
        long[] st = standing(r, u);
        long reservations = st[1], since = st[2];
        int current = (int) st[3];
        JsonArray tiers = DATA.getAsJsonArray("tiers");
        List<Object> levels = new ArrayList<>();
        for (int i = 0; i < tiers.size(); i++) {
            JsonObject t = tiers.get(i).getAsJsonObject();
            int need = t.get("reservations").getAsInt();
            // "more to" counts toward the tier above on the current tier's page, as the profile's tier notice does.
            JsonObject to = i == current && i + 1 < tiers.size() ? tiers.get(i + 1).getAsJsonObject() : t;
            levels.add(map("title", s(t, "title"), "color", s(t, "color"), "rate", s(t, "rate"), "rate_index", s(t, "rate_index"), "is_current", i == current ? 1 : 0,
                    "level_status", i < current ? 2 : i == current ? 3 : i == current + 1 ? 4 : 1, "rez_nums", need,
                    "left_text", "Reservations since", "left_num", String.valueOf(reservations),
                    "left_since_time", since == Long.MAX_VALUE ? 0 : since, "right_text", "more to " + s(to, "title"),
                    "right_num", String.valueOf(Math.max(0, to.get("reservations").getAsInt() - reservations)), "benefits", Store.strings(t, "benefits")));
        }
        return ok(map("points", String.valueOf(st[0]), "now_level", s(tiers.get(current).getAsJsonObject(), "title"),
                "faq_url", r.url("api_Points_index") + "/faq", "prompt_message", reservations + " reservations so far",
                "level_info", levels, "expire_info", expireInfo(r, u)));
    }

    /** The points that are still to expire, soonest first, with their total. */
    static Object expireList(Request r) {
        JsonObject u = r.user();
        if (u == null) return Api.fail("A141", "Please log in again");
        List<Map<String, Object>> list = expiries(r, u);
        int total = 0;
        for (Map<String, Object> e : list) total += (Integer) e.get("to_expire_points");
        return ok(map("total", total, "list", list));
    }

    /**
     * commerce_Collections_Custom/{id}: the rewards of the city (rewards.json) when id is the city's
     * collectionID, a page of them when page and limit are given, and is_over_budget 1 when the
     * user's Aldano Dollars reach no reward.
     */
    static Object rewardsCollection(Request r) {
        if (r.sub.isEmpty() || !r.sub.equals(s(r.store.cities().getAsJsonObject(r.city()), "collectionID"))) {
            return status("404", "No such collection", null);
        }
        List<Object> products = new ArrayList<>();
        int cheapest = Integer.MAX_VALUE;
        for (JsonElement e : Store.load("rewards.json").getAsJsonArray("rewards")) {
            JsonObject p = e.getAsJsonObject();
            if (!s(p, "city").equals(r.city())) continue;
            JsonObject v = p.getAsJsonArray("variants").get(0).getAsJsonObject();
            int left = 0;
            for (JsonElement o : p.getAsJsonArray("variants")) left += ShopApis.rewardsLeft(r, o.getAsJsonObject());
            cheapest = Math.min(cheapest, Integer.parseInt(s(v, "price")));
            products.add(map("id", s(p, "id"), "title", s(p, "title"), "restaurant_name", s(p, "vendor"), "vendor", s(p, "vendor"),
                    "restaurant_uid", s(p, "restaurant_uid"), "product_type", s(p, "product_type"), "description", s(p, "description"),
                    "sold_out", left > 0 ? "0" : "1", "link", StubServer.GSON.toJson(map("index", "32", "content", s(p, "id"))),
                    "variant", map("id", s(v, "id"), "product_id", s(p, "id"), "option1", s(v, "title"), "price", s(v, "price"),
                            "reward_cost", s(v, "price"), "display_price", s(v, "price"), "currency", "Aldano$",
                            "inventory_quantity", ShopApis.rewardsLeft(r, v), "tier_level_tag", s(p, "tier"), "promotion_tag", s(p, "campaign"))));
        }
        int limit = r.num("limit", Math.max(1, products.size())), page = Math.max(1, r.num("page", 1));
        List<Object> shown = products.subList(Math.min(products.size(), (page - 1) * limit), Math.min(products.size(), page * limit));
        int overBudget = r.user() != null && ShopApis.dollars(r) < cheapest ? 1 : 0;
        return status("200", "success", map("collection_id", r.sub, "country_code", r.city(), "is_over_budget", overBudget,
                "count", String.valueOf(products.size()), "total_pages", String.valueOf((products.size() + limit - 1) / limit),
                "products", shown));
    }

    /** A120 status yes (with the user's info) when oldpassword is the user's and the two new ones match; else status no. */
    static Object editPassword(Request r) {
        JsonObject u = r.user();
        if (u == null) return Api.fail("A141", "Please log in again");
        if (!s(u, "password").equals(r.p("oldpassword"))) return code("A120", "Current password is incorrect", map("status", "no"));
        if (r.p("newpassword").length() < 6 || !r.p("newpassword").equals(r.p("repassword"))) {
            return code("A120", "The new passwords do not match or are too short", map("status", "no"));
        }
        u.addProperty("password", r.p("newpassword"));
        return code("A120", "success", map("status", "yes", "user_info", UserApis.info(r, u)));
    }
}
