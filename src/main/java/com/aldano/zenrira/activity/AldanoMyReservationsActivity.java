/*
 * Shows reservations in two swipeable tabs, upcoming at index 0 and past at index 1, using a
 * ViewPager paired with a TabLayout. Custom tab views are recolored by hand: page scroll events go
 * to NavigatorHelper, which calls back onEnter, onLeave, onSelected and onDeselected with the tab
 * index and a progress value. The activity is also a MainObserver hub, and both fragments register
 * at creation. Some activity results are broadcast to them as message "105". setupContent must
 * create the fragments before the adapter and the navigator count are set, because both read the
 * fragments list.
 */
package com.aldano.zenrira.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import resources.R;



import app.common.service.analytics.AnalyticsTracker;

import com.aldano.zenrira.fragment.AldanoReservationPastFragment;
import com.aldano.zenrira.fragment.AldanoReservationUpcomingFragment;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.interfaces.MainObserver;
import com.aldano.component.basiclib.interfaces.Observer;
import com.aldano.component.tools.utils.ImageLoader;
import com.aldano.component.wigets.adapter.AldanoTabLayoutViewPagerAdapter;
import com.aldano.component.wigets.view.zoomimageview.ColorEvaluator;
import com.aldano.component.wigets.view.zoomimageview.HackyViewPager;
import com.aldano.component.wigets.view.zoomimageview.NavigatorHelper;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

@RouteNode(path = "/AldanoMyReservationsActivity", desc = "我的订单列表界面")
public class AldanoMyReservationsActivity extends AldanoBaseActivity implements ViewPager.OnPageChangeListener, NavigatorHelper.OnNavigatorScrollListener, MainObserver {

    private HackyViewPager viewPager;

    private TextView upcomingTabText;

    private TextView pastTabText;

    /**
     * List order sets the page index; every index check below assumes 0 is upcoming and anything
     * else is past.
     */
    private List<AldanoBaseFragment> fragments = new ArrayList<AldanoBaseFragment>();

    /**
     * Receivers of notifyObserver; starts with both fragments and may gain more via addObserver.
     */
    private List<Observer> observers = new ArrayList<Observer>();

    /**
     * Turns raw ViewPager callbacks into per-tab enter, leave, select and deselect callbacks on
     * this activity.
     */
    private NavigatorHelper navigatorHelper = new NavigatorHelper();

    /**
     * Both colors are resolved in setupContent, before any navigator callback can use them.
     */
    private int selectedColor;

