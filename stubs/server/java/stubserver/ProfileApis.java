/*
 * Stand-in for the app's backend: the profile APIs (password change checking the old password, the
 * user's points transactions from profile.json, the dollars balance and tier they add up to, and the
 * user's cuisine preference per city).
 * User info, login and edit are served by UserApis.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
        apis.put("api_User_Getcuisine", r -> r.user() == null ? status("401", "Please log in again", null)
                : status("0", "success", StubServer.GSON.toJson(cuisines(r))));
        apis.put("api_User_Savecuisine", ProfileApis::saveCuisines);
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
     * user's reservations reach (level_status 2 passed, 3 current, 4 next, 1 locked).
     */
    static Object index(Request r) {
        JsonObject u = r.user();
        if (u == null) return Api.fail("A141", "Please log in again");
        int points = 0;
        int reservations = 0;
        long since = Long.MAX_VALUE;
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
        List<Object> levels = new ArrayList<>();
        for (int i = 0; i < tiers.size(); i++) {
            JsonObject t = tiers.get(i).getAsJsonObject();
            int need = t.get("reservations").getAsInt();
            levels.add(map("title", s(t, "title"), "color", s(t, "color"), "rate", s(t, "rate"), "is_current", i == current ? 1 : 0,
                    "level_status", i < current ? 2 : i == current ? 3 : i == current + 1 ? 4 : 1, "rez_nums", need,
                    "left_text", "Reservations since", "left_num", String.valueOf(reservations),
                    "left_since_time", since == Long.MAX_VALUE ? 0 : since, "right_text", "more to " + s(t, "title"),
                    "right_num", String.valueOf(Math.max(0, need - reservations)), "benefits", Store.strings(t, "benefits")));
        }
        return ok(map("points", String.valueOf(points), "now_level", s(tiers.get(current).getAsJsonObject(), "title"),
                "faq_url", r.url("api_Points_index") + "/faq", "prompt_message", reservations + " reservations so far",
                "level_info", levels));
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
