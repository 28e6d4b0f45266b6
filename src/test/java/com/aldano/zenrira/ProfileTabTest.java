package com.aldano.zenrira;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cache.CityCache;
import app.module.ServiceManager;
import app.util.ApiEntryManager;

import com.aldano.component.basiclib.interfaces.profile.ProfileModuleService;
import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.gui.AldanoApplication;
import com.aldano.gui.activity.MainActivity;
import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import resources.R;
import stubserver.StubServer;

/** The profile tab (ProfileModuleService's fragment, registered by ProfileApplicationLike) shows the logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class ProfileTabTest {
    private final StubServer server = StubServer.start();
    {
        System.setProperty("aldano.entry.url", server.entryUrl());
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** The entry call for SG (waiting for the given API's URL), then the test user logs in on the login screen. */
    static void logIn(StubServer server, String api) throws InterruptedException {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        waitFor(() -> CityCache.getInstance().getApiUrl(api).equals(server.apiUrl(api)));
        AldanoLoginActivity login = Robolectric.buildActivity(AldanoLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_user_email_edittext)).setText("diner@example.com");
        ((EditText) login.findViewById(R.id.activity_login_password_edittext)).setText("secret1");
        login.findViewById(R.id.activity_login_login_button).performClick();
        waitFor(login::isFinishing);
    }

    @Test
    public void profileTabShowsTheLoggedInUser() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        waitFor(() -> CityCache.getInstance().getApiUrl("api_User_Login").equals(server.apiUrl("api_User_Login")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AldanoLoginActivity login = Robolectric.buildActivity(AldanoLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_user_email_edittext)).setText("diner@example.com");
        ((EditText) login.findViewById(R.id.activity_login_password_edittext)).setText("secret1");
        login.findViewById(R.id.activity_login_login_button).performClick();
        waitFor(login::isFinishing);

        Fragment profile = ((ProfileModuleService) ServiceManager.getInstance()
                .getService(ProfileModuleService.class.getSimpleName())).getProfileFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, profile).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        TextView email = profile.getView().findViewById(R.id.fragment_profile_user_email);
        assertEquals("diner@example.com", email.getText().toString());
    }
}
