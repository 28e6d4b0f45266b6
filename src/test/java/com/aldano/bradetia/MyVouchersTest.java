package com.aldano.bradetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import app.cache.CityCache;
import app.cache.UserCache;
import app.util.ApiEntryManager;

import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.bradetia.activity.AldanoNewMyVoucherActivity;
import com.aldano.bradetia.activity.ProductVariantsListActivity;
import com.aldano.component.basiclib.bean.AvaliableVouchersResponseBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;
import com.facebook.internal.FacebookInitProvider;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.aldano.bradetia.R;
import stubserver.StubServer;

/** My vouchers (index 26; in this city the new design) lists the deals of the user's paid orders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class MyVouchersTest {
    private final StubServer server = StubServer.start();
    {
        System.setProperty("aldano.entry.url", server.entryUrl());
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @After
    public void stop() {
        StubServer.setPaymentsApproved(false);
        server.stop();
    }

    static String call(StubServer server, String api, String query) throws Exception {
        try (InputStream in = new URL(server.apiUrl(api) + "?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Checks out the lines (cart_details JSON) on the stand-in, as the user of the token. */
    static void pay(StubServer server, String token, String lines) throws Exception {
        String cart = call(server, "commerce_Cart", token + "&cart_details=" + URLEncoder.encode(lines, "UTF-8"));
        String cartToken = JsonParser.parseString(cart).getAsJsonObject().getAsJsonObject("result").get("cart_token").getAsString();
        call(server, "commerce_Checkout", token + "&cart_token=" + cartToken);
    }

    /** Logs the stand-in's user in through the login screen. */
    static void logIn() throws Exception {
        logIn("diner@example.com", "secret1");
    }

    static void logIn(String email, String password) throws Exception {
        AldanoLoginActivity login = Robolectric.buildActivity(AldanoLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_user_email_edittext)).setText(email);
        ((EditText) login.findViewById(R.id.activity_login_password_edittext)).setText(password);
        login.findViewById(R.id.activity_login_login_button).performClick();
        DealsHomeTest.waitFor(login::isFinishing);
    }

    @Test
    public void index26ListsTheVouchersOfPaidOrders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("commerce_customer_orders_pending").equals(server.apiUrl("commerce_customer_orders_pending")));
        logIn();
        // A paid order of the user, made on the stand-in with payments approved by this test.
        StubServer.setPaymentsApproved(true);
        pay(server, "login_token=" + UserCache.getInstance().getLoginToken(), "{\"line_items\":[{\"variant_id\":\"V31\",\"quantity\":2}]}");

        assertTrue(AldanoNotificationModel.dispatchIndex(app, "26"));
        AldanoNewMyVoucherActivity vouchers = DealsHomeTest.started(AldanoNewMyVoucherActivity.class);
        DealsHomeTest.waitFor(() -> !vouchers.restaurantVouchers.isEmpty());
        List<String> titles = new ArrayList<>();
        for (AvaliableVouchersResponseBean.Res res : vouchers.restaurantVouchers) {
            for (AvaliableVouchersResponseBean.Variant v : res.getVouchers()) titles.add(res.getRestaurant_name() + ": " + v.getProduct_title());
        }
        assertEquals(List.of("Jade Dragon: Dim sum brunch"), titles);
        // Its deal is valid 10 days (the data's valid_days): the row reads how many vouchers expire, and when.
        String expires = LocalDate.now().plusDays(10).format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH));
        TextView expire = vouchers.recyclerView.findViewHolderForAdapterPosition(vouchers.adapter.getHeaderCount()).itemView.findViewById(R.id.voucherslist_expire);
        assertEquals("2 vouchers expire on " + expires, expire.getText().toString());

        // Tapping the restaurant opens its vouchers (a blank row first), each with its expiry date.
        openRestaurant(vouchers);
        ProductVariantsListActivity options = DealsHomeTest.started(ProductVariantsListActivity.class);
        assertEquals("Jade Dragon", options.res.getRestaurant_name());
        assertEquals(expires, options.res.getVouchers().get(1).getDate_display());
    }

    @Test
    public void verifyEmailIsSentForAUserNotYetVerified() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("api_User_Email_verify").equals(server.apiUrl("api_User_Email_verify")));
        logIn("ben@example.com", "secret2");
        assertTrue(AldanoNotificationModel.dispatchIndex(RuntimeEnvironment.getApplication(), "26"));
        AldanoNewMyVoucherActivity vouchers = DealsHomeTest.started(AldanoNewMyVoucherActivity.class);
        assertEquals(android.view.View.VISIBLE, vouchers.verifyEmailLayout.getVisibility());
        // Sent: the button waits for the profile reload that tells whether the mail's link was opened.
        vouchers.verifyEmailButton.performClick();
        DealsHomeTest.waitFor(() -> !vouchers.verifyEmailButton.isEnabled());
        assertFalse(vouchers.verifyEmailButton.isEnabled());
    }

    /** Taps the first restaurant of my vouchers. */
    static void openRestaurant(AldanoNewMyVoucherActivity vouchers) {
        vouchers.recyclerView.findViewHolderForAdapterPosition(vouchers.adapter.getHeaderCount()).itemView.performClick();
    }
}
