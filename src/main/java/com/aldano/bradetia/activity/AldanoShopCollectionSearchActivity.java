/*
 * Searches products within one collection by sending the typed keyword, the collection id and a
 * page number to the commerce_collections_search request, and shows the results in a paged
 * recycler list. Typing cancels any pending request and restarts a 500 ms debounce that resets to
 * page 1. Pull-to-refresh also restarts at page 1, while scrolling near the end adds a footer and
 * requests the current page. The page, loading and hasMore fields are shared by the scroll
 * listener, requestSearch and onSuccess; onSuccess replaces the list on page 1 and appends on
 * later pages. Tapping a result logs an analytics event and dispatches the product's parsed link.
 */
package com.aldano.bradetia.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldano.bradetia.adapter.DealsCollectionSearchAdapter;
import com.aldano.bradetia.bean.DealsCollectionSearchBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoSearchProductBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.router.facade.annotation.RouteNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import res.R;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.util.DisplayUtils;
import app.util.AppUtils;
import app.util.NumberUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;

import app.json.JsonUtils;

import app.analytics2.AnalyticsTracker;

@RouteNode(desc = "realm Search.", path = "/AldanoShopCollectionSearchActivity")
public class AldanoShopCollectionSearchActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener, CubeRecyclerViewAdapter.OnItemClickListener
        , SwipeRefreshLayout.OnRefreshListener {

    /**
     * Extra key for the collection id; its value is sent as collection_id with every search.
     */
    public static final String EXTRA_COLLECTION_ID = "product_ID";
    public EditText searchEdit;
    public RecyclerView recyclerView;
    public DealsCollectionSearchAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public String collectionId;

    /**
     * Page number sent with the next request; when it is 1, the response replaces the current list
     * instead of being appended.
     */
    public int page = 1;
    /**
     * Read by the scroll listener together with loading, and set in onSuccess by comparing
     * matched_count with limit.
     */
    public boolean hasMore = true;
    public String keyword;
    /**
     * True while a request is outstanding, so scrolling does not start another one; it is cleared
     * on success and on failure.
     */
    public boolean loading = false;
    public View loadMoreView;
    public List<AldanoSearchProductBean> products = new ArrayList<>();
    /**
     * Kept in a field so the same instance can be removed from uiHandler, both when debouncing
     * keystrokes and on destroy.
     */
    public Runnable searchRunnable = this::resetAndSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bradetia_shope_search);
        searchEdit = findViewById(R.id.search_edittext);
        searchEdit.addTextChangedListener(new SearchTextWatcher());
        // The search field takes focus and the keyboard is requested visible, so the user can type
        // straight away.
        searchEdit.requestFocus();
        Window window = getWindow();
        if (null != window) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        View backImageView = findViewById(R.id.search_back_imageview);
        backImageView.setOnClickListener(this);
        // initViews must run before readIntentExtras, because readIntentExtras calls
        // requestSearch, which uses the adapter and footer view created in initViews.
        initViews();
        readIntentExtras();
        searchEdit.setHint(R.string.activity_productsearch_edithint_collection);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending debounce stops a search from firing after the activity is
        // destroyed.
        uiHandler.removeCallbacks(searchRunnable);
        EventBus.getDefault().unregister(this);
    }

    private void resetAndSearch() {
        page = 1;
        requestSearch();
    }

    public final void readIntentExtras() {
        // Without extras no first search is made, and the list stays empty until the user types.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        Bundle data = getIntent().getExtras();
        collectionId = data.getString(EXTRA_COLLECTION_ID);
        // The first search runs before any text is entered, so keyword is still null here.
        requestSearch();
    }

    public final void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.deals_collection_search_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = findViewById(R.id.activity_shope_product_search_rv);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(currentActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int count = layoutManager.getItemCount();
                int position = layoutManager.findLastVisibleItemPosition();
                // load the next page once the list is within 10 items of its end
                if (!loading && !hasMore && count <= (position + 10)) {
                    // Posting runs loadMore after the current scroll callback returns, rather than
                    // changing the adapter inside it.
                    recyclerView.post(this::loadMore);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The keyboard is hidden as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    AppUtils.hideKeyboard(currentActivity, null);
                }
            }

            private void loadMore() {
                if (adapter != null) {
                    // Removing the footer before adding it keeps only one footer even if loadMore
                    // runs twice.
                    adapter.removeFooterView(loadMoreView);
                    adapter.addFooterView(loadMoreView);
                    adapter.notifyDataSetChanged();
                }

                requestSearch();
            }
        });

        // The load-more footer is full width and 46 dp tall; it is shown while a later page is
        // loading.
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.loadmore, recyclerView, false);
        loadMoreView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(currentActivity, 46.0F)));
        // The adapter starts with no items; onSuccess supplies them through setItems.
        adapter = new DealsCollectionSearchAdapter(currentActivity, null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Reports the typed text and the chosen product title, each only when non-empty, with a fixed
     * search_type label.
     */
    public final void trackSearchSelection(AldanoSearchProductBean item) {
        HashMap<String, Object> params = new HashMap<>();
        Editable editable = searchEdit.getText();
        if (editable != null) {
            String name = editable.toString();
            if (!TextUtils.isEmpty(name)) {
                params.put("search_input", name);
            }
        }
        String name = item.getTitle();
        if (!TextUtils.isEmpty(name)) {
            params.put("search_name", name);
        }
        params.put("search_type", "Save Autocomplete");
        AnalyticsTracker.trackEvent("Search", params);
    }

    public final void requestSearch() {
        // A fresh search drops any load-more footer left from an earlier paged request.
        if (page == 1) {
            adapter.removeFooterView(loadMoreView);
            adapter.notifyDataSetChanged();
        }
        loading = true;
        HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
        params.put("keyword", keyword);
        params.put("collection_id", collectionId);
        // The page is sent as a string, along with the common request parameters.
        params.put("page", NumberUtils.valueToString(page));
        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "commerce_collections_search", params, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_back_imageview) {
            HashMap<String, Object> params = new HashMap<>();
            Editable editable = searchEdit.getText();
            if (editable != null) {
                String name = editable.toString();
                // On back, only inputs longer than three characters are reported as a failed
                // search.
                if (!TextUtils.isEmpty(name) && name.length() > 3) {
                    params.put("search_input", name);
                    params.put("search_type", " Save Fail");
                    AnalyticsTracker.trackEvent("Search", params);
                }
            }
            onBackPressed();
        }
    }

    @Override
    public void onSuccess(String requestCode, String rawData) {
        if ("commerce_collections_search".equals(requestCode)) {
            // Loading is cleared and the footer removed as soon as a response arrives, even if
            // parsing then fails.
            loading = false;
            adapter.removeFooterView(loadMoreView);
            DealsCollectionSearchBean response = null;
            try {
                response = JsonUtils.fromJson(rawData, DealsCollectionSearchBean.class);
            } catch (Exception e) {
                LogUtils.logException(requestCode + rawData, e);
            }
            // An unparseable body or a missing result leaves the list as it was, and the refresh
            // indicator is not stopped on this path.
            if (response == null || response.getResult() == null) {
                return;
            }

            // A missing status object is handled the same as a 200 code.
            if (response.getStatus() == null || "200".equals(response.getStatus().getCode())) {
                if (page == 1) {
                    // On page 1 the old list is cleared and then replaced by the response list,
                    // and a null list becomes an empty one so later appends and the adapter always
                    // get a list.
                    products.clear();
                    products = response.getResult().getList();
                    if (products == null) {
                        products = new ArrayList<>();
                    }
                } else {
                    // Later pages append to the same list that the adapter was given.
                    products.addAll(response.getResult().getList());
                }
                adapter.setItems(products);
                adapter.notifyDataSetChanged();
                // Example: matched_count 20 with limit 20 advances page and sets hasMore to false;
                // 12 with limit 20 sets hasMore to true and leaves page unchanged; a count above
                // the limit changes neither.
                if (NumberUtils.parseInt(response.getResult().getMatched_count()) == NumberUtils.parseInt(response.getResult().getLimit())) {
                    page++;
                    hasMore = false;
                } else if (NumberUtils.parseInt(response.getResult().getMatched_count()) < NumberUtils.parseInt(response.getResult().getLimit())) {
                    hasMore = true;
                }
                refreshLayout.setRefreshing(false);
            }

        }
    }

    @Override
    public void onFailure(String requestCode, AldanoNetworkError error) {
        // On failure all loading state is reset: the dialog, the refresh indicator, the loading
        // flag and the footer.
        LoadingDialogs.dismissLoading(currentActivity);
        refreshLayout.setRefreshing(false);
        loading = false;
        adapter.removeFooterView(loadMoreView);
        adapter.notifyDataSetChanged();
        ErrorNotifier.handleThrowable(currentActivity, error);
    }

    @Override
    public void onCancel(String requestCode, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, requestCode, error);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the first page with the current keyword.
        page = 1;
        requestSearch();
    }

    @Override
    public void onClick(View view, int position) {

        // Ignores positions outside the loaded list.
        if (products == null || products.size() <= position) {
            return;
        }
        AldanoSearchProductBean item = products.get(position);
        if (item == null) {
            return;
        }

        trackSearchSelection(item);
        String link = item.getLink();
        if (!TextUtils.isEmpty(link)) {
            // The product link is a JSON string parsed into a notification bean, then tagged with
            // its source and product type before dispatch.
            SocialNotificationBean notificationBean = JsonUtils.parseObject(link, SocialNotificationBean.class);
            notificationBean.setSourceFrom("CollectionSearch");
            notificationBean.setType(item.getProduct_type());
            AldanoNotificationModel.dispatchBean(this, notificationBean);
        }

    }

    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each keystroke cancels the search in flight and reschedules searchRunnable 500 ms
            // later, so only a pause in typing sends a request; for example, quickly typing three
            // letters sends one search for the full text.
            ApiRequestHelper.getInstance().cancelRequest("commerce_collections_search");
            keyword = s.toString().trim();
            uiHandler.removeCallbacks(searchRunnable);
            uiHandler.postDelayed(searchRunnable, 500L);
            // Scrolling back to the top keeps the view at the start while the new results load.
            recyclerView.scrollToPosition(0);
        }
    }
}
