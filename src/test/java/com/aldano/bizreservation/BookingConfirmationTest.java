package com.aldano.bizreservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import app.cache.CityCache;
import app.cache.UserCache;
import app.util.ApiEntryManager;
import stubserver.StubServer;

/**
 * Waiting in src/test/pending until the app starts from its manifest's Application, AppCompat
 * screens start under Robolectric (build: lifecycle-runtime, lifecycle-viewmodel and savedstate
 * resources, for their R classes) and BookingNotificationHandler and the bizreservation route table
 * compile. Index 10, sent after a booking, opens the confirmation, which shows the booking the
 * backend stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingConfirmationTest {
    private final StubServer server = StubServer.start();

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject post(String api, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl(api)).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void indexTenShowsTheBookingTheBackendRecorded() throws Exception {
        System.setProperty("aldano.entry.url", server.entryUrl());
        boolean[] entry = {false};
        ApiEntryManager.fetchApiEntry(new AldanoHTTPRequestListener() {
            public void onSuccess(String api, String result) {
                entry[0] = true;
            }

            public void onFailure(String api, AldanoNetworkError error) {
                entry[0] = true;
            }

            public void onCancel(String api, AldanoNetworkError error) {
                entry[0] = true;
            }
        });
        waitFor(() -> entry[0]);
        CityCache.getInstance().saveCityCode("SG");
        String token = post("api_User_Login", "username=diner@example.com&password=secret1")
                .getAsJsonObject("DATA").get("login_token").getAsString();
        UserCache.getInstance().setLoginToken(token);
        long at = (System.currentTimeMillis() / 86_400_000L + 3) * 86_400L + 11 * 3600; // 19:00 in Singapore, three days on
        String id = post("api_Bookings_Create", "country_code=SG&login_token=" + token
                + "&restaurantUID=R101&adults=2&children=1&reservationDateTime=" + at)
                .getAsJsonObject("DATA").get("booking_id").getAsString();

        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(app, "10", id));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.aldano.bizreservation.activity.AldanoNewBookingConfirmActivity", opened.getComponent().getClassName());

        android.app.Activity screen = Robolectric.buildActivity(
                com.aldano.bizreservation.activity.AldanoNewBookingConfirmActivity.class, opened).setup().get();
        TextView name = screen.findViewById(R.id.booking_confirm_restaurant_name_textview);
        waitFor(() -> name.length() > 0);
        assertEquals("Luce Trattoria", name.getText().toString());
        assertEquals("2 adults, 1 children", ((TextView) screen.findViewById(R.id.booking_confirm_party_size_textview)).getText().toString());
        assertEquals("Confirmed", ((TextView) screen.findViewById(R.id.booking_confirm_status_textview)).getText().toString());
    }
}
