/*
 * Stand-in for the app's backend: the birthday campaign card of the home tab (stubserver/
 * birthday.json: its tasks and prizes). A task's progress is the diner's own: restaurants whose
 * detail the diner opened (the discovery tracing), tables booked, deals paid. A finished task's
 * prize is prompted once (the prompt tracing records it); a diner (or a guest's device) who closes
 * the card does not get it again.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Api.map;
import static stubserver.Api.ok;
import static stubserver.Store.s;

final class BirthdayApis {

    static void register(Map<String, Api> apis) {
        apis.put("api_Birthday_2022", BirthdayApis::campaign);
        apis.put("api_Birthday_2022_Tracing_Prompt", r -> record(r, "birthday_prompted", r.p("task_name")));
        apis.put("api_Birthday_2022_Noshow", r -> record(r, "birthday_closed", "card"));
        apis.put("api_Birthday_2022_Tracing_Discovery", r -> record(r, "birthday_seen", r.p("detail")));
    }

    /** The diner's id, or the guest's device. */
    static String who(Request r) {
        return r.user() == null ? "device:" + r.p("deviceId") : s(r.user(), "id");
    }

    static Set<String> recorded(Request r, String key) {
        return r.store.<Map<String, Set<String>>>state(key, HashMap::new).computeIfAbsent(who(r), k -> new HashSet<>());
    }

    static synchronized Object record(Request r, String key, String value) {
        if (value.isEmpty() || "birthday_seen".equals(key) && r.store.restaurant(value) == null) return Api.fail("A113", "Nothing to record");
        recorded(r, key).add(value);
        return ok(map("status", "yes"));
    }

    /** How far the diner is with a task: restaurants looked at, tables booked (kept) or deals paid. */
    static int done(Request r, String task) {
        String id = who(r);
        return switch (task) {
            case "discover" -> recorded(r, "birthday_seen").size();
            case "book" -> (int) r.store.bookings.stream().filter(b -> BookingApis.active(b) && s(b, "owner").equals(id)).count();
            case "deal" -> (int) r.store.orders.stream().filter(o -> "paid".equals(s(o, "status")) && s(o, "owner").equals(id)).count();
            default -> 0;
        };
    }

    static Map<String, Object> prompt(String title, String prize) {
        return map("title", title, "text", List.of(prize), "img", "", "button", List.of(map("title", "OK", "href", "", "color", "#E3173E")));
    }

    static synchronized Object campaign(Request r) {
        JsonObject c = Store.load("birthday.json");
        Set<String> prompted = recorded(r, "birthday_prompted");
        List<Object> tasks = new ArrayList<>();
        boolean all = true;
        for (JsonElement e : c.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            int sum = t.get("sum").getAsInt(), now = Math.min(sum, done(r, s(t, "name")));
            all &= now == sum;
            tasks.add(map("name", s(t, "name"), "title", s(t, "title"), "href", s(c, "page") + "#" + s(t, "name"),
                    "progress", map("now", now, "sum", sum), "grant", now == sum ? 1 : 0,
                    "prize_prompt", now == sum && !prompted.contains(s(t, "name")) ? 1 : 0, "prompt", prompt(s(t, "title") + ": done", s(t, "prize"))));
        }
        boolean open = !recorded(r, "birthday_closed").contains("card");
        return ok(map("open", open ? 1 : 0, "ing", 1, "is_login", r.user() == null ? 0 : 1, "can_close", 1,
                "header", map("title", s(c, "title"), "href", s(c, "page")), "task_list", tasks,
                "max_prize", map("grant", all ? 1 : 0, "prize_prompt", all && !prompted.contains("max_prize") ? 1 : 0,
                        "prompt", prompt("Every task done", s(c, "max_prize")))));
    }
}
