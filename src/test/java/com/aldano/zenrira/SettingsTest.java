package com.aldano.zenrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.aldano.bizlogin.activity.AldanoWebViewActivity;
import com.aldano.component.basiclib.interfaces.profile.ProfileModuleService;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;
import com.aldano.gui.activity.MainActivity;
import com.aldano.zenrira.activity.AldanoSettingsActivity;
import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.cache.CityCache;
import app.cache.UserCache;
import app.module.ServiceManager;
import app.util.ApiEntryManager;
import resources.R;
import stubserver.StubServer;

/**
 * Settings (index 15): logging out after the confirmation ends the session here and on the stand-in;
 * Terms and About (and the profile tab's FAQ) open their pages with the app's version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class SettingsTest {
    private final StubServer server = StubServer.start();
    {
        System.setProperty("aldano.entry.url", server.entryUrl());
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        ProfileTabTest.logIn(server, "api_User_Logout");
        String token = UserCache.getInstance().getLoginToken();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AldanoNotificationModel.dispatchIndex(main, "15");
        AldanoSettingsActivity settings = Robolectric.buildActivity(AldanoSettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.fragment_setting_login).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProfileTabTest.waitFor(() -> !UserCache.getInstance().isLoggedIn());
        assertFalse(UserCache.getInstance().isLoggedIn());

        String url = server.apiUrl("api_User_User_info") + "?uid=1001&login_token=" + token;
        ProfileTabTest.waitFor(() -> read(url).contains("A141"));
        assertEquals("A141", new org.json.JSONObject(read(url)).getString("CODE"));
    }

    @Test
    public void termsFaqAndAboutOpenWithTheAppVersion() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        ProfileTabTest.waitFor(() -> !CityCache.getInstance().getFaqUrl().isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AldanoNotificationModel.dispatchIndex(main, "15");
        AldanoSettingsActivity settings = Robolectric.buildActivity(AldanoSettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.fragment_setting_terms_conditions).performClick();
        String terms = page(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(terms, terms.contains("/tc?") && terms.contains("appVersionInfo=1.0"));
        settings.findViewById(R.id.fragment_setting_about_us).performClick();
        String about = page(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(about, about.startsWith("http://www.site.example/singapore-restaurants/about?") && about.contains("appVersionInfo=1.0"));

        Fragment profile = ((ProfileModuleService) ServiceManager.getInstance()
                .getService(ProfileModuleService.class.getSimpleName())).getProfileFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, profile).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        profile.getView().findViewById(R.id.profile_faq_textview).performClick();
        String faq = page(shadowOf(main).getNextStartedActivity());
        assertTrue(faq, faq.startsWith("http://www.site.example/singapore-restaurants/faq?lang=") && faq.contains("version=1.0"));
    }

    /** The URL the web view that was started loads. */
    private static String page(Intent started) {
        AldanoWebViewActivity web = Robolectric.buildActivity(AldanoWebViewActivity.class, started).setup().get();
        return shadowOf(web.webView).getLastLoadedUrl();
    }

    private static String read(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return e.toString();
        }
    }
}
