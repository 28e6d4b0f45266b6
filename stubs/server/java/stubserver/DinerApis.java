/*
 * Stand-in for the app's backend: the diner's profile photo (kept and served here), the verification
 * mail of My vouchers (recorded as sent: there is no mail here), the count of the diner's unused vouchers,
 * the shop site's deal links, the partner account check of a reward's redemption form
 * (rewards.json), removing expired cards on file (cards.json), and the open groups of a group-buy deal
 * (groupbuy.json, and those that paid orders started or joined).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Api.map;
import static stubserver.Api.ok;
import static stubserver.Api.status;
import static stubserver.Store.s;

final class DinerApis {
    static void register(Map<String, Api> apis) {
        apis.put("api_User_Profile_Pic", DinerApis::profilePic);
        apis.put("api_User_Email_verify", DinerApis::emailVerify);
        apis.put("api_User_Voucher_count", DinerApis::voucherCount);
        apis.put("commerce_deep_link_shop", DinerApis::shopLink);
        apis.put("commerce_Cart_ThirdParty_Check", DinerApis::partnerCheck);
        apis.put("api_batch_delete_stripe_cards", DinerApis::deleteExpiredCards);
        long started = System.currentTimeMillis() / 1000;
        apis.put("commerce_groupbuy_order_unfinished", r -> openGroups(r, started));
    }

    /** action upload: the form's photo becomes the user's profile_pic, served at this API's path; delete: the user has none.
     *  A GET of that path answers the photo. */
    static Object profilePic(Request r) {
        Map<String, byte[]> photos = r.store.state("photos", HashMap::new);
        if (!r.sub.isEmpty()) return photos.containsKey(r.sub) ? photos.get(r.sub) : Api.fail("A113", "No such photo");
        JsonObject u = r.user();
        if (u == null) return Api.fail("A141", "Please log in again");
        if ("delete".equals(r.p("action"))) {
            u.remove("profile_pic");
        } else {
            byte[] photo = r.files.get("photo");
            if (photo == null || photo.length == 0) return Api.fail("A113", "No photo was sent");
            String path = s(u, "id") + "/" + r.store.nextId();
            photos.put(path, photo);
            u.addProperty("profile_pic", r.url("api_User_Profile_Pic") + "/" + path);
        }
        return map("CODE", "A120", "MESSAGE", "success", "profile_pic", s(u, "profile_pic"));
    }

    /** The verification mail to e, the user's own address, recorded as sent; the user is verified once the mail's link is opened. */
    static Object emailVerify(Request r) {
        JsonObject u = r.user();
        if (u == null) return Api.fail("A141", "Please log in again");
        if (!s(u, "Email").equalsIgnoreCase(r.p("e").trim())) return Api.fail("A113", "This is not your email address");
        r.store.<List<String>>state("verification_mails", ArrayList::new).add(s(u, "Email"));
        return ok(map("status", "YES", "info", UserApis.info(r, u)));
    }

    /** How many vouchers of the user's paid orders are not used yet. */
    static Object voucherCount(Request r) {
        if (r.user() == null) return Api.fail("A141", "Please log in again");
        int count = 0;
        for (JsonObject o : r.store.orders) {
            if (!s(o, "owner").equals(ShopApis.owner(r)) || !"paid".equals(s(o, "status"))) continue;
            for (JsonElement l : o.getAsJsonArray("lines")) count += ShopApis.unused(r, o, l.getAsJsonObject());
        }
        return ok(map("vouchers_numbers", String.valueOf(count)));
    }

    /** A shop site link (url): /products/<deal id> opens that deal (index 31) in its city. */
    static Object shopLink(Request r) {
        String[] path = URI.create(Request.decode(r.p("url")).trim()).getPath().replaceAll("^/+|/+$", "").split("/+");
        JsonObject deal = path.length == 2 && path[0].equals("products") ? r.store.find("products", "id", path[1]) : null;
        if (deal == null) return status("404", "This deal is no longer available", null);
        return status("200", "success", map("index", "31", "content", s(deal, "id"), "country_code", s(deal, "city")));
    }

    /** Whether third_party_id is an account with the partner of the reward whose form is template_id (402 when it is not). */
    static Object partnerCheck(Request r) {
        for (JsonElement e : Store.load("rewards.json").getAsJsonArray("rewards")) {
            JsonObject reward = e.getAsJsonObject();
            if (!s(reward, "template_id").equals(r.p("template_id")) || !reward.has("partner_accounts")) continue;
            String id = r.p("third_party_id").trim();
            if (Store.strings(reward, "partner_accounts").contains(id)) return status("0", "success", map("third_party_id", id, "user", r.p("user_id")));
            return status("402", "Unknown account", map("third_party_id", id, "message", "No " + s(reward, "partner") + " account has the number " + id));
        }
        return status("404", "This form has no account check", null);
    }

    /** Removes the user's expired cards (status 2) among those of customer_ids (a JSON list). */
    static Object deleteExpiredCards(Request r) {
        if (r.user() == null) return Api.fail("A141", "Please log in again");
        List<?> customers = StubServer.GSON.fromJson(r.p("customer_ids").isEmpty() ? "[]" : r.p("customer_ids"), List.class);
        JsonArray cards = CardApis.cards(r), removed = new JsonArray();
        for (int i = cards.size() - 1; i >= 0; i--) {
            JsonObject card = cards.get(i).getAsJsonObject();
            if ("2".equals(s(card, "status")) && customers.contains(s(card, "customer_id"))) removed.add(cards.remove(i));
        }
        return ok(removed);
    }

    /** The open groups of the group-buy option variant_id: each with its members, spots left and closing time; full or closed ones are left out. */
    static Object openGroups(Request r, long started) {
        JsonObject p = ShopApis.product(r, r.p("variant_id")), v = p == null ? null : ShopApis.variant(p, r.p("variant_id"));
        if (v == null || !v.has("group_buy_num")) return status("404", "This deal has no group buy", null);
        int size = Integer.parseInt(s(v, "group_buy_num"));
        long now = System.currentTimeMillis() / 1000;
        List<Object> open = new ArrayList<>();
        for (JsonObject g : groups(r, started)) {
            int members = g.get("members").getAsInt();
            long closes = g.get("closes").getAsLong();
            if (!s(g, "variant_id").equals(s(v, "id")) || members >= size || closes <= now) continue;
            open.add(map("id", g.get("id").getAsInt(), "remain_num", size - members,
                    "remain_desc", "Started by " + s(g, "email").replaceAll("(?<=^.).*(?=@)", "***"), "f_time", String.valueOf(closes)));
        }
        return status("0", "success", map("group_orders", open, "total", open.size()));
    }

    /** The groups of groupbuy.json (closing their hours after the server started) and those of paid group-buy orders:
     *  an order without a group_buy_id starts one (its id the order's, open a day), one with an id joins it. */
    static List<JsonObject> groups(Request r, long started) {
        Map<String, JsonObject> groups = new java.util.LinkedHashMap<>();
        for (JsonElement e : Store.load("groupbuy.json").getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.addProperty("closes", started + g.get("hours").getAsLong() * 3600);
            groups.put(s(g, "id"), g);
        }
        for (JsonObject o : r.store.orders) {
            if (!"paid".equals(s(o, "status")) || !"1".equals(s(o, "is_group_buy"))) continue;
            JsonObject g = groups.get(s(o, "group_buy_id"));
            if (g != null) {
                g.addProperty("members", g.get("members").getAsInt() + 1);
            } else if (s(o, "group_buy_id").isEmpty()) {
                g = new JsonObject();
                g.addProperty("id", s(o, "order_id"));
                g.addProperty("variant_id", s(o.getAsJsonArray("lines").get(0).getAsJsonObject(), "variant_id"));
                g.addProperty("email", s(o, "email"));
                g.addProperty("members", 1);
                g.addProperty("closes", java.time.LocalDateTime.parse(s(o, "time").replace(' ', 'T')).atZone(java.time.ZoneId.systemDefault()).toEpochSecond() + 86400);
                groups.put(s(g, "id"), g);
            }
        }
        return new ArrayList<>(groups.values());
    }
}
