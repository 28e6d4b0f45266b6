/*
 * Stand-in for the app's backend: the entry call and the APIs of the start and the home tab
 * (version notices, user info, home filters and sessions, hot words, categories, style config, links
 * to open in the browser, pop-ups).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Api.map;
import static stubserver.Api.ok;
import static stubserver.Store.s;

final class StartApis {
    static final DateTimeFormatter AM_PM = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH);

    static void register(Map<String, Api> apis) {
        apis.put("api_Restaurants_Api_entry", StartApis::entry);
        apis.put("api_Notice_Android_version", r -> ok(r.store.data.get("android_version")));
        apis.put("api_Notice_Ios_version", r -> ok(map("force_upgrade", false, "normal_upgrade", "0")));
        apis.put("api_User_User_info", StartApis::userInfo);
        apis.put("api_Restaurants_All_index_data_config", StartApis::dataConfig);
        apis.put("api_Restaurants_Hot_words", StartApis::hotWords);
        apis.put("api_Restaurants_Get_cats", StartApis::cats);
        apis.put("api_Restaurants_Get_all_cats", StartApis::allCats);
        apis.put("api_design_api_app_homepage_index", r -> ok(r.store.data.get("styles")));
        apis.put("api_Get_Browser_Open_Url", r -> ok(r.store.data.get("browser_urls")));
        apis.put("api_App_Get_Pop_Info", StartApis::popInfo);
    }

    /** Each city with its api_list: every API of this server by name. */
    static Object entry(Request r) {
        Map<String, String> urls = new LinkedHashMap<>();
        for (String name : r.server.apis.keySet()) urls.put(name, r.url(name));
        Map<String, Object> cities = new LinkedHashMap<>();
        Map<String, Object> menus = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : r.store.cities().entrySet()) {
            JsonObject city = e.getValue().deepCopy().getAsJsonObject();
            city.add("api_list", StubServer.GSON.toJsonTree(urls));
            city.addProperty("commerce_product_info_s3_url", r.url("commerce_product_info_s3") + "?date=");
            cities.put(e.getKey(), city);
            menus.put(e.getKey(), city.get("profile_menus"));
        }
        return ok(map("api_list", cities, "lang", r.store.data.get("lang"), "living_time", "120",
                "entry_api_version", "1", "profile_menus", menus,
                "diner_relationship", r.store.data.get("diner_relationship")));
    }

    /** The logged-in user's profile; needs the user's login_token. */
    static Object userInfo(Request r) {
        JsonObject u = r.user();
        if (u == null || !s(u, "id").equals(r.p("uid"))) return Api.fail("A141", "Please log in again");
        return ok(map("status", "YES", "info", UserApis.info(r, u)));
    }

    /** Meal sessions, and the next session start in the city's time as the recommended time. */
    static Object dataConfig(Request r) {
        List<Object> sessions = new ArrayList<>();
        LocalTime now = ZonedDateTime.now(ZoneId.of(s(r.store.cities().getAsJsonObject(r.city()), "timezone"))).toLocalTime();
        String next = null;
        for (JsonObject session : r.store.list("sessions")) {
            LocalTime start = LocalTime.parse(s(session, "start_time"), AM_PM);
            if (next == null && start.isAfter(now)) next = s(session, "start_time");
            sessions.add(session);
        }
        if (next == null) next = s(r.store.list("sessions").get(0), "start_time");
        return Api.code("A163", "success", map("result",
                map("recommend_time", next, "recommend_session", sessions, "recommend_session_new", sessions)));
    }

    /** The city's most booked restaurants first, staff picks breaking ties. */
    static Object hotWords(Request r) {
        List<JsonObject> list = r.store.restaurants(r.city());
        list.sort(Comparator.comparingLong((JsonObject o) -> -BookingApis.booked(r.store, s(o, "id")))
                .thenComparing(o -> "1".equals(s(o, "staffpicks")) ? 0 : 1));
        List<String> words = new ArrayList<>();
        for (JsonObject o : list.subList(0, Math.min(5, list.size()))) words.add(s(o, "name"));
        return ok(words);
    }

    /** Category groups asked for in "type" (cuisine, location, serves), keyed in capitals, no envelope. */
    static Object cats(Request r) {
        Map<String, Object> out = new LinkedHashMap<>();
        String types = r.p("type").isEmpty() ? "cuisine" : r.p("type");
        for (String type : types.split(",")) out.put(type.trim().toUpperCase(Locale.ROOT), categories(r, type.trim()));
        return out;
    }

    /**
     * The filter groups asked for in "type", as a list with no envelope: each with its type_name
     * (CUISINE, AREA for locations, SERVES), its title and its items.
     */
    static Object allCats(Request r) {
        List<Object> groups = new ArrayList<>();
        String types = r.p("type").isEmpty() ? "cuisine" : r.p("type");
        for (String type : types.split(",")) {
            String t = type.trim();
            groups.add(map("type_name", "location".equals(t) ? "AREA" : t.toUpperCase(Locale.ROOT),
                    "name", t.isEmpty() ? t : Character.toUpperCase(t.charAt(0)) + t.substring(1), "list", categories(r, t)));
        }
        return groups;
    }

    /** Items of one category group in the request's city: id, name and how many restaurants have it. */
    static List<Object> categories(Request r, String type) {
        List<Object> items = new ArrayList<>();
        if (!r.store.data.has(type)) return items;
        for (JsonObject c : r.store.list(type)) {
            if (c.has("city") && !s(c, "city").equals(r.city())) continue;
            int n = SearchApis.matching(r, type, s(c, "id")).size();
            items.add(map("id", s(c, "id"), "name", s(c, "name"), "detail_display", n + " restaurants"));
        }
        return items;
    }

    static Object popInfo(Request r) {
        JsonObject pops = r.store.data.getAsJsonObject("popups");
        Map<String, Object> data = new LinkedHashMap<>();
        for (String type : r.p("type").split(",")) if (pops.has(type)) data.put(type, pops.get(type));
        return ok(data);
    }
}
