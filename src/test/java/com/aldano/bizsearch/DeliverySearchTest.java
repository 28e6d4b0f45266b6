package com.aldano.bizsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.config.R;

import com.aldano.bizlogin.activity.AldanoWebViewActivity;
import com.aldano.bizsearch.activity.AldanoNewSearchResultActivity;
import com.aldano.bizsearch.fragment.AldanoFilterAndSortFragment;
import com.aldano.bizsearch.fragment.AldanoSearchResultDeliveryFragment;
import com.aldano.bizsearch.fragment.AldanoSearchResultRestaurantSortFragment;
import com.aldano.component.basiclib.bean.AldanoDeliveryListBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.tools.utils.ActivityStack;
import com.aldano.gui.AldanoApplication;
import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.cache.CityCache;
import app.util.ApiEntryManager;
import router.Router;
import stubserver.StubServer;

/** The results' Delivery tab: the city's delivering restaurants, their delivery page, Show-only choices and delivery sorts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class DeliverySearchTest {
    private final StubServer server = StubServer.start();
    {
        System.setProperty("aldano.entry.url", server.entryUrl());
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    AldanoNewSearchResultActivity found;

    @After
    public void stop() {
        server.stop();
        ActivityStack.getInstance().finishAllActivities();
    }

    /** The results of an empty search in Singapore, on their Delivery tab. */
    AldanoSearchResultDeliveryFragment delivery() throws InterruptedException {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        SearchResultTest.waitFor(() -> CityCache.getInstance().getApiUrl("api_Delivery_Restaurant_Search").equals(server.apiUrl("api_Delivery_Restaurant_Search")));
        assertTrue(Router.getInstance().openUri(RuntimeEnvironment.getApplication(), "DDComp://bizsearch/AldanoNewSearchResultActivity", new Bundle()));
        found = (AldanoNewSearchResultActivity) SearchResultTest.built(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        found.viewPager.setCurrentItem(1);
        AldanoSearchResultDeliveryFragment list = (AldanoSearchResultDeliveryFragment) found.fragments.get(1);
        SearchResultTest.waitFor(() -> !list.loading && !list.deliveryList.isEmpty());
        return list;
    }

    static List<String> names(AldanoSearchResultDeliveryFragment list) {
        List<String> names = new ArrayList<>();
        for (AldanoDeliveryListBean.ResBean r : list.deliveryList) names.add(r.getRestaurant_name());
        return names;
    }

    static String opened() {
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AldanoWebViewActivity.class.getName(), web.getComponent().getClassName());
        return ((AldanoShareBean) web.getSerializableExtra("share_bean")).getShareURLString();
    }

    /** A row and, once a time is chosen on the time sheet, its time chip open the delivery page of that restaurant (and time). */
    @Test
    public void aRowAndATimeChipOpenTheRestaurantsDeliveryPage() throws Exception {
        AldanoSearchResultDeliveryFragment list = delivery();
        assertEquals(Set.of("Luce Trattoria", "Sakura Sushi Bar", "Jade Dragon", "Baan Thai Kitchen", "Umami Ramen"), new HashSet<>(names(list)));
        int first = list.adapter.getHeaderCount();
        RecyclerView rows = list.getView().findViewById(R.id.search_result_delivery_recycler_view);
        SearchResultTest.tap(rows, first);
        String page = server.apiUrl("delivery_page") + "?restaurant=" + list.deliveryList.get(0).getRestaurantuid();
        assertTrue(opened().startsWith(page));
        assertTrue(rows.findViewHolderForAdapterPosition(first).itemView.findViewById(R.id.search_result_delivery_fee_money).isShown());

        list.getView().findViewById(R.id.search_result_date_time_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog sheet = ((androidx.fragment.app.DialogFragment) found.getSupportFragmentManager().findFragmentByTag("searchPaxTimeSelector")).getDialog();
        SearchResultTest.tap(sheet.findViewById(R.id.fragment_partysize_datetime_selector_date_recyclerview), 1);
        SearchResultTest.tap(sheet.findViewById(R.id.fragment_partysize_datetime_selector_time_scope_recyclerview), 2);
        sheet.findViewById(R.id.activity_new_partysize_time_apply_textview).performClick();
        SearchResultTest.waitFor(() -> !list.loading && !list.deliveryList.get(0).getTime_slots().isEmpty());
        SearchResultTest.tap(rows, first);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        RecyclerView chips = rows.findViewHolderForAdapterPosition(first).itemView.findViewById(R.id.search_result_item_time_list);
        SearchResultTest.tap(chips, 0);
        String url = opened();
        assertTrue(url, url.startsWith(page) && url.contains("&date=") && url.contains("&time=6%3A00+PM"));
    }

    /** Each Show-only choice, and each delivery sort, lists the restaurants the delivery data gives for it. */
    @Test
    public void showOnlyChoicesAndDeliverySortsChangeTheResults() throws Exception {
        AldanoSearchResultDeliveryFragment list = delivery();
        List<Set<String>> expected = List.of(Set.of("Sakura Sushi Bar", "Jade Dragon"), Set.of("Luce Trattoria", "Jade Dragon", "Baan Thai Kitchen"),
                Set.of("Sakura Sushi Bar", "Baan Thai Kitchen"), Set.of("Jade Dragon", "Baan Thai Kitchen"), Set.of("Sakura Sushi Bar"));
        for (int choice = 0; choice < expected.size(); choice++) {
            AldanoFilterAndSortFragment sheet = sheet(found, list);
            if (choice > 0) SearchResultTest.tap(showOnly(sheet), choice - 1); // the choice before, off
            SearchResultTest.tap(showOnly(sheet), choice);
            sheet.dialog.findViewById(R.id.filter_and_sort_apply_button).performClick();
            SearchResultTest.waitFor(() -> !list.loading);
            assertEquals(expected.get(choice), new HashSet<>(names(list)));
        }
        List<List<String>> sorted = List.of(List.of("Jade Dragon", "Baan Thai Kitchen", "Umami Ramen", "Luce Trattoria", "Sakura Sushi Bar"),
                List.of("Sakura Sushi Bar", "Baan Thai Kitchen", "Umami Ramen", "Luce Trattoria", "Jade Dragon"));
        for (int sort = 1; sort <= 2; sort++) { // the sheet's lowest delivery fee and new sorts
            AldanoFilterAndSortFragment sheet = sheet(found, list);
            if (sort == 1) SearchResultTest.tap(showOnly(sheet), expected.size() - 1); // the last choice, off
            sheet.dialog.findViewById(R.id.filter_and_sort_sort_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AldanoSearchResultRestaurantSortFragment sorts = (AldanoSearchResultRestaurantSortFragment) found.getSupportFragmentManager().findFragmentByTag("restaurantSort");
            SearchResultTest.tap(sorts.dialog.findViewById(R.id.sort_dialog_content_recyclerview), sort);
            sorts.dialog.findViewById(R.id.sort_dialog_done_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            SearchResultTest.waitFor(() -> !list.loading);
            assertEquals(sorted.get(sort - 1), names(list));
        }
    }

    /** The sheet's Show-only choices (its only group besides cuisine, area and price). */
    static RecyclerView showOnly(AldanoFilterAndSortFragment sheet) {
        return ((RecyclerView) sheet.dialog.findViewById(R.id.filter_and_sort_recycler)).getChildAt(0).findViewById(R.id.item_filter_choose_recycler);
    }

    static AldanoFilterAndSortFragment sheet(AldanoNewSearchResultActivity found, AldanoSearchResultDeliveryFragment list) {
        list.getView().findViewById(R.id.search_result_filter_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AldanoFilterAndSortFragment sheet = (AldanoFilterAndSortFragment) found.getSupportFragmentManager().findFragmentByTag("deliveryFilter");
        RecyclerView groups = sheet.dialog.findViewById(R.id.filter_and_sort_recycler);
        groups.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 1000, 3000);
        return sheet;
    }
}
