package com.aldano.zenrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.analytics2.AnalyticsTracker;
import app.cache.ApiResponseCache;

import com.aldano.bradetia.activity.AldanoShopCollectionActivity;
import com.aldano.component.basiclib.interfaces.AldanoVoucherItem;
import com.aldano.gui.AldanoApplication;
import com.aldano.zenrira.activity.AldanoAldanoDollarsActivity;
import com.aldano.zenrira.activity.AldanoPointsActivity;
import com.aldano.zenrira.activity.AldanoReferActivity;
import com.aldano.zenrira.bean.AldanoPointsItem;
import com.facebook.internal.FacebookInitProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.EventChannel;
import stubserver.StubServer;
import zenrira.R;

/** Rewards: the points page lists the user's records from the stand-in; dollars show their balance, tier, the city's
 * rewards (all of them a tap away) and the points to expire;
 * refer a friend (25) shows the user's referral link, and copying it keeps the push token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class RewardsTest {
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
    public void pointsPageListsTheUsersTransactions() throws Exception {
        ProfileTabTest.logIn(server, "api_User_Points_log_list");
        AldanoPointsActivity points = Robolectric.buildActivity(AldanoPointsActivity.class).setup().get();
        ProfileTabTest.waitFor(() -> points.items.size() > 3);
        List<String> rows = new ArrayList<>();
        for (AldanoVoucherItem item : points.items.subList(3, points.items.size())) {
            rows.add(((AldanoPointsItem) item).getResname() + " " + ((AldanoPointsItem) item).getPoints());
        }
        assertEquals("[Jade Dragon 30, Sakura Sushi Bar 40, Luce Trattoria 50]", rows.toString());
        assertEquals(6, points.adapter.getItemCount());
    }

    @Test
    public void dollarsShowTheBalanceAndTheCurrentTier() throws Exception {
        ProfileTabTest.logIn(server, "api_Points_index");
        AldanoAldanoDollarsActivity dollars = Robolectric.buildActivity(AldanoAldanoDollarsActivity.class).setup().get();
        ProfileTabTest.waitFor(() -> dollars.pointsLoaded);
        assertEquals("120 Aldano$", dollars.availableBalanceText.getText().toString());
        assertEquals(3, dollars.levelInfoList.size());
        assertEquals(1, dollars.tierIndex);
        assertEquals("Gold", dollars.tierLevelText.getText().toString());
        assertEquals("Current tier", dollars.tierStatusText.getText().toString());
        assertEquals("3 more to Platinum", dollars.moreToBookingCountText.getText() + " " + dollars.moreToTierNameText.getText());

        // The city's rewards collection, and "View all rewards" opening it (index 33 with the city's collectionID).
        ProfileTabTest.waitFor(() -> dollars.redeemRewardsAdapter.getItemCount() > 0);
        assertEquals("Dessert on us", dollars.redeemRewardsAdapter.getItem(0).getTitle());
        // The tier's rate beside the benefit it names (rate_index), a reward's campaign tag.
        assertEquals("1.5X", ((TextView) dollars.findViewById(R.id.aldano_dollars_benefits_item_rate)).getText().toString());
        assertEquals("Dessert week", ((TextView) dollars.findViewById(R.id.shopcard_campaign_textview)).getText().toString());
        assertTrue(dollars.redeemRewardsV2Layout.isShown());
        dollars.findViewById(R.id.aldano_dollars_view_all_rewards_textview).performClick();
        Intent all = shadowOf(dollars).getNextStartedActivity();
        assertEquals(AldanoShopCollectionActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("SGREWARDS", all.getStringExtra("productParent"));
        AldanoShopCollectionActivity rewards = Robolectric.buildActivity(AldanoShopCollectionActivity.class, all).setup().get();
        ProfileTabTest.waitFor(() -> !rewards.adapter.products.isEmpty());
        assertEquals("Dessert on us", rewards.adapter.products.get(0).getTitle());

        // "Learn more" opens the balance list page, whose event channel hands it the points to expire.
        dollars.findViewById(R.id.aldano_dollars_learn_more_text).performClick();
        List<Object> events = new ArrayList<>();
        EventChannel.StreamHandler expiries = (EventChannel.StreamHandler) dollars.flutterViewEngine.getFlutterEngine()
                .getDartExecutor().handlers.get("com.aldano.app/Event/AldanoDollarsBalanceListPage");
        expiries.onListen(null, new EventChannel.EventSink() {
            public void success(Object event) { events.add(event); }
            public void error(String code, String message, Object details) { }
            public void endOfStream() { }
        });
        ProfileTabTest.waitFor(() -> !events.isEmpty());
        JSONObject list = new JSONObject((String) events.get(0)).getJSONObject("DATA");
        assertEquals(120, list.getInt("total"));
        assertEquals(50, list.getJSONArray("list").getJSONObject(0).getInt("to_expire_points"));
    }

    /** A refused expire list (a stale session) is not kept, or the dollars page would never ask for it again. */
    @Test
    public void aRefusedExpireListIsNotKept() throws Exception {
        ProfileTabTest.logIn(server, "api_Points_expire_list");
        AldanoAldanoDollarsActivity dollars = Robolectric.buildActivity(AldanoAldanoDollarsActivity.class).setup().get();
        String refusal = "{\"CODE\":\"A141\",\"MESSAGE\":\"Please log in again\",\"DATA\":null}";
        dollars.onSuccess("api_Points_expire_list", refusal); // as the request helper hands on the reply
        assertNotEquals(refusal, ApiResponseCache.getInstance().getResponse("api_Points_expire_list"));
    }

    @Test
    public void referAFriendShowsTheUsersReferralLink() throws Exception {
        ProfileTabTest.logIn(server, "api_Referral_Referral_link");
        AldanoReferActivity refer = Robolectric.buildActivity(AldanoReferActivity.class).setup().get();
        ProfileTabTest.waitFor(() -> refer.copyLinkButton.getText().toString().contains("referrer="));
        assertEquals(server.apiUrl("api_User_Register") + "?referrer=1001", refer.copyLinkButton.getText().toString());
        // Copying the link is an analytics event; the device's push token stays as it was.
        refer.copyLinkButton.performClick();
        assertNotEquals("Refer_a_Friend", AnalyticsTracker.getMixpanel().getPeople().getPushRegistrationId());
    }
}
