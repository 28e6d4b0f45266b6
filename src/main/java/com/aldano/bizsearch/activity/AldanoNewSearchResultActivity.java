/*
 * Shows search results as a tab pager whose first page is always a restaurant list; delivery and
 * deals pages are added only under city and service checks. The activity holds the shared filter
 * state (hyphen-joined cuisine, option and location ids, a category id, quick filters and the
 * filter catalog) and seeds it from intent extras or a JSON extra. It loads the catalog from the
 * intent, the response cache or the network, then marks the chosen items as selected.
 * onRegisterEvents runs parsing, filter loading, fragment creation and initial tab selection in
 * that order, since each step reads state the previous one set. Fragment events arrive through
 * onDataReceive and are rebroadcast to observers, and pressing back returns the filter state as
 * the activity result.
 */
package com.aldano.bizsearch.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.booking.RestaurantActions;

import com.aldano.bizsearch.fragment.AldanoNewSearchResultDealsFragment;
import com.aldano.bizsearch.fragment.AldanoNewSearchResultRestaurantFragment;
import com.aldano.bizsearch.fragment.AldanoSearchResultDeliveryFragment;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.BaseFragment;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.bean.RestaurantDetailBean;
import com.aldano.component.basiclib.bean.SearchResultContentBean;
import com.aldano.component.basiclib.interfaces.deals.DealsModuleService;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.adapter.AldanoNewTabLayoutViewPagerAdapter;
import com.aldano.component.wigets.view.zoomimageview.HackyViewPager;
import com.aldano.component.wigets.view.zoomimageview.NavigatorHelper;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.ApiRequestHelper;
import app.network.RequestParams;

import launcher.BookingLauncher;

import resources.R;

import app.util.AppUtils;
import app.util.DateUtils;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.StatusBarUtils;

import app.json.JsonUtils;

import app.cache.CityCache;

import app.analytics2.AnalyticsTracker;

import app.module.ServiceManager;

import androidx.core.graphics.ColorUtils;

/**
 * Each tab page is a fragment registered as an observer. The pager's scroll events feed
 * NavigatorHelper, whose callbacks below recolour the custom tab text views.
 */
@RouteNode(path = "/AldanoNewSearchResultActivity", desc = "2020年06月26日新版Search result界面")
public class AldanoNewSearchResultActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        NavigatorHelper.OnNavigatorScrollListener, AldanoHTTPRequestListener {

    public static final String SOURCE_NAME = "Search Result";

    /**
     * Clicking this view opens the search options screen instead of accepting typing here; its
     * text is also checked when setting the hint and when building the options bundle.
     */
    public TextView searchEditText;
    public TabLayout tabLayout;
    public HackyViewPager viewPager;
    /**
     * selectedColor and unselectedColor are the two end points that onEnter and onLeave blend
     * between while a page is being dragged.
     */
    public int selectedColor;
    public int unselectedColor;
    /**
     * tabTextViews and tabNames are rebuilt together by setupTabs, so the same index refers to one
     * tab in both lists; the colour callbacks and tracking index into them.
     */
    public List<TextView> tabTextViews = new ArrayList<>();
    public List<String> tabNames = new ArrayList<>();

    public NavigatorHelper navigatorHelper = new NavigatorHelper();
    /**
     * Filled once by setupFragments in page order; the restaurant fragment is always first.
     */
    public List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Read from the intent or the JSON extra, clamped by selectInitialTab, then updated on every
     * page change so click tracking reports the visible tab.
     */
    public int selectedTabIndex;
    /**
     * options, cuisines and locations each hold ids joined by "-", for example "3-7", which
     * collectSelectedIds splits back into single ids.
     */
    public String options;
    public String cuisines;
    public String showContent;
    public String keyword;
    public String realInputKeyword;
    public String categoryId;
    public String locations;
    // 主数据（包括区域 和 cate）
    public ArrayList<AldanoSearchResultFilterBean> filterBeans = new ArrayList<>();
    //快捷点击选中的category item
    public AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean selectedCategoryItem;
    // 快捷过滤项
    public List<String> selectedFilters = new ArrayList<>();

    /**
     * Sets the status bar colour as a side effect before returning the layout to inflate.
     */
    @Override
    public int getLayoutId() {
        StatusBarUtils.setStatusBarColor(AldanoNewSearchResultActivity.this, getResources().getColor(R.color.aldanoDarkerWhite), true);
        return R.layout.bizsearch_activity_search_result_layout;
    }

