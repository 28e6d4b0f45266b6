/*
 * Search entry screen: a text box above a tabbed view pager. When checkout is allowed, the pages
 * are a restaurant page, a delivery page for the SG city, and a deals page from the deals module
 * service; otherwise only the restaurant page exists. Typed text is trimmed into keyword and
 * forwarded to the visible page. A keyboard search either finishes with a result Intent or hands
 * that Intent to the page, and pages can also send one back through onDataReceive.
 * finishWithResult chooses between returning result code 1118 to a previous result screen and
 * opening the search result screen directly, while NavigatorHelper callbacks fade tab label colors
 * during swipes and each page selection is logged as an analytics event.
 */
package com.aldano.bizsearch.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.aldano.bizsearch.fragment.AldanoSearchDeliveryFragment;
import com.aldano.bizsearch.fragment.AldanoSearchRestaurantFragment;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.interfaces.AldanoContentProviderInterface;
import com.aldano.component.basiclib.interfaces.deals.DealsModuleService;
import com.aldano.component.tools.utils.ActivityStack;
import com.aldano.component.wigets.adapter.AldanoTabLayoutViewPagerAdapter;
import com.aldano.component.wigets.view.zoomimageview.NavigatorHelper;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import launcher.BookingLauncher;

import app.config.R;

import app.util.AppUtils;

import app.json.ClickGuard;

import app.analytics2.AnalyticsTracker;

import app.module.ServiceManager;

import androidx.core.graphics.ColorUtils;

