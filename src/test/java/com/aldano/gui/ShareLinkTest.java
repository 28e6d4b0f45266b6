package com.aldano.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.aldano.bradetia.activity.DealsProductDetailActivity;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.cache.CityCache;
import app.util.ApiEntryManager;
import stubserver.StubServer;

/** A share icon opens the share sheet with the link the backend made for it, and that link opens the screen shared. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {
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
    public void aSharedDealsLinkOpensTheDeal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        OldScreensTest.waitFor(() -> CityCache.getInstance().getApiUrl("commerce_Branch_Link").equals(server.apiUrl("commerce_Branch_Link")));
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(app, "31", "P1"));
        DealsProductDetailActivity detail = Robolectric.buildActivity(DealsProductDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        OldScreensTest.waitFor(() -> detail.productDetail != null);

        detail.findViewById(R.id.app_bar_simple_menu_imageview).performClick();
        Intent[] sheet = new Intent[1];
        OldScreensTest.waitFor(() -> (sheet[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, sheet[0].getAction());
        String text = sheet[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        Matcher link = Pattern.compile("https://www\\.tablebook\\.example/\\S+").matcher(text);
        assertTrue(text, link.find());

        MainActivity main = DeepLinkTest.openLink(new Intent(Intent.ACTION_VIEW, Uri.parse(link.group())));
        assertEquals("P1", DeepLinkTest.startedActivity(main, DealsProductDetailActivity.class).getStringExtra("Product_ID"));
    }
}
