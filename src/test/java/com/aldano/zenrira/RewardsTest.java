package com.aldano.zenrira;

import static org.junit.Assert.assertEquals;

import com.aldano.component.basiclib.interfaces.AldanoVoucherItem;
import com.aldano.gui.AldanoApplication;
import com.aldano.zenrira.activity.AldanoAldanoDollarsActivity;
import com.aldano.zenrira.activity.AldanoPointsActivity;
import com.aldano.zenrira.activity.AldanoReferActivity;
import com.aldano.zenrira.bean.AldanoPointsItem;
import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Rewards: the points page lists the user's records from the stand-in; dollars show their balance and tier;
 * refer a friend (25) shows the user's referral link. */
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
    }

    @Test
    public void referAFriendShowsTheUsersReferralLink() throws Exception {
        ProfileTabTest.logIn(server, "api_Referral_Referral_link");
        AldanoReferActivity refer = Robolectric.buildActivity(AldanoReferActivity.class).setup().get();
        ProfileTabTest.waitFor(() -> refer.copyLinkButton.getText().toString().contains("referrer="));
        assertEquals(server.apiUrl("api_User_Register") + "?referrer=1001", refer.copyLinkButton.getText().toString());
    }
}
