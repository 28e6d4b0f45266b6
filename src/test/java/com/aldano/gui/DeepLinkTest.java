package com.aldano.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.griver.core.ui.GriverPageActivity;
import com.aldano.gui.activity.MainActivity;
import com.aldano.gui.service.AldanoFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import stubserver.StubServer;

/**
 * A deep link given to MainActivity, and a tapped push message, reach their module's handler
 * through AldanoNotificationModel.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    static StubServer server;

    @BeforeClass
    public static void startBackend() {
        server = StubServer.start();
        System.setProperty("aldano.entry.url", server.entryUrl());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void aMiniProgramLinkOpensTheMiniProgram() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String miniProgram = "https://mini.example/app?_ariver_appid=2102";
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.tablebook.example/open?miniProgramUrl=" + Uri.encode(miniProgram))));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        Intent opened = startedActivity(activity, GriverPageActivity.class);
        assertNotNull(opened);
        assertEquals("2102", opened.getStringExtra(GriverPageActivity.EXTRA_APP_ID));
        assertEquals(miniProgram, opened.getStringExtra(GriverPageActivity.EXTRA_URL));
    }

    @Test
    public void aTappedMiniProgramPushOpensTheMiniProgram() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle push = new Bundle();
        push.putString("payload", "{\"source\":\"mini_app_message\",\"en-US\":"
                + "\"{\\\"linkUrl\\\":\\\"https://mini.example/app?_ariver_appid=2102&_ariver_path=pages/menu\\\"}\"}");
        push.putString("description", "Your table is ready");
        Robolectric.buildService(AldanoFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        activity.onNewIntent(tapped);
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = startedActivity(activity, GriverPageActivity.class);
        assertNotNull(opened);
        assertEquals("2102", opened.getStringExtra(GriverPageActivity.EXTRA_APP_ID));
        assertEquals("pages/menu", opened.getBundleExtra(GriverPageActivity.EXTRA_PARAMS).getString("page"));
    }

    static Intent startedActivity(MainActivity activity, Class<?> type) {
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }
}
