/*
 * Stand-in for the app's backend: the deals shop and cart (commerce_*).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Map;

import static stubserver.Api.status;

final class ShopApis {
    static void register(Map<String, Api> apis) {
        apis.put("commerce_cart_query", r -> status("0", "success", new ArrayList<>()));
    }
}
