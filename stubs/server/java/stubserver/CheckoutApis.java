/*
 * Stand-in for the app's backend: checkout by a wallet app (DBS PayLah!, Alipay). The checkout
 * makes the order of the priced cart (ShopApis.checkout) and a bill the wallet pays (PayLah: the
 * enquiry answers the order's line statuses; Alipay: the app then asks api_Pay_Payment, and its enquiry
 * commerce_alipay_enquire answers the line statuses of the order of that payment request). Wallets
 * are billing services: the bill stays unpaid unless StubServer.setPaymentsApproved(true).
 * A web gateway (SiamPay, Jokul, PromptPay) gets a pay page (commerce_pay_page) whose pay link
 * ends at .../asiapay/payment/complete?status=success|fail, and its re-check (commerce_siampay_list).
 * The card on file (NETS): the checkout prepares a payment for the priced cart (commerce_payment_prepare),
 * the app binds the card NETS registered for the user's MUID (api_Pay_Payment_Pay_Bind_Card) and hands
 * in the gateway's approved debit (api_Pay_Payment_Pay), which pays the payment when it is for its amount;
 * the checkout then names the payment (charge_id). Google Pay: the priced cart's payment intent
 * (commerce_Cart_Payment_Intent), which Stripe's Google Pay launcher would charge.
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
        apis.put("commerce_alipay_enquire", CheckoutApis::alipayEnquire);
        apis.put("commerce_pay_page", CheckoutApis::payPage);
        apis.put("commerce_siampay_list", CheckoutApis::siampayList);
        apis.put("commerce_payment_prepare", CheckoutApis::prepare);
        apis.put("api_Pay_Payment_Pay_Bind_Card", CheckoutApis::bindCard);
        apis.put("api_Pay_Payment_Pay", CheckoutApis::netsPay);
        apis.put("commerce_Cart_Payment_Intent", CheckoutApis::paymentIntent);
    }

    static Map<String, Map<String, Object>> payments(Request r) {
        return r.store.state("nets_payments", java.util.HashMap::new);
    }

    /** A payment for the priced cart of cart_token, its amount due. */
    static Object prepare(Request r) {
        Map<String, Object> cart = r.store.<Map<String, Map<String, Object>>>state("cart_tokens", java.util.HashMap::new).get(r.p("cart_token"));
        if (cart == null) return map("status", map("code", "101", "msg", "Your cart has changed, please review it"));
        String id = "nets-" + r.store.nextId();
        payments(r).put(id, map("cart_token", r.p("cart_token"), "due", cart.get("due"), "paid", false));
        return status("0", "success", map("payment_id", id, "payment_due", cart.get("due"), "currency", cart.get("currency"),
                "cart_token", r.p("cart_token"), "payment_gateway", r.p("payment_method")));
    }

    /** The NETS card registered for the MUID (uid), as the app keeps it. */
    static Object bindCard(Request r) throws Exception {
        JsonObject card = NetsApis.cards(r).get(r.p("uid"));
        if (card == null || r.p("payload").isEmpty()) return status("404", "No NETS card is registered", null);
        byte[] hash = java.security.MessageDigest.getInstance("SHA-256").digest(r.p("uid").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return status("200", "success", map("payment_method", "nets", "first_8_muid_hash", String.format("%064x", new java.math.BigInteger(1, hash)).substring(0, 8),
                "last_4_digits", s(card, "last4"), "brand", s(card, "bank"), "expiry_date", s(card, "expiry"), "response_code", "00"));
    }

    /** Pays payment_id with the gateway's debit (payload) when that debit was approved for the payment's amount. */
    static Object netsPay(Request r) {
        Map<String, Object> payment = payments(r).get(r.p("payment_id"));
        JsonObject debit = r.p("payload").startsWith("{") ? com.google.gson.JsonParser.parseString(r.p("payload")).getAsJsonObject() : new JsonObject();
        String cents = payment == null ? "" : String.format("%012d", ShopApis.money((String) payment.get("due")).movePointRight(2).longValue());
        if (payment == null || !cents.equals(NetsApis.debits(r).remove(s(debit, "retrieval_ref")))) {
            return status("402", "Your payment was declined", map("code", "51", "payment_status", "0"));
        }
        payment.put("paid", true);
        return status("200", "success", map("code", "00", "payment_status", "1"));
    }

    /** True when charge_id names a paid card-on-file payment of this cart. */
    static boolean netsPaid(Request r) {
        Map<String, Object> payment = payments(r).get(r.p("charge_id"));
        return payment != null && Boolean.TRUE.equals(payment.get("paid")) && r.p("cart_token").equals(payment.get("cart_token"));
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

    /** The web gateway's page for an unpaid order; its pay link pays it (when approved; else the order is declined) and goes on to the complete URL. */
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
        else order.addProperty("status", "declined");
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
        return enquire(r, r.p("order_id"), "PayLah!");
    }

    /** The line statuses of the order of the Alipay payment request (req-<order>). */
    static Object alipayEnquire(Request r) {
        return enquire(r, r.p("paymentRequestId").equals("req-" + r.p("aldano_order_id")) ? r.p("aldano_order_id") : "", "Alipay");
    }

    static Object enquire(Request r, String id, String wallet) {
        for (JsonObject order : r.store.orders) {
            if (!s(order, "order_id").equals(id)) continue;
            List<Object> lines = new ArrayList<>();
            for (JsonElement l : order.getAsJsonArray("lines")) {
                lines.add(map("variant_id", s(l.getAsJsonObject(), "variant_id"), "quantity", l.getAsJsonObject().get("quantity").getAsInt(),
                        "status", "paid".equals(s(order, "status")) ? "1" : "0"));
            }
            return status("0", "success", map("order_id", s(order, "order_id"), "line_items", lines));
        }
        return map("status", map("code", "404", "msg", "No such order", "title", wallet));
    }

    /** Google Pay's payment intent (Stripe charges it) for the priced cart of cart_token: its id and a client secret made from the cart and its amount due. */
    static Object paymentIntent(Request r) throws Exception {
        Map<String, Object> cart = r.store.<Map<String, Map<String, Object>>>state("cart_tokens", java.util.HashMap::new).get(r.p("cart_token"));
        if (cart == null) return map("status", map("code", "101", "msg", "Your cart has changed, please review it", "title", "Your cart has changed, please review it"));
        byte[] hash = java.security.MessageDigest.getInstance("SHA-256").digest((r.p("cart_token") + ":" + cart.get("due")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String id = "pi_" + r.p("cart_token");
        return status("0", "success", map("cart_token", r.p("cart_token"), "charge_id", id,
                "client_secret", id + "_secret_" + String.format("%064x", new java.math.BigInteger(1, hash)).substring(0, 24)));
    }
}