    private int unselectedColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity_my_reservations_layout);
        setupToolbar();
        setupContent();
    }

    private void setupContent() {
        selectedColor = ContextCompat.getColor(activityContext, R.color.aldanoNightBlue);
        unselectedColor = ContextCompat.getColor(activityContext, R.color.aldanoSteel);
        // Fragments must exist first: the adapter and setTotalCount both read this list, giving a
        // count of 2.
        createFragments();
        setupViewPager();
        setupTabLayout();
        navigatorHelper.setNavigatorScrollListener(this);
        navigatorHelper.setSkimOver(true);
        navigatorHelper.setTotalCount(fragments.size());
    }

    private void createFragments() {
        AldanoReservationUpcomingFragment aldanoReservationUpcomingFragment = new AldanoReservationUpcomingFragment();
        AldanoReservationPastFragment aldanoReservationPastFragment = new AldanoReservationPastFragment();
        fragments.add(aldanoReservationUpcomingFragment);
        fragments.add(aldanoReservationPastFragment);

        // Each fragment is held both as a page and as an Observer, so it receives notifyObserver
        // messages.
        observers.add(aldanoReservationUpcomingFragment);
        observers.add(aldanoReservationPastFragment);
    }

    private void setupToolbar() {
        ImageView navigationImageView = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        navigationImageView.setOnClickListener(v -> AldanoMyReservationsActivity.this.onNavigationClick(v));
        TextView textView = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        textView.setText(R.string.fragment_dine_out_my_reservation_tab_title);
    }

    private void setupViewPager() {
        viewPager = (HackyViewPager) findViewById(R.id.fragment_my_reservations_viewpager);
        viewPager.addOnPageChangeListener(this);
        AldanoTabLayoutViewPagerAdapter aldanoTabLayoutViewPagerAdapter = new AldanoTabLayoutViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(aldanoTabLayoutViewPagerAdapter);
    }

    private void setupTabLayout() {
        TabLayout upcomingTabLayout = (TabLayout) findViewById(R.id.fragment_my_reservations_tablayout);
        // Clearing the tab text color list leaves text color entirely to the navigator callbacks.
        upcomingTabLayout.setTabTextColors(null);
        upcomingTabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager links tab selection to the pager, and its default tabs are removed so
        // the custom-view tabs below replace them in fragment order.
        upcomingTabLayout.removeAllTabs();

        View upcomingRootView = getLayoutInflater().inflate(R.layout.tablayout_item, null);
        View pastRootView = getLayoutInflater().inflate(R.layout.tablayout_item, null);

        // These text1 views are the only views the color and font callbacks change.
        upcomingTabText = upcomingRootView.findViewById(android.R.id.text1);
        pastTabText = pastRootView.findViewById(android.R.id.text1);

        // TabLayout writes setText into a custom view's android.R.id.text1, so the title lands in
        // upcomingTabText.
        upcomingTabLayout.addTab(upcomingTabLayout.newTab().setCustomView(upcomingRootView).setText(getString(R.string.activity_main_navigation_upcoming)));
        upcomingTabLayout.addTab(upcomingTabLayout.newTab().setCustomView(pastRootView).setText(getString(R.string.aldano_past_reservations)));
        upcomingTabLayout.setVisibility(View.VISIBLE);
    }

    private void onNavigationClick(View v) {
        finish();
    }

    @Override
    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    @Override
    public void deleteAllObserver() {
        observers.clear();
    }

    @Override
    public void deleteObserver(Observer observer) {
        observers.remove(observer);
    }

    @Override
    public void notifyObserver(String message, Intent intent) {
        // Iterates by index and calls update on each registered observer in insertion order.
        for (int i = 0; i < observers.size(); i++) {
            observers.get(i).update(message, intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All of these results are forwarded to the tabs as code 105
        if (resultCode == 105 ||
                resultCode == 104 || resultCode == 117) {
            // Example: resultCode 104 or 117 reaches every observer exactly as 105 would, as
            // ("105", data); any other code is not forwarded.
            notifyObserver(String.valueOf(105), data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the list drops the activity's references to the fragments and any observers
        // added later.
        deleteAllObserver();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The three ViewPager callbacks only forward to navigatorHelper, which produces the tab
        // color callbacks below.
        navigatorHelper.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        navigatorHelper.onPageScrolled(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        navigatorHelper.onPageSelected(position);
    }


    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // unselectedColor is passed as the start and selectedColor as the end, the reverse of
        // onLeave.
        int color = ColorEvaluator.evaluate(enterPercent, unselectedColor, selectedColor);
        // Any index other than 0 is treated as the past tab, which holds because there are only
        // two pages.
        if (index == 0) {
            upcomingTabText.setTextColor(color);
        } else {
            pastTabText.setTextColor(color);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Uses leavePercent with selected as the start and unselected as the end, so a leaving tab
        // runs the blend opposite to an entering one.
        int color = ColorEvaluator.evaluate(leavePercent, selectedColor, unselectedColor);
        if (index == 0) {
            upcomingTabText.setTextColor(color);
        } else {
            pastTabText.setTextColor(color);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (index == 0) {
            upcomingTabText.setTextColor(selectedColor);
            // The selected tab gets a font style via applyFontStyle; onDeselected resets it to
            // SANS_SERIF.
            ImageLoader.applyFontStyle(getActivityContext(), upcomingTabText, -101);
            // An analytics event is sent on each selection of a tab, with a separate event name
            // per tab.
            AnalyticsTracker.trackEvent("View_Dine_Out_Reservations");
        } else {
            pastTabText.setTextColor(selectedColor);
            ImageLoader.applyFontStyle(getActivityContext(), pastTabText, -101);
            AnalyticsTracker.trackEvent("View_Dine_Out_Voucher");
        }

    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (index == 0) {
            upcomingTabText.setTextColor(unselectedColor);
            // Resetting the typeface undoes the style applied in onSelected.
            upcomingTabText.setTypeface(Typeface.SANS_SERIF);
        } else {
            pastTabText.setTextColor(unselectedColor);
            pastTabText.setTypeface(Typeface.SANS_SERIF);
        }
    }
}
