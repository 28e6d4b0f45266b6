package com.aldano.zenrira;

import static org.junit.Assert.assertTrue;

import com.aldano.gui.AldanoApplication;
import com.aldano.zenrira.activity.AldanoFlutterTransactionsListActivity;
import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import stubserver.StubServer;

/** Parked until basic_flutter_view_container.xml has app_bar_simple_menu_textview (the list hides it): the
 * Flutter-hosted transactions list sends the user's records from the stand-in down its event channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class TransactionsListTest {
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
    public void transactionsListGoesDownTheEventChannel() throws Exception {
        ProfileTabTest.logIn(server, "api_Points_list");
        AldanoFlutterTransactionsListActivity list = Robolectric.buildActivity(AldanoFlutterTransactionsListActivity.class).setup().get();
        DartExecutor dart = list.flutterViewEngine.getFlutterEngine().getDartExecutor();
        List<Object> events = new ArrayList<>();
        ((EventChannel.StreamHandler) dart.handlers.get(list.eventChannelName)).onListen(null, new EventChannel.EventSink() {
            public void success(Object event) { events.add(event); }
            public void error(String code, String message, Object details) { }
            public void endOfStream() { }
        });
        ProfileTabTest.waitFor(() -> !events.isEmpty());
        String sent = String.valueOf(events.get(events.size() - 1));
        assertTrue(sent, sent.contains("Sakura Sushi Bar") && sent.contains("\"total\":3"));
    }
}
