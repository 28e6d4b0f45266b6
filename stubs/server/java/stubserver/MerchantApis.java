/*
 * Stand-in for the app's backend: the sections of a restaurant's detail page (its tabs; details:
 * address, opening hours by weekday in the city's time, phone; deals: its shop products; reviews
 * from stubserver/reviews.json with their averages), the pages of its reviews, and the diner's
 * wish lists: the stand-in keeps one list, the diner's favourites.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Api.map;
import static stubserver.Api.ok;
import static stubserver.Store.s;
import static stubserver.Store.strings;

final class MerchantApis {
    static final String[] DAYS = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
    static final int PAGE = 10;

    static void register(Map<String, Api> apis) {
        apis.put("get_outlet_feedback", MerchantApis::feedbackPage);
        apis.put("api_Favorite_Check_favorite_list", MerchantApis::wishLists);
        apis.put("api_Favorite_Multiple_favorite_list", MerchantApis::unsaveAll);
    }

    /** The detail page's sort (its tabs), details, new_deals, reviews and coordinate for restaurant o. */
    static Map<String, Object> sections(Request r, JsonObject o) {
        Map<String, Object> deals = deals(r, o), reviews = reviews(o);
        List<Object> tabs = new ArrayList<>();
        if (deals != null) tabs.add(map("key", "deals", "title", "Deals"));
        tabs.add(map("key", "details", "title", "Details"));
        if (reviews != null) tabs.add(map("key", "ratings", "title", "Reviews"));
        Map<String, Object> point = map("Latitude", Double.parseDouble(s(o, "lat")), "Longtitude", Double.parseDouble(s(o, "lng")));
        return map("sort", tabs, "details", details(r, o), "new_deals", deals, "reviews", reviews,
                "coordinate", map("google", point, "gaode", point, "baidu", point));
    }

    /** Address (its link opens the map), today's hours over the week's, and the phone. */
    static List<Object> details(Request r, JsonObject o) {
        int today = LocalDate.now(BookingApis.zone(r.store, o)).getDayOfWeek().getValue();
        StringBuilder week = new StringBuilder();
        for (int d = 1; d <= 7; d++) week.append(DAYS[d - 1]).append(": ").append(hours(o, d)).append("<br>");
        return List.of(map("title", "Address", "sub_title", s(o, "address"), "content", "<a href='MAPVIEW'>View on map</a>", "arrow_status", 0),
                map("title", "Opening hours", "sub_title", "Today: " + hours(o, today), "content", week.toString(), "arrow_status", 1),
                map("title", "Phone", "sub_title", s(o, "phone"),
                        "content", "<a href='tel:" + s(o, "phone").replace(" ", "") + "'>" + s(o, "phone") + "</a>", "arrow_status", 0));
    }

    /** The opening hours of weekday d (1 is Monday), or "Closed". */
    static String hours(JsonObject o, int d) {
        if (strings(o, "closed").contains(String.valueOf(d))) return "Closed";
        List<String> out = new ArrayList<>();
        for (String range : strings(o, "hours")) {
            String[] se = range.split("-");
            out.add(LocalTime.parse(se[0]).format(StartApis.AM_PM) + " - " + LocalTime.parse(se[1]).format(StartApis.AM_PM));
        }
        return String.join(", ", out);
    }

    /** The restaurant's shop products as deals, one row a variant with its price and discount, each opening the product (index 31); null when none. */
    static Map<String, Object> deals(Request r, JsonObject o) {
        String currency = s(r.store.cities().getAsJsonObject(s(o, "city")), "currency");
        List<Object> vouchers = new ArrayList<>();
        for (JsonObject p : r.store.list("products")) {
            if (!s(p, "restaurant_uid").equals(s(o, "uid"))) continue;
            String link = StubServer.GSON.toJson(map("index", "31", "content", s(p, "id")));
            List<Object> rows = new ArrayList<>();
            for (JsonElement e : p.getAsJsonArray("variants")) {
                JsonObject v = e.getAsJsonObject();
                double price = Double.parseDouble(s(v, "price"));
                double was = s(v, "compare_at_price").isEmpty() ? price : Double.parseDouble(s(v, "compare_at_price"));
                rows.add(map("title", s(v, "title"), "type", s(p, "product_type"), "link", link, "product_type", s(p, "product_type"),
                        "option1", s(v, "title"), "option2", s(p, "days"), "option3", s(p, "hours"), "currency", currency,
                        "price", s(v, "price"), "discount", (double) Math.round((1 - price / was) * 100)));
            }
            vouchers.add(map("title", s(p, "title"), "type", s(p, "product_type"), "link", link, "list", rows));
        }
        return vouchers.isEmpty() ? null : map("vouchers", vouchers);
    }

    /** The restaurant's reviews, newest first. */
    static List<JsonObject> reviewsOf(JsonObject o) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Store.load("reviews.json").getAsJsonArray("reviews")) {
            if (s(e.getAsJsonObject(), "restaurant_uid").equals(s(o, "uid"))) out.add(e.getAsJsonObject());
        }
        out.sort((a, b) -> s(b, "date").compareTo(s(a, "date")));
        return out;
    }

    static String average(List<JsonObject> list, String key) {
        double sum = 0;
        for (JsonObject f : list) sum += Double.parseDouble(s(f, key));
        return String.format(Locale.ROOT, "%.1f", sum / list.size());
    }

    /** Ratings and their averages, the dishes reviewers name most, and the latest five reviews; null when none. */
    static Map<String, Object> reviews(JsonObject o) {
        List<JsonObject> list = reviewsOf(o);
        if (list.isEmpty()) return null;
        Map<String, Integer> named = new LinkedHashMap<>();
        for (JsonObject f : list) if (!s(f, "dishes").isEmpty()) named.merge(s(f, "dishes"), 1, Integer::sum);
        List<Object> dishes = new ArrayList<>();
        named.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
                .forEach(e -> dishes.add(map("rid", s(o, "uid"), "name", e.getKey(), "dish", e.getKey(), "times", String.valueOf(e.getValue()))));
        List<Object> latest = new ArrayList<>();
        for (JsonObject f : list.subList(0, Math.min(5, list.size()))) latest.add(feedback(o, f));
        String n = String.valueOf(list.size()), rating = average(list, "rating");
        return map("star_count", rating, "primary_rating", rating, "rating_average", rating, "rating_count", n, "review_count", n,
                "food_average", average(list, "food"), "food_count", n, "service_average", average(list, "service"), "service_count", n,
                "atmosphere_average", average(list, "atmosphere"), "atmosphere_count", n,
                "sub_ratings", map("food", map("name", "Food", "rating", average(list, "food"), "count", n),
                        "service", map("name", "Service", "rating", average(list, "service"), "count", n),
                        "atmosphere", map("name", "Ambience", "rating", average(list, "atmosphere"), "count", n)),
                "recommended_dishes", dishes, "feedback", map("total", n, "with_comments_total", n, "data", latest));
    }

    /** One review as the review cards read it. */
    static Map<String, Object> feedback(JsonObject o, JsonObject f) {
        return map("id", s(f, "id"), "rid", s(o, "uid"), "type", 0, "author", s(f, "author"), "show_time", s(f, "date"),
                "create_time", s(f, "date"), "country_code", s(o, "city"), "helpful_count", "0", "is_helpful", "0", "response", MarksApis.replies(o, f),
                "body", map("review", s(f, "review"), "rating", s(f, "rating"), "dishes", s(f, "dishes"),
                        "sub_ratings_food", s(f, "food"), "sub_ratings_service", s(f, "service"), "sub_ratings_atmosphere", s(f, "atmosphere")));
    }

    /** A page (from 1) of merchant_uid's reviews; only_text_reviews=1 leaves out those without text. */
    static Object feedbackPage(Request r) {
        JsonObject o = r.store.restaurant(r.p("merchant_uid"));
        if (o == null) return Api.fail("A113", "No such restaurant");
        List<Object> all = new ArrayList<>();
        for (JsonObject f : reviewsOf(o)) if (!"1".equals(r.p("only_text_reviews")) || !s(f, "review").isEmpty()) all.add(BookingSideApis.withVotes(r, feedback(o, f)));
        int from = Math.min(all.size(), (Math.max(1, r.num("page", 1)) - 1) * PAGE);
        return ok(map("data", all.subList(from, Math.min(all.size(), from + PAGE)), "total", String.valueOf(all.size())));
    }

    /** How many wish lists the diner has: the favourites, once they hold a restaurant. */
    static Object wishLists(Request r) {
        JsonObject u = r.user();
        if (u == null) return Api.fail("A141", "Please log in again");
        return ok(map("total", r.store.favourites(s(u, "id")).isEmpty() ? "0" : "1"));
    }

    /** delete_all=1 takes restaurant_uid out of all the diner's lists. */
    static Object unsaveAll(Request r) {
        JsonObject u = r.user();
        if (u == null) return Api.fail("A141", "Please log in again");
        JsonObject o = r.store.restaurant(r.p("restaurant_uid"));
        if (o == null) return Api.fail("A113", "No such restaurant");
        if ("1".equals(r.p("delete_all"))) r.store.favourites(s(u, "id")).remove(s(o, "uid"));
        return ok(map("status", "yes", "favorite_num", String.valueOf(r.store.favourites(s(u, "id")).size())));
    }
}
