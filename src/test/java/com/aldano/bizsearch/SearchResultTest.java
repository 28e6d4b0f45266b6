package com.aldano.bizsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.ApiResponseCache;
import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.config.R;
import app.util.ApiEntryManager;

import com.aldano.bizsearch.activity.AldanoAZActivity;
import com.aldano.bizsearch.activity.AldanoAutoCompleteActivity;
import com.aldano.bizsearch.activity.AldanoNewSearchActivity;
import com.aldano.bizsearch.activity.AldanoNewSearchResultActivity;
import com.aldano.bizsearch.activity.AldanoRestaurantCollectionActivity;
import com.aldano.bizsearch.activity.AldanoRestaurantGuidesActivity;
import com.aldano.bizsearch.activity.AldanoRestaurantListActivity;
import com.aldano.bizsearch.activity.AldanoSearchResultHuaweiMapActivity;
import com.aldano.bizsearch.bean.AldanoAzItemBean;
import com.aldano.bizsearch.bean.AldanoRestaurantCollectionBean;
import com.aldano.bizsearch.bean.AldanoRestaurantGuidesItemBean;
import com.aldano.bizreservation.activity.AldanoMerchantDetailActivity;
import com.aldano.bizsearch.fragment.AldanoFilterAndSortFragment;
import com.aldano.bizsearch.fragment.AldanoFlutterFilterAndSortFragment;
import com.aldano.bizsearch.fragment.AldanoNewSearchResultRestaurantFragment;
import com.aldano.bizsearch.fragment.AldanoSearchResultFilterChooseFragment;
import com.aldano.bizsearch.fragment.AldanoSearchResultRestaurantSortFragment;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoAutoCompleteRecommendKeywordItemBean;
import com.aldano.component.basiclib.bean.AldanoDeliveryListBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultItemBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.utils.ActivityStack;
import com.aldano.gui.AldanoApplication;
import com.aldano.gui.adapter.ChoepSearchResultFilterAdapter;
import com.facebook.internal.FacebookInitProvider;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import router.Router;
import stubserver.StubServer;

