package com.aldano.bizlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldano.bizlogin.activity.AldanoGeneralPDTActivity;
import com.aldano.bizlogin.activity.AldanoGeneralPDTFilterActivity;
import com.aldano.bizsearch.activity.AldanoNewSearchResultActivity;
import com.aldano.bizsearch.fragment.AldanoNewSearchResultRestaurantFragment;
import com.aldano.component.basiclib.bean.AldanoDeliveryListBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;
import com.aldano.gui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

import app.cache.ApiResponseCache;
import app.cache.CityCache;
import app.util.ApiEntryManager;
import res.R;

/** The table finder (index 77) shows its Location and Cuisine rows; the cuisine picked there narrows the search it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class TableFinderTest {
    static {
        LoginTest.SERVER.entryUrl();
    }

    @Test
    public void theCuisinePickedInTheTableFinderNarrowsTheSearch() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        LoginTest.waitFor(() -> CityCache.getInstance().getApiUrl("api_Restaurants_Get_filter_cats").equals(LoginTest.SERVER.apiUrl("api_Restaurants_Get_filter_cats")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(main, "77", ""));
        AldanoGeneralPDTActivity finder = Robolectric.buildActivity(AldanoGeneralPDTActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View cuisine = finder.findViewById(R.id.activity_general_pdt_filter_cuisine_ll);
        LoginTest.waitFor(cuisine::isShown);
        cuisine.performClick();
        Intent pick = shadowOf(finder).getNextStartedActivityForResult().intent;
        AldanoGeneralPDTFilterActivity filter = Robolectric.buildActivity(AldanoGeneralPDTFilterActivity.class, pick).setup().get();
        ListView choices = filter.findViewById(R.id.activity_search_result_filter_choose_listview);
        View italian = choices.getAdapter().getView(0, null, choices);
        assertEquals("Italian", ((TextView) italian).getText().toString());
        choices.performItemClick(italian, 0, 0);
        filter.findViewById(R.id.activity_general_pdt_filter_apply_button).performClick();
        shadowOf(finder).receiveResult(pick, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        assertEquals("Cuisine (1)", finder.cuisineTitle.getText().toString());

        finder.findViewById(R.id.activity_general_pdt_done_button).performClick();
        AldanoNewSearchResultActivity results = Robolectric.buildActivity(AldanoNewSearchResultActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AldanoNewSearchResultRestaurantFragment list = (AldanoNewSearchResultRestaurantFragment) results.fragments.get(0);
        LoginTest.waitFor(() -> !list.restaurants.isEmpty() && !list.isLoading);
        Set<String> names = new HashSet<>();
        for (AldanoDeliveryListBean.ResBean r : list.restaurants) names.add(r.getRestaurant_name());
        assertEquals(Set.of("Luce Trattoria", "Pasta Fresca"), names);
    }

    /** A refused filter answer is not kept, or the table finder would open without its rows for an hour. */
    @Test
    public void aRefusedFilterAnswerIsNotKept() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        LoginTest.waitFor(() -> CityCache.getInstance().getApiUrl("api_Restaurants_Get_filter_cats").equals(LoginTest.SERVER.apiUrl("api_Restaurants_Get_filter_cats")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(main, "77", ""));
        AldanoGeneralPDTActivity finder = Robolectric.buildActivity(AldanoGeneralPDTActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        String refusal = "{\"CODE\":\"A113\",\"MESSAGE\":\"Server busy\",\"DATA\":null}";
        finder.onSuccess("api_Restaurants_Get_filter_cats", refusal); // as the request helper hands on the reply
        assertNotEquals(refusal, ApiResponseCache.getInstance().getResponse("api_Restaurants_Get_filter_cats1"));
    }
}
