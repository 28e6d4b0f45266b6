/*
 * Drives a restaurant search screen that turns the current keyword into a list of suggestions.
 * With no keyword it shows a nearby row plus recent searches and recently viewed items; with a
 * keyword it shows matching hot words, one matching cuisine and matching restaurants, and on
 * reaching the end of the list it adds up to two AMap input-tip locations. Cuisine categories, hot
 * words and an A-Z restaurant list come from the response cache or from ApiRequestHelper, whose
 * results arrive in onSuccess and are parsed into shared bean lists. restartSearch queues a
 * SearchTask on a single-thread executor; the task matches the keyword off the UI thread and posts
 * list rebuilds to the handler in a fixed order. Tapping a row sends analytics, may save the row
 * to recent history, and passes an Intent describing the chosen search to the host activity.
 */
package com.aldano.bizsearch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.aldano.bizsearch.adapter.AldanoSearchTopmatchAndResturantAdapter;
import com.aldano.bizsearch.bean.AldanoAzItemBean;
import com.aldano.bizsearch.bean.AldanoAzResponseBean;
import com.aldano.bizsearch.bean.AldanoSearchHotWordsBean;
import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoSearchTopMatchAndRestaurantBean;
import com.aldano.component.basiclib.interfaces.AldanoLocationResultListener;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.framework.utils.ActivityUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.analytics2.AnalyticsTracker;
import app.config.R;
import app.json.ClickGuard;
import app.json.JsonUtils;
import location.LocationHelper;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.TextNormalizer;

/**
 * Receives four kinds of callback: HTTP results for the tagged requests, AMap input-tip replies,
 * clicks on the title view, and location results from LocationHelper.
 */
