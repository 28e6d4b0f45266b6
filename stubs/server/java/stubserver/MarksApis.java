/*
 * Stand-in for the app's backend: the rows and marks that the restaurant detail, the search rows,
 * the profile and the Aldano$ rewards read beside their main data, from stubserver/marks.json
 * (promotions, partner programmes) and the records' own fields. A restaurant's promotions run from
 * their publish to their expiry date: one with a discount code fills the detail's promo-code strip
 * (opening the card deal, index 61) and marks the time slots of the opening hours it covers.
 * Its Aldano$ rewards are deal rows (index 32); it may carry a deals banner, a verified badge,
 * outlets of its group, book on its own page (api_Restaurants_Widget: the times free for a party),
 * or be a listing not bookable online, with a link to claim it. The user info gets its unread
 * notifications, the partner accounts and the tier's logo; rewards may be locked to a tier, need
 * bookings or be past their budget. Pictures are plain squares of a record's colour (PNG data URLs).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Api.map;
import static stubserver.Store.s;
import static stubserver.Store.strings;

final class MarksApis {
    static final JsonObject DATA = Store.load("marks.json");

    static void register(Map<String, Api> apis) {
        apis.put("api_Restaurants_Widget", MarksApis::widget);
    }

    /** A square of colour hex ("#RRGGBB") as a PNG data URL. */
    static String picture(String hex) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) img.setRGB(i % 8, i / 8, Integer.parseInt(hex.substring(1), 16));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** The city site's address of restaurant o ("http://host/<country_url>/"). */
    static String site(Request r, JsonObject o) {
        return URI.create(s(r.store.cities().getAsJsonObject(s(o, "city")).getAsJsonObject("profile_menus"), "feedback")).resolve(".").toString();
    }

    /** The page of a restaurant that books on its own page, or null. */
    static String widgetUrl(Request r, JsonObject o) {
        return "1".equals(s(o, "widget")) ? r.url("api_Restaurants_Widget") + "/" + s(o, "uid") : null;
    }

    /** The booking page: the times of date (today if none) still free for the party. */
    static Object widget(Request r) {
        JsonObject o = r.store.restaurant(r.sub);
        if (o == null || widgetUrl(r, o) == null) return "<html><body><p>No such restaurant</p></body></html>";
        LocalDate day = r.p("date").isEmpty() ? LocalDate.now(BookingApis.zone(r.store, o)) : LocalDate.parse(r.p("date"));
        List<String> free = new ArrayList<>();
        for (long t : BookingApis.slotsOfDay(r.store, o, day.atTime(12, 0).atZone(BookingApis.zone(r.store, o)).toEpochSecond())) {
            if (BookingApis.refusal(r.store, o, t, BookingApis.pax(r), null) == null) free.add(BookingApis.clock(r.store, o, t));
        }
        return "<html><body><h3>" + s(o, "name") + "</h3><p>" + BookingApis.pax(r) + " guests, " + day + " " + r.p("time") + "</p><p>"
                + (free.isEmpty() ? "No tables left" : "Free at " + String.join(", ", free)) + "</p></body></html>";
    }

    /** Restaurant o's promotions running today. */
    static List<JsonObject> promotions(Request r, JsonObject o) {
        String today = LocalDate.now(BookingApis.zone(r.store, o)).toString();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : DATA.getAsJsonArray("promotions")) {
            JsonObject p = e.getAsJsonObject();
            if (s(p, "restaurant_uid").equals(s(o, "uid")) && s(p, "publish_date").compareTo(today) <= 0 && s(p, "expire_date").compareTo(today) >= 0) out.add(p);
        }
        return out;
    }

    /** The discount of a promotion's code, or null. */
    static JsonObject discount(Request r, JsonObject p) {
        return r.store.data.getAsJsonObject("discounts").getAsJsonObject(s(p, "code"));
    }

    static String title(Request r, JsonObject p) {
        return discount(r, p) == null ? s(p, "title") : s(discount(r, p), "percent") + "% off with " + s(p, "code");
    }

    /** A search row's promotions (type "1" its red tag, "2" its yellow one) and widget booking. */
    static Map<String, Object> row(Request r, JsonObject o) {
        List<Object> promos = new ArrayList<>();
        for (JsonObject p : promotions(r, o)) {
            promos.add(map("id", s(p, "id"), "promotion_type", s(p, "promotion_type"), "title", title(r, p), "content", s(p, "content"),
                    "publish_date", s(p, "publish_date"), "expire_date", s(p, "expire_date")));
        }
        return map("restaurant_promo_description", promos, "no_pay_need_widget", widgetUrl(r, o) == null ? "0" : "1", "widget_url", widgetUrl(r, o));
    }

    /** The discount of slot t: a code promotion, with the option (data_id, as the card deal names it) of the opening hours t is in. */
    static Map<String, Object> slotDeal(Request r, JsonObject o, long t) {
        LocalTime at = Instant.ofEpochSecond(t).atZone(BookingApis.zone(r.store, o)).toLocalTime();
        List<String> hours = strings(o, "hours");
        for (JsonObject p : promotions(r, o)) {
            for (int i = 0; discount(r, p) != null && i < hours.size(); i++) {
                String[] se = hours.get(i).split("-");
                if (at.isBefore(LocalTime.parse(se[0])) || !at.isBefore(LocalTime.parse(se[1]))) continue;
                String off = s(discount(r, p), "percent") + "% off";
                return map("promo_code", s(p, "code"), "data_id", s(p, "code") + "-" + (i + 1), "discount", s(discount(r, p), "percent"),
                        "title", title(r, p), "display_title", off);
            }
        }
        return null;
    }

    /** A reply of the restaurant under review f, or null. */
    static List<Object> replies(JsonObject o, JsonObject f) {
        return s(f, "reply").isEmpty() ? null : List.of(map("id", s(f, "id") + "-1", "review_id", s(f, "id"), "type", "1",
                "author", s(o, "name"), "show_time", s(f, "reply_date"), "create_time", s(f, "reply_date"), "content", s(f, "reply")));
    }

    /** Adds restaurant o's marks, rows, Aldano$ rewards and promo codes to its detail page (BookingApis.merchant). */
    @SuppressWarnings("unchecked")
    static void mark(Request r, JsonObject o, Map<String, Object> data) {
        List<Object> tags = new ArrayList<>(), rows = new ArrayList<>((List<Object>) data.get("details")), codes = new ArrayList<>(), redeem = new ArrayList<>();
        if ("1".equals(s(o, "staffpicks"))) tags.add(map("content", "Staff pick"));
        for (String serves : BizSearchApis.split(SearchApis.names(r, "serves", o))) tags.add(map("content", serves));
        boolean listing = "1".equals(s(o, "non_chopeable"));
        data.putAll(map("verified", "1".equals(s(o, "verified")) ? 1 : 0, "is_non_chopeable", listing ? 1 : 0, "tag_list", tags,
                "no_pay_need_widget", widgetUrl(r, o) == null ? "0" : "1", "widget_url", widgetUrl(r, o)));
        List<String> outlets = new ArrayList<>();
        for (JsonObject other : r.store.list("restaurants")) {
            if (!s(o, "group").isEmpty() && s(other, "group").equals(s(o, "group")) && !s(other, "uid").equals(s(o, "uid"))) outlets.add(s(other, "name") + ", " + s(other, "address"));
        }
        if (!outlets.isEmpty()) {
            data.put("group_vendor", s(o, "group"));
            rows.add(map("title", "Other outlets", "sub_title", String.join("\n", outlets), "content", "<a href='ALLLOCATIONSVIEW'>View all outlets</a>", "arrow_status", 0));
        }
        if (listing) {
            rows.add(map("title", "Is this your restaurant?", "sub_title", "Claim this listing to keep its details up to date", "arrow_status", 0,
                    "content", "<a href='" + site(r, o) + "claim?rid=" + s(o, "uid") + "&hreftype=CLAIMVIEW'>Claim this listing</a>"));
        }
        data.put("details", rows);
        for (JsonObject product : r.store.list("products")) {
            if (s(o, "deals_banner").isEmpty() || !s(product, "restaurant_uid").equals(s(o, "uid"))) continue;
            data.putAll(map("redirect_banner", picture(s(o, "deals_banner")),
                    "redirect_link", site(r, o) + "commerce/product_detail?id=" + s(product, "id") + "&pid=aldano&c=" + s(o, "uid")));
            break;
        }
        for (JsonObject p : promotions(r, o)) {
            if (discount(r, p) == null) continue;
            codes.add(map("title", title(r, p), "type", "promo_code", "link", StubServer.GSON.toJson(map("index", "61", "content", s(p, "code") + "," + s(o, "uid")))));
        }
        for (JsonElement e : Store.load("rewards.json").getAsJsonArray("rewards")) {
            JsonObject p = e.getAsJsonObject();
            if (!s(p, "restaurant_uid").equals(s(o, "uid"))) continue;
            String link = StubServer.GSON.toJson(map("index", "32", "content", s(p, "id")));
            List<Object> options = new ArrayList<>();
            for (JsonElement v : p.getAsJsonArray("variants")) {
                options.add(map("title", s(v.getAsJsonObject(), "title"), "type", "redeem", "link", link, "product_type", s(p, "product_type"),
                        "option1", s(v.getAsJsonObject(), "title"), "option2", s(p, "terms"),
                        "option3", ShopApis.rewardsLeft(r, v.getAsJsonObject()) + " left", "aldano_dollars", s(v.getAsJsonObject(), "price") + " Aldano$"));
            }
            redeem.add(map("title", s(p, "title"), "type", "redeem", "link", link, "list", options));
        }
        if (codes.isEmpty() && redeem.isEmpty()) return;
        Map<String, Object> deals = (Map<String, Object>) data.get("new_deals");
        if (deals == null) {
            data.put("new_deals", deals = map());
            ((List<Object>) data.get("sort")).add(0, map("key", "deals", "title", "Deals"));
        }
        if (!codes.isEmpty()) deals.put("highlights", List.of(map("title", "Promo codes", "list", codes)));
        if (!redeem.isEmpty()) deals.put("redeem", redeem);
    }

    /** The notifications of user u not read yet (ProfileApis.notifications). */
    static int unread(Request r, JsonObject u) {
        Set<String> read = r.store.state("read_notifications", HashSet::new);
        return (int) ProfileApis.mine(r, u).stream().filter(t -> !read.contains(s(u, "id") + "/N" + ((Map<?, ?>) t).get("id"))).count();
    }

    /** The partner programmes, each with user u's membership where linked. */
    static Map<String, Object> linked(JsonObject u) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : DATA.getAsJsonArray("partners")) {
            JsonObject p = e.getAsJsonObject();
            String member = u.has("linked") ? s(u.getAsJsonObject("linked"), s(p, "id")) : "";
            list.add(map("id", s(p, "id"), "type", s(p, "id"), "title", s(p, "title"), "sub_title", s(p, "sub_title"),
                    "image", picture(s(p, "color")), "add_icon", picture("#6C6F95"), "is_bind", !member.isEmpty(),
                    "member_id", member, "member_value", member, "link", s(p, "link")));
        }
        return map("title", "Linked accounts", "list", list);
    }

    /** A reward's tier and campaign tags, whether the user's tier reaches it, and the bookings it needs. */
    static Map<String, Object> rewardMarks(Request r, JsonObject p) {
        long[] st = r.user() == null ? new long[4] : ProfileApis.standing(r, r.user());
        int tier = 0, need = s(p, "reservations").isEmpty() ? 0 : Integer.parseInt(s(p, "reservations"));
        for (int i = 0; i < ProfileApis.DATA.getAsJsonArray("tiers").size(); i++) {
            if (s(ProfileApis.DATA.getAsJsonArray("tiers").get(i).getAsJsonObject(), "title").equals(s(p, "tier"))) tier = i;
        }
        return map("tier_level_tag", s(p, "tier"), "promotion_tag", s(p, "campaign"), "is_accessible", tier <= st[3] ? "1" : "0",
                "reservation_count_period_info", need == 0 ? null : map("current_reservation_count", String.valueOf(st[1]),
                        "total_reservation_count", String.valueOf(need), "need_reservation_count", String.valueOf(Math.max(0, need - st[1]))),
                "variant_status_message", need > st[1] ? "Book " + (need - st[1]) + " more times to unlock this reward" : null);
    }

    /** "1" once a reward's budget is spent: what was used before this server, and its redemptions here. */
    static String overBudget(Request r, JsonObject p) {
        if (s(p, "budget").isEmpty()) return "0";
        int used = Integer.parseInt(s(p, "budget_used"));
        for (JsonElement e : p.getAsJsonArray("variants")) {
            JsonObject v = e.getAsJsonObject();
            used += (Integer.parseInt(s(v, "inventory_quantity")) - ShopApis.rewardsLeft(r, v)) * Integer.parseInt(s(v, "price"));
        }
        return used >= Integer.parseInt(s(p, "budget")) ? "1" : "0";
    }
}
