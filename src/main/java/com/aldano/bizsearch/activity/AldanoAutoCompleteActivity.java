/*
 * Runs a search screen that suggests categories and restaurants as the user types, then routes
 * each choice to a result screen or a restaurant page. Setup comes first: initView binds views and
 * builds both lists, then onRegisterEvents loads the category chips, the cached recent restaurants
 * and the starting keyword, and requests trending restaurants. Each keystroke resets the keyword,
 * cancels pending work and, from two characters on, schedules one keyword request and one
 * restaurant request after a pause. Network replies return through onSuccess, keyed by request
 * tag, and rewrite the shared lists before the adapters are told to refresh. The recent list is
 * capped at three entries and saved to the city cache on destroy.
 */
package com.aldano.bizsearch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizsearch.adapter.AldanoAutoCompleteRecommendKeywordAdapter;
import com.aldano.bizsearch.adapter.AldanoAutoCompleteRestaurantAdapter;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoAutoCompleteRecommendKeywordItemBean;
import com.aldano.component.basiclib.bean.AldanoAutoCompleteRecommendKeywordlistBean;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoDeliveryListBean;
import com.aldano.component.basiclib.bean.AldanoRecommendRestaurantsTypeContentArgsBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultArgsBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.utils.ActivityStack;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.abtest.RemoteConfigManager;
import app.analytics2.AnalyticsTracker;
import app.cache.CityCache;
import app.cache.UserCache;
import app.config.R;
import app.json.JsonUtils;
import launcher.BookingLauncher;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

@RouteNode(path = "/AldanoAutoCompleteActivity", desc = "auto complete界面")
public class AldanoAutoCompleteActivity extends BaseActivity {
    /**
     * Default category chips (reservations, optional delivery, deals), built once in
     * onRegisterEvents and used both as the empty-input view and as the prefix-match source in
     * handleKeywordResponse.
     */
    public List<AldanoAutoCompleteRecommendKeywordItemBean> keywordItems = new ArrayList<>();
    /**
     * Backing list of the horizontal chip row; it is rebuilt in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    public List<AldanoAutoCompleteRecommendKeywordItemBean> visibleKeywords = new ArrayList<>();
    /**
     * Backing list of the vertical restaurant list: either autocomplete hits or the recent and
     * trending sections with their title rows, depending on whether a keyword is typed.
     */
    public List<AldanoDeliveryListBean.ResBean> resultItems = new ArrayList<>();
    /**
     * Filled from the presearch reply and shown under the trending title whenever the input is
     * empty.
     */
    public List<AldanoDeliveryListBean.ResBean> trendingItems = new ArrayList<>();
    /**
     * The 3 is only an initial capacity; the cap of three entries is enforced in addToRecent.
     */
    public List<AldanoDeliveryListBean.ResBean> recentItems = new ArrayList<>(3);

    public EditText searchInput;
    public ImageView clearInputImage;
    public RecyclerView keywordRecycler;
    public RecyclerView restaurantRecycler;
    public TextView searchForView;
    /**
     * Trimmed text of the input, updated on every text change; it is null until the watcher fires
     * if the launching intent carries no keyword.
     */
    public String keyword;
    /**
     * Read from the launching intent and sent as the source of the search-bar click event.
     */
    public String trackingSource;

    public AldanoAutoCompleteRecommendKeywordAdapter keywordAdapter;
    public AldanoAutoCompleteRestaurantAdapter restaurantAdapter;
    /**
     * Category code passed on as from_activity: 0 for reservations, 1 for delivery, 2 for deals in
     * SG; it also picks the input hint.
     */
    public int fromActivity;
    /**
     * Taken from the delivery autocomplete reply, despite the name, and attached to autocomplete
     * and chip click events.
     */
    public AldanoRecommendRestaurantsTypeContentArgsBean presearchArgs;
    /**
     * Taken from the presearch reply and attached only to trending click events.
     */
    public AldanoRecommendRestaurantsTypeContentArgsBean trendingArgs;
    // Posted with a delay from the text watcher so typing does not fire a request per key
    public Runnable searchRunnable = () -> {
        this.requestAutocomplete();
    };

