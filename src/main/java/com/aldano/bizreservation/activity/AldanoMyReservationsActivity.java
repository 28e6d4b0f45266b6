/*
 * Shows the user's reservations in two swipeable tabs, upcoming and past, each backed by a
 * fragment in a view pager. initTabsAndPager creates the fragments, hands the same list to the
 * pager adapter, replaces the tab layout's tabs with custom views and connects a NavigatorHelper.
 * Pager scroll events go to that helper, which reports back through this activity's navigator
 * listener methods to restyle the tab text. The activity also keeps an observer list, seeded with
 * both fragments, and forwards certain activity results to it. An analytics event is sent on
 * creation and on every page change.
 */
package com.aldano.bizreservation.activity;

import com.aldano.bizreservation.R;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.aldano.bizreservation.fragment.AldanoReservationPastFragment;
import com.aldano.bizreservation.fragment.AldanoReservationUpcomingFragment;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.interfaces.MainObserver;
import com.aldano.component.basiclib.interfaces.Observer;
import com.aldano.component.wigets.adapter.AldanoTabLayoutViewPagerAdapter;
import com.aldano.component.wigets.view.zoomimageview.HackyViewPager;
import com.aldano.component.wigets.view.zoomimageview.NavigatorHelper;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.AppUtils;
import app.util.NumberUtils;

import app.analytics2.AnalyticsTracker;

