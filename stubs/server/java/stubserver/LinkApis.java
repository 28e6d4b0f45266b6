/*
 * Stand-in for the app's backend: the link lookup (api_get_redirect_link) that MainActivity asks
 * for a link it was handed without extras. The site's links name a city by its country_url and a
 * restaurant or a deal of that city; the answer is the index and content the app opens them with.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.net.URI;
import java.util.Map;

import static stubserver.Api.map;
import static stubserver.Api.ok;
import static stubserver.Store.s;

final class LinkApis {

    static void register(Map<String, Api> apis) {
        apis.put("api_get_redirect_link", LinkApis::redirectLink);
    }

    /** DATA.link{index,content}: 4 for /<city>/restaurant/<uid>, 31 for /<city>/commerce/product_detail?id=; no link otherwise. */
    static Object redirectLink(Request r) {
        URI uri;
        try {
            uri = URI.create(r.p("redirect_url").trim());
        } catch (IllegalArgumentException e) {
            return Api.fail("A113", "Not a link");
        }
        String[] path = uri.getPath() == null ? new String[0] : uri.getPath().replaceAll("^/+|/+$", "").split("/+");
        String city = path.length == 3 ? cityOf(r, path[0]) : null;
        Object link = null;
        if (city != null && path[1].equalsIgnoreCase("restaurant")) {
            JsonObject restaurant = r.store.restaurant(path[2]);
            if (restaurant != null && city.equals(s(restaurant, "city"))) link = map("index", "4", "content", s(restaurant, "uid"));
        } else if (city != null && (path[1] + "/" + path[2]).equals("commerce/product_detail")) {
            JsonObject product = r.store.find("products", "id", query(uri, "id"));
            if (product != null && city.equals(s(product, "city"))) link = map("index", "31", "content", s(product, "id"));
        }
        return ok(map("link", link));
    }

    /** The city whose country_url is the link's first segment, or null. */
    static String cityOf(Request r, String segment) {
        for (String code : r.store.cities().keySet()) {
            if (segment.equalsIgnoreCase(s(r.store.cities().getAsJsonObject(code), "country_url"))) return code;
        }
        return null;
    }

    static String query(URI uri, String name) {
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                if (pair.startsWith(name + "=")) return Request.decode(pair.substring(name.length() + 1));
            }
        }
        return "";
    }
}
