/*
 * Shows a restaurant guide page for a guide URL passed in the launching intent. The page has a
 * header with a title, an HTML intro and a rotating banner, a horizontal strip of filter and sort
 * chips, and a two-column staggered list of restaurants loaded page by page. fetchGuideData builds
 * each request from shared state: the category filter string, sort id, deals flag, location and
 * page index. Results arrive in onSuccess, which parses them into fields and then calls
 * renderGuidePage. The header, banner and chips are filled once, guarded by isFirstLoad; later
 * responses only replace or extend the restaurant list. Chip taps, pull-to-refresh and sort
 * choices from the dialog reload from page zero, while scrolling near the end requests the next
 * page, and a failed first-page request or a response whose code does not match hands the URL to a
 * web view screen and closes this one.
 */
package com.aldano.bizsearch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldano.bizsearch.adapter.AldanoGuidesViewPagerAdapter;
import com.aldano.bizsearch.adapter.AldanoResGuideCategoryAdapter;
import com.aldano.bizsearch.adapter.AldanoRestaurantGuidesAdapter;
import com.aldano.bizsearch.bean.AldanoRestaurantGuideBean;
import com.aldano.bizsearch.bean.AldanoRestaurantGuideSortBean;
import com.aldano.bizsearch.bean.AldanoRestaurantGuidesItemBean;
import com.aldano.bizsearch.fragment.AldanoRestaurantGuideCategoryFragment;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.BranchLinkBean;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.interfaces.Observer;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.view.MyStaggeredSpaceItemDecoration;
import com.aldano.component.wigets.view.loopview.LoopBannerView;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.framework.utils.Utils;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.analytics2.AnalyticsTracker;
import app.json.JsonUtils;
import launcher.BookingLauncher;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import res.R;
import router.Router;
import share.ShareHelper;
import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered with the router under this path; implementing Observer lets the sort dialog report
 * the chosen sort back through update.
 */
@RouteNode(path = "/AldanoRestaurantGuidesActivity", desc = "推荐1-30个餐厅id,通过这个界面进行展示")
public class AldanoRestaurantGuidesActivity extends BaseActivity implements Observer {

    /**
     * Button footer shown under the list once the last page is reached; its clicks are registered
     * in initRestaurantView.
     */
    public TextView footerView;


    public LinearLayout bannerLayout;


    /**
     * Banner data from the latest parsed response; bindBanner reads it only during the first
     * render.
     */
    public AldanoRestaurantGuideBean.DATABean.ResBean.BannerInfoBean bannerInfo;

    public static final String EVENT_CONTENT_VIEW_PAGE = "Content_View_Page";

    public static final String EVENT_CONTENT_CARD_CLICK = "Content_Click";

    public AppBarLayout appBarLayout;

    public CollapsingToolbarLayout collapsingToolbar;

    public RecyclerView categoryRecyclerView;

    public RecyclerView restaurantRecyclerView;

    public TextView pageDescView;

    public TextView pageTitleView;

    public TextView bannerTitleView;

    public LoopBannerView bannerView;

    public SwipeRefreshLayout swipeRefreshLayout;


    public AldanoGuidesViewPagerAdapter bannerAdapter;

    public AldanoResGuideCategoryAdapter categoryAdapter;

    /**
     * Chips for the category strip, filled only from the first response and handed to the adapter,
     * so their checked flags persist across refreshes and feed updateCategoryFilter.
     */
    public List<AldanoRestaurantGuideSortBean> sortList = new ArrayList<>();

    public AldanoRestaurantGuideCategoryFragment categoryFragment;

    /**
     * Holds the comma-joined names of checked type "1" chips and is sent as category_filter on
     * every guide request while non-empty.
     */
    public StringBuilder categoryFilterBuilder = new StringBuilder();

    public AldanoRestaurantGuidesAdapter restaurantAdapter;

    /**
     * Restaurants accumulated across pages; cleared when a page-zero response is parsed and
     * appended to for later pages.
     */
    public List<AldanoRestaurantGuidesItemBean> restaurantItems = new ArrayList<>();

    public String guideUrl;


    /**
     * True from the start of a guide request until its response is parsed or fails; while set, the
     * scroll listener does not request another page.
     */
    public boolean isLoading;

