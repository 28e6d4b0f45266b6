package com.aldano.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Browser;

import com.alibaba.griver.core.ui.GriverPageActivity;
import com.aldano.bizlogin.activity.AldanoWebViewActivity;
import com.aldano.bizreservation.activity.AldanoMerchantDetailActivity;
import com.aldano.bradetia.activity.DealsProductDetailActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.gui.activity.MainActivity;
import com.aldano.gui.service.AldanoFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.moengage.inapp.MoEInAppHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.cache.CityCache;
import app.util.ApiEntryManager;
import inappaction.InAppUrlAction;
import inappdata.InAppEvent;
import stubserver.StubServer;

/**
 * A deep link given to MainActivity, and a tapped push message, reach their module's handler
 * through AldanoNotificationModel; a site link the package manager hands to MainActivity opens its screen.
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

    @Test
    public void restaurantAndDealLinksFromABrowserOpenTheirScreens() {
        MainActivity main = openLink(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.tablebook.example/singapore-restaurants/restaurant/R104")).putExtra(Browser.EXTRA_APPLICATION_ID, "browser"));
        Intent detail = startedActivity(main, AldanoMerchantDetailActivity.class);
        assertEquals("R104", ((AldanoBookingDetailsBean) detail.getSerializableExtra("aldanoBookingDetailsBean")).getRestaurantUID());

        main = openLink(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.tablebook.example/singapore-restaurants/commerce/product_detail?id=P2")).putExtra(Browser.EXTRA_APPLICATION_ID, "browser"));
        assertEquals("P2", startedActivity(main, DealsProductDetailActivity.class).getStringExtra("Product_ID"));
    }

    @Test
    public void aPathLinkOpensThroughTheRedirectAnswer() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        OldScreensTest.waitFor(() -> CityCache.getInstance().getApiUrl("api_get_redirect_link").equals(server.apiUrl("api_get_redirect_link")));
        MainActivity main = openLink(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tablebook.example/singapore-restaurants/restaurant/R104")));
        Intent[] detail = new Intent[1];
        OldScreensTest.waitFor(() -> (detail[0] = startedActivity(main, AldanoMerchantDetailActivity.class)) != null);
        assertEquals("R104", ((AldanoBookingDetailsBean) detail[0].getSerializableExtra("aldanoBookingDetailsBean")).getRestaurantUID());
    }

    @Test
    public void aShopLinkFromABrowserOpensItsDeal() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        OldScreensTest.waitFor(() -> CityCache.getInstance().getApiUrl("commerce_deep_link_shop").equals(server.apiUrl("commerce_deep_link_shop")));
        MainActivity main = openLink(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://shop.tablebook.example/products/P3")).putExtra(Browser.EXTRA_APPLICATION_ID, "browser"));
        Intent[] deal = new Intent[1];
        OldScreensTest.waitFor(() -> (deal[0] = startedActivity(main, DealsProductDetailActivity.class)) != null);
        assertEquals("P3", deal[0].getStringExtra("Product_ID"));
    }

    @Test
    public void aTappedInAppMessageOpensItsLink() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MoEInAppHelper.getInstance().clickActionListener.onClick(new InAppEvent(new InAppUrlAction("https://www.example.com/offers")));
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = startedActivity(activity, AldanoWebViewActivity.class);
        assertNotNull(opened);
        assertEquals("https://www.example.com/offers", ((AldanoShareBean) opened.getSerializableExtra("share_bean")).getShareURLString());
    }

    /** The link as the system delivers it: resolved by the package manager from the manifest, starting that activity. */
    static MainActivity openLink(Intent link) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo target = app.getPackageManager().resolveActivity(link.addCategory(Intent.CATEGORY_BROWSABLE), 0);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link.setClassName(app, target.activityInfo.name)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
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
