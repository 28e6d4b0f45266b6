/*
 * Shows a list of items in one column or two staggered columns, either from a list passed in the
 * arguments or paged from a search request. initData relies on the recyclerView and adapter that
 * initView creates, so initView must run first. The items list is shared with the adapter, and the
 * loading, noMoreData and pageIndex flags gate paging between the scroll listener, loadSearchPage
 * and the onSuccess/onFailure callbacks. Scrolling near the end requests the next page. Once
 * scrolling pauses for one second, the visible items are reported as exposure events, and clicks
 * dispatch an item's link and track it.
 */
package com.aldano.bizreservation.home;

import app.abtest.RemoteConfigManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.aldano.bizreservation.adapter.AldanoHomeSubAdapter;
import com.aldano.bizreservation.home.bean.AldanoSubHomeSearchResultBean;
import com.aldano.component.basiclib.BaseFragment;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.bean.ComponentBean;
import com.aldano.component.wigets.bean.TextBean;
import com.aldano.component.wigets.view.MyStaggeredSpaceItemDecoration;
import com.aldano.component.wigets.view.VerticalItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.ApiRequestHelper;
import app.network.RequestParams;

import app.util.DisplayUtils;
import app.util.LogUtils;

import app.analytics2.AnalyticsTracker;

import app.json.JsonUtils;
import app.json.PermissionUtils;

import res.R;