    public LinearLayout emptyView;

    /**
     * Progress footer shown while the next page is being fetched.
     */
    public View loadMoreView;

    public int scrollItemCount;

    public StaggeredGridLayoutManager layoutManager;

    /**
     * Filters taken from the response and handed to the booking launcher when the explore view is
     * clicked.
     */
    public List<String> collectionFilters = new ArrayList<>();

    /**
     * Two slots to match the two spans of the staggered layout manager, which writes one last
     * visible position per span.
     */
    public int[] lastVisiblePositions = new int[2];

    /**
     * Sort chosen in the dialog: the id goes into guide requests, the name into click analytics.
     */
    public String sortId;
    public String sortName;

    /**
     * Bracketed form of the category filter, used only for analytics.
     */
    public String categoryFilterText;

    public boolean isFirstLoad = true;

    public String latitude;

    public String longitude;

    public String guideTitle;

    public String guideIntro;

    /**
     * Starts true so no scroll paging happens before the first response; only a full page of 20
     * items sets it false.
     */
    public boolean isLastPage = true;

    /**
     * Scroll threshold: the next page is requested once a column's last visible position is within
     * this many items of the item count.
     */
    public int pageSize = 10;

    /**
     * Next page to request; parseGuideResponse advances it only after a full page, and a refresh
     * resets it to zero.
     */
    public int pageIndex = 0;

    /**
     * 1 while the deals chip is checked, otherwise 0; sent as with_deals_filter.
     */
    public int dealsFilterValue = 0;

    /**
     * Each view is looked up before the helper that configures it runs, since the helpers read
     * these fields.
     */
    @Override
    public void initView() {
        pageDescView = findViewById(R.id.restaurant_guide_page_desc);
        bannerTitleView = findViewById(R.id.restaurant_guide_view_pager_title);
        pageTitleView = findViewById(R.id.guide_page_title);
        bannerView = findViewById(R.id.restaurant_guide_view_pager);
        bannerLayout = findViewById(R.id.restaurant_guide_banner_layout);
        initBannerView();
        categoryRecyclerView = findViewById(R.id.restaurant_guide_category_recycler);
        initCategoryView();
        collapsingToolbar = findViewById(R.id.guide_collapsing_tool_bar);
        Toolbar toolbar = findViewById(R.id.guide_tool_bar);
        setSupportActionBar(toolbar);
        appBarLayout = findViewById(R.id.guide_app_bar_layout);
        // The collapsed title appears only after the app bar has scrolled at least 60dp.
        int scrollRangeValue = DisplayUtils.dpToPx(activity, 60.0F);
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> onAppBarOffsetChanged(scrollRangeValue, appBarLayout, verticalOffset));
        restaurantRecyclerView = findViewById(R.id.restaurant_guide_restaurant_recycler);
        swipeRefreshLayout = findViewById(R.id.restaurant_guide_restaurant_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        initRestaurantView();
    }

