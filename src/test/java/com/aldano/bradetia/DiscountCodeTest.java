package com.aldano.bradetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.json.ClickGuard;

import com.aldano.bradetia.activity.AldanoDealsInputActivity;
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

import com.aldano.bradetia.R;
import stubserver.StubServer;

/** Checkout's discount code screen: a code the stand-in refuses shows its reason; an empty code is not sent and removes the code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class DiscountCodeTest {
    private final StubServer server = StubServer.start();
    {
        System.setProperty("aldano.entry.url", server.entryUrl());
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void refusedCodeShowsTheReasonAndEmptyCodeIsNotApplied() throws Exception {
        NewCheckoutActivity checkout = CheckoutTest.openCheckout(server);
        checkout.findViewById(R.id.activity_shopping_cart_disc).performClick();
        Intent started = shadowOf(checkout).getNextStartedActivityForResult().intent;
        AldanoDealsInputActivity input = Robolectric.buildActivity(AldanoDealsInputActivity.class, started).setup().get();
        EditText code = input.findViewById(R.id.myvoucher_redeem_input);
        TextView error = input.findViewById(R.id.myvoucher_redeem_error);
        // The screen first checks the cart with the code it was opened with (none).
        DealsHomeTest.waitFor(() -> input.progressDialog != null && !input.progressDialog.isShowing());

        code.setText("NOSUCHCODE");
        input.findViewById(R.id.deals_input_apply_button).performClick();
        DealsHomeTest.waitFor(() -> error.getText().length() > 0);
        assertEquals("This code is not valid", error.getText().toString());
        assertFalse(input.isFinishing());

        code.setText("");
        ClickGuard.lastClickTime = 0; // past the repeat-click window
        input.findViewById(R.id.deals_input_apply_button).performClick();
        assertTrue(input.isFinishing());
        ShadowActivity shadow = shadowOf(input);
        assertEquals(9999, shadow.getResultCode());
        assertNull(shadow.getResultIntent().getStringExtra("result"));
    }
}