public class HomeSubTabFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public StaggeredGridLayoutManager staggeredLayoutManager;
    public LinearLayoutManager linearLayoutManager;
    public AldanoHomeSubAdapter adapter;
    public boolean staggered;
    /**
     * Sized 2 to match the two spans of the staggered manager built in setupLayoutManager;
     * findLastVisibleItemPositions fills one slot per span.
     */
    public int[] lastVisiblePositions = new int[2];
    public boolean loading;
    public String searchParams;
    /**
     * Starts true, so scrolling loads nothing until a non-empty page sets it false; the first page
     * is requested directly from initData.
     */
    public boolean noMoreData = true;
    /**
     * A page is requested once the last visible position comes within this many items of the
     * count. For example, with 40 items a last visible position of 30 triggers, because 40 <= 30 +
     * 10.
     */
    public int preloadOffset = 10;
    public int itemCount;
    public View loadMoreView;
    /**
     * Zero-based page number sent as the "page" header; a value of 0 also makes onSuccess replace
     * the items instead of appending to them.
     */
    public int pageIndex = 0;
    /**
     * Created only when searchParams is non-empty. Each loadSearchPage call writes into this same
     * map, so keys that are not rewritten keep their earlier values.
     */
    public HashMap<String, String> requestHeaders;
    /**
     * The adapter receives this same list in initView, so clearing or adding here changes the
     * adapter's data and must be followed by notifyDataSetChanged.
     */
    public List<ComponentBean.ItemBean> items = new ArrayList<>();
    public ComponentBean componentBean;
    public final Handler scrollHandler = new Handler();
    /**
     * Holds the last posted exposure runnable so each scroll event can cancel it, which means
     * exposure fires only after one second without scrolling.
     */
    public Runnable scrollCallback;
    public String trackingTitle;

    @Override
    public int getLayoutId() {
        return R.layout.bizreservation_fragment_home_sub_tab;
    }

    @Override
    public void onViewClicked(int viewId) {
    }

    @Override
    public void update(String action, Intent intent) {

    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        // Defaults to 1; any other value, such as 2, selects the staggered layout.
        int mColumn = arguments.getInt("column", 1);
        Serializable object = arguments.getSerializable("componentBean");
        if (object instanceof ComponentBean) {
            componentBean = (ComponentBean) object;
        }

        String mTrackingTitle = arguments.getString("tracking_title");
        if (!TextUtils.isEmpty(mTrackingTitle)) {
            trackingTitle = mTrackingTitle;
        }

        // Must be set before setupLayoutManager, which picks the manager from it; putItemPosition
        // also reads it when building the reported positions.
        staggered = mColumn != 1;
        setupLayoutManager();

        // The parent is passed only for layout params and the view is not attached here; it
        // becomes a footer only on the search path.
        loadMoreView = LayoutInflater.from(context).inflate(R.layout.loadmore, recyclerView, false); // 初始化后保存
        adapter.setUseGridLayout(staggered);
        Serializable serializable = arguments.getSerializable("dataList");
        // A passed list is shown as given and no request is made, so noMoreData stays true and
        // scrolling never loads more.
        if (serializable instanceof ArrayList) {
            items.clear();
            items.addAll((List<ComponentBean.ItemBean>) serializable);
            adapter.notifyDataSetChanged();
        } else {
            // Without a list, a non-empty searchParams turns on paging: the footer is added and
            // the first page is requested at once. With neither argument the list stays empty.
            String mSearchParams = arguments.getString("searchParams");
            if (!TextUtils.isEmpty(mSearchParams)) {
                searchParams = mSearchParams;
                requestHeaders = RequestParams.getCommonParams(context);
                adapter.addFooterView(loadMoreView);
                adapter.notifyDataSetChanged();
                loadSearchPage();
            }
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 1. 动态判断当前布局管理器类型
                if (staggered) {
                    // 瀑布流布局：需用 StaggeredGridLayoutManager 获取最后可见位置
                    itemCount = staggeredLayoutManager.getItemCount(); // 总 Item 数
                    // Fills one last-visible position per span; the check below fires if either
                    // span is near the end.
                    staggeredLayoutManager.findLastVisibleItemPositions(lastVisiblePositions); // 核心：获取所有列的可见位置

                    // 2. 瀑布流的加载更多逻辑：任意一列的最后可见位置接近底部即加载
                    if (!loading && !noMoreData) {
                        // loading is set in loadSearchPage, so repeated scroll events do not issue
                        // a second request while one is in flight.
                        if (itemCount <= lastVisiblePositions[0] + preloadOffset
                                || itemCount <= lastVisiblePositions[1] + preloadOffset) {
                            // 接近底部 → 加载更多
                            loadMoreView.setVisibility(View.VISIBLE);
                            loadSearchPage();
                        }
                    }

                    if (scrollCallback != null) {
                        scrollHandler.removeCallbacks(scrollCallback);
                    }
                    // The staggered callback recomputes the visible positions when it runs, rather
                    // than capturing them at scroll time.
                    scrollCallback = this::reportExposure;
                    scrollHandler.postDelayed(scrollCallback, 1000L);
                } else {
                    // 线性布局：获取第一个和最后一个完全可见位置
                    itemCount = linearLayoutManager.getItemCount();
                    int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                    // 3. 线性布局的加载更多逻辑：基于“最后可见位置”
                    if (!loading && !noMoreData) {
                        // With 20 items and a last visible item at 10, 20 <= 10 + 10 holds and a
                        // page is requested.
                        if (itemCount <= lastVisibleItem + preloadOffset) {
                            // 接近底部 → 加载更多
                            loadMoreView.setVisibility(View.VISIBLE);
                            loadSearchPage();
                        }
                    }

                    if (scrollCallback != null) {
                        scrollHandler.removeCallbacks(scrollCallback);
                    }
                    scrollCallback = () -> reportExposureRange(firstVisibleItem, lastVisibleItem);
                    scrollHandler.postDelayed(scrollCallback, 1000L);
                }
            }

            private void reportExposure() {
                reportVisibleExposure();
            }

            // Reports each position in the captured range, storing the position on the item first
            // so putItemPosition can read it; positions the adapter returns no item for are
            // skipped.
            private void reportExposureRange(int firstVisible, int lastVisible) {
                for (int i = firstVisible; i <= lastVisible; i++) {
                    ComponentBean.ItemBean itemBean = adapter.getItem(i);
                    if (itemBean != null) {
                        itemBean.setPosition(i);
                        trackEvent("Home_Expose", itemBean);
                    }
                }
            }
        });

        adapter.setOnItemClickListener((view, position) -> onItemClick(view, position));

    }

    /**
     * The position is stored on the item before tracking so putItemPosition reports it; the item's
     * link JSON is dispatched through AldanoNotificationModel.
     */
    private void onItemClick(View view, int position) {
        ComponentBean.ItemBean itemBean = adapter.getItem(position);
        itemBean.setPosition(position);
        AldanoNotificationModel.dispatchJson(activity, itemBean.getLink());
        trackEvent("Discover_Click", itemBean);
    }

    public final void putAbParam(HashMap<String, Object> params, ComponentBean componentBean) {
        if (!TextUtils.isEmpty(componentBean.getAb())) {
            params.put("ab", componentBean.getAb());
        }
    }

    /**
     * Reports the fragment's trackingTitle, which is the same for every item; the itemBean
     * argument is not read.
     */
    public final void putTitleParam(HashMap<String, Object> params, ComponentBean.ItemBean itemBean) {
        if (!TextUtils.isEmpty(trackingTitle)) {
            params.put("title", trackingTitle);
        }
    }

    /**
     * The raw link is always reported when non-empty. It is also parsed as JSON, and when its
     * index field equals "4" its content is reported as restaurantuid. A link that is not JSON is
     * only logged and is still reported.
     */
    public final void putLinkParams(HashMap<String, Object> params, ComponentBean.ItemBean itemBean) {
        if (!TextUtils.isEmpty(itemBean.getLink())) {
            params.put("link", itemBean.getLink());
            try {
                JSONObject jsonObject = new JSONObject(itemBean.getLink());
                String index = jsonObject.optString("index");
                if ("4".equals(index)) {
                    params.put("restaurantuid", jsonObject.optString("content"));
                }
            } catch (JSONException e) {
                LogUtils.logThrowable(e);
            }
        }
    }

    /**
     * Put without a check, unlike the other module fields.
     */
    public final void putModulePosition(HashMap<String, Object> params, ComponentBean componentBean) {
        params.put("module_position", componentBean.getPosition());
    }

    public final void putModuleType(HashMap<String, Object> params, ComponentBean componentBean) {
        if (!TextUtils.isEmpty(componentBean.getModule_type())) {
            params.put("module_type", componentBean.getModule_type());
        }
    }

    /**
     * Writes "module_title"; trackEvent calls putTrackingTitle afterwards, so a non-empty tracking
     * title overrides this value.
     */
    public final void putModuleTitle(HashMap<String, Object> params, ComponentBean componentBean) {
        TextBean titleBean = componentBean.getTitle();
        if (titleBean != null && !TextUtils.isEmpty(titleBean.getContent())) {
            params.put("module_title", titleBean.getContent());
        }
    }

    public final void putPvid(HashMap<String, Object> params, ComponentBean componentBean) {
        if (!TextUtils.isEmpty(componentBean.getPvid())) {
            params.put("pvid", componentBean.getPvid());
        }
    }

    public final void putItemPosition(HashMap<String, Object> params, ComponentBean.ItemBean itemBean) {
        // 双列时上报行号和列号，单列时上报序号
        if (staggered) {
            // The division is integer division before floor. Position 5 gives 5 / 2 = 2, so row 3,
            // and (5 + 1) % 2 == 0, so column 2. Position 4 gives row 3 and column 1.
            params.put("row_index", (int) Math.floor(itemBean.getPosition() / 2) + 1);
            if ((itemBean.getPosition() + 1) % 2 == 0) {
                params.put("position", 2);
            } else {
                params.put("position", 1);
            }
        } else {
            // One column reports a 1-based sequence number, so position 0 is reported as 1.
            params.put("position", itemBean.getPosition() + 1);
        }
    }

    public final void putTrackingTitle(HashMap<String, Object> params, ComponentBean componentBean) {
        if (!TextUtils.isEmpty(componentBean.getTracking_title())) {
            params.put("module_title", componentBean.getTracking_title());
        }
    }

    /**
     * Builds the union of each span's completely visible range, removes duplicates through the
     * set, and sorts so events fire in adapter order. Any exception is logged so reporting cannot
     * crash scrolling.
     */
    public final void reportVisibleExposure() {

        try {
            // Passing null lets the manager allocate arrays sized to its span count, so both
            // arrays have equal length for the loop below.
            int[] firstVisibleItemPositions = staggeredLayoutManager.findFirstCompletelyVisibleItemPositions(null);
            int[] lastVisibleItemPositions = staggeredLayoutManager.findLastCompletelyVisibleItemPositions(null);

            Set<Integer> exposedPositions = new HashSet<>();
            for (int i = 0; i < firstVisibleItemPositions.length; i++) {
                int first = firstVisibleItemPositions[i];
                int last = lastVisibleItemPositions[i];
                for (int j = first; j <= last; j++) {
                    exposedPositions.add(j);
                }
            }

            List<Integer> sortedPositions = new ArrayList<>(exposedPositions);
            Collections.sort(sortedPositions);

            for (int i = 0; i < sortedPositions.size(); i++) {
                int position = sortedPositions.get(i);
                ComponentBean.ItemBean itemBean = adapter.getItem(position);
                if (itemBean != null) {
                    itemBean.setPosition(position);
                    trackEvent("Home_Expose", itemBean);
                }
            }

        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }


    /**
     * Sets loading first so scroll events do not send a duplicate request. Coordinates are added
     * only with location permission and non-empty values. The result comes back through onSuccess
     * or onFailure, because this fragment is passed as the callback.
     */
    public final void loadSearchPage() {
        loading = true;
        requestHeaders.put("custom_style", "false");
        requestHeaders.put("dynamic_data_ab", RemoteConfigManager.getInstance().getConfigValue("Search_MDP_Indicators_v1_String"));
        if (PermissionUtils.hasLocationPermission(context)) {
            String latitude = getConfigurationCache().getLatitude();
            if (!TextUtils.isEmpty(latitude)) {
                requestHeaders.put("latitude", latitude);
            }
            String longitude = getConfigurationCache().getLongitude();
            if (!TextUtils.isEmpty(longitude)) {
                requestHeaders.put("longitude", longitude);
            }
        }
        // Reflects pageIndex, which only onSuccess advances.
        requestHeaders.put("page", String.valueOf(pageIndex));
        if (!TextUtils.isEmpty(searchParams)) {
            ApiRequestHelper.getInstance().request(activity, "", searchParams, requestHeaders, this);
        }
    }

    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.fragment_home_sub_tab);
        adapter = new AldanoHomeSubAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setItems(items);
    }

    /**
     * Returns early if a manager is already set, so a second call does not stack decorations. Only
     * the manager field matching staggered is assigned, and the scroll listener reads only that
     * one.
     */
    public final void setupLayoutManager() {
        if (recyclerView.getLayoutManager() != null) {
            return;
        }
        if (staggered) {
            staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // Two spans with 6dp spacing, matching the two-slot lastVisiblePositions array.
            recyclerView.addItemDecoration(new MyStaggeredSpaceItemDecoration(2, DisplayUtils.dpToPx(context, 6.0F), DisplayUtils.dpToPx(context, 6.0F)));
            recyclerView.setLayoutManager(staggeredLayoutManager);
        } else {
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            VerticalItemDecoration decoration = new VerticalItemDecoration(DisplayUtils.dpToPx(activity, 8.0F));
            recyclerView.addItemDecoration(decoration);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    @Override
    public void onSuccess(String action, String result) {
        // A response can arrive after the fragment is detached; returning here avoids touching
        // views or state in that case.
        if (!isAdded()) {
            return;
        }
        AldanoSubHomeSearchResultBean bean = JsonUtils.fromJson(result, AldanoSubHomeSearchResultBean.class);
        // Only the code "A120" is treated as data; any other code clears loading so a later scroll
        // can retry.
        if ("A120".equals(bean.getCODE())) {
            if (bean.getDATA()!=null && !bean.getDATA().isEmpty()) {
                noMoreData = false;
                List<ComponentBean.ItemBean> itemBeans = bean.getDATA();
                // The first page replaces the items, and later pages append to them.
                if (pageIndex == 0) {
                    items.clear();
                }
                loadMoreView.setVisibility(View.GONE);
                items.addAll(itemBeans);
                adapter.notifyDataSetChanged();
                // The page counter only advances on a non-empty A120 page. On an empty page,
                // loading stays true and noMoreData becomes true, so no further page is requested
                // from scrolling. Any other code clears loading so the next scroll retries the
                // same pageIndex.
                pageIndex++;
                loading = false;
            } else {
                // An empty page stops scroll paging and hides the footer.
                noMoreData = true;
                loadMoreView.setVisibility(View.GONE);
            }
        } else {
            loading = false;
            loadMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(String action, AldanoNetworkError error) {
        if (!isAdded()) {
            return;
        }
        // Clearing loading lets the next scroll near the end retry the same pageIndex; the error
        // itself goes to handleNetworkError.
        loading = false;
        loadMoreView.setVisibility(View.GONE);
        handleNetworkError(error);
    }

    /**
     * Builds one parameter map from module-level fields of componentBean and item-level fields of
     * itemBean, then sends it. Nothing is sent when either bean is null, and exceptions are logged
     * so tracking cannot break a scroll or a click.
     */
    public void trackEvent(String action, ComponentBean.ItemBean itemBean) {
        try {
            if (itemBean != null && componentBean != null) {
                HashMap<String, Object> params = new HashMap<>();
                putModuleTitle(params, componentBean);
                putModuleType(params, componentBean);
                putModulePosition(params, componentBean);
                // Called after putModuleTitle, so a non-empty tracking title takes over
                // "module_title".
                putTrackingTitle(params, componentBean);
                putPvid(params, componentBean);
                putAbParam(params, componentBean);
                //Item
                putTitleParam(params, itemBean);
                putLinkParams(params, itemBean);
                putItemPosition(params, itemBean);
                //Item end

                // 是否为付费推广商户
                params.put("is_paid", itemBean.getIs_paid());
                params.put("campaign_id", itemBean.getCampaign_id());
                if (componentBean != null) {
                    params.put("tracking_ruid", itemBean.getTracking_ruid());
                }

                // Review count and score are added only when reviews_info is present.
                if (itemBean.getReviews_info() != null) {
                    // Public Review Count
                    params.put("review_count", itemBean.getReviews_info().getReview_count());
                    // Review Score
                    params.put("review_score", itemBean.getReviews_info().getPrimary_rating());
                }

                // Added under the key "Module Description" only when the description text is
                // non-empty.
                if (componentBean.getDescription() != null && !TextUtils.isEmpty(componentBean.getDescription().getContent())) {
                    params.put("Module Description", componentBean.getDescription().getContent());
                }

                // Location is added to the same map just before the event is sent.
                AnalyticsTracker.addLocationToMap(params);
                AnalyticsTracker.trackEvent(action, params);
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

}
