/*
 * Shows a list of restaurants whose ids arrive in the launching intent's "restaurant_rid_list"
 * extra. onCreate builds the list and toolbar, reads that extra, and then requests the restaurants
 * with the ids sent as "rids". The success callback parses the response into the adapter.
 * restaurantRidList is shared state: it feeds the request, the page-view event and the "ranking"
 * field of every Firebase item event. Item views are reported once scrolling settles, and a click
 * opens the restaurant page through the notification router.
 */
package com.aldano.bizsearch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizsearch.adapter.AldanoSearchResultRecyclerAdapter;
import com.aldano.bizsearch.bean.AldanoSearchResultDataResponseBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultItemBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.config.R;

import launcher.BookingLauncher;

import app.cache.CityCache;
import app.cache.ConfigurationCache;

import app.json.JsonUtils;

import app.util.AppUtils;
import app.util.LogUtils;

import app.analytics2.AnalyticsTracker;

@RouteNode(path = "/AldanoRestaurantListActivity", desc = "推送1-30个餐厅id,通过这个界面进行展示")
public class AldanoRestaurantListActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener {

    /**
     * The raw id string from the intent, used unchanged in the request and in analytics; it stays
     * null when the extra is missing.
     */
    public String restaurantRidList;
    /**
     * parseRestaurantResponse replaces this list rather than filling it, so after a successful
     * parse it is the same list the adapter holds.
     */
    public List<AldanoSearchResultItemBean> restaurants = new ArrayList<>();

