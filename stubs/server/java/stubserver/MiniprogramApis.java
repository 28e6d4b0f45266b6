/*
 * Stand-in for the app's backend: the mini-program APIs (terms shown in the consent dialog, auth
 * codes for a mini program, and the forwarding endpoint the container's network proxy posts to).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import static stubserver.Api.map;
import static stubserver.Api.status;

final class MiniprogramApis {
    static void register(Map<String, Api> apis) {
        apis.put("api_Terms_Inquiry", MiniprogramApis::terms);
        apis.put("oauth_Get_Auth_Code", MiniprogramApis::authCode);
        apis.put("oauth_platform_message_subscribe", MiniprogramApis::subscribe);
    }

    /** Status 200 with the terms for the named mini program, as HTML. */
    static Object terms(Request r) {
        String name = r.p("mini_app_name").isEmpty() ? r.p("mini_app_id") : r.p("mini_app_name");
        return map("status", map("code", 200, "msg", "success"), "result", map("tnc", "<p>By allowing, you agree that <b>" + name
                + "</b> may use the information listed above under its <a href=\"" + r.url("api_Terms_Inquiry")
                + "?mini_app_id=" + r.p("mini_app_id") + "\">terms</a>.</p>"));
    }

    /** Status 200 with a new auth code for the logged-in user and the app; 401 without a login. */
    static Object authCode(Request r) {
        JsonObject user = r.user();
        if (user == null || r.p("app_id").isEmpty()) return status("401", "Not logged in", null);
        String code = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> codes = r.store.state("auth_codes", HashMap::new);
        codes.put(code, r.p("app_id") + "/" + r.p("scope") + "/" + Store.s(user, "id"));
        return status("200", "success", map("authCode", code));
    }

    /** SUCCESS with the request echoed as recorded, or an error code for an unknown login. */
    static Object subscribe(Request r) {
        JsonObject user = r.store.tokens.get(r.p("loginToken"));
        if (user == null) return map("result", map("code", "INVALID_LOGIN", "detail", "Unknown login token"));
        List<String> subscriptions = r.store.state("subscriptions_" + Store.s(user, "id"), ArrayList::new);
        subscriptions.add(r.p("proxyRequestData"));
        return map("result", map("code", "SUCCESS"), "proxyResponseData",
                "{\"subscriptions\":" + subscriptions.size() + "}", "proxyResponseHeader", r.p("proxyRequestHeader"));
    }
}
