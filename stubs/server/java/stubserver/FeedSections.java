/*
 * Stand-in for the app's backend: the kinds of section that the Discover feed, the deals home and a
 * restaurant's detail render beside the restaurant sliders and the deal grid, computed from the
 * city's restaurants, areas, cuisines, deals, guides (stubserver/search_guides.json) and
 * collections, and from the restaurants' videos and dishes (stubserver/feeds.json). Each item
 * carries the link the app routes (index and content). Pictures are left out: the app's
 * placeholder shows.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Api.map;
import static stubserver.BookingApis.text;
import static stubserver.Store.s;
import static stubserver.Store.strings;

final class FeedSections {
    static String link(String index, Object content) {
        return StubServer.GSON.toJson(map("index", index, "content", content));
    }

    static Map<String, Object> item(String title, String description, String link) {
        return map("title", text(title), "description", description == null ? null : text(description), "image", map("url", ""), "link", link);
    }

    static List<JsonObject> list(String file, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Store.load(file).getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    /** A restaurant as a card (slider kind "1", and the tabbed feed): area tag, cuisine and price chips, its line and its reviews. */
    static Map<String, Object> card(Request r, JsonObject o) {
        Map<String, Object> m = BookingApis.card(r, o);
        m.putAll(map("type", "1", "tag", text(SearchApis.names(r, "location", o)), "description", text(s(o, "desc")),
                "category_bar", List.of(text(SearchApis.names(r, "cuisine", o)), text(s(o, "price"))),
                "image", map("url", s(o, "logo"), "scale", 2), "aspect_ratio", 0.75));
        List<JsonObject> reviews = MerchantApis.reviewsOf(o);
        if (!reviews.isEmpty()) {
            String rating = MerchantApis.average(reviews, "rating");
            m.put("reviews_info", map("primary_rating", rating, "rating_star", rating, "review_count", String.valueOf(reviews.size())));
        }
        return m;
    }

    /** The header's banners: the pictures of the city's staff picks. */
    static List<String> banners(Request r) {
        List<String> out = new ArrayList<>();
        for (JsonObject o : r.store.restaurants(r.city())) if ("1".equals(s(o, "staffpicks"))) out.add(s(o, "logo"));
        return out;
    }

    /**
     * The Discover feed's other sections: quick links (the deals home, nearby and the city's guides;
     * moved first by the app), its areas (slider kind "0", each listing its restaurants), its
     * collections as banners, its cuisines as utilities, its restaurants' videos and a tabbed feed
     * of all its restaurants and its staff picks.
     */
    static void discover(Request r, List<Object> out, List<Object> picks) {
        String city = r.city(), name = s(r.store.cities().getAsJsonObject(city), "name");
        List<JsonObject> rests = r.store.restaurants(city);
        List<Object> links = new ArrayList<>(), areas = new ArrayList<>(), cuisines = new ArrayList<>(), videos = new ArrayList<>(), all = new ArrayList<>();
        long deals = r.store.list("products").stream().filter(p -> city.equals(s(p, "city"))).count();
        links.add(item("Deals", deals + (deals == 1 ? " deal in " : " deals in ") + name, link("40", null)));
        links.add(item("Nearby", rests.size() + " restaurants in " + name, link("60", null)));
        for (JsonObject g : list("search_guides.json", "guides")) {
            if (rests.stream().anyMatch(o -> strings(g, "restaurants").contains(s(o, "uid")))) links.add(item(s(g, "title"), s(g, "intro"), link("71", s(g, "url"))));
        }
        for (JsonObject l : r.store.list("location")) {
            List<String> ids = new ArrayList<>();
            for (JsonObject o : rests) if (strings(o, "location").contains(s(l, "id"))) ids.add(s(o, "uid"));
            if (ids.isEmpty()) continue;
            Map<String, Object> area = item(s(l, "name"), ids.size() + " restaurants", link("69", String.join(",", ids)));
            area.putAll(map("type", "0", "card_scale_screen", 0.4, "aspect_ratio", 1.0));
            areas.add(area);
        }
        for (JsonObject c : r.store.list("cuisine")) {
            if (rests.stream().anyMatch(o -> strings(o, "cuisine").contains(s(c, "id")))) cuisines.add(item(s(c, "name"), null, link("35", s(c, "id"))));
        }
        for (JsonObject v : list("feeds.json", "videos")) {
            JsonObject o = r.store.restaurant(s(v, "restaurant_uid"));
            if (!city.equals(s(o, "city"))) continue;
            Map<String, Object> video = item(s(v, "title"), null, StubServer.GSON.toJson(map("index", "87", "content", s(v, "id"), "title", s(v, "title"),
                    "video_action", map("index", "4", "name", "Visit " + s(o, "name"), "content", s(o, "uid")))));
            video.put("card_scale_screen", 0.4);
            videos.add(video);
        }
        for (JsonObject o : rests) all.add(card(r, o));
        List<Object> collections = new ArrayList<>(List.of(item("Deals in " + name, null, link("33", city))));
        String rewards = s(r.store.cities().getAsJsonObject(city), "collectionID");
        if (!rewards.isEmpty()) collections.add(item("Rewards", null, link("33", rewards)));
        out.add(map("type", "205", "collections", links));
        out.add(map("type", "201", "title", text("Explore areas"), "collections", areas));
        out.add(map("type", "202", "title", text("Collections"), "image_scale", 2.5, "collections", collections));
        out.add(map("type", "204", "collections", cuisines));
        out.add(map("type", "206", "title", text("Videos"), "collections", videos));
        out.add(map("type", "207", "title", text("Browse " + name), "collections", List.of(
                map("title", text("All"), "column", 2, "collections", all), map("title", text("Staff picks"), "column", 1, "collections", picks))));
    }

    /**
     * The deals home's other modules around the grid: the city's collections as banners, its deals
     * by discount and by distance from the diner (or the city's centre), its restaurants with
     * deals as a list, and their cuisines as tags.
     */
    static List<Object> dealsHome(Request r, List<JsonObject> deals, Object grid) {
        String city = r.city();
        String[] here = (r.p("latitude").isEmpty() ? s(r.store.cities().getAsJsonObject(city), "coordinates") : r.p("latitude") + "," + r.p("longitude")).split(",");
        List<JsonObject> byValue = new ArrayList<>(deals), near = new ArrayList<>(deals);
        byValue.sort(Comparator.comparingInt((JsonObject p) -> -Integer.parseInt(ShopApis.discount(p.getAsJsonArray("variants").get(0).getAsJsonObject()))));
        near.sort(Comparator.comparingDouble(p -> {
            JsonObject o = r.store.restaurant(s(p, "restaurant_uid"));
            return Math.hypot(Double.parseDouble(s(o, "lat")) - Double.parseDouble(here[0]), Double.parseDouble(s(o, "lng")) - Double.parseDouble(here[1]));
        }));
        List<Object> banners = new ArrayList<>(), value = new ArrayList<>(), nearby = new ArrayList<>(), rests = new ArrayList<>(), tags = new ArrayList<>();
        banners.add(map("title", "Deals", "img_url", "", "link", link("33", city)));
        String rewards = s(r.store.cities().getAsJsonObject(city), "collectionID");
        if (!rewards.isEmpty()) banners.add(map("title", "Rewards", "img_url", "", "link", link("33", rewards)));
        for (JsonObject p : byValue) value.add(ShopApis.card(r, p, false));
        for (JsonObject p : near) nearby.add(ShopApis.card(r, p, false));
        Map<String, JsonObject> vendors = new LinkedHashMap<>();
        for (JsonObject p : deals) vendors.put(s(p, "restaurant_uid"), r.store.restaurant(s(p, "restaurant_uid")));
        for (JsonObject o : vendors.values()) rests.add(map("title", s(o, "name"), "link", link("4", s(o, "uid"))));
        for (JsonObject c : r.store.list("cuisine")) {
            if (vendors.values().stream().anyMatch(o -> strings(o, "cuisine").contains(s(c, "id")))) tags.add(map("title", s(c, "name"), "link", link("35", s(c, "id"))));
        }
        String collection = link("33", city);
        return List.of(map("type", 3, "contents", banners), grid, map("type", 2, "title", "Best value", "link", collection, "contents", value),
                map("type", 6, "title", "Deals near you", "link", collection, "contents", nearby),
                map("type", 4, "title", "Restaurants with deals", "contents", rests), map("type", 5, "title", "Cuisines", "contents", tags));
    }

    /** A restaurant detail's dishes (its dishes with their categories) and video, each with its tab, where feeds.json has them. */
    @SuppressWarnings("unchecked")
    static void detail(JsonObject o, Map<String, Object> data) {
        List<Object> dishes = new ArrayList<>(), tabs = (List<Object>) data.get("sort");
        for (JsonObject d : list("feeds.json", "dishes")) {
            if (s(d, "restaurant_uid").equals(s(o, "uid"))) dishes.add(map("name", s(d, "name"), "description", s(d, "description"), "image_url", "", "cat_list", d.get("categories")));
        }
        if (!dishes.isEmpty()) {
            tabs.add(map("key", "dishes", "title", "Dishes"));
            data.put("dishes", map("dish", map("title", "Signature dishes", "dish_list", dishes)));
        }
        for (JsonObject v : list("feeds.json", "videos")) {
            if (!s(v, "restaurant_uid").equals(s(o, "uid"))) continue;
            tabs.add(map("key", "videos", "title", "Videos"));
            data.put("videos", map("youtube_video_id", s(v, "id")));
            break;
        }
    }
}
