/*
 * Stand-in for the app's backend: the search result list of the newer search screen
 * (api_Delivery_Restaurant_Search) and the autocomplete's restaurants, answered by SearchApis'
 * search (keyword, cuisine, option and location filters, order, paging, time slots) in the
 * restaurant shape those screens read (each row's link opens its detail, index 4), a delivery
 * search (search_type delivery_only) with each row's delivery fields (DeliveryApis); the
 * autocomplete's cuisine and area chips; restaurant guides (stubserver/search_guides.json), each
 * row with its distance from the diner or the city's centre.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static stubserver.Api.map;
import static stubserver.Api.ok;

final class BizSearchApis {

    static void register(Map<String, Api> apis) {
        apis.put("api_Delivery_Restaurant_Search", BizSearchApis::search);
        apis.put("api_Delivery_Vendor_Autocomplete", BizSearchApis::search);
        apis.put("api_Search_Keyword_Autocomplete", BizSearchApis::keywords);
        apis.put("api_Collections_Get_collection_By_Url", BizSearchApis::guide);
        apis.put("api_Restaurants_Collection", BizSearchApis::collection);
    }

    /** start_time (seconds) is the search time; location ids count as options. */
    static Object search(Request r) {
        r.params.putIfAbsent("datetime", r.p("start_time"));
        String location = r.p("location");
        if (!location.isEmpty()) {
            String options = r.p("options");
            r.params.put("options", options.isEmpty() ? location : options + "-" + location);
        }
        // The deals tab (vendor_type deals) searches only the restaurants with deals in the city.
        boolean deals = "deals".equals(r.p("vendor_type")), delivery = "delivery_only".equals(r.p("search_type"));
        if (deals) r.params.put("rids", String.join(",", ShopApis.dealRestaurants(r)));
        if (delivery) r.params.put("rids", DeliveryApis.restaurants(r));
        Map<?, ?> found = (Map<?, ?>) SearchApis.search(r);
        List<Object> res = new ArrayList<>();
        for (Object o : (List<?>) found.get("res")) {
            Map<?, ?> m = (Map<?, ?>) o;
            List<Object> vouchers = ShopApis.restaurantVouchers(r, m.get("uid"));
            if (deals && vouchers.isEmpty()) continue;
            Map<String, Object> row = map("restaurantuid", m.get("uid"), "restaurant_name", m.get("name"),
                    "restaurant_description", m.get("desc"), "image_url", m.get("logo"), "logo_url", m.get("logo"),
                    "w_address", m.get("address"), "price", String.valueOf(String.valueOf(m.get("price")).length()), "staffpicks", m.get("staffpicks"),
                    "is_favorite", "1".equals(m.get("is_favorite")) ? 1 : 0, "country_code", r.city(),
                    "cuisines", split(m.get("cuisine")), "locations", split(m.get("location")),
                    "gps", Arrays.asList(m.get("Longtitude"), m.get("Latitude")), "coordinate", coordinate(m), "time_slots", m.get("timeslots") == null ? List.of() : m.get("timeslots"), "restaurant_promo_description", List.of(), "vouchers", vouchers,
                    "vendor_type", vouchers.isEmpty() ? List.of("reservation") : List.of("reservation", "deals"),
                    "link", StubServer.GSON.toJson(map("index", "4", "content", m.get("uid"))));
            row.putAll(MarksApis.row(r, r.store.restaurant(String.valueOf(m.get("uid")))));
            if (delivery) row.putAll(DeliveryApis.fields(r, m.get("uid")));
            res.add(row);
        }
        return ok(map("search_id", String.valueOf(found.get("search_id")), "page", String.valueOf(found.get("page")),
                "res", res));
    }

    /** The same place for each map kind: {"google": {"Latitude": .., "Longtitude": ..}, ...}. */
    static Map<String, Object> coordinate(Map<?, ?> m) {
        Map<String, Object> point = map("Latitude", m.get("Latitude"), "Longtitude", m.get("Longtitude"));
        return map("google", point, "gaode", point, "baidu", point);
    }

    /** Autocomplete chips: the city's cuisines and areas whose name holds the keyword. */
    static Object keywords(Request r) {
        String keyword = SearchApis.fold(Request.decode(r.p("keyword")).trim());
        List<Object> res = new ArrayList<>();
        for (String type : new String[]{"cuisine", "location"}) {
            for (JsonObject c : r.store.list(type)) {
                if (keyword.isEmpty() || !SearchApis.fold(Store.s(c, "name")).contains(keyword)) continue;
                if (SearchApis.matching(r, type, Store.s(c, "id")).isEmpty()) continue;
                res.add(map("cat_type", type, "cat_id", Integer.parseInt(Store.s(c, "id")), "name", Store.s(c, "name")));
            }
        }
        return ok(map("res", res));
    }

    /**
     * A restaurant guide by its url (stubserver/search_guides.json): title, intro, banner and the
     * guide's restaurants in order, "count" a page from "page".
     */
    static Object guide(Request r) {
        for (com.google.gson.JsonElement e : Store.load("search_guides.json").getAsJsonArray("guides")) {
            JsonObject g = e.getAsJsonObject();
            if (!Store.s(g, "url").equals(Request.decode(r.p("url")))) continue;
            List<String> uids = Store.strings(g, "restaurants");
            int count = r.num("count", 20), from = Math.min(uids.size(), r.num("page", 0) * count);
            List<Object> items = new ArrayList<>(), banner = new ArrayList<>();
            for (String uid : uids.subList(from, Math.min(uids.size(), from + count))) items.add(guideItem(r, uid));
            for (String uid : Store.strings(g, "banner")) banner.add(guideItem(r, uid));
            return ok(map("res", map("title", Store.s(g, "title"), "intro", Store.s(g, "intro"), "complex_list", items,
                    "banner_info", map("banner_title", Store.s(g, "title"), "banner_item_list", banner))));
        }
        return Api.fail("A113", "No such guide");
    }

    /** A collection by url: the guide's restaurants grouped by their first cuisine, in guide order. */
    static Object collection(Request r) {
        for (com.google.gson.JsonElement e : Store.load("search_guides.json").getAsJsonArray("guides")) {
            JsonObject g = e.getAsJsonObject();
            if (!Store.s(g, "url").equals(Request.decode(r.p("url")))) continue;
            Map<String, List<Object>> groups = new java.util.LinkedHashMap<>();
            for (String uid : Store.strings(g, "restaurants")) {
                JsonObject o = r.store.restaurant(uid);
                String cuisine = split(SearchApis.names(r, "cuisine", o)).get(0);
                groups.computeIfAbsent(cuisine, k -> new ArrayList<>()).add(map("RestaurantUID", uid,
                        "RestaurantName", Store.s(o, "name"), "description", Store.s(o, "desc"),
                        "address_display", Store.s(o, "address"), "Tagline", Store.s(o, "price")));
            }
            List<Object> complex = new ArrayList<>();
            groups.forEach((cuisine, list) -> complex.add(map("Sub_name", cuisine, "restaurant_list", list)));
            return ok(map("status", "yes", "result", map("complex_list", complex,
                    "event", map("title", Store.s(g, "title"), "desc", Store.s(g, "intro"), "banner_img", ""))));
        }
        return Api.fail("A113", "No such collection");
    }

    static Map<String, Object> guideItem(Request r, String uid) {
        JsonObject o = r.store.restaurant(uid);
        Map<String, Object> deals = MerchantApis.deals(r, o);
        return map("restaurant_uid", uid, "restaurant_name", Store.s(o, "name"), "description", Store.s(o, "desc"),
                "address_display", Store.s(o, "address"), "price", Store.s(o, "price"), "has_deals", deals == null ? 0 : 1,
                "deals_promo_title", deals == null ? null : ((Map<?, ?>) ((List<?>) deals.get("vouchers")).get(0)).get("title"),
                "distance", String.format(java.util.Locale.ROOT, "%.1f km", SearchApis.distance(r, o)),
                "cuisine", split(SearchApis.names(r, "cuisine", o)), "location", split(SearchApis.names(r, "location", o)));
    }

    static List<String> split(Object names) {
        List<String> out = new ArrayList<>();
        for (String s : String.valueOf(names).split(", ")) if (!s.isEmpty()) out.add(s);
        return out;
    }
}
