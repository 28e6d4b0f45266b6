/*
 * Stand-in for the app's backend: table bookings. Each restaurant takes bookings every 30 minutes
 * within its opening hours (closed on its closed weekdays, in the city's time zone), for up to its
 * seats in guests per slot; the bookings made here fill the slots. Booking records are created,
 * edited and cancelled, and listed as upcoming or past. A restaurant with sections fills each
 * section up to its own seats; one that takes a deposit (per guest) holds its bookings as waiting
 * for payment until the deposit page is paid, which, as a billing stand-in, it is only when a test
 * approves payments. Past bookings that were kept await the diner's feedback; the booking sheet's
 * deals are the restaurant's shop products and its promo codes (PromoApis). A listing not bookable online
 * (non_chopeable) has no slots. A booking made after a site link records the link's sub_source (its route).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Api.code;
import static stubserver.Api.map;
import static stubserver.Api.ok;
import static stubserver.Store.s;
import static stubserver.Store.strings;

final class BookingApis {
    static final int SLOT = 30 * 60;

    static void register(Map<String, Api> apis) {
        apis.put("api_Bookings_Calendar_info", BookingApis::calendar);
        apis.put("api_Bookings_Date_availability", BookingApis::dateAvailability);
        apis.put("api_Bookings_Check_conditions", BookingApis::checkConditions);
        apis.put("api_Bookings_Create", BookingApis::create);
        apis.put("api_Bookings_Edit", BookingApis::edit);
        apis.put("api_Bookings_Cancel", BookingApis::cancel);
        apis.put("api_User_Get_upcoming_reservations", r -> reservations(r, true));
        apis.put("api_User_Get_past_reservations", r -> reservations(r, false));
        apis.put("api_User_Booking", BookingApis::booking);
        apis.put("api_App_Get_Homepage_Components", BookingApis::homeComponents);
        apis.put("api_User_Activity_info", BookingApis::activity);
        apis.put("api_Merchants_Info", BookingApis::merchant);
        apis.put("api_Restaurants_Get_confirm_option", BookingApis::confirmOptions);
        apis.put("check_need_to_pay", BookingApis::needToPay);
        apis.put("openapi_Section_Get", BookingApis::sections);
        apis.put("api_Bookings_Deposit_Info", BookingApis::depositInfo);
        apis.put("api_Bookings_Deposit_Pay", BookingApis::depositPay);
        apis.put("openapi_Dinercards_Get", BookingApis::dinerCards);
        apis.put("Promocode_Handle", BookingApis::promoCode);
        apis.put("openapi_Bookings_Mobile_verify", BookingApis::mobileVerify);
        apis.put("get_show_feedback", BookingApis::feedback);
        apis.put("commerce_Bookings_Deals", BookingApis::bookingDeals);
        apis.put("api_Bookings_Set_route", BookingApis::setRoute);
    }

    static ZoneId zone(Store st, JsonObject rest) {
        return ZoneId.of(s(st.cities().getAsJsonObject(s(rest, "city")), "timezone"));
    }

    /** The slot starts (epoch seconds) on the day of the given time. */
    static List<Long> slotsOfDay(Store st, JsonObject rest, long anyTime) {
        List<Long> out = new ArrayList<>();
        ZoneId zone = zone(st, rest);
        LocalDate day = Instant.ofEpochSecond(anyTime).atZone(zone).toLocalDate();
        if ("1".equals(s(rest, "non_chopeable")) || strings(rest, "closed").contains(String.valueOf(day.getDayOfWeek().getValue()))) return out;
        for (String range : strings(rest, "hours")) {
            String[] se = range.split("-");
            long start = day.atTime(LocalTime.parse(se[0])).atZone(zone).toEpochSecond();
            long end = day.atTime(LocalTime.parse(se[1])).atZone(zone).toEpochSecond();
            for (long t = start; t < end; t += SLOT) out.add(t);
        }
        return out;
    }

    static boolean active(JsonObject b) {
        return !"cancelled".equals(s(b, "status"));
    }

    /** Seats left at slot t, not counting the booking exceptId. */
    static int free(Store st, JsonObject rest, long t, String exceptId) {
        return Integer.parseInt(s(rest, "seats")) - taken(st, "restaurant_id", s(rest, "id"), t, exceptId);
    }

    /** Guests of the active bookings whose field is id at slot t, not counting the booking exceptId. */
    static int taken(Store st, String field, String id, long t, String exceptId) {
        int guests = 0;
        for (JsonObject b : st.bookings) {
            if (active(b) && s(b, field).equals(id) && s(b, "ReservationDateTime").equals(String.valueOf(t))
                    && !s(b, "ReservationID").equals(exceptId)) {
                guests += Integer.parseInt(s(b, "Adults")) + Integer.parseInt(s(b, "Children"));
            }
        }
        return guests;
    }

    /** Active bookings made at a restaurant. */
    static long booked(Store st, String restId) {
        return st.bookings.stream().filter(b -> active(b) && s(b, "restaurant_id").equals(restId)).count();
    }

    static String clock(Store st, JsonObject rest, long t) {
        return Instant.ofEpochSecond(t).atZone(zone(st, rest)).format(StartApis.AM_PM);
    }

    /** Why the party can't book at t, or null when it can. */
    static String refusal(Store st, JsonObject rest, long t, int pax, String exceptId) {
        if (rest == null) return "No such restaurant";
        if (t * 1000 < System.currentTimeMillis()) return "This time has passed";
        if (pax < 1 || pax > Integer.parseInt(s(rest, "seats"))) return "The party size can't be booked";
        if (!slotsOfDay(st, rest, t).contains(t)) return "The restaurant takes no bookings at this time";
        if (free(st, rest, t, exceptId) < pax) return "Fully booked at this time";
        return null;
    }

    /** The restaurant's sections, each with its own seats (none for most). */
    static List<JsonObject> sections(JsonObject rest) {
        List<JsonObject> out = new ArrayList<>();
        if (rest != null && rest.has("sections")) rest.getAsJsonArray("sections").forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    /** Seats left in a section at slot t, not counting the booking exceptId. */
    static int sectionFree(Store st, JsonObject section, long t, String exceptId) {
        return Integer.parseInt(s(section, "seats")) - taken(st, "section_id", s(section, "id"), t, exceptId);
    }

    /** The deposit a booking asks for (per guest) less what was paid; 0 at a restaurant that takes none. */
    static int depositDue(Store st, JsonObject b) {
        String perGuest = s(st.restaurant(s(b, "restaurant_id")), "deposit");
        int paid = s(b, "deposit_paid").isEmpty() ? 0 : Integer.parseInt(s(b, "deposit_paid"));
        return perGuest.isEmpty() ? 0 : Math.max(0, Integer.parseInt(perGuest) * (Integer.parseInt(s(b, "Adults")) + Integer.parseInt(s(b, "Children"))) - paid);
    }

    static String currency(Store st, JsonObject rest) {
        return s(st.cities().getAsJsonObject(s(rest, "city")), "book_currency");
    }

    static int pax(Request r) {
        return r.num("adults", 2) + r.num("children", 0);
    }

    static String existing(Request r) {
        String id = r.p("ExistingReservationID");
        return id.isEmpty() ? r.p("reservation_id") : id;
    }

    /** Each day from s_date to e_date ("y-M-d", from today when passed), keyed by its start in seconds: open, full or closed. */
    static Object calendar(Request r) {
        JsonObject rest = r.store.restaurant(r.p("rid"));
        if (rest == null) return Api.fail("A113", "No such restaurant");
        DateTimeFormatter f = DateTimeFormatter.ofPattern("y-M-d");
        LocalDate[] range = PromoApis.upcoming(LocalDate.parse(r.p("s_date"), f), LocalDate.parse(r.p("e_date"), f), zone(r.store, rest));
        Map<String, Object> result = map();
        for (LocalDate d = range[0]; !d.isAfter(range[1]) && result.size() < 100; d = d.plusDays(1)) {
            long t0 = d.atStartOfDay(zone(r.store, rest)).toEpochSecond();
            List<Long> slots = slotsOfDay(r.store, rest, t0);
            boolean open = slots.stream().anyMatch(t -> refusal(r.store, rest, t, pax(r), existing(r)) == null);
            String status = slots.isEmpty() ? "closed" : open ? "open" : "full";
            result.put(String.valueOf(t0), map("status", status, "note", open ? "" : slots.isEmpty() ? "Closed" : "Fully booked"));
        }
        return ok(map("status", "yes", "hide_pop", 0, "result", result));
    }

    /** The slots of reservationDateTime's day that the party can still book. */
    static Object dateAvailability(Request r) {
        JsonObject rest = r.store.restaurant(r.p("restaurantUID"));
        if (rest == null) return Api.fail("A113", "No such restaurant");
        return ok(map("date_availability", slotsLeft(r, rest)));
    }

    static List<Object> slotsLeft(Request r, JsonObject rest) {
        List<Object> out = new ArrayList<>();
        for (long t : slotsOfDay(r.store, rest, r.num("reservationDateTime", 0))) {
            if (refusal(r.store, rest, t, pax(r), existing(r)) != null) continue;
            out.add(map("time", t, "capacity_limit", String.valueOf(free(r.store, rest, t, existing(r))),
                    "waitlist", false, "type", "normal", "discount", ""));
        }
        return out;
    }

    /**
     * time_availability CODE A100 when the party can book at reservationDateTime, else A101 with why, or
     * A183 when the section_id asked can't seat it; with no time yet (0) and no_need_date there is no date to check.
     */
    static Object checkConditions(Request r) {
        JsonObject rest = r.store.restaurant(r.p("restaurantUID"));
        long t = r.num("reservationDateTime", 0);
        String why = t == 0 && "1".equals(r.p("no_need_date")) ? null : refusal(r.store, rest, t, pax(r), existing(r));
        boolean sectionFull = false;
        for (JsonObject sec : sections(rest)) sectionFull |= s(sec, "id").equals(r.p("section_id")) && sectionFree(r.store, sec, t, existing(r)) < pax(r);
        Map<String, Object> time = why != null ? map("CODE", "A101", "MESSAGE", why)
                : sectionFull ? map("CODE", "A183", "MESSAGE", "This section is full at this time") : map("CODE", "A100", "MESSAGE", "Available");
        long today = rest == null ? 0 : Instant.now().atZone(zone(r.store, rest)).toLocalDate()
                .atStartOfDay(zone(r.store, rest)).toEpochSecond();
        return ok(map("time_availability", time, "section_available", sections(rest).isEmpty() ? "0" : "1", "vacate_note", s(rest, "vacate_note"),
                "today", today, "custom_questions", ReservationStatesApis.questions(r, rest),
                "date_availability", rest == null ? List.of() : slotsLeft(r, rest)));
    }

    static Object create(Request r) {
        JsonObject rest = r.store.restaurant(r.p("restaurantUID"));
        long t = r.num("reservationDateTime", 0);
        JsonObject u = r.user();
        if (u == null && r.p("email").isEmpty()) return Api.fail("A141", "Please log in again");
        String why = refusal(r.store, rest, t, pax(r), null);
        if (why != null) return Api.fail("A101", why);
        JsonObject section = null;
        for (JsonObject sec : sections(rest)) if (s(sec, "id").equals(r.p("section_id"))) section = sec;
        if (section != null && sectionFree(r.store, section, t, null) < pax(r)) return Api.code("A183", "This section is full at this time", null);
        JsonObject b = new JsonObject();
        b.addProperty("ReservationID", r.store.nextId());
        b.addProperty("id", s(b, "ReservationID"));
        b.addProperty("owner", u == null ? "" : s(u, "id"));
        b.addProperty("restaurant_id", s(rest, "id"));
        b.addProperty("RestaurantUID", s(rest, "uid"));
        b.addProperty("RestaurantName", s(rest, "name"));
        b.addProperty("Logo_url", s(rest, "logo"));
        b.addProperty("w_address", s(rest, "address"));
        b.addProperty("country_code", s(rest, "city"));
        b.addProperty("timezone", zone(r.store, rest).getId());
        String[][] contact = {{"Forename", "forename"}, {"Surname", "surname"}, {"Email", "email"},
                {"Mobile", "mobile"}, {"phone_ccode", "phone_ccode"}, {"Title", "title"}, {"relationship", "relationship"}};
        for (String[] c : contact) b.addProperty(c[0], r.p(c[1]).isEmpty() ? s(u, c[0]) : r.p(c[1]));
        b.addProperty("special_request", r.p("special_request"));
        b.addProperty("promotion_code", Request.decode(r.p("promotion_code")));
        b.addProperty("selected_answers", r.p("selected_answers"));
        b.addProperty("createTime", String.valueOf(System.currentTimeMillis() / 1000));
        b.addProperty("section_id", s(section, "id"));
        b.addProperty("section_name", s(section, "name"));
        set(b, r, t);
        r.store.bookings.add(b);
        return code("A103", "success", map("booking_id", s(b, "ReservationID"), "is_normal_rez_waiting_pay", s(b, "is_normal_rez_waiting_pay"),
                "widget_preorder_url", ReservationStatesApis.preorder(r, b)));
    }

    static void set(JsonObject b, Request r, long t) {
        b.addProperty("ReservationDateTime", String.valueOf(t));
        b.addProperty("Adults", String.valueOf(r.num("adults", 2)));
        b.addProperty("Children", String.valueOf(r.num("children", 0)));
        b.addProperty("status", "confirmed");
        b.addProperty("status_display", "Confirmed");
        b.addProperty("is_normal_rez_waiting_pay", depositDue(r.store, b) > 0 ? "1" : "0");
    }

    /** The active booking reservation_id of the request's user, or null. */
    static JsonObject own(Request r) {
        JsonObject u = r.user();
        for (JsonObject b : r.store.bookings) {
            if (u != null && active(b) && s(b, "ReservationID").equals(r.p("reservation_id")) && s(b, "owner").equals(s(u, "id"))) {
                return b;
            }
        }
        return null;
    }

    static Object edit(Request r) {
        JsonObject b = own(r);
        if (b == null) return Api.fail("A113", "No such reservation");
        long t = r.num("reservationDateTime", Integer.parseInt(s(b, "ReservationDateTime")));
        String why = refusal(r.store, r.store.restaurant(s(b, "restaurant_id")), t, pax(r), s(b, "ReservationID"));
        if (why != null) return Api.fail("A101", why);
        set(b, r, t);
        if (r.params.containsKey("special_request")) b.addProperty("special_request", r.p("special_request"));
        String preorder = ReservationStatesApis.preorder(r, b);
        if (preorder != null && !"1".equals(s(b, "is_normal_rez_waiting_pay"))) {
            return code("A117", "Pre-order your meal", map("booking_id", s(b, "ReservationID"), "widget_preorder_url", preorder));
        }
        return code("A115", "success", map("booking_id", s(b, "ReservationID"), "is_normal_rez_waiting_pay", s(b, "is_normal_rez_waiting_pay")));
    }

    static Object cancel(Request r) {
        JsonObject b = own(r);
        if (b == null) return Api.fail("A113", "No such reservation");
        b.addProperty("status", "cancelled");
        b.addProperty("status_display", "Cancelled");
        return code("A117", "success", map("booking_id", s(b, "ReservationID")));
    }

    /** The user's bookings: active future ones (upcoming) or the rest (past), soonest or latest first. */
    static List<JsonObject> mine(Request r, JsonObject u, boolean upcoming) {
        List<JsonObject> out = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject b : r.store.bookings) {
            if (!s(b, "owner").equals(s(u, "id"))) continue;
            boolean passed = Long.parseLong(s(b, "ReservationDateTime")) < now;
            if (upcoming == (active(b) && !passed)) {
                JsonObject copy = b.deepCopy();
                copy.addProperty("passed", passed);
                copy.addProperty("is_passed", passed ? "1" : "0");
                ReservationStatesApis.describe(r, copy, passed);
                out.add(copy);
            }
        }
        out.sort((a, c) -> (upcoming ? 1 : -1) * s(a, "ReservationDateTime").compareTo(s(c, "ReservationDateTime")));
        return out;
    }

    /** One booking of the request's user by booking_id, whatever its status. */
    static Object booking(Request r) {
        JsonObject u = r.user();
        if (u == null) return Api.fail("A141", "Please log in again");
        for (JsonObject b : r.store.bookings) {
            if (s(b, "ReservationID").equals(r.p("booking_id")) && s(b, "owner").equals(s(u, "id"))) return ok(b);
        }
        return Api.fail("A113", "No such reservation");
    }

    static Object reservations(Request r, boolean upcoming) {
        JsonObject u = r.user();
        if (u == null) return Api.fail("A141", "Please log in again");
        List<JsonObject> list = mine(r, u, upcoming);
        Map<String, Object> data = map("status", "yes", "page", "1", "page_size", String.valueOf(list.size()), "load_more", "0");
        if (!upcoming) data.put("result", list);
        // Upcoming: the bookings owing a deposit (status 9) in their own section above the others.
        else for (boolean due : new boolean[] {true, false}) data.put(due ? "pending" : "upcoming", map("title", due ? "Awaiting deposit" : "Upcoming",
                "content", list.stream().filter(b -> due == "9".equals(s(b, "status"))).collect(java.util.stream.Collectors.toList())));
        return ok(data);
    }

    static Map<String, Object> text(String content) {
        return map("content", content);
    }

    /** A restaurant as a home card: its name, cuisines and logo, opening its detail (index 4). */
    static Map<String, Object> card(Request r, JsonObject o) {
        String link = StubServer.GSON.toJson(map("index", "4", "content", s(o, "uid")));
        return map("type", "restaurant", "title", text(s(o, "name")), "description", text(SearchApis.names(r, "cuisine", o)),
                "image", map("url", s(o, "logo")), "link", link, "card_scale_screen", 0.6, "aspect_ratio", 1.2,
                "tracking_ruid", s(o, "uid"));
    }

    static Map<String, Object> slider(String title, List<Object> cards) {
        return map("type", "203", "title", text(title), "collections", cards);
    }

    /** The home tab: the city's most booked restaurants, then its staff picks. */
    static Object homeComponents(Request r) {
        List<JsonObject> all = r.store.restaurants(r.city());
        all.sort(Comparator.comparingLong((JsonObject o) -> -booked(r.store, s(o, "id"))));
        List<Object> popular = new ArrayList<>(), picks = new ArrayList<>();
        for (JsonObject o : all) {
            popular.add(card(r, o));
            if ("1".equals(s(o, "staffpicks"))) picks.add(FeedSections.card(r, o));
        }
        List<Object> components = new ArrayList<>();
        components.add(slider("Popular restaurants", popular));
        if (!picks.isEmpty()) components.add(slider("Staff picks", picks));
        FeedSections.discover(r, components, picks);
        return ok(map("home_page_components", components, "header", header(r)));
    }

    /**
     * The home's header: the city's title, a logged-in diner's greeting, the search hint, the scan
     * icon (no image: the app's placeholder shows) and the cart where the city sells deals.
     */
    static Map<String, Object> header(Request r) {
        JsonObject city = r.store.cities().getAsJsonObject(r.city());
        JsonObject u = r.user();
        String hint = "Search " + r.store.restaurants(r.city()).size() + " restaurants in " + s(city, "name");
        return map("title", text("Book a table in " + s(city, "name")),
                "sub_title", u == null ? null : text("Hi " + s(u, "Forename") + " | " + s(u, "points") + " points"),
                "search_default_hint", hint, "search_placeholder", List.of(hint), "search_action", map("url", ""),
                "actions", "1".equals(s(city, "is_checkout_allowed")) ? List.of(map("type", 1), map("type", 2)) : List.of(),
                "banner_list", FeedSections.banners(r));
    }

    /** The logged-in user's upcoming bookings for the home tab. */
    static Object activity(Request r) {
        JsonObject u = r.user();
        if (u == null) return Api.fail("A141", "Please log in again");
        List<Object> list = new ArrayList<>();
        List<JsonObject> upcoming = mine(r, u, true);
        for (JsonObject b : upcoming.subList(0, Math.min(3, upcoming.size()))) {
            // What the card's share icon sends: the restaurant's site page, in a line inviting friends there.
            String page = "https://www.tablebook.example/" + s(r.store.cities().getAsJsonObject(s(r.store.restaurant(s(b, "RestaurantUID")), "city")),
                    "country_url") + "/restaurant/" + s(b, "RestaurantUID"), invite = "Join me at " + s(b, "RestaurantName");
            list.add(map("id", s(b, "ReservationID"), "adults", s(b, "Adults"), "children", s(b, "Children"),
                    "logo_url", s(b, "Logo_url"), "reservation_timestamp", s(b, "ReservationDateTime"),
                    "restaurant_name", s(b, "RestaurantName"), "restaurant_uid", s(b, "RestaurantUID"),
                    "timezone", s(b, "timezone"), "is_normal_rez_waiting_pay", s(b, "is_normal_rez_waiting_pay"),
                    "navs", ReservationStatesApis.navs(r, b), "share_content", map("share_title", invite,
                            "share_content", invite + ": " + page, "share_to_email_title", invite, "share_to_email_content", invite + ": " + page, "share_url", page)));
        }
        // The card lists the first three, then a cell that opens them all; the diner's expiring vouchers sit below.
        return ok(map("result", map("upcoming_reservations", map("rez_list", list,
                "see_more_message", upcoming.size() > list.size() ? "See all " + upcoming.size() : null),
                "expiring_vouchers", ReservationStatesApis.expiringVouchers(r))));
    }

    /** A restaurant's detail page, by the uid after the API name, with its sections (MerchantApis) and marks (MarksApis). */
    static Object merchant(Request r) {
        JsonObject o = r.store.restaurant(r.sub.isEmpty() ? r.p("uname") : r.sub);
        if (o == null) return Api.fail("A113", "No such restaurant");
        Map<String, Object> data = map("merchant_uid", s(o, "uid"), "name", s(o, "name"), "country_code", s(o, "city"), "is_mr", 0,
                "one_line_description", s(o, "desc"), "latitude", s(o, "lat"), "longitude", s(o, "lng"),
                "w_address", s(o, "address"), "map_kword", s(o, "name"), "is_non_chopeable", 0, "verified", 0,
                "config", map("cuisine", SearchApis.names(r, "cuisine", o), "location", SearchApis.names(r, "location", o),
                        "price", s(o, "price"), "is_booking_now", "1".equals(s(o, "non_chopeable")) ? 0 : 1, "is_delivery_now", 0),
                "category_bar", List.of(SearchApis.names(r, "cuisine", o), s(o, "price")));
        data.putAll(MerchantApis.sections(r, o));
        MarksApis.mark(r, o, data);
        FeedSections.detail(o, data);
        return ok(data);
    }

    /** A restaurant's sections at rez_time: status 1 while the party still fits in it. */
    static Object sections(Request r) {
        JsonObject rest = r.store.restaurant(r.p("rid"));
        if (rest == null) return Api.fail("A113", "No such restaurant");
        List<Object> out = new ArrayList<>();
        for (JsonObject sec : sections(rest)) {
            boolean fits = sectionFree(r.store, sec, r.num("rez_time", 0), r.p("reservation_id")) >= pax(r);
            out.add(map("section_id", s(sec, "id"), "section_name", s(sec, "name"), "status", fits ? 1 : 0));
        }
        return ok(map("result", out));
    }

    /** Records the link (sub_source) that led to the booking reservation_id of the request's user. */
    static Object setRoute(Request r) {
        JsonObject b = own(r);
        if (b == null) return Api.fail("A113", "No such reservation");
        b.addProperty("route", r.p("route"));
        b.addProperty("sub_source", r.p("sub_source"));
        return ok(map("booking_id", s(b, "ReservationID")));
    }

    /** The booking by its id (ReservationID), whoever made it, or null. */
    static JsonObject byId(Request r, String id) {
        for (JsonObject b : r.store.bookings) if (s(b, "ReservationID").equals(id)) return b;
        return null;
    }

    /** Whether an edit of rez_id to cover guests asks for more deposit than was paid (restaurants that take deposits answer YES). */
    static Object needToPay(Request r) {
        JsonObject rest = r.store.restaurant(r.p("rid"));
        if (rest == null) return Api.fail("A113", "No such restaurant");
        JsonObject b = byId(r, r.p("rez_id"));
        int paid = b == null || s(b, "deposit_paid").isEmpty() ? 0 : Integer.parseInt(s(b, "deposit_paid"));
        int due = s(rest, "deposit").isEmpty() ? 0 : Math.max(0, Integer.parseInt(s(rest, "deposit")) * r.num("cover", 0) - paid);
        return ok(map("status", s(rest, "deposit").isEmpty() ? "NO" : "YES", "need_to_pay", due > 0 ? "1" : "0",
                "need_to_pay_amount", String.valueOf(due), "editing_not_allowed", "0",
                "need_to_pay_notice", due > 0 ? "A deposit of " + currency(r.store, rest) + due + " is needed for this booking" : ""));
    }

    /** The deposit page of a booking: what is due and the link that pays it. */
    static Object depositInfo(Request r) {
        JsonObject b = byId(r, r.p("booking_id"));
        if (b == null) return Api.fail("A113", "No such reservation");
        JsonObject rest = r.store.restaurant(s(b, "restaurant_id"));
        long t = Long.parseLong(s(b, "ReservationDateTime"));
        int due = depositDue(r.store, b);
        // A card hold (deposit_hold) is taken off the card only if the diner doesn't come; pay_within limits the time to pay.
        boolean hold = "1".equals(s(rest, "deposit_hold"));
        long left = ReservationStatesApis.payLeft(rest, b);
        return ok(map("deposit_info", map("adults", s(b, "Adults"), "children", s(b, "Children"), "rez_time", t,
                "reservation_date", Instant.ofEpochSecond(t).atZone(zone(r.store, rest)).format(DateTimeFormatter.ofPattern("EEE, d MMM yyyy", java.util.Locale.ENGLISH)),
                "reservation_time", clock(r.store, rest, t), "restaurant_name", s(rest, "name"), "restaurant_address", s(rest, "address"),
                "payment_amount", String.valueOf(due), "payment_currency", currency(r.store, rest), "payment_note_title", "Deposit",
                "payment_notes", currency(r.store, rest) + s(rest, "deposit") + (hold ? " a guest, held on your card until your visit" : " a guest, taken off the bill"),
                "transaction_type", hold ? "2" : "1",
                "payment_link", r.server.apiUrl("api_Bookings_Deposit_Pay") + "/" + s(b, "ReservationID"),
                "is_cancelled", active(b) ? "0" : "1", "is_countdown", left < 0 ? 0 : 1, "countdown_seconds", Math.max(0, left)), "need_to_pay_notice", ""));
    }

    /** The deposit's pay page; its pay link pays the deposit only when a test approves payments. */
    static Object depositPay(Request r) {
        JsonObject b = byId(r, r.sub);
        if (b == null || depositDue(r.store, b) == 0) return "<html><body><p>No deposit due for " + r.sub + "</p></body></html>";
        if (r.p("pay").isEmpty()) {
            return "<html><body><p>Deposit " + depositDue(r.store, b) + "</p><a href=\"" + r.server.apiUrl("api_Bookings_Deposit_Pay")
                    + "/" + r.sub + "?pay=1\">Pay</a></body></html>";
        }
        if (!StubServer.paymentsApproved()) return "<html><body><p>Payment declined</p></body></html>";
        int paid = s(b, "deposit_paid").isEmpty() ? 0 : Integer.parseInt(s(b, "deposit_paid"));
        b.addProperty("deposit_paid", String.valueOf(paid + depositDue(r.store, b)));
        b.addProperty("is_normal_rez_waiting_pay", "0");
        return "<html><body><p>Deposit paid</p></body></html>";
    }

    /** The terms the diner agrees to when booking the restaurant uid: its vacate note, its own terms and agreement. */
    static Object confirmOptions(Request r) {
        JsonObject o = r.store.restaurant(r.p("uid"));
        List<Object> terms = new ArrayList<>();
        if (o != null && !s(o, "vacate_note").isEmpty()) terms.add(map("id", "1", "content", s(o, "vacate_note")));
        JsonObject own = ReservationStatesApis.terms(o);
        if (own.has("return")) own.getAsJsonArray("return").forEach(terms::add);
        return map("status", "yes", "return", terms, "agreement", own.get("agreement"));
    }

    /** The titles in the order of their codes; a diner card gives a title as its code from 1. */
    static final List<String> TITLES = List.of("Mr", "Ms", "Mrs", "Mdm", "Dr", "Mx");

    /** The diner profiles of user_id: the user's own. */
    static Object dinerCards(Request r) {
        JsonObject u = r.user() != null ? r.user() : r.store.find("users", "id", r.p("user_id"));
        if (u == null) return Api.status("1", "Please log in again", null);
        return Api.status("0", "success", List.of(map("id", s(u, "id"), "user_id", s(u, "id"), "status", "1",
                "title", String.valueOf(TITLES.indexOf(s(u, "Title").replace(".", "")) + 1), "forename", s(u, "Forename"), "surname", s(u, "Surname"), "email", s(u, "Email"),
                "phone_ccode", s(u, "phone_ccode"), "mobile", s(u, "Mobile"), "country_code", s(u, "country_code"))));
    }

    /** A booking promo code: one of the discounts, status "0" with what it gives, else refused. */
    static Object promoCode(Request r) {
        String code = Request.decode(r.p("promotion_code")).trim().toUpperCase(java.util.Locale.ROOT);
        JsonObject discounts = r.store.data.getAsJsonObject("discounts");
        if (code.isEmpty() || !discounts.has(code)) return Api.status("1", "Invalid promo code", null);
        JsonObject d = discounts.getAsJsonObject(code);
        return Api.status("0", "success", map("message_diner", s(d, "percent") + "% off your bill", "type", "discount",
                "tnc", "Minimum spend " + s(d, "spend_min"), "timing_id", ""));
    }

    /**
     * Whether the restaurant asks the diner's mobile to be verified by OTP before booking (need_otp, "0" if unset);
     * if so a 6-digit code is kept for the mobile (no SMS here: a test reads Store.otps), which action do_verify checks.
     */
    static Object mobileVerify(Request r) {
        String mobile = r.p("mobile").replaceAll("\\D", "");
        if ("do_verify".equals(r.p("action"))) {
            if (r.p("otp").isEmpty() || !r.p("otp").equals(r.store.otps.get(mobile))) return Api.fail("A114", "Wrong code");
            r.store.otps.remove(mobile);
            return ok(map("need_otp", "0", "verify_success", "1"));
        }
        JsonObject o = r.store.restaurant(r.p("restaurantUID"));
        if (o == null) return Api.fail("A113", "No such restaurant");
        String need = s(o, "need_otp").isEmpty() ? "0" : s(o, "need_otp");
        if ("1".equals(need)) r.store.otps.put(mobile, String.format("%06d", java.util.concurrent.ThreadLocalRandom.current().nextInt(1000000)));
        return ok(map("need_otp", need, "verify_success", "0".equals(need) ? "1" : "0"));
    }

    static final DateTimeFormatter FEEDBACK_TIME = DateTimeFormatter.ofPattern("EEE, MMMM d, hh:mma", java.util.Locale.ENGLISH);

    /** The diner's past bookings that were kept and await feedback (not yet rated), latest first, each with its feedback page. */
    static Object feedback(Request r) {
        JsonObject u = r.user();
        if (u == null) return Api.fail("A141", "Please log in again");
        List<Object> out = new ArrayList<>();
        for (JsonObject b : mine(r, u, false)) {
            if (!"1".equals(s(b, "feedback_status"))) continue;
            long t = Long.parseLong(s(b, "ReservationDateTime"));
            out.add(map("title", "How was " + s(b, "RestaurantName") + "?", "rez_id", s(b, "ReservationID"), "booking_id", s(b, "ReservationID"),
                    "encode_id", s(b, "ReservationID"), "RestaurantUID", s(b, "RestaurantUID"), "RestaurantName", s(b, "RestaurantName"),
                    "restaurant_logo", s(b, "Logo_url"), "feedback_url", s(b, "feedback_url"),
                    "rez_time_format", Instant.ofEpochSecond(t).atZone(ZoneId.of(s(b, "timezone"))).format(FEEDBACK_TIME)));
        }
        return ok(map("status", "success", "result", out));
    }

    /** The deals of restaurant ruid that the booking sheet offers: its shop products, each opening its product (index 31), and its promo codes. */
    static Object bookingDeals(Request r) {
        List<Object> out = new ArrayList<>();
        for (JsonObject p : r.store.list("products")) {
            if (!s(p, "restaurant_uid").equals(r.p("ruid"))) continue;
            out.add(map("id", s(p, "id"), "product_id", s(p, "id"), "type", s(p, "product_type"), "product_type", s(p, "product_type"),
                    "title", s(p, "title"), "vendor", s(p, "vendor"), "ruid", s(p, "restaurant_uid"),
                    "link", StubServer.GSON.toJson(map("index", "31", "content", s(p, "id")))));
        }
        out.addAll(PromoApis.deals(r));
        return Api.status("0", "success", out);
    }
}
