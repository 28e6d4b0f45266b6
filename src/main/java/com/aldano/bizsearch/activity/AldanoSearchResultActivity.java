/*
 * Runs the search result screen: a search bar above a tab layout and a view pager of fragments.
 * The restaurant page is always present; when checkout is allowed, a delivery page is added in SG
 * and a deals page is added when the deals module service provides one. onCreate builds the tabs
 * and fragments before it reads the intent, which sets the title and the first page. Page events
 * go through NavigatorHelper, which calls back onEnter, onLeave, onSelected and onDeselected to
 * recolour the tab titles. Keyword state is exchanged with fragments through onDataProvide and
 * onDataReceive. Results from the search input screen are forwarded to every fragment, and on back
 * the restaurant fragment's filters are returned as result 1120.
 */
package com.aldano.bizsearch.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.aldano.bizsearch.fragment.AldanoSearchDeliveryFragment;
import com.aldano.bizsearch.fragment.AldanoSearchResultRestaurantFragment;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.bean.SearchResultContentBean;
import com.aldano.component.basiclib.interfaces.deals.DealsModuleService;
import com.aldano.component.wigets.adapter.AldanoTabLayoutViewPagerAdapter;
import com.aldano.component.wigets.view.zoomimageview.HackyViewPager;
import com.aldano.component.wigets.view.zoomimageview.NavigatorHelper;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import launcher.BookingLauncher;

import app.config.R;

import app.util.NumberUtils;
import app.util.LogUtils;
import app.util.StatusBarUtils;
import app.util.AppUtils;

import app.json.JsonUtils;

import app.analytics2.AnalyticsTracker;

import app.module.ServiceManager;

import androidx.core.graphics.ColorUtils;

@RouteNode(path = "/AldanoSearchResultActivity", desc = "Search result界面")
public class AldanoSearchResultActivity extends AldanoBaseActivity implements ViewPager.OnPageChangeListener, NavigatorHelper.OnNavigatorScrollListener, View.OnClickListener {

    public static final String SEARCH_RESULT_SOURCE = "Search Result";

    public TabLayout tabLayout;
    public HackyViewPager viewPager;
    /**
     * Page order here sets the page indices used by tabIndex and by "from_activity".
     */
    public List<AldanoBaseFragment> fragments = new ArrayList<>();
    public int selectedColor;
    public int unselectedColor;
    /**
     * Title TextViews indexed by tab position; the navigator callbacks check bounds against this
     * list before recolouring.
     */
    public List<TextView> tabTextViews = new ArrayList<>();
    public NavigatorHelper navigatorHelper = new NavigatorHelper();
    public TextView searchText;
    public String keyword;
    public String realInputKeyword;
    /**
     * Index of the page opened first. It comes from the "from_activity" extra or from the tab
     * index in the content JSON.
     */
    public int tabIndex;
    public String showContent;
    /**
     * Analytics names indexed by tab position, filled in the same order as the tabs.
     */
    public List<String> tabNames = new ArrayList<>();

