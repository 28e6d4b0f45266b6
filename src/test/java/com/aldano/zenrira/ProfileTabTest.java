package com.aldano.zenrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cache.ApiResponseCache;
import app.cache.CityCache;
import app.cache.UserCache;
import app.util.ApiEntryManager;

import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.gui.AldanoApplication;
import com.aldano.gui.activity.MainActivity;
import com.aldano.zenrira.fragment.AldanoProfileFragment;
import com.facebook.internal.FacebookInitProvider;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import resources.R;
import stubserver.StubServer;

/** The profile tab (ProfileModuleService's fragment, registered by ProfileApplicationLike) shows the logged-in user,
 * the balance card and the refer row from the user info, and only the login button after logout. */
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
    public void myVouchersRowCountsTheUnusedVouchers() throws Exception {
        logIn(server, "api_User_Voucher_count");
        // Two vouchers bought on the stand-in, with payments approved by this test.
        String token = "login_token=" + UserCache.getInstance().getLoginToken();
        String cart = get("commerce_Cart", token + "&cart_details=" + URLEncoder.encode("{\"line_items\":[{\"variant_id\":\"V31\",\"quantity\":2}]}", "UTF-8"));
        StubServer.setPaymentsApproved(true);
        get("commerce_Checkout", token + "&cart_token=" + new JSONObject(cart).getJSONObject("result").getString("cart_token"));
        StubServer.setPaymentsApproved(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_navigation_profile_item_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView count = main.profileFragment.getView().findViewById(R.id.profile_myvouochers_num_textview);
        waitFor(() -> "2".contentEquals(count.getText()));
        assertEquals("2", count.getText().toString());
    }

    String get(String api, String query) throws Exception {
        try (InputStream in = new URL(server.apiUrl(api) + "?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The profile's own expire list request keeps no refusal either, for the dollars page reads the same cache. */
    @Test
    public void aRefusedExpireListIsNotKept() throws Exception {
        logIn(server, "api_Points_expire_list");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_navigation_profile_item_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String refusal = "{\"CODE\":\"A141\",\"MESSAGE\":\"Please log in again\",\"DATA\":null}";
        ((AldanoProfileFragment) main.profileFragment).onSuccess("api_Points_expire_list", refusal); // as the request helper hands on the reply
        assertFalse(refusal.equals(ApiResponseCache.getInstance().getResponse("api_Points_expire_list")));
    }

    @Test
    public void profileTabShowsTheLoggedInUser() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        waitFor(() -> CityCache.getInstance().getApiUrl("api_User_Login").equals(server.apiUrl("api_User_Login")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_navigation_profile_item_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment profile = main.profileFragment;
        profile.getView().findViewById(R.id.profile_login_button).performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        while (asked.getComponent() == null) { // the start's other intents (e.g. permission requests)
            asked = shadowOf(main).getNextStartedActivity();
        }
        AldanoLoginActivity login = Robolectric.buildActivity(AldanoLoginActivity.class, asked).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_user_email_edittext)).setText("diner@example.com");
        ((EditText) login.findViewById(R.id.activity_login_password_edittext)).setText("secret1");
        login.findViewById(R.id.activity_login_login_button).performClick();
        waitFor(login::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
        View tab = profile.getView();
        TextView email = tab.findViewById(R.id.fragment_profile_user_email);
        assertEquals("diner@example.com", email.getText().toString());
        // The user info MainActivity fetched after the login: the balance card and the refer row (Singapore refers).
        waitFor(() -> "Gold".contentEquals(((TextView) tab.findViewById(R.id.profile_user_level_name)).getText()));
        assertEquals("Gold", ((TextView) tab.findViewById(R.id.profile_user_level_name)).getText().toString());
        assertEquals("120 Aldano$", ((TextView) tab.findViewById(R.id.profile_expire_dollars)).getText().toString());
        assertEquals("3 more reservations to Platinum", ((TextView) tab.findViewById(R.id.profile_tire_notice)).getText().toString());
        assertTrue(tab.findViewById(R.id.profile_refer_new_diner_textview).isShown());
        // Its unread notifications (one a points record), and the partner accounts: the first is linked, with its membership.
        assertEquals("3", ((TextView) tab.findViewById(R.id.profile_notifications_num)).getText().toString());
        View linked = tab.findViewById(R.id.profile_liked_account_v);
        assertEquals("SkyMiles", ((TextView) linked.findViewById(R.id.linked_account_title_tv)).getText().toString());
        assertEquals("SM 2001 4455", ((TextView) linked.findViewById(R.id.linked_account_count_tv)).getText().toString());

        UserCache.getInstance().logout(); // as the settings' log out does
        EventBus.getDefault().post(new EventBusMessageEvent("logout"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(email.isShown()); // the user's header goes with its texts
        assertTrue(tab.findViewById(R.id.profile_login_button).isShown());
    }
}
