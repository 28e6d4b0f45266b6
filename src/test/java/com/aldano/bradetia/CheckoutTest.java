package com.aldano.bradetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;


import com.aldano.bradetia.activity.AldanoNewMyVoucherActivity;
import com.aldano.bradetia.activity.AldanoShoppingCartActivity;
import com.aldano.bradetia.activity.NewCheckoutActivity;
import com.aldano.gui.AldanoApplication;
import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import com.aldano.bradetia.R;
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
    /** The cart's checkout button opens checkout with the cart the stand-in priced. */
    static NewCheckoutActivity openCheckout(StubServer server) throws Exception {
        AldanoShoppingCartActivity cart = CartTest.openCart(server, "V11");
        DealsHomeTest.waitFor(() -> cart.checkoutButton.isEnabled() && cart.totalValueView.getText().toString().endsWith("58.00"));
        cart.checkoutButton.performClick();
        NewCheckoutActivity checkout = DealsHomeTest.started(NewCheckoutActivity.class);
        DealsHomeTest.waitFor(() -> checkout.cartToken != null);
        return checkout;
    }

    @Test
    public void savedCardCheckoutIsDeclinedThenPaid() throws Exception {
        NewCheckoutActivity checkout = openCheckout(server);
        // The total the stand-in computed for the cart.
        assertEquals("SGD58.00", checkout.paidAmountText.getText().toString());

        // The saved card is declined by the payment stand-in, and its answer is shown.
        DealsHomeTest.waitFor(() -> "4242".contentEquals(checkout.cardLastFourText.getText()) && !checkout.cartRequestPending);
        checkout.findViewById(R.id.variantlist_redeem).performClick();
        DealsHomeTest.waitFor(() -> dialogText().contains("Your payment was declined"));
        assertTrue(dialogText(), dialogText().contains("Your payment was declined"));
        ShadowDialog.getLatestDialog().dismiss();

        // Approved by this test's own call: the order is made, and my vouchers lists its deal.
        StubServer.setPaymentsApproved(true);
        DealsHomeTest.waitFor(() -> checkout.submitButton.isEnabled() && !checkout.cartRequestPending);
        checkout.lastClickTime = 0; // past the screen's repeat-click window
        checkout.findViewById(R.id.variantlist_redeem).performClick();
        DealsHomeTest.waitFor(() -> checkout.isFinishing());
        assertTrue(dialogText(), checkout.isFinishing());
        AldanoNewMyVoucherActivity vouchers = DealsHomeTest.started(AldanoNewMyVoucherActivity.class);
        DealsHomeTest.waitFor(() -> !vouchers.restaurantVouchers.isEmpty());
        assertEquals("Pasta dinner for two", vouchers.restaurantVouchers.get(0).getVouchers().get(0).getProduct_title());
    }

    /** A submit whose cart call can't reach the server leaves submit open for the next tap, which onClick ignores while a cart call is pending. */
    @Test
    public void aFailedCartCallLeavesSubmitOpen() throws Exception {
        NewCheckoutActivity checkout = openCheckout(server);
        DealsHomeTest.waitFor(() -> "4242".contentEquals(checkout.cardLastFourText.getText()) && !checkout.cartRequestPending);
        server.stop();
        checkout.findViewById(R.id.variantlist_redeem).performClick();
        DealsHomeTest.waitFor(() -> checkout.submitButton.isEnabled());
        assertTrue(checkout.submitButton.isEnabled());
        assertFalse(checkout.cartRequestPending);
    }

    @Test
    public void hongKongCheckoutChargesTheDefaultCard() throws Exception {
        AldanoShoppingCartActivity cart = CartTest.openCartIn(server, "HK", "V51");
        DealsHomeTest.waitFor(() -> cart.checkoutButton.isEnabled() && cart.totalValueView.getText().toString().endsWith("480.00"));
        cart.checkoutButton.performClick();
        NewCheckoutActivity checkout = DealsHomeTest.started(NewCheckoutActivity.class);
        // Hong Kong offers no method sheet: the city's card gateway shows the diner's default card, which is charged.
        DealsHomeTest.waitFor(() -> "4242".contentEquals(checkout.cardLastFourText.getText()) && !checkout.cartRequestPending);
        assertEquals("4242", checkout.cardLastFourText.getText().toString());
        checkout.findViewById(R.id.variantlist_redeem).performClick();
        DealsHomeTest.waitFor(() -> dialogText().contains("Your payment was declined"));
        assertTrue(dialogText(), dialogText().contains("Your payment was declined"));
    }
}
