/*
 * Stand-in for the app's backend: the deals shop (commerce_*): shop home, product details, the
 * user's cart (query, sync), cart totals with discount codes, checkout and the vouchers bought.
 * Payment is a billing service: declined unless StubServer.setPaymentsApproved(true); an order
 * with nothing to pay is paid without it. Saved cards (stubserver/cards.json) are the user's
 * cards on file with the card processor; a checkout by card must name one of them.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Api.map;
import static stubserver.Api.status;
import static stubserver.Store.s;

final class ShopApis {
    static void register(Map<String, Api> apis) {
        registerScreens(apis);
        apis.put("commerce_Shop", ShopApis::home);
        apis.put("commerce_v2_collections_retrieve", ShopApis::collection);
        apis.put("commerce_collections_search", ShopApis::collectionSearch);
        apis.put("commerce_product_detail", ShopApis::detail);
        apis.put("commerce_cart_query", r -> status("0", "success", lines(r, r.store.cart(owner(r)))));
        apis.put("commerce_cart_sync", ShopApis::sync);
        apis.put("commerce_Cart", ShopApis::totals);
        apis.put("commerce_voucher_recommendation", ShopApis::recommend);
        apis.put("commerce_Checkout", ShopApis::checkout);
        apis.put("commerce_Checkout_v2", ShopApis::checkout);
        apis.put("commerce_Customers_Orders", ShopApis::vouchers);
        apis.put("commerce_customer_orders_pending", ShopApis::vouchers);
        apis.put("commerce_voucher_clearance_redemption", ShopApis::redeem);
        // Card-on-file check of the payment service: no cards are kept here, so nothing to prompt.
        apis.put("api_Pay_stripe_User_cards", ShopApis::cards);
        apis.put("commerce_stripe_detect", r -> status("0", "success", map("whether_display_prompt", "0")));
        // Order list and past (redeemed) vouchers.
        apis.put("commerce_customer_orders_list", ShopApis::orderList);
        apis.put("commerce_Customers_Redeemed_List", ShopApis::redeemedList);
        apis.put("commerce_customer_orders_unfulfilled", ShopApis::unfulfilled);
        apis.put("commerce_vendor_mappings_get", ShopApis::vendorMappings);
    }

    static String owner(Request r) {
        return r.user() == null ? "device:" + r.p("distinct_id") : s(r.user(), "id");
    }

    /** The product holding variant id, or null. */
    static JsonObject product(Request r, String variantId) {
        for (JsonObject p : r.store.list("products")) if (variant(p, variantId) != null) return p;
        return null;
    }

    static JsonObject variant(JsonObject p, String variantId) {
        for (JsonElement v : p.getAsJsonArray("variants")) {
            if (variantId.equals(s(v.getAsJsonObject(), "id"))) return v.getAsJsonObject();
        }
        return null;
    }

    /** Vouchers of a variant still for sale: its stock less what paid orders took. */
    static int left(Request r, String variantId) {
        JsonObject v = variant(product(r, variantId), variantId);
        int sold = 0;
        for (JsonObject o : r.store.orders) {
            if (!"paid".equals(s(o, "status"))) continue;
            for (JsonElement l : o.getAsJsonArray("lines")) {
                if (variantId.equals(s(l.getAsJsonObject(), "variant_id"))) sold += l.getAsJsonObject().get("quantity").getAsInt();
            }
        }
        return Integer.parseInt(s(v, "inventory_quantity")) - sold;
    }

    static Map<String, Object> voucher(JsonObject p, JsonObject v) {
        return map("product_id", s(p, "id"), "product_title", s(p, "title"), "variant_id", s(v, "id"), "option1", s(v, "title"),
                "price", s(v, "price"), "compare_at_price", s(v, "compare_at_price"), "currency", s(p, "currency"),
                "product_type", s(p, "product_type"), "inventory_quantity", Integer.parseInt(s(v, "inventory_quantity")),
                "min_quantity", 1, "is_gift_card", "1".equals(s(v, "gift_card")), "option2", s(p, "days"), "option3", s(p, "hours"), "discount", discount(v), "link", link(p),
                "is_group_buy", v.has("group_buy_num") ? "1" : "0", "group_buy_price", s(v, "group_buy_price"), "group_buy_num", s(v, "group_buy_num"));
    }

    /** Whole percent off the compare-at price, "0" when there is none. */
    static String discount(JsonObject v) {
        BigDecimal was = money(s(v, "compare_at_price"));
        return was.signum() <= 0 ? "0" : was.subtract(money(s(v, "price"))).multiply(BigDecimal.valueOf(100))
                .divide(was, 0, RoundingMode.HALF_UP).toPlainString();
    }

    /** The notification link that opens a product's detail (index 31). */
    static String link(JsonObject p) {
        return "{\"index\":\"31\",\"content\":\"" + s(p, "id") + "\"}";
    }

    /** The city's products, "limit" a page, as one grid module. */
    static Object home(Request r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject p : r.store.list("products")) if (s(p, "city").equals(r.city())) all.add(p);
        int limit = Math.max(1, r.num("limit", 10)), page = Math.max(1, r.num("page", 1));
        List<Object> contents = new ArrayList<>();
        for (JsonObject p : all.subList(Math.min(all.size(), (page - 1) * limit), Math.min(all.size(), page * limit))) {
            JsonObject v = p.getAsJsonArray("variants").get(0).getAsJsonObject();
            contents.add(map("product_id", s(p, "id"), "title", s(p, "title"), "display_title", s(p, "title"),
                    "restaurant_name", s(p, "vendor"), "vendor", s(p, "vendor"), "image", s(p, "image"),
                    "product_type", s(p, "product_type"), "sold_out", left(r, s(v, "id")) > 0 ? "0" : "1", "link", link(p),
                    "variant", map("id", s(v, "id"), "variant_id", s(v, "id"), "title", s(v, "title"), "price", s(v, "price"),
                            "display_price", s(v, "price"), "compare_at_price", s(v, "compare_at_price"), "currency", s(p, "currency"))));
        }
        List<Object> modules = contents.isEmpty() ? List.of() : List.of(map("id", page, "type", 1, "order", page,
                "title", "Deals in " + s(r.store.cities().getAsJsonObject(r.city()), "name"), "contents", contents,
                "link", "{\"index\":\"33\",\"content\":\"" + r.city() + "\"}"));
        if (page == 1 && !contents.isEmpty()) modules = FeedSections.dealsHome(r, all, modules.get(0));
        return map("status", map("code", "0", "msg", "success"), "result", modules,
                "totalPage", String.valueOf((all.size() + limit - 1) / limit));
    }

    /** A collection (index 33): the city's deals, or its rewards (rewards.json, paid in Aldano Dollars, index 32) when the id is
     *  the city's collectionID; "limit" a page, of the chosen cuisines and locations (ids, comma-separated) of their
     *  restaurants; the filters offered are those of all its products' restaurants. */
    static Object collection(Request r) {
        boolean rewards = !r.p("collection_id").isEmpty() && r.p("collection_id").equals(s(r.store.cities().getAsJsonObject(r.city()), "collectionID"));
        List<JsonObject> all = new ArrayList<>(), source = rewards ? new ArrayList<>() : r.store.list("products");
        if (rewards) for (JsonElement e : Store.load("rewards.json").getAsJsonArray("rewards")) source.add(e.getAsJsonObject());
        Map<String, Object> cuisines = new LinkedHashMap<>(), locations = new LinkedHashMap<>();
        for (JsonObject p : source) {
            JsonObject rest = r.store.restaurant(s(p, "restaurant_uid"));
            if (!s(p, "city").equals(r.city()) || rest == null) continue;
            filters(r, "cuisine", rest, cuisines);
            filters(r, "location", rest, locations);
            if (chosen(r, "cuisine", rest) && chosen(r, "location", rest)) all.add(p);
        }
        int limit = Math.max(1, r.num("limit", 10)), page = Math.max(1, r.num("page", 1));
        List<Object> products = new ArrayList<>();
        for (JsonObject p : all.subList(Math.min(all.size(), (page - 1) * limit), Math.min(all.size(), page * limit))) products.add(card(r, p, rewards));
        return status("0", "success", map("collection_id", r.p("collection_id"), "collection_title", rewards ? "Rewards" : "Deals", "country_code", r.city(),
                "is_over_budget", rewards && r.user() != null && all.stream().allMatch(p -> dollars(r) < money(s(p.getAsJsonArray("variants").get(0).getAsJsonObject(), "price")).intValue()) ? 1 : 0,
                "page", page, "count", all.size(), "total_page", String.valueOf((all.size() + limit - 1) / limit),
                "products", products, "cuisine", new ArrayList<>(cuisines.values()), "location", new ArrayList<>(locations.values())));
    }

    /** A deal (or a reward) as AldanoCollectionProduct reads it. */
    static Map<String, Object> card(Request r, JsonObject p, boolean rewards) {
        JsonObject v = p.getAsJsonArray("variants").get(0).getAsJsonObject();
        int left = 0;
        for (JsonElement o : p.getAsJsonArray("variants")) left += rewards ? rewardsLeft(r, o.getAsJsonObject()) : left(r, s(o.getAsJsonObject(), "id"));
        return map("product_id", s(p, "id"), "title", s(p, "title"), "vendor", s(p, "vendor"), "restaurant_name", s(p, "vendor"),
                "restaurant_uid", s(p, "restaurant_uid"), "product_type", s(p, "product_type"), "sold_out", left > 0 ? "0" : "1",
                "payable", rewards ? "0" : "1", "product_location", SearchApis.names(r, "location", r.store.restaurant(s(p, "restaurant_uid"))),
                "link", rewards ? "{\"index\":\"32\",\"content\":\"" + s(p, "id") + "\"}" : link(p),
                "variant", map("variant_id", s(v, "id"), "product_id", s(p, "id"), "option1", s(v, "title"), "title", s(v, "title"), "price", s(v, "price"),
                        "display_price", s(v, "price"), "reward_cost", rewards ? s(v, "price") : null, "compare_at_price", s(v, "compare_at_price"),
                        "currency", rewards ? "Aldano$" : s(p, "currency")));
    }

    /** Deals to recommend: the city's deals other than those named (content: the cart's product ids, or the deal shown), with tracking args. */
    static Object recommend(Request r) {
        List<?> inCart = r.p("content").startsWith("[") ? StubServer.GSON.fromJson(r.p("content"), List.class) : List.of(r.p("content"));
        List<Object> out = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (JsonObject p : r.store.list("products")) {
            if (!s(p, "city").equals(r.city()) || inCart.contains(s(p, "id"))) continue;
            out.add(card(r, p, false));
            ids.add(s(p, "id"));
        }
        return status("0", "success", map("recommend", out, "args", map("pvid", r.store.nextId(), "ab", "0", "mt", "city", "rank", String.join(",", ids))));
    }

    /** Adds the restaurant's cuisines (or locations) to the filter list as {name, value, select}. */
    static void filters(Request r, String type, JsonObject rest, Map<String, Object> out) {
        List<String> ids = Store.strings(rest, type), picked = List.of(r.p(type).split(","));
        for (JsonObject c : r.store.list(type)) {
            if (ids.contains(s(c, "id"))) out.put(s(c, "id"), map("name", s(c, "name"), "value", s(c, "id"), "select", picked.contains(s(c, "id"))));
        }
    }

    /** True when nothing of that type is chosen or the restaurant has one of the chosen. */
    static boolean chosen(Request r, String type, JsonObject rest) {
        if (r.p(type).isEmpty()) return true;
        for (String id : r.p(type).split(",")) if (Store.strings(rest, type).contains(id)) return true;
        return false;
    }

    /** Searching a collection: its deals (the city's) whose title or vendor holds the keyword, 20 a page. */
    static Object collectionSearch(Request r) {
        List<Object> all = searchItems(r, r.p("keyword").trim().toLowerCase(java.util.Locale.ROOT), true);
        int page = Math.max(1, r.num("page", 1));
        List<Object> list = all.subList(Math.min(all.size(), (page - 1) * 20), Math.min(all.size(), page * 20));
        return status("200", "success", map("limit", "20", "page", String.valueOf(page), "matched_count", String.valueOf(list.size()), "list", list));
    }

    static Object detail(Request r) {
        JsonObject p = null;
        for (JsonObject o : r.store.list("products")) if (s(o, "id").equals(r.p("product_id"))) p = o;
        if (p == null) return status("404", "This deal is no longer available", null);
        List<Object> timings = new ArrayList<>();
        Map<String, Object> main = null;
        for (JsonElement e : p.getAsJsonArray("variants")) {
            Map<String, Object> v = voucher(p, e.getAsJsonObject());
            v.put("is_sold_out", left(r, s(e.getAsJsonObject(), "id")) <= 0);
            if (main == null || s(e.getAsJsonObject(), "id").equals(r.p("variant_id"))) main = v;
            timings.add(v);
        }
        main.put("is_selected", true); // the timing shown first is the chosen one
        JsonObject rest = r.store.restaurant(s(p, "restaurant_uid"));
        List<Object> more = ShopStatesApis.moreVouchers(r, p);
        return status("200", "success", map("main_voucher", main, "timings", timings, "details", ShopStatesApis.details(r, p),
                "sort", ShopStatesApis.sort(more), "more_vouchers", more,
                "product_image", List.of(s(p, "image")),
                "restaurant_info", map("RestaurantName", s(p, "vendor"), "restaurant_uid", s(p, "restaurant_uid"),
                        "vendor", s(p, "vendor"), "cuisine", rest == null ? "" : SearchApis.names(r, "cuisine", rest),
                        "location", s(rest, "address"), "price", s(rest, "price"))));
    }

    /** Cart lines as the app's LineItems read them. */
    static List<Object> lines(Request r, Map<String, Integer> cart) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : cart.entrySet()) {
            JsonObject p = product(r, e.getKey());
            if (p == null) continue;
            JsonObject v = variant(p, e.getKey());
            int left = left(r, e.getKey());
            out.add(map("variant_id", e.getKey(), "quantity", e.getValue(), "whether_checked", "1",
                    "remaining_quantity", left, "status", left >= e.getValue() ? "1" : "0",
                    "error", left >= e.getValue() ? null : "Only " + Math.max(0, left) + " left",
                    "details", map("product_id", s(p, "id"), "product_title", s(p, "title"), "variant_title", s(v, "title"),
                            "variant_name", s(v, "title"), "variant_desc", (s(p, "days") + " " + s(p, "hours")).trim(), "variant_currency", s(p, "currency"), "price", s(v, "price"),
                            "compare_at_price", s(v, "compare_at_price"), "vendor", s(p, "vendor"),
                            "restaurant_uid", s(p, "restaurant_uid"), "restaurant_name", s(p, "vendor"),
                            "product_image", s(p, "image"), "product_type", s(p, "product_type"), "min_quantity", 1,
                            "terms", s(p, "terms"))));
        }
        return out;
    }

    /** act=add adds the line_items' quantities to the cart; otherwise they replace it. */
    static Object sync(Request r) {
        Map<String, Integer> cart = r.store.cart(owner(r));
        if (!"add".equals(r.p("act"))) cart.clear();
        JsonElement items = r.p("line_items").isEmpty() ? new JsonArray() : JsonParser.parseString(r.p("line_items"));
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject li = e.getAsJsonObject();
            int q = li.has("quantity") ? li.get("quantity").getAsInt() : 1;
            if (product(r, s(li, "variant_id")) != null && q > 0) cart.merge(s(li, "variant_id"), q, Integer::sum);
        }
        return status("0", "success", lines(r, cart));
    }

    static BigDecimal money(String s) {
        return new BigDecimal(s.isEmpty() ? "0" : s).setScale(2, RoundingMode.HALF_UP);
    }

    /** Prices cart_details ({discount_code, line_items:[{variant_id, quantity}]}) and keeps it under a cart_token. */
    static Object totals(Request r) {
        JsonObject details = r.p("cart_details").isEmpty() ? new JsonObject() : JsonParser.parseString(r.p("cart_details")).getAsJsonObject();
        BigDecimal subtotal = money("");
        String currency = "";
        List<Object> lineStatus = new ArrayList<>();
        Map<String, Integer> priced = new LinkedHashMap<>();
        JsonArray items = details.has("line_items") ? details.getAsJsonArray("line_items") : new JsonArray();
        for (JsonElement e : items) {
            String id = s(e.getAsJsonObject(), "variant_id");
            int q = e.getAsJsonObject().get("quantity").getAsInt();
            JsonObject p = product(r, id);
            int left = p == null ? 0 : left(r, id);
            boolean ok = p != null && q > 0 && q <= left;
            lineStatus.add(map("variant_id", id, "quantity", q, "remaining_quantity", left, "status", ok ? "1" : "0",
                    "error", ok ? null : p == null ? "Not available" : "Only " + Math.max(0, left) + " left"));
            if (!ok) continue;
            priced.put(id, q);
            currency = s(p, "currency");
            // A group buy (is_group_buy) pays the option's group price.
            String price = "1".equals(r.p("is_group_buy")) && variant(p, id).has("group_buy_price") ? "group_buy_price" : "price";
            subtotal = subtotal.add(money(s(variant(p, id), price)).multiply(BigDecimal.valueOf(q)));
        }
        String code = s(details, "discount_code");
        JsonObject rule = code.isEmpty() ? null : r.store.data.getAsJsonObject("discounts").getAsJsonObject(code.toUpperCase());
        BigDecimal discount = money("");
        String discountError = null;
        if (rule != null && subtotal.compareTo(money(s(rule, "spend_min"))) >= 0) {
            discount = subtotal.multiply(money(s(rule, "percent"))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        } else if (!code.isEmpty()) {
            discountError = rule == null ? "This code is not valid" : "Spend at least " + s(rule, "spend_min") + " to use this code";
        }
        BigDecimal due = subtotal.subtract(discount);
        String token = r.store.nextId();
        Map<String, Object> pricedCart = map("owner", owner(r), "lines", priced, "due", due.toPlainString(), "currency", currency,
                "discount_code", discountError == null ? code : "");
        r.store.state("cart_tokens", HashMap<String, Map<String, Object>>::new).put(token, pricedCart);
        return status("0", "success", map("subtotal", subtotal.toPlainString(), "discount", discount.toPlainString(),
                "discount_code", code, "error_msg", discountError, "total_tax", "0.00", "payment_due", due.toPlainString(),
                "cart_token", token, "line_items", lineStatus, "email", s(r.user(), "Email"),
                "discount_list", ShopStatesApis.discounts(r, subtotal, currency, code)));
    }

    static List<JsonObject> userCards(Request r) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject all = r.store.state("cards", () -> Store.load("cards.json"));
        if (r.user() != null && all.has(s(r.user(), "id"))) {
            for (JsonElement e : all.getAsJsonArray(s(r.user(), "id"))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    static Object cards(Request r) {
        if (r.user() == null) return Api.fail("A141", "Please log in again");
        return Api.ok(userCards(r));
    }

    /** Makes the order of a priced cart; paid when nothing is due or payments are approved, else declined; a web gateway gets its pay page. */
    @SuppressWarnings("unchecked")
    static Object checkout(Request r) {
        Map<String, Map<String, Object>> tokens = r.store.state("cart_tokens", HashMap::new);
        Map<String, Object> cart = tokens.get(r.p("cart_token"));
        if (cart == null) return map("status", map("code", "101", "msg", "Your cart has changed, please review it", "title", "Cart"));
        Map<String, Integer> lines = (Map<String, Integer>) cart.get("lines");
        for (Map.Entry<String, Integer> l : lines.entrySet()) {
            if (left(r, l.getKey()) < l.getValue()) return map("status", map("code", "509", "msg", "Some deals sold out", "title", "Cart"));
        }
        if ("stripe".equals(r.p("payment_method")) && userCards(r).stream().noneMatch(c -> s(c, "customer_id").equals(r.p("customer_id"))
                || s(c, "id").equals(r.p("stripe_token")))) {
            return map("status", map("code", "402", "msg", "This card is not on file", "title", "Payment failed"));
        }
        boolean zero = money((String) cart.get("due")).signum() == 0;
        // A web gateway of the city (siampay, jokul, promptpay) is paid on its pay page, so the order stays unpaid here.
        String method = r.p("payment_method");
        boolean webPay = !zero && List.of("siampay", "jokul", "promptpay").contains(method)
                && r.store.cities().getAsJsonObject(r.city()).getAsJsonArray("payment_gateways").contains(new JsonPrimitive(method));
        // The Alipay checkout's order is paid by the wallet's pay call (BiztoolsPayApis), also later.
        boolean later = webPay || "commerce_checkout_v3".equals(r.name);
        // The card on file (NETS) is paid before the checkout, by the payment it names (charge_id).
        boolean paid = zero || !later && ("nets".equals(method) ? CheckoutApis.netsPaid(r) : StubServer.paymentsApproved());
        JsonObject order = new JsonObject();
        order.addProperty("order_id", r.store.nextId());
        order.addProperty("owner", (String) cart.get("owner"));
        order.addProperty("email", r.p("email").isEmpty() ? s(r.user(), "Email") : r.p("email"));
        order.addProperty("status", paid ? "paid" : later ? "unpaid" : "declined");
        order.addProperty("amount", (String) cart.get("due"));
        order.addProperty("discount_code", (String) cart.get("discount_code"));
        order.addProperty("is_group_buy", r.p("is_group_buy")); // a group buy starts a group, or joins group_buy_id
        order.addProperty("group_buy_id", r.p("group_buy_id"));
        order.addProperty("time", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        JsonArray orderLines = new JsonArray();
        List<Object> statuses = new ArrayList<>();
        for (Map.Entry<String, Integer> l : lines.entrySet()) {
            orderLines.add(StubServer.GSON.toJsonTree(map("variant_id", l.getKey(), "quantity", l.getValue())));
            statuses.add(map("variant_id", l.getKey(), "quantity", l.getValue(), "status", paid ? "1" : "0"));
        }
        order.add("lines", orderLines);
        r.store.orders.add(order);
        Map<String, Object> result = map("aldano_order_id", s(order, "order_id"), "payment_id", "pay-" + s(order, "order_id"),
                "status", s(order, "status"), "is_zero_payment", zero ? "1" : "0", "line_items", statuses,
                "currency", cart.get("currency"), "payment_amount", money((String) cart.get("due")).movePointRight(2).intValue());
        if (webPay) result.put("pay_url", r.server.baseUrl() + "/api/commerce_pay_page/" + s(order, "order_id"));
        if (later && !paid) return status("0", "success", result);
        if (!paid) return map("status", map("code", "402", "msg", "Your payment was declined", "title", "Payment failed"), "result", result);
        tokens.remove(r.p("cart_token"));
        lines.keySet().forEach(r.store.cart((String) cart.get("owner"))::remove);
        return status("0", "success", result);
    }

    /** The user's paid vouchers by product, and unpaid orders as processing: pending (not yet paid) or failed (declined). */
    @SuppressWarnings("unchecked")
    static Object vouchers(Request r) {
        if (r.user() == null) return status("401", "Please log in again", null);
        Map<String, Map<String, Object>> byProduct = new LinkedHashMap<>();
        List<Object> processing = new ArrayList<>(), pending = new ArrayList<>(), failed = new ArrayList<>();
        BigDecimal total = money("");
        for (JsonObject o : r.store.orders) {
            if (!s(o, "owner").equals(owner(r))) continue;
            if (!"paid".equals(s(o, "status"))) {
                processing.add(map("order_id", s(o, "order_id"), "status", s(o, "status"), "message", "Payment not completed"));
                ShopStatesApis.heads(r, o, "declined".equals(s(o, "status")) ? failed : pending);
                continue;
            }
            total = total.add(money(s(o, "amount")));
            for (JsonElement e : o.getAsJsonArray("lines")) {
                String vid = s(e.getAsJsonObject(), "variant_id");
                JsonObject p = product(r, vid);
                Map<String, Object> prod = byProduct.computeIfAbsent(s(p, "id"), k -> map("product_id", s(p, "id"),
                        "title", s(p, "title"), "vendor", s(p, "vendor"), "restaurant_uid", s(p, "restaurant_uid"),
                        "currency", s(p, "currency"), "terms", s(p, "terms"), "available", true, "orders", new ArrayList<>()));
                ((List<Object>) prod.get("orders")).add(map("order_id", s(o, "order_id"), "qrcode", s(o, "order_id") + "-" + vid,
                        "vouchers", List.of(map("variant_id", vid, "variant_title", s(variant(p, vid), "title"),
                                "quantity", s(e.getAsJsonObject(), "quantity"),
                                "status", unused(r, o, e.getAsJsonObject()) > 0 ? "available" : "used"))));
            }
        }
        return status("200", "success", map("available", new ArrayList<>(byProduct.values()), "processing", processing, "pending", pending, "failed", failed,
                "redeemed", List.of(), "total_available", String.valueOf(byProduct.size()), "total_value", total.toPlainString(),
                "total_orders", String.valueOf(r.store.orders.stream().filter(o -> s(o, "owner").equals(owner(r))).count())));
    }

    /** How many vouchers of each "order:variant" line are used. */
    static Map<String, Integer> used(Request r) {
        return r.store.state("redeemed_vouchers", HashMap::new);
    }

    static int used(Request r, JsonObject order, JsonObject line) {
        return used(r).getOrDefault(s(order, "order_id") + ":" + s(line, "variant_id"), 0);
    }

    static int unused(Request r, JsonObject order, JsonObject line) {
        return line.get("quantity").getAsInt() - used(r, order, line);
    }

    /** Uses n vouchers of each "order:variant:n" of the user's paid orders; unknown lines or more than are left refuse all. */
    static Object redeem(Request r) {
        if (r.user() == null) return status("401", "Please log in again", null);
        List<Object> items = new ArrayList<>();
        Map<String, Integer> picked = new LinkedHashMap<>();
        for (String id : r.p("vouchers").split(",")) {
            String[] part = id.split(":");
            int n = part.length == 3 && part[2].matches("\\d+") ? Integer.parseInt(part[2]) : 0;
            JsonObject line = null, order = null;
            for (JsonObject o : r.store.orders) {
                if (!s(o, "owner").equals(owner(r)) || !"paid".equals(s(o, "status"))) continue;
                for (JsonElement e : o.getAsJsonArray("lines")) {
                    if (part.length == 3 && (part[0] + ":" + part[1]).equals(s(o, "order_id") + ":" + s(e.getAsJsonObject(), "variant_id"))) {
                        line = e.getAsJsonObject();
                        order = o;
                    }
                }
            }
            if (line == null || n < 1 || n + picked.getOrDefault(part[0] + ":" + part[1], 0) > unused(r, order, line)) {
                return status("400", "Voucher not available", map("status", "failed"));
            }
            picked.merge(part[0] + ":" + part[1], n, Integer::sum);
            items.add(map("order_id", part[0], "variant_id", part[1], "quantity", String.valueOf(n)));
        }
        picked.forEach((k, n) -> used(r).merge(k, n, Integer::sum));
        return status("0", "success", map("status", "used", "updated_at", java.time.Instant.now().toString(), "redeemed", items));
    }

    // ---- shop-screens: card-promo deal details (index 61), rewards product detail and redemption (index 32) ----

    static void registerScreens(Map<String, Api> apis) {
        apis.put("commerce_App_Deals_Promo_Details", ShopApis::promoDetails);
        apis.put("api_Restaurants_Get_voucher_share_branch_link", r -> Api.ok(map("data", map("url",
                r.url("api_Restaurants_Get_voucher_share_branch_link") + "?content=" + r.p("content")))));
        apis.put("commerce_App_Vendors", ShopApis::reward);
        apis.put("commerce_Redeem", ShopApis::redeemReward);
        // The deals tab of the search screen: the app's local product list (it keeps no change
        // times, so every sync sends the whole list; a first sync, from before this server's data,
        // is told to fetch the file the city's commerce_product_info_s3_url names) and the server search.
        long loaded = System.currentTimeMillis() / 1000;
        apis.put("commerce_Product_Info_Latest", r -> status("200", "success", map("need_s3", r.num("last_time", 0) < loaded - 600 ? "1" : "0",
                "now", System.currentTimeMillis() / 1000, "product_list", searchItems(r, null, false), "remove_list", List.of())));
        apis.put("commerce_product_info_s3", r -> searchItems(r, null, false));
        apis.put("commerce_Product_Search", ShopApis::productSearch);
    }

    /** Deals as the search list reads them (search_title: title and vendor, lower case, no spaces, as the app matches it);
     *  with a keyword only those of the request's city whose title or vendor holds it. */
    static List<Object> searchItems(Request r, String keyword, boolean cityOnly) {
        List<Object> out = new ArrayList<>();
        for (JsonObject p : r.store.list("products")) {
            String text = (s(p, "title") + " " + s(p, "vendor")).toLowerCase(java.util.Locale.ROOT);
            if (cityOnly && !s(p, "city").equals(r.city()) || keyword != null && !text.contains(keyword)) continue;
            JsonObject v = p.getAsJsonArray("variants").get(0).getAsJsonObject();
            out.add(map("product_id", s(p, "id"), "title", s(p, "title"), "show_title", s(p, "title"), "search_title", text.replaceAll("\\s+", ""),
                    "vendor", s(p, "vendor"), "restaurant_name", s(p, "vendor"), "country_code", s(p, "city"), "product_type_num", "1",
                    "product_type", s(p, "product_type"), "currency", s(p, "currency"), "price", s(v, "price"),
                    "compare_at_price", s(v, "compare_at_price"), "link", link(p),
                    "product_location", SearchApis.names(r, "location", r.store.restaurant(s(p, "restaurant_uid"))),
                    "variant", map("id", s(v, "id"), "variant_id", s(v, "id"), "title", s(v, "title"), "option1", s(v, "title"), "price", s(v, "price"),
                            "display_price", s(v, "price"), "available_option", List.of(map("price", s(v, "price"))), "currency", s(p, "currency"))));
        }
        return out;
    }

    /** The restaurants (uids) with deals in the request's city. */
    static List<String> dealRestaurants(Request r) {
        List<String> out = new ArrayList<>();
        for (JsonObject p : r.store.list("products")) if (s(p, "city").equals(r.city())) out.add(s(p, "restaurant_uid"));
        return out;
    }

    /** The vouchers of a restaurant's deals in the request's city, as the deals search rows read them (prices in cents). */
    static List<Object> restaurantVouchers(Request r, Object restaurantUid) {
        List<Object> out = new ArrayList<>();
        for (JsonObject p : r.store.list("products")) {
            if (!s(p, "city").equals(r.city()) || !s(p, "restaurant_uid").equals(restaurantUid)) continue;
            for (JsonElement e : p.getAsJsonArray("variants")) {
                JsonObject v = e.getAsJsonObject();
                out.add(map("variant_id", s(v, "id"), "variant_name", s(v, "title"), "variant_option_1", s(v, "title"), "variant_option_2", s(p, "days"),
                        "variant_option_3", s(p, "hours"), "price", money(s(v, "price")).movePointRight(2).toBigInteger().toString(),
                        "compare_at_price", money(s(v, "compare_at_price")).movePointRight(2).toBigInteger().toString(), "local_currency", s(p, "currency"),
                        "product_id", s(p, "id"), "product_type", s(p, "product_type"), "link", link(p), "product_image_url", s(p, "image")));
            }
        }
        return out;
    }

    static Object productSearch(Request r) {
        List<Object> all = searchItems(r, r.p("key_word").trim().toLowerCase(java.util.Locale.ROOT), true);
        int size = Math.max(1, r.num("pagesize", 40)), page = Math.max(1, r.num("page", 1));
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), page * size);
        return status("200", "success", map("product_list", all.subList(from, to), "next_page", to < all.size() ? page + 1 : 0));
    }

    /** A discount code at a restaurant; each service of its opening hours is one option (data_id CODE-n). */
    static Object promoDetails(Request r) {
        String code = r.p("code").trim().toUpperCase(java.util.Locale.ROOT);
        JsonObject d = r.store.data.getAsJsonObject("discounts").getAsJsonObject(code);
        JsonObject rest = r.store.restaurant(r.p("ruid"));
        if (d == null || rest == null) return status("404", "This promotion is no longer available", null);
        String off = s(d, "percent") + "% off";
        String currency = s(r.store.cities().getAsJsonObject(s(rest, "city")), "currency");
        List<Object> timings = new ArrayList<>();
        List<String> hours = Store.strings(rest, "hours");
        for (int i = 0; i < hours.size(); i++) {
            timings.add(map("code", code, "data_id", code + "-" + (i + 1), "title", off + ", " + hours.get(i),
                    "short_title", off, "timing", hours.get(i)));
        }
        return status("0", "success", map("title", off + " at " + s(rest, "name"), "image", s(rest, "logo"),
                "description", off + " the bill at " + s(rest, "name"),
                "terms", "Minimum spend " + currency + s(d, "spend_min") + ". One code per booking.", "timings", timings));
    }

    static JsonObject rewardProduct(String id) {
        for (JsonElement e : Store.load("rewards.json").getAsJsonArray("rewards")) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** The user's Aldano Dollars less what this server's redemptions took. */
    static int dollars(Request r) {
        Integer spent = r.store.<Map<String, Integer>>state("rewards_spent", HashMap::new).get(s(r.user(), "id"));
        return Integer.parseInt(s(r.user(), "dollars")) - (spent == null ? 0 : spent);
    }

    static int rewardsLeft(Request r, JsonObject v) {
        Integer taken = r.store.<Map<String, Integer>>state("rewards_taken", HashMap::new).get(s(v, "id"));
        return Integer.parseInt(s(v, "inventory_quantity")) - (taken == null ? 0 : taken);
    }

    /** commerce_App_Vendors (type 0): a reward with its options, its redemption form and the user's balance. */
    static Object reward(Request r) {
        JsonObject p = rewardProduct(r.p("id"));
        if (p == null) return status("404", "This reward is no longer available", null);
        List<Object> variants = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("variants")) {
            JsonObject v = e.getAsJsonObject();
            Map<String, Object> variant = map("id", s(v, "id"), "variant_id", s(v, "id"), "product_id", s(p, "id"), "title", s(v, "title"),
                    "option1", s(v, "title"), "price", s(v, "price"), "reward_cost", s(v, "price"), "currency", "Aldano$",
                    "inventory_quantity", rewardsLeft(r, v));
            variant.putAll(MarksApis.rewardMarks(r, p));
            variants.add(variant);
        }
        return status("0", "success", map("restaurant_name", s(p, "vendor"), "country_code", s(p, "city"),
                "balance", r.user() == null ? null : String.valueOf(dollars(r)), "balance_currency", "Aldano$",
                "details", map("product_id", s(p, "id"), "product_type", s(p, "product_type"), "title", s(p, "title"),
                        "restaurant_uid", s(p, "restaurant_uid"), "description", s(p, "description"), "terms", s(p, "terms"),
                        "is_over_budget", MarksApis.overBudget(r, p), "run_check", "1".equals(s(p, "run_check")) ? "1" : "0", "form", p.get("form"), "variants", variants,
                        "product", map("id", s(p, "id"), "title", s(p, "title"), "qty_selector", s(p, "qty_selector"),
                                "template_id", s(p, "template_id"), "product_type", s(p, "product_type")))));
    }

    /** commerce_Redeem: takes price x quantity from the user's Aldano Dollars; refused past the balance or the stock. */
    static Object redeemReward(Request r) {
        if (r.user() == null) return status("401", "Please log in again", map("message", "Please log in again"));
        JsonObject p = rewardProduct(r.p("id")), v = null;
        if (p != null) for (JsonElement e : p.getAsJsonArray("variants")) if (s(e.getAsJsonObject(), "id").equals(r.p("variant_id"))) v = e.getAsJsonObject();
        int quantity = r.num("quantity", 0);
        if (v == null || quantity < 1) return status("400", "This reward is no longer available", map("message", "This reward is no longer available"));
        if (rewardsLeft(r, v) < quantity) return status("509", "Sold out", map("message", "Sold out"));
        int cost = Integer.parseInt(s(v, "price")) * quantity;
        if (cost > dollars(r)) return status("402", "Not enough Aldano Dollars", map("message", "Not enough Aldano Dollars"));
        r.store.<Map<String, Integer>>state("rewards_spent", HashMap::new).merge(s(r.user(), "id"), cost, Integer::sum);
        r.store.<Map<String, Integer>>state("rewards_taken", HashMap::new).merge(s(v, "id"), quantity, Integer::sum);
        ShopStatesApis.rewardOrder(r, v, quantity, cost);
        return status("0", "success", map("code", 0, "message", "Redeemed", "item_title", s(v, "title"),
                "item_quantity", String.valueOf(quantity), "balance", String.valueOf(dollars(r))));
    }

    // --- Order list and past vouchers (shop-router) ---

    /** One deal of an order as OrderListResponseBean.VendorListBean reads it, with its variants' lines (bought again while still for sale). */
    static Map<String, Object> vendor(Request r, JsonObject p, JsonObject order, List<JsonObject> lines) {
        List<Object> variants = new ArrayList<>();
        BigDecimal total = money("");
        for (JsonObject l : lines) {
            JsonObject v = variant(p, s(l, "variant_id"));
            total = total.add(money(s(v, "price")).multiply(new BigDecimal(s(l, "quantity"))));
            variants.add(map("variant_id", s(v, "id"), "variant_name", s(v, "title"), "option1", s(v, "title"), "option2", s(p, "days"), "option3", s(p, "hours"),
                    "product_id", s(p, "id"), "voucher_code", s(order, "order_id") + "-" + s(v, "id"), "variant_retail_price", s(v, "price"),
                    "price", s(v, "price"), "compare_at_price", s(v, "compare_at_price"), "variant_currency", s(p, "currency"),
                    "variant_quantity", s(l, "quantity"), "min_quantity", "1",
                    "whether_allow_buy_again", product(r, s(v, "id")) != null && left(r, s(v, "id")) > 0 ? "1" : "0"));
        }
        return map("product_id", s(p, "id"), "product_title", s(p, "title"), "restaurant_name", s(p, "vendor"), "vendor", s(p, "vendor"),
                "restaurant_uid", s(p, "restaurant_uid"), "product_type", s(p, "product_type"), "image", s(p, "image"),
                "product_location", SearchApis.names(r, "location", r.store.restaurant(s(p, "restaurant_uid"))),
                "product_total_amount", total.toPlainString(), "terms", s(p, "terms"), "time", s(order, "time"), "variant_list", variants);
    }

    /** The user's paid orders (reward redemptions paid in Aldano Dollars among them), newest first, "limit" from "start", and what they saved on them. */
    static Object orderList(Request r) {
        if (r.user() == null) return status("401", "Please log in again", null);
        List<Object> orders = new ArrayList<>();
        BigDecimal saved = money("");
        for (JsonObject o : ShopStatesApis.orders(r)) {
            if (!s(o, "owner").equals(owner(r)) || !"paid".equals(s(o, "status"))) continue;
            Map<String, List<JsonObject>> byProduct = new LinkedHashMap<>();
            int count = 0;
            BigDecimal subtotal = money("");
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonObject l = e.getAsJsonObject();
                JsonObject p = ShopStatesApis.product(r, s(l, "variant_id")), v = variant(p, s(l, "variant_id"));
                byProduct.computeIfAbsent(s(p, "id"), k -> new ArrayList<>()).add(l);
                count += l.get("quantity").getAsInt();
                subtotal = subtotal.add(money(s(v, "price")).multiply(BigDecimal.valueOf(l.get("quantity").getAsInt())));
                saved = saved.add(money(s(v, "compare_at_price")).subtract(money(s(v, "price"))).max(money(""))
                        .multiply(BigDecimal.valueOf(l.get("quantity").getAsInt())));
            }
            List<Object> vendors = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> e : byProduct.entrySet()) {
                vendors.add(vendor(r, ShopStatesApis.product(r, s(e.getValue().get(0), "variant_id")), o, e.getValue()));
            }
            orders.add(0, map("order_name", "Order " + s(o, "order_id"), "time", s(o, "time"), "item_count", String.valueOf(count),
                    "discount_code", s(o, "discount_code"), "pay_type", "1".equals(s(o, "pay_type")) ? "1" : "0", "paid_amount", s(o, "amount"),
                    "cd_exchanged", "1".equals(s(o, "pay_type")) ? "Aldano$" + s(o, "amount") : null, "pay_total_amount", subtotal.toPlainString(),
                    "pay_discount", subtotal.subtract(money(s(o, "amount"))).toPlainString(), "pay_tax", "0.00", "product_list", vendors));
        }
        int start = Math.max(0, r.num("start", 0)), limit = Math.max(1, r.num("limit", 10));
        return status("0", "success", map("amount_saved", saved.signum() == 0 ? null : saved.toPlainString(),
                "orders", orders.subList(Math.min(start, orders.size()), Math.min(start + limit, orders.size()))));
    }

    /** The deals of the user's used vouchers, "limit" from "start". */
    static Object redeemedList(Request r) {
        if (r.user() == null) return status("401", "Please log in again", null);
        List<Object> vendors = new ArrayList<>();
        for (JsonObject o : r.store.orders) {
            if (!s(o, "owner").equals(owner(r))) continue;
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonObject l = e.getAsJsonObject();
                if (used(r, o, l) == 0) continue;
                JsonObject done = l.deepCopy();
                done.addProperty("quantity", used(r, o, l));
                vendors.add(vendor(r, product(r, s(l, "variant_id")), o, List.of(done)));
            }
        }
        int start = Math.max(0, r.num("start", 0)), limit = Math.max(1, r.num("limit", 10));
        return status("0", "success", map("vendor_list", vendors.subList(Math.min(start, vendors.size()), Math.min(start + limit, vendors.size()))));
    }

    /** The user's paid vouchers not yet used, by restaurant (count: how many vouchers), as AvaliableVouchersResponseBean reads them. */
    static Object unfulfilled(Request r) {
        if (r.user() == null) return status("401", "Please log in again", null);
        Map<String, Map<String, Object>> byRestaurant = new LinkedHashMap<>();
        for (JsonObject o : r.store.orders) {
            if (!s(o, "owner").equals(owner(r)) || !"paid".equals(s(o, "status"))) continue;
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonObject l = e.getAsJsonObject(), p = product(r, s(l, "variant_id")), v = variant(p, s(l, "variant_id"));
                if (unused(r, o, l) == 0) continue;
                Map<String, Object> res = byRestaurant.computeIfAbsent(s(p, "restaurant_uid"), k -> map("restaurant_uid", k,
                        "restaurant_name", s(p, "vendor"), "vendor", s(p, "vendor"), "currency", s(p, "currency"), "vouchers", new ArrayList<>()));
                @SuppressWarnings("unchecked") List<Object> vouchers = (List<Object>) res.get("vouchers");
                // A voucher is valid for its deal's valid_days from the order's day; the restaurant shows its soonest expiry and how many expire then.
                String expiry = java.time.LocalDate.parse(s(o, "time").substring(0, 10)).plusDays(Long.parseLong(s(p, "valid_days"))) + " 23:59:59";
                String soonest = (String) res.get("expiry_date_display");
                if (soonest == null || expiry.compareTo(soonest) <= 0) {
                    int same = expiry.equals(soonest) ? Integer.parseInt((String) res.get("expiry_count")) : 0;
                    res.put("expiry_date", map("date", expiry, "timezone_type", "3", "timezone", s(r.store.cities().getAsJsonObject(s(p, "city")), "timezone")));
                    res.put("expiry_date_display", expiry);
                    res.put("expiry_count", String.valueOf(same + unused(r, o, l)));
                }
                vouchers.add(map("order_id", s(o, "order_id"), "variant_id", s(v, "id"), "product_id", s(p, "id"), "expiry", expiry,
                        "product_title", s(p, "title"), "title", s(v, "title"), "variant_name", s(v, "title"), "option1", s(v, "title"), "price", s(v, "price"),
                        "compare_at_price", s(v, "compare_at_price"), "currency", s(p, "currency"), "product_type", s(p, "product_type"),
                        "quantity", unused(r, o, l), "terms", s(p, "terms"), "vendor", s(p, "vendor"), "qr_code", s(o, "order_id") + "-" + s(v, "id")));
                ShopStatesApis.states(r, res, o, p);
                res.put("count", String.valueOf(Integer.parseInt((String) res.getOrDefault("count", "0")) + unused(r, o, l)));
            }
        }
        return status("0", "success", map("restaurants", new ArrayList<>(byRestaurant.values())));
    }

    /** A vendor's outlets (the restaurants of its deals); several are offered to pick one when redeeming. */
    static Object vendorMappings(Request r) {
        Map<String, Object> outlets = new LinkedHashMap<>();
        for (JsonObject p : r.store.list("products")) {
            JsonObject rest = r.store.restaurant(s(p, "restaurant_uid"));
            if (s(p, "vendor").equals(r.p("vendor")) && rest != null) outlets.put(s(rest, "uid"), map("restaurant_uid", s(rest, "uid"),
                    "restaurant_name", s(rest, "name"), "address_display", s(rest, "address"), "vendor", s(p, "vendor"),
                    "country_code", s(rest, "city"), "latitude", s(rest, "lat"), "longtitude", s(rest, "lng")));
        }
        if (outlets.isEmpty()) return status("404", "Vendor not found", null);
        @SuppressWarnings("unchecked") Map<String, Object> first = (Map<String, Object>) outlets.values().iterator().next();
        return status("0", "success", map("vendor", r.p("vendor"), "restaurant_name", first.get("restaurant_name"),
                "restaurant_uid", first.get("restaurant_uid"), "address_display", first.get("address_display"),
                "whether_display_sub_restaurants", outlets.size() > 1 ? "1" : "0", "sub_restaurants", new ArrayList<>(outlets.values())));
    }
}
