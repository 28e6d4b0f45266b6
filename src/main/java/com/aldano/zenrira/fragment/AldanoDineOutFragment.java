/*
 * Hosts the dine-out screen. The reservations page is always present, and a vouchers page, the tab
 * strip and the QR link are added only when vouchers are enabled. It forwards observer messages to
 * its own observers and rebuilds the pages first on login or city change. ViewPager scroll
 * callbacks go to NavigatorHelper, which calls back onEnter, onLeave, onSelected and onDeselected
 * so the two custom tab labels shift between the selected and unselected colours.
 */
package com.aldano.zenrira.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import resources.R;



import app.core.common.analytics.AnalyticsTracker;

import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.interfaces.MainObserver;
import com.aldano.component.basiclib.interfaces.Observer;
import com.aldano.component.basiclib.util.AldanoAppUtils;
import com.aldano.component.tools.utils.ImageLoader;
import com.aldano.component.wigets.adapter.AldanoTabLayoutViewPagerAdapter;
import com.aldano.component.wigets.view.VoucherRedeemQrDialog;
import com.aldano.component.wigets.view.zoomimageview.ColorGradientUtils;
import com.aldano.component.wigets.view.zoomimageview.NavigatorHelper;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class AldanoDineOutFragment extends AldanoBaseFragment implements Observer, ViewPager.OnPageChangeListener
        , NavigatorHelper.OnNavigatorScrollListener, MainObserver {

    /**
     * Filled through addObserver and emptied on every setupPages.
     */
    private List<Observer> observers = new ArrayList<>();
    private List<AldanoBaseFragment> fragments = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView reservationTabText;
    private TextView voucherTabText;
    private int selectedTabColor;
    private int unselectedTabColor;
    private TextView qrCodeText;
    private NavigatorHelper navigatorHelper = new NavigatorHelper();

    public AldanoDineOutFragment() {
    }

    @Override
    public void update(String message, Intent data) {
        switch (message) {
            case "login_success":
            case "selected_city":
                setupPages();
                break;
        }
        // Every message is forwarded, whether or not it caused a rebuild. After a rebuild, the
        // list holds only observers added since setupPages cleared it.
        notifyObserver(message, data);
    }

    /**
     * 初始化Tab
     */
    private void initTabs() {
        // Replaces all tabs with two custom-view tabs, with the reservation label starting in the
        // selected colour. It runs after the adapter is set, so these tabs take the place of the
        // ones setupWithViewPager made.
        tabLayout.removeAllTabs();
        View reservationTabView = getLayoutInflater().inflate(R.layout.tablayout_item, null);
        View voucherTabView = getLayoutInflater().inflate(R.layout.tablayout_item, null);
        reservationTabText = (TextView) reservationTabView.findViewById(android.R.id.text1);
        voucherTabText = (TextView) voucherTabView.findViewById(android.R.id.text1);
        reservationTabText.setTextColor(selectedTabColor);
        voucherTabText.setTextColor(unselectedTabColor);
        tabLayout.addTab(tabLayout.newTab().setCustomView(reservationTabView).setText(getString(R.string.fragment_dine_out_my_reservation_tab_title)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(voucherTabView).setText(getString(R.string.fragment_dine_out_my_voucher_tab_title)));
    }

    /**
     * 初始化控件
     */
    private void initViews(View root) {
        qrCodeText = root.findViewById(R.id.fragment_dine_out_qrcode);
        selectedTabColor = ContextCompat.getColor(activity, R.color.aldanoNightBlue);
        unselectedTabColor = ContextCompat.getColor(activity, R.color.aldanoSteel);
        tabLayout = root.findViewById(R.id.fragment_dine_out_tablayout);
        tabLayout.setTabTextColors(null);
        viewPager = root.findViewById(R.id.fragment_dine_out_viewpager);
        tabLayout.setupWithViewPager(viewPager);
        // When vouchers are enabled, setupPages already calls initTabs, so the tabs are built
        // twice on first creation.
        setupPages();
        initTabs();
        viewPager.addOnPageChangeListener(this);
        navigatorHelper.setNavigatorScrollListener(this);
        navigatorHelper.setSkimOver(true);
        // Set once from the first page list; rebuilds in update do not change it.
        navigatorHelper.setTotalCount(fragments.size());
        qrCodeText.setOnClickListener(this::showQrDialog);
    }

    /**
     * 显示二维码
     */
    private void showQrDialog(View v) {
        // Opens the QR dialog with null as its argument.
        new VoucherRedeemQrDialog(activity).showQrCode(null);
    }

    /**
     * 初始化viewpager
     */
    private void setupPages() {
        // Clears observers and pages and rebuilds them from the current voucher setting. Each
        // branch sets a new adapter on the same ViewPager.
        deleteAllObserver();
        fragments.clear();
        fragments.add(new AldanoUpcomingReservationsFragment());
        if (AldanoAppUtils.isVoucherEnabled()) {
            fragments.add(new AldanoAvailableVouchersFragment());
            AldanoTabLayoutViewPagerAdapter adapter = new AldanoTabLayoutViewPagerAdapter(getChildFragmentManager(), fragments);
            tabLayout.setVisibility(View.VISIBLE);
            qrCodeText.setVisibility(View.VISIBLE);
            viewPager.setAdapter(adapter);
            initTabs();
        } else {
            AldanoTabLayoutViewPagerAdapter adapter = new AldanoTabLayoutViewPagerAdapter(getChildFragmentManager(), fragments);
            tabLayout.setVisibility(View.GONE);
            qrCodeText.setVisibility(View.GONE);
            viewPager.setAdapter(adapter);
        }
    }

    @Override
    public void addObserver(Observer obj) {
        observers.add(obj);
    }

    @Override
    public void deleteAllObserver() {
        if (!observers.isEmpty()) {
            observers.clear();
        }
    }

    @Override
    public void deleteObserver(Observer obj) {
        if (!observers.isEmpty()) {
            observers.remove(obj);
        }
    }

    @Override
    public void notifyObserver(String message, Intent data) {
        // Calls each observer in insertion order.
        for (int i = 0; i < observers.size(); i++) {
            observers.get(i).update(message, data);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // Index 0 is the reservations label; any other index uses the voucher label.
        if (index == 0) {
            reservationTabText.setTextColor(unselectedTabColor);
            reservationTabText.setTypeface(Typeface.SANS_SERIF);
        } else {
            voucherTabText.setTextColor(unselectedTabColor);
            voucherTabText.setTypeface(Typeface.SANS_SERIF);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.dine_fragment_dine_out, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onEnter(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // onEnter and onLeave pass the two colours in opposite order, so the entering and leaving
        // labels move in opposite directions between them as leavePercent changes.
        int color = ColorGradientUtils.evaluate(leavePercent, unselectedTabColor, selectedTabColor);
        if (index == 0) {
            reservationTabText.setTextColor(color);
        } else {
            voucherTabText.setTextColor(color);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        int color = ColorGradientUtils.evaluate(leavePercent, selectedTabColor, unselectedTabColor);
        if (index == 0) {
            reservationTabText.setTextColor(color);
        } else {
            voucherTabText.setTextColor(color);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        this.navigatorHelper.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.navigatorHelper.onPageScrolled(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        this.navigatorHelper.onPageSelected(position);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (index == 0) {
            reservationTabText.setTextColor(selectedTabColor);
            ImageLoader.bindStyle(getHostContext(), reservationTabText, -101);
            // Logs a separate analytics event for each tab as it becomes selected.
            AnalyticsTracker.trackEvent("View_Dine_Out_Reservations");
        } else {
            voucherTabText.setTextColor(selectedTabColor);
            ImageLoader.bindStyle(getHostContext(), voucherTabText, -101);
            AnalyticsTracker.trackEvent("View_Dine_Out_Voucher");
        }
    }
}
