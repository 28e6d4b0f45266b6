package com.aldano.bizlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.ImageView;

import com.aldano.bizlogin.activity.AldanoWebViewActivity;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.gui.AldanoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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

    private static AldanoWebViewActivity open() {
        AldanoShareBean page = new AldanoShareBean();
        page.setShareURLString("https://help.example.com/faq");
        Bundle extras = new Bundle();
        extras.putSerializable("share_bean", page);
        Router.getInstance().openUri(RuntimeEnvironment.getApplication(), "DDComp://bizlogin/AldanoWebViewActivity", extras);
        return LoginTest.started(AldanoWebViewActivity.class);
    }
}
