/*
 * Stand-in for the app's backend: checkout by a wallet app (DBS PayLah!, Alipay). The checkout
 * makes the order of the priced cart (ShopApis.checkout) and a bill the wallet pays (PayLah: the
 * enquiry answers the order's line statuses; Alipay: the app then asks api_Pay_Payment). Wallets
 * are billing services: the bill stays unpaid unless StubServer.setPaymentsApproved(true).
 * A web gateway (SiamPay, Jokul, PromptPay) gets a pay page (commerce_pay_page) whose pay link
 * ends at .../asiapay/payment/complete?status=success|fail, and its re-check (commerce_siampay_list).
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
        apis.put("commerce_pay_page", CheckoutApis::payPage);
        apis.put("commerce_siampay_list", CheckoutApis::siampayList);
    }

    static JsonObject order(Request r, String id) {
        for (JsonObject order : r.store.orders) if (s(order, "order_id").equals(id)) return order;
        return null;
    }

    /** Marks an order paid and takes its deals out of the owner's cart. */
    static void paid(Request r, JsonObject order) {
        order.addProperty("status", "paid");
        for (JsonElement l : order.getAsJsonArray("lines")) r.store.cart(s(order, "owner")).remove(s(l.getAsJsonObject(), "variant_id"));
    }

    /** The web gateway's page for an unpaid order; its pay link pays it (when approved) and goes on to the complete URL. */
    static Object payPage(Request r) {
        JsonObject order = order(r, r.sub);
        String complete = r.server.baseUrl() + "/asiapay/payment/complete?order_id=" + r.sub + "&status=";
        if (order == null || !"unpaid".equals(s(order, "status"))) {
            return "<html><body><p>No unpaid order " + r.sub + "</p><a href=\"" + complete + "fail\">Back</a></body></html>";
        }
        if (r.p("pay").isEmpty()) {
            return "<html><body><p>Order " + r.sub + ": " + s(order, "amount") + "</p><a href=\""
                    + r.server.apiUrl("commerce_pay_page") + "/" + r.sub + "?pay=1\">Pay</a></body></html>";
        }
        if (StubServer.paymentsApproved()) paid(r, order);
        String url = complete + ("paid".equals(s(order, "status")) ? "success" : "fail");
        return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + url + "\"></head><body><a href=\"" + url
                + "\">Continue</a></body></html>";
    }

    /** The payment status ("1" paid, "0" not yet) of the order of a web gateway's payment_id. */
    static Object siampayList(Request r) {
        JsonObject order = order(r, r.p("payment_id").replaceFirst("^pay-", ""));
        if (order == null) return map("status", map("code", "404", "msg", "No such payment"));
        boolean paid = "paid".equals(s(order, "status"));
        return status("0", "success", map("payment_status", paid ? "1" : "0", "title", "Payment",
                "message", paid ? "Your payment is complete" : "Your payment is not complete yet"));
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
