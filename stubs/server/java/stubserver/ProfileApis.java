/*
 * Stand-in for the app's backend: the profile APIs (password change checking the old password).
 * User info, login and edit are served by UserApis.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.Api.code;
import static stubserver.Api.map;
import static stubserver.Store.s;

final class ProfileApis {
    static void register(Map<String, Api> apis) {
        apis.put("api_User_Edit_password", ProfileApis::editPassword);
    }

    /** A120 status yes (with the user's info) when oldpassword is the user's and the two new ones match; else status no. */
    static Object editPassword(Request r) {
        JsonObject u = r.user();
        if (u == null) return Api.fail("A141", "Please log in again");
        if (!s(u, "password").equals(r.p("oldpassword"))) return code("A120", "Current password is incorrect", map("status", "no"));
        if (r.p("newpassword").length() < 6 || !r.p("newpassword").equals(r.p("repassword"))) {
            return code("A120", "The new passwords do not match or are too short", map("status", "no"));
        }
        u.addProperty("password", r.p("newpassword"));
        return code("A120", "success", map("status", "yes", "user_info", UserApis.info(r, u)));
    }
}