    public RecyclerView recyclerView;
    public AldanoSearchResultRecyclerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bizsearch_activity_restaurant_list_layout);
        initRecyclerView();
        initToolbar();
        // Must run before fetchRestaurants and trackPageView, because both read restaurantRidList;
        // moving it later would send null "rids".
        readIntentExtras();
        fetchRestaurants();
        trackPageView();
    }

    public final void initRecyclerView() {
        recyclerView = findViewById(R.id.restaurant_list_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(currentActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AldanoSearchResultRecyclerAdapter(this, null, null);
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Report the visible items once scrolling has settled for a second
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Any non-idle state cancels the pending task, so a scroll that resumes within
                    // 1000 ms reports nothing.
                    uiHandler.postDelayed(scrollCheckTask, 1000);
                } else {
                    uiHandler.removeCallbacks(scrollCheckTask);
                }
            }
        });
        adapter.setShowAvailableTimes(false);
        recyclerView.setAdapter(adapter);
    }

    private void onItemClick(View view, int pos) {
        AldanoSearchResultItemBean item = adapter.getItem(pos);
        if (item == null) { return; }
        String uid = item.getUid();
        trackRestaurantClick(uid);
        // Positions are reported 1-based, so the first row logs 1.
        logModuleItemEvent("module_item_click", uid, pos + 1);
        Bundle bundle = new Bundle();
        bundle.putString("source", "Restaurant List");
        AldanoBookingDetailsBean bean = new AldanoBookingDetailsBean();
        bean.setRestaurantUID(uid);
        bundle.putSerializable("aldanoBookingDetailsBean", bean);
        // Opens the restaurant page through the notification router; the "4" target and the
        // "aldanoBookingDetailsBean" key must match what that route reads.
        AldanoNotificationModel.dispatchIndexWithExtras(currentActivity, "4", bundle);
    }

    /**
     * Kept in a field so the same Runnable instance is both posted and removed; a fresh lambda
     * would never match in removeCallbacks.
     */
    public Runnable scrollCheckTask = this::reportVisibleItems;

    /**
     * Logs one "module_item_view" for each visible row each time scrolling settles, so rows still
     * on screen are logged again after every scroll.
     */
    private void reportVisibleItems() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) { return; }
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            AldanoSearchResultItemBean item = adapter.getItem(i);
            if (item == null) { continue; }
            logModuleItemEvent("module_item_view", item.getUid(), i + 1);
        }
    }

    public void logModuleItemEvent(String eventName, String rid, int pos) {
        Bundle bundle = new Bundle();
        bundle.putString("restaurant_id", rid);
        bundle.putString("device_token", AppUtils.getUuid());
        // user_id is added only for a logged-in user; device_token is always sent.
        if (getUserCache().isLoggedIn()) {
            bundle.putString("user_id", getUserCache().getUid());
        }
        String language = ConfigurationCache.getInstance().getLanguageCode();
        String city = CityCache.getInstance().getCityCode();
        // With language "en", city "sg" and pos 3 this gives
        // "aldano_android.en.sg.landing_page.landing_page.3.1". The whole string is lower-cased
        // after formatting.
        String spm = String.format(Locale.getDefault(), "aldano_android.%s.%s.landing_page.%s.%d.%d", language, city, "landing_page", pos, 1).toLowerCase();
        bundle.putString("spm_id", spm);
        // The id list is concatenated unchanged into a JSON-shaped string, so a null list shows up
        // as the text null.
        bundle.putString("ranking", "{\"index\":\"69\", \"content\":\"" + restaurantRidList + "\"}");
        FirebaseAnalytics.getInstance(AldanoBaseApplication.instance).logEvent(eventName, bundle);
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        // With no intent or no extras, restaurantRidList stays null.
        if (intent == null) { return; }
        Bundle bundle = intent.getExtras();
        if (bundle == null) { return; }
        restaurantRidList = bundle.getString("restaurant_rid_list");
    }

    public final void fetchRestaurants() {
        // The progress shown here is dismissed in onSuccess or onFailure.
        showDefaultProgress();
        Map<String, String> params = RequestParams.getCommonParams(getContext());
        params.put("rids", restaurantRidList);
        // This request type must match the one onSuccess compares against, or the response is
        // ignored.
        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_Restaurants_Get_sa_res", params, this);
    }
    
    public final void initToolbar() {
        ImageView back = findViewById(R.id.app_bar_simple_navigation_imageview);
        back.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.close_grey_8));
        back.setOnClickListener(this::onCloseClick);
        TextView title = findViewById(R.id.app_bar_simple_title_textview);
        title.setText(getString(R.string.activity_restaurant_list_title));
    }

    private void onCloseClick(View view) {
        finish();
    }

    public final void trackPageView() {
        Map<String, Object> value = new HashMap<>();
        // The ids are wrapped in brackets, so "r1,r2" is sent as "[r1,r2]"; the property is
        // omitted when the list is empty.
        if (!TextUtils.isEmpty(restaurantRidList)) {
            value.put("restaurantuid_list", "[" + restaurantRidList + "]");
        }
        AnalyticsTracker.addLocationToMap(value);
        AnalyticsTracker.trackEvent("View_Restaurant_List", value);
    }
    
    public final void trackRestaurantClick(String uid)  {
        Map<String, Object> value = new HashMap<>();
        value.put("restaurantuid", uid);
        AnalyticsTracker.addLocationToMap(value);
        AnalyticsTracker.trackEvent("Click_Restaurant_List", value);
    }

    @Override
    public void onDataReceive(Bundle data) {
        if (data != null) {
            String type = data.getString("on_data_receive_type");
            // Only a party size/time selector result is handled: its booking details bean is
            // passed to the booking launcher with request code 1, and other data types are
            // ignored.
            if (TextUtils.equals(type, "party_size_time_selector")) {
                Serializable s = data.getSerializable("booking_details_bean");
                if (s instanceof AldanoBookingDetailsBean) {
                    Bundle params = new Bundle();
                    params.putSerializable("booking_details_bean", s);
                    BookingLauncher.launch(this, params, 1);
                }
            }
        }
    }

    @Override
    public void onSuccess(String requestType, String response) {
        dismissProgress();
        // The request type is compared case-insensitively, and an empty body is skipped without
        // any change.
        if (requestType.equalsIgnoreCase("api_Restaurants_Get_sa_res") && !TextUtils.isEmpty(response)) {
            parseRestaurantResponse(response);
        }
    }

    @Override
    public void onFailure(String url, AldanoNetworkError error) {
        dismissProgress();
        showNetworkError(error);
    }

    @Override
    public void onCancel(String tag, AldanoNetworkError error) {
        // Cancellation goes to the shared error notifier instead of to showNetworkError.
        ErrorNotifier.notifyError(this, tag, error);
    }

    public final void parseRestaurantResponse(String resultStr) {
        try {
            // The list is cleared first, so a null bean leaves it empty while the adapter keeps
            // showing whatever items it already had.
            this.restaurants.clear();
            AldanoSearchResultDataResponseBean responseBean = JsonUtils.fromJson(resultStr, AldanoSearchResultDataResponseBean.class);
            if (responseBean != null) {
                this.restaurants = responseBean.getRes();
                // An empty result does not update the adapter. A null list from getRes would throw
                // here, and that exception is caught and logged together with the raw response.
                if (!this.restaurants.isEmpty()) {
                    adapter.setItems(restaurants);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            LogUtils.logException(resultStr, e);
        }
    }
}
