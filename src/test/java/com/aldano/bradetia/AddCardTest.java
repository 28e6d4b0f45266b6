package com.aldano.bradetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import app.cache.CityCache;
import app.util.ApiEntryManager;

import com.aldano.bradetia.activity.AldanoAddCreditCardActivity;
import com.aldano.bradetia.activity.AldanoNewPaymentInfoActivity;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;
import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import resources.R;
import stubserver.StubServer;

/**
 * The card wallet's add button opens the card form; Done sends the card to the card processor,
 * which can't be reached here (no key of its own, no network), and its failure is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class AddCardTest {
    private final StubServer server = StubServer.start();
    {
        System.setProperty("aldano.entry.url", server.entryUrl());
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    static String message(Dialog dialog) {
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void addCardFromTheWalletShowsTheProcessorsFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("api_Pay_stripe_Add_card").equals(server.apiUrl("api_Pay_stripe_Add_card")));
        MyVouchersTest.logIn();

        assertTrue(AldanoNotificationModel.dispatchIndex(app, "51"));
        AldanoNewPaymentInfoActivity wallet = Robolectric.buildActivity(AldanoNewPaymentInfoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        DealsHomeTest.waitFor(() -> wallet.userCards != null);
        wallet.findViewById(R.id.payment_info_add_card_text).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        AldanoAddCreditCardActivity addCard = Robolectric.buildActivity(AldanoAddCreditCardActivity.class, intent).setup().get();

        addCard.cardWidget.setCardNumber("4242424242424242");
        addCard.cardWidget.setExpiryDate(12, 2030);
        addCard.cardWidget.setCvcCode("123");
        addCard.findViewById(R.id.app_bar_simple_menu_textview).performClick();
        // The progress dialog first, then the processor's failure (its message) over the form.
        DealsHomeTest.waitFor(() -> message(ShadowDialog.getLatestDialog()).length() > 0);
        Dialog failure = ShadowDialog.getLatestDialog();
        assertTrue(failure.isShowing());
        assertTrue(message(failure).length() > 0);
        assertEquals(addCard.getString(R.string.failure2), ((TextView) failure.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertFalse(addCard.isFinishing());
    }
}
