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
import app.cache.UserCache;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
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

import java.util.HashMap;

import resources.R;
import stubserver.StubServer;

/**
 * The card wallet's add button opens the card form; Done sends the card to the card processor,
 * which turns the stand-in's key down (or can't be reached), and its failure is shown. A token that
 * the test hands in is saved by the stand-in and the wallet then lists the new card.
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

        // The processor's success only by this test's own call: its token saved as the screen
        // does, the card goes back to the wallet (result 108), which lists it with the saved one.
        HashMap<String, String> params = RequestParams.getCommonParams(addCard);
        params.put("stripeToken", "tok_test");
        params.put("login_token", UserCache.getInstance().getLoginToken());
        ApiRequestHelper.getInstance().postRequest(addCard, "api_Pay_stripe_Add_card", params, addCard);
        DealsHomeTest.waitFor(addCard::isFinishing);
        assertEquals(108, shadowOf(addCard).getResultCode());
        shadowOf(wallet).receiveResult(intent, 108, shadowOf(addCard).getResultIntent());
        DealsHomeTest.waitFor(() -> wallet.userCards.getDATA().size() == 2);
        assertEquals(2, wallet.cardAdapter.getItemCount());
    }
}