@RouteNode(desc = "5B 新版Search界面", path = "/AldanoNewSearchActivity")
public class AldanoNewSearchActivity extends AldanoBaseActivity implements
        View.OnClickListener,
        TextWatcher,
        TextView.OnEditorActionListener,
        AldanoContentProviderInterface,
        ViewPager.OnPageChangeListener,
        NavigatorHelper.OnNavigatorScrollListener {

    public EditText searchEditText;
    public ViewPager viewPager;
    public AldanoTabLayoutViewPagerAdapter pagerAdapter;

    /**
     * Guest counts and start date are only read from the intent and handed to pages through
     * onDataProvide.
     */
    public int adultNumber;
    public int childNumber;
    public long startDate;
    public String keyword = "";
    /**
     * Tab to open first, read from from_activity; it also steers finishWithResult, while the
     * result carries the page actually showing.
     */
    public int fromActivity;
    public TabLayout tabLayout;
    /**
     * Filled by setupTabs in the same order as the tabs are added, so one tab index selects both
     * the label view here and the analytics name in tabNames.
     */
    public List<TextView> tabTextViews = new ArrayList<>();
    public int selectedColor, unselectedColor;
    public List<String> tabNames = new ArrayList<>();
    public NavigatorHelper navigatorHelper = new NavigatorHelper();

    public List<AldanoBaseFragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bizsearch_activity_search_v2);

        readIntentExtras();
        initViews();
    }

    /**
     * If there are no extras, the defaults stay: zero counts and date, empty keyword, first tab.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras == null) return;

            fromActivity = extras.getInt("from_activity", 0);
            adultNumber = extras.getInt("aldano_selected_adult_number_of", 0);
            childNumber = extras.getInt("aldano_selected_child_number_of", 0);
            startDate = extras.getLong("aldano_selected_start_date", 0L);
            keyword = extras.getString("aldano_search_result_show_content", "");
        }
    }

    public final void setupTabs() {
        // Clears everything first, so the two calls (from setupFragments and from initViews) do
        // not stack tabs; it also replaces any tabs the view pager binding built from the adapter.
        tabLayout.removeAllTabs();
        tabTextViews.clear();
        tabNames.clear();

        View restaurantTabView = getLayoutInflater().inflate(R.layout.tablayout_item, null);
        // The SG city uses a different restaurant tab title.
        String restaurantTabTitle = "SG".equalsIgnoreCase(getCityCache().getCityCode()) ? getString(R.string.activity_my_reservation_app_bar_no_voucher_title) : getString(R.string.activity_search_restaurants_tab_title);
        TextView restaurantText = restaurantTabView.findViewById(android.R.id.text1);
        tabLayout.addTab(tabLayout.newTab().setCustomView(restaurantTabView).setText(restaurantTabTitle));
        tabTextViews.add(restaurantText);
        tabNames.add("Restaurant");

        View deliveryTabView = getLayoutInflater().inflate(R.layout.tablayout_item, null);
        TextView deliveryText = deliveryTabView.findViewById(android.R.id.text1);
        // The delivery tab depends only on the SG city code; the delivery fragment also requires
        // checkout to be allowed.
        if ("SG".equalsIgnoreCase(getCityCache().getCityCode())) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(deliveryTabView).setText(getString(R.string.deliveries_str)));
            tabTextViews.add(deliveryText);
            tabNames.add("Delivery");
        }

        View dealsTabView = getLayoutInflater().inflate(R.layout.tablayout_item, null);
        TextView dealsText = dealsTabView.findViewById(android.R.id.text1);
        tabLayout.addTab(tabLayout.newTab().setCustomView(dealsTabView).setText(getString(R.string.activity_search_deals_tab_title)));
        tabTextViews.add(dealsText);
        tabNames.add("Deals");
    }

    public final void initViews() {
        selectedColor = getResources().getColor(R.color.aldanoNightBlue);
        unselectedColor = getResources().getColor(R.color.aldanoSteel);
        searchEditText = findViewById(R.id.search_edittext);
        ImageView clearImageView = findViewById(R.id.clear_search_imageview);
        View backView = findViewById(R.id.search_back_imageview);

        backView.setOnClickListener(this);
        clearImageView.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);

        tabLayout = findViewById(R.id.activity_search_tablayout);
        // Label colors come from the custom tab views, which the navigator callbacks recolor.
        tabLayout.setTabTextColors(null);
        viewPager = findViewById(R.id.activity_search_viewpager);
        tabLayout.setupWithViewPager(viewPager);

        // setupFragments must run before the total count and offscreen limit are set, because both
        // read fragments.size().
        setupFragments();
        setupTabs();
        viewPager.addOnPageChangeListener(this);
        navigatorHelper.setNavigatorScrollListener(this);
        navigatorHelper.setSkimOver(true);
        navigatorHelper.setTotalCount(fragments.size());
        // Keeps every page alive; with 3 pages the limit is 3, so switching tabs never recreates a
        // fragment.
        viewPager.setOffscreenPageLimit(fragments.size());

        // setText fires onTextChanged, which reads pagerAdapter, so the adapter must already exist
        // from setupFragments; the cursor is then placed after the prefilled keyword.
        searchEditText.setText(keyword);
        searchEditText.setSelection(keyword.length());
        // An out-of-range value falls back to 0; for example, fromActivity 2 with only the
        // restaurant page opens page 0.
        int selectIndex = fromActivity < fragments.size() && fromActivity >= 0 ? fromActivity : 0;
        viewPager.setCurrentItem(selectIndex);
        // Selecting page 0 on a fresh pager does not fire onPageSelected, so the first tab is
        // tracked here; other indexes are tracked through onPageSelected.
        if (selectIndex == 0) {
            trackTabClick(selectIndex);
        }
        // The keyboard is requested 150 ms later through the UI handler instead of at once.
        uiHandler.postDelayed(this::showKeyboard, 150);
    }

    public final void finishWithResult(Intent intent) {
        // Reports the page showing at exit, replacing any from_activity already in the intent.
        intent.putExtra("from_activity", viewPager.getCurrentItem());

        // For from_activity 0, 1 or 2, the result goes back with code 1118 if the screen beneath
        // is either search result activity; otherwise the result screen is opened with the
        // intent's extras. Any other value always returns 1118.
        if (fromActivity == 0 || fromActivity == 1 || fromActivity == 2) {
            if (ActivityStack.getInstance().isPreviousActivityClass(AldanoSearchResultActivity.class) || ActivityStack.getInstance().isPreviousActivityClass(AldanoNewSearchResultActivity.class)) {
                setResult(1118, intent);
            } else {
                BookingLauncher.openSearchResult(currentActivity, intent.getExtras());
            }
        } else {
            setResult(1118, intent);
        }
    }

    /**
     * A type 4 result with the keyword in all three keyword extras; finish comes after
     * finishWithResult so the result is set before the screen closes.
     */
    public final void submitSearch() {
        AppUtils.hideKeyboard(this, searchEditText);
        Intent intentResult = new Intent();
        intentResult.putExtra("aldano_new_search_result_type", 4);
        intentResult.putExtra("aldano_search_keyword_of", keyword);
        intentResult.putExtra("aldano_search_result_show_content", keyword);
        intentResult.putExtra("aldano_search_real_input_keyword_of", keyword);
        finishWithResult(intentResult);
        finish();
    }

    public final void setupFragments() {
        fragments.clear();
        fragments.add(new AldanoSearchRestaurantFragment());
        // Without checkout only the restaurant page exists, and the tab bar is hidden.
        if (getCityCache().isCheckoutAllowed()) {
            if ("SG".equalsIgnoreCase(getCityCache().getCityCode())) {
                fragments.add(new AldanoSearchDeliveryFragment());
            }

            Object dealsModule = ServiceManager.getInstance().getService(DealsModuleService.class.getName());
            // The deals page is added only when the module service is registered, and it gets
            // isAutoComplete true in its arguments.
            if (dealsModule instanceof DealsModuleService) {
                AldanoBaseFragment dealsFragment = (AldanoBaseFragment) ((DealsModuleService) dealsModule).getSearchResultDealsFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAutoComplete", true);
                dealsFragment.setArguments(bundle);
                fragments.add(dealsFragment);
            }

            // The adapter is built from the finished list, so it is created only after all pages
            // are added.
            pagerAdapter = new AldanoTabLayoutViewPagerAdapter(getSupportFragmentManager(), fragments);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setAdapter(pagerAdapter);
            setupTabs();
        } else {
            pagerAdapter = new AldanoTabLayoutViewPagerAdapter(getSupportFragmentManager(), fragments);
            tabLayout.setVisibility(View.GONE);
            viewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * position must be a valid index into tabNames; the location is added to the event map before
     * Click_Search_Tab is sent.
     */
    public final void trackTabClick(int position) {
        HashMap<String, Object> mapObject = new HashMap<>();
        mapObject.put("tab_name", tabNames.get(position));
        AnalyticsTracker.addLocationToMap(mapObject);
        AnalyticsTracker.trackEvent("Click_Search_Tab", mapObject);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored.
        if (ClickGuard.isFastClick(v)) return;
        int id = v.getId();

        if (id == R.id.search_back_imageview) {
            AppUtils.hideKeyboard(this, searchEditText);
            finish();
        } else if (id == R.id.clear_search_imageview) {
            clearSearchText();
        }
    }

    @Override
    public void onDestroy() {
        // The keyboard is hidden before the activity is torn down.
        AppUtils.hideKeyboard(this, searchEditText);
        super.onDestroy();
        // The list is nulled after clearing, so nothing may read fragments after destroy.
        if (null != fragments) {
            fragments.clear();
            fragments = null;
        }
    }

    public final void clearSearchText() {
        searchEditText.setText("");
    }

    @Override
    public Bundle onDataProvide() {
        Bundle bundle = new Bundle();
        bundle.putString("aldano_search_real_input_keyword_of", keyword);
        bundle.putInt("aldano_selected_adult_number_of", adultNumber);
        bundle.putInt("aldano_selected_child_number_of", childNumber);
        bundle.putLong("aldano_selected_start_date", startDate);
        return bundle;
    }

    @Override
    public void onDataReceive(Bundle bundle) {
        // Only an Intent under this key ends the screen; other payloads are ignored.
        Parcelable parcelable = bundle.getParcelable("aldano_search_restaurant_tab_data");
        if (parcelable instanceof Intent) {
            finishWithResult((Intent) parcelable);
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimmed, so "  sushi " becomes "sushi"; only the visible page is sent the new keyword.
        keyword = s.toString().trim();
        Fragment currentFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (currentFragment instanceof AldanoContentProviderInterface) {
            Bundle bundle = new Bundle();
            bundle.putString("aldano_search_real_input_keyword_of", keyword);
            ((AldanoContentProviderInterface) currentFragment).onDataReceive(bundle);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            Fragment currentFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            // The restaurant and delivery pages submit here and consume the action, which closes
            // the screen.
            if (currentFragment instanceof AldanoSearchRestaurantFragment || currentFragment instanceof AldanoSearchDeliveryFragment) {
                submitSearch();
                return true;
            } else if (currentFragment instanceof AldanoContentProviderInterface) {
                Bundle bundle = new Bundle();
                bundle.putString("aldano_search_real_input_keyword_of", keyword);
                Intent intentResult = new Intent();
                intentResult.putExtra("aldano_new_search_result_type", 4);
                intentResult.putExtra("aldano_search_keyword_of", keyword);
                intentResult.putExtra("aldano_search_result_show_content", keyword);
                intentResult.putExtra("aldano_search_real_input_keyword_of", keyword);
                bundle.putParcelable("search_to_search_result", intentResult);
                ((AldanoContentProviderInterface) currentFragment).onDataReceive(bundle);
            }
        }
        // Non-search actions and pages that are not providers also return false.
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // NavigatorHelper turns scroll progress into the onEnter and onLeave color callbacks
        // below.
        navigatorHelper.onPageScrolled(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        navigatorHelper.onPageSelected(position);
        // Every page change, by swipe or tab tap, logs Click_Search_Tab with that tab's name.
        trackTabClick(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        navigatorHelper.onPageScrollStateChanged(state);
    }

    @Override
    public void onEnter(int leavedIndex, int totalTabCount, float leavingPercent, boolean leftToRight) {
        // Blends from the unselected toward the selected color; leavingPercent 0.25 gives a color
        // a quarter of the way to selected.
        int color = ColorUtils.blendARGB(unselectedColor, selectedColor, leavingPercent);
        // Indexes beyond the label list are skipped.
        if (leavedIndex < tabTextViews.size()) tabTextViews.get(leavedIndex).setTextColor(color);
    }

    @Override
    public void onLeave(int leavedIndex, int totalTabCount, float leavingPercent, boolean leftToRight) {
        // The reverse blend: at 1.0 the label is fully the unselected color.
        int color = ColorUtils.blendARGB(selectedColor, unselectedColor, leavingPercent);
        if (leavedIndex < tabTextViews.size()) tabTextViews.get(leavedIndex).setTextColor(color);
    }

    @Override
    public void onSelected(int index, int totalTabCount) {
        // Changing tabs hides the keyboard; the selected label gets the full color and the
        // typeface AppUtils applies for -101.
        AppUtils.hideKeyboard(this, searchEditText);
        if (index < tabTextViews.size()) {
            tabTextViews.get(index).setTextColor(selectedColor);
            AppUtils.setTypeface(currentActivity, tabTextViews.get(index), -101);
        }
    }

    @Override
    public void onDeselected(int index, int totalTabCount) {
        if (index < tabTextViews.size()) {
            tabTextViews.get(index).setTextColor(unselectedColor);
            // A deselected label returns to the unselected color and plain sans-serif.
            tabTextViews.get(index).setTypeface(Typeface.SANS_SERIF);
        }
    }

    private void showKeyboard() {
        AppUtils.showKeyboard(searchEditText);
    }
}
