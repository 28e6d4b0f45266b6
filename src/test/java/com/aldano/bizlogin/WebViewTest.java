package com.aldano.bizlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import app.cache.UserCache;

import com.aldano.bizlogin.activity.AldanoWebViewActivity;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;
import com.aldano.gui.AldanoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import res.R;
import router.Router;

/** The web view opens the page its caller hands it (share_bean, as SocialNotificationHandler.openShareWebView sends); its back arrow steps back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class WebViewTest {

    @Test
    public void opensThePageItIsGiven() {
        AldanoWebViewActivity web = open();
        String loaded = shadowOf(web.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://help.example.com/faq"));
    }

    @Test
    public void backStepsBackThroughThePageThenCloses() {
        AldanoWebViewActivity web = open();
        ImageView back = web.findViewById(R.id.app_bar_simple_navigation_imageview);
        assertNotNull(back.getDrawable());
        // The page was shown, then a link in it followed.
        shadowOf(web.webView).pushEntryToHistory(shadowOf(web.webView).getLastLoadedUrl());
        shadowOf(web.webView).pushEntryToHistory("https://help.example.com/faq/payments");
        back.performClick();
        assertEquals(shadowOf(web.webView).getLastLoadedUrl(), web.webView.getUrl());
        assertFalse(web.isFinishing());
        back.performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void loginHeadersFollowLinksOnlyOnTheOrderSitesHost() {
        UserCache.getInstance().setLoginToken("token-1");
        AldanoWebViewActivity web = open("https://order.example/menu");
        AldanoWebViewClient client = web.webView.getAldanoWebViewClient();
        assertEquals("token-1", shadowOf(web.webView).getLastAdditionalHttpHeaders().get("loginToken"));
        client.shouldOverrideUrlLoading(web.webView, "https://order.example/cart");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("token-1", shadowOf(web.webView).getLastAdditionalHttpHeaders().get("loginToken"));
        // A link in the page to another site loads without the user's token, name, mobile and email.
        client.shouldOverrideUrlLoading(web.webView, "https://other-site.example/page");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.webView.getUrl(), web.webView.getUrl().startsWith("https://other-site.example/page"));
        Map<String, String> headers = shadowOf(web.webView).getLastAdditionalHttpHeaders();
        assertTrue(String.valueOf(headers), headers == null || !headers.containsKey("loginToken"));
    }

    private static AldanoWebViewActivity open() {
        return open("https://help.example.com/faq");
    }

    private static AldanoWebViewActivity open(String url) {
        AldanoShareBean page = new AldanoShareBean();
        page.setShareURLString(url);
        Bundle extras = new Bundle();
        extras.putSerializable("share_bean", page);
        Router.getInstance().openUri(RuntimeEnvironment.getApplication(), "DDComp://bizlogin/AldanoWebViewActivity", extras);
        return LoginTest.started(AldanoWebViewActivity.class);
    }
}
