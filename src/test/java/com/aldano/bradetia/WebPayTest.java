package com.aldano.bradetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldano.bizlogin.activity.AldanoWebViewActivity;
import com.aldano.bradetia.activity.AldanoNewMyVoucherActivity;
import com.aldano.bradetia.activity.NewCheckoutActivity;
import com.aldano.gui.AldanoApplication;
import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.aldano.bradetia.R;
import stubserver.StubServer;

/** Checkout by a web gateway (SiamPay): its pay page opens in the web view, and the page's end returns to checkout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class WebPayTest {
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

    /** The link of the web view's page (its href, or its redirect), followed as the web view's client is asked to. */
    static void followPageLink(AldanoWebViewActivity web) throws Exception {
        String page;
        try (InputStream in = new URL(shadowOf(web.webView).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("(?:url=|href=\")([^\"]+)").matcher(page);
        assertTrue(page, link.find());
        web.webView.getAldanoWebViewClient().shouldOverrideUrlLoading(web.webView, link.group(1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Submits checkout, opens the pay page it answers, pays there and hands the web view's result back to checkout. */
    static void payOnThePage(NewCheckoutActivity checkout, StubServer server) throws Exception {
        DealsHomeTest.waitFor(() -> checkout.submitButton.isEnabled() && !checkout.cartRequestPending);
        checkout.lastClickTime = 0;
        checkout.findViewById(R.id.variantlist_redeem).performClick();
        // The screens started so far (checkout's own start among them) are passed over to the one for request 8080.
        ShadowActivity.IntentForResult[] opened = {null};
        DealsHomeTest.waitFor(() -> {
            for (ShadowActivity.IntentForResult i; (i = shadowOf(checkout).getNextStartedActivityForResult()) != null; ) {
                if (i.requestCode == 8080) opened[0] = i;
            }
            return opened[0] != null;
        });
        AldanoWebViewActivity web = Robolectric.buildActivity(AldanoWebViewActivity.class, opened[0].intent).setup().get();
        assertTrue(shadowOf(web.webView).getLastLoadedUrl(),
                shadowOf(web.webView).getLastLoadedUrl().startsWith(server.apiUrl("commerce_pay_page") + "/"));
        followPageLink(web); // the page's pay link
        followPageLink(web); // the gateway's redirect to its complete URL, which ends the web view
        assertTrue(web.isFinishing());
        shadowOf(checkout).receiveResult(opened[0].intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }

    @Test
    public void siamPayPageFailsUnpaidThenPaysWhenApproved() throws Exception {
        NewCheckoutActivity checkout = CheckoutTest.openCheckout(server);
        CheckoutMethodsTest.choose(checkout, "SiamPay");

        // The gateway declines (the stand-in's default): checkout shows the failure.
        payOnThePage(checkout, server);
        String failed = checkout.getString(R.string.activity_checkout_transactionfail);
        DealsHomeTest.waitFor(() -> CheckoutTest.dialogText().contains(failed));
        assertTrue(CheckoutTest.dialogText(), CheckoutTest.dialogText().contains(failed));
        ShadowDialog.getLatestDialog().dismiss();

        // Approved by this test's own call: the page pays the order, and my vouchers lists its deal.
        StubServer.setPaymentsApproved(true);
        payOnThePage(checkout, server);
        DealsHomeTest.waitFor(() -> checkout.isFinishing());
        assertTrue(CheckoutTest.dialogText(), checkout.isFinishing());
        AldanoNewMyVoucherActivity vouchers = DealsHomeTest.started(AldanoNewMyVoucherActivity.class);
        DealsHomeTest.waitFor(() -> !vouchers.restaurantVouchers.isEmpty());
        assertEquals("Pasta dinner for two", vouchers.restaurantVouchers.get(0).getVouchers().get(0).getProduct_title());
    }
}