    @Override
    public void initView() {
        // Runs before onRegisterEvents, so the tabs built here exist before any fragment does and
        // are rebuilt once the adapter is attached.
        searchEditText = findViewById(R.id.search_edittext);
        tabLayout = findViewById(R.id.fragment_dine_out_tablayout);
        viewPager = findViewById(R.id.fragment_dine_out_viewpager);
        viewPager.addOnPageChangeListener(this);
        selectedColor = this.getResources().getColor(R.color.aldanoNightBlue);
        unselectedColor = this.getResources().getColor(R.color.aldanoSteel);
        //将默认的tab text color置空，防止设置的颜色无效
        tabLayout.setTabTextColors(null);
        // Links the tab strip to the pager so that tapping a tab changes the page.
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();
        navigatorHelper.setNavigatorScrollListener(this);
        navigatorHelper.setScrollThrough(true);

        // Clicks on the back icon and the search field are routed to onViewClicked.
        bindClickIds(R.id.search_back_imageview, R.id.search_edittext);
    }

    @Override
    public void onRegisterEvents() {
        // A JSON payload under "search_result_content" takes precedence; only when it is empty are
        // the individual extras read.
        Intent intent = getIntent();

        if (null != intent) {
            String searchResultContent = intent.getStringExtra("search_result_content");
            if (!TextUtils.isEmpty(searchResultContent)) {
                parseSearchResultContent(searchResultContent);
            } else {
                readIntentExtras(intent);
            }
            // Filter loading has to come before setupFragments, because buildFragmentArguments
            // copies filterBeans and the selection strings into every fragment's arguments.
            loadFilters(intent);
            setupFragments();
            selectInitialTab();
        }
    }

    /**
     * Reads only the tab index, options and cuisines from the JSON. Keyword, locations, category
     * and quick filters keep their defaults, and if the JSON does not parse, every field is left
     * as it was.
     */
    public final void parseSearchResultContent(String json) {
        SearchResultContentBean searchResultContentBean = JsonUtils.fromJson(json, SearchResultContentBean.class);
        if (null == searchResultContentBean) {
            return;
        }
        try {
            // A failed parse is only logged, so selectedTabIndex stays 0 and the first tab opens.
            selectedTabIndex = NumberUtils.parseInt(searchResultContentBean.getTabIndex());
        } catch (NumberFormatException e) {
            LogUtils.logThrowable(e);
        }
        options = searchResultContentBean.getOptions();
        cuisines = searchResultContentBean.getCuisines();
    }

    /**
     * Copies each search field from its own extra. Any extra that is absent leaves that field
     * null, which the isEmpty checks downstream treat as no selection.
     */
    public final void readIntentExtras(Intent intent) {
        showContent = intent.getStringExtra("aldano_search_result_show_content");
        keyword = intent.getStringExtra("aldano_search_keyword_of");
        realInputKeyword = intent.getStringExtra("aldano_search_real_input_keyword_of");
        cuisines = intent.getStringExtra("aldano_selected_cuisine_of");
        options = intent.getStringExtra("aldano_selected_option_of");
        locations = intent.getStringExtra("aldano_selected_locations_of");
        categoryId = intent.getStringExtra("aldano_selected_category_id_of");
        // The starting tab travels under the "from_activity" key; it defaults to 0 and
        // selectInitialTab later clamps it to the fragment count.
        selectedTabIndex = intent.getIntExtra("from_activity", 0);
        Serializable serializable = intent.getSerializableExtra("aldano_selected_filters");
        // Quick filters are taken only when the extra is an ArrayList; anything else keeps the
        // empty list.
        if (serializable instanceof ArrayList) {
            selectedFilters = (List<String>) serializable;
        }
        readCategoryExtra(intent);
    }

    /**
     * Looks for the filter catalog in three places in turn: the intent extra, then the cached API
     * response, then a network request whose reply arrives in onSuccess.
     */
    public final void loadFilters(Intent intent) {
        Serializable serializable = intent.getSerializableExtra("aldano_selected_filter_data_of");
        if (serializable instanceof ArrayList) {
            filterBeans.addAll((ArrayList<AldanoSearchResultFilterBean>) serializable);
        }
        // When the intent supplied no catalog, the selection is marked later, inside
        // applyFilterJson, after the cached or fetched JSON has been parsed.
        if (filterBeans.isEmpty()) {
            String cacheJson = getApiResponseCache().getResponse("api_Restaurants_Get_all_cats");
            if (TextUtils.isEmpty(cacheJson)) {
                requestFilterData();
            } else {
                applyFilterJson(cacheJson);
            }
        } else {
            // A catalog from the intent skips applyFilterJson, so the location ids that match
            // showContent are merged first and the selection is marked afterwards.
            updateLocationIds();
            markSelectedFilters();
        }
    }

