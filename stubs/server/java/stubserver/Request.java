/*
 * Stand-in for the app's backend: one request to the stand-in server. Parameters are read the way
 * the app sends them: query string, form fields (RequestManager's form POST) or a JSON body
 * (RequestManager.postJson); a JSON body's top-level values also show as string parameters, a
 * multipart form's fields too (its files in files).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {
    public final String name;
    /** What follows the API name in the path (e.g. a restaurant uid), or "". */
    public final String sub;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The files of a multipart form, by field name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The JSON body, or an empty object. */
    public final JsonObject json;
    public final Store store;
    final StubServer server;

    Request(StubServer server, String name, String sub, HttpExchange ex) throws IOException {
        this.server = server;
        this.store = server.store;
        this.name = name;
        this.sub = sub;
        form(ex.getRequestURI().getRawQuery());
        byte[] raw = ex.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JsonObject j = new JsonObject();
        if (body.startsWith("{")) {
            j = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : j.entrySet()) {
                JsonElement v = e.getValue();
                params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else if (type.startsWith("multipart/form-data")) {
            multipart(new String(raw, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9));
        } else {
            form(body);
        }
        json = j;
    }

    /** Each part of the body (read byte for byte) between the boundaries: a file by its field name, or a field. */
    private void multipart(String body, String boundary) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=)?").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) continue;
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (name.group(2) != null) files.put(name.group(1), value);
            else params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
        }
    }

    private void form(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            params.put(decode(k), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The parameter, or "" when absent. */
    public String p(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    public int num(String key, int def) {
        try {
            return Integer.parseInt(p(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The city the request is for (country_code), defaulting to the first city. */
    public String city() {
        String c = p("country_code");
        return store.cities().has(c) ? c : store.cities().keySet().iterator().next();
    }

    /** The user this request's login_token (or token) belongs to, or null. */
    public JsonObject user() {
        String t = p("login_token");
        return store.tokens.get(t.isEmpty() ? p("token") : t);
    }

    public String url(String api) {
        return server.apiUrl(api);
    }
}
