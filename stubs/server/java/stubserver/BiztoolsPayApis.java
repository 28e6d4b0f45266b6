/*
 * Stand-in for the app's backend: the pay service behind mini-program payments (api_Pay_*). It
 * offers the city's payment gateways and the user's cards on file (stubserver/cards.json) for an
 * order string, and takes a payment with one of them. The card processor is a billing service:
 * every payment is refused unless StubServer.setPaymentsApproved(true). The deals checkout's
 * wallet call (JSON orderId, paymentRequestId, amount{value,currency}) pays an order it made.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Api.map;
import static stubserver.Store.s;

final class BiztoolsPayApis {
    static void register(Map<String, Api> apis) {
        apis.put("api_Pay_Payment_Methods", BiztoolsPayApis::methods);
        apis.put("api_Pay_Payment", BiztoolsPayApis::pay);
    }

    /** The biz_content of an order string ("biz_content=<json>&..."), or an empty object. */
    static JsonObject bizContent(Request r) {
        for (String pair : r.p("orderStr").split("&")) {
            if (pair.startsWith("biz_content=")) {
                return JsonParser.parseString(Request.decode(pair.substring(12))).getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    static List<JsonObject> cards(Request r) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject all = r.store.state("cards", () -> Store.load("cards.json"));
        if (all.has(r.p("userId"))) for (JsonElement e : all.getAsJsonArray(r.p("userId"))) out.add(e.getAsJsonObject());
        return out;
    }

    /** The gateways of the order's country, less those the order doesn't accept (required_payment_methods). */
    static List<String> gateways(Request r, JsonObject biz) {
        JsonObject city = r.store.cities().getAsJsonObject(s(biz, "country_code"));
        List<String> out = new ArrayList<>();
        if (city == null) return out;
        String required = s(biz, "required_payment_methods");
        for (JsonElement g : city.getAsJsonArray("payment_gateways")) {
            if (required.isEmpty() || List.of(required.split(",")).contains(g.getAsString())) out.add(g.getAsString());
        }
        return out;
    }

    static Map<String, Object> result(String status, String code, String message) {
        return map("ResultStatus", status, "ResultCode", code, "ResultMessage", message);
    }

    static Object methods(Request r) {
        JsonObject biz = bizContent(r);
        List<Object> methods = new ArrayList<>();
        for (String g : gateways(r, biz)) methods.add(map("type", g, "name", g.substring(0, 1).toUpperCase() + g.substring(1)));
        List<Object> stored = new ArrayList<>();
        for (JsonObject c : cards(r)) {
            stored.add(map("id", s(c, "id"), "brand", s(c, "brand"), "name", s(c, "brand"), "lastFour", s(c, "last4"),
                    "expiryMonth", s(c, "exp_month"), "expiryYear", s(c, "exp_year"), "holderName", s(c, "name"), "type", "scheme"));
        }
        return map("details", map("paymentMethods", methods, "storedPaymentMethods", stored), "result", result("S", "SUCCESS", "success"));
    }

    /** Pays the order with a stored card (storedPaymentMethodId) or a gateway (paymentType). */
    static Object pay(Request r) {
        if (r.p("orderStr").isEmpty() && !r.p("orderId").isEmpty()) return payOrder(r);
        JsonObject biz = bizContent(r);
        Map<String, Object> paid = r.store.state("mini_program_payments", HashMap::new);
        String order = s(biz, "out_order_no");
        String refusal = null;
        if (order.isEmpty() || !s(biz, "amount").matches("\\d+(\\.\\d+)?") || new BigDecimal(s(biz, "amount")).signum() <= 0) {
            refusal = "Invalid order";
        } else if (paid.containsKey(order)) {
            refusal = "This order is already paid";
        } else if (r.p("storedPaymentMethodId").isEmpty() ? !gateways(r, biz).contains(r.p("paymentType"))
                : cards(r).stream().noneMatch(c -> s(c, "id").equals(r.p("storedPaymentMethodId")))) {
            refusal = "This payment method is not available";
        } else if (!StubServer.paymentsApproved()) {
            refusal = "Your payment was declined";
        }
        Map<String, Object> amount = map("currency", s(biz, "currency"), "value",
                s(biz, "amount").matches("\\d+(\\.\\d+)?") ? new BigDecimal(s(biz, "amount")).movePointRight(2).intValue() : null);
        if (refusal != null) return refused(order, refusal, amount);
        String psp = r.store.nextId();
        paid.put(order, psp);
        return paidAnswer(order, psp, amount);
    }

    static Map<String, Object> refused(String order, String refusal, Map<String, Object> amount) {
        return map("details", map("resultCode", "Refused", "status", "F", "message", refusal, "merchantReference", order, "amount", amount),
                "result", result("F", "Refused", refusal));
    }

    static Map<String, Object> paidAnswer(String order, String psp, Map<String, Object> amount) {
        return map("details", map("resultCode", "Authorised", "status", "S", "result_message", "Payment successful",
                "merchantReference", order, "pspReference", psp, "paymentId", psp, "action", map("paymentAction", "wallet"),
                "amount", amount), "result", result("S", "Authorised", "success"));
    }

    /** Pays an unpaid order of the checkout for its payment request and amount (in cents). */
    static Object payOrder(Request r) {
        JsonObject order = CheckoutApis.order(r, r.p("orderId"));
        JsonObject amount = r.json.has("amount") ? r.json.getAsJsonObject("amount") : new JsonObject();
        Map<String, Object> asked = map("currency", s(amount, "currency"), "value", amount.has("value") ? amount.get("value").getAsInt() : null);
        String refusal = null;
        if (order == null || !r.p("paymentRequestId").equals("req-" + r.p("orderId")) || !amount.has("value")
                || ShopApis.money(s(order, "amount")).movePointRight(2).intValue() != amount.get("value").getAsInt()) {
            refusal = "Invalid order";
        } else if (!"unpaid".equals(s(order, "status"))) {
            refusal = "This order is already paid";
        } else if (!StubServer.paymentsApproved()) {
            refusal = "Your payment was declined";
        }
        if (refusal != null) return refused(r.p("orderId"), refusal, asked);
        CheckoutApis.paid(r, order);
        return paidAnswer(r.p("orderId"), r.store.nextId(), asked);
    }
}
