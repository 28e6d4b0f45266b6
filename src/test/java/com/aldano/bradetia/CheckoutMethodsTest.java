package com.aldano.bradetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.UserCache;

import com.aldano.bradetia.activity.AldanoNewMyVoucherActivity;
import com.aldano.bradetia.activity.NewCheckoutActivity;
import com.aldano.bradetia.fragment.SelectPaymentMethodDialog;
import com.aldano.gui.AldanoApplication;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import com.aldano.bradetia.R;
import stubserver.StubServer;

/** Checkout's other payment methods, chosen in the select-payment sheet as the checkout screen offers them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class CheckoutMethodsTest {
    private final StubServer server = StubServer.start();
    {
        System.setProperty("aldano.entry.url", server.entryUrl());
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @After
    public void stop() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(new HashMap<>());
        StubServer.setPaymentsApproved(false);
        server.stop();
    }

    /** Taps the sheet's row whose text contains name. */
    static void choose(NewCheckoutActivity checkout, String name) throws Exception {
        checkout.findViewById(R.id.activity_shopping_cart_card).performClick();
        DealsHomeTest.waitFor(() -> checkout.getSupportFragmentManager().findFragmentByTag("selectPayment") != null);
        SelectPaymentMethodDialog sheet = (SelectPaymentMethodDialog) checkout.getSupportFragmentManager().findFragmentByTag("selectPayment");
        DealsHomeTest.waitFor(() -> sheet.cardAdapter != null && sheet.cardAdapter.getDataCount() > 1);
        RecyclerView list = sheet.recyclerView;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < sheet.cardAdapter.getDataCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            text.setLength(0);
            CheckoutTest.collect(row, text);
            if (text.toString().contains(name)) {
                row.performClick();
                DealsHomeTest.waitFor(() -> checkout.getSupportFragmentManager().findFragmentByTag("selectPayment") == null);
                return;
            }
        }
        throw new AssertionError(name + " not offered: ");
    }

    @Test
    public void payLahBillLaunchesTheWalletAndUnpaidEnquiryShowsTheFailure() throws Exception {
        NewCheckoutActivity checkout = CheckoutTest.openCheckout(server);
        choose(checkout, "DBS PayLah!");
        assertEquals(checkout.getString(R.string.pay_method_paylah_type), checkout.cardNumberText.getText().toString());

        DealsHomeTest.waitFor(() -> checkout.submitButton.isEnabled() && !checkout.cartRequestPending);
        checkout.lastClickTime = 0;
        checkout.findViewById(R.id.variantlist_redeem).performClick();
        // The checkout makes the bill and hands its transaction to the PayLah app.
        DealsHomeTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || shadowOf(checkout).peekNextStartedActivity() != null);
        Intent wallet = shadowOf(checkout).getNextStartedActivity();
        assertTrue(String.valueOf(wallet), wallet.getData().toString().startsWith("dbspaylah://com.dbs.paylah?txnrefId=txn-"));

        // The wallet returns by the redirect link; the bill is unpaid (the stand-in declines), and the failure is shown.
        Intent back = new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("aldano")
                .authority(checkout.getString(R.string.paylah_redirect_host)).build());
        checkout.onNewIntent(back);
        String failed = checkout.getString(R.string.activity_checkout_allerrortitle);
        DealsHomeTest.waitFor(() -> CheckoutTest.dialogText().contains(failed));
        assertTrue(CheckoutTest.dialogText(), CheckoutTest.dialogText().contains(failed));
    }

    @Test
    public void payLahReturnLinkComesBackToTheCheckout() {
        // The link the wallet returns by names the checkout's redirect host; the app takes it to the open checkout.
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("aldano://" + app.getString(R.string.paylah_redirect_host)));
        android.content.pm.ResolveInfo found = app.getPackageManager().resolveActivity(back, 0);
        assertEquals(NewCheckoutActivity.class.getName(), found == null ? null : found.activityInfo.name);
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK, found.activityInfo.launchMode);
    }

    @Test
    public void alipayCheckoutAsksTheWalletsPayCallAndShowsItsRefusal() throws Exception {
        NewCheckoutActivity checkout = CheckoutTest.openCheckout(server);
        choose(checkout, checkout.getString(R.string.pay_method_alipay_hk_type));

        DealsHomeTest.waitFor(() -> checkout.submitButton.isEnabled() && !checkout.cartRequestPending);
        checkout.lastClickTime = 0;
        checkout.findViewById(R.id.variantlist_redeem).performClick();
        // The order is made and its payment request goes to the pay service, which declines it.
        String failed = checkout.getString(R.string.activity_checkout_transactionfail);
        DealsHomeTest.waitFor(() -> CheckoutTest.dialogText().contains(failed));
        assertTrue(CheckoutTest.dialogText(), CheckoutTest.dialogText().contains(failed));
        assertTrue(checkout.aldanoOrderId, checkout.paymentRequestId.equals("req-" + checkout.aldanoOrderId));
    }

    @Test
    public void approvedAlipayPaymentIsEnquiredAndListsTheVouchers() throws Exception {
        StubServer.setPaymentsApproved(true);
        NewCheckoutActivity checkout = CheckoutTest.openCheckout(server);
        choose(checkout, checkout.getString(R.string.pay_method_alipay_hk_type));

        DealsHomeTest.waitFor(() -> checkout.submitButton.isEnabled() && !checkout.cartRequestPending);
        checkout.lastClickTime = 0;
        checkout.findViewById(R.id.variantlist_redeem).performClick();
        // The pay service pays the order; the enquiry finds its lines paid, and my vouchers lists its deal.
        DealsHomeTest.waitFor(() -> checkout.isFinishing());
        assertTrue(CheckoutTest.dialogText(), checkout.isFinishing());
        AldanoNewMyVoucherActivity vouchers = DealsHomeTest.started(AldanoNewMyVoucherActivity.class);
        DealsHomeTest.waitFor(() -> !vouchers.restaurantVouchers.isEmpty());
        assertEquals("Pasta dinner for two", vouchers.restaurantVouchers.get(0).getVouchers().get(0).getProduct_title());
    }

    @Test
    public void netsCardOnFileIsPreparedThenStoppedByTheDeviceCheck() throws Exception {
        // NETS is offered where the city lists it and the remote flag is on, for a card a registration left
        // (registering needs the app-protection SDK too, which refuses on this machine).
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("NetsPay_Payment_Method_v1_String", "1"));
        NewCheckoutActivity checkout = CheckoutTest.openCheckout(server);
        UserCache.getInstance().setUserRegisteredNetsCard(true);
        UserCache.getInstance().setNetsCardId("1a2b3c4d");
        UserCache.getInstance().setNetsCardLast4Digits("4321");
        UserCache.getInstance().setNetsCardBank("DBS");
        choose(checkout, "4321 - DBS");

        DealsHomeTest.waitFor(() -> checkout.submitButton.isEnabled() && !checkout.cartRequestPending);
        checkout.lastClickTime = 0;
        checkout.findViewById(R.id.variantlist_redeem).performClick();
        // The payment is prepared; the card-on-file SDK then stops at the device check and the failure is shown.
        String failed = checkout.getString(R.string.bradetia_new_checkout_payment_failed_title);
        DealsHomeTest.waitFor(() -> CheckoutTest.dialogText().contains(failed));
        assertTrue(CheckoutTest.dialogText(), CheckoutTest.dialogText().contains(failed));
        assertTrue(checkout.paymentId, checkout.paymentId.startsWith("nets-"));
    }

    @Test
    public void googlePayAsksThePaymentIntentThenFindsNoGooglePayOnTheDevice() throws Exception {
        NewCheckoutActivity checkout = CheckoutTest.openCheckout(server);
        // Singapore offers Google Pay: Stripe's launcher asks the device's wallet, which has no Google Pay here.
        assertNotNull(checkout.googlePayLauncher);
        choose(checkout, "Google Pay");

        DealsHomeTest.waitFor(() -> checkout.submitButton.isEnabled() && !checkout.cartRequestPending);
        checkout.lastClickTime = 0;
        checkout.findViewById(R.id.variantlist_redeem).performClick();
        // The payment intent is made for the cart; the wallet is not ready, so nothing is paid.
        String notReady = checkout.getString(R.string.bradetia_google_pay_not_ready);
        DealsHomeTest.waitFor(() -> notReady.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(notReady, ShadowToast.getTextOfLatestToast());
        assertEquals("pi_" + checkout.cartToken, checkout.paymentIntent.getResult().getCharge_id());
    }
}