@RouteNode(path = "/AldanoMyReservationsActivity", desc = "我的订单列表界面")
public class AldanoMyReservationsActivity extends AldanoBaseActivity implements ViewPager.OnPageChangeListener,
        NavigatorHelper.OnNavigatorScrollListener, MainObserver
{
    public HackyViewPager viewPager;
    /**
     * Pager pages in order: index 0 is upcoming and index 1 is past. The adapter receives this
     * same list.
     */
    public List<AldanoBaseFragment> fragments = new ArrayList<>();
    /**
     * Observers called by notifyObserver. Both fragments are added by addFragments and others
     * through addObserver; the list is cleared in onDestroy.
     */
    public List<Observer> observers = new ArrayList<>();
    public NavigatorHelper navigatorHelper = new NavigatorHelper();
    public TextView upcomingTabTextView;
    public TextView pastTabTextView;
    /**
     * Loaded in initTabsAndPager before the navigator helper is connected, because onSelected and
     * onDeselected apply them.
     */
    public int selectedTabColor;
    public int unselectedTabColor;

    /**
     * analytics tracking
     */
    public static void trackReservationsPage()
    {
        // Always reports "Upcoming" because the pager opens on page 0; later tab changes are
        // reported from onPageSelected.
        HashMap<String, Object> params = new HashMap<>();
        params.put("tab_name", "Upcoming");
        AnalyticsTracker.trackEvent("View_My_Reservations_Page", params);
    }

    public final void addFragments()
    {
        AldanoReservationUpcomingFragment aldanoReservationUpcomingFragment = new AldanoReservationUpcomingFragment();
        AldanoReservationPastFragment aldanoReservationPastFragment = new AldanoReservationPastFragment();

        // The adapter shows pages in list order, so this order makes upcoming page 0 and past page
        // 1, matching the tab order added in setupTabLayout.
        fragments.add(aldanoReservationUpcomingFragment);
        fragments.add(aldanoReservationPastFragment);

        observers.add(aldanoReservationUpcomingFragment);
        observers.add(aldanoReservationPastFragment);
    }

    public final void setupTabLayout()
    {
        // Requires viewPager to be set, so setupViewPager must run first.
        TabLayout tl = (TabLayout) findViewById(res.R.id.fragment_my_reservations_tablayout);
        tl.setTabTextColors(null);
        // setupWithViewPager creates tabs from the adapter. They are then removed and replaced
        // with two custom views whose text1 views are kept for restyling.
        tl.setupWithViewPager(viewPager);
        tl.removeAllTabs();
        View upcomingTabView = getLayoutInflater().inflate(res.R.layout.tablayout_item, null);
        View pastTabView = getLayoutInflater().inflate(res.R.layout.tablayout_item, null);
        upcomingTabTextView = upcomingTabView.findViewById(android.R.id.text1);
        pastTabTextView = pastTabView.findViewById(android.R.id.text1);
        tl.addTab(tl.newTab().setCustomView(upcomingTabView).setText(getString(res.R.string.activity_main_navigation_upcoming)));
        tl.addTab(tl.newTab().setCustomView(pastTabView).setText(getString(res.R.string.aldano_past_reservations)));
        tl.setVisibility(View.VISIBLE);
    }

    public final void setupToolbar()
    {
        ImageView gobackImageView = findViewById(res.R.id.app_bar_simple_navigation_imageview);
        gobackImageView.setOnClickListener(this::onBackClicked);
        TextView titleTextView = findViewById(res.R.id.app_bar_simple_title_textview);
        titleTextView.setText(res.R.string.fragment_dine_out_my_reservation_tab_title);
    }

    public final void initTabsAndPager()
    {
        selectedTabColor = ContextCompat.getColor(currentActivity, res.R.color.aldanoNightBlue);
        unselectedTabColor = ContextCompat.getColor(currentActivity, res.R.color.aldanoSteel);

        // Fragments are added before the pager is set up, because the adapter is built from this
        // list.
        addFragments();
        setupViewPager();
        setupTabLayout();
        navigatorHelper.setNavigatorScrollListener(this);
        navigatorHelper.setSkimOver(true);
        // The total count here is 2, the number of fragments added above.
        navigatorHelper.setTotalCount(fragments.size());
    }

    public final void setupViewPager()
    {
        viewPager = findViewById(res.R.id.fragment_my_reservations_viewpager);
        viewPager.addOnPageChangeListener(this);

        AldanoTabLayoutViewPagerAdapter aldanoTabLayoutViewPagerAdapter = new AldanoTabLayoutViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(aldanoTabLayoutViewPagerAdapter);
    }

    @Override
    public void addObserver(Observer observer)
    {
        observers.add(observer);
    }

    @Override
    public void deleteAllObserver()
    {
        observers.clear();
    }

    @Override
    public void deleteObserver(Observer observer)
    {
        observers.remove(observer);
    }

    @Override
    public void notifyObserver(String action, Intent intent)
    {
        // Loops by index over the current list; every observer receives the same action and
        // intent.
        for (int i = 0; i < observers.size(); i++)
        {
            observers.get(i).update(action, intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // forward reservation changes to the tab fragments
        if (resultCode == 105 || resultCode == 104 || resultCode == 103 || resultCode == 117)
        {
            // Each of the four result codes is forwarded under one action string made from 105,
            // together with the returned intent.
            notifyObserver(NumberUtils.valueToString(105), data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(res.R.layout.bizreservation_activity_my_reservations_layout);
        setupToolbar();
        initTabsAndPager();
        trackReservationsPage();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clearing on destroy drops the fragment references held in the observer list.
        deleteAllObserver();
    }

    @Override
    public void onDeselected(int index, int totalCount)
    {
        // Any index other than 0 is treated as the past tab; with two pages this covers both.
        // onSelected follows the same rule.
        if (index == 0)
        {
            upcomingTabTextView.setTextColor(unselectedTabColor);
            // A deselected tab goes back to the plain sans-serif typeface, while onSelected
            // applies font type -101 through AppUtils.
            upcomingTabTextView.setTypeface(Typeface.SANS_SERIF);
        }
        else
        {
            pastTabTextView.setTextColor(unselectedTabColor);
            pastTabTextView.setTypeface(Typeface.SANS_SERIF);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight)
    {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight)
    {
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // Pager events are passed on to the navigator helper, which reports back through this
        // activity's OnNavigatorScrollListener methods.
        navigatorHelper.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        navigatorHelper.onPageScrolled(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position)
    {
        navigatorHelper.onPageSelected(position);

        //update tracking
        HashMap<String, Object> params = new HashMap<>();
        // For a position other than 0 or 1, the event is sent with no tab_name.
        if (position == 0)
        {
            params.put("tab_name", "Upcoming");
        }
        else if (position == 1)
        {
            params.put("tab_name", "Past");
        }
        AnalyticsTracker.trackEvent("View_My_Reservations_Page", params);
    }

    @Override
    public void onSelected(int index, int totalCount)
    {
        if (index == 0)
        {
            upcomingTabTextView.setTextColor(selectedTabColor);
            AppUtils.setTypeface(getContext(), upcomingTabTextView, -101);
        }
        else
        {
            pastTabTextView.setTextColor(selectedTabColor);
            AppUtils.setTypeface(getContext(), pastTabTextView, -101);
        }
    }

    /**
     * Bound as a method reference on the toolbar's back arrow; it only finishes the activity.
     */
    private void onBackClicked(View view)
    {
        finish();
    }
}
