/*
 * Stand-in for the app's backend: the table finder's filter groups (api_Restaurants_Get_filter_cats):
 * the city's areas (LOCATION) and cuisines (CUISINE), each item with its id, name and how many of
 * the city's restaurants have it.
 */
package stubserver;

import java.util.List;
import java.util.Map;

import static stubserver.Api.map;
import static stubserver.Api.ok;

final class TableFinderApis {
    static void register(Map<String, Api> apis) {
        apis.put("api_Restaurants_Get_filter_cats", r -> ok(map("filters", List.of(
                map("type_name", "LOCATION", "name", "Location", "list", StartApis.categories(r, "location")),
                map("type_name", "CUISINE", "name", "Cuisine", "list", StartApis.categories(r, "cuisine"))))));
    }
}