    /**
     * Consumes the search action even when the keyword is empty, so pressing search on an empty
     * field does nothing rather than falling through to default handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!TextUtils.isEmpty(this.keyword)) {
                this.launchKeywordSearch(this.keyword);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Routes a chip by its cat_type: the three default categories open the result screen with a
     * category code only, while server suggestions open a keyword, location, cuisine or option
     * search. Unknown types open nothing but are still tracked, and tracking runs after finish()
     * has been requested because finish does not stop this method.
     */
    private void onKeywordItemClick(View view, int position) {
        AppUtils.hideKeyboard(this.activity, null);
        AldanoAutoCompleteRecommendKeywordItemBean item = this.keywordAdapter.getItem(position);
        if (item == null) {
            return;
        }

        String catType = item.getCat_type();
        if (TextUtils.equals(catType, "reservations")) {
            this.fromActivity = 0;
            this.startResultActivity(new Intent());
        } else if (TextUtils.equals(catType, "delivery")) {
            this.fromActivity = 1;
            this.startResultActivity(new Intent());
        } else if (TextUtils.equals(catType, "deals")) {
            // Deals map to code 2 only in SG; elsewhere they reuse the delivery code 1.
            if ("SG".equalsIgnoreCase(this.getCityCache().getCityCode())) {
                this.fromActivity = 2;
            } else {
                this.fromActivity = 1;
            }

            this.startResultActivity(new Intent());
        } else if (TextUtils.equals(catType, "keyword")) {
            this.launchKeywordSearch(item.getName());
        } else if (TextUtils.equals(catType, "location")) {
            this.launchLocationSearch(item);
        } else if (TextUtils.equals(catType, "cuisine")) {
            this.launchCuisineSearch(item);
        } else if (TextUtils.equals(catType, "serves")) {
            this.launchOptionSearch(item);
        }

        this.trackKeywordClick("Autocomplete_Click", item, position);
    }

