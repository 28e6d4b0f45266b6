/*
 * Stand-in for the app's backend: the stand-in's data (stubserver/data.json: cities, cuisines,
 * restaurants with opening hours and seats, deals, one user) and what requests change (logins,
 * bookings, favourites, carts, orders). Each server gets a fresh copy.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public final class Store {
    public final JsonObject data = load("data.json");
    /** login_token -> user. */
    public final Map<String, JsonObject> tokens = new HashMap<>();
    /** Booking records, in the order made, after the diner's past ones (ReservationStatesApis). */
    public final List<JsonObject> bookings = ReservationStatesApis.past(this);
    /** user id -> favourite restaurant ids. */
    public final Map<String, Set<String>> favourites = new HashMap<>();
    /** user id (or device id) -> variant id -> quantity. */
    public final Map<String, Map<String, Integer>> carts = new HashMap<>();
    public final List<JsonObject> orders = new ArrayList<>();
    /** phone code + mobile -> the last one-time code sent (there is no SMS here). */
    public final Map<String, String> otps = new HashMap<>();
    private final Map<String, Object> parts = new HashMap<>();
    private final AtomicInteger seq = new AtomicInteger(5000);

    /** Loads /stubserver/<file> from the class path. */
    public static JsonObject load(String file) {
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/" + file)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stub data " + file, e);
        }
    }

    /** A part's own state, made on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T state(String key, Supplier<T> make) {
        return (T) parts.computeIfAbsent(key, k -> make.get());
    }

    public String nextId() {
        return String.valueOf(seq.incrementAndGet());
    }

    public JsonObject cities() {
        return data.getAsJsonObject("cities");
    }

    public List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    public List<JsonObject> restaurants(String city) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : list("restaurants")) if (city == null || city.equals(s(r, "city"))) out.add(r);
        return out;
    }

    /** By id or uid, or null. */
    public JsonObject restaurant(String id) {
        for (JsonObject r : list("restaurants")) if (id.equals(s(r, "id")) || id.equals(s(r, "uid"))) return r;
        return null;
    }

    public JsonObject find(String key, String field, String value) {
        for (JsonObject o : list(key)) if (value.equalsIgnoreCase(s(o, field))) return o;
        return null;
    }

    public Set<String> favourites(String uid) {
        return favourites.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    public Map<String, Integer> cart(String owner) {
        return carts.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    public static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        JsonArray a = o.getAsJsonArray(key);
        if (a != null) for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }
}