    public final void initViews() {
        searchText = findViewById(R.id.search_edittext);
        ImageView showSearchIcon = findViewById(R.id.search_back_imageview);

        searchText.setOnClickListener(this);
        showSearchIcon.setOnClickListener(this);

        tabLayout = findViewById(R.id.fragment_dine_out_tablayout);
        viewPager = findViewById(R.id.fragment_dine_out_viewpager);
        viewPager.addOnPageChangeListener(this);

        selectedColor = getResources().getColor(R.color.aldanoNightBlue);
        unselectedColor = getResources().getColor(R.color.aldanoSteel);

        tabLayout.setTabTextColors(null);
        // Links the tabs to the pager, so a later adapter change makes the TabLayout rebuild its
        // tabs.
        tabLayout.setupWithViewPager(viewPager);
        initTabs();
        setupFragments();
        navigatorHelper.setScrollListener(this);
        navigatorHelper.setSkimOver(true);
        // The page count and offscreen limit come from fragments.size(), so setupFragments must
        // run first; with the limit equal to the page count, every page is kept alive.
        navigatorHelper.setPageCount(fragments.size());
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    public final void initTabs() {
        tabLayout.removeAllTabs();
        tabTextViews.clear();
        tabNames.clear();

        // Each tab gets its own inflated tablayout_item, and its android.R.id.text1 view is kept
        // so it can be recoloured later.
        View restaurantTabView = getLayoutInflater().inflate(R.layout.tablayout_item, null);
        View delivery = getLayoutInflater().inflate(R.layout.tablayout_item, null);
        View deal = getLayoutInflater().inflate(R.layout.tablayout_item, null);
        TextView restaurantTabTextView = restaurantTabView.findViewById(android.R.id.text1);
        TextView deliveryTabTextView = delivery.findViewById(android.R.id.text1);
        TextView dealTabTextView = deal.findViewById(android.R.id.text1);

        String restaurantTabTitle = getString(R.string.activity_search_restaurants_tab_title);
        // SG uses a different string for the restaurant tab title.
        if ("SG".equalsIgnoreCase(getCityCache().getCityCode())) {
            restaurantTabTitle = getString(R.string.activity_my_reservation_app_bar_no_voucher_title);
        }
        tabLayout.addTab(tabLayout
                .newTab()
                .setCustomView(restaurantTabView)
                .setText(restaurantTabTitle));
        tabTextViews.add(restaurantTabTextView);
        tabNames.add("Restaurant");

        // In SG the tabs are Restaurant, Delivery, Deals; elsewhere they are Restaurant, Deals.
        // tabTextViews and tabNames follow the same order.
        if ("SG".equalsIgnoreCase(getCityCache().getCityCode())) {
            tabLayout.addTab(tabLayout
                    .newTab()
                    .setCustomView(delivery)
                    .setText(getString(R.string.deliveries_str)));

            tabTextViews.add(deliveryTabTextView);
            tabNames.add("Delivery");
        }

        tabLayout.addTab(tabLayout
                .newTab()
                .setCustomView(deal)
                .setText(getString(R.string.activity_search_deals_tab_title)));
        tabTextViews.add(dealTabTextView);
        tabNames.add("Deals");
    }

    public final void setupFragments() {
        // Fragments are appended without clearing the list, so this method relies on being called
        // only once.
        AldanoSearchResultRestaurantFragment restaurantFragment = new AldanoSearchResultRestaurantFragment();
        fragments.add(restaurantFragment);

        if (getCityCache().isCheckoutAllowed()) {

            if ("SG".equalsIgnoreCase(getCityCache().getCityCode())) {
                AldanoSearchDeliveryFragment deliveryFragment = new AldanoSearchDeliveryFragment();
                fragments.add(deliveryFragment);
            }

            Object dealsObj = ServiceManager.getInstance().getService(DealsModuleService.class.getName());
            // The deals page is added only when a registered service implements
            // DealsModuleService; its fragment is cast to AldanoBaseFragment.
            if (dealsObj instanceof DealsModuleService) {
                AldanoBaseFragment searchDealFragment = (AldanoBaseFragment) ((DealsModuleService) dealsObj).getSearchResultDealsFragment();
                fragments.add(searchDealFragment);
            }

            AldanoTabLayoutViewPagerAdapter viewPagerAdapter = new AldanoTabLayoutViewPagerAdapter(getSupportFragmentManager(), fragments);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setAdapter(viewPagerAdapter);
            // Setting the adapter makes the linked TabLayout rebuild its tabs from the adapter, so
            // the custom tabs are built again here. In the other branch the tab layout is hidden
            // and is not rebuilt.
            initTabs();
        } else {
            AldanoTabLayoutViewPagerAdapter viewPagerAdapter = new AldanoTabLayoutViewPagerAdapter(getSupportFragmentManager(), fragments);
            tabLayout.setVisibility(View.GONE);
            viewPager.setAdapter(viewPagerAdapter);
        }
    }

    public final void readSearchIntent() {
        Intent intent = getIntent();
        // Without extras nothing is read, and the pager stays on its first page.
        if (null == intent || null == intent.getExtras()) {
            return;
        }

        // This local shadows the field. On this path only tabIndex is taken from the JSON, and the
        // title and keyword fields are not set.
        String showContent = intent.getStringExtra("search_result_content");
        if (!TextUtils.isEmpty(showContent)) {
            parseSearchContent(showContent);
        } else {
            readIntentParams(intent);
        }

        selectInitialTab();
    }

    public final void readIntentParams(Intent intent) {
        tabIndex = intent.getIntExtra("from_activity", 0);
        showContent = intent.getStringExtra("aldano_search_result_show_content");
        keyword = intent.getStringExtra("aldano_search_keyword_of");
        realInputKeyword = intent.getStringExtra("aldano_search_real_input_keyword_of");
        // A missing search type defaults to 1, which shows the title without decoration.
        int searchType = intent.getIntExtra("aldano_new_search_result_type", 1);
        showSearchTitle(showContent, searchType);
    }

    public final void selectInitialTab() {
        int count = fragments.size();
        // Clamps to the last page; for example, tabIndex 5 with two fragments becomes 1. Negative
        // values select nothing.
        if (tabIndex >= count) { tabIndex = count - 1; }
        if (tabIndex >= 0 && tabIndex < count) {
            viewPager.setCurrentItem(tabIndex);
            // setCurrentItem(0) on a pager already at 0 does not fire onPageSelected, so the first
            // tab is tracked here directly.
            if (tabIndex == 0) {
                trackTabClick(tabIndex);
            }
        }
    }

    public final void parseSearchContent(String content) {
        SearchResultContentBean bean = JsonUtils.fromJson(content, SearchResultContentBean.class);
        if (null == bean) return;
        try {
            tabIndex = NumberUtils.parseInt(bean.getTabIndex());
        } catch (NumberFormatException e) {
            LogUtils.logThrowable(e);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (index >= 0 && index < tabTextViews.size()) {
            tabTextViews.get(index).setTextColor(unselectedColor);
            // A deselected tab returns to the unselected colour and a plain sans-serif typeface.
            tabTextViews.get(index).setTypeface(Typeface.SANS_SERIF);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float progress, boolean left)  {
        // Blends from the unselected to the selected colour as progress goes from 0 to 1; at 0.5
        // the text shows the midpoint colour.
        int color = ColorUtils.blendARGB(unselectedColor, selectedColor, progress);
        if (index >= 0 && index < tabTextViews.size()) {
            tabTextViews.get(index).setTextColor(color);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float progress, boolean left) {
        // The reverse blend of onEnter: at progress 1 the leaving tab has the full unselected
        // colour.
        int color = ColorUtils.blendARGB(selectedColor, unselectedColor, progress);
        if (index >= 0 && index < tabTextViews.size()) {
            tabTextViews.get(index).setTextColor(color);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (index >= 0 && index < tabTextViews.size()) {
            tabTextViews.get(index).setTextColor(selectedColor);
            // The selected tab gets the full selected colour and the typeface that AppUtils
            // applies for code -101.
            AppUtils.setTypeface(currentActivity, tabTextViews.get(index), -101);
        }
    }

    @Override
    public void onPageSelected(int position)  {
        navigatorHelper.onPageSelected(position);
        // Each page change is forwarded to the navigator for colouring and is also tracked under
        // the name at that position in tabNames.
        trackTabClick(position);
    }

    public final void trackTabClick(int position) {
        // Positions past the end of tabNames are skipped.
        if (position >= tabNames.size()) return;
        Map<String, Object> params = new HashMap<>();
        params.put("tab_name", tabNames.get(position));
        AnalyticsTracker.addLocationToMap(params);
        AnalyticsTracker.trackEvent("Click_Search_Result_Page_Tab", params);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        navigatorHelper.onPageScrolled(position, positionOffset);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        navigatorHelper.onPageScrollStateChanged(state);
    }

    public final AldanoSearchResultParametersBean getFragmentParameters(AldanoBaseFragment fragment) {
        Bundle parameterBundle = fragment.onDataProvide();
        // Returns null when the fragment provides no bundle. A value of another type under that
        // key would fail the cast with a ClassCastException.
        if (null == parameterBundle) {
            return null;
        }
        return (AldanoSearchResultParametersBean) parameterBundle.get("search_result_parameter_bean");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.aldanoDarkerWhite), true);
        setContentView(R.layout.bizsearch_activity_search_result_layout);
        // initViews must come first: readSearchIntent uses searchText for the title and fragments
        // for choosing the first page.
        initViews();
        readSearchIntent();
    }

    @Override
    public Bundle onDataProvide() {
        Bundle bundle = new Bundle();
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The intent extras are copied first, so the current values put below override any
            // extras with the same keys.
            bundle.putAll(getIntent().getExtras());
        }
        bundle.putString("search_result_search_bar_text", searchText.getText().toString());
        bundle.putString("aldano_search_real_input_keyword_of", realInputKeyword);
        bundle.putString("aldano_search_result_show_content", showContent);
        bundle.putString("aldano_search_keyword_of", keyword);
        return bundle;
    }

    @Override
    public void onDataReceive(Bundle data) {
        if (data == null) { return; }
        String type = data.getString("on_data_receive_type");
        if (TextUtils.equals(type, "party_size_time_selector")) {
            Serializable s = data.getSerializable("booking_details_bean");
            if (s instanceof AldanoBookingDetailsBean) {
                Bundle params = new Bundle();
                params.putSerializable("booking_details_bean", s);
                BookingLauncher.launch(this, params, 1);
            }
        } else {
            // Any data type other than the selector replaces all three keyword fields, and the bar
            // shows showContent without the cuisine or location decoration.
            showContent = data.getString("aldano_search_result_show_content");
            realInputKeyword = data.getString("aldano_search_real_input_keyword_of");
            keyword = data.getString("aldano_search_keyword_of");
            searchText.setText(showContent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1118 is recognised without checking the request code. A valid
        // "from_activity" index switches the page before the data is forwarded.
        if (data != null && resultCode == 1118) {
            int fromActivity = data.getIntExtra("from_activity", 0);
            if (fromActivity >= 0 && fromActivity < fragments.size()) {
                viewPager.setCurrentItem(fromActivity);
            }
            dispatchResultToFragments(data);
        }
    }

    public final void dispatchResultToFragments(@NotNull Intent data) {
        for (AldanoBaseFragment fragment : fragments) {
            Bundle bundle = new Bundle();
            // Each fragment gets its own bundle that wraps the whole result Intent.
            bundle.putParcelable("search_to_search_result", data);
            // Posted to the UI handler, so each fragment receives the data after onActivityResult
            // has returned.
            uiHandler.post(() -> deliverData(fragment, bundle));
        }
    }

    private static void deliverData(AldanoBaseFragment fragment, Bundle bundle) {
        fragment.onDataReceive(bundle);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives it.
        setFilterResult();
        super.onBackPressed();
    }

    public void setFilterResult() {
        // Only the first restaurant fragment is used; if it provides no bundle, no result is set.
        for (AldanoBaseFragment fragment : fragments) {
            if (fragment instanceof AldanoSearchResultRestaurantFragment) {
                Bundle bundle = fragment.onDataProvide();
                if (null != bundle) {
                    ArrayList dataList = (ArrayList) bundle.get("aldano_selected_filter_data_of");
                    Intent data = new Intent();
                    data.putExtra("aldano_selected_filter_data_of", dataList);
                    data.putExtra("aldano_search_result_show_content", showContent);
                    setResult(1120, data);
                }
                break;
            }
        }
    }

    public final void showSearchTitle(String title, int searchType) {
        // Type 2 formats the title as a cuisine search and type 3 as a location search; any other
        // type shows the title unchanged.
        switch (searchType) {
            case 1:
                searchText.setText(title);
                break;

            case 2:
                searchText.setText(getString(R.string.activity_search_result_cuisine_search_type, title));
                break;

            case 3:
                searchText.setText(getString(R.string.activity_search_result_location_search_type, title));
                break;

            default:
                searchText.setText(title);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_back_imageview) {
            onBackPressed();
        } else if (view.getId() == R.id.search_edittext) {
            openSearchInput();
        }
    }

    public final void openSearchInput() {
        for (AldanoBaseFragment fragment : fragments) {
            if (fragment instanceof AldanoSearchResultRestaurantFragment) {
                AldanoSearchResultParametersBean parametersBean = getFragmentParameters(fragment);
                // Returns from the whole method, so the click does nothing when the restaurant
                // fragment provides no parameters.
                if (null == parametersBean) {
                    return;
                }
                Bundle bundle = new Bundle();
                String searchKeyword = searchText.getText().toString();
                // Cuisine and location titles are decorated, so they are not passed back as the keyword
                if (!searchKeyword.startsWith(getString(R.string.activity_search_result_cuisine_search_type, "")) &&
                        !searchKeyword.startsWith(getString(R.string.activity_search_result_location_search_type, ""))) {
                    bundle.putString("aldano_search_result_show_content", searchKeyword);
                }
                // Party size and start date come from the restaurant fragment's parameters, and
                // "from_activity" records the current page so the returned result can switch back
                // to it.
                bundle.putInt("aldano_selected_adult_number_of", parametersBean.getSelectedAdultsNumber());
                bundle.putInt("aldano_selected_child_number_of", parametersBean.getSelectedChildrenNumber());
                bundle.putLong("aldano_selected_start_date", parametersBean.getStartTime());
                bundle.putInt("from_activity", viewPager.getCurrentItem());
                bundle.putString("source", SEARCH_RESULT_SOURCE);
                bundle.putString("tracking_source", "Others");
                // onActivityResult recognises the answer by result code 1118 alone, not by this
                // request code.
                BookingLauncher.launchWithRequest(currentActivity, bundle, 1117);
                break;
            }
        }
    }
}
