/*
 * Stand-in for the app's backend: the search result list of the newer search screen
 * (api_Delivery_Restaurant_Search), answered by SearchApis' search (keyword, cuisine, option and
 * location filters, order, paging, time slots) in the restaurant shape that screen reads.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static stubserver.Api.map;
import static stubserver.Api.ok;

final class BizSearchApis {

    static void register(Map<String, Api> apis) {
        apis.put("api_Delivery_Restaurant_Search", BizSearchApis::search);
    }

    /** start_time (seconds) is the search time; location ids count as options. */
    static Object search(Request r) {
        r.params.putIfAbsent("datetime", r.p("start_time"));
        String location = r.p("location");
        if (!location.isEmpty()) {
            String options = r.p("options");
            r.params.put("options", options.isEmpty() ? location : options + "-" + location);
        }
        Map<?, ?> found = (Map<?, ?>) SearchApis.search(r);
        List<Object> res = new ArrayList<>();
        for (Object o : (List<?>) found.get("res")) {
            Map<?, ?> m = (Map<?, ?>) o;
            res.add(map("restaurantuid", m.get("uid"), "restaurant_name", m.get("name"),
                    "restaurant_description", m.get("desc"), "image_url", m.get("logo"), "logo_url", m.get("logo"),
                    "w_address", m.get("address"), "price", m.get("price"), "staffpicks", m.get("staffpicks"),
                    "is_favorite", "1".equals(m.get("is_favorite")) ? 1 : 0, "country_code", r.city(),
                    "cuisines", split(m.get("cuisine")), "locations", split(m.get("location")),
                    "gps", Arrays.asList(m.get("Longtitude"), m.get("Latitude")), "coordinate", coordinate(m), "time_slots", m.get("timeslots") == null ? List.of() : m.get("timeslots"), "restaurant_promo_description", List.of(), "vouchers", List.of(),
                    "vendor_type", List.of("reservation")));
        }
        return ok(map("search_id", String.valueOf(found.get("search_id")), "page", String.valueOf(found.get("page")),
                "res", res));
    }

    /** The same place for each map kind: {"google": {"Latitude": .., "Longtitude": ..}, ...}. */
    static Map<String, Object> coordinate(Map<?, ?> m) {
        Map<String, Object> point = map("Latitude", m.get("Latitude"), "Longtitude", m.get("Longtitude"));
        return map("google", point, "gaode", point, "baidu", point);
    }

    static List<String> split(Object names) {
        List<String> out = new ArrayList<>();
        for (String s : String.valueOf(names).split(", ")) if (!s.isEmpty()) out.add(s);
        return out;
    }
}