    /**
     * Caches the raw response before parsing it, replaces the whole catalog with the parsed
     * groups, adds the Current Location entry and marks the saved selection. Empty input leaves
     * everything unchanged.
     */
    public final void applyFilterJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            getApiResponseCache().saveResponseWithExpiry("api_Restaurants_Get_all_cats", json, 7200000);
            List<AldanoSearchResultFilterBean> list = RestaurantActions.getInstance(appContext).parseFilterList(json, false);
            // When parsing yields no groups, the cache entry is dropped so the next load asks the
            // network again; filterBeans is still cleared, so the catalog ends up empty.
            if (list.isEmpty()) {
                getApiResponseCache().removeResponse("api_Restaurants_Get_all_cats");
            }
            filterBeans.clear();
            filterBeans.addAll(list);
            addCurrentLocationItem();
            markSelectedFilters();
        }
    }

    /**
     * Puts a synthetic "Current Location" item at the front of the first AREA group. It is
     * selected only when the search result type in the intent extras is 5, and that type defaults
     * to 1 when absent.
     */
    public final void addCurrentLocationItem() {
        if (filterBeans == null) {
            return;
        }
        for (AldanoSearchResultFilterBean filterBean : filterBeans) {
            if (!"AREA".equalsIgnoreCase(filterBean.getType_name())) {
                continue;
            }

            // Reads the first item of the first AREA group. The Current Location item is inserted
            // only if it is not already at index 0, so calling this again never adds a second one.
            // The loop stops after the first AREA group even when that group already had the item.
            // An empty or missing AREA list gets the item too.
            if (filterBean.getList() == null) {
                filterBean.setList(new ArrayList<>());
            }
            if (filterBean.getList().isEmpty() || !"Current Location".equals(filterBean.getList().get(0).getId())) {
                AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean currentItemBean = new AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean();
                // buildFragmentArguments is called only to read the result type, but it also
                // writes the current selection fields back into the activity intent as a side
                // effect.
                boolean isCurrentLocation = buildFragmentArguments().getInt("aldano_new_search_result_type", 1) == 5;
                currentItemBean.setSelected(isCurrentLocation);
                currentItemBean.setName(getString(R.string.filter_current_location));
                currentItemBean.setId("Current Location");

                filterBean.getList().add(0, currentItemBean);
            }
            break;
        }
    }

    /**
     * Swaps in each new group for every existing group with the same type name, using an exact and
     * case-sensitive match. New groups with no match are dropped, and a null type name in newBeans
     * throws.
     */
    public final void replaceFilterBeans(ArrayList<AldanoSearchResultFilterBean> newBeans) {
        for (int i = 0; i < newBeans.size(); i++) {
            String typeName = newBeans.get(i).getType_name();
            for (int j = 0; j < filterBeans.size(); j++) {
                if (typeName.equals(filterBeans.get(j).getType_name())) {
                    filterBeans.set(j, newBeans.get(i));
                }
            }
        }
    }

    /**
     * Appends the id of every unselected AREA item whose name matches showContent, ignoring case,
     * to the hyphen-joined locations string. For example, locations "12" and a matching item with
     * id "34" give "12-34"; a trailing hyphen is reused, so "12-" also gives "12-34".
     */
    public final void updateLocationIds() {
        for (AldanoSearchResultFilterBean bean : filterBeans) {
            List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> list = bean.getList();
            if (list != null) {
                if ("AREA".equalsIgnoreCase(bean.getType_name()) && !TextUtils.isEmpty(showContent)) {
                    for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean filterItemBean : list) {
                        if (showContent.equalsIgnoreCase(filterItemBean.getName())) {
                            if (!filterItemBean.isSelected() && !TextUtils.isEmpty(filterItemBean.getId())) {
                                String id = filterItemBean.getId();
                                if (TextUtils.isEmpty(locations)) {
                                    locations = id;
                                } else {
                                    if (locations.endsWith("-")) {
                                        locations = String.format("%s%s", locations, id);
                                    } else {
                                        locations = String.format("%s-%s", locations, id);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gathers the items of all groups into one flat list, then sets selected on the items whose
     * ids match the saved selection. Items are only ever switched on here, so a selection that is
     * already set stays set.
     */
    public final void markSelectedFilters() {
        if (filterBeans.isEmpty()) {
            return;
        }

        List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> allFilterItems = new ArrayList<>();
        for (AldanoSearchResultFilterBean bean : filterBeans) {
            List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> list = bean.getList();
            if (list != null) {
                allFilterItems.addAll(list);
            }
        }

        // A category passed in from outside is matched against the first item in any group with
        // the same id, and is flagged as matched once that item is found.
        if (selectedCategoryItem != null) {
            for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean itemBean : allFilterItems) {
                if (TextUtils.equals(selectedCategoryItem.getId(), itemBean.getId())) {
                    itemBean.setSelected(true);
                    selectedCategoryItem.setMatched(true);
                    break;
                }
            }
        }

        ArrayList<String> selectedIds = collectSelectedIds();

        // Each saved id selects only the first item carrying that id, so when two groups share an
        // id, only the group that comes first in filterBeans is affected.
        for (String id : selectedIds) {
            for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean itemBean : allFilterItems) {
                if (TextUtils.equals(id, itemBean.getId())) {
                    itemBean.setSelected(true);
                    break;
                }
            }
        }
    }

    /**
     * Builds the list in a fixed order: cuisines, category, options, locations, then quick
     * filters, with duplicates kept. For example, cuisines "3-7", category "5" and options "9"
     * give [3, 7, 5, 9].
     */
    public final ArrayList<String> collectSelectedIds() {
        ArrayList<String> selectedIds = new ArrayList<>();
        if (!TextUtils.isEmpty(cuisines)) {
            selectedIds.addAll(Arrays.asList(cuisines.split("-")));
        }
        if (!TextUtils.isEmpty(categoryId)) {
            selectedIds.add(categoryId);
        }
        if (!TextUtils.isEmpty(options)) {
            selectedIds.addAll(Arrays.asList(options.split("-")));
        }
        if (!TextUtils.isEmpty(locations)) {
            selectedIds.addAll(Arrays.asList(locations.split("-")));
        }
        if (selectedFilters != null && !selectedFilters.isEmpty()) {
            selectedIds.addAll(selectedFilters);
        }
        return selectedIds;
    }

    /**
     * Does the same swap as replaceFilterBeans but ignores case and returns at once when either
     * list is null. It is used when a fragment reports edited filters.
     */
    public final void updateFilterBeans(List<AldanoSearchResultFilterBean> newBeans) {
        if (filterBeans == null || newBeans == null) {
            return;
        }

        for (int i = 0; i < newBeans.size(); i++) {
            AldanoSearchResultFilterBean newBean = newBeans.get(i);
            for (int j = 0; j < filterBeans.size(); j++) {
                if (newBean.getType_name().equalsIgnoreCase(filterBeans.get(j).getType_name())) {
                    filterBeans.set(j, newBean);
                }
            }
        }
    }

    /**
     * The offscreen limit equals the page count, so every fragment stays alive and keeps its own
     * state while the user switches tabs.
     */
    public final void selectInitialTab() {
        navigatorHelper.setTotalCount(fragments.size());
        viewPager.setOffscreenPageLimit(fragments.size());

        // An index past the end is clamped to the last page; for example, index 2 with two
        // fragments becomes 1. A negative index moves nothing.
        if (selectedTabIndex >= fragments.size()) {
            selectedTabIndex = fragments.size() - 1;
        }
        if (selectedTabIndex >= 0 && selectedTabIndex < fragments.size()) {
            viewPager.setCurrentItem(selectedTabIndex);
            // Calling setCurrentItem(0) on a pager that is already on page 0 triggers no
            // onPageSelected, so the tracking and the hint update are done here instead.
            if (selectedTabIndex == 0) {
                trackTabPageView(selectedTabIndex);
                updateSearchHint();
            }
        }
    }

    /**
     * Writes the current selection fields and the catalog into the activity intent, then copies
     * all intent extras into a new bundle and adds the three keyword fields. Every fragment
     * therefore starts from the state held at the moment it was created.
     */
    public Bundle buildFragmentArguments() {
        Bundle bundle = new Bundle();

        Intent intent = getIntent();
        if (null != intent) {
            intent.putExtra("aldano_selected_cuisine_of", cuisines);
            intent.putExtra("aldano_selected_option_of", options);
            intent.putExtra("aldano_selected_category_id_of", categoryId);
            intent.putExtra("aldano_selected_locations_of", locations);
            intent.putExtra("aldano_selected_filter_data_of", filterBeans);
            intent.putExtra("aldano_selected_category2filter_item_bean_object_of", selectedCategoryItem);
        }

        // Reads getIntent() again without a null guard, so this method expects the activity intent
        // to be present.
        bundle.putAll(getIntent().getExtras());
        bundle.putString("aldano_search_real_input_keyword_of", realInputKeyword);
        bundle.putString("aldano_search_result_show_content", showContent);
        bundle.putString("aldano_search_keyword_of", keyword);

        return bundle;
    }

    /**
     * Creates the restaurant fragment first and then the optional pages, each one registered as an
     * observer so that notifyObserver broadcasts reach it.
     */
    public final void setupFragments() {
        AldanoNewSearchResultRestaurantFragment searchResultRestaurantFragment = new AldanoNewSearchResultRestaurantFragment();
        searchResultRestaurantFragment.setArguments(buildFragmentArguments());
        fragments.add(searchResultRestaurantFragment);
        addObserver(searchResultRestaurantFragment);

        // When the city cache does not allow checkout, only the restaurant page exists and the tab
        // strip is hidden.
        boolean isAldanoDeals = getCityCache().isCheckoutAllowed();
        if (isAldanoDeals) {
            // 新加坡才添加外卖相关信息
            boolean isAldanoDelivery = "SG".equalsIgnoreCase(getCityCache().getCityCode());
            if (isAldanoDelivery) {
                AldanoSearchResultDeliveryFragment searchResultDeliveryFragment = new AldanoSearchResultDeliveryFragment();
                searchResultDeliveryFragment.setArguments(buildFragmentArguments());
                fragments.add(searchResultDeliveryFragment);
                addObserver(searchResultDeliveryFragment);
            }

            // The deals page is added only when the service manager returns a DealsModuleService
            // implementation under that class name.
            if (ServiceManager.getInstance().getService(DealsModuleService.class.getName()) instanceof DealsModuleService) {
                AldanoNewSearchResultDealsFragment searchResultDealsFragment = new AldanoNewSearchResultDealsFragment();
                searchResultDealsFragment.setArguments(buildFragmentArguments());
                fragments.add(searchResultDealsFragment);
                addObserver(searchResultDealsFragment);
            }
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        AldanoNewTabLayoutViewPagerAdapter aldanoSearchResultViewPagerAdapter = new AldanoNewTabLayoutViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(aldanoSearchResultViewPagerAdapter);
        // The tabs are rebuilt after the adapter is set, so the custom tab views replace whatever
        // tabs were built when the adapter was attached.
        setupTabs();
    }

    /**
     * Clears and rebuilds the tabs with custom views, adding the matching text view and analytics
     * name to the parallel lists each time a tab is added.
     */
    public final void setupTabs() {
        tabLayout.removeAllTabs();
        tabTextViews.clear();
        tabNames.clear();

        View view1 = getLayoutInflater().inflate(R.layout.tablayout_item, null);
        View view2 = getLayoutInflater().inflate(R.layout.tablayout_item, null);
        View view3 = getLayoutInflater().inflate(R.layout.tablayout_item, null);
        TextView textView1 = view1.findViewById(android.R.id.text1);
        TextView textView2 = view2.findViewById(android.R.id.text1);
        TextView textView3 = view3.findViewById(android.R.id.text1);

        boolean isAldanoDelivery = "SG".equalsIgnoreCase(getCityCache().getCityCode());

        // In an SG city the first tab uses a different title string, while its analytics name
        // stays "Restaurant".
        String restaurantText = isAldanoDelivery ? getString(R.string.activity_my_reservation_app_bar_no_voucher_title) : getString(R.string.activity_search_restaurants_tab_title);
        tabLayout.addTab(tabLayout.newTab().setCustomView(view1).setText(restaurantText));
        tabTextViews.add(textView1);
        tabNames.add("Restaurant");

        if (isAldanoDelivery) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(view2).setText(getString(R.string.deliveries_str)));
            tabTextViews.add(textView2);
            tabNames.add("Delivery");
        }
        if (ServiceManager.getInstance().getService(DealsModuleService.class.getName()) instanceof DealsModuleService) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(view3).setText(getString(R.string.activity_search_deals_tab_title)));
            tabTextViews.add(textView3);
            tabNames.add("Deals");
        }
    }

    /**
     * The hint changes only while the field is empty. Page 0 asks for restaurants, page 1 asks for
     * deliveries in SG, and every other page falls back to the deals hint.
     */
    public final void updateSearchHint() {
        CharSequence charSequence = searchEditText.getText();
        if (!TextUtils.isEmpty(charSequence)) {
            return;
        }
        boolean isAldanoDelivery = "SG".equalsIgnoreCase(getCityCache().getCityCode());
        int position = viewPager.getCurrentItem();
        if (position == 0) {
            searchEditText.setHint(getString(R.string.find_restaurant));
        } else if (isAldanoDelivery && position == 1) {
            searchEditText.setHint(getString(R.string.find_delivery));
        } else {
            searchEditText.setHint(getString(R.string.find_deal));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        navigatorHelper.onPageScrolled(position, positionOffset);
    }

    /**
     * Keeps selectedTabIndex in step with the visible page after tracking the view and refreshing
     * the hint.
     */
    @Override
    public void onPageSelected(int position) {
        navigatorHelper.onPageSelected(position);
        trackTabPageView(position);
        updateSearchHint();
        selectedTabIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        navigatorHelper.onPageScrollStateChanged(state);
    }

    /**
     * Handles events sent by child fragments, each identified by an integer code that selects
     * which bundle keys are read.
     */
    @Override
    public void onDataReceive(int code, Bundle bundle) {
        // Code 1144 opens booking details with the booking bean passed to it, and does so only
        // when the bean has the expected type.
        if (code == 1144) {
            Serializable serializable = bundle.getSerializable("booking_details_bean");
            if (serializable instanceof AldanoBookingDetailsBean) {
                Bundle args = new Bundle();

                args.putSerializable("booking_details_bean", serializable);
                BookingLauncher.openBookingDetails(AldanoNewSearchResultActivity.this, args, 1);
            }
        } else if (code == 1143) {
            Serializable serializable = bundle.getSerializable("aldano_selected_filter_data_of");
            if (serializable instanceof ArrayList) {
                List<AldanoSearchResultFilterBean> list = (List<AldanoSearchResultFilterBean>) serializable;
                updateFilterBeans(list);
            }
            Intent intent = new Intent();
            intent.putExtra("aldano_selected_filter_data_of", serializable);
            intent.putExtra("delivery_sort_id_data", bundle.getString("delivery_sort_id_data"));
            intent.putExtra("reservation_sort_id_data", bundle.getString("reservation_sort_id_data"));
            intent.putExtra("deals_sort_id_data", bundle.getString("deals_sort_id_data"));

            notifyObserver("filter_data_update", intent);
        } else if (code == 1145) {
            showContent = bundle.getString("aldano_search_result_show_content");
            realInputKeyword = bundle.getString("aldano_search_real_input_keyword_of");
            keyword = bundle.getString("aldano_search_keyword_of");
            searchEditText.setText(showContent);
        } else if (code == 1147) {
            if (bundle != null) {
                String deliveryUrl = bundle.getString("delivery_widget_url");
                Serializable serializable = bundle.getSerializable("booking_details_bean");
                AldanoBookingDetailsBean bookingDetailsBean = null;
                if (serializable instanceof AldanoBookingDetailsBean) {
                    bookingDetailsBean = (AldanoBookingDetailsBean) serializable;
                }
                String finalDeliveryUrl = buildDeliveryUrl(deliveryUrl, bookingDetailsBean);
                if (!TextUtils.isEmpty(finalDeliveryUrl)) {
                    AldanoNotificationModel.dispatchIndexWithContent(this, "19", finalDeliveryUrl);
                }
            }
        } else if (code == 1148) {
            notifyObserver("remove_selected_filter", new Intent());
        }
    }

    /**
     * Appends fixed delivery parameters (choose type 2, delivery flag 1, two adults, no children,
     * android source) plus the booking date and time formatted in the city time zone. The added
     * text begins with & rather than ?. A missing base URL or bean returns an empty string.
     */
    public final String buildDeliveryUrl(String urlBeforeBook, AldanoBookingDetailsBean aldanoBookingDetailsBean) {
        String url = "";
        if (TextUtils.isEmpty(urlBeforeBook) || aldanoBookingDetailsBean == null) {
            return url;
        }
        url = urlBeforeBook +
                "&choose_type=2&is_delivery=1" +
                "&adults=" + 2 +
                "&children=" + 0 +
                "&source=android" +
                "&date=" + DateUtils.formatDate(aldanoBookingDetailsBean.getBookingDate(), "yyyy-MM-dd", CityCache.getInstance().getTimezone()) +
                "&time=" + DateUtils.formatDate(aldanoBookingDetailsBean.getBookingDate(), "h:mm a", CityCache.getInstance().getTimezone());
        return url;
    }

    /**
     * The result has to be set before super.onBackPressed finishes the activity, or the caller
     * would not receive it.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }

    /**
     * Returns the possibly edited catalog and the displayed search text to the caller under result
     * code 1120.
     */
    public void finishWithResult() {
        Intent result = new Intent();
        result.putExtra("aldano_selected_filter_data_of", filterBeans);
        result.putExtra("aldano_search_result_show_content", showContent);
        setResult(1120, result);
    }

    /**
     * The network reply for the filter catalog goes through the same parse path as the cached JSON
     * and is then pushed to every observing fragment.
     */
    @Override
    public void onSuccess(String apiKey, String result) {
        dismissProgressDialog();
        if (apiKey.equals("api_Restaurants_Get_all_cats")) {
            applyFilterJson(result);
            Intent intent = new Intent();
            intent.putExtra("aldano_selected_filter_data_of", filterBeans);
            notifyObserver("filter_data_update", intent);
        }
    }

    @Override
    public void onFailure(String apiKey, AldanoNetworkError error) {
        dismissProgressDialog();
        handleNetworkError(error);
    }

    @Override
    public void onViewClicked(int id) {
        // Tapping the back icon takes the same path as the system back button, so the result is
        // set in both cases.
        if (id == R.id.search_back_imageview) {
            onBackPressed();
        } else if (id == R.id.search_edittext) {
            submitSearchParameters();
            trackSearchTabClick();
        }
    }

    /**
     * Result code 1118 carries fresh search parameters. The pager first moves to the tab named in
     * "from_activity" when that index is valid, and then every observer receives the whole result
     * intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            return;
        }
        if (resultCode == 1118) {
            int initSelectedTabNum = data.getIntExtra("from_activity", 0);
            if (initSelectedTabNum >= 0 && initSelectedTabNum < fragments.size()) {
                viewPager.setCurrentItem(initSelectedTabNum);
            }
            notifyObserver("update_parameters", data);
        }
    }

    /**
     * Takes the booking parameters from the first restaurant fragment that provides any and opens
     * the search options screen with them, together with the current tab, under request code 1117.
     * Fragments that return no parameters are skipped.
     */
    public final void submitSearchParameters() {
        for (BaseFragment fragment : fragments) {
            AldanoSearchResultParametersBean parametersBean = null;
            if (fragment instanceof AldanoNewSearchResultRestaurantFragment) {
                parametersBean = getRestaurantParameters((AldanoNewSearchResultRestaurantFragment) fragment);
            }
            if (null == parametersBean) {
                continue;
            }
            Bundle bundle = new Bundle();
            String searchInputText = searchEditText.getText().toString();
            // Text that starts with the cuisine or location search prefix, formatted with an empty
            // argument, is left out, so only free text is passed on as the show content.
            if (searchInputText.startsWith(getString(R.string.activity_search_result_cuisine_search_type, "")) ||
                    searchInputText.startsWith(getString(R.string.activity_search_result_location_search_type, ""))) {
            } else {
                bundle.putString("aldano_search_result_show_content", searchInputText);
            }
            bundle.putInt("aldano_selected_adult_number_of", parametersBean.getSelectedAdultsNumber());
            bundle.putInt("aldano_selected_child_number_of", parametersBean.getSelectedChildrenNumber());
            bundle.putLong("aldano_selected_start_date", parametersBean.getStartTime());
            bundle.putInt("from_activity", viewPager.getCurrentItem());
            bundle.putString("source", SOURCE_NAME);
            bundle.putString("tracking_source", "Others");
            BookingLauncher.openSearchOptions(activity, bundle, 1117);
            break;
        }
    }

    /**
     * Reports the tab recorded in selectedTabIndex and does nothing when that index has no name.
     */
    public final void trackSearchTabClick() {
        if (selectedTabIndex >= tabNames.size() || selectedTabIndex < 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("search_tab_cick", tabNames.get(selectedTabIndex));
        AnalyticsTracker.trackEvent("Search_tab_click", params);
    }

    /**
     * Sends the tab name together with the location fields added by the tracker; a position beyond
     * the named tabs is ignored.
     */
    public final void trackTabPageView(int pos) {
        if (pos >= tabNames.size()) {
            return;
        }
        HashMap<String, Object> valueMap = new HashMap<String, Object>();
        valueMap.put("tab_name", tabNames.get(pos));
        AnalyticsTracker.addLocationToMap(valueMap);
        AnalyticsTracker.trackEvent("Click_Search_Result_Page_Tab", valueMap);
    }

    /**
     * Reads the parameter bean from the bundle the fragment provides; a null bundle, or a bundle
     * without that key, gives null.
     */
    public final AldanoSearchResultParametersBean getRestaurantParameters(AldanoNewSearchResultRestaurantFragment fragment) {
        Bundle bundle = fragment.onDataProvide();
        if (bundle == null) {
            return null;
        }
        return (AldanoSearchResultParametersBean) bundle.get("search_result_parameter_bean");
    }

    /**
     * Gives the selected tab the selected colour and bold text. Indexes outside the text view list
     * are ignored.
     */
    @Override
    public void onSelected(int index, int totalCount) {
        if (index >= 0 && index < tabTextViews.size()) {
            tabTextViews.get(index).setTextColor(selectedColor);
            AppUtils.setBold(true, tabTextViews.get(index));
        }
    }

    /**
     * Restores the unselected colour and resets the typeface to plain sans-serif in place of the
     * bold style.
     */
    @Override
    public void onDeselected(int index, int totalCount) {
        if (index >= 0 && index < tabTextViews.size()) {
            tabTextViews.get(index).setTextColor(unselectedColor);
            tabTextViews.get(index).setTypeface(Typeface.SANS_SERIF);
        }
    }

    /**
     * Blends from the unselected toward the selected colour by the drag fraction: 0 gives the
     * unselected colour, 1 the selected one and 0.5 a midpoint.
     */
    @Override
    public void onEnter(int enterPos, int totalCount, float percentAlpha, boolean leftToRight) {
        int color = ColorUtils.blendARGB(unselectedColor, selectedColor, percentAlpha);
        if (enterPos >= 0 && enterPos < tabTextViews.size()) {
            tabTextViews.get(enterPos).setTextColor(color);
        }
    }

    /**
     * Mirrors onEnter, fading the tab that is being left from the selected colour back to the
     * unselected one.
     */
    @Override
    public void onLeave(int leavePos, int totalCount, float percentAlpha, boolean leftToRight) {
        int color = ColorUtils.blendARGB(selectedColor, unselectedColor, percentAlpha);
        if (leavePos >= 0 && leavePos < tabTextViews.size()) {
            tabTextViews.get(leavePos).setTextColor(color);
        }
    }

    /**
     * Asks for the cuisine, location and serves groups in one call; the reply comes back to
     * onSuccess or onFailure under the same API key.
     */
    public final void requestFilterData() {
        HashMap<String, String> params = RequestParams.getCommonParams(appContext);
        params.put("type", "cuisine,location,serves");
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Restaurants_Get_all_cats", params, this);
    }

    /**
     * Turns a category object passed in the intent into a pre-selected filter item that is not yet
     * matched; markSelectedFilters flags it as matched once the catalog contains its id.
     */
    public final void readCategoryExtra(Intent intent) {
        Serializable serializable = intent.getSerializableExtra("aldano_selected_category_object_of");
        if (serializable instanceof RestaurantDetailBean.Category) {
            RestaurantDetailBean.Category addCategory = (RestaurantDetailBean.Category) serializable;
            selectedCategoryItem = new AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean();
            selectedCategoryItem.setSelected(true);
            selectedCategoryItem.setMatched(false);
            selectedCategoryItem.setId(addCategory.getId());
            selectedCategoryItem.setName(addCategory.getName());
        }
    }
}
