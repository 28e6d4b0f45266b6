package com.aldano.bradetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.cache.CityCache;
import app.cache.UserCache;
import app.util.ApiEntryManager;

import com.aldano.bradetia.activity.AldanoMyVouchersActivity;
import com.aldano.bradetia.activity.NewCheckoutActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import d2.R;
import stubserver.StubServer;

/** Checkout with the user's saved card: declined by the payment stand-in, then paid and listed in my vouchers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class CheckoutTest {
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

    static String dialogText() {
        StringBuilder text = new StringBuilder();
        if (ShadowDialog.getLatestDialog() == null) return "";
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        return text.toString();
    }

    static void collect(android.view.View v, StringBuilder text) {
        if (v instanceof TextView) text.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), text);
        }
    }

    /** Logs in, puts one dinner for two in the cart and opens checkout with it, as the cart screen does. */
    static NewCheckoutActivity openCheckout(StubServer server) throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("commerce_Checkout_v2").equals(server.apiUrl("commerce_Checkout_v2")));
        MyVouchersTest.logIn();
        String lines = MyVouchersTest.call(server, "commerce_cart_sync", "act=add&login_token=" + UserCache.getInstance().getLoginToken()
                + "&line_items=" + URLEncoder.encode("[{\"variant_id\":\"V11\",\"quantity\":1}]", "UTF-8"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCheckoutActivity.class)
                .putExtra("source", "shopping_cart")
                .putExtra("shopping_cart_products", JsonParser.parseString(lines).getAsJsonObject().get("result").toString());
        NewCheckoutActivity checkout = Robolectric.buildActivity(NewCheckoutActivity.class, intent).setup().get();
        DealsHomeTest.waitFor(() -> checkout.cartToken != null);
        return checkout;
    }

    @Test
    public void savedCardCheckoutIsDeclinedThenPaid() throws Exception {
        NewCheckoutActivity checkout = openCheckout(server);
        // The total the stand-in computed for the cart.
        assertEquals("SGD58.00", checkout.paidAmountText.getText().toString());

        // The saved card is declined by the payment stand-in, and its answer is shown.
        checkout.findViewById(R.id.variantlist_redeem).performClick();
        DealsHomeTest.waitFor(() -> dialogText().contains("Your payment was declined"));
        assertTrue(dialogText(), dialogText().contains("Your payment was declined"));
        ShadowDialog.getLatestDialog().dismiss();

        // Approved by this test's own call: the order is made, and my vouchers lists its deal.
        StubServer.setPaymentsApproved(true);
        DealsHomeTest.waitFor(() -> checkout.submitButton.isEnabled());
        checkout.lastClickTime = 0; // past the screen's repeat-click window
        checkout.findViewById(R.id.variantlist_redeem).performClick();
        DealsHomeTest.waitFor(() -> checkout.isFinishing());
        assertTrue(dialogText(), checkout.isFinishing());
        AldanoMyVouchersActivity vouchers = Robolectric.buildActivity(AldanoMyVouchersActivity.class).setup().get();
        DealsHomeTest.waitFor(() -> vouchers.voucherItems.size() > 1);
        assertEquals("Pasta dinner for two", vouchers.voucherItems.get(1).getTitle());
    }
}
