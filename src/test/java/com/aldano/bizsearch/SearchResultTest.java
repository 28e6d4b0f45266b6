package com.aldano.bizsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.cache.CityCache;
import app.util.ApiEntryManager;

import com.aldano.bizsearch.activity.AldanoNewSearchResultActivity;
import com.aldano.bizsearch.fragment.AldanoNewSearchResultRestaurantFragment;
import com.aldano.component.basiclib.bean.AldanoDeliveryListBean;
import com.aldano.gui.AldanoApplication;
import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The results screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class SearchResultTest {
    private final StubServer server = StubServer.start();
    {
        System.setProperty("aldano.entry.url", server.entryUrl());
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** The results list once its first page is in, for the given keyword. */
    AldanoNewSearchResultRestaurantFragment search(String keyword) throws InterruptedException {
        // Firebase's measurement classes are not on the class path; its background failure must
        // not end the test JVM through the app's crash handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        waitFor(() -> CityCache.getInstance().getApiUrl("api_Delivery_Restaurant_Search").equals(server.apiUrl("api_Delivery_Restaurant_Search")));
        Intent intent = new Intent().putExtra("aldano_search_keyword_of", keyword);
        AldanoNewSearchResultActivity activity =
                Robolectric.buildActivity(AldanoNewSearchResultActivity.class, intent).setup().get();
        AldanoNewSearchResultRestaurantFragment list = (AldanoNewSearchResultRestaurantFragment) activity.fragments.get(0);
        waitFor(() -> !list.isLoading);
        return list;
    }

    static List<String> names(AldanoNewSearchResultRestaurantFragment list) {
        List<String> names = new ArrayList<>();
        for (AldanoDeliveryListBean.ResBean r : list.restaurants) names.add(r.getRestaurant_name());
        return names;
    }

    @Test
    public void keywordSearchListsOnlyTheMatchingRestaurants() throws Exception {
        assertEquals(Set.of("Luce Trattoria", "Pasta Fresca"), new HashSet<>(names(search("pasta"))));
    }

    /** No keyword lists every restaurant; the sort dialog's price order re-sorts them. */
    @Test
    public void emptyKeywordListsAllAndASortReordersThem() throws Exception {
        AldanoNewSearchResultRestaurantFragment list = search(null);
        List<String> all = names(list);
        assertTrue(all.size() > 2 && all.containsAll(Set.of("Luce Trattoria", "Pasta Fresca")));
        list.update("filter_data_update", new Intent().putExtra("reservation_sort_id_data", "3"));
        waitFor(() -> !list.isLoading);
        assertEquals(new HashSet<>(all), new HashSet<>(names(list)));
        assertNotEquals(all, names(list));
    }
}
