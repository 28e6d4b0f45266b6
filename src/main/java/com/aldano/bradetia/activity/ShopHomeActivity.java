/*
 * Shows a paged, pull-to-refresh list of shop modules loaded through the "commerce_Shop" request,
 * and turns taps on module entries into notification dispatches plus a click analytics event.
 * initView wires the views, the event bus and a scroll listener; onRegisterEvents resets to page 1
 * and starts the first load. onSuccess and onFailure update the shared paging fields (page,
 * totalPages, isLoading) and feed the adapter. Scrolling to the last row asks for the next page
 * only while no load is running and the adapter's load state is 0. Bus messages for city, language
 * or logout rerun the first-page load, and payment or bag messages refresh the cart icon.
 */
package com.aldano.bradetia.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.booking.AldanoCommonUtils;

import com.aldano.bradetia.adapter.AldanoShopHomeAdapter;
import com.aldano.bradetia.bean.AldanoShopeHomeBean;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;

import com.aldano.bradetia.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.network.ApiRequestHelper;
import app.network.RequestParams;
import app.network.ErrorNotifier;

import app.util.LogUtils;
import app.util.NumberUtils;

import app.analytics2.AnalyticsTracker;

import app.json.JsonUtils;
import app.json.PermissionUtils;

@RouteNode(path = "/ShopHomeActivity", desc = "Deals列表页")
public class ShopHomeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private AldanoShopHomeAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Sent as "limit" and compared with the result size in onSuccess to decide whether the list
     * has reached its last page.
     */
    private int pageSize = 10;
    /**
     * One-based page of the latest request; it is incremented before a next-page request and
     * decremented in onFailure, so the same page is asked for again on the next scroll.
     */
    private int page = 1;
    /**
     * Set when a next page is requested and cleared by stopRefreshing or onFailure, so a scroll
     * cannot start a second request while one is still running.
     */
    private boolean isLoading;
    /**
     * Stays 0 until a response carries a total page value, so page 1 < 0 is false and no next page
     * is requested before the first successful load.
     */
    private int totalPages;
    /**
     * Latch set when the last row becomes visible and cleared once it scrolls out of view, so each
     * arrival at the bottom starts at most one request.
     */
    private boolean isAtBottom;
    private int lastVisiblePosition;
    private int itemCount;
    private long lastClickTime = 0;
    /**
     * Taps that come within 1200 ms of the last accepted tap are ignored in onItemClick.
     */
    private long clickInterval = 1200;
    private ImageView cartIcon;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Posted from onSuccess, so isLoading is cleared only after that method has already handed the
     * data to the adapter.
     */
    private void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
        isLoading = false;
    }

    @Override
    public void onViewClicked(int viewId) {
        if (viewId == R.id.app_bar_simple_navigation_imageview) {
            finish();
        } else if (viewId == R.id.app_bar_simple_menu_imageview) {
            // The menu icon is the cart icon; it dispatches index "66" instead of opening a screen
            // directly.
            AldanoNotificationModel.dispatchIndex(activity, "66");
        }
    }

    public void updateCartIcon() {
        // Chooses the badge drawable whenever the cart holds at least one item.
        if (AldanoCommonUtils.getCartItemCount() > 0) {
            cartIcon.setImageResource(R.drawable.general_header_cartwithbadge);
        } else {
            cartIcon.setImageResource(R.drawable.general_header_cart);
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AldanoShopHomeAdapter(this);
        recyclerView.setAdapter(adapter);
        for (int i = 0; i < 20; i++) {
            // Raises the recycled-view cap to 50 for view types 0 through 19, so long mixed lists
            // rebind fewer new holders.
            recyclerView.getRecycledViewPool().setMaxRecycledViews(i, 50);
        }
        adapter.setOnItemClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                itemCount = recyclerView.getLayoutManager().getItemCount();
                lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                boolean hasRow = recyclerView.getLayoutManager().getChildCount() > 0;
                boolean lastRowVisible = lastVisiblePosition == itemCount - 1;
                // Example: 10 rows loaded, so itemCount is 10 and the last visible position is 9;
                // with totalPages 3 and page 1, page becomes 2 and loadShopPage(false, 2) runs. If
                // page already equals totalPages, the latch is still set but no request is made.
                if (!isLoading && adapter.getLoadState() == 0 && !isAtBottom && hasRow && lastRowVisible) {
                    isAtBottom = true;
                    if (page < totalPages) {
                        adapter.setLoadState(1);
                        isLoading = true;
                        page++;
                        loadShopPage(false, page);
                    }
                } else {
                    // The latch is reset only once the last row has left the screen; staying at
                    // the bottom never triggers a second load.
                    if (!lastRowVisible) {
                        isAtBottom = false;
                    }
                }
            }
        });
    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        title.setGravity(Gravity.CENTER);
        title.setText(getString(R.string.activity_main_navigation_shop));
        bindClickIds(R.id.app_bar_simple_navigation_imageview, R.id.app_bar_simple_menu_imageview);
        title.setTextAppearance(this, R.style.textStyleGrey5_H2);
    }

    /**
     * Sends {"index":"73","content":"{\"tabIndex\":\"3\"}"}; the content value is itself a JSON
     * string nested inside the outer JSON.
     */
    private void openSaveTab() {
        Map<String, String> params = new HashMap<>();
        params.put("tabIndex", "3");

        Map<String, String> map = new HashMap<>();
        String content = JsonUtils.toJson(params);
        map.put("index", "73");
        map.put("content", content);
        AldanoNotificationModel.dispatchJson(this, JsonUtils.toJson(map));
    }

    /**
     * Used from onItemClick after a module tap has been dispatched; it adds nothing beyond the
     * tracking call.
     */
    private void dispatchItemClick(AldanoShopeHomeBean.HomeBeanItem parent, AldanoShopeHomeBean.HomeItemContentItem contentItem, int childPosition) {
        trackModuleClick(parent, contentItem, childPosition);
    }

    private void trackModuleClick(AldanoShopeHomeBean.HomeBeanItem parent, AldanoShopeHomeBean.HomeItemContentItem contentItem, int childPosition) {
        if (parent != null) {
            Map<String, Object> map = new HashMap<>();
            // Module type codes 1 to 6 map to names; any other type, such as 7, sends the event
            // without module_type.
            switch (parent.getType()) {
                case 1:
                    map.put("module_type", "Squares");
                    break;
                case 2:
                    map.put("module_type", "Slider");
                    break;
                case 3:
                    map.put("module_type", "Banners");
                    break;
                case 4:
                    map.put("module_type", "List");
                    break;
                case 5:
                    map.put("module_type", "Tag");
                    break;
                case 6:
                    map.put("module_type", "Nearby");
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(parent.getTitle())) {
                map.put("module_title", parent.getTitle());
            }
            if (contentItem != null) {
                map.put("title", contentItem.getTitle());
            }
            // Reported position is one-based, so a tap on the module itself (position -1) is sent
            // as 0.
            map.put("position", childPosition + 1);
            AnalyticsTracker.addLocationToMap(map);
            AnalyticsTracker.trackEvent("Save_Click", map);
        }
    }

    /**
     * showLoading is true only for the first load from onRegisterEvents; a pull-to-refresh already
     * shows the spinner. This activity is passed as the request callback.
     */
    private void loadShopPage(boolean showLoading, int page) {
        if (showLoading) {
            swipeRefreshLayout.setRefreshing(true);
        }
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        params.put("page", NumberUtils.valueToString(page));
        params.put("limit", NumberUtils.valueToString(pageSize));
        String lat = getConfigurationCache().getLatitude();
        String lng = getConfigurationCache().getLongitude();
        // Coordinates are added only when both are present and location permission is granted, so
        // a denied permission sends an unlocated request.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng) && PermissionUtils.hasLocationPermission(activity)) {
            params.put("latitude", lat);
            params.put("longitude", lng);
        }
        ApiRequestHelper.getInstance().requestWithParams(this, "commerce_Shop", params, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initView so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        String actionKey = event.getMessageAction();
        if ("paysuccessfull".equals(actionKey) || "action_add_to_bag".equals(actionKey)) {
            updateCartIcon();
        } else if ("selected_city".equals(actionKey) || "language_changed".equals(actionKey) || "logout".equals(actionKey)) {
            // Reloads page 1 through onRegisterEvents on the main handler, after the current event
            // delivery has returned.
            obtainMainHandler().post(this::onRegisterEvents);
        }
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        // Undoes the increment made before a next-page request, so the next scroll asks for the
        // same page again.
        page--;
        isLoading = false;
        ErrorNotifier.handleThrowable(this, error);
        if (tag.equalsIgnoreCase("commerce_Shop")) {
            swipeRefreshLayout.setRefreshing(false);
            // Resetting the load state to 0 re-enables the scroll condition, which requires state
            // 0 before loading more.
            adapter.setLoadState(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < clickInterval) {
            return;
        }
        lastClickTime = currentTime;
        // the module index is carried in the tag of the clicked view
        int index = 0;
        try {
            // The module index comes from the parent's tag, or from the view's tag when parent is
            // null; a tag that is not an Integer is logged and index stays 0.
            index = parent != null ? (int) parent.getTag() : (int) view.getTag();
        } catch (ClassCastException exception) {
            LogUtils.logThrowable(exception);
        }
        List<AldanoShopeHomeBean.HomeBeanItem> data = adapter.getItems();
        if (index >= 0 && index < data.size()) {
            AldanoShopeHomeBean.HomeBeanItem homeBeanItem = data.get(index);
            AldanoShopeHomeBean.HomeItemContentItem homeItemContentItem;
            // Position 0 of a type 7 module opens the tab via openSaveTab instead of following a
            // link.
            if (position == 0 && 7 == data.get(index).getType()) {
                openSaveTab();
                return;
            }
            // Positions from 0 up select a content entry; -1 means the module header, so an entry
            // is built from the module's own fields with empty vendor and product type; any other
            // negative position is ignored.
            if (position >= 0) {
                homeItemContentItem = data.get(index).getContents().get(position);
            } else if (position == -1) {
                homeItemContentItem = new AldanoShopeHomeBean.HomeItemContentItem();
                homeItemContentItem.setLink(data.get(index).getLink());
                homeItemContentItem.setTitle(data.get(index).getTitle());
                homeItemContentItem.setId(data.get(index).getId());
                homeItemContentItem.setDescription(data.get(index).getDescription());
                homeItemContentItem.setVendor("");
                homeItemContentItem.setProduct_type("");
            } else {
                return;
            }

            if (homeItemContentItem == null) {
                return;
            }

            try {
                // The entry's link holds JSON for a notification bean; its type is replaced by the
                // product type unless it is a gift voucher, and a variant id replaces the id.
                SocialNotificationBean socialNotificationBean = JsonUtils.parseJson(homeItemContentItem.getLink(), SocialNotificationBean.class);
                if (socialNotificationBean == null) {
                    return;
                }
                socialNotificationBean.setSourceFrom("Save Page");
                if (!"giftVoucher".equalsIgnoreCase(socialNotificationBean.getType())) {
                    socialNotificationBean.setType(homeItemContentItem.getProduct_type());
                }
                if (homeItemContentItem.getVariant() != null) {
                    socialNotificationBean.setId(homeItemContentItem.getVariant().getVariant_id());
                }
                AldanoNotificationModel.dispatchBean(activity, socialNotificationBean);
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
            // Tracking is posted to the main handler and runs even when parsing or dispatch above
            // failed and was only logged.
            final int finalPosition = position;
            final AldanoShopeHomeBean.HomeItemContentItem finalHomeItemContentItem = homeItemContentItem;
            obtainMainHandler().post(() -> {
                dispatchItemClick(homeBeanItem, finalHomeItemContentItem, finalPosition);
            });
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh restarts at page 1 and also refreshes the cart icon, since bag changes
        // may have happened elsewhere.
        page = 1;
        loadShopPage(false, page);
        updateCartIcon();
    }

    @Override
    public void onSuccess(String tag, @NonNull String responseEntity) {
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }

        // These dispatcher calls pair with onRequestStart in onRegisterEvents and mark the end of
        // the request and the start of response handling.
        lifecycleDispatcher.onRequestEnd();
        lifecycleDispatcher.onResponseStart();

        if (tag.equalsIgnoreCase("commerce_Shop")) {
            obtainMainHandler().post(() -> stopRefreshing());
            if (TextUtils.isEmpty(responseEntity)) {
                return;
            }
            AldanoShopeHomeBean aldanoShopeHomeBean = null;
            try {
                aldanoShopeHomeBean = JsonUtils.fromJson(responseEntity, AldanoShopeHomeBean.class);
                if (aldanoShopeHomeBean != null && !TextUtils.isEmpty(aldanoShopeHomeBean.getTotalPage())) {
                    // The total is parsed as a float and truncated, so "3.0" gives 3 pages.
                    totalPages = (int) NumberUtils.parseFloat(aldanoShopeHomeBean.getTotalPage());
                }
            } catch (Exception e) {
                LogUtils.logException(responseEntity, e);
            }
            // Only a status code of "0" with a non-null result list updates the list; other
            // responses leave the shown data as it was.
            if (aldanoShopeHomeBean == null || aldanoShopeHomeBean.getResult() == null || !"0".equals(aldanoShopeHomeBean.getStatus().getCode())) {
                return;
            }
            // Example with pageSize 10: 10 results on page 2 with totalPages 3 give lastPage
            // false; 7 results always give true, whatever the page count.
            boolean lastPage = aldanoShopeHomeBean.getResult().size() >= pageSize ? page > totalPages : true;
            // Page 1 replaces the adapter's content, as after a refresh or a city change; later
            // pages are appended.
            if (page == 1) {
                adapter.replaceBeans(aldanoShopeHomeBean, lastPage);
            } else {
                adapter.appendBeans(aldanoShopeHomeBean, lastPage);
            }
            if (page == 1) {
                // Only the first page is cached, posted to the refresh layout so it runs after
                // this response has been handled.
                swipeRefreshLayout.post(() -> saveCache(responseEntity));
            }
        }
        lifecycleDispatcher.onResponseEnd();
        lifecycleDispatcher.onPageLoaded();
    }

    @Override
    public void onRegisterEvents() {
        updateCartIcon();
        page = 1;
        lifecycleDispatcher.onRequestStart();
        loadShopPage(true, page);
    }

    @Override
    public void initView() {
        // Registered before any view work so bus events during setup reach this activity;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        cartIcon = findViewById(R.id.app_bar_simple_menu_imageview);
        swipeRefreshLayout = findViewById(R.id.activity_shop_refresh_layout);
        recyclerView = findViewById(R.id.activity_shop_recyclerview);

        initTitleBar();
        initRecyclerView();

        swipeRefreshLayout.setColorSchemeResources(R.color.aldanoBlack);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The cart icon is hidden when no payment gateways are configured, so its click in
        // onViewClicked cannot happen then.
        if (AldanoCommonUtils.hasPaymentGateways()) {
            cartIcon.setVisibility(View.VISIBLE);
        } else {
            cartIcon.setVisibility(View.GONE);
        }
        HashMap<String, Object> map = new HashMap<>();
        AnalyticsTracker.addLocationToMap(map);
        // The screen-view event carries the location fields added by addLocationToMap.
        AnalyticsTracker.trackEvent("View_Save_Tab", map);
    }

    private void saveCache(String responseEntity) {
        // Key joins the request tag, city code and language code, so each city and language pair
        // keeps its own cached first page.
        getApiResponseCache().saveResponse("commerce_Shop" + getCityCache().getCityCode() + getConfigurationCache().getLanguageCode(), responseEntity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bradetia_activity_deals;
    }
}
