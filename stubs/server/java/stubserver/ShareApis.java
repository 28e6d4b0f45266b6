/*
 * Stand-in for the app's backend: the links its share icons ask for (the link service of the deals,
 * rewards, collections, restaurant rows and guides, and the short links of web pages and bookings).
 * Each is a link on the app's own site host whose query names the index and content the app opens it
 * with (MainActivity reads both from a link it is handed), so a shared link opens the screen it was
 * shared from.
 */
package stubserver;

import com.google.gson.JsonElement;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static stubserver.Api.map;
import static stubserver.Api.ok;
import static stubserver.Api.status;
import static stubserver.Store.s;

final class ShareApis {
    static void register(Map<String, Api> apis) {
        apis.put("commerce_Branch_Link", r -> r.p("index").isEmpty() || r.p("content").isEmpty()
                ? status("400", "Nothing to share", null) : status("200", "success", map("url", link(r.p("index"), r.p("content")))));
        apis.put("api_Branch_Link_Create", r -> r.p("index").isEmpty() || r.p("content").isEmpty()
                ? Api.fail("A113", "Nothing to share") : ok(map("branch_url", link(r.p("index"), r.p("content")))));
        apis.put("api_Restaurants_Short_url", ShareApis::shortUrl);
    }

    /** The app's link opening index with content; a page (19) that is a restaurant guide opens the guide (71). */
    static String link(String index, String content) {
        for (JsonElement g : Store.load("search_guides.json").getAsJsonArray("guides")) {
            if ("19".equals(index) && s(g.getAsJsonObject(), "url").equals(content)) index = "71";
        }
        return "https://www.tablebook.example/?index=" + index + "&content=" + URLEncoder.encode(content, StandardCharsets.UTF_8);
    }

    /** A short link of input_url: a restaurant's or a deal's site page opens its screen (as api_get_redirect_link finds it), any other page the web view (19). */
    @SuppressWarnings("unchecked")
    static Object shortUrl(Request r) {
        if (r.p("input_url").trim().isEmpty()) return Api.fail("A113", "Not a link");
        r.params.put("redirect_url", r.p("input_url"));
        Map<String, Object> found = (Map<String, Object>) ((Map<String, Object>) LinkApis.redirectLink(r)).get("DATA");
        Map<String, Object> screen = found == null ? null : (Map<String, Object>) found.get("link");
        String url = screen == null ? link("19", r.p("input_url").trim()) : link((String) screen.get("index"), (String) screen.get("content"));
        return ok(map("status", "YES", "result", map("short_url", url)));
    }
}
