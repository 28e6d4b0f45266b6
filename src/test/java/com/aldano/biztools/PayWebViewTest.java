package com.aldano.biztools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.aldano.biztools.activity.AldanoPayWebViewActivity;
import com.aldano.gui.AldanoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pay web view opens the payment page and hands the provider's return status back to its caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class PayWebViewTest {

    @Test
    public void opensThePageAndReturnsTheProvidersStatus() {
        String page = "https://pay.example.com/checkout?order=42";
        Intent intent = new Intent().putExtra("requestUrl", page).putExtra("requestMethod", "GET")
                .putExtra("paymentProvider", "Razer").putExtra("selectedPaymentMethod", "card");
        AldanoPayWebViewActivity pay = Robolectric.buildActivity(AldanoPayWebViewActivity.class, intent).setup().get();
        assertEquals(page, shadowOf(pay.webView).getLastLoadedUrl());

        pay.createWebViewClient().shouldOverrideUrlLoading(pay.webView, "https://pay.example.com/3ds/step");
        assertFalse(pay.isFinishing());

        pay.createWebViewClient().shouldOverrideUrlLoading(pay.webView,
                "https://pay.example.com" + AldanoPayWebViewActivity.RAZER_RETURN_URL + "?status=00&error_desc=ok");
        assertTrue(pay.isFinishing());
        assertEquals(AldanoPayWebViewActivity.RESULT_RAZER_CARD, shadowOf(pay).getResultCode());
        assertEquals("00", shadowOf(pay).getResultIntent().getStringExtra("3DS_PAYMENT_RESULT"));
    }
}
