/*
 * Stand-in for the app's backend: one API of the stand-in server, and the two answer envelopes the
 * app parses ({"CODE","MESSAGE","DATA"} for api_*, {"status":{"code","msg"},"result"} for
 * openapi_* and commerce_*).
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public interface Api {
    /** The answer: a String is sent as it is, anything else as JSON (Gson). */
    Object handle(Request r) throws Exception;

    /** An API served at an address of its own (a WebSocket), not under /api/: api_list names that address. */
    interface Located extends Api {
        String url(StubServer server);
    }

    /** {"CODE":"A120","MESSAGE":"success","DATA":data}. */
    static Map<String, Object> ok(Object data) {
        return code("A120", "success", data);
    }

    static Map<String, Object> code(String code, String message, Object data) {
        return map("CODE", code, "MESSAGE", message, "DATA", data);
    }

    static Map<String, Object> fail(String code, String message) {
        return code(code, message, null);
    }

    /** {"status":{"code":code,"msg":msg},"result":result}. */
    static Map<String, Object> status(String code, String msg, Object result) {
        return map("status", map("code", code, "msg", msg), "result", result);
    }

    /** An ordered map from key, value pairs; null values are left out. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
