package com.aldano.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.cache.CityCache;
import app.cache.UserCache;
import app.util.ApiEntryManager;

import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.bradetia.activity.AldanoMyVouchersActivity;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.basiclib.bean.AldanoShopProduct;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.activity.AldanoBookingConfirmActivity;
import com.aldano.gui.activity.AldanoPaymentInfoActivity;
import com.aldano.gui.activity.AldanoSelectDateActivity;
import com.aldano.gui.cache.AldanoCityCache;
import com.aldano.gui.cache.AldanoResponseCache;
import com.aldano.gui.activity.AldanoShopProductTermsActivity;
import com.aldano.gui.utils.JsonUtils;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.maps.MapFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import com.aldano.bradetia.R;
import router.Router;
import stubserver.StubServer;

/** Old (support-library) screens that the program opens, for the stand-in's logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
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

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }

    private String call(String api, String query) throws Exception {
        try (InputStream in = new URL(server.apiUrl(api) + "?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Before
    public void logIn() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        waitFor(() -> CityCache.getInstance().getApiUrl("api_Pay_stripe_User_cards").equals(server.apiUrl("api_Pay_stripe_User_cards")));
        AldanoLoginActivity login = Robolectric.buildActivity(AldanoLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_user_email_edittext)).setText("diner@example.com");
        ((EditText) login.findViewById(R.id.activity_login_password_edittext)).setText("secret1");
        login.findViewById(R.id.activity_login_login_button).performClick();
        waitFor(login::isFinishing);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void aVouchersTermsLinkShowsTheTermsOnTheOldScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A paid order of the user (payments approved by this test), so that My vouchers lists its deal.
        String token = "login_token=" + UserCache.getInstance().getLoginToken();
        String cart = call("commerce_Cart", token + "&cart_details="
                + URLEncoder.encode("{\"line_items\":[{\"variant_id\":\"V31\",\"quantity\":1}]}", "UTF-8"));
        String cartToken = JsonParser.parseString(cart).getAsJsonObject().getAsJsonObject("result").get("cart_token").getAsString();
        StubServer.setPaymentsApproved(true);
        call("commerce_Checkout", token + "&cart_token=" + cartToken);

        assertTrue(AldanoNotificationModel.dispatchIndex(app, "26"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        AldanoMyVouchersActivity vouchers = Robolectric.buildActivity(AldanoMyVouchersActivity.class, opened).setup().get();
        waitFor(() -> vouchers.voucherItems.size() > 1);
        // The terms link of the listed deal (the list's row hands its product to this listener).
        for (AldanoShopProduct product : vouchers.voucherItems) {
            if (!product.isSection()) vouchers.onTermsOfUseClick(product);
        }

        Intent terms = shadowOf(app).getNextStartedActivity();
        assertEquals(AldanoShopProductTermsActivity.class.getName(), terms.getComponent().getClassName());
        AldanoShopProductTermsActivity screen = Robolectric.buildActivity(AldanoShopProductTermsActivity.class, terms).setup().get();
        TextView text = screen.findViewById(R.id.activity_shope_productdetail_terms_textview);
        assertEquals("Weekends 10am to 3pm", text.getText().toString().trim());
    }

    @Test
    public void termsStyledByTheAdminTakeTheirFontSize() {
        Intent terms = new Intent(RuntimeEnvironment.getApplication(), AldanoShopProductTermsActivity.class)
                .putExtra(AldanoShopProductTermsActivity.STRING_EXTRA,
                        "<style>p{font-size:14px;line-height:20px}</style><p>Weekends 10am to 3pm</p>");
        AldanoShopProductTermsActivity screen = Robolectric.buildActivity(AldanoShopProductTermsActivity.class, terms).setup().get();
        TextView text = screen.findViewById(R.id.activity_shope_productdetail_terms_textview);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, screen.getResources().getDisplayMetrics()),
                text.getTextSize(), 0.01f);
    }

    @Test
    public void thePaymentInfoRouteListsTheUsersSavedCards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Router.getInstance().openUri(app, "DDComp://biztools/AldanoPaymentInfoActivity", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AldanoPaymentInfoActivity.class.getName(), opened.getComponent().getClassName());
        AldanoPaymentInfoActivity screen = Robolectric.buildActivity(AldanoPaymentInfoActivity.class, opened).setup().get();
        RecyclerView cards = screen.findViewById(R.id.activity_payment_info_content_recyclerview);
        waitFor(() -> cards.getAdapter().getItemCount() > 0);
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.activity_payment_no_credit_card_notice).getVisibility());
    }

    /** A cached config whose default times hold a number skips that entry: the date screen still opens with a time. */
    @Test
    public void aNumberAmongTheDefaultTimesIsSkipped() {
        AldanoResponseCache.getInstance(RuntimeEnvironment.getApplication()).setResponse("{\"DATA\":{\"result\":"
                + "{\"default_time\":[\"12:00 AM\",7,\"11:59 PM\"],\"recommend_time\":\"7:30 PM\"}}}",
                "api_Restaurants_All_index_data_config");
        AldanoSelectDateActivity screen = Robolectric.buildActivity(AldanoSelectDateActivity.class).setup().get();
        assertTrue(screen.selectTimeTextView.getText().length() > 0);
    }

    /** A cached config with no default times at all still opens the date screen with a time. */
    @Test
    public void aConfigWithoutDefaultTimesStillOpensTheDateScreen() {
        AldanoResponseCache.getInstance(RuntimeEnvironment.getApplication()).setResponse("{\"DATA\":{\"result\":"
                + "{\"recommend_time\":\"7:30 PM\"}}}", "api_Restaurants_All_index_data_config");
        AldanoSelectDateActivity screen = Robolectric.buildActivity(AldanoSelectDateActivity.class).setup().get();
        assertTrue(screen.selectTimeTextView.getText().length() > 0);
    }

    /** A range for today starting in the morning, hours ahead in the city (device and city at 1 AM), is taken. */
    @Test
    public void aMorningRangeLaterTodayIsTaken() {
        int offset = Math.floorMod(1 - java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour() + 11, 24) - 11;
        String zone = String.format("GMT%+03d:00", offset);
        TimeZone deviceZone = TimeZone.getDefault();
        AldanoCityCache cities = AldanoCityCache.getInstance(RuntimeEnvironment.getApplication());
        String city = cities.getCityInfoWithCityCode(cities.getCityCode());
        AldanoResponseCache.getInstance(RuntimeEnvironment.getApplication()).setResponse("{\"DATA\":{\"result\":"
                + "{\"default_time\":[\"10:00 AM\",\"11:00 AM\"],\"preset_time\":[],\"recommend_time_range\":[],\"recommend_time\":\"10:00 AM\"}}}",
                "api_Restaurants_All_index_data_config");
        try {
            TimeZone.setDefault(TimeZone.getTimeZone(zone));
            JsonObject zoned = JsonParser.parseString(city).getAsJsonObject();
            zoned.addProperty("timezone", zone);
            cities.setCityInfoWithCityCode(cities.getCityCode(), zoned.toString());
            AldanoSelectDateActivity screen = Robolectric.buildActivity(AldanoSelectDateActivity.class).setup().get();
            screen.findViewById(R.id.selectdate_applybutton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            screen.selectTimeTextView.setText("10:00AM-11:00AM");
            screen.findViewById(R.id.selectdate_applybutton).performClick();
            assertEquals(1112, shadowOf(screen).getResultCode());
        } finally {
            TimeZone.setDefault(deviceZone);
            cities.setCityInfoWithCityCode(cities.getCityCode(), city);
        }
    }

    /** Outside mainland China the booking page puts the Google map in its map container. */
    @Test
    public void theBookingPageHostsTheGoogleMap() {
        Intent booking = new Intent(RuntimeEnvironment.getApplication(), AldanoBookingConfirmActivity.class)
                .putExtra("reservation_details_bean", JsonUtils.fromJson("{\"restaurant_info\":"
                        + "{\"Latitude\":\"1.2797\",\"Longtitude\":\"103.8541\"}}", AldanoReservationDetailsBean.class));
        AldanoBookingConfirmActivity screen = Robolectric.buildActivity(AldanoBookingConfirmActivity.class, booking).setup().get();
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.activity_booking_confirm_google_map_fragment) instanceof MapFragment);
    }
}
