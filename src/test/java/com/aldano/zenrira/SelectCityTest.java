package com.aldano.zenrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.aldano.gui.AldanoApplication;
import com.aldano.gui.activity.MainActivity;
import com.aldano.zenrira.activity.AldanoSelectCityActivity;
import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.cache.CityCache;
import app.util.ApiEntryManager;
import resources.R;
import router.Router;
import stubserver.StubServer;

/** Select city (index 58), opened through the router: picking a city makes the app use that city's API list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class SelectCityTest {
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
    public void choosingACitySwitchesTheApiList() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        ProfileTabTest.waitFor(() -> CityCache.getInstance().getApiUrl("api_User_Login").equals(server.apiUrl("api_User_Login")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Router.getInstance().openUri(main, "DDComp://zenrira/AldanoSelectCityActivity", null));
        Intent opened = shadowOf(main).getNextStartedActivity();
        AldanoSelectCityActivity select = Robolectric.buildActivity(AldanoSelectCityActivity.class, opened).setup().get();
        assertEquals("[Singapore, Hong Kong, Bangkok]", select.cityNames.toString());

        ListView cities = select.findViewById(R.id.activity_select_city_listview);
        cities.performItemClick(null, 1, 1);
        ProfileTabTest.waitFor(() -> "HK".equals(CityCache.getInstance().getCityCode()));
        assertTrue(select.isFinishing());
        assertEquals("HK", CityCache.getInstance().getCityCode());
        assertEquals("Hong Kong", CityCache.getInstance().getCityBean("HK").getName());
        assertEquals(server.apiUrl("api_Restaurants_List"), CityCache.getInstance().getApiUrl("api_Restaurants_List"));
    }
}
