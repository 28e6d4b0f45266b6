/*
 * Stand-in for the app's backend: booking promo codes. Each discount code holds at every
 * restaurant, once a service of its opening hours (data_id CODE-n, as the promotion's detail
 * lists them); the booking sheet offers each as a promo-code chip, and a promo's bookable days and
 * times are the restaurant's open days and that service's hours (all services without a data_id).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Api.map;
import static stubserver.Store.s;
import static stubserver.Store.strings;

final class PromoApis {

    static void register(Map<String, Api> apis) {
        apis.put("commerce_promo_available_times", PromoApis::availableTimes);
    }

    /** The promo-code chips of restaurant ruid: each discount once a service, with its open days and hours. */
    static List<Object> deals(Request r) {
        List<Object> out = new ArrayList<>();
        JsonObject rest = r.store.restaurant(r.p("ruid"));
        if (rest == null) return out;
        List<String> closed = strings(rest, "closed"), hours = strings(rest, "hours");
        int c = closed.isEmpty() ? 0 : Integer.parseInt(closed.get(0));
        String days = c == 0 ? "Mon - Sun" : MerchantApis.DAYS[c % 7] + " - " + MerchantApis.DAYS[(c + 5) % 7];
        String currency = s(r.store.cities().getAsJsonObject(s(rest, "city")), "currency");
        for (Map.Entry<String, JsonElement> e : r.store.data.getAsJsonObject("discounts").entrySet()) {
            JsonObject d = e.getValue().getAsJsonObject();
            for (int i = 0; i < hours.size(); i++) {
                String[] se = hours.get(i).split("-");
                out.add(map("type", "promo_code", "promo_code", e.getKey(), "data_id", e.getKey() + "-" + (i + 1), "ruid", s(rest, "uid"),
                        "title", s(d, "percent") + "% off the bill", "sub_title", e.getKey() + ", min. spend " + currency + s(d, "spend_min"),
                        "day", days, "timing", LocalTime.parse(se[0]).format(StartApis.AM_PM) + " - " + LocalTime.parse(se[1]).format(StartApis.AM_PM),
                        "applicable", 1));
            }
        }
        return out;
    }

    /**
     * The days asked for; a range that has passed is taken from today, as many days long.
     */
    static LocalDate[] upcoming(LocalDate from, LocalDate to, ZoneId zone) {
        LocalDate today = LocalDate.now(zone);
        return to.isBefore(today) ? new LocalDate[]{today, today.plusDays(from.until(to, ChronoUnit.DAYS))} : new LocalDate[]{from, to};
    }

    /**
     * The days from start_time to end_time (epoch seconds) on which restaurant ruid is open, each
     * with the service hours of the promo (timing_id CODE-n, else all) not yet over, as first to
     * last slot; a party of one up to the restaurant's seats.
     */
    static Object availableTimes(Request r) {
        String code = r.p("code").trim().toUpperCase(Locale.ROOT);
        JsonObject d = r.store.data.getAsJsonObject("discounts").getAsJsonObject(code);
        JsonObject rest = r.store.restaurant(r.p("ruid"));
        if (d == null || rest == null) return Api.status("1", "This promo code can't be used here", null);
        String timing = r.p("timing_id");
        ZoneId zone = BookingApis.zone(r.store, rest);
        LocalDate[] range = upcoming(Instant.ofEpochSecond(r.num("start_time", 0)).atZone(zone).toLocalDate(),
                Instant.ofEpochSecond(r.num("end_time", 0)).atZone(zone).toLocalDate(), zone);
        long now = System.currentTimeMillis() / 1000;
        List<Object> days = new ArrayList<>();
        for (LocalDate day = range[0]; !day.isAfter(range[1]) && days.size() < 100; day = day.plusDays(1)) {
            List<Object> times = new ArrayList<>();
            List<String> hours = strings(rest, "hours");
            for (int i = 0; i < hours.size(); i++) {
                if (!timing.isEmpty() && !timing.equalsIgnoreCase(code + "-" + (i + 1))) continue;
                String[] se = hours.get(i).split("-");
                long first = day.atTime(LocalTime.parse(se[0])).atZone(zone).toEpochSecond();
                long last = day.atTime(LocalTime.parse(se[1])).atZone(zone).toEpochSecond() - BookingApis.SLOT;
                if (last > now && !strings(rest, "closed").contains(String.valueOf(day.getDayOfWeek().getValue()))) {
                    times.add(map("start_time", first, "end_time", last));
                }
            }
            if (!times.isEmpty()) days.add(map("date", day.atStartOfDay(zone).toEpochSecond(), "time", times));
        }
        return Api.status("0", "success", map("title", s(d, "percent") + "% off at " + s(rest, "name"),
                "min_cover", 1, "max_cover", Integer.parseInt(s(rest, "seats")), "time_list", days));
    }
}