    /**
     * Opens the clicked restaurant, tracks it, then moves it to the front of the recent list.
     */
    private void onRestaurantItemClick(View view, int position) {
        AppUtils.hideKeyboard(this.activity, null);
        AldanoDeliveryListBean.ResBean item = this.restaurantAdapter.getItem(position);
        if (item == null) {
            return;
        }

        String nativeDataType = item.getNativeDataType();
        // Section title rows are built locally in buildResultList and are not clickable targets.
        if (TextUtils.equals(nativeDataType, "section_title")) {
            return;
        }

        this.openRestaurant(item);
        // Tracking runs before addToRecent so the reported rank is the row's position in the list
        // as the user saw it.
        if (TextUtils.equals(nativeDataType, "auto_complete")) {
            this.trackAutocompleteClick("Autocomplete_Click", item, position);
        } else {
            this.trackPresearchClick("Presearch_Click", item, position);
        }

        this.addToRecent(item);
        // With no keyword the recent section is on screen, so it is rebuilt to show the new order;
        // with a keyword the autocomplete hits stay untouched.
        if (TextUtils.isEmpty(this.keyword)) {
            this.buildResultList();
            this.restaurantAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Both requests read the current keyword; their replies arrive independently and each updates
     * only its own list.
     */
    private void requestAutocomplete() {
        this.requestKeywordAutocomplete();
        this.requestDeliveryAutocomplete();
    }

    /**
     * Cuisine search uses result type 2; the selected id is the item's cat_id as a string, while
     * the shown content is the item's name held in the local cat_id.
     */
    public final void launchCuisineSearch(AldanoAutoCompleteRecommendKeywordItemBean bean) {
        String cat_id = bean.getName();
        Intent intent = new Intent();
        intent.putExtra("aldano_new_search_result_type", 2);
        intent.putExtra("aldano_selected_cuisine_of", NumberUtils.valueToString(bean.getCat_id()));
        intent.putExtra("aldano_search_real_input_keyword_of", this.keyword);
        intent.putExtra("aldano_search_result_show_content", cat_id);
        this.startResultActivity(intent);
    }

    @Override
    public void onViewClicked(int id) {
        if (id == R.id.auto_complete_back_imageview) {
            AppUtils.hideKeyboard(this.activity, null);
            this.finish();
        } else if (id == R.id.auto_complete_search_textview) {
            // Unlike the keyboard action, this path passes the keyword on without checking that it
            // is empty.
            this.launchKeywordSearch(this.keyword);
        } else {
            if (id == R.id.auto_complete_clear_input_imageview) {
                // Clearing the text fires the watcher, which restores the default chips and the
                // recent and trending list.
                this.searchInput.setText("");
            } else if (id == R.id.auto_complete_input_edittext) {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("source", this.trackingSource);
                AnalyticsTracker.trackEvent("Search_Bar_Click", properties);
            }

        }
    }

    /**
     * Keyword search uses result type 1; the chosen text is sent both as shown content and as the
     * search keyword, alongside the raw typed keyword, which can differ when a suggestion was
     * picked.
     */
    public final void launchKeywordSearch(String showRecommendKeyword) {
        AppUtils.hideKeyboard(this, null);
        Intent intent = new Intent();
        intent.putExtra("aldano_new_search_result_type", 1);
        intent.putExtra("aldano_search_result_show_content", showRecommendKeyword);
        intent.putExtra("aldano_search_keyword_of", showRecommendKeyword);
        intent.putExtra("aldano_search_real_input_keyword_of", this.keyword);
        this.startResultActivity(intent);
    }

    /**
     * Location search uses result type 3, with the same name and id split as the cuisine search.
     */
    public final void launchLocationSearch(AldanoAutoCompleteRecommendKeywordItemBean bean) {
        String cat_id = bean.getName();
        Intent intent = new Intent();
        intent.putExtra("aldano_new_search_result_type", 3);
        intent.putExtra("aldano_selected_locations_of", NumberUtils.valueToString(bean.getCat_id()));
        intent.putExtra("aldano_search_real_input_keyword_of", this.keyword);
        intent.putExtra("aldano_search_result_show_content", cat_id);
        this.startResultActivity(intent);
    }

    /**
     * Option search uses result type 6, with the same name and id split as the cuisine search.
     */
    public final void launchOptionSearch(AldanoAutoCompleteRecommendKeywordItemBean bean) {
        String cat_id = bean.getName();
        Intent intent = new Intent();
        intent.putExtra("aldano_new_search_result_type", 6);
        intent.putExtra("aldano_selected_option_of", NumberUtils.valueToString(bean.getCat_id()));
        intent.putExtra("aldano_search_real_input_keyword_of", this.keyword);
        intent.putExtra("aldano_search_result_show_content", cat_id);
        this.startResultActivity(intent);
    }

    /**
     * Adds a URL-encoded keyword only when one is typed, so requests made with empty input carry
     * no keyword parameter at all; if encoding fails the raw keyword is sent instead.
     */
    public final void putEncodedKeyword(HashMap<String, String> map) {
        if (!TextUtils.isEmpty(this.keyword)) {
            try {
                map.put("keyword", URLEncoder.encode(this.keyword, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                map.put("keyword", this.keyword);
                LogUtils.logThrowable(e);
            }

        }
    }

    /**
     * A restaurant with a link has that link parsed as JSON into a notification bean and
     * dispatched with source Search; if parsing fails the error is logged and nothing opens.
     * Without a link, a booking details bean is built from the row's id, name and country and
     * dispatched as index "4" with a bundle.
     */
    public final void openRestaurant(AldanoDeliveryListBean.ResBean item) {
        String actionUrl = item.getLink();
        SocialNotificationBean notificationBean;
        if (!TextUtils.isEmpty(actionUrl)) {
            try {
                notificationBean = JsonUtils.parseObject(actionUrl, SocialNotificationBean.class);
                notificationBean.setSourceFrom("Search");
                AldanoNotificationModel.dispatchBean(this, notificationBean);
            } catch (Exception ex) {
                LogUtils.logThrowable(ex);
            }
        } else {
            AldanoBookingDetailsBean bookingDetailsBean = new AldanoBookingDetailsBean();
            Bundle bundle = new Bundle();
            bookingDetailsBean.setRestaurantUID(item.getRestaurantuid());
            bookingDetailsBean.setRestaurantName(item.getRestaurant_name());
            bookingDetailsBean.setCountryCode(item.getCountry_code());
            bundle.putSerializable("aldanoBookingDetailsBean", bookingDetailsBean);
            bundle.putString("source", "Search");
            AldanoNotificationModel.dispatchIndexWithExtras(this.appContext, "4", bundle);
        }

    }

    /**
     * Every path through here finishes this screen.
     */
    public final void startResultActivity(Intent intent) {
        intent.putExtra("from_activity", this.fromActivity);
        // When the screen below is already one of the two search result activities, the extras go
        // back to it as result code 1118 instead of opening another result screen on top.
        if (!ActivityStack.getInstance().isPreviousActivityClass(AldanoSearchResultActivity.class) && !ActivityStack.getInstance().isPreviousActivityClass(AldanoNewSearchResultActivity.class)) {
            BookingLauncher.openSearchResult(this.appContext, intent.getExtras());
        } else {
            this.setResult(1118, intent);
        }

        this.finish();
    }

    /**
     * Wires the text watcher and keyboard action; it runs from initView, so the adapters it
     * touches must exist before any text change arrives.
     */
    public final void setupSearchInput() {
        this.searchInput.requestFocus();
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change first removes the pending runnable and cancels both in-flight
                // autocomplete requests, so only the last pause triggers a request; typing "piz"
                // quickly posts once, 500 ms after the z.
                AldanoAutoCompleteActivity.this.keyword = s.toString().trim();
                AldanoAutoCompleteActivity.this.obtainMainHandler().removeCallbacks(AldanoAutoCompleteActivity.this.searchRunnable);
                ApiRequestHelper.getInstance().cancelRequest("api_Search_Keyword_Autocomplete");
                ApiRequestHelper.getInstance().cancelRequest("api_Delivery_Vendor_Autocomplete");
                AldanoAutoCompleteActivity.this.searchForView.setText(AldanoAutoCompleteActivity.this.getString(R.string.search_for, AldanoAutoCompleteActivity.this.keyword));
                // Empty input shows the default chips and the recent and trending sections and
                // hides the search-for footer.
                if (TextUtils.isEmpty(AldanoAutoCompleteActivity.this.keyword)) {
                    AldanoAutoCompleteActivity.this.clearInputImage.setVisibility(View.GONE);
                    AldanoAutoCompleteActivity.this.visibleKeywords.clear();
                    AldanoAutoCompleteActivity.this.visibleKeywords.addAll(AldanoAutoCompleteActivity.this.keywordItems);
                    AldanoAutoCompleteActivity.this.keywordRecycler.scrollToPosition(0);
                    AldanoAutoCompleteActivity.this.keywordRecycler.setVisibility(View.VISIBLE);
                    AldanoAutoCompleteActivity.this.keywordAdapter.notifyDataSetChanged();
                    AldanoAutoCompleteActivity.this.buildResultList();
                    AldanoAutoCompleteActivity.this.searchForView.setVisibility(View.GONE);
                    AldanoAutoCompleteActivity.this.restaurantRecycler.scrollToPosition(0);
                    AldanoAutoCompleteActivity.this.restaurantAdapter.notifyDataSetChanged();
                } else {
                    AldanoAutoCompleteActivity.this.clearInputImage.setVisibility(View.VISIBLE);
                    // One-character input shows the clear button but sends no request, leaving the
                    // previous lists on screen.
                    if (AldanoAutoCompleteActivity.this.keyword.length() >= 2) {
                        AldanoAutoCompleteActivity.this.obtainMainHandler().postDelayed(AldanoAutoCompleteActivity.this.searchRunnable, 500L);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.searchInput.setOnEditorActionListener((v, actionId, event) -> {
            return this.onEditorAction(v, actionId, event);
        });
    }

    /**
     * SG takes priority over the code for non-reservation screens: fromActivity 2 in SG shows the
     * delivery hint, and elsewhere shows the deal hint.
     */
    public final void updateSearchHint() {
        if (this.fromActivity == 0) {
            this.searchInput.setHint(this.getString(R.string.find_restaurant));
        } else if ("SG".equalsIgnoreCase(this.getCityCache().getCityCode())) {
            this.searchInput.setHint(this.getString(R.string.find_delivery));
        } else if (this.fromActivity == 1) {
            this.searchInput.setHint(this.getString(R.string.find_delivery));
        } else {
            this.searchInput.setHint(this.getString(R.string.find_deal));
        }
    }

    /**
     * Chips scroll horizontally; clicks are resolved through the adapter position in
     * onKeywordItemClick.
     */
    public final void setupKeywordList() {
        this.keywordAdapter = new AldanoAutoCompleteRecommendKeywordAdapter();
        this.keywordAdapter.setItems(this.visibleKeywords);
        this.keywordRecycler.setLayoutManager(new LinearLayoutManager(AldanoAutoCompleteActivity.this.activity, LinearLayoutManager.HORIZONTAL, false));
        this.keywordRecycler.setAdapter(this.keywordAdapter);
        this.keywordAdapter.setOnItemClickListener((view, position) -> {
            this.onKeywordItemClick(view, position);
        });
    }

    public final void setupRestaurantList() {
        this.restaurantAdapter = new AldanoAutoCompleteRestaurantAdapter(this);
        // The search-for text view is a footer of the restaurant list, so it scrolls below the
        // last result.
        this.restaurantAdapter.addFooterView(this.searchForView, true);
        this.restaurantAdapter.setItems(this.resultItems);
        this.restaurantRecycler.setLayoutManager(new LinearLayoutManager(AldanoAutoCompleteActivity.this.activity, LinearLayoutManager.VERTICAL, false));
        this.restaurantRecycler.setAdapter(this.restaurantAdapter);
        this.restaurantAdapter.setOnItemClickListener((view, position) -> {
            onRestaurantItemClick(view, position);
        });
        this.restaurantRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging the list hides the keyboard, giving more room to browse results.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    AppUtils.hideKeyboard(AldanoAutoCompleteActivity.this.activity, null);
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        // Persists up to three recent restaurants so the next visit can load them in
        // onRegisterEvents.
        CityCache.getInstance().saveRecentRestaurants(this.recentItems);
        super.onDestroy();
    }

    @Override
    public void onSuccess(String url, String response) {
        // Replies that arrive after the activity is gone are dropped before any view is touched.
        if (!ActivityUtils.isActivityAlive(this.activity)) {
            return;
        }

        // The URL argument is the request tag used in requestWithParams and cancelRequest, not a
        // real address.
        if (TextUtils.equals(url, "api_Search_Vendor_Presearch")) {
            this.handlePresearchResponse(response);
        } else if (TextUtils.equals(url, "api_Search_Keyword_Autocomplete")) {
            this.handleKeywordResponse(response);
        } else if (TextUtils.equals(url, "api_Delivery_Vendor_Autocomplete")) {
            this.handleDeliveryAutocompleteResponse(response);
        }

    }

    @Override
    public void onFailure(String url, AldanoNetworkError error) {
    }

    /**
     * Rebuilds the empty-input list as an optional recent section followed by an optional trending
     * section, each led by a synthetic title row tagged section_title; with both sources empty the
     * list ends up empty.
     */
    public final void buildResultList() {
        this.resultItems.clear();
        if (!this.recentItems.isEmpty()) {
            AldanoDeliveryListBean.ResBean title = new AldanoDeliveryListBean.ResBean();
            title.setNativeDataType("section_title");
            title.setRestaurant_name(this.getString(R.string.recently_viewd));
            this.resultItems.add(title);
            this.resultItems.addAll(this.recentItems);
        }

        if (!this.trendingItems.isEmpty()) {
            AldanoDeliveryListBean.ResBean title = new AldanoDeliveryListBean.ResBean();
            title.setNativeDataType("section_title");
            title.setRestaurant_name(this.getString(R.string.what_trending));
            this.resultItems.add(title);
            this.resultItems.addAll(this.trendingItems);
        }

    }

    /**
     * Rank is sent one-based because autocomplete rows have no title row ahead of them; the event
     * is skipped when the store channel is huawei.
     */
    public void trackAutocompleteClick(String eventName, AldanoDeliveryListBean.ResBean vendor, int rank) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("search_input", this.keyword);
        properties.put("vendor_type", JsonUtils.toJson(vendor.getVendor_type()));
        AnalyticsTracker.addLocationToMap(properties);
        properties.put("id_type", "restaurantuid");
        properties.put("restaurantuid/variant_id/categoryid", vendor.getRestaurantuid());
        if (this.presearchArgs != null) {
            properties.put("ab", this.presearchArgs.getAb());
            properties.put("mt", this.presearchArgs.getMt());
            properties.put("pvid", this.presearchArgs.getPvid());
        }

        properties.put("rank", rank + 1);
        String storeChannel = AppUtils.getStoreChannel(this.activity);
        if (!TextUtils.equals(storeChannel, "huawei")) {
            AnalyticsTracker.trackEvent(eventName, properties);
        }

    }

    /**
     * Chip clicks are tracked by cat_id with a one-based rank and the autocomplete args, when
     * present.
     */
    public void trackKeywordClick(String eventName, AldanoAutoCompleteRecommendKeywordItemBean item, int rank) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("search_input", this.keyword);
        AnalyticsTracker.addLocationToMap(properties);
        properties.put("id_type", "categoryid");
        properties.put("restaurantuid/variant_id/categoryid", item.getCat_id());
        if (this.presearchArgs != null) {
            properties.put("ab", this.presearchArgs.getAb());
            properties.put("mt", this.presearchArgs.getMt());
            properties.put("pvid", this.presearchArgs.getPvid());
        }

        properties.put("rank", rank + 1);
        AnalyticsTracker.trackEvent(eventName, properties);
    }

    /**
     * Rank is the raw adapter position, which already counts the leading title row; recent item
     * one sits at position 1 and is sent as 1.
     */
    public void trackPresearchClick(String eventName, AldanoDeliveryListBean.ResBean vendor, int rank) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("restaurantuid", vendor.getRestaurantuid());
        if (TextUtils.equals(vendor.getNativeDataType(), "recently_view")) {
            properties.put("search_type", "recent");
        } else {
            properties.put("search_type", "trending");
            if (this.trendingArgs != null) {
                properties.put("ab", this.trendingArgs.getAb());
                properties.put("mt", this.trendingArgs.getMt());
                properties.put("pvid", this.trendingArgs.getPvid());
            }

            // For trending rows one is subtracted when a recent section exists: with two recent
            // items the first trending row sits at position 4 and is sent as 3.
            if (!this.recentItems.isEmpty()) {
                --rank;
            }
        }

        properties.put("rank", rank);
        String storeChannel = AppUtils.getStoreChannel(this.activity);
        if (!TextUtils.equals(storeChannel, "huawei")) {
            AnalyticsTracker.trackEvent(eventName, properties);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.bizsearch_activity_auto_complete;
    }

    /**
     * Needs initView to have run first, since it uses searchInput and keywordAdapter.
     */
    @Override
    public void onRegisterEvents() {
        this.keywordItems.add(new AldanoAutoCompleteRecommendKeywordItemBean("reservations", this.getString(R.string.reservations_str)));
        // The delivery chip is offered only when the current city code is SG.
        if ("SG".equalsIgnoreCase(this.getCityCache().getCityCode())) {
            this.keywordItems.add(new AldanoAutoCompleteRecommendKeywordItemBean("delivery", this.getString(R.string.deliveries_str)));
        }

        this.keywordItems.add(new AldanoAutoCompleteRecommendKeywordItemBean("deals", this.getString(R.string.deals_str)));
        List<AldanoDeliveryListBean.ResBean> recentFromCache = CityCache.getInstance().getRecentRestaurants();
        if (recentFromCache != null) {
            for (AldanoDeliveryListBean.ResBean item : recentFromCache) {
                // Cached items are retagged so later clicks are tracked as recent.
                item.setNativeDataType("recently_view");
                this.recentItems.add(item);
            }
        }

        // Chips are shown here only for empty input; setting the intent keyword below fires the
        // watcher, which handles the non-empty case.
        if (TextUtils.isEmpty(this.searchInput.getText())) {
            this.visibleKeywords.addAll(this.keywordItems);
            this.keywordAdapter.notifyDataSetChanged();
        }

        Intent intent = this.getIntent();
        if (intent != null) {
            this.trackingSource = intent.getStringExtra("tracking_source");
            this.fromActivity = intent.getIntExtra("from_activity", 0);
            // A keyword passed in is put back in the field with the cursor at its end, so the user
            // continues editing where the previous search left off.
            this.keyword = intent.getStringExtra("aldano_search_result_show_content");
            this.searchInput.setText(this.keyword);
            this.searchInput.setSelection(this.searchInput.getText().length());
        }

        this.updateSearchHint();
        this.requestPresearch();
    }

    /**
     * Rebuilds the chip row from scratch: default chips whose label starts with the keyword,
     * ignoring case, come first, then the server suggestions when the reply code is A120 and a
     * keyword is still typed.
     */
    public final void handleKeywordResponse(String response) {
        this.visibleKeywords.clear();

        for (int i = 0; i < this.keywordItems.size(); ++i) {
            AldanoAutoCompleteRecommendKeywordItemBean item = this.keywordItems.get(i);
            // This assumes keyword is non-null, which holds because the request is only sent after
            // the watcher has set it.
            if (item.getName().toLowerCase().startsWith(this.keyword.toLowerCase())) {
                this.visibleKeywords.add(item);
            }
        }

        AldanoAutoCompleteRecommendKeywordlistBean result = null;

        try {
            result = JsonUtils.fromJson(response, AldanoAutoCompleteRecommendKeywordlistBean.class);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }

        if (result != null && TextUtils.equals(result.getCODE(), "A120") && result.getDATA() != null) {
            List<AldanoAutoCompleteRecommendKeywordItemBean> keywordList = result.getDATA().getRes();
            // If the input was cleared while the request was in flight, server suggestions are
            // dropped and only prefix-matched defaults remain.
            if (keywordList != null && !keywordList.isEmpty() && !TextUtils.isEmpty(this.keyword)) {
                this.visibleKeywords.addAll(keywordList);
            }
        }

        this.keywordAdapter.notifyDataSetChanged();
        // The chip row is hidden when nothing matches so it leaves no empty strip.
        if (this.visibleKeywords.isEmpty()) {
            this.keywordRecycler.setVisibility(View.GONE);
        } else {
            this.keywordRecycler.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initView() {
        this.searchInput = (EditText)this.findViewById(R.id.auto_complete_input_edittext);
        this.clearInputImage = (ImageView)this.findViewById(R.id.auto_complete_clear_input_imageview);
        this.keywordRecycler = (RecyclerView)this.findViewById(R.id.auto_complete_recommend_keyword_recyclerview);
        this.restaurantRecycler = (RecyclerView)this.findViewById(R.id.auto_complete__restaurant_recyclerview);
        this.searchForView = (TextView)LayoutInflater.from(this.activity).inflate(R.layout.bizsearch_view_auto_complete_search_for, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        this.searchForView.setLayoutParams(layoutParams);
        this.bindClickIds(R.id.auto_complete_back_imageview);
        this.bindClickViews(this.searchForView);
        this.bindClickViews(this.clearInputImage);
        this.bindClickViews(this.searchInput);
        this.setupSearchInput();
        this.setupKeywordList();
        this.setupRestaurantList();
    }

    /**
     * The result list is cleared before the reply is checked, so an unparsable or non-A120 reply
     * leaves an empty list.
     */
    public final void handleDeliveryAutocompleteResponse(String response) {
        AldanoDeliveryListBean result = null;

        try {
            result = JsonUtils.fromJson(response, AldanoDeliveryListBean.class);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }

        this.resultItems.clear();
        if (result != null && TextUtils.equals(result.getCODE(), "A120")) {
            AldanoDeliveryListBean.DATABean data = result.getDATA();
            if (data != null) {
                List<AldanoDeliveryListBean.ResBean> list = data.getRes();
                // The footer stays hidden unless there are hits and a keyword is still typed; in
                // that case the list also jumps back to the top.
                this.searchForView.setVisibility(View.GONE);
                if (list != null && !list.isEmpty() && !TextUtils.isEmpty(this.keyword)) {
                    for (AldanoDeliveryListBean.ResBean item : list) {
                        item.setNativeDataType("auto_complete");
                        this.resultItems.add(item);
                    }

                    this.restaurantRecycler.scrollToPosition(0);
                    this.searchForView.setVisibility(View.VISIBLE);
                }

                // Search args are stored even when no hits came back, replacing those of the
                // previous reply.
                AldanoSearchResultArgsBean searchArgs = data.getSearch_args();
                if (searchArgs != null) {
                    this.presearchArgs = searchArgs.getArgs();
                }
            }

            this.restaurantAdapter.notifyDataSetChanged();
        } else {
            this.restaurantAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Trending items are appended, not replaced, and tagged what_trending so clicks are tracked as
     * presearch.
     */
    public final void handlePresearchResponse(String response) {
        AldanoDeliveryListBean result = null;

        try {
            result = JsonUtils.fromJson(response, AldanoDeliveryListBean.class);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }

        if (result != null && TextUtils.equals(result.getCODE(), "A120") && result.getDATA() != null) {
            AldanoDeliveryListBean.DATABean data = result.getDATA();
            List<AldanoDeliveryListBean.ResBean> list = data.getRes();
            if (list != null && !list.isEmpty()) {
                for (AldanoDeliveryListBean.ResBean item : list) {
                    item.setNativeDataType("what_trending");
                    this.trendingItems.add(item);
                }

                // The trending section is redrawn only for empty input, so a late reply does not
                // overwrite autocomplete hits the user is viewing.
                if (TextUtils.isEmpty(this.keyword)) {
                    this.buildResultList();
                    this.restaurantRecycler.scrollToPosition(0);
                    this.restaurantAdapter.notifyDataSetChanged();
                }
            }

            AldanoSearchResultArgsBean searchArgs = data.getSearch_args();
            if (searchArgs != null) {
                this.trendingArgs = searchArgs.getArgs();
            }
        }

    }

    /**
     * Keeps at most three recent restaurants, newest first, unique by restaurantuid. [A,B,C] plus
     * D gives [D,A,B,C] then [D,A,B]; clicking B in [A,B,C] gives [B,A,C]; clicking A leaves the
     * list unchanged.
     */
    public void addToRecent(AldanoDeliveryListBean.ResBean vendor) {
        int index = -1;

        for (int i = 0; i < this.recentItems.size(); ++i) {
            AldanoDeliveryListBean.ResBean recentItem = this.recentItems.get(i);
            if (TextUtils.equals(recentItem.getRestaurantuid(), vendor.getRestaurantuid())) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            // A new entry is stored as a clone tagged recently_view, so the clicked row's own type
            // tag is not rewritten.
            AldanoDeliveryListBean.ResBean clone = (AldanoDeliveryListBean.ResBean)vendor.clone();
            clone.setNativeDataType("recently_view");
            this.recentItems.add(0, clone);
        } else if (index > 0) {
            this.recentItems.add(0, this.recentItems.remove(index));
        }

        if (this.recentItems.size() > 3) {
            this.recentItems.remove(this.recentItems.size() - 1);
        }

    }

    /**
     * Presearch carries no keyword; it asks for ten trending restaurants using the common params,
     * the analytics distinct id, the user id when one is cached, and the remote-config ab value.
     */
    public final void requestPresearch() {
        HashMap<String, String> params = RequestParams.getCommonParams(AldanoBaseApplication.instance);
        params.put("mp_distinct_id", AnalyticsTracker.getMixpanel().getDistinctId());
        String userId = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }

        params.put("count", "10");
        params.put("ab", RemoteConfigManager.getInstance().getConfigValue("Search_Result_New_Logic_String"));
        ApiRequestHelper.getInstance().requestWithParams(this.activity, "api_Search_Vendor_Presearch", params, this);
    }

    /**
     * Keyword suggestions use the same parameters as presearch plus the encoded keyword and page
     * 0.
     */
    public final void requestKeywordAutocomplete() {
        HashMap<String, String> params = RequestParams.getCommonParams(AldanoBaseApplication.instance);
        this.putEncodedKeyword(params);
        params.put("mp_distinct_id", AnalyticsTracker.getMixpanel().getDistinctId());
        String userId = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }

        params.put("count", "10");
        params.put("page", "0");
        params.put("ab", RemoteConfigManager.getInstance().getConfigValue("Search_Result_New_Logic_String"));
        ApiRequestHelper.getInstance().requestWithParams(this.activity, "api_Search_Keyword_Autocomplete", params, this);
    }

    /**
     * Restaurant autocomplete adds vendor_type deals-reservable to the keyword request parameters.
     */
    public final void requestDeliveryAutocomplete() {
        HashMap<String, String> params = RequestParams.getCommonParams(AldanoBaseApplication.instance);
        this.putEncodedKeyword(params);
        params.put("mp_distinct_id", AnalyticsTracker.getMixpanel().getDistinctId());
        String userId = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }

        params.put("count", "10");
        params.put("page", "0");
        params.put("vendor_type", "deals-reservable");
        params.put("ab", RemoteConfigManager.getInstance().getConfigValue("Search_Result_New_Logic_String"));
        ApiRequestHelper.getInstance().requestWithParams(this.activity, "api_Delivery_Vendor_Autocomplete", params, this);
    }
}
