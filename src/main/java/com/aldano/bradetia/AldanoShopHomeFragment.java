/*
 * Shows a paged, pull-to-refresh list of shop home modules that it fetches from the
 * "commerce_Shop" request. initData resets to page 1, works out the popularCollectionDes flag and
 * loads the first page. A scroll listener asks for each later page once the last row shows.
 * Replies come back through onSuccess and onFailure, which share the currentPage, totalPage and
 * loading fields with the scroll listener. Page 1 replaces the adapter data and is cached, and
 * later pages are appended. Item clicks turn a link JSON into a SocialNotificationBean, open it
 * and then post an analytics event. EventBus is registered in onViewCreated and unregistered in
 * onDestroyView, and it keeps the cart badge up to date.
 */
package com.aldano.bradetia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import aldano.app.common.router.SearchLauncher;
import aldano.app.common.router.VoucherNavigator;
import aldano.app.common.analytics.AnalyticsTracker;

import com.android.volley.VolleyError;
import com.aldano.bradetia.adapter.AldanoShopHomeAdapter;
import com.aldano.bradetia.bean.AldanoShopeHomeBean;
import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import app.abtest.RemoteConfigManager;
import com.aldano.component.basiclib.interfaces.Observer;
import com.aldano.component.basiclib.helper.AldanoAppUtils;
import com.aldano.component.network.AldanoHTTPRequestListener;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import com.aldano.component.storeage.prefs.AppSettingsManager;
import com.aldano.component.storeage.prefs.AppSettingsStore;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import app.util.LogUtils;
import app.json.JsonUtils;
import com.aldano.framework.utils.LocationChecker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AldanoShopHomeFragment extends AldanoBaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AldanoHTTPRequestListener
        , View.OnClickListener, Observer {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private AldanoShopHomeAdapter adapter;
    private TextView cartCount;
    private View shoppingcart;
    /**
     * Scroll state: set on every scroll event and then compared with the adapter's item count to
     * tell when the last row is visible.
     */
    private int lastVisiblePosition;
    /**
     * True while a load-more request is in flight; onSuccess (through stopRefresh) and onFailure
     * clear it so the scroll listener can fire again.
     */
    private boolean loading;
    private int itemCount;
    /**
     * Click debounce: a click less than itemClickInMillis after the last accepted one is dropped.
     * For example, an accepted click at 1000 ms drops one at 1800 ms (800 < 1200) but takes one at
     * 2300 ms.
     */
    private long lastItemClickTime = 0;
    private long itemClickInMillis = 1200;
    /**
     * Latch so that reaching the bottom triggers at most one load check; it is cleared only once
     * the last row scrolls out of view.
     */
    private boolean loadMoreData = false;
    /**
     * Set from the server's totalPage string, which is parsed as a float and truncated, so "3.0"
     * becomes 3; it stays 0 until a reply supplies it.
     */
    private int totalPage;
    private int pageSize = 10;
    /**
     * 1-based page number; the scroll listener increments it before requesting, and onFailure
     * decrements it again.
     */
    private int currentPage = 1;
    /**
     * True when the "Popular Collections" list module should be replaced by the remote-config tag
     * module; recomputed on each initData.
     */
    private boolean popularCollectionDes;

    private void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        loading = false;
    }

    /**
     * The key joins the request tag with the country code and region key, so each country and
     * region pair keeps its own cached first page.
     */
    private void cacheResult(String json) {
        getCacheManager().put("commerce_Shop" + getCityManager().getCountryCode() + getConfigurationCache().getRegionKey(), json);
    }

    /**
     * Binds the views and listeners only; the adapter is created later in onViewCreated, so any
     * code that touches adapter needs that step to have run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.bradetia_fragment_aldano_shop_home, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_chopeshope_swiperefreshlayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_chopeshope_recyclerview);
        cartCount = view.findViewById(R.id.cart);
        shoppingcart = view.findViewById(R.id.shoppingcart);
        View searchEditText = view.findViewById(R.id.fragment_chopeshope_search_edittext);
        TextView saerchBarTextview = view.findViewById(R.id.saerch_bar_textview);
        saerchBarTextview.setHint(context.getString(R.string.home_search_button_text));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout.setColorSchemeResources(R.color.aldanoBlack);
        shoppingcart.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        searchEditText.setOnClickListener(this);
        // The cart button is shown or hidden from a single feature check each time the view is
        // built.
        if (AldanoAppUtils.isShoppingCartEnabled()) {
            shoppingcart.setVisibility(View.VISIBLE);
        } else {
            shoppingcart.setVisibility(View.GONE);
        }
        Map<String, Object> params = new HashMap<>();
        AnalyticsTracker.appendCommonProperties(params);
        AnalyticsTracker.trackEvent("View_Save_Tab", params);
        return view;
    }

    /**
     * Balances the EventBus.register in onViewCreated so the fragment gets no events once its
     * views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it updates the cart badge view; only payment success and
     * add-to-bag actions change the count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent messageEvent) {
        if ("paysuccessfull".equals(messageEvent.getMessageAction())
                || "action_add_to_bag".equals(messageEvent.getMessageAction())) {
            updateCartCount();
        }
    }

    /**
     * Undoes the page increment that the scroll listener made before its request, so the next
     * scroll to the bottom asks for the same page again.
     */
    @Override
    public void onFailure(String TAG, VolleyError error) {
        currentPage--;
        loading = false;
        // Load-more state 1 is set just before a next-page request; resetting it to 0 lets the
        // scroll listener trigger again.
        if (adapter.getLoadMoreState() == 1) {
            adapter.setLoadMoreState(0);
        }
        ErrorNotifier.handleThrowable(context, error);
        // The spinner is stopped only for the tag that loadPage always sends.
        if (TAG.equalsIgnoreCase("commerce_Shop")) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Handles clicks on a module or on one of its content items and opens the target that the
     * item's link describes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The module index is read from the parent's tag, or from the clicked view when there is no parent
        View tagView = parent;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastItemClickTime < itemClickInMillis) {
            return;
        }
        lastItemClickTime = currentTime;
        if (parent == null) {
            tagView = view;
        }
        int itemPos = 0;
        try {
            // The tag must hold an Integer module index; on a ClassCastException it is logged and
            // itemPos stays 0, so the first module is used.
            itemPos = (int) tagView.getTag();
        } catch (ClassCastException ex) {
            LogUtils.logException(ex);
        }
        List<AldanoShopeHomeBean.HomeBeanItem> homeBeanItems = adapter.getHomeBeanItems();
        if (itemPos >= 0 && itemPos < homeBeanItems.size()) {
            AldanoShopeHomeBean.HomeBeanItem homeBeanItem = homeBeanItems.get(itemPos);
            AldanoShopeHomeBean.HomeItemContentItem clickItemContentItem = null;
            // A non-negative position picks a content item inside the module; -1 means the module
            // itself was clicked, so a content item is built from the module's link, title, id and
            // description, with empty vendor and product type.
            if (position >= 0) {
                clickItemContentItem = homeBeanItem.getContents().get(position);
            } else if (position == -1) {
                clickItemContentItem = new AldanoShopeHomeBean.HomeItemContentItem();
                clickItemContentItem.setLink(homeBeanItem.getLink());
                clickItemContentItem.setTitle(homeBeanItem.getTitle());
                clickItemContentItem.setId(homeBeanItem.getId());
                clickItemContentItem.setDescription(homeBeanItem.getDescription());
                clickItemContentItem.setVendor("");
                clickItemContentItem.setProduct_type("");
            }
            try {
                // The item's link is itself a JSON object; a null parse returns at once, which
                // also skips the analytics post below.
                SocialNotificationBean socialNotificationBean
                        = JsonUtils.fromJson(clickItemContentItem.getLink(), SocialNotificationBean.class);
                if (socialNotificationBean == null) {
                    return;
                }
                socialNotificationBean.setSourceFrom("Save Page");
                // Only gift vouchers keep the type from the link; every other type is replaced by
                // the content item's product type, and the id is replaced by the variant id when a
                // variant exists.
                if (!"giftVoucher".equalsIgnoreCase(socialNotificationBean.getType())) {
                    socialNotificationBean.setType(clickItemContentItem.getProduct_type());
                }
                if (clickItemContentItem.getVariant() != null) {
                    socialNotificationBean.setId(clickItemContentItem.getVariant().getVariant_id());
                }
                VoucherNavigator.openNotification(context, socialNotificationBean);
            } catch (Exception ex) {
                LogUtils.logException(ex);
            }
            // Final copies for the lambda; tracking is posted to the handler, so it runs after
            // navigation has started and still runs if the try block above threw.
            final int mPos = position;
            final AldanoShopeHomeBean.HomeBeanItem mHomeBeanItem = homeBeanItem;
            final AldanoShopeHomeBean.HomeItemContentItem mClickItemContentItem = clickItemContentItem;
            handler.post(() -> trackItemClick(mHomeBeanItem, mClickItemContentItem, mPos));
        }
    }

    /**
     * Resets to page 1 without forcing the spinner, since the swipe gesture already shows it.
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        loadPage(false, 1);
        updateCartCount();
    }

    @Override
    public void onSuccess(String TAG, String result) {
        // The spinner stop and the loading reset are posted, so they run even when the reply is
        // empty or fails to parse.
        handler.post(this::stopRefresh);
        if (TextUtils.isEmpty(result)) {
            return;
        }
        AldanoShopeHomeBean homeBean = null;
        try {
            homeBean = JsonUtils.parseJson(result, AldanoShopeHomeBean.class);
            if (homeBean != null) {
                if (!TextUtils.isEmpty(homeBean.getTotalPage())) {
                    totalPage = (int) Float.parseFloat(homeBean.getTotalPage());
                }
            }
        } catch (Exception e) {
            LogUtils.logError(result, e);
        }
        // Status code "0" marks success; any other code leaves the list unchanged.
        if (homeBean != null && homeBean.getResult() != null && "0".equals(homeBean.getStatus().getCode())) {
            // Tells the adapter there is no more data when the page came back short or the page
            // number has passed the total; for example, pageSize 10 and 7 items on page 2 gives
            // true.
            boolean containsLoadMore = homeBean.getResult().size() < pageSize || currentPage > totalPage;
            if (popularCollectionDes) {
                // Removes at most one matching type-4 module; the break leaves the for-each loop
                // right after the remove, before the iterator can be advanced again.
                for (AldanoShopeHomeBean.HomeBeanItem item : homeBean.getResult()) {
                    if (item != null && item.getType() == 4
                            && "Popular Collections".equalsIgnoreCase(item.getTitle())) {
                        homeBean.getResult().remove(item);
                        break;
                    }
                }
            }
            if (currentPage == 1) {
                if (popularCollectionDes) {
                    try {
                        // The same config key that initData checks for non-emptiness holds the
                        // module JSON, which is inserted as the second row; an empty list makes
                        // add(1, ...) throw, and the catch logs it and leaves the list as it was.
                        String tagViewJson = RemoteConfigManager.getInstance().getConfigValue("Deals Home Page Tag View");
                        AldanoShopeHomeBean.HomeBeanItem beanItem
                                = JsonUtils.fromJson(tagViewJson, AldanoShopeHomeBean.HomeBeanItem.class);
                        if (beanItem != null) {
                            homeBean.getResult().add(1, beanItem);
                        }
                    } catch (Exception e) {
                        LogUtils.logError(result, e);
                    }
                }
                adapter.setData(homeBean, containsLoadMore);
            } else {
                adapter.appendData(homeBean, containsLoadMore);
            }
            // Only page 1 is cached, and the write is posted onto the view's queue instead of
            // running inline.
            if (currentPage == 1) {
                String mResult = result;
                swipeRefreshLayout.post(() -> cacheResult(mResult));
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new AldanoShopHomeAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Allows up to 50 recycled views for each of the view types 0 to 19 so that long module
        // lists reuse holders instead of inflating new ones.
        for (int i = 0; i < 20; i++) {
            recyclerView.getRecycledViewPool().setMaxRecycledViews(i, 50);
        }
        adapter.setOnItemClickListener(this);
        EventBus.getDefault().register(this);
        initData();
        // Requests the next page when the last row is visible, no request is running, the adapter
        // is not already in load-more state and the latch is clear.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                itemCount = recyclerView.getLayoutManager().getItemCount();
                lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                boolean lastItem = lastVisiblePosition == itemCount - 1;
                if (!loading && adapter.getLoadMoreState() == 0 && !loadMoreData && visibleItemCount > 0 && lastItem) {
                    loadMoreData = true;
                    // With currentPage 2 and totalPage 5, page 3 is requested; once currentPage
                    // reaches totalPage the latch stays set until the user scrolls up, so the
                    // check does not repeat on every scroll event.
                    if (currentPage < totalPage) {
                        adapter.setLoadMoreState(1);
                        loading = true;
                        loadPage(false, ++currentPage);
                    }
                } else if (!lastItem) {
                    loadMoreData = false;
                }
            }
        });
    }

    /**
     * The cart opens destination "66"; search passes from_activity 2 when the country is SG or the
     * remote "Show Search Delivery Tab" value is "1", and 1 otherwise.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shoppingcart) {
            VoucherNavigator.navigate(context, "66");
        } else if (v.getId() == R.id.fragment_chopeshope_search_edittext) {
            Bundle args = new Bundle();
            if ("SG".equalsIgnoreCase(getCityManager().getCountryCode()) ||
                    "1".equals(RemoteConfigManager.getInstance().getConfigValue("Show Search Delivery Tab"))) {
                args.putInt("from_activity", 2);
            } else {
                args.putInt("from_activity", 1);
            }
            args.putString("source", "Deals");
            args.putString("tracking_source", "Deals toolbar");
            SearchLauncher.launch(context, args, 0);
        }
    }

    /**
     * Also called by reloadData after city, language or logout changes, so it resets paging and
     * works out the flag again each time.
     */
    public void initData() {
        updateCartCount();
        currentPage = 1;
        String popularCollectionTitle = RemoteConfigManager.getInstance().getConfigValue("Deals Home Page Tag View");
        // The flag is true only for an SG city with English as the language and a non-empty
        // tag-view config value.
        popularCollectionDes = "SG".equalsIgnoreCase(AppSettingsManager.getInstance().getCurrentCity().getCountry_code())
                && "en".equalsIgnoreCase(AppSettingsStore.getInstance().getLanguage()) && !TextUtils.isEmpty(popularCollectionTitle);
        loadPage(true, currentPage);
    }

    public void updateCartCount() {
        AldanoAppUtils.updateCartBadge(cartCount);
    }

    /**
     * showRefresh forces the spinner for the first load; a swipe refresh and load-more pass false.
     */
    private void loadPage(boolean showRefresh, int pageNo) {
        if (showRefresh) {
            swipeRefreshLayout.setRefreshing(true);
        }
        int i = pageNo;
        HashMap<String, String> map = RequestParams.getCommonParams(context);
        map.put("page", String.valueOf(i));
        map.put("limit", String.valueOf(pageSize));
        String lat = getConfigurationCache().getLatitude();
        String lng = getConfigurationCache().getLongitude();
        // Coordinates are sent only when both are non-empty and location is enabled; otherwise the
        // request carries paging and common parameters only.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng) && LocationChecker.isLocationEnabled(context)) {
            map.put("latitude", lat);
            map.put("longitude", lng);
        }
        // The same tag is checked in onFailure to stop the spinner.
        String singCustomAction = "commerce_Shop";
        ApiRequestHelper.getInstance().requestWithParams(context, singCustomAction, map, this);
    }

    /**
     * Maps module types 1 to 6 to analytics names; any other type sends no module_type, and a null
     * module sends no event.
     */
    private void trackModuleClick(AldanoShopeHomeBean.HomeBeanItem homeBeanItem, AldanoShopeHomeBean.HomeItemContentItem clickItemContentItem, int position) {
        if (homeBeanItem != null) {
            Map<String, Object> clickParams = new HashMap<>();
            switch (homeBeanItem.getType()) {
                case 1:
                    clickParams.put("module_type", "Squares");
                    break;
                case 2:
                    clickParams.put("module_type", "Slider");
                    break;
                case 3:
                    clickParams.put("module_type", "Banners");
                    break;
                case 4:
                    clickParams.put("module_type", "List");
                    break;
                case 5:
                    clickParams.put("module_type", "Tag");
                    break;
                case 6:
                    clickParams.put("module_type", "Nearby");
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(homeBeanItem.getTitle())) {
                clickParams.put("module_title", homeBeanItem.getTitle());
            }
            if (clickItemContentItem != null) {
                clickParams.put("title", clickItemContentItem.getTitle());
            }
            // Made 1-based for reporting, so a module-level click (position -1) is reported as 0.
            clickParams.put("position", position + 1);
            AnalyticsTracker.appendCommonProperties(clickParams);
            AnalyticsTracker.trackEvent("Save_Click", clickParams);
        }
    }

    private void trackItemClick(AldanoShopeHomeBean.HomeBeanItem homeBeanItem, AldanoShopeHomeBean.HomeItemContentItem clickItemContentItem, int position) {
        trackModuleClick(homeBeanItem, clickItemContentItem, position);
    }

    /**
     * City, language and logout notifications trigger a full reload on the handler; other actions
     * are ignored.
     */
    @Override
    public void update(String action, Intent intent) {
        if ("selected_city".equals(action) || "language_changed".equals(action)
                || "logout".equals(action)) {
            handler.post(() -> reloadData());
        }
    }

    private void reloadData() {
        initData();
    }
}
