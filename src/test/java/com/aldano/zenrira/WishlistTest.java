package com.aldano.zenrira;

import static org.junit.Assert.assertTrue;


import com.aldano.gui.AldanoApplication;
import com.aldano.component.flutter.AldanoFlutterBaseActivity;
import com.aldano.zenrira.activity.AldanoFlutterEmailNotificationActivity;
import com.aldano.zenrira.activity.AldanoFlutterNotificationsActivity;
import com.aldano.zenrira.activity.AldanoFlutterWishlistActivity;
import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.cache.UserCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import resources.R;
import stubserver.StubServer;

/**
 * The Flutter-hosted wishlist, notifications and email preferences send the user's favourites,
 * messages and email lists from the stand-in down their event channels; preferences save back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class WishlistTest {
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
    public void wishlistListsFavouritesThroughTheEventChannel() throws Exception {
        ProfileTabTest.logIn(server, "api_Favorite_Get_my_favorite");
        String fav = server.apiUrl("api_Favorite_Favorite_it") + "?restaurant_uid=R101&login_token=" + UserCache.getInstance().getLoginToken();
        try (InputStream in = new URL(fav).openStream()) {
            in.readAllBytes();
        }

        AldanoFlutterWishlistActivity wishlist = Robolectric.buildActivity(AldanoFlutterWishlistActivity.class).setup().get();
        List<Object> events = listen(wishlist);
        assertTrue(String.valueOf(events), String.valueOf(events).contains("Luce Trattoria"));
    }

    @Test
    public void notificationsListTheUsersMessagesThroughTheEventChannel() throws Exception {
        ProfileTabTest.logIn(server, "api_Notifications_Get_notifications");
        AldanoFlutterNotificationsActivity page = Robolectric.buildActivity(AldanoFlutterNotificationsActivity.class).setup().get();
        List<Object> events = listen(page);
        assertTrue(String.valueOf(events), String.valueOf(events).contains("You earned 40 Aldano$ at Sakura Sushi Bar"));
    }

    @Test
    public void emailPreferencesLoadAndSave() throws Exception {
        ProfileTabTest.logIn(server, "api_User_Set_user_mailchimp");
        AldanoFlutterEmailNotificationActivity page = Robolectric.buildActivity(AldanoFlutterEmailNotificationActivity.class).setup().get();
        assertTrue(String.valueOf(listen(page)).contains("{\"id\":\"deals\",\"name\":\"Deals and promotions\",\"subscribed\":\"1\"}"));
        page.flutterViewEngine.getFlutterEngine().getDartExecutor().invokeFromDart(page.methodChannelName,
                new MethodCall("confirmClicked", "{\"deals\":\"0\"}"), null);
        ProfileTabTest.waitFor(page::isFinishing);
        AldanoFlutterEmailNotificationActivity again = Robolectric.buildActivity(AldanoFlutterEmailNotificationActivity.class).setup().get();
        assertTrue(String.valueOf(listen(again)).contains("{\"id\":\"deals\",\"name\":\"Deals and promotions\",\"subscribed\":\"0\"}"));
    }

    /** Listens on the page's event channel as its Flutter side would, until the first event. */
    static List<Object> listen(AldanoFlutterBaseActivity page) throws InterruptedException {
        DartExecutor dart = page.flutterViewEngine.getFlutterEngine().getDartExecutor();
        List<Object> events = new ArrayList<>();
        ((EventChannel.StreamHandler) dart.handlers.get(page.eventChannelName)).onListen(null, new EventChannel.EventSink() {
            public void success(Object event) { events.add(event); }
            public void error(String code, String message, Object details) { }
            public void endOfStream() { }
        });
        ProfileTabTest.waitFor(() -> !events.isEmpty());
        return events;
    }
}
