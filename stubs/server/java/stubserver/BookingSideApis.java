/*
 * Stand-in for the app's backend: a diner's "Helpful" votes on reviews (counted on the review
 * pages), the table finder's filter groups (the city's locations, cuisines and serves, with their
 * ids as the search takes them), and the push tokens a device sends for itself and its diner.
 */
package stubserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubserver.Api.map;
import static stubserver.Api.ok;
import static stubserver.Store.s;

final class BookingSideApis {

    static void register(Map<String, Api> apis) {
        apis.put("api_feedback_helpful", BookingSideApis::helpful);
        apis.put("api_Restaurants_Get_filter_cats", BookingSideApis::filterGroups);
        apis.put("api_Notice_Android_notice", BookingSideApis::pushToken);
    }

    /** review id -> the ids of the diners who found it helpful. */
    static Map<String, Set<String>> votes(Request r) {
        return r.store.state("helpful_votes", HashMap::new);
    }

    /** action 1 marks review_id helpful for the logged-in diner, 0 takes the vote back. */
    static synchronized Object helpful(Request r) {
        if (r.user() == null) return Api.fail("A141", "Please log in again");
        boolean known = false;
        for (JsonElement e : Store.load("reviews.json").getAsJsonArray("reviews")) known |= s(e.getAsJsonObject(), "id").equals(r.p("review_id"));
        if (!known) return Api.fail("A113", "No such review");
        Set<String> voters = votes(r).computeIfAbsent(r.p("review_id"), k -> new HashSet<>());
        if ("1".equals(r.p("action"))) voters.add(s(r.user(), "id"));
        else voters.remove(s(r.user(), "id"));
        return ok(map("status", "yes", "helpful_count", String.valueOf(voters.size())));
    }

    /** A review card with its helpful count and whether the request's diner voted for it. */
    static synchronized Map<String, Object> withVotes(Request r, Map<String, Object> review) {
        Set<String> voters = votes(r).getOrDefault(String.valueOf(review.get("id")), Set.of());
        review.put("helpful_count", String.valueOf(voters.size()));
        review.put("is_helpful", r.user() != null && voters.contains(s(r.user(), "id")) ? "1" : "0");
        return review;
    }

    /** The city's category groups, each with its type_name, title and items (StartApis' counts). */
    static Object filterGroups(Request r) {
        List<Object> filters = new ArrayList<>();
        for (String type : new String[]{"location", "cuisine", "serves"}) {
            filters.add(map("type_name", type.toUpperCase(Locale.ROOT), "name", Character.toUpperCase(type.charAt(0)) + type.substring(1),
                    "list", StartApis.categories(r, type)));
        }
        return ok(map("type_id", r.p("type_id"), "filters", filters));
    }

    /** Keeps the push tokens of the device the app describes (dinfo), with the diner logged in on it and the city. */
    static synchronized Object pushToken(Request r) {
        if (r.p("dinfo").isEmpty()) return Api.fail("A113", "No device");
        r.store.<Map<String, Object>>state("push_tokens", HashMap::new).put(r.p("dinfo"), map("user", s(r.user(), "id"),
                "google", r.p("google_device_token"), "xiaomi", r.p("xiaomi_push_id"), "huawei", r.p("huawei_device_token"), "city", r.city()));
        return ok(map("status", "yes"));
    }
}
