package com.aldano.bizlogin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.aldano.bizlogin.activity.AldanoWebViewActivity;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.gui.AldanoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import router.Router;

/** The web view opens the page its caller hands it (share_bean, as SocialNotificationHandler.openShareWebView sends). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class WebViewTest {

    @Test
    public void opensThePageItIsGiven() {
        AldanoShareBean page = new AldanoShareBean();
        page.setShareURLString("https://help.example.com/faq");
        Bundle extras = new Bundle();
        extras.putSerializable("share_bean", page);
        Router.getInstance().openUri(RuntimeEnvironment.getApplication(), "DDComp://bizlogin/AldanoWebViewActivity", extras);
        AldanoWebViewActivity web = LoginTest.started(AldanoWebViewActivity.class);
        String loaded = shadowOf(web.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://help.example.com/faq"));
    }
}
