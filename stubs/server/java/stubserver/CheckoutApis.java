/*
 * Stand-in for the app's backend: checkout by a wallet app (DBS PayLah!, Alipay). The checkout
 * makes the order of the priced cart (ShopApis.checkout) and a bill the wallet pays (PayLah: the
 * enquiry answers the order's line statuses; Alipay: the app then asks api_Pay_Payment). Wallets
 * are billing services: the bill stays unpaid unless StubServer.setPaymentsApproved(true).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Api.map;
import static stubserver.Api.status;
import static stubserver.Store.s;

final class CheckoutApis {
    static void register(Map<String, Api> apis) {
        apis.put("commerce_Paylah_App_Checkout_Payment", CheckoutApis::paylahCheckout);
        apis.put("commerce_Paylah_App_Enquire", CheckoutApis::paylahEnquire);
        apis.put("commerce_checkout_v3", CheckoutApis::alipayCheckout);
    }

    /** The order made for the cart, with the wallet's transaction for it; ShopApis' refusals pass through. */
    @SuppressWarnings("unchecked")
    static Object paylahCheckout(Request r) {
        Map<String, Object> answer = (Map<String, Object>) ShopApis.checkout(r);
        Map<String, Object> result = (Map<String, Object>) answer.get("result");
        if (result == null) return answer;
        String order = (String) result.get("aldano_order_id");
        return status("0", "success", map("order_id", order, "transaction_id", "txn-" + order,
                "is_zero_payment", result.get("is_zero_payment")));
    }

    /** The order made for the cart and the payment request the app hands to the wallet's pay call. */
    @SuppressWarnings("unchecked")
    static Object alipayCheckout(Request r) {
        Map<String, Object> answer = (Map<String, Object>) ShopApis.checkout(r);
        Map<String, Object> result = (Map<String, Object>) answer.get("result");
        if (result == null) return answer;
        result.put("payment_request_id", "req-" + result.get("aldano_order_id"));
        result.put("original_cart", r.p("cart_token"));
        return status("0", "success", result);
    }

    /** The order's line statuses ("1" paid, "0" unpaid). */
    static Object paylahEnquire(Request r) {
        for (JsonObject order : r.store.orders) {
            if (!s(order, "order_id").equals(r.p("order_id"))) continue;
            List<Object> lines = new ArrayList<>();
            for (JsonElement l : order.getAsJsonArray("lines")) {
                lines.add(map("variant_id", s(l.getAsJsonObject(), "variant_id"), "quantity", l.getAsJsonObject().get("quantity").getAsInt(),
                        "status", "paid".equals(s(order, "status")) ? "1" : "0"));
            }
            return status("0", "success", map("order_id", s(order, "order_id"), "line_items", lines));
        }
        return map("status", map("code", "404", "msg", "No such order", "title", "PayLah!"));
    }
}
