package com.aldano.bizreservation;

import static com.aldano.bizreservation.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.aldano.bizreservation.activity.AldanoMerchantDetailActivity;
import com.aldano.bizreservation.home.AldanoHomeFragment;
import com.aldano.component.network.websocket.AldanoOrderStatusWebSockectService;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;
import com.aldano.gui.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.net.URLEncoder;

import app.cache.ApiResponseCache;
import stubserver.StubServer;

/** The Discover tab's birthday campaign card and order status banner, for the logged-in diner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class HomeCardsTest {

    static AldanoHomeFragment home() {
        return (AldanoHomeFragment) Robolectric.buildActivity(MainActivity.class).setup().get().homeFragment;
    }

    static int looked(AldanoHomeFragment home) {
        return home.birthdayComponent.getBirthdayCampaignBean().getTask_list().get(0).getProgress().getNow();
    }

    /** A restaurant page the diner opens counts on the card; the card closed, the next home has none. */
    @Test
    public void theBirthdayCardCountsTheDinersTasksAndOnceClosedStaysAway() throws Exception {
        Backend.enterCity();
        Backend.login();
        AldanoHomeFragment home = home();
        waitFor(() -> home.homeAdapter.getItems().contains(home.birthdayComponent));
        int before = looked(home);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(app, "4", "R102"));
        AldanoMerchantDetailActivity detail = Robolectric.buildActivity(AldanoMerchantDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> detail.merchantData != null);
        AldanoHomeFragment again = home();
        waitFor(() -> again.homeAdapter.getItems().contains(again.birthdayComponent) && looked(again) == before + 1);
        assertEquals(before + 1, looked(again));

        again.recyclerView.findViewById(R.id.iv_birthday_campaign_arrow).performClick();
        waitFor(() -> !again.homeAdapter.getItems().contains(again.birthdayComponent));
        AldanoHomeFragment third = home();
        waitFor(() -> String.valueOf(ApiResponseCache.getInstance().getResponse("api_Birthday_2022")).contains("\"open\":0"));
        waitFor(() -> false);
        assertFalse(third.homeAdapter.getItems().contains(third.birthdayComponent));
    }

    static String banner(AldanoHomeFragment home) {
        return home.orderStatusContainer.getChildCount() == 0 ? "" : ((TextView) home.orderStatusContainer.getChildAt(0)).getText().toString();
    }

    /** The banner shows the diner's unpaid deals order; paid on its pay page, the change comes over the order status socket. */
    @Test
    public void theOrderBannerShowsTheLatestOrderThenItsChange() throws Exception {
        Backend.enterCity();
        String token = "login_token=" + Backend.login();
        JsonObject cart = Backend.post("commerce_Cart", token + "&cart_details=" + URLEncoder.encode("{\"line_items\":[{\"variant_id\":\"V11\",\"quantity\":1}]}", "UTF-8"));
        JsonObject order = Backend.post("commerce_Checkout", token + "&payment_method=siampay&cart_token=" + cart.getAsJsonObject("result").get("cart_token").getAsString());
        AldanoHomeFragment home = home();
        waitFor(() -> banner(home).equals("Luce Trattoria\nWaiting for your payment"));
        assertEquals("Luce Trattoria\nWaiting for your payment", banner(home));
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null && started[0].getComponent() != null
                && AldanoOrderStatusWebSockectService.class.getName().equals(started[0].getComponent().getClassName()));
        AldanoOrderStatusWebSockectService socket = Robolectric.buildService(AldanoOrderStatusWebSockectService.class, started[0]).create().startCommand(0, 0).get();
        waitFor(() -> socket.client != null && socket.client.isOpen());
        StubServer.setPaymentsApproved(true);
        try {
            Backend.call("commerce_pay_page/" + order.getAsJsonObject("result").get("aldano_order_id").getAsString(), "pay=1");
        } finally {
            StubServer.setPaymentsApproved(false);
        }
        waitFor(() -> banner(home).endsWith("Paid: your vouchers are in My vouchers"));
        assertEquals("Luce Trattoria\nPaid: your vouchers are in My vouchers", banner(home));
        socket.onDestroy();
    }

    /** The home starts the order status service again (on a later login or resume): the socket of the first start is closed. */
    @Test
    public void aSecondStartOfTheOrderStatusServiceClosesTheFirstSocket() throws Exception {
        Backend.enterCity();
        Backend.login();
        ServiceController<AldanoOrderStatusWebSockectService> service = Robolectric.buildService(AldanoOrderStatusWebSockectService.class).create().startCommand(0, 0);
        AldanoOrderStatusWebSockectService socket = service.get();
        waitFor(() -> socket.client != null && socket.client.isOpen());
        AldanoOrderStatusWebSockectService.WebSocketClient first = socket.client;
        service.startCommand(0, 1);
        waitFor(() -> socket.client != first && socket.client.isOpen() && first.isClosed());
        assertTrue(first.isClosed());
        socket.onDestroy();
    }
}
