package com.aldano.bizreservation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldano.component.basiclib.bean.AldanoLoginBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import app.booking.UserProfileManager;
import app.cache.CityCache;
import app.json.JsonUtils;
import app.util.ApiEntryManager;
import stubserver.StubServer;

/** The backend stand-in the reservation tests share (the app keeps the entry URL it read first). */
final class Backend {
    static final StubServer SERVER = StubServer.start();

    /** 19:00 in Singapore, three or four days on, not on a Monday when R101 is closed (epoch seconds). */
    static final long SLOT = slot();

    static long slot() {
        java.time.ZonedDateTime day = java.time.ZonedDateTime.now(java.time.ZoneId.of("Asia/Singapore")).plusDays(3);
        if (day.getDayOfWeek() == java.time.DayOfWeek.MONDAY) day = day.plusDays(1);
        return day.toLocalDate().atTime(19, 0).atZone(day.getZone()).toEpochSecond();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** What MainActivity does at start, in the city the user picked. */
    static void enterCity() throws InterruptedException {
        // The manifest's Facebook init provider, which Robolectric does not start by itself.
        org.robolectric.Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
        System.setProperty("aldano.entry.url", SERVER.entryUrl()); // other test classes run their own
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        waitFor(() -> CityCache.getInstance().getApiUrl("api_Bookings_Create").equals(SERVER.apiUrl("api_Bookings_Create")));
    }

    static String call(String api, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.apiUrl(api)).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static JsonObject post(String api, String form) throws Exception {
        return JsonParser.parseString(call(api, form)).getAsJsonObject();
    }

    /** Logs the stand-in's diner in and keeps the answer as the login screen does; gives the token. */
    static String login() throws Exception {
        String answer = call("api_User_Login", "username=diner@example.com&password=secret1");
        UserProfileManager.getInstance(RuntimeEnvironment.getApplication()).saveLoginData(JsonUtils.fromJson(answer, AldanoLoginBean.class));
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("DATA").get("login_token").getAsString();
    }
}