    /**
     * Without extras nothing loads; otherwise the guide URL and cached location are read and page
     * zero is requested without the refresh spinner.
     */
    @Override
    public void onRegisterEvents() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            guideUrl = getIntent().getExtras().getString("url_for_restaurant_guides");
            latitude = getConfigurationCache().getLatitude();
            longitude = getConfigurationCache().getLongitude();
            fetchGuideData(false);
        }
    }

    @Override
    public void onViewClicked(int viewId) {
        if (viewId == R.id.restaurant_guide_explore_textview) {
            Bundle bundle = new Bundle();
            // Passes the response's collection filters to the booking screen under its
            // selected-filters key.
            bundle.putSerializable("aldano_selected_filters", (Serializable) collectionFilters);
            BookingLauncher.launch(activity, bundle);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_guide, menu);
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bizsearch_activity_restaurant_guide_layout;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // This menu item starts a share-link request for the guide; the share sheet opens only
        // after the response arrives.
        if (item.getItemId() == R.id.action_search) {
            createBranchLink();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called with the dialog's key and result intent; stores the sort, rereads the location,
     * reloads from page zero and collapses the app bar so the list is in view.
     */
    @Override
    public void update(String key, Intent intent) {
        if ("sort_data_update".equals(key)) {
            sortId = intent.getStringExtra("sort_id_data");
            sortName = intent.getStringExtra("sort_name_data");
            latitude = getConfigurationCache().getLatitude();
            longitude = getConfigurationCache().getLongitude();
            fetchGuideData(true);
            appBarLayout.setExpanded(false);
        }
    }

    /**
     * Banner height is half the screen width, for example 540px on a 1080px screen, and the view
     * itself is given 18dp more than that.
     */
    public final void initBannerView() {
        bannerAdapter = new AldanoGuidesViewPagerAdapter(null, this::onBannerItemClick, true);
        bannerView.setAdapter(bannerAdapter);
        float screenWidth = DisplayUtils.getScreenWidth(activity);
        float bannerHeight = screenWidth * 0.5f;
        bannerView.setBannerHeight(bannerHeight);
        ViewGroup.LayoutParams params = bannerView.getLayoutParams();
        if (params != null) {
            params.height = (int) (bannerHeight + DisplayUtils.dpToPx(activity, 18.0F));
        }
    }

    /**
     * Horizontal, non-reversed list of chips; taps are routed to onCategoryClick.
     */
    public final void initCategoryView() {
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        categoryRecyclerView.setLayoutManager(categoryLayoutManager);
        categoryRecyclerView.setNestedScrollingEnabled(false);
        categoryAdapter = new AldanoResGuideCategoryAdapter(this);
        categoryRecyclerView.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(this::onCategoryClick);
    }

    /**
     * Two columns with 6dp spacing. The footer, empty and load-more views are inflated once
     * against the recycler without being attached, so they can be added and removed as adapter
     * footers later.
     */
    public final void initRestaurantView() {
        int horizontalSpacing = DisplayUtils.dpToPx(appContext, 6.0F);
        int verticalSpacing = DisplayUtils.dpToPx(appContext, 6.0F);
        restaurantRecyclerView.addItemDecoration(new MyStaggeredSpaceItemDecoration(2, horizontalSpacing, verticalSpacing));
        restaurantRecyclerView.setFocusableInTouchMode(false);
        restaurantAdapter = new AldanoRestaurantGuidesAdapter(this);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        restaurantRecyclerView.setLayoutManager(layoutManager);
        restaurantRecyclerView.setAdapter(restaurantAdapter);
        footerView = (TextView) obtainLayoutInflater().inflate(R.layout.bizsearch_restaurant_guide_footer_btn, restaurantRecyclerView, false);
        emptyView = (LinearLayout) obtainLayoutInflater().inflate(R.layout.bizsearch_layout_guides_no_data, restaurantRecyclerView, false);
        // The button footer is fixed at 71dp tall, full width, with small side and top margins and
        // a 16dp bottom margin.
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(activity, 71.0F));
        layoutParams.leftMargin = DisplayUtils.dpToPx(activity, 5.0F);
        layoutParams.rightMargin = DisplayUtils.dpToPx(activity, 5.0F);
        layoutParams.bottomMargin = DisplayUtils.dpToPx(activity, 16.0F);
        layoutParams.topMargin = DisplayUtils.dpToPx(activity, 5.0F);
        footerView.setLayoutParams(layoutParams);
        bindClickViews(footerView);
        loadMoreView = LayoutInflater.from(activity).inflate(R.layout.loadmore, restaurantRecyclerView, false);
        restaurantAdapter.setOnItemClickListener(this::onRestaurantItemClick);
        initScrollListener();
    }

    /**
     * Pull-to-refresh reloads from page zero with the current filters and sort.
     */
    private void onRefresh() {
        fetchGuideData(true);
    }

    /**
     * verticalOffset is 0 when fully expanded and grows negative as the bar collapses; with 60dp
     * at 180px, an offset of -200 shows the title and -100 clears it.
     */
    private void onAppBarOffsetChanged(int scrollRangeValue, AppBarLayout appBarLayout, int verticalOffset) {
        if (Math.abs(verticalOffset) >= scrollRangeValue) {
            collapsingToolbar.setTitle(guideTitle);
        } else {
            collapsingToolbar.setTitle("");
        }
    }

    /**
     * Opens the restaurant with the same route index and extras as a list card tap, carrying only
     * the restaurant uid and the source label.
     */
    private void onBannerItemClick(AldanoRestaurantGuideBean.DATABean.ResBean.BannerInfoBean.BannerItemListBean guide, int position, View view) {
        Bundle bundle = new Bundle();
        bundle.putString("source", "Restaurant Guide");
        AldanoBookingDetailsBean restaurantInfo = new AldanoBookingDetailsBean();
        restaurantInfo.setRestaurantUID(guide.getRestaurant_uid());
        bundle.putSerializable("aldanoBookingDetailsBean", restaurantInfo);
        AldanoNotificationModel.dispatchIndexWithExtras(activity, "4", bundle);

    }

    // Category types: "1" toggles a category filter, "2" opens the sort dialog, "3" toggles the deals filter
    private void onCategoryClick(View view, int position) {
        // Guards against positions beyond the adapter's items.
        if (position >= categoryAdapter.getItemCount()) {
            return;
        }
        AldanoRestaurantGuideSortBean sortData = categoryAdapter.getItem(position);
        String sortType = sortData.getType();
        if ("1".equals(sortType)) {
            toggleCategoryCheck(sortData);
        } else if ("2".equals(sortType)) {
            // A sort chip with no options does nothing instead of opening an empty dialog.
            if (sortData.getData() == null || sortData.getData().isEmpty()) {
                return;
            }
            showCategoryDialog(sortData);
        } else if ("3".equals(sortType)) {
            toggleDealsFilter(sortData);
        }
    }

    private void onRestaurantItemClick(View view, int position) {
        // Positions past the list, such as footer rows, are ignored.
        if (position >= restaurantItems.size()) {
            return;
        }
        AldanoRestaurantGuidesItemBean restaurantItem = restaurantItems.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("source", "Restaurant Guide");
        AldanoBookingDetailsBean restaurantInfo = new AldanoBookingDetailsBean();
        restaurantInfo.setRestaurantUID(restaurantItems.get(position).getRestaurant_uid());
        bundle.putSerializable("aldanoBookingDetailsBean", restaurantInfo);
        AldanoNotificationModel.dispatchIndexWithExtras(activity, "4", bundle);
        // Analytics uses the adapter position, which trackContentClick turns into a 1-based rank.
        trackContentClick(EVENT_CONTENT_CARD_CLICK, position, restaurantItem);
    }

    /**
     * Fills the header once, then rebinds the restaurant list on every successful response.
     */
    public final void renderGuidePage() {
        if (isFirstLoad) {
            collapsingToolbar.setTitle(guideTitle);
            pageTitleView.setText(guideTitle);
            if (!TextUtils.isEmpty(guideIntro)) {
                pageDescView.setText(Html.fromHtml(guideIntro));
                AldanoWebViewClient.interceptTextLinksFrom(this, pageDescView, "Restaurant Guide Page");
            }
            bindBanner();
            categoryAdapter.setItems(sortList);
            categoryAdapter.notifyDataSetChanged();
            // Cleared only after the header is filled, so parseGuideResponse, which runs before
            // this, still sees the first load and takes the chips.
            isFirstLoad = false;
            HashMap<String, Object> params = new HashMap<>();
            params.put("title", guideTitle);
            // The page-view event and discovery tracing are sent once per activity, on the first
            // successful load.
            AnalyticsTracker.trackEvent(EVENT_CONTENT_VIEW_PAGE, params);
            reportDiscoveryTracing();
        }
        if (restaurantAdapter != null) {
            // All three footer candidates are removed before rebinding so none appears twice; the
            // right one is added back afterwards.
            restaurantAdapter.removeFooterView(loadMoreView);
            restaurantAdapter.removeFooterView(footerView);
            restaurantAdapter.removeFooterView(emptyView);
            restaurantAdapter.setItems(restaurantItems);
            restaurantAdapter.notifyDataSetChanged();
            // Only on the last page is the button footer, and the empty view when nothing matched,
            // added 200ms later; otherwise the scroll listener adds the load-more footer when it
            // pages.
            if (isLastPage) {
                obtainMainHandler().postDelayed(this::updateEmptyState, 200L);
            }
        }
    }

    /**
     * Hides the whole banner section when there are no items. The title is shown only when
     * non-empty, and auto-rotation runs only when the adapter has more than one real item.
     */
    public final void bindBanner() {
        if (bannerInfo == null || bannerInfo.getBanner_item_list() == null || bannerInfo.getBanner_item_list().isEmpty()) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            String bannerTitle = bannerInfo.getBanner_title();
            if (!TextUtils.isEmpty(bannerTitle)) {
                bannerTitleView.setText(bannerTitle);
                bannerTitleView.setVisibility(View.VISIBLE);
            }
            List<AldanoRestaurantGuideBean.DATABean.ResBean.BannerInfoBean.BannerItemListBean> bannerList = bannerInfo.getBanner_item_list();
            bannerAdapter.replaceItems(bannerList);
            bannerAdapter.notifyDataSetChanged();
            if (bannerAdapter.getRealCount() <= 1) {
                bannerView.stopBanner();
            } else {
                bannerView.startBanner();
            }
        }
    }

    /**
     * Flips the chip, then rebuilds the filter string before fetching so the request carries the
     * new selection, and collapses the app bar.
     */
    public final void toggleCategoryCheck(AldanoRestaurantGuideSortBean sortData) {
        boolean isChecked = sortData.isChecked();
        sortData.setChecked(!isChecked);
        categoryAdapter.notifyDataSetChanged();
        updateCategoryFilter();
        fetchGuideData(true);
        appBarLayout.setExpanded(false);
    }

    @Override
    public void onSuccess(String methodName, String result) {
        // Callbacks arriving after the activity is gone are dropped before touching any view.
        if (!ActivityUtils.isActivityAlive(activity)) return;
        dismissProgressDialog();
        if ("api_Collections_Get_collection_By_Url".equals(methodName)) {
            parseGuideResponse(result);
            renderGuidePage();
        } else if ("api_Branch_Link_Create".equals(methodName)) {
            handleBranchLink(result);
        }
    }

    /**
     * Only the guide request is handled here: loading is cleared and the footers removed, so
     * pageIndex is unchanged and a later scroll can request the same page again.
     */
    @Override
    public void onFailure(String methodName, AldanoNetworkError error) {
        if (!ActivityUtils.isActivityAlive(activity)) return;
        dismissProgressDialog();
        if (methodName.equalsIgnoreCase("api_Collections_Get_collection_By_Url")) {
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
            if (restaurantAdapter != null) {
                restaurantAdapter.removeFooterView(loadMoreView);
                restaurantAdapter.removeFooterView(footerView);
                restaurantAdapter.notifyDataSetChanged();
            }
            // pageIndex is 0 when the first load or a refresh fails, and the page then falls back
            // to the web view.
            if (pageIndex == 0) {
                openWebView();
            }
        }
    }

    /**
     * Flips the deals chip and derives the request flag from its new state, for example unchecked
     * to checked gives 1, then reloads from page zero.
     */
    public final void toggleDealsFilter(AldanoRestaurantGuideSortBean sortData) {
        boolean isChecked = sortData.isChecked();
        sortData.setChecked(!isChecked);
        categoryAdapter.notifyDataSetChanged();
        dealsFilterValue = sortData.isChecked() ? 1 : 0;
        fetchGuideData(true);
        appBarLayout.setExpanded(false);
    }

    /**
     * Hands the guide URL to the web view route as a share bean, with URL matching turned off, and
     * finishes this activity so the web view takes its place.
     */
    public final void openWebView() {
        Bundle bundle = new Bundle();
        AldanoShareBean shareBean = new AldanoShareBean();
        shareBean.setShareURLString(guideUrl);
        shareBean.setShareSource("restaurant guide");
        bundle.putSerializable("share_bean", shareBean);
        bundle.putBoolean("is_need_match_restaurant_guide_url", false);
        Router.getInstance().openUri(this, "DDComp://bizlogin/AldanoWebViewActivity", bundle);
        finish();
    }

    /**
     * Shows progress and requests a share link for the guide URL; the reply is handled in
     * onSuccess under the link method name.
     */
    public final void createBranchLink() {
        showDefaultProgress();
        HashMap<String, String> params = RequestParams.getCommonParams(appContext);
        params.put("index", "19");
        params.put("content", guideUrl);
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Branch_Link_Create", params, this);
    }

    public final void handleBranchLink(String result) {
        BranchLinkBean branchLinkBean = JsonUtils.fromJson(result, BranchLinkBean.class);
        // Shares only when the response code matches and data is present; otherwise the request
        // ends with the progress dialog dismissed and nothing shown.
        if ("A120".equals(branchLinkBean.getCODE()) && branchLinkBean.getDATA() != null) {
            shareText(branchLinkBean.getDATA().getBranch_url());
        }
    }

    public final void shareText(String sharedText) {
        // An empty link opens no share sheet.
        if (TextUtils.isEmpty(sharedText)) return;
        AldanoShareBean shareBean = new AldanoShareBean();
        shareBean.setShareSource("restaurant guides");
        shareBean.setShareToEmailContent(sharedText);
        ShareHelper.share(shareBean, activity);
    }

    /**
     * Copies the response into the activity's fields when its code matches. A mismatched code
     * opens the web view only on page zero, so a bad later page leaves the current list as is.
     */
    public final void parseGuideResponse(String jsonData) {
        try {
            AldanoRestaurantGuideBean guideBean = JsonUtils.parseObject(jsonData, AldanoRestaurantGuideBean.class);
            if (guideBean != null && "A120".equalsIgnoreCase(guideBean.getCODE())) {
                if (guideBean.getDATA() == null || guideBean.getDATA().getRes() == null) {
                    return;
                }
                AldanoRestaurantGuideBean.DATABean.ResBean resData = guideBean.getDATA().getRes();
                collectionFilters = resData.getCollection_filters();
                bannerInfo = resData.getBanner_info();
                List<AldanoRestaurantGuideSortBean> sortData = resData.getCategory_list();
                // Chips are taken only from the first response, so refreshes and later pages do
                // not duplicate them.
                if (isFirstLoad && sortData != null && !sortData.isEmpty()) {
                    sortList.addAll(sortData);
                }
                List<AldanoRestaurantGuidesItemBean> items = resData.getComplex_list();
                guideTitle = resData.getTitle();
                guideIntro = resData.getIntro();
                // A page-zero response replaces the list, while later pages append to it.
                if (pageIndex == 0) {
                    restaurantItems.clear();
                }
                // Example: 20 items are appended, isLastPage becomes false and pageIndex goes from
                // 0 to 1; 7 items are appended and mark the last page; a null list marks the last
                // page without appending.
                if (items == null) {
                    isLastPage = true;
                } else if (items.size() < 20) {
                    isLastPage = true;
                    restaurantItems.addAll(items);
                } else {
                    restaurantItems.addAll(items);
                    isLastPage = false;
                    pageIndex++;
                }
            } else if (pageIndex == 0) {
                openWebView();
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        // Reached after parsing or a caught exception; it stops the spinner and lets scroll paging
        // resume.
        swipeRefreshLayout.setRefreshing(false);
        isLoading = false;
    }

    /**
     * Rank is position plus one. Item fields, sort and categories are added only when present, so
     * events with no sort or filter omit those keys.
     */
    public void trackContentClick(String eventName, int position, AldanoRestaurantGuidesItemBean item) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", guideTitle);
        params.put("rank", position + 1);

        if (item != null) {
            params.put("is_paid", item.getIs_paid());
            params.put("campaign_id", item.getCampaign_id());
            params.put("restaurantuid_variant_id", item.getRestaurant_uid());
        }

        params.put("content_type", "Card");
        if (!TextUtils.isEmpty(sortName)){
            params.put("sort", sortName);
        }

        if (categoryFilterText != null){
            params.put("categories", categoryFilterText);
        }
        AnalyticsTracker.trackEvent(eventName, params);
    }

    /**
     * Sent only for logged-in users and with no callback, so its result is never read.
     */
    public final void reportDiscoveryTracing() {
        if (getUserCache().isLoggedIn()) {
            HashMap<String, String> params = RequestParams.getCommonParams(Utils.getApp());
            params.put("scene", "app");
            params.put("detail", guideUrl);
            ApiRequestHelper.getInstance().requestWithParams(activity, "api_Birthday_2022_Tracing_Discovery", params,null);
        }
    }

    /**
     * Adds the empty view only when no restaurants matched, and adds the button footer in every
     * case.
     */
    private void updateEmptyState() {
        if (restaurantItems.isEmpty()) {
            restaurantAdapter.addFooterViewKeepingParent(emptyView);
        }
        restaurantAdapter.addFooterViewKeepingParent(footerView);
        restaurantAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog fragment is created once and reused. Each opening replaces its arguments with the
     * current location and the chip's sort options, and re-registers this activity to receive the
     * choice in update.
     */
    public final void showCategoryDialog(AldanoRestaurantGuideSortBean sortData) {
        if (categoryFragment == null) {
            categoryFragment = new AldanoRestaurantGuideCategoryFragment();
        }
        categoryFragment.setObesverListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("sort_location_latitude", latitude);
        bundle.putString("sort_location_longitude", longitude);
        bundle.putSerializable("sort_data", (Serializable) sortData.getData());
        categoryFragment.setArguments(bundle);
        // A failure to show the dialog, such as a fragment manager refusing after state is saved,
        // is logged instead of crashing.
        try {
            categoryFragment.show(getSupportFragmentManager(), "guideSort");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Runs on every scroll event but requests a page only when no request is running and more
     * pages exist.
     */
    public final void initScrollListener() {
        restaurantRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollItemCount = layoutManager.getItemCount();
                layoutManager.findLastVisibleItemPositions(lastVisiblePositions);
                if (!isLoading && !isLastPage) {
                    // Load the next page when either column gets close to the end of the list
                    if (scrollItemCount <= lastVisiblePositions[0] + pageSize || scrollItemCount <= lastVisiblePositions[1] + pageSize) {
                        if (restaurantAdapter != null) {
                            restaurantAdapter.removeFooterView(loadMoreView);
                            restaurantAdapter.removeFooterView(footerView);
                            restaurantAdapter.removeFooterView(emptyView);
                            restaurantAdapter.addFooterViewKeepingParent(loadMoreView);
                            restaurantAdapter.notifyDataSetChanged();
                        }
                        // Not a refresh, so the request uses the pageIndex already advanced by the
                        // last full page.
                        fetchGuideData(false);
                    }
                }
            }
        });
    }

    /**
     * Example: checked chips A and B build "A,B,"; the trailing comma is dropped to give "A,B",
     * and the analytics text becomes "[A,B]".
     */
    public final void updateCategoryFilter() {
        categoryFilterBuilder.setLength(0);

        for (AldanoRestaurantGuideSortBean sortBean : sortList) {
            if (sortBean.isChecked() && "1".equals(sortBean.getType())) {
                categoryFilterBuilder.append(sortBean.getName()).append(",");
            }
        }

        if (categoryFilterBuilder.length() > 0) {
            categoryFilterBuilder.deleteCharAt(categoryFilterBuilder.length() - 1);
        }

        if (!TextUtils.isEmpty(categoryFilterBuilder.toString())){
            categoryFilterText = "[" + categoryFilterBuilder.toString() + "]";
        }
    }

    /**
     * Cancels any in-flight guide request first so an older response cannot overwrite newer
     * filters. The progress dialog shows only on the first load, and a refresh resets to page zero
     * and scrolls to the top.
     */
    public final void fetchGuideData(boolean isRefresh) {
        ApiRequestHelper.getInstance().cancelRequest("api_Collections_Get_collection_By_Url");
        if (isFirstLoad) {
            showDefaultProgress();
        }
        isLoading = true;
        if (isRefresh) {
            pageIndex = 0;
            swipeRefreshLayout.setRefreshing(true);
            restaurantRecyclerView.smoothScrollToPosition(0);
        }
        HashMap<String, String> params = RequestParams.getCommonParams(appContext);
        params.put("url", guideUrl);
        params.put("page", NumberUtils.valueToString(pageIndex));
        // The page size is fixed at 20, which is the size parseGuideResponse treats as a full
        // page.
        params.put("count", "20");
        params.put("with_deals", "1");
        params.put("with_deals_filter", String.valueOf(dealsFilterValue));
        String categoryFilter = categoryFilterBuilder.toString();
        if (!TextUtils.isEmpty(categoryFilter)) {
            params.put("category_filter", categoryFilter);
        }
        if (!TextUtils.isEmpty(sortId)) {
            params.put("sort", sortId);
        }
        // Location is sent only when both coordinates are present.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            params.put("latitude", latitude);
            params.put("longitude", longitude);
        }
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Collections_Get_collection_By_Url", params, this);
    }

}
