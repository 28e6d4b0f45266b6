package com.aldano.bradetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.cache.CityCache;
import app.util.ApiEntryManager;

import com.aldano.bradetia.activity.AldanoNewPaymentInfoActivity;
import com.aldano.component.basiclib.bean.AldanoCreditCardBean;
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

import d2.R;
import stubserver.StubServer;

/** The card wallet (index 51) lists the user's cards on file with the card processor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class CardWalletTest {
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
    public void index51ListsTheSavedCards() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("api_Pay_stripe_User_cards").equals(server.apiUrl("api_Pay_stripe_User_cards")));
        MyVouchersTest.logIn();

        assertTrue(AldanoNotificationModel.dispatchIndex(RuntimeEnvironment.getApplication(), "51"));
        AldanoNewPaymentInfoActivity wallet = DealsHomeTest.started(AldanoNewPaymentInfoActivity.class);
        DealsHomeTest.waitFor(() -> wallet.userCards != null);
        AldanoCreditCardBean card = wallet.userCards.getDATA().get(0);
        assertEquals("Visa 4242", card.getBrand() + " " + card.getLast4());
        assertEquals(1, wallet.cardAdapter.getItemCount());

        // Its delete button, confirmed, removes it from the cards on file.
        wallet.findViewById(R.id.selectionpament_item_cardbrand_check).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DealsHomeTest.waitFor(() -> wallet.userCards.getDATA().isEmpty());
        assertEquals(0, wallet.cardAdapter.getItemCount());
    }
}
