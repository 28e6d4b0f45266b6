package com.aldano.bizlogin;

import static org.junit.Assert.assertTrue;

import com.aldano.gui.AldanoApplication;
import com.aldano.gui.activity.MainActivity;
import com.aldano.gui.service.AldanoFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import app.cache.CityCache;
import app.util.ApiEntryManager;

/** The push token Firebase hands the app is sent on by MainActivity, and the stand-in keeps it for the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class PushTokenTest {
    static {
        LoginTest.SERVER.entryUrl();
    }

    @Test
    public void aNewPushTokenIsSentForTheDevice() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        LoginTest.waitFor(() -> CityCache.getInstance().getApiUrl("api_Notice_Android_notice").equals(LoginTest.SERVER.apiUrl("api_Notice_Android_notice")));
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildService(AldanoFirebaseMessagingService.class).create().get().onNewToken("fcm-token-1");
        Map<String, Map<String, Object>> tokens = LoginTest.store().state("push_tokens", HashMap::new);
        LoginTest.waitFor(() -> tokens.values().stream().anyMatch(t -> "fcm-token-1".equals(t.get("google"))));
        assertTrue(tokens.toString(), tokens.values().stream().anyMatch(t -> "fcm-token-1".equals(t.get("google")) && "SG".equals(t.get("city"))));
    }
}
