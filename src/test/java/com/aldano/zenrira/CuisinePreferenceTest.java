package com.aldano.zenrira;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.gui.AldanoApplication;
import com.aldano.zenrira.activity.AldanoCuisinePreferenceActivity;
import com.aldano.zenrira.activity.AldanoProfileInfoActivity;
import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.cache.UserCache;
import resources.R;
import search.ui.FilterSelectAdapter;
import stubserver.StubServer;

/** Cuisine preference (56), opened from profile info: the ticked cuisines are saved to the stand-in and counted on return. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class CuisinePreferenceTest {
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
    public void tickedCuisinesAreSavedAndCounted() throws Exception {
        ProfileTabTest.logIn(server, "api_User_Savecuisine");
        AldanoProfileInfoActivity info = Robolectric.buildActivity(AldanoProfileInfoActivity.class).setup().get();
        info.findViewById(R.id.profile_setting_cuisine_layout).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(info).getNextStartedActivityForResult();
        AldanoCuisinePreferenceActivity cuisines =
                Robolectric.buildActivity(AldanoCuisinePreferenceActivity.class, opened.intent).setup().get();
        ProfileTabTest.waitFor(() -> cuisines.displayItems.size() > 2);
        ProfileTabTest.waitFor(() -> false); // both screens' loads of the saved cuisines, which rewrite the city's cache, land first
        ListView list = cuisines.findViewById(R.id.activity_setting_cuisine_preference_listview);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        cuisines.findViewById(R.id.search_apply_tv).performClick();
        ProfileTabTest.waitFor(cuisines::isFinishing);
        assertEquals(203, shadowOf(cuisines).getResultCode());

        String url = server.apiUrl("api_User_Getcuisine") + "?country_code=SG&login_token=" + UserCache.getInstance().getLoginToken();
        try (InputStream in = new URL(url).openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertEquals("{\"status\":{\"code\":\"0\",\"msg\":\"success\"},\"result\":\"[\\\"1\\\",\\\"3\\\"]\"}", body);
        }
        shadowOf(info).receiveResult(opened.intent, 203, new Intent());
        assertEquals("2", ((TextView) info.findViewById(R.id.profile_setting_cuisine_num)).getText().toString());
    }

    /** A ticked cuisine that the search box hides is still saved. */
    @Test
    public void tickedCuisinesHiddenBySearchAreSaved() throws Exception {
        ProfileTabTest.logIn(server, "api_User_Savecuisine");
        AldanoProfileInfoActivity info = Robolectric.buildActivity(AldanoProfileInfoActivity.class).setup().get();
        info.findViewById(R.id.profile_setting_cuisine_layout).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(info).getNextStartedActivityForResult();
        AldanoCuisinePreferenceActivity cuisines =
                Robolectric.buildActivity(AldanoCuisinePreferenceActivity.class, opened.intent).setup().get();
        ProfileTabTest.waitFor(() -> cuisines.displayItems.size() > 2);
        ProfileTabTest.waitFor(() -> false); // both screens' loads of the saved cuisines land first
        ListView list = cuisines.findViewById(R.id.activity_setting_cuisine_preference_listview);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        ((EditText) cuisines.findViewById(R.id.saerch_bar_edittext)).setText("chin"); // Italian, ticked, is hidden
        cuisines.findViewById(R.id.search_apply_tv).performClick();
        ProfileTabTest.waitFor(cuisines::isFinishing);

        String url = server.apiUrl("api_User_Getcuisine") + "?country_code=SG&login_token=" + UserCache.getInstance().getLoginToken();
        try (InputStream in = new URL(url).openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertEquals("{\"status\":{\"code\":\"0\",\"msg\":\"success\"},\"result\":\"[\\\"1\\\",\\\"3\\\"]\"}", body);
        }
    }

    /** A searched name with a letter that lower-cases longer (U+0130 to two chars) before the match is bolded on the match. */
    @Test
    public void searchMatchAfterALongerLowerCaseLetterIsBolded() {
        AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean cuisine = new AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean();
        cuisine.setName("\u0130stanbul Pasta");
        cuisine.setSearchContent("pasta");
        TextView name = new FilterSelectAdapter(RuntimeEnvironment.getApplication(), List.of(cuisine)).getView(0, null, null)
                .findViewById(R.id.activity_search_result_filters_select_item_textview);
        Spanned text = (Spanned) name.getText();
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals("Pasta", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString());
    }
}
