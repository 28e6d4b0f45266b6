package com.aldano.biztools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.UserCache;

import com.aldano.biztools.activity.AldanoWebViewActivity;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.gui.AldanoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import res.R;
import router.Router;

/** DDComp://biztools/AldanoWebViewActivity, as the home banner and the vouchers open it, shows the page under its title. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class WebViewTest {

    @Test
    public void theRoutedWebViewLoadsThePage() {
        Application app = RuntimeEnvironment.getApplication();
        AldanoShareBean page = new AldanoShareBean();
        page.setShareURLString("https://www.example.com/terms");
        page.setShareContentTitleString("Terms");
        Bundle bundle = new Bundle();
        bundle.putSerializable("share_bean", page);
        assertTrue(Router.getInstance().openUri(app, "DDComp://biztools/AldanoWebViewActivity", bundle));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AldanoWebViewActivity.class.getName(), started.getComponent().getClassName());

        AldanoWebViewActivity web = Robolectric.buildActivity(AldanoWebViewActivity.class, started).setup().get();
        assertEquals("Terms", ((TextView) web.findViewById(R.id.app_bar_simple_title_textview)).getText().toString());
        assertNotNull(((ImageView) web.findViewById(R.id.app_bar_simple_navigation_imageview)).getDrawable());
        String loaded = shadowOf((WebView) web.findViewById(R.id.webview_webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://www.example.com/terms"));
    }

    @Test
    public void loginHeadersFollowLinksOnlyOnTheOrderSite() {
        UserCache.getInstance().setLoginToken("token-1");
        AldanoShareBean page = new AldanoShareBean();
        page.setShareURLString("https://order-site.example/menu");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AldanoWebViewActivity.class).putExtra("share_bean", page);
        AldanoWebViewActivity web = Robolectric.buildActivity(AldanoWebViewActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.webview_webview);
        assertEquals("token-1", shadowOf(view).getLastAdditionalHttpHeaders().get("loginToken"));
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://order-site.example/cart");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("token-1", shadowOf(view).getLastAdditionalHttpHeaders().get("loginToken"));
        // A link in the page to another site loads without the user's token.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://other-site.example/page");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.getUrl(), view.getUrl().startsWith("https://other-site.example/page"));
        Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
        assertTrue(String.valueOf(headers), headers == null || !headers.containsKey("loginToken"));
    }
}
