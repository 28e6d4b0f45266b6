/*
 * Stand-in for the app's backend: api_Search_Result as a restaurant's detail page asks it for its
 * similar section (merchant_uid; type_id 1 restaurants, 2 guides): the city's other restaurants
 * sharing a cuisine or an area with it, those of its cuisine first, then the nearest, each opening
 * its detail (index 4); and the guides (stubserver/search_guides.json) holding it, each opening the
 * guide (index 71).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubserver.Api.map;
import static stubserver.Api.ok;
import static stubserver.Store.s;
import static stubserver.Store.strings;

final class SimilarApis {

    static void register(Map<String, Api> apis) {
        apis.put("api_Search_Result", SimilarApis::similar);
    }

    static Object similar(Request r) {
        JsonObject self = r.store.restaurant(r.p("merchant_uid"));
        if (self == null) return Api.fail("A113", "No such restaurant");
        List<String> types = SearchApis.ids(r.p("type_id").isEmpty() ? "1,2" : r.p("type_id"));
        String pvid = r.store.nextId();
        List<Object> merchants = new ArrayList<>(), guides = new ArrayList<>();
        if (types.contains("1")) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : r.store.restaurants(s(self, "city"))) {
                if (!s(o, "uid").equals(s(self, "uid")) && !shared(self, o).isEmpty()) found.add(o);
            }
            found.sort(Comparator.comparing((JsonObject o) -> !shared(self, o).equals("cuisine"))
                    .thenComparingDouble(o -> SearchApis.distance(r, o)));
            Set<String> favs = r.user() == null ? Set.of() : r.store.favourites(s(r.user(), "id"));
            for (JsonObject o : found) merchants.add(merchant(r, o, favs, pvid, shared(self, o)));
        }
        if (types.contains("2")) {
            for (JsonElement e : Store.load("search_guides.json").getAsJsonArray("guides")) {
                JsonObject g = e.getAsJsonObject();
                if (!strings(g, "restaurants").contains(s(self, "uid"))) continue;
                boolean deals = strings(g, "restaurants").stream().anyMatch(uid -> MerchantApis.deals(r, r.store.restaurant(uid)) != null);
                guides.add(map("name", s(g, "title"), "sub_title", s(g, "intro"), "image_url", "", "deals_flag", deals,
                        "link", map("index", "71", "content", s(g, "url"))));
            }
        }
        return ok(map("res", map("merchant", merchants, "guides", guides)));
    }

    /** What o shares with the restaurant: "cuisine", else "location", else "". */
    static String shared(JsonObject self, JsonObject o) {
        for (String type : new String[]{"cuisine", "location"}) {
            if (strings(o, type).stream().anyMatch(strings(self, type)::contains)) return type;
        }
        return "";
    }

    /** A similar restaurant as the detail's similar rows read it. */
    static Map<String, Object> merchant(Request r, JsonObject o, Set<String> favs, String pvid, String matched) {
        List<Object> messages = new ArrayList<>(), tags = new ArrayList<>();
        Map<String, Object> deals = MerchantApis.deals(r, o);
        if (deals != null) {
            for (Object v : (List<?>) deals.get("vouchers")) messages.add(map("text", ((Map<?, ?>) v).get("title"), "type", "1", "img", ""));
        }
        long booked = BookingApis.booked(r.store, s(o, "id"));
        if (booked > 0) messages.add(map("text", "Booked " + booked + (booked == 1 ? " time" : " times"), "type", "2", "img", ""));
        if ("1".equals(s(o, "staffpicks"))) tags.add(map("text", "Staff pick"));
        return map("restaurantuid", s(o, "uid"), "name", s(o, "name"), "country_code", s(o, "city"), "price", s(o, "price"),
                "distance", String.format(Locale.ROOT, "%.1f km", SearchApis.distance(r, o)),
                "reservation_type", "Book online for up to " + s(o, "seats") + " guests", "is_mr", "0", "verified", 0,
                "favorite", favs.contains(s(o, "uid")) ? 1 : 0,
                "cuisines", BizSearchApis.split(SearchApis.names(r, "cuisine", o)),
                "locations", BizSearchApis.split(SearchApis.names(r, "location", o)),
                "banner", s(o, "logo").isEmpty() ? List.of() : List.of(s(o, "logo")),
                "dynamic_message", messages, "tag_list", tags, "reviews_info", MerchantApis.reviews(o),
                "link", map("index", "4", "content", s(o, "uid")),
                "search_args", map("service", "similar", "args", map("mt", matched, "pvid", pvid,
                        "ab", r.p("mdp_similar_merchants_data_ab").isEmpty() ? null : r.p("mdp_similar_merchants_data_ab"))));
    }
}
