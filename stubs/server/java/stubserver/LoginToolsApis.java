/*
 * Stand-in for the app's backend: the login and tools APIs beside UserApis (sign-up agreement,
 * forgotten password, session token check, restaurant rating).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Api.code;
import static stubserver.Api.map;
import static stubserver.Api.ok;

final class LoginToolsApis {
    private static final JsonObject DATA = Store.load("login_tools.json");

    static void register(Map<String, Api> apis) {
        apis.put("api_User_Agreement", r -> ok(DATA.getAsJsonObject("agreement")));
        apis.put("api_User_forget_password", LoginToolsApis::forgetPassword);
        apis.put("api_User_Check_user_token", LoginToolsApis::checkToken);
        apis.put("api_User_Save_rating", LoginToolsApis::saveRating);
    }

    /** A120 when an account has the email (a reset mail would go out), A196 offering sign-up when none does. */
    static Object forgetPassword(Request r) {
        String email = r.p("email").trim();
        if (email.isEmpty()) return Api.fail("A113", "Please enter your email");
        if (r.store.find("users", "Email", email) == null) {
            return code("A196", "No account uses " + email + ". Sign up?", map("status", "NO"));
        }
        return code("A120", "A reset link was sent to " + email, map("status", "YES"));
    }

    /** A110 with the user's info while the login token is live, as a login answers. */
    static Object checkToken(Request r) {
        JsonObject user = r.user();
        if (user == null) return Api.fail("A141", "Please log in again");
        return code("A110", "success", map("status", "YES", "login_token", r.p("login_token"),
                "user_info", UserApis.info(r, user)));
    }

    /** Keeps the stars given for a reservation; 1 to 5 overall. */
    static Object saveRating(Request r) {
        int stars = stars(r, "total_stars");
        if (stars < 1 || stars > 5) return Api.fail("A150", "Please rate from 1 to 5 stars");
        List<Map<String, Object>> ratings = r.store.state("ratings", ArrayList::new);
        ratings.add(map("reservation_id", r.p("reservation_id"), "ruid", r.p("ruid"), "total_stars", stars,
                "food_stars", stars(r, "food_stars"), "service_stars", stars(r, "service_stars"),
                "ambience_stars", stars(r, "ambience_stars")));
        return ok(map("status", "YES", "rating_count", ratings.size()));
    }

    /** The app sends stars as "4.0"; 0 when missing. */
    private static int stars(Request r, String key) {
        try {
            return Math.round(Float.parseFloat(r.p(key).trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
