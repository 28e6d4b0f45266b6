/*
 * Lists delivery restaurants for a search screen and narrows them by the keyword that the host
 * activity supplies. When the view is created it reads the keyword, then either parses the cached
 * api_Delivery_Restaurant_Search response or requests it. A successful response is cached for two
 * hours and parsed into restaurantList, which gets precomputed normalized names and is then copied
 * or filtered into filteredList, the list the adapter shows. Keyword changes arrive through
 * onDataReceive and when the page becomes visible, and they only filter restaurantList again
 * without a new request. Pull-to-refresh requests the list again, and tapping an item dispatches
 * its delivery widget URL.
 */
package com.aldano.bizsearch.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldano.bizsearch.adapter.AldanoSearchDeliveryAdapter;
import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.bean.AldanoDeliveryListBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import app.config.R;

import app.json.JsonUtils;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.util.AppUtils;
import app.util.LogUtils;
import app.util.TextNormalizer;

public class AldanoSearchDeliveryFragment extends AldanoBaseFragment implements AldanoHTTPRequestListener, CubeRecyclerViewAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced by each successful parse, and it can become null when the response carries no res
     * array.
     */
    public List<AldanoDeliveryListBean.ResBean> restaurantList = new ArrayList<>();
    /**
     * The adapter receives this same instance every time, and it is cleared and refilled in place.
     */
    public List<AldanoDeliveryListBean.ResBean> filteredList = new ArrayList<>();

    public AldanoSearchDeliveryAdapter deliveryAdapter;
    // 可以pull-refresh
    public SwipeRefreshLayout refreshLayout;
    // 加载页码
    public String pageNumber;
    // 用户输入的关键字
    public String keyword;

    public RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(R.layout.bizsearch_fragment_search_delivery_layout, container, false);
        initViews(view);
        // Must follow initViews, because parsing a cached response uses deliveryAdapter.
        loadInitialData();
        return view;
    }

    /**
     * 加载数据
     */
    public final void loadInitialData() {
        pageNumber = "0";
        // The keyword changes only when the activity returns a bundle; otherwise it keeps its
        // earlier value, which starts as null and means no filtering.
        Bundle bundle = activity.onDataProvide();
        if (bundle != null) {
            keyword = bundle.getString("aldano_search_real_input_keyword_of", "");
        }
        // 缓存key api_Delivery_Restaurant_Search
        String response = getApiResponseCache().getResponse("api_Delivery_Restaurant_Search");
        // An empty cache means either nothing was saved yet or parseResponse blanked a bad
        // response, and both cases lead to a fresh request.
        if (TextUtils.isEmpty(response)) {
            requestDeliveryList();
        } else {
            parseResponse(response);
        }
    }

    @Override
    public void onCancel(String apiName, AldanoNetworkError aldanoNetworkError) {
        // Cancellation stops both spinners and also reports the error, while onFailure below only
        // stops the spinners.
        refreshLayout.setRefreshing(false);
        dismissProgress();
        ErrorNotifier.notifyError(this, apiName, aldanoNetworkError);
    }

    @Override
    public void onFailure(String apiName, AldanoNetworkError aldanoNetworkError) {
        refreshLayout.setRefreshing(false);
        dismissProgress();
    }

    /**
     * 处理网络结果
     */
    @Override
    public void onSuccess(String requestTag, String response) {
        dismissProgress();
        refreshLayout.setRefreshing(false);
        // The tag is compared without regard to case; any other tag is ignored apart from stopping
        // the spinners.
        if (requestTag.equalsIgnoreCase("api_Delivery_Restaurant_Search")) {
            // 缓存数据 expiredTime默认2小时
            getApiResponseCache().saveResponseWithExpiry("api_Delivery_Restaurant_Search", response, 7200000);
            parseResponse(response);
        }
    }

    /**
     * 解析api_Delivery_Restaurant_Search 数据结果
     */
    public final void parseResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            AldanoDeliveryListBean responseBean = JsonUtils.fromJson(response, AldanoDeliveryListBean.class);
            // Only a response whose CODE equals "A120" in any case and that has a non-null DATA is
            // used; anything else leaves the lists unchanged.
            if (!"A120".equalsIgnoreCase(responseBean.getCODE())
                    || null == responseBean.getDATA()) {
                // 清空cache以备下次重新加载数据
                getApiResponseCache().saveResponse("api_Delivery_Restaurant_Search", "");
                return;
            }

            // The list from the response replaces the old list as a whole, so the adapter shows
            // its contents only through filteredList.
            this.restaurantList = responseBean.getDATA().getRes();
            if (null != restaurantList) {
                computeSearchNames();

                refreshAdapterList();
            }
            // The page number is stored even when res is null.
            pageNumber = responseBean.getDATA().getPage();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * 加载data数据
     */
    public final void requestDeliveryList() {
        showDefaultProgress();
        Map<String, String> params = RequestParams.getCommonParams(activity);
        params.put("search_type", "delivery_only");
        // A count of 9999 asks for the whole result in one page, so filtering can run locally over
        // restaurantList.
        params.put("count", "9999");
        params.put("page", pageNumber);
        ApiRequestHelper.getInstance().requestWithParams(this, "api_Delivery_Restaurant_Search", params, this);
    }

    /**
     * 根据keyword 过滤和排序，最后结果
     */
    public final synchronized void filterAndSortRestaurants(String keyword) {
        // Matches are collected and sorted in a temporary list before filteredList is touched, so
        // the shared list is cleared and refilled in one short step.
        final List<AldanoDeliveryListBean.ResBean> tempList = new ArrayList<>();
        if (null != restaurantList) {
            for (AldanoDeliveryListBean.ResBean restaurant : restaurantList) {
                matchRestaurant(keyword, tempList, restaurant);
            }
        }
        // Collections.sort is stable, so restaurants with the same keyword position keep the
        // server's order.
        Collections.sort(tempList, new RestaurantNameComparator(keyword));
        filteredList.clear();
        filteredList.addAll(tempList);
    }

    /**
     * 预先计算用于搜索匹配的餐厅名称
     */
    public final void computeSearchNames() {
        // Both normalized names are computed once per parse, so each keyword change filters
        // without normalizing the names again.
        for (int i = 0; i < restaurantList.size(); i++) {
            AldanoDeliveryListBean.ResBean deliveryBean = this.restaurantList.get(i);
            deliveryBean.setNoAccentsRestaurantName(TextNormalizer.removeDiacritics(deliveryBean.getRestaurant_name()));
            // The upper-case form, with punctuation turned into spaces, is what
            // RestaurantNameComparator searches in.
            deliveryBean.setReplaceSpecialCharsToSpaceName(TextNormalizer.stripPunctuation(deliveryBean.getRestaurant_name(), " ").toUpperCase());
        }
    }

    /**
     * 提供非keyword 和 keyword 列表
     */
    public final void refreshAdapterList() {
        // A null or empty keyword shows every restaurant in server order, with no sorting.
        if (!TextUtils.isEmpty(keyword)) {
            filterAndSortRestaurants(keyword);
        } else {
            filteredList.clear();
            if (null != restaurantList) {
                filteredList.addAll(restaurantList);
            }
        }
        deliveryAdapter.setResList(filteredList);
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        requestDeliveryList();
    }

    @Override
    public void onClick(View view, int position) {
        // 跳转到相关页面
        if (filteredList.size() > position && !TextUtils.isEmpty(filteredList.get(position).getDelivery_widget_url())) {
            AldanoNotificationModel.dispatchIndexWithContent(activity, "19", filteredList.get(position).getDelivery_widget_url());
        }
    }

    /**
     * 监听来自activity 的数据接收
     */
    @Override
    public void onDataReceive(Bundle bundle) {
        super.onDataReceive(bundle);
        // Skips the call while the fragment is detached, before initViews has created the adapter,
        // or when there is no bundle.
        if (!isAdded() || null == deliveryAdapter || null == bundle) {
            return;
        }
        // A missing key gives an empty keyword, which shows the full list.
        keyword = bundle.getString("aldano_search_real_input_keyword_of", "");
        refreshAdapterList();
    }

    /**
     * 过滤按照输入关键字匹配过程
     */
    public final void matchRestaurant(String keyword, List<AldanoDeliveryListBean.ResBean> tempList, AldanoDeliveryListBean.ResBean restaurant) {
        // Prefers the accent-free name and falls back to the raw name, with isNoAccent set to
        // false so the matcher is told which form it gets.
        String restaurantName = restaurant.getNoAccentsRestaurantName();
        boolean isNoAccent = true;
        if (TextUtils.isEmpty(restaurantName)) {
            restaurantName = restaurant.getRestaurant_name();
            isNoAccent = false;
        }
        StringBuilder categoryBuilder = new StringBuilder();
        List<String> cuisines = restaurant.getCuisines();
        if (null != cuisines && !cuisines.isEmpty()) {
            // Cuisines are joined with commas, so ["Pizza","Italian"] becomes "Pizza,Italian", and
            // the keyword is matched against that text.
            for (int i = 0; i < cuisines.size(); i++) {
                if (!TextUtils.isEmpty(categoryBuilder)) {
                    categoryBuilder.append(",");
                }
                categoryBuilder.append(cuisines.get(i));
            }
        }
        // The cuisine match is tried first and the name only when it fails, so each restaurant is
        // added at most once.
        if (!TextUtils.isEmpty(categoryBuilder)
                && TextNormalizer.matchesNormalized(keyword, categoryBuilder.toString(), false)) {
            tempList.add(restaurant);
        } else if (TextNormalizer.matchesNormalized(keyword, restaurantName, isNoAccent)) {
            tempList.add(restaurant);
        }
    }

    /**
     * 页面可见时重新读取关键字并过滤
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // activity can be null when visibility changes before the fragment is attached, so the
        // keyword is reread only once it is set.
        if (isVisibleToUser && activity != null) {
            onDataReceive(activity.onDataProvide());
        }
    }

    /**
     * 初始化 Restaurant 列表
     */
    public final void initViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.fragment_search_delivery_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = rootView.findViewById(R.id.fragment_search_delivery_recycler_layout);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        // The adapter starts with restaurantList; refreshAdapterList later hands it filteredList.
        deliveryAdapter = new AldanoSearchDeliveryAdapter(activity, restaurantList);
        deliveryAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(deliveryAdapter);
        setScrollListener();
    }

    /**
     * 列表拖动时隐藏软键盘
     */
    public final void setScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    // Hides the keyboard when the user starts dragging the list, not on flings or
                    // while it settles.
                    AppUtils.hideKeyboard(getBaseActivity(), null);
                }
            }
        });
    }

    /**
     * 餐厅名字排序
     */
    public class RestaurantNameComparator implements Comparator<AldanoDeliveryListBean.ResBean> {
        public String keyword;

        public RestaurantNameComparator(String keyword) {
            // The keyword gets the same normalization as the stored names, so "mc-don" becomes "MC
            // DON" before the indexOf search.
            this.keyword = TextNormalizer.stripPunctuation(keyword, " ").toUpperCase();
        }

        @Override
        public int compare(AldanoDeliveryListBean.ResBean item1, AldanoDeliveryListBean.ResBean item2) {
            String name1 = item1.getReplaceSpecialCharsToSpaceName();
            String name2 = item2.getReplaceSpecialCharsToSpaceName();

            // Restaurants whose name holds the keyword earlier come first, and those without it go
            // last: for "PIZZA", "PIZZA HUT" (0) precedes "BEST PIZZA" (5), which precedes "TACOS"
            // (-1).
            int index1 = TextUtils.isEmpty(name1) ? -1 : name1.indexOf(keyword);
            int index2 = TextUtils.isEmpty(name2) ? -1 : name2.indexOf(keyword);

            if (index1 == index2) {
                // Equal positions, including both -1, tie, and the stable sort then keeps their
                // input order.
                return 0;
            } else if (index1 == -1) {
                return 1;
            } else if (index2 == -1) {
                return -1;
            } else {
                return index1 > index2 ? 1 : -1;
            }
        }
    }
}