public class AldanoSearchRestaurantFragment extends AldanoBaseFragment implements AldanoHTTPRequestListener, Inputtips.InputtipsListener,
        View.OnClickListener, AldanoLocationResultListener {

    /**
     * TAG_CUISINE and TAG_RESTAURANT_HOT_WORDS serve both as request tags and as cache keys. The
     * A-Z list is requested under TAG_RESTAURANT_LIST but cached under TAG_RESTAURANT_AZ_LIST, so
     * onSuccess and the cache lookup use different strings for it.
     */
    private static final String TAG_CUISINE = "api_Restaurants_Get_cats";
    private static final String TAG_RESTAURANT_AZ_LIST = "api_Restaurants_ListAZList";
    private static final String TAG_RESTAURANT_LIST = "api_Restaurants_List";
    private static final String TAG_RESTAURANT_HOT_WORDS = "api_Restaurants_Hot_words";

    /**
     * Cache lifetimes in milliseconds: 86400000 is 24 hours for the cuisine and hot-word JSON, and
     * 3600000 is one hour for the A-Z restaurant list.
     */
    private static final int CACHE_TTL = 86400000;
    private static final int CACHE_SHORT_TTL = 3600000;

    /**
     * Passed to LocationHelper.requestLocation when the nearby row is tapped.
     */
    private static final int REQUEST_LOCATION_CODE_FOR_PERMISSION = 1003;

    public TextView searchTitleView;
    public RecyclerView recyclerView;//列表控件
    public LocationHelper requestHelper;
    /**
     * Input-tip requests still outstanding. Each request increments it and each reply decrements
     * it, so only the reply that brings it back to zero is applied.
     */
    public int inputtipsCount = 0;//高德输入提示请求的个数

    public AldanoSearchTopmatchAndResturantAdapter adapter;//列表适配器
    /**
     * Backing list handed to the adapter. It is changed from handler-posted runnables and from the
     * input-tip callback, and a keyword search fills it in this order: nearby row, top matches,
     * restaurant candidates, then the loading footer.
     */
    public List<AldanoSearchTopMatchAndRestaurantBean> displayItems;//要展示的条目集合 包含search footer
    public List<AldanoSearchTopMatchAndRestaurantBean> cuisineMatches;// 匹配的菜系的集合
    public List<AldanoSearchTopMatchAndRestaurantBean> cuisineItems;
    public List<AldanoSearchTopMatchAndRestaurantBean> tipItems;//高德输入提示的结果集合，筛选出前两个展示
    public List<AldanoSearchTopMatchAndRestaurantBean> restaurantItems;//后端接口获取的餐厅name集合
    /**
     * Holds the sorted result of the last sortMatches run. It is reused as the scan source when
     * the new keyword extends the previous one.
     */
    public List<AldanoSearchTopMatchAndRestaurantBean> candidateItems;//可能匹配的集合 便于优化搜索
    public ArrayList<AldanoSearchTopMatchAndRestaurantBean> hotWords;// Hot words的集合
    public ArrayList<AldanoSearchTopMatchAndRestaurantBean> restaurantMatches;// 匹配的Hot words的集合

    /**
     * buildRecentSection reads key 1 as recent searches and key 2 as recently viewed.
     */
    public HashMap<Integer, ArrayList<AldanoSearchTopMatchAndRestaurantBean>> recentSearches;// 最近查看的集合 通过searchtype区分


    /**
     * A single thread runs successive SearchTasks one after another. onDestroyView shuts it down,
     * so onCreateView may have to recreate it.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();//匹配关键词效果需要异步
    public SearchTask searchTask;//搜索的任务
    /**
     * Polled by the matching loop in sortMatches and by fillAccentlessNames, so both stop once the
     * view has been destroyed.
     */
    public boolean destroyed = false;// 页面是否被销毁了

    /**
     * Posted one second after each rebuild. It requests input tips when the list already shows its
     * last item without any scrolling.
     */
    public Runnable loadMoreCheck;//load more 延迟
    /**
     * A single footer bean of search type 3, created once and reused. It is removed by identity
     * when input tips arrive or a request fails.
     */
    public AldanoSearchTopMatchAndRestaurantBean pendingBean;//loading 效果使用的

    public String searchKeyword = "";//上文和搜索有关的页面传来的搜索码
    /**
     * sortMatches compares it with startsWith to narrow the next scan to the previous candidates.
     */
    public String previousKeyword = "";//记录搜索关键词的改变过程加以优化
    /**
     * Every SearchTask constructor sets it, so creating a task also changes it for any task still
     * running. sortMatches aborts as soon as it becomes true.
     */
    public boolean initialLoad = true;//关键词为空 展示最近记录

    public int adultCount;//搜索餐厅的时候使用
    public int childCount;
    /**
     * Zero means unset; openRestaurantBooking only passes it on when it is greater than zero.
     */
    public long startDate;//搜索餐厅跳转的时候使用
    public String latitude;//附近餐厅的时候使用
    public String longitude;

    /**
     * The runnable is built once so that scheduleDelayedRefresh can remove and repost the same
     * instance.
     */
    public AldanoSearchRestaurantFragment() {
        loadMoreCheck = () -> AldanoSearchRestaurantFragment.this.loadMoreIfAtEnd();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.bizsearch_fragment_search_restaurant, container, false);
        // Reset because this fragment instance may get a new view after onDestroyView has set the
        // flag.
        destroyed = false;
        // A shut-down executor rejects new tasks, so a fresh one is needed before restartSearch
        // below queues work.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        // initData must run before initViews: the adapter is created over displayItems, and
        // initData allocates that list.
        initData();
        initViews(view);
        //第一次加载要restartsearch
        restartSearch();
        // Needed later when the nearby row is tapped; onDestroyView releases it and sets the field
        // to null.
        requestHelper = new LocationHelper();
        return view;
    }

    @Override
    public void onDataReceive(Bundle data) {
        super.onDataReceive(data);
        // searchTitleView is only set in initViews, so calls made before the view exists are
        // ignored.
        if (!isAdded() || searchTitleView == null || data == null) {
            return;
        }

        String keyword = data.getString("aldano_search_real_input_keyword_of", "");

        if (TextUtils.isEmpty(keyword)) {
            searchTitleView.setText(getString(R.string.activity_main_navigation_search));
        } else {
            searchTitleView.setText(getString(R.string.aldano_search_for_text, keyword));
        }

        // Example: going from "pi" to "pizza" stores "pi" as previousKeyword, so sortMatches only
        // rescans the candidates found for "pi".
        if (!TextUtils.equals(keyword, searchKeyword) || TextUtils.isEmpty(searchKeyword)) {
            previousKeyword = searchKeyword;
            searchKeyword = keyword;
            restartSearch();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (executor != null) {
            // shutdownNow interrupts the worker, but the matching loop in sortMatches polls the
            // destroyed flag rather than the interrupt flag.
            executor.shutdownNow();
        }
        if (searchTask != null) {
            searchTask.setCancelled(true);
        }
        if (requestHelper != null) {
            requestHelper.release();
            requestHelper = null;
        }
    }

    /**
     * Reads the party size, start date and keyword from the host bundle, allocates every list,
     * then starts the three data loads. Each load either parses cached data at once or sends a
     * request whose result comes back through onSuccess.
     */
    public final void initData() {
        Bundle bundle = activity.onDataProvide();
        if (bundle != null) {
            adultCount = bundle.getInt("aldano_selected_adult_number_of", 0);
            childCount = bundle.getInt("aldano_selected_child_number_of", 0);
            startDate = bundle.getLong("aldano_selected_start_date", 0L);
            searchKeyword = bundle.getString("aldano_search_real_input_keyword_of", "");
        }
        displayItems = new ArrayList<>();
        cuisineMatches = new ArrayList<>();
        cuisineItems = new ArrayList<>();
        tipItems = new ArrayList<>();
        restaurantItems = new ArrayList<>();
        candidateItems = new ArrayList<>();
        hotWords = new ArrayList<>();
        restaurantMatches = new ArrayList<>();
        // The cast expects a HashMap keyed by search type. A null result is allowed, since
        // buildRecentSection and saveRecentSearch both handle it.
        recentSearches = (HashMap<Integer, ArrayList<AldanoSearchTopMatchAndRestaurantBean>>) getUserCache().getRecentSearchHistory();

        loadCuisineCategories();
        loadRestaurantList();

        // Hot words are cached as raw JSON. On a cache miss they are requested without a progress
        // dialog, unlike the other two loads.
        String hotWordsCache = getApiResponseCache().getResponse(TAG_RESTAURANT_HOT_WORDS);
        if (TextUtils.isEmpty(hotWordsCache)) {
            requestHotWords();
        } else {
            parseHotWords(hotWordsCache);
        }
    }

    public final void initViews(View view) {
        searchTitleView = view.findViewById(R.id.activity_search_apply_textview);
        searchTitleView.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.fragment_search_restaurant_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AldanoSearchTopmatchAndResturantAdapter(activity, this, displayItems);
        recyclerView.setAdapter(adapter);
        // Clicks are routed to onResultItemClick, which reads the adapter's current list so the
        // position matches the row that was shown.
        adapter.setItemClickListener((itemView, position) -> onResultItemClick(itemView, position));
        setupScrollListener();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && activity != null) {
            onDataReceive(activity.onDataProvide());
        }
    }

    public final void loadCuisineCategories() {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        String cuisineCache = getApiResponseCache().getResponse(TAG_CUISINE);
        if (TextUtils.isEmpty(cuisineCache)) {
            // The request asks for three category types, but parseCuisines reads only the CUISINE
            // array.
            params.put("type", "cuisine,location,serves");
            showDefaultProgress();
            ApiRequestHelper.getInstance().requestWithParams(this, TAG_CUISINE, params, this);
        } else {
            parseCuisines(cuisineCache);
        }
    }

    /**
     * Prefers the A-Z list cached by parseRestaurantList or fillAccentlessNames. A null or empty
     * cache falls back to a network request with a progress dialog.
     */
    public final void loadRestaurantList() {
        Type type = new TypeToken<ArrayList<AldanoAzItemBean>>() {
        }.getType();
        List<AldanoAzItemBean> cached = getApiResponseCache().getList(TAG_RESTAURANT_AZ_LIST, type);
        if (cached != null && !cached.isEmpty()) {
            loadRestaurantListAsync(cached);
        } else {
            HashMap<String, String> params = RequestParams.getCommonParams(activity);
            showDefaultProgress();
            ApiRequestHelper.getInstance().requestWithParams(this, TAG_RESTAURANT_LIST, params, this);
        }

    }

    public final void loadRestaurantListAsync(List<AldanoAzItemBean> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Runs on a plain new thread rather than on the executor, so restaurantItems can grow
        // while a SearchTask reads it. That is why both sides lock restaurantItems.
        new Thread(() -> processRestaurantList(items)).start();
    }

    public final void requestHotWords() {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        ApiRequestHelper.getInstance().requestWithParams(this, TAG_RESTAURANT_HOT_WORDS, params, this);
    }

    /**
     * Rebuilds cuisineItems from the CUISINE array of the JSON object. Because the list is cleared
     * first, a parse failure is logged and leaves it empty.
     */
    public final void parseCuisines(String jsonResult) {
        if (TextUtils.isEmpty(jsonResult)) {
            return;
        }
        if (cuisineItems == null) {
            cuisineItems = new ArrayList<>();
        }
        cuisineItems.clear();

        JsonElement root = null;
        try {
            root = JsonUtils.fromJson(jsonResult, JsonElement.class);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }

        // instanceof is false for null, so a failed parse ends here.
        if (!(root instanceof JsonObject)) {
            return;
        }

        JsonObject rootObject = (JsonObject) root;
        JsonArray categories = rootObject.getAsJsonArray("CUISINE");
        for (int i = 0; i < categories.size(); i++) {
            JsonObject category = (JsonObject) categories.get(i);
            JsonElement idElement = category.get("id");
            JsonElement nameElement = category.get("name");

            // An entry is kept only when both id and name are non-empty strings; hasName is
            // evaluated only once hasId holds.
            boolean hasId = !TextUtils.isEmpty(idElement.getAsString());
            boolean hasName = hasId && !TextUtils.isEmpty(nameElement.getAsString());
            if (!hasId || !hasName) {
                continue;
            }

            AldanoSearchTopMatchAndRestaurantBean cuisineBean = new AldanoSearchTopMatchAndRestaurantBean();
            // Icon 2 with search type 1 marks a cuisine row. onResultItemClick and
            // trackAutocompleteItem branch on this pair.
            cuisineBean.setTopMatchIcon(2);
            cuisineBean.setSearchType(1);
            cuisineBean.setCuisineID(idElement.getAsString());
            cuisineBean.setTopMatchName(nameElement.getAsString());
            cuisineItems.add(cuisineBean);
        }
    }

    public final void parseRestaurantList(String jsonResult) {
        if (TextUtils.isEmpty(jsonResult)) {
            return;
        }
        try {
            AldanoAzResponseBean response = JsonUtils.parseJson(jsonResult, AldanoAzResponseBean.class);
            // Only a status of "yes", in any letter case, is accepted. The list is cached for an
            // hour before the async pass adds derived names and caches it again.
            if ("yes".equalsIgnoreCase(response.getStatus())) {
                List<AldanoAzItemBean> items = response.getReturnObject();
                if (items != null) {
                    getApiResponseCache().saveListWithExpiry(TAG_RESTAURANT_AZ_LIST, items, CACHE_SHORT_TTL);
                    loadRestaurantListAsync(items);
                }
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    public final void requestInputtipsForKeyword() {
        requestInputtips(searchKeyword);
    }

    public final void requestInputtips(String keyword) {
        // Counted before sending. Example: two quick requests raise the count to 2; the first
        // reply lowers it to 1 and is dropped, the second lowers it to 0 and is shown.
        inputtipsCount++;

        InputtipsQuery query;
        // The query carries a fixed city code string only for these two city names, compared
        // case-insensitively; any other city sends an empty one.
        if (getCityCache().getCityName().equalsIgnoreCase("BEIJING")) {
            query = new InputtipsQuery(keyword, "010");
        } else if (getCityCache().getCityName().equalsIgnoreCase("SHANGHAI")) {
            query = new InputtipsQuery(keyword, "021");
        } else {
            query = new InputtipsQuery(keyword, "");
        }

        query.setCityLimit(true);
        Inputtips inputtips = new Inputtips(activity, query);
        inputtips.setInputtipsListener(this);
        inputtips.requestInputtipsAsyn();
    }

    @Override
    public void onGetInputtips(List<Tip> tips, int rCode) {
        if (!isLastInputtipsRequest()) {
            return;
        }

        if (TextUtils.isEmpty(searchKeyword)) {
            return;
        }

        // Tip rows take the place of the loading footer, so the footer is taken out before they
        // are appended.
        removeLoadingItem();

        int count = tips.size();
        if (tipItems == null) {
            tipItems = new ArrayList<>();
        }

        // The previous tip rows are removed first, so repeated load-more does not stack duplicate
        // location rows.
        displayItems.removeAll(tipItems);
        tipItems.clear();

        // Takes at most two tips and skips any without coordinates. With tips [A without a point,
        // B, C, D], the rows added are B and C.
        for (int i = 0; i < count && tipItems.size() < 2; i++) {
            AldanoSearchTopMatchAndRestaurantBean bean = new AldanoSearchTopMatchAndRestaurantBean();
            Tip tip = tips.get(i);
            String name = tip.getName();
            LatLonPoint point = tip.getPoint();
            if (point == null) {
                continue;
            }
            double latitudeValue = point.getLatitude();
            double longitudeValue = point.getLongitude();
            bean.setTopMatchName(name);
            bean.setSearchType(1);
            // Icon 3 with type 1 marks a location row. When the list ends in such a row,
            // loadMoreIfNeeded stops requesting more tips.
            bean.setTopMatchIcon(3);
            bean.setLatitude(NumberUtils.valueToString(latitudeValue));
            bean.setLongitude(NumberUtils.valueToString(longitudeValue));
            bean.setTopMatchType(getHostActivity().getString(R.string.activity_new_search_top_matches_location_type));
            tipItems.add(bean);
        }

        // Appends the new tip rows after the restaurant candidates, then redraws the whole list.
        addCuisineMatches();
        adapter.setItems(displayItems);
        adapter.notifyDataSetChanged();
    }

    //只处理最后一次请求返回的结果
    public final boolean isLastInputtipsRequest() {
        // Clamped at zero so that a reply arriving after restartSearch reset the count cannot
        // leave it negative and block later replies.
        inputtipsCount--;
        if (inputtipsCount < 0) {
            inputtipsCount = 0;
        }
        return inputtipsCount == 0 ? true : false;
    }

    /**
     * Appends the current tip rows to the end of displayItems; cuisine matches are added in
     * addTopMatches instead.
     */
    public final void addCuisineMatches() {
        if (tipItems != null && !tipItems.isEmpty()) {
            displayItems.addAll(tipItems);
        }
    }

    @Override
    public void locationResultSuccess(String country, boolean fromOnlineReverseGeocoding, String currentLatitude, String currentLongitude, int accuracy) {
        latitude = currentLatitude;
        longitude = currentLongitude;
        openNearbySearch();
    }

    @Override
    public void locationResultError(boolean isDenied, int requestCode, int resultCode) {

    }

    @Override
    public void onSuccess(String tag, String jsonResult) {
        // Results that arrive after the fragment is detached are dropped before anything else
        // happens.
        if (!isAdded()) {
            return;
        }
        dismissProgress();
        if (TAG_CUISINE.equals(tag)) {
            getApiResponseCache().saveResponseWithExpiry(tag, jsonResult, CACHE_TTL);
            parseCuisines(jsonResult);
        } else if (TAG_RESTAURANT_LIST.equals(tag)) {
            parseRestaurantList(jsonResult);
        } else if (TAG_RESTAURANT_HOT_WORDS.equals(tag)) {
            getApiResponseCache().saveResponseWithExpiry(TAG_RESTAURANT_HOT_WORDS, jsonResult, CACHE_TTL);
            parseHotWords(jsonResult);
        }

    }

    @Override
    public void onCancel(String tag, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, tag, error);
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {
        removeLoadingItem();
        dismissProgress();
        showNetworkError(error);
    }

    public final void removeLoadingItem() {
        if (displayItems.isEmpty()) {
            return;
        }
        // List.remove(Object) drops the footer by identity; if pendingBean is null or not in the
        // list, nothing changes.
        displayItems.remove(pendingBean);
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick(view)) {
            return;
        }
        if (view.getId() == R.id.activity_search_apply_textview) {
            Intent intent = new Intent();
            intent.putExtra("aldano_new_search_result_type", 4);
            intent.putExtra("aldano_search_result_show_content", searchKeyword);
            intent.putExtra("aldano_search_real_input_keyword_of", searchKeyword);
            intent.putExtra("aldano_search_keyword_of", searchKeyword);
            dispatchSearchResult(intent);
        }
    }

    /**
     * Drops pending UI posts, cancels the previous task and queues a new one. An empty keyword
     * also resets the tip counter and builds the recent-history view.
     */
    public final void restartSearch() {
        handler.removeCallbacksAndMessages(null);
        if (searchTask != null && !searchTask.isCancelled()) {
            searchTask.setCancelled(true);
        }
        if (TextUtils.isEmpty(searchKeyword)) {
            inputtipsCount = 0;
            // The constructor sets initialLoad, so an older task still inside sortMatches sees it
            // and aborts.
            searchTask = new SearchTask(true);
        } else {
            searchTask = new SearchTask(false);
        }
        executor.execute(searchTask);
    }

    /**
     * Requests tips unless the list already ends in a location row, so scrolling to the bottom
     * again after tips are shown sends no new request.
     */
    public final void loadMoreIfNeeded() {
        if (!displayItems.isEmpty()) {
            AldanoSearchTopMatchAndRestaurantBean lastItem = displayItems.get(displayItems.size() - 1);
            if (lastItem.getTopMatchIcon() == 3) {
                return;
            }
        }
        requestInputtipsForKeyword();
    }

    public final void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Keeps only the direction of the latest scroll delta, so a final upward move disables
            // load-more.
            public boolean hasScrolledDown = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) AldanoSearchRestaurantFragment.this.recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Load-more fires only when scrolling stops with the last item fully visible,
                    // the last move was downward and a keyword search is showing.
                    if (layoutManager != null
                            && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                        if (hasScrolledDown && !initialLoad) {
                            loadMoreIfNeeded();
                        }
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Any drag hides the soft keyboard.
                    AppUtils.hideKeyboard(getBaseActivity(), null);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                hasScrolledDown = dy > 0;
            }
        });
    }

    /**
     * Covers results short enough to fit on screen, where no scroll would ever trigger load-more.
     * NO_POSITION, returned when no item is fully visible, is excluded, and unlike
     * loadMoreIfNeeded this does not check for an existing location row.
     */
    private void loadMoreIfAtEnd() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
        int totalCount = layoutManager.getItemCount();
        if (lastVisible != RecyclerView.NO_POSITION && lastVisible >= totalCount - 1) {
            requestInputtipsForKeyword();
        }
    }

    /**
     * Touches the adapter and RecyclerView, so it runs through the handler. The flag is passed on
     * to the adapter together with the keyword, and the list always scrolls back to the top.
     */
    private void refreshAdapter(boolean showLoadingFooter) {
        adapter.setKeyword(searchKeyword, showLoadingFooter);
        adapter.setItems(displayItems);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    public void postAdapterRefresh(boolean showLoadingFooter) {
        if (handler != null) {
            handler.post(() -> refreshAdapter(showLoadingFooter));
        }
    }

    /**
     * Branches on search type: type 1 with icon 1, 2 or 3 means keyword, cuisine or location; type
     * 2 is a restaurant; type 5 is the nearby row. Headers (type 0) and the footer (type 3) do
     * nothing.
     */
    private void onResultItemClick(View view, int position) {
        AppUtils.hideKeyboard(getBaseActivity(), null);
        List<AldanoSearchTopMatchAndRestaurantBean> items = adapter.getItems();
        // Guards against a position that is stale after the list changed.
        if (items == null || position >= items.size()) {
            return;
        }
        AldanoSearchTopMatchAndRestaurantBean bean = items.get(position);
        int type = bean.getSearchType();

        if (type == 1) {
            if (1 == bean.getTopMatchIcon()) {
                openKeywordSearch(bean);
                // Keyword and cuisine picks are saved after dispatching; location picks are saved
                // inside openLocationSearch.
                saveRecentSearch(bean);
            } else if (2 == bean.getTopMatchIcon()) {
                openCuisineSearch(bean);
                saveRecentSearch(bean);
            } else if (3 == bean.getTopMatchIcon()) {
                openLocationSearch(bean);
            }
        } else if (type == 2) {
            // Restaurant picks are the only ones that also send the Search event.
            openRestaurantBooking(bean);
            saveRecentSearch(bean);
            trackRestaurantSearch(bean);
        } else if (5 == type) {
            // Both branches make the same call; the fix comes back through locationResultSuccess.
            if (requestHelper.hasPermission(activity)) {
                requestHelper.requestLocation(activity, true, true, REQUEST_LOCATION_CODE_FOR_PERMISSION, this);
            } else {
                requestHelper.requestLocation(activity, true, true, REQUEST_LOCATION_CODE_FOR_PERMISSION, this);
            }
        }
    }

    /**
     * Builds the Search analytics event for a restaurant pick. Keyword and name are added only
     * when non-empty, while party size, search type and the fixed filter text are always added.
     */
    public final void trackRestaurantSearch(AldanoSearchTopMatchAndRestaurantBean bean) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(searchKeyword)) {
            params.put("search_input", searchKeyword);
        }
        String restaurantName = bean.getTopMatchName();
        if (!TextUtils.isEmpty(restaurantName)) {
            params.put("search_name", restaurantName);
        }
        params.put("search_type", "Restaurant");
        params.put("adult", adultCount);
        params.put("children", childCount);
        // start_time is added whenever NumberUtils gives a non-empty string for startDate.
        if (!TextUtils.isEmpty(NumberUtils.valueToString(startDate))) {
            params.put("start_time", startDate);
        }
        params.put("filters", "No Filters Applied");
        AnalyticsTracker.addLocationToMap(params);
        AnalyticsTracker.trackEvent("Search", params);
    }

    /**
     * Sends result type 5 with the last location fix, sort index 2 and the distance sort title,
     * the same sorting that location rows use.
     */
    public final void openNearbySearch() {
        trackAutocompleteClick(getString(R.string.search_restaurants_nearby), "Nearby", null);
        Intent intent = new Intent();
        intent.putExtra("aldano_search_result_show_content", searchKeyword);
        intent.putExtra("aldano_search_real_input_keyword_of", searchKeyword);
        intent.putExtra("aldano_search_keyword_of", searchKeyword);
        intent.putExtra("aldano_selected_latitude_of", latitude);
        intent.putExtra("aldano_selected_longitude_of", longitude);
        intent.putExtra("aldano_selected_sort_selected_index_of", 2);
        intent.putExtra("aldano_sort_selected_title_of", getBaseActivity().getString(R.string.search_result_sort_item_distance_title));
        intent.putExtra("is_location_source_search", true);
        intent.putExtra("aldano_new_search_result_type", 5);
        dispatchSearchResult(intent);
    }

    /**
     * Result type 2. The cuisine id fills both the category id and the cuisine extras, category
     * type is "3", and the cuisine name becomes the shown text while the typed keyword is passed
     * separately.
     */
    public final void openCuisineSearch(AldanoSearchTopMatchAndRestaurantBean bean) {
        String cuisineName = bean.getTopMatchName();
        trackAutocompleteClick(cuisineName, "Cuisine", null);
        Intent intent = new Intent();
        intent.putExtra("aldano_selected_category_type_of", "3");
        intent.putExtra("aldano_selected_category_title_of", cuisineName);
        intent.putExtra("aldano_selected_category_id_of", bean.getCuisineID());
        intent.putExtra("aldano_selected_cuisine_of", bean.getCuisineID());
        intent.putExtra("aldano_new_search_result_type", 2);
        intent.putExtra("aldano_search_real_input_keyword_of", searchKeyword);
        intent.putExtra("aldano_search_result_show_content", cuisineName);
        dispatchSearchResult(intent);
    }


    /**
     * Result type 1. The chosen hot word becomes the search keyword and the shown text, and the
     * raw input is passed alongside.
     */
    public final void openKeywordSearch(AldanoSearchTopMatchAndRestaurantBean bean) {
        String keyword = bean.getTopMatchName();
        trackAutocompleteClick(keyword, "Keywords", null);
        Intent intent = new Intent();
        intent.putExtra("aldano_new_search_result_type", 1);
        intent.putExtra("aldano_search_result_show_content", keyword);
        intent.putExtra("aldano_search_keyword_of", keyword);
        intent.putExtra("aldano_search_real_input_keyword_of", searchKeyword);
        dispatchSearchResult(intent);
    }

    /**
     * Result type 3, carrying the tip's coordinate strings and distance sorting. The row is saved
     * to recent history before the Intent is dispatched.
     */
    public final void openLocationSearch(AldanoSearchTopMatchAndRestaurantBean bean) {
        String locationName = bean.getTopMatchName();
        trackAutocompleteClick(locationName, "Location", null);
        saveRecentSearch(bean);
        Intent intent = new Intent();
        intent.putExtra("aldano_selected_latitude_of", bean.getLatitude());
        intent.putExtra("aldano_selected_longitude_of", bean.getLongitude());
        intent.putExtra("aldano_selected_sort_selected_index_of", 2);
        intent.putExtra("aldano_sort_selected_title_of", getBaseActivity().getString(R.string.search_result_sort_item_distance_title));
        intent.putExtra("is_location_source_search", true);
        intent.putExtra("aldano_new_search_result_type", 3);
        intent.putExtra("aldano_search_real_input_keyword_of", searchKeyword);
        intent.putExtra("aldano_search_result_show_content", locationName);
        dispatchSearchResult(intent);
    }

    /**
     * Skips the search-result screen and dispatches index "4" with a booking-details bean built
     * from the row and the stored party size.
     */
    public final void openRestaurantBooking(AldanoSearchTopMatchAndRestaurantBean bean) {
        String restaurantName = bean.getResturantName();
        String restaurantUid = bean.getRestaurantUID();
        trackAutocompleteClick(restaurantName, "Restaurant", restaurantUid);
        AldanoBookingDetailsBean bookingDetails = new AldanoBookingDetailsBean();
        Bundle bundle = new Bundle();
        bookingDetails.setRestaurantUID(restaurantUid);
        bookingDetails.setRestaurantName(restaurantName);
        bookingDetails.setCountryCode(bean.getConuntryCode());
        bookingDetails.setAdults(NumberUtils.valueToString(adultCount));
        bookingDetails.setChildren(NumberUtils.valueToString(childCount));
        // A zero start date leaves the booking date unset.
        if (startDate > 0) {
            bookingDetails.setBookingDate(startDate);
        }
        bundle.putSerializable("aldanoBookingDetailsBean", bookingDetails);
        bundle.putString("source", "Search");
        AldanoNotificationModel.dispatchIndexWithExtras(activity, "4", bundle);
    }

    /**
     * Follows the same branching as onResultItemClick to send an exposure event for a shown row.
     * Restaurants report their restaurant name and UID rather than the top-match name.
     */
    public void trackAutocompleteItem(AldanoSearchTopMatchAndRestaurantBean item) {
        if (item == null) {
            return;
        }
        int type = item.getSearchType();
        String itemName = item.getTopMatchName();
        if (type == 1) {
            if (1 == item.getTopMatchIcon()) {
                trackAutocompleteExpose(itemName, "Keywords", null, searchKeyword);
            } else if (2 == item.getTopMatchIcon()) {
                trackAutocompleteExpose(itemName, "Cuisine", null, searchKeyword);
            } else if (3 == item.getTopMatchIcon()) {
                trackAutocompleteExpose(itemName, "Location", null, searchKeyword);
            }
        } else if (type == 2) {
            trackAutocompleteExpose(item.getResturantName(), "Restaurant", item.getRestaurantUID(), searchKeyword);
        } else if (5 == type) {
            trackAutocompleteExpose(getString(R.string.search_restaurants_nearby), "Nearby", null, searchKeyword);
        }
    }

    /**
     * The id fields are added only for restaurant picks; the keyword sent is the field
     * searchKeyword.
     */
    public final void trackAutocompleteClick(String itemName, String typeTitle, String restaurantUid) {
        Map<String, Object> params = new HashMap<>();
        params.put("search_input", searchKeyword);
        params.put("search_name", itemName);
        params.put("search_type", typeTitle);
        params.put("search_tab", "Restaurants");
        if (TextUtils.equals(typeTitle, "Restaurant")) {
            params.put("id_type", "restaurantuid");
            params.put("restaurantuid/variant_id/categoryid", restaurantUid);
        }
        AnalyticsTracker.addLocationToMap(params);
        AnalyticsTracker.trackEvent("Autocomplete_Click", params);
    }

    /**
     * Sends the same payload as trackAutocompleteClick, but under Autocomplete_Expose and with the
     * keyword taken from a parameter that shadows the field.
     */
    public void trackAutocompleteExpose(String itemName, String typeTitle, String restaurantUid, String searchKeyword) {
        Map<String, Object> params = new HashMap<>();
        params.put("search_input", searchKeyword);
        params.put("search_name", itemName);
        params.put("search_type", typeTitle);
        params.put("search_tab", "Restaurants");
        if (TextUtils.equals(typeTitle, "Restaurant")) {
            params.put("id_type", "restaurantuid");
            params.put("restaurantuid/variant_id/categoryid", restaurantUid);
        }
        AnalyticsTracker.addLocationToMap(params);
        AnalyticsTracker.trackEvent("Autocomplete_Expose", params);
    }

    /**
     * Wraps the Intent in a bundle under one key and hands it to the host activity.
     */
    public final void dispatchSearchResult(Intent data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("aldano_search_restaurant_tab_data", data);
        activity.onDataReceive(bundle);
    }

    /**
     * One task is created per keyword change. The cancelled flag is checked only at the start of
     * run; a task already matching is stopped through initialLoad or destroyed instead.
     */
    public class SearchTask implements Runnable {
        public boolean cancelled;

        public SearchTask(boolean isInitialLoad) {
            initialLoad = isInitialLoad;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            // Does nothing when the host activity is no longer valid.
            if (!ActivityUtils.isActivityValid(getBaseActivity())) {
                return;
            }
            if (initialLoad) {
                postClearResults();
            } else {
                rebuildResults();
            }
        }

        public final boolean isCancelled() {
            return cancelled;
        }

        public final void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        /**
         * Removes any queued UI work, including refreshes posted by an older keyword task, before
         * posting the reset to the handler.
         */
        public final void postClearResults() {
            if (handler == null) {
                return;
            }
            handler.removeCallbacksAndMessages(null);
            handler.post(this::clearResults);
        }

        /**
         * Builds the recent view, queues its refresh, then empties the match lists so that the
         * next keyword scans the full restaurant list.
         */
        private void clearResults() {
            buildRecentSection();
            // The refresh is only queued here, so it runs after the clearing below has finished.
            postAdapterRefresh(false);
            cuisineMatches.clear();
            restaurantMatches.clear();
            Iterator<AldanoSearchTopMatchAndRestaurantBean> iterator = candidateItems.iterator();
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
        }

        /**
         * Runs on the executor. Hot-word and cuisine matching are quick and shown first; the
         * restaurant scan follows, and a second post appends the candidates and the footer. The
         * posts run in order on the handler, so the second one adds to the list the first one
         * cleared.
         */
        public final void rebuildResults() {
            matchCuisines();
            matchRestaurants();

            handler.post(() -> {
                if (displayItems == null) {
                    displayItems = new ArrayList<>();
                }
                displayItems.clear();
                addTopMatches();
                refreshAdapter(false);
            });
            // Runs between the two posts, so the first refresh shows the top matches while
            // restaurants are still being scanned.
            sortMatches();
            handler.post(() -> {
                addRestaurantMatches();
                addSearchFooter();
                refreshAdapter(true);
            });
            // Queues the one-second check that fetches tips when everything already fits on
            // screen.
            scheduleDelayedRefresh();
        }


        //构建Recent展示(最近搜索 最近浏览)
        public final void buildRecentSection() {
            if (recentSearches == null || recentSearches.size() <= 0) {
                // With no history, only the nearby row remains.
                displayItems.clear();
            } else {
                if (displayItems == null) {
                    displayItems = new ArrayList<>();
                }
                displayItems.clear();
                ArrayList<AldanoSearchTopMatchAndRestaurantBean> recentSearch = recentSearches.get(1);
                if (recentSearch != null && !recentSearch.isEmpty()) {
                    AldanoSearchTopMatchAndRestaurantBean groupBean = createSectionHeader(getHostActivity().getString(R.string.activity_search_recent_searches));
                    displayItems.add(groupBean);
                    displayItems.addAll(recentSearch);
                }

                ArrayList<AldanoSearchTopMatchAndRestaurantBean> recentViewSearch = recentSearches.get(2);
                if (recentViewSearch != null && !recentViewSearch.isEmpty()) {
                    AldanoSearchTopMatchAndRestaurantBean groupBean = createSectionHeader(getHostActivity().getString(R.string.activity_search_recent_recently_viewed));
                    displayItems.add(groupBean);
                    displayItems.addAll(recentViewSearch);
                }
            }
            // addNearbyItem inserts at index 0, so the nearby row sits above both section headers.
            addNearbyItem();
        }

        public final AldanoSearchTopMatchAndRestaurantBean createSectionHeader(String header) {
            AldanoSearchTopMatchAndRestaurantBean groupBean = new AldanoSearchTopMatchAndRestaurantBean();
            // Type 0 marks a header row, which onResultItemClick ignores.
            groupBean.setSearchType(0);
            groupBean.setSectionTitle(header);
            return groupBean;
        }

        //添加nearby
        public final void addNearbyItem() {
            AldanoSearchTopMatchAndRestaurantBean bean = new AldanoSearchTopMatchAndRestaurantBean();
            // Type 5 is what onResultItemClick and trackAutocompleteItem recognise as the nearby
            // row.
            bean.setSearchType(5);//设置类型便于交互
            if (displayItems.isEmpty()) {
                displayItems.add(bean);
            } else {
                displayItems.add(0, bean);
            }
        }

        //匹配菜系
        public final void matchCuisines() {
            if (cuisineMatches == null) {
                cuisineMatches = new ArrayList<>();
            }
            cuisineMatches.clear();
            if (cuisineItems == null || cuisineItems.isEmpty()) {
                return;
            }

            int cuisineCount = cuisineItems.size();
            for (int i = 0; i < cuisineCount; i++) {
                if (!cuisineMatches.isEmpty()) {//只匹配一个
                    break;
                }
                AldanoSearchTopMatchAndRestaurantBean bean = cuisineItems.get(i);
                String cuisineName = bean.getTopMatchName();
                // TextNormalizer compares without diacritic removal. The matched bean is the
                // shared cuisineItems instance, so its type label is set in place.
                if (!TextNormalizer.matchesNormalized(searchKeyword, cuisineName, false)) {
                    continue;
                }
                bean.setTopMatchType(getHostActivity().getString(R.string.activity_new_search_top_matches_cuisine_type));
                cuisineMatches.add(bean);
            }
        }

        //匹配 可能想搜的关键词 一般对应的就是hotword
        public final void matchRestaurants() {
            if (restaurantMatches == null) {
                restaurantMatches = new ArrayList<>();
            }
            restaurantMatches.clear();
            if (hotWords == null || hotWords.isEmpty()) {
                return;
            }

            int wordCount = hotWords.size();
            // Keeps at most two hot words, in list order. If the second, third and fourth of four
            // hot words match, only the second and third are kept.
            for (int i = 0; restaurantMatches.size() < 2 && i < wordCount; i++) {
                AldanoSearchTopMatchAndRestaurantBean bean = hotWords.get(i);
                String wordName = bean.getTopMatchName();
                if (!TextNormalizer.matchesNormalized(searchKeyword, wordName, false)) {
                    continue;
                }
                restaurantMatches.add(bean);
            }
        }

        /**
         * Builds the top of the list: nearby row, up to two hot words, then at most one cuisine.
         */
        public final void addTopMatches() {
            addNearbyItem();

            if (restaurantMatches != null && !restaurantMatches.isEmpty()) {
                displayItems.addAll(restaurantMatches);
            }

            if (cuisineMatches != null && !cuisineMatches.isEmpty()) {
                displayItems.addAll(cuisineMatches);
            }
        }

        /**
         * Reads candidateItems as sortMatches left them; sortMatches finishes before this post is
         * queued.
         */
        public final void addRestaurantMatches() {
            if (candidateItems == null || candidateItems.isEmpty()) {
                return;
            }
            displayItems.addAll(candidateItems);
        }

        /**
         * The footer is created once and reused, so removeLoadingItem can remove it by identity.
         */
        public final void addSearchFooter() {
            if (pendingBean == null) {
                pendingBean = new AldanoSearchTopMatchAndRestaurantBean();
                pendingBean.setSearchType(3);
            }
            displayItems.add(pendingBean);
        }

        /**
         * Filters restaurants by the keyword, sorts them by where the keyword first appears in the
         * name, and puts the result in candidateItems. synchronized locks only this task; the
         * single-thread executor is what keeps tasks from running at the same time.
         */
        public final synchronized void sortMatches() {

            ArrayList<AldanoSearchTopMatchAndRestaurantBean> matches = new ArrayList<>();

            LogUtils.logErrorMessage("-------------开始匹配------------------------");
            if (restaurantItems != null) {
                List<AldanoSearchTopMatchAndRestaurantBean> source;
                synchronized (restaurantItems) {
                    // Copied under the lock because the restaurant-list thread may still be
                    // appending.
                    source = new ArrayList<>(restaurantItems);
                }
                //关键词是在上次关键词后继续输入的 只在上次匹配结果中查找
                if (searchKeyword.startsWith(previousKeyword) && candidateItems != null && !candidateItems.isEmpty()) {
                    source = candidateItems;
                }
                Iterator<AldanoSearchTopMatchAndRestaurantBean> iterator = source.iterator();

                while (iterator.hasNext()) {
                    // Aborts when the keyword was cleared or the view destroyed mid-scan, and
                    // clears candidates so no stale results remain.
                    if (initialLoad || destroyed) {
                        if (candidateItems != null) {
                            candidateItems.clear();
                        }
                        return;
                    }
                    AldanoSearchTopMatchAndRestaurantBean bean = iterator.next();
                    matchRestaurant(matches, bean);
                }
                LogUtils.logErrorMessage("-------------结束匹配------------------------");
            }

            //按照匹配关键词的位置排序
            Collections.sort(matches, new KeywordComparator(searchKeyword));
            LogUtils.logErrorMessage("-------------结束排序------------------------");

            if (candidateItems != null) {
                candidateItems.clear();
                candidateItems.addAll(matches);
            }
        }

        /**
         * Adds the bean once if the keyword matches its cuisine, location, group name, name or
         * alias, tried in that order; the else-if chain stops at the first hit. The name check
         * uses the accentless form with diacritic removal when one is present, and otherwise the
         * raw name without it.
         */
        public final void matchRestaurant( List<AldanoSearchTopMatchAndRestaurantBean> matches, AldanoSearchTopMatchAndRestaurantBean bean) {
            String noAccentsName = bean.getNoAccentsRestaurantName();
            boolean removeDiacritics = true;
            if (TextUtils.isEmpty(noAccentsName)) {
                noAccentsName = bean.getResturantName();
                removeDiacritics = false;
            }
            String restaurantAlias = bean.getRestaurant_alias();
            String cuisine = bean.getCuisine();
            String location = bean.getLocation();
            String groupName = bean.getGroup_name();
            if (!TextUtils.isEmpty(cuisine) && TextNormalizer.matchesNormalized(searchKeyword, cuisine, false)) {
                matches.add(bean);
            } else if (!TextUtils.isEmpty(location) && TextNormalizer.matchesNormalized(searchKeyword, location, false)) {
                matches.add(bean);
            } else if (!TextUtils.isEmpty(groupName) && TextNormalizer.matchesNormalized(searchKeyword, groupName, false)) {
                matches.add(bean);
            } else if (TextNormalizer.matchesNormalized(searchKeyword, noAccentsName, removeDiacritics)) {
                matches.add(bean);
            } else if (!TextUtils.isEmpty(restaurantAlias) && TextNormalizer.matchesNormalized(searchKeyword, restaurantAlias, true)) {
                matches.add(bean);
            }
        }

        /**
         * Removing first keeps a single pending check, pushed back to one second after the latest
         * rebuild.
         */
        public final void scheduleDelayedRefresh() {
            handler.removeCallbacks(loadMoreCheck);
            handler.postDelayed(loadMoreCheck, 1000);
        }
    }

    /**
     * Ranks names by the index of the keyword in their punctuation-stripped upper-case form.
     * Earlier hits come first; a name without the hit, or with no stripped name, comes last.
     * Example: for "BAR", "BAR ONE" (0) comes before "THE BAR" (4), and a row matched only through
     * its cuisine (-1) comes after both.
     */
    public class KeywordComparator implements Comparator<AldanoSearchTopMatchAndRestaurantBean> {
        public String keyword;

        public KeywordComparator(String keyword) {
            // Normalised the same way fillAccentlessNames builds the stored names, so indexOf
            // compares strings in the same form.
            this.keyword = TextNormalizer.stripPunctuation(keyword, " ").toUpperCase();
        }

        @Override
        public int compare(AldanoSearchTopMatchAndRestaurantBean bean1, AldanoSearchTopMatchAndRestaurantBean bean2) {
            String srd1 = bean1.getReplaceSpecialCharsToSpaceName();
            String srd2 = bean2.getReplaceSpecialCharsToSpaceName();

            int relation1 = TextUtils.isEmpty(srd1) ? -1 : srd1.indexOf(keyword);
            int relation2 = TextUtils.isEmpty(srd2) ? -1 : srd2.indexOf(keyword);

            if (relation1 == relation2) {
                return 0;
            }
            if (relation1 == -1) {
                return 1;
            }
            if (relation2 == -1) {
                return -1;
            }
            return relation1 > relation2 ? 1 : -1;
        }
    }


    //处理hotwords数据
    public final void parseHotWords(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            // Cleared before parsing, so a bad or rejected response leaves no hot words.
            hotWords.clear();
            AldanoSearchHotWordsBean word = JsonUtils.fromJson(result, AldanoSearchHotWordsBean.class);
            // Only a response whose CODE equals the expected string, ignoring case, is used, and
            // empty strings in DATA are skipped.
            if (word != null && "A120".equalsIgnoreCase(word.getCODE())) {
                List<String> strings = word.getDATA();
                if (strings==null){
                    return;
                }
                int size = strings.size();
                for (int i = 0; i < size; i++) {
                    String s = strings.get(i);
                    if (!TextUtils.isEmpty(s)) {
                        AldanoSearchTopMatchAndRestaurantBean bean = new AldanoSearchTopMatchAndRestaurantBean();
                        // Icon 1 with type 1 marks a keyword row.
                        bean.setTopMatchIcon(1);
                        bean.setSearchType(1);
                        bean.setTopMatchName(s);
                        hotWords.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(result, e);
        }
    }


    //处理后台返回的restaurantlist的数据
    private void processRestaurantList(List<AldanoAzItemBean> items) {
        ArrayList<AldanoAzItemBean> validItems = filterValidRestaurants(items);
        buildRestaurantItems(validItems);
        // Receives the unfiltered list and pairs it with restaurantItems by index; a cached bean
        // is updated only when both sides of the pair have the same UID.
        fillAccentlessNames(items);
    }

    @NonNull
    public final ArrayList<AldanoAzItemBean> filterValidRestaurants(List<AldanoAzItemBean> items) {
        ArrayList<AldanoAzItemBean> validItems = new ArrayList<>();
        for (AldanoAzItemBean item : items) {
            if (!TextUtils.isEmpty(item.getName()) && !TextUtils.isEmpty(item.getRestaurantUID())) {
                validItems.add(item);
            }
        }
        return validItems;
    }

    /**
     * Turns each item into a type 2 row. The description joins location and price with " • ",
     * giving "Soho • $$", or "Soho • " when the price is empty.
     */
    public final void buildRestaurantItems(ArrayList<AldanoAzItemBean> items) {
        for (AldanoAzItemBean item : items) {
            String name = item.getName();
            String uid = item.getRestaurantUID();
            String logoUrl = item.getLogo_url();
            String isNew = item.getStaffpicks();
            String cuisineTitle = item.getCuisine();
            String price = item.getPrice();
            String countryCode = item.getCountry_code();
            String address = item.getW_address();
            String type_name = item.getGroup_name();
            String location = item.getLocation();
            AldanoSearchTopMatchAndRestaurantBean bean = new AldanoSearchTopMatchAndRestaurantBean();
            // Marked new when staffpicks equals "1".
            bean.setNew("1".equals(isNew));
            StringBuilder descBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(location)) {
                descBuilder.append(location);
                descBuilder.append(" • ");
            }
            if (!TextUtils.isEmpty(price)) {
                descBuilder.append(price);
            }
            if (descBuilder.length() > 0) {
                char lastChar = descBuilder.charAt(descBuilder.length() - 1);
                if (lastChar == '·') {
                    descBuilder.deleteCharAt(descBuilder.length() - 1);
                }
            }
            bean.setLocation(location);
            bean.setGroup_name(type_name);
            bean.setCuisine(cuisineTitle);
            bean.setAddress(address);
            bean.setResturantName(name);
            bean.setSearchType(2);
            bean.setResturantImageUrl(logoUrl);
            bean.setRestaurantUID(uid);
            bean.setConuntryCode(countryCode);
            bean.setResturantDescribtion(descBuilder.toString());
            bean.setNoAccentsRestaurantName(item.getNoAccentsRestaurantName());
            bean.setReplaceSpecialCharsToSpaceName(item.getReplaceSpecialCharsToSpaceName());
            bean.setRestaurant_alias(item.getRestaurant_alias());
            // Each add takes the lock because SearchTask copies the list under the same lock.
            synchronized (restaurantItems) {
                restaurantItems.add(bean);
            }
        }
    }

    //补全去重音的名称和特殊字符替换为空格的名称 并更新缓存
    public final void fillAccentlessNames(List<AldanoAzItemBean> fullItems) {
        int cachedSize = restaurantItems.size();
        if (cachedSize <= 0) {
            return;
        }
        // If the first row already has both derived names, the list is taken as already filled
        // from the cache and nothing is recomputed.
        if (!TextUtils.isEmpty(restaurantItems.get(0).getNoAccentsRestaurantName())
                && !TextUtils.isEmpty(restaurantItems.get(0).getReplaceSpecialCharsToSpaceName())) {
            return;
        }

        int fullSize = fullItems.size();
        // Bounded by both list sizes; the destroyed flag ends the loop early, before the cache is
        // saved.
        for (int i = 0; i < fullSize && i < cachedSize; i++) {
            if (destroyed) {
                return;
            }
            AldanoAzItemBean fullItem = fullItems.get(i);
            if (fullItem == null) {
                continue;
            }
            String fullName = fullItem.getName();
            String accentless = TextNormalizer.removeDiacritics(fullName);
            fullItem.setNoAccentsRestaurantName(accentless);
            // Upper case after punctuation stripping, the form KeywordComparator searches in.
            String specialSpace = TextNormalizer.stripPunctuation(fullName, " ").toUpperCase();
            fullItem.setReplaceSpecialCharsToSpaceName(specialSpace);

            AldanoSearchTopMatchAndRestaurantBean cached = restaurantItems.get(i);
            if (TextUtils.equals(fullItem.getRestaurantUID(), cached.getRestaurantUID())) {
                cached.setNoAccentsRestaurantName(accentless);
                cached.setReplaceSpecialCharsToSpaceName(specialSpace);
            }

        }
        // The full list, now with derived names, replaces the one-hour cache, so the next load
        // skips this pass.
        getApiResponseCache().saveListWithExpiry(TAG_RESTAURANT_AZ_LIST, fullItems, CACHE_SHORT_TTL);
    }

    //保存最近搜索以及最近浏览 每种类型最多保留5条
    public final void saveRecentSearch(AldanoSearchTopMatchAndRestaurantBean bean) {
        if (recentSearches == null) {
            recentSearches = new HashMap<>();
        }
        // Keyed by search type: type 1 rows (keywords, cuisines, locations) go to recent searches,
        // and type 2 restaurants go to recently viewed.
        ArrayList<AldanoSearchTopMatchAndRestaurantBean> searchBeans = recentSearches.get(bean.getSearchType());
        if (searchBeans == null) {
            searchBeans = new ArrayList<>();
        }
        // Relies on the bean's equals; a repeated pick moves to the front instead of being
        // duplicated.
        if (searchBeans.indexOf(bean) >= 0) {
            searchBeans.remove(bean);
        }
        searchBeans.add(0, bean);
        int size = searchBeans.size();
        // Adding a sixth item drops the last one, so the list goes from 6 back to 5.
        if (size > 5) {
            size--;
            searchBeans.remove(size);
        }
        recentSearches.put(bean.getSearchType(), searchBeans);
        // The whole map is written back to the user cache on every save.
        getUserCache().setRecentSearchHistory(recentSearches);
    }

}
