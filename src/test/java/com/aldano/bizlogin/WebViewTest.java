package com.aldano.bizlogin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.aldano.bizlogin.activity.AldanoWebViewActivity;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.gui.AldanoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The web view opens the page its caller hands it (share_bean, as SocialNotificationHandler.openShareWebView sends). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class WebViewTest {

    @Test
    public void opensThePageItIsGiven() {
        AldanoShareBean page = new AldanoShareBean();
        page.setShareURLString("https://help.example.com/faq");
        AldanoWebViewActivity web = Robolectric.buildActivity(AldanoWebViewActivity.class,
                new Intent().putExtra("share_bean", page)).setup().get();
        String loaded = shadowOf(web.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://help.example.com/faq"));
    }
}
