package com.aldano.bradetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import app.cache.CityCache;
import app.util.ApiEntryManager;

import com.aldano.bradetia.activity.AldanoCardDealDetailsActivity;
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

import stubserver.StubServer;

/** Index 61 opens a card promotion's details: the stand-in's promo code at its restaurant, one option a service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class CardDealDetailsTest {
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
    public void index61ShowsThePromotionWithTheLinkedOptionChosen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("commerce_App_Deals_Promo_Details")
                .equals(server.apiUrl("commerce_App_Deals_Promo_Details")));

        // content: promotion code, restaurant uid, data id of the option the link names.
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(app, "61", "WELCOME10,R101,WELCOME10-2"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        AldanoCardDealDetailsActivity deal = Robolectric.buildActivity(AldanoCardDealDetailsActivity.class, started).setup().get();
        DealsHomeTest.waitFor(() -> deal.promoItems != null && deal.restaurantDetail != null);

        assertEquals("10% off at Luce Trattoria", deal.termsTitleView.getText().toString());
        assertEquals("Luce Trattoria", deal.restaurantNameView.getText().toString());
        assertEquals("Minimum spend S$50. One code per booking.", deal.conditionContentView.getText().toString());
        // Two services, two options; the linked one is chosen and goes into the booking.
        assertEquals(View.VISIBLE, deal.optionsLayout.getVisibility());
        assertEquals(2, deal.promoAdapter.getCount());
        assertEquals("10% off, 18:00-22:00", deal.selectedOptionsView.getText().toString());
        assertEquals("WELCOME10-2", deal.bookingDetailsBean.getData_id());

        // Tapping the chosen option again clears it from the booking.
        deal.optionsListView.performItemClick(null, 1, 1);
        assertEquals(View.GONE, deal.selectedOptionsView.getVisibility());
        assertEquals(null, deal.bookingDetailsBean.getPromotionCode());
        // Another option is chosen while no date is set.
        deal.optionsListView.performItemClick(null, 0, 0);
        assertEquals("10% off, 11:30-14:30", deal.selectedOptionsView.getText().toString());
        assertEquals("WELCOME10-1", deal.bookingDetailsBean.getData_id());
    }
}
