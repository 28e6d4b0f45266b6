package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** One computed answer per area of the backend stand-in, over HTTP as the app sends them (form POST). */
public class StubServerTest {
    private final StubServer server = StubServer.start();

    @After
    public void stop() {
        server.stop();
        StubServer.setPaymentsApproved(false);
    }

    private JsonObject post(String api, String... kv) throws Exception {
        StringBuilder form = new StringBuilder("country_code=SG");
        for (int i = 0; i < kv.length; i += 2) {
            form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl(api)).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static List<String> names(JsonArray res) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : res) out.add(e.getAsJsonObject().get("name").getAsString());
        return out;
    }

    @Test
    public void searchFiltersByCuisineAndKeyword() throws Exception {
        assertEquals(List.of("Umami Ramen", "Sakura Sushi Bar"),
                names(post("api_Restaurants_Get_sa_res", "cuisine", "2", "order", "4").getAsJsonArray("res")));
        assertEquals(List.of("Luce Trattoria", "Pasta Fresca"),
                names(post("api_Restaurants_Get_sa_res", "keyword", "pasta").getAsJsonArray("res")));
        assertTrue(post("api_Restaurants_Get_sa_res", "keyword", "pasta", "cuisine", "2").getAsJsonArray("res").isEmpty());
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        JsonObject wrong = post("api_User_Login", "username", "diner@example.com", "password", "nope");
        assertFalse("A110".equals(wrong.get("CODE").getAsString()));
        JsonObject ok = post("api_User_Login", "username", "diner@example.com", "password", "secret1");
        assertEquals("A110", ok.get("CODE").getAsString());
        String token = ok.getAsJsonObject("DATA").get("login_token").getAsString();
        assertEquals("Ana", post("api_User_User_info", "uid", "1001", "login_token", token)
                .getAsJsonObject("DATA").getAsJsonObject("info").get("Forename").getAsString());
    }

    @Test
    public void aBookingFillsItsSlotAndCancellingFreesIt() throws Exception {
        String token = post("api_User_Login", "username", "diner@example.com", "password", "secret1")
                .getAsJsonObject("DATA").get("login_token").getAsString();
        // Sakura Sushi Bar: 8 seats, 18:00-22:30, closed on Sundays.
        LocalDate day = LocalDate.now(ZoneId.of("Asia/Singapore")).plusDays(1);
        if (day.getDayOfWeek() == DayOfWeek.SUNDAY) day = day.plusDays(1);
        String at = String.valueOf(day.atTime(19, 0).atZone(ZoneId.of("Asia/Singapore")).toEpochSecond());
        JsonObject made = post("api_Bookings_Create", "login_token", token, "restaurantUID", "R102",
                "reservationDateTime", at, "adults", "6", "children", "0");
        assertEquals("A103", made.get("CODE").getAsString());
        assertEquals("A101", post("api_Bookings_Create", "login_token", token, "restaurantUID", "R102",
                "reservationDateTime", at, "adults", "3", "children", "0").get("CODE").getAsString());
        JsonObject check = post("api_Bookings_Check_conditions", "restaurantUID", "R102", "reservationDateTime", at, "adults", "2");
        assertEquals("A100", check.getAsJsonObject("DATA").getAsJsonObject("time_availability").get("CODE").getAsString());

        String id = made.getAsJsonObject("DATA").get("booking_id").getAsString();
        assertEquals("A117", post("api_Bookings_Cancel", "login_token", token, "reservation_id", id).get("CODE").getAsString());
        assertEquals("A103", post("api_Bookings_Create", "login_token", token, "restaurantUID", "R102",
                "reservationDateTime", at, "adults", "8", "children", "0").get("CODE").getAsString());
    }

    @Test
    public void cartTotalsAndCheckoutDeclinedUnlessApproved() throws Exception {
        String token = post("api_User_Login", "username", "diner@example.com", "password", "secret1")
                .getAsJsonObject("DATA").get("login_token").getAsString();
        String cart = "{\"discount_code\":\"welcome10\",\"line_items\":[{\"variant_id\":\"V11\",\"quantity\":2},"
                + "{\"variant_id\":\"V31\",\"quantity\":1}]}";
        JsonObject priced = post("commerce_Cart", "login_token", token, "cart_details", cart).getAsJsonObject("result");
        assertEquals("161.00", priced.get("subtotal").getAsString());
        assertEquals("144.90", priced.get("payment_due").getAsString());

        String cartToken = priced.get("cart_token").getAsString();
        JsonObject declined = post("commerce_Checkout_v2", "login_token", token, "cart_token", cartToken);
        assertEquals("402", declined.getAsJsonObject("status").get("code").getAsString());
        StubServer.setPaymentsApproved(true);
        assertEquals("0", post("commerce_Checkout_v2", "login_token", token, "cart_token", cartToken).getAsJsonObject("status").get("code").getAsString());
        assertEquals(2, post("commerce_Customers_Orders", "login_token", token).getAsJsonObject("result").getAsJsonArray("available").size());
    }
}
