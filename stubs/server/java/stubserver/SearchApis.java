/*
 * Stand-in for the app's backend: restaurant search (keyword, cuisine, location and option
 * filters, sort, paging, time slots from availability), the A-Z list, restaurant details and
 * favourites.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubserver.Api.map;
import static stubserver.Api.ok;
import static stubserver.Store.s;
import static stubserver.Store.strings;

final class SearchApis {
    static final int PAGE = 10;

    static void register(Map<String, Api> apis) {
        apis.put("api_Restaurants_Get_sa_res", SearchApis::search);
        apis.put("api_Restaurants_List", SearchApis::list);
        apis.put("api_Favorite_Favorite_it", r -> favourite(r, true));
        apis.put("api_Favorite_Disfavorite_it", r -> favourite(r, false));
        apis.put("api_Favorite_Check_favorite", SearchApis::checkFavourite);
        apis.put("api_Favorite_Get_my_favorite", SearchApis::myFavourites);
    }

    /** The city's restaurants having category id of the group type (cuisine, location, serves). */
    static List<JsonObject> matching(Request r, String type, String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : r.store.restaurants(r.city())) if (strings(o, type).contains(id)) out.add(o);
        return out;
    }

    static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** Words of the keyword all found in the name, cuisine names, location or description. */
    static boolean keywordMatches(Request r, JsonObject o, String keyword) {
        StringBuilder text = new StringBuilder(s(o, "name")).append(' ').append(s(o, "desc")).append(' ');
        for (String type : new String[]{"cuisine", "location", "serves"}) text.append(names(r, type, o)).append(' ');
        String hay = fold(text.toString());
        for (String w : fold(keyword).split("\\s+")) if (!w.isEmpty() && !hay.contains(w)) return false;
        return true;
    }

    /** Category names of a restaurant, comma-separated. */
    static String names(Request r, String type, JsonObject o) {
        List<String> out = new ArrayList<>();
        List<String> ids = strings(o, type);
        for (JsonObject c : r.store.list(type)) if (ids.contains(s(c, "id"))) out.add(s(c, "name"));
        return String.join(", ", out);
    }

    /**
     * The search the result list sends: keyword, cuisine ids, options (category ids of any group),
     * rids; at datetime with adults+children, only restaurants with a free slot near that time
     * come first; order as the app's sort codes: 1 popularity, 2 distance, 3 name, 4 price low to
     * high, 5 price high to low, 6 lowest delivery fee, 7 newest on delivery (DeliveryApis); options
     * also match a restaurant's awards (the Michelin choice).
     */
    static Object search(Request r) {
        List<JsonObject> found = new ArrayList<>();
        String keyword = Request.decode(r.p("keyword")).trim();
        List<String> cuisines = ids(r.p("cuisine"));
        List<String> options = ids(r.p("options"));
        List<String> rids = ids(r.p("rids"));
        for (JsonObject o : rids.isEmpty() ? r.store.restaurants(r.city()) : r.store.restaurants(null)) {
            if (!rids.isEmpty() && !rids.contains(s(o, "uid")) && !rids.contains(s(o, "id"))) continue;
            if (!keyword.isEmpty() && !keywordMatches(r, o, keyword)) continue;
            if (!cuisines.isEmpty() && strings(o, "cuisine").stream().noneMatch(cuisines::contains)) continue;
            if (!options.isEmpty() && !anyCategory(o, options)) continue;
            found.add(o);
        }
        long at = r.num("datetime", 0);
        int pax = Math.max(1, r.num("adults", 2) + r.num("children", 0));
        Comparator<JsonObject> order = switch (r.num("order", 1)) {
            case 2 -> Comparator.comparingDouble(o -> distance(r, o));
            case 3 -> Comparator.comparing(o -> fold(s(o, "name")));
            case 4 -> Comparator.comparingInt(o -> s(o, "price").length());
            case 5 -> Comparator.comparingInt(o -> -s(o, "price").length());
            case 6, 7 -> DeliveryApis.order(r.num("order", 1));
            default -> Comparator.comparingLong(o -> -BookingApis.booked(r.store, s(o, "id")) * 10
                    - ("1".equals(s(o, "staffpicks")) ? 5 : 0));
        };
        if (at > 0) order = Comparator.<JsonObject>comparingInt(o -> slots(r, o, at, pax).stream()
                .anyMatch(t -> Integer.valueOf(1).equals(((Map<?, ?>) t).get("available"))) ? 0 : 1).thenComparing(order);
        found.sort(order);
        int page = Math.max(0, r.num("page", 0));
        List<Object> res = new ArrayList<>();
        Set<String> favs = r.user() == null ? Set.of() : r.store.favourites(s(r.user(), "id"));
        for (JsonObject o : found.subList(Math.min(found.size(), page * PAGE), Math.min(found.size(), page * PAGE + PAGE))) {
            // A restaurant that takes no bookings (vendor_type non-reservable) is listed by its deal: the row names and links it.
            JsonObject deal = "non-reservable".equals(s(o, "vendor_type")) ? r.store.find("products", "restaurant_uid", s(o, "uid")) : null;
            JsonObject v = deal == null ? null : deal.getAsJsonArray("variants").get(0).getAsJsonObject();
            res.add(map("id", s(o, "id"), "uid", s(o, "uid"), "name", s(o, "name"), "desc", s(o, "desc"),
                    "logo", s(o, "logo"), "w_logo", s(o, "logo"), "price", s(o, "price"), "cuisine", names(r, "cuisine", o),
                    "location", names(r, "location", o), "address", s(o, "address"), "Latitude", s(o, "lat"),
                    "Longtitude", s(o, "lng"), "staffpicks", s(o, "staffpicks"), "points", s(o, "points"),
                    "is_favorite", favs.contains(s(o, "uid")) ? "1" : "0", "favourite", favs.contains(s(o, "uid")),
                    "timeslots", at > 0 ? slots(r, o, at, pax) : null, "vendor_type", deal == null ? null : "non-reservable",
                    "link", deal == null ? null : ShopApis.link(deal), "variant_title", deal == null ? null : s(deal, "title"),
                    "voucher_describe", deal == null ? null : s(v, "title") + ", " + s(deal, "days") + " " + s(deal, "hours"),
                    "discount_rate", deal == null ? null : ShopApis.discount(v)));
        }
        boolean more = found.size() > page * PAGE + PAGE;
        return map("res", res, "page", page + 1, "loadmore", more ? 1 : 0, "search_id", r.store.nextId(),
                "no_result_text", found.isEmpty() ? "No restaurants match your search" : null);
    }

    static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        for (String s : Request.decode(csv).split("[,-]")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    static boolean anyCategory(JsonObject o, List<String> ids) {
        for (String type : new String[]{"cuisine", "location", "serves", "awards"}) {
            if (strings(o, type).stream().anyMatch(ids::contains)) return true;
        }
        return false;
    }

    /** Kilometres from the asked latitude/longitude, or from the city's centre when none is sent. */
    static double distance(Request r, JsonObject o) {
        String[] centre = s(r.store.cities().getAsJsonObject(s(o, "city")), "coordinates").split(",");
        try {
            double lat = Double.parseDouble(r.p("latitude").isEmpty() ? centre[0] : r.p("latitude"));
            double lng = Double.parseDouble(r.p("longitude").isEmpty() ? centre[1] : r.p("longitude"));
            double dLat = Double.parseDouble(s(o, "lat")) - lat;
            double dLng = (Double.parseDouble(s(o, "lng")) - lng) * Math.cos(Math.toRadians(lat));
            return Math.sqrt(dLat * dLat + dLng * dLng) * 111.2;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return 0;
        }
    }

    /** Slots within 90 minutes of the asked time, each with available 1 or 0 for the party. */
    static List<Object> slots(Request r, JsonObject o, long at, int pax) {
        List<Object> out = new ArrayList<>();
        for (long t : BookingApis.slotsOfDay(r.store, o, at)) {
            if (Math.abs(t - at) > 90 * 60) continue;
            boolean free = BookingApis.free(r.store, o, t, null) >= pax && t * 1000 > System.currentTimeMillis();
            out.add(map("time", String.valueOf(t), "readable_time", BookingApis.clock(r.store, o, t),
                    "available", free ? 1 : 0, "discount", "", "details", MarksApis.slotDeal(r, o, t)));
        }
        return out;
    }

    /** api_Restaurants_List: the A-Z list, or with /<uid> in the path one restaurant's details. */
    static Object list(Request r) {
        if (!r.sub.isEmpty()) {
            JsonObject o = r.store.restaurant(r.sub);
            if (o == null) return map("status", "no");
            return map("status", "yes", "return", detail(r, o));
        }
        List<Object> out = new ArrayList<>();
        List<JsonObject> all = r.store.restaurants(r.city());
        all.sort(Comparator.comparing(o -> fold(s(o, "name"))));
        for (JsonObject o : all) out.add(detail(r, o));
        return map("status", "yes", "page", 0, "loadmore", 0, "return", out);
    }

    /** A restaurant as both the A-Z item and the detail bean read it. */
    static Map<String, Object> detail(Request r, JsonObject o) {
        return map("id", s(o, "id"), "RestaurantUID", s(o, "uid"), "RestaurantName", s(o, "name"), "Name", s(o, "name"),
                "Description", s(o, "desc"), "desc", s(o, "desc"), "cuisine", names(r, "cuisine", o),
                "location", names(r, "location", o), "w_address", s(o, "address"), "address_display", s(o, "address"),
                "phone", s(o, "phone"), "phone_display", s(o, "phone"), "Latitude", s(o, "lat"), "Longtitude", s(o, "lng"),
                "Logo_url", s(o, "logo"), "w_logo_url", s(o, "logo"), "Staffpicks", s(o, "staffpicks"), "price", s(o, "price"),
                "country_code", s(o, "city"), "points", s(o, "points"), "hours", String.join(", ", strings(o, "hours")),
                "max_party_size", s(o, "seats"), "min_party_size", "1", "allow_children", "1", "is_display", "1",
                "need_otp", s(o, "need_otp").isEmpty() ? "0" : s(o, "need_otp"), "allow_waitlist", "0",
                "disabled_special_note", s(o, "disabled_special_note"), "no_diner_comments", s(o, "no_diner_comments"),
                "is_new_quotas", s(o, "new_quotas"));
    }

    static Object favourite(Request r, boolean add) {
        JsonObject u = r.user();
        if (u == null) return Api.fail("A141", "Please log in again");
        String uid = r.p("restaurant_uid");
        if (r.store.restaurant(uid) == null) return Api.fail("A113", "No such restaurant");
        Set<String> favs = r.store.favourites(s(u, "id"));
        if (add) favs.add(s(r.store.restaurant(uid), "uid")); else favs.remove(s(r.store.restaurant(uid), "uid"));
        return ok(map("status", "yes", "favorite_num", String.valueOf(favs.size())));
    }

    /** DATA maps each asked restaurant uid to 1 (favourite) or 0. */
    static Object checkFavourite(Request r) {
        Set<String> favs = r.user() == null ? Set.of() : r.store.favourites(s(r.user(), "id"));
        Map<String, Object> data = map();
        for (String uid : Arrays.asList(r.p("restaurant_uids").split(","))) {
            if (!uid.isEmpty()) data.put(uid, favs.contains(uid) ? 1 : 0);
        }
        return ok(data);
    }

    static Object myFavourites(Request r) {
        JsonObject u = r.user();
        if (u == null) return Api.fail("A141", "Please log in again");
        List<Object> out = new ArrayList<>();
        for (String uid : r.store.favourites(s(u, "id"))) out.add(detail(r, r.store.restaurant(uid)));
        return ok(map("result", out, "total", String.valueOf(out.size())));
    }
}
