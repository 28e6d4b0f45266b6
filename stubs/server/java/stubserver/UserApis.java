/*
 * Stand-in for the app's backend: the user APIs (login checking the password, register, mobile OTP,
 * profile edit, logout) and the user info the other APIs answer (with its loyalty block from ProfileApis).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

import static stubserver.Api.code;
import static stubserver.Api.map;
import static stubserver.Api.ok;
import static stubserver.Store.s;

final class UserApis {
    static void register(Map<String, Api> apis) {
        apis.put("api_User_Login", UserApis::login);
        apis.put("api_User_Register", UserApis::signUp);
        apis.put("api_User_Mobile_otp", UserApis::otp);
        apis.put("api_User_Check_user_mobile_set", UserApis::checkOtp);
        apis.put("api_User_Edit", UserApis::edit);
        apis.put("api_User_Logout", r -> {
            r.store.tokens.remove(r.p("login_token"));
            return ok(map("status", "YES"));
        });
    }

    /** The user's info as the app's UserInfo reads it: no password, counts from this server's records. */
    static JsonObject info(Request r, JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        String id = s(user, "id");
        info.addProperty("upcoming_reservations_num", String.valueOf(BookingApis.mine(r, user, true).size()));
        info.addProperty("favorite_num", String.valueOf(r.store.favourites(id).size()));
        info.addProperty("is_bind_mobile", s(user, "Mobile").isEmpty() ? "0" : "1");
        info.add("loyalty", StubServer.GSON.toJsonTree(ProfileApis.loyalty(r, user)));
        info.addProperty("notifications_num", String.valueOf(MarksApis.unread(r, user)));
        info.add("third_bind_data", StubServer.GSON.toJsonTree(MarksApis.linked(user)));
        for (Map.Entry<String, JsonObject> t : r.store.tokens.entrySet()) {
            if (t.getValue() == user) info.addProperty("login_token", t.getKey());
        }
        return info;
    }

    static Map<String, Object> loggedIn(Request r, String codeOk, JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        r.store.tokens.put(token, user);
        return code(codeOk, "success", map("status", "YES", "login_token", token, "is_first_time", 0,
                "user_info", info(r, user)));
    }

    /** A110 with a new login token when the password matches the user's (by email or mobile). */
    static Object login(Request r) {
        String name = r.p("username");
        JsonObject user = r.store.find("users", "Email", name);
        if (user == null) user = r.store.find("users", "Mobile", name);
        if (user == null) return Api.fail("A111", "No account for " + name);
        if (!s(user, "password").equals(r.p("password"))) return Api.fail("A112", "Wrong password");
        return loggedIn(r, "A110", user);
    }

    /** A107 status YES with a login, or status NO when the email is taken or the password too short. */
    static Object signUp(Request r) {
        String email = r.p("email").trim();
        if (email.isEmpty() || r.store.find("users", "Email", email) != null) {
            return code("A107", "This email is already registered", map("status", "NO"));
        }
        if (r.p("password").length() < 6) return code("A107", "Password too short", map("status", "NO"));
        JsonObject user = new JsonObject();
        user.addProperty("id", r.store.nextId());
        user.addProperty("Email", email);
        user.addProperty("password", r.p("password"));
        user.addProperty("Mobile", r.p("mobile"));
        user.addProperty("phone_ccode", r.p("phone_ccode"));
        user.addProperty("recommend_cuisine", r.p("recommend_cuisine"));
        user.addProperty("country_code", r.city());
        user.addProperty("points", "0");
        user.addProperty("createTime", String.valueOf(System.currentTimeMillis() / 1000));
        r.store.data.getAsJsonArray("users").add(user);
        return loggedIn(r, "A107", user);
    }

    /** Keeps a 6-digit code for the number (no SMS here: a test reads Store.otps). */
    static Object otp(Request r) {
        String mobile = r.p("mobile").replaceAll("\\D", "");
        if (mobile.length() < 6) return Api.fail("A113", "Invalid mobile number");
        String otp = String.format("%06d", java.util.concurrent.ThreadLocalRandom.current().nextInt(1000000));
        r.store.otps.put(r.p("phone_ccode") + mobile, otp);
        return ok(map("tip_msg", "A code was sent to +" + r.p("phone_ccode") + " " + mobile));
    }

    /** A120 when otp_code is the code sent to the number; a logged-in user's mobile is then set. */
    static Object checkOtp(Request r) {
        String mobile = r.p("mobile").replaceAll("\\D", "");
        if (!r.p("otp_code").equals(r.store.otps.get(r.p("phone_ccode") + mobile))) return Api.fail("A114", "Wrong code");
        r.store.otps.remove(r.p("phone_ccode") + mobile);
        if (r.user() != null) {
            r.user().addProperty("Mobile", mobile);
            r.user().addProperty("phone_ccode", r.p("phone_ccode"));
        }
        return ok(map("status", "YES"));
    }

    /** A140 status yes with the saved fields; the profile fields the app sends, in its bean's names. */
    static Object edit(Request r) {
        JsonObject u = r.user();
        if (u == null) return Api.fail("A141", "Please log in again");
        String[][] fields = {{"title", "Title"}, {"gender", "gender"}, {"forename", "Forename"}, {"surname", "Surname"},
                {"mobile", "Mobile"}, {"telephone", "Telephone"}, {"birthday", "birthday"}, {"about_me", "about_me"},
                {"phone_ccode", "phone_ccode"}};
        for (String[] f : fields) if (r.params.containsKey(f[0])) u.addProperty(f[1], r.p(f[0]));
        return code("A140", "success", map("status", "yes", "user_info", info(r, u)));
    }
}