/** The search screens, opened through the app's router against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class SearchResultTest {
    private final StubServer server = StubServer.start();
    {
        System.setProperty("aldano.entry.url", server.entryUrl());
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    /** Each test starts the program afresh: no screen of an earlier test stays on the app's stack. */
    @After
    public void stop() {
        server.stop();
        ActivityStack.getInstance().finishAllActivities();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** The app's city entry: SG, with its API list from the stand-in. */
    void enter() throws InterruptedException {
        // Firebase's measurement classes are not on the class path; its background failure must
        // not end the test JVM through the app's crash handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        waitFor(() -> CityCache.getInstance().getApiUrl("api_Delivery_Restaurant_Search").equals(server.apiUrl("api_Delivery_Restaurant_Search")));
    }

    /** Opens the route and builds the activity it started. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T open(String route, Bundle extras) throws InterruptedException {
        enter();
        assertTrue(Router.getInstance().openUri(RuntimeEnvironment.getApplication(), "DDComp://bizsearch/" + route, extras));
        return (T) built(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static Activity built(Intent started) throws InterruptedException {
        Activity activity;
        try {
            activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The results list once its first page is in. */
    static AldanoNewSearchResultRestaurantFragment results(AldanoNewSearchResultActivity activity) throws InterruptedException {
        AldanoNewSearchResultRestaurantFragment list = (AldanoNewSearchResultRestaurantFragment) activity.fragments.get(0);
        waitFor(() -> !list.isLoading);
        return list;
    }

    AldanoNewSearchResultRestaurantFragment search(String keyword) throws InterruptedException {
        Bundle extras = new Bundle();
        extras.putString("aldano_search_keyword_of", keyword);
        return results(open("AldanoNewSearchResultActivity", extras));
    }

    static List<String> names(AldanoNewSearchResultRestaurantFragment list) {
        List<String> names = new ArrayList<>();
        for (AldanoDeliveryListBean.ResBean r : list.restaurants) names.add(r.getRestaurant_name());
        return names;
    }

    /** Typing a keyword on the search screen and pressing search opens its results; a result opens its detail. */
    @Test
    public void keywordTypedOnTheSearchScreenListsOnlyTheMatchingRestaurants() throws Exception {
        AldanoNewSearchActivity search = open("AldanoNewSearchActivity", new Bundle());
        EditText box = search.findViewById(R.id.search_edittext);
        box.setText("pasta");
        search.onEditorAction(box, EditorInfo.IME_ACTION_SEARCH, null);
        assertTrue(search.isFinishing());
        AldanoNewSearchResultActivity found = (AldanoNewSearchResultActivity) built(shadowOf(search).getNextStartedActivity());
        AldanoNewSearchResultRestaurantFragment list = results(found);
        assertEquals(Set.of("Luce Trattoria", "Pasta Fresca"), new HashSet<>(names(list)));
        tap(list.recyclerView, list.searchResultAdapter.getHeaderCount());
        TextView summary = list.recyclerView.findViewHolderForAdapterPosition(list.searchResultAdapter.getHeaderCount()).itemView
                .findViewById(R.id.search_result_delivery_desc);
        assertTrue(summary.getText().toString(), summary.getText().toString().matches(".+ \u2022 \\$+")); // its price level
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AldanoMerchantDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(list.restaurants.get(0).getRestaurantuid(),
                ((AldanoBookingDetailsBean) detail.getSerializableExtra("aldanoBookingDetailsBean")).getRestaurantUID());
    }

    /** Taps row i of a list, laid out as on the screen. */
    static void tap(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** The results' filter and sort sheet, opened by its button. */
    static AldanoFilterAndSortFragment filterSheet(AldanoNewSearchResultActivity found, AldanoNewSearchResultRestaurantFragment list) {
        list.getView().findViewById(R.id.search_result_filter_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AldanoFilterAndSortFragment) found.getSupportFragmentManager().findFragmentByTag("reservationsFilter");
    }

    /** Typing in the autocomplete suggests the matching cuisine and its restaurants. */
    @Test
    public void autocompleteSuggestsMatchingCuisinesAndRestaurants() throws Exception {
        AldanoAutoCompleteActivity auto = open("AldanoAutoCompleteActivity", new Bundle());
        ((EditText) auto.findViewById(R.id.auto_complete_input_edittext)).setText("japan");
        // Suggestions are asked for 500 ms after the last keystroke.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> !auto.resultItems.isEmpty() && auto.visibleKeywords.size() == 1);
        Set<String> chips = new HashSet<>();
        for (AldanoAutoCompleteRecommendKeywordItemBean k : auto.visibleKeywords) chips.add(k.getName());
        Set<String> restaurants = new HashSet<>();
        for (AldanoDeliveryListBean.ResBean r : auto.resultItems) restaurants.add(r.getRestaurant_name());
        assertTrue(chips.toString(), chips.contains("Japanese"));
        assertEquals(Set.of("Sakura Sushi Bar", "Umami Ramen"), restaurants);
    }

    /** No keyword lists every restaurant; each sort of the sort sheet (distance, low price, popularity) re-sorts them. */
    @Test
    public void emptyKeywordListsAllAndEachSortReordersThem() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConfigurationCache.getInstance().setLatitude(1.2840);
        ConfigurationCache.getInstance().setLongitude(103.8430);
        AldanoNewSearchResultActivity found = open("AldanoNewSearchResultActivity", new Bundle());
        AldanoNewSearchResultRestaurantFragment list = results(found);
        List<String> popular = names(list), shown = popular;
        assertTrue(shown.size() > 2 && shown.containsAll(Set.of("Luce Trattoria", "Pasta Fresca")));
        for (int sort : new int[]{1, 2, 0}) { // the sheet's distance, low price and popularity rows
            filterSheet(found, list).dialog.findViewById(R.id.filter_and_sort_sort_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AldanoSearchResultRestaurantSortFragment sheet = (AldanoSearchResultRestaurantSortFragment) found.getSupportFragmentManager().findFragmentByTag("restaurantSort");
            tap(sheet.dialog.findViewById(R.id.sort_dialog_content_recyclerview), sort);
            sheet.dialog.findViewById(R.id.sort_dialog_done_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            waitFor(() -> !list.isLoading);
            assertEquals(new HashSet<>(shown), new HashSet<>(names(list)));
            assertNotEquals(shown, names(list));
            shown = names(list);
        }
        assertEquals(popular, shown);
    }

    /** The cuisine picked on the results' filter sheet (Japanese) lists only that cuisine's restaurants. */
    @Test
    public void cuisineFilterListsOnlyThatCuisine() throws Exception {
        AldanoNewSearchResultActivity found = open("AldanoNewSearchResultActivity", new Bundle());
        AldanoNewSearchResultRestaurantFragment list = results(found);
        filterSheet(found, list).dialog.findViewById(R.id.filter_and_sort_cuisine_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AldanoSearchResultFilterChooseFragment cuisines = (AldanoSearchResultFilterChooseFragment) found.getSupportFragmentManager().findFragmentByTag("filterChooseDialog");
        tap(cuisines.dialog.findViewById(R.id.sub_filter_dialog_dialog_content_recyclerview), 1);
        cuisines.dialog.findViewById(R.id.sub_filter_dialog_done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !list.isLoading);
        assertEquals(Set.of("Sakura Sushi Bar", "Umami Ramen"), new HashSet<>(names(list)));
    }

    /** Dragging the distance slider of the filter list's location row keeps its label over the bar, by the thumb. */
    @Test
    public void theDistanceLabelFollowsTheSliderThumb() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AldanoSearchResultFilterBean location = new AldanoSearchResultFilterBean();
        location.setName("Location");
        location.setType_name("location");
        location.setLocationName("Orchard");
        ChoepSearchResultFilterAdapter adapter = new ChoepSearchResultFilterAdapter(host);
        adapter.setItems(new ArrayList<>(List.of(location)));
        RecyclerView filters = new RecyclerView(host);
        filters.setLayoutManager(new LinearLayoutManager(host));
        filters.setAdapter(adapter);
        filters.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        filters.layout(0, 0, 700, filters.getMeasuredHeight());
        SeekBar bar = filters.getChildAt(0).findViewById(R.id.activity_search_result_filter_item_distance_radius_seekbar);
        bar.setProgress(3);
        float x = filters.getChildAt(0).findViewById(R.id.activity_search_result_filter_item_distance_textview).getX();
        assertTrue(x + " of " + bar.getWidth(), x > bar.getX() && x < bar.getX() + bar.getWidth());
    }

    /** On a Huawei phone the results' map opens the Huawei map with one marker per result. */
    @Test
    public void mapShowsAMarkerPerResult() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        AldanoNewSearchResultActivity found = open("AldanoNewSearchResultActivity", new Bundle());
        AldanoNewSearchResultRestaurantFragment list = results(found);
        list.openMap();
        AldanoSearchResultHuaweiMapActivity map = (AldanoSearchResultHuaweiMapActivity) built(shadowOf(found).getNextStartedActivity());
        assertEquals(list.restaurants.size(), map.huaweiMap.markers.size());
        assertEquals(1, map.huaweiMap.markers.get(0).getTag());
    }

    /** The activity an app index (push message, deep link) opened, built. */
    Activity openIndex(String index, String content) throws InterruptedException {
        enter();
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(RuntimeEnvironment.getApplication(), index, content));
        return built(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Index 2 opens the A-Z list: the city's restaurants sorted by initial, each letter indexed once. */
    @Test
    public void azListsTheRestaurantsByInitial() throws Exception {
        AldanoAZActivity az = (AldanoAZActivity) openIndex("2", null);
        waitFor(() -> az.adapter != null);
        List<String> names = new ArrayList<>();
        for (AldanoAzItemBean item : az.restaurants) names.add(item.getRestaurantName());
        List<String> sorted = new ArrayList<>(names);
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(8, names.size());
        assertEquals(sorted, names);
        assertEquals(names.indexOf("Jade Dragon"), (int) az.letterIndexMap.get("J"));
        assertEquals(names.indexOf("Le Petit Bistro"), (int) az.letterIndexMap.get("L"));
    }

    /** Index 69 lists the restaurants whose ids it carries. */
    @Test
    public void restaurantListIndexListsTheGivenRestaurants() throws Exception {
        AldanoRestaurantListActivity list = (AldanoRestaurantListActivity) openIndex("69", "R101-R105");
        waitFor(() -> !list.restaurants.isEmpty());
        Set<String> names = new HashSet<>();
        for (AldanoSearchResultItemBean item : list.restaurants) names.add(item.getName());
        assertEquals(Set.of("Luce Trattoria", "Baan Thai Kitchen"), names);
    }

    /** Index 71 opens a restaurant guide: its title and its restaurants in the guide's order. */
    @Test
    public void guideIndexListsTheGuidesRestaurants() throws Exception {
        AldanoRestaurantGuidesActivity guide = (AldanoRestaurantGuidesActivity) openIndex("71", "guide-italian");
        waitFor(() -> !guide.restaurantItems.isEmpty());
        List<String> names = new ArrayList<>();
        for (AldanoRestaurantGuidesItemBean item : guide.restaurantItems) names.add(item.getRestaurant_name());
        assertEquals(List.of("Pasta Fresca", "Luce Trattoria"), names);
        assertEquals("Italian favourites", guide.pageTitleView.getText().toString());
        // Each row reads its price and its distance.
        RecyclerView rows = guide.restaurantRecyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 3000);
        TextView tag = rows.findViewHolderForAdapterPosition(guide.restaurantAdapter.getHeaderCount())
                .itemView.findViewById(R.id.guides_restaurant_price_distance_textview);
        assertTrue(tag.getText().toString(), tag.getText().toString().matches("\\$ \u2022 [0-9.]+ km"));
        // Luce Trattoria has deals: its row names the first beside the deals icon.
        TextView deals = rows.findViewHolderForAdapterPosition(guide.restaurantAdapter.getHeaderCount() + 1).itemView.findViewById(R.id.tv_guides_restaurant_deals);
        assertEquals("Pasta dinner for two", deals.getText().toString());
        assertTrue(deals.getCompoundDrawables()[0] != null);
    }

    /**
     * With a party and a time, Luce Trattoria's row shows its code promotion as a tag and on its slots; a slot books
     * with the code and its card deal option. Pasta Fresca books on its own page, which its slot opens with the party and time.
     */
    @Test
    public void promotionsMarkTheRowsAndSlotsBookWithThem() throws Exception {
        AldanoNewSearchResultActivity found = open("AldanoNewSearchResultActivity", new Bundle());
        AldanoNewSearchResultRestaurantFragment list = results(found);
        java.time.ZonedDateTime day = java.time.ZonedDateTime.now(java.time.ZoneId.of("Asia/Singapore")).plusDays(3);
        if (day.getDayOfWeek() == java.time.DayOfWeek.MONDAY) day = day.plusDays(1);
        AldanoSearchResultParametersBean party = new AldanoSearchResultParametersBean();
        party.setStartTime(day.toLocalDate().atTime(19, 0).atZone(day.getZone()).toEpochSecond() * 1000);
        party.setSelectedAdultsNumber(2);
        Bundle picked = new Bundle();
        picked.putSerializable("aldano_selected_party_size_time_of", party); // as the party and time picker answers
        EventBus.getDefault().post(new EventBusMessageEvent("return_party_size_time_params_action", picked));
        waitFor(() -> !list.isLoading && !list.restaurants.isEmpty() && !list.restaurants.get(0).getTime_slots().isEmpty());
        List<String> names = names(list);
        View luce = row(list, names.indexOf("Luce Trattoria"));
        assertEquals("10% off with WELCOME10", ((TextView) luce.findViewById(R.id.search_result_red_tag_textview)).getText().toString());
        RecyclerView slots = luce.findViewById(R.id.search_result_item_time_list);
        assertEquals("10% off", ((TextView) slots.getChildAt(0).findViewById(R.id.datetime_discount_textview)).getText().toString());
        slots.getChildAt(0).performClick();
        AldanoBookingDetailsBean booking = (AldanoBookingDetailsBean) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getSerializableExtra("booking_details_bean");
        assertEquals("WELCOME10", booking.getPromotionCode());
        assertEquals("WELCOME10-2", booking.getData_id()); // the 18:00-22:00 service

        ((RecyclerView) row(list, names.indexOf("Pasta Fresca")).findViewById(R.id.search_result_item_time_list)).getChildAt(0).performClick();
        String page = ((AldanoShareBean) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getSerializableExtra("share_bean")).getShareURLString();
        assertTrue(page, page.startsWith(server.apiUrl("api_Restaurants_Widget") + "/R107?adults=2&children=0&date=" + day.toLocalDate()));
    }

    /** Row i of the results, laid out as on the screen. */
    static View row(AldanoNewSearchResultRestaurantFragment list, int i) {
        RecyclerView rows = list.recyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 30000);
        return rows.findViewHolderForAdapterPosition(i + list.searchResultAdapter.getHeaderCount()).itemView;
    }

    /** The deals filter dialog (index 86) keeps no refused filter answer, or it would open without filters for an hour. */
    @Test
    public void aRefusedFilterAnswerIsNotKept() throws Exception {
        enter();
        FlutterBoostActivity deals = Robolectric.buildActivity(FlutterBoostActivity.class).setup().get();
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(deals, "86", null));
        deals.getFragmentManager().executePendingTransactions();
        AldanoFlutterFilterAndSortFragment dialog = (AldanoFlutterFilterAndSortFragment) deals.getFragmentManager().findFragmentByTag("dealsFilter");
        String refusal = "{\"CODE\":\"A113\",\"MESSAGE\":\"Server busy\",\"DATA\":null}";
        dialog.onSuccess("api_Restaurants_Get_filter_cats", refusal); // as the request helper hands on the reply
        assertNotEquals(refusal, ApiResponseCache.getInstance().getResponse("api_Restaurants_Get_filter_cats1"));
    }

    /** A collection lists its restaurants under a title row per cuisine. */
    @Test
    public void collectionListsItsRestaurantsByCuisine() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("nativeUrl", "guide-asian");
        AldanoRestaurantCollectionActivity collection = open("AldanoRestaurantCollectionActivity", extras);
        waitFor(() -> !collection.restaurantList.isEmpty());
        List<String> rows = new ArrayList<>();
        for (AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean row : collection.restaurantList) {
            rows.add(row.getCategory_name() != null ? "# " + row.getCategory_name() : row.getRestaurantName());
        }
        assertEquals(List.of("# Japanese", "Sakura Sushi Bar", "Umami Ramen", "# Chinese", "Jade Dragon", "# Thai",
                "Baan Thai Kitchen", "# Indian", "Tandoor House"), rows);
        assertEquals("A tour of Asia", collection.titleTextView.getText().toString());
    }
}
