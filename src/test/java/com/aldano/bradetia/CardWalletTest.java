package com.aldano.bradetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.CityCache;
import app.cache.UserCache;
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

import com.aldano.bradetia.R;
import stubserver.StubServer;

/** The card wallet (index 51) lists the user's cards on file with the card processor, and deletes them. */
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

    /** Logs in and opens the card wallet (index 51) once it has the user's cards; a NETS card is listed when the user registered one. */
    AldanoNewPaymentInfoActivity openWallet(boolean netsCard) throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("api_Pay_stripe_User_cards").equals(server.apiUrl("api_Pay_stripe_User_cards")));
        MyVouchersTest.logIn();
        UserCache.getInstance().setUserRegisteredNetsCard(netsCard);
        UserCache.getInstance().setNetsCardId(netsCard ? "1a2b3c4d" : null);
        UserCache.getInstance().setNetsCardLast4Digits("4321");

        assertTrue(AldanoNotificationModel.dispatchIndex(RuntimeEnvironment.getApplication(), "51"));
        AldanoNewPaymentInfoActivity wallet = DealsHomeTest.started(AldanoNewPaymentInfoActivity.class);
        DealsHomeTest.waitFor(() -> wallet.userCards != null);
        return wallet;
    }

    @Test
    public void index51ListsTheSavedCards() throws Exception {
        AldanoNewPaymentInfoActivity wallet = openWallet(false);
        AldanoCreditCardBean card = wallet.userCards.getDATA().get(0);
        assertEquals("Visa 4242", card.getBrand() + " " + card.getLast4());
        assertEquals(1, wallet.cardAdapter.getItemCount());

        // Its delete button, confirmed, removes it from the cards on file.
        wallet.findViewById(R.id.selectionpament_item_cardbrand_check).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DealsHomeTest.waitFor(() -> wallet.userCards.getDATA().isEmpty());
        assertEquals(0, wallet.cardAdapter.getItemCount());
    }

    @Test
    public void theExpiredCardNoticeRemovesTheExpiredCardOnly() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("api_batch_delete_stripe_cards").equals(server.apiUrl("api_batch_delete_stripe_cards")));
        MyVouchersTest.logIn("ben@example.com", "secret2");
        assertTrue(AldanoNotificationModel.dispatchIndex(RuntimeEnvironment.getApplication(), "51"));
        AldanoNewPaymentInfoActivity wallet = DealsHomeTest.started(AldanoNewPaymentInfoActivity.class);
        DealsHomeTest.waitFor(() -> wallet.alertDialog != null);
        assertTrue(CheckoutTest.dialogText(), CheckoutTest.dialogText().contains("4444"));
        wallet.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Remove
        DealsHomeTest.waitFor(() -> wallet.cardAdapter.getItemCount() == 1);
        assertEquals("1881", wallet.cardAdapter.getCards().get(0).getLast4());
    }

    @Test
    public void deletingTheNetsCardReportsTheDeviceCheckRefusal() throws Exception {
        // A NETS card a registration left: deregistering it starts the card-on-file SDK, whose device check
        // (the app-protection SDK) refuses on this machine; the wallet is told and keeps the card.
        AldanoNewPaymentInfoActivity wallet = openWallet(true);
        RecyclerView cards = wallet.findViewById(R.id.fragment_partysize_datetime_selector_time_morning_recyclerview);
        cards.scrollToPosition(1);
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 1920);
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.selectionpament_item_cardbrand_check).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String failed = wallet.getString(R.string.chopepaywebview_paynow_qr_save_failure_message);
        DealsHomeTest.waitFor(() -> CheckoutTest.dialogText().contains(failed));
        assertTrue(CheckoutTest.dialogText(), CheckoutTest.dialogText().contains(failed));
        assertEquals(2, wallet.cardAdapter.getItemCount());
    }
}
