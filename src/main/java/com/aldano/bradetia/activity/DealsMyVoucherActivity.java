/*
 * Shows three voucher lists (my vouchers, orders, redeemed) as ViewPager pages under a TabLayout.
 * Tab text colors blend between a selected and an unselected color while the user swipes. The
 * ViewPager page events go to a NavigatorHelper, which calls back onEnter, onLeave, onSelected and
 * onDeselected with tab indices and a progress fraction. initView builds the toolbar and then the
 * tabs, and onRegisterEvents reads the intent extras to pick the first page and the back target.
 * onRegisterEvents uses viewPager, so setupTabs must have run before it. Back navigation leaves
 * the screen and then either dispatches a notification or opens the main activity, depending on
 * whether the screen was entered from checkout.
 */
package com.aldano.bradetia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.util.DisplayUtils;

import com.aldano.bradetia.adapter.DealsTabLayoutViewPagerAdapter;
import com.aldano.bradetia.fragment.DealsMyVoucherFragment;
import com.aldano.bradetia.fragment.DealsVoucherOrderFragment;
import com.aldano.bradetia.fragment.DealsVoucherRedeemedFragment;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.BaseFragment;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.view.zoomimageview.NavigatorHelper;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.android.material.tabs.TabLayout;

import res.R;

import router.Router;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import color.ColorUtils;

@RouteNode(path = "/DealsMyVoucherActivity", desc = "my voucher页面")
public class DealsMyVoucherActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, NavigatorHelper.OnNavigatorScrollListener {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public int selectedColor;
    public int unselectedColor;
    /**
     * Turns ViewPager scroll events into per-tab callbacks on this activity. setupTabs gives it
     * the page count.
     */
    public NavigatorHelper navigatorHelper = new NavigatorHelper();

    /**
     * The list order fixes each page index: 0 is my vouchers, 1 is orders, 2 is redeemed. The tab
     * titles added in setupTabs and the tab_position extra both rely on this order.
     */
    public List<BaseFragment> tabFragments = new ArrayList<>();

    /**
     * 是否从 checkout 进入
     */
    public boolean fromCheckout = false;

    /**
     * Uses scrollable tabs only when the measured tab strip is wider than the screen. For example,
     * a 1200 px strip on a 1080 px screen scrolls, while a 900 px strip stays fixed.
     */
    private void updateTabMode(View view) {
        if (view.getWidth() > DisplayUtils.getScreenWidth(appContext)) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    @Override
    public void onSuccess(String tag, String response) {

    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {

    }

    @Override
    public void onViewClicked(int viewId) {
        if (viewId == R.id.app_bar_simple_navigation_imageview) {
            onBackPressed();
        }
    }

    public final void setupTabs() {
        // The two colors are read once here, and every tab color callback blends between them.
        selectedColor = getResources().getColor(R.color.aldanoNightBlue);
        unselectedColor = getResources().getColor(R.color.aldanoBlueyGrey);
        tabLayout = findViewById(R.id.deals_my_voucher_tab_layout);
        viewPager = findViewById(R.id.deals_my_voucher_hacky_view_pager);

        tabLayout.setupWithViewPager(viewPager);

        tabFragments.add(new DealsMyVoucherFragment());
        tabFragments.add(new DealsVoucherOrderFragment());
        tabFragments.add(new DealsVoucherRedeemedFragment());

        DealsTabLayoutViewPagerAdapter viewPagerAdapter = new DealsTabLayoutViewPagerAdapter(
                getSupportFragmentManager(),
                tabFragments);

        viewPager.setAdapter(viewPagerAdapter);

        // setupWithViewPager already adds tabs from the adapter; they are cleared so only the
        // three titled tabs below stay. The order must match tabFragments.
        tabLayout.removeAllTabs();

        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.fragment_profile_my_vouchers)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.save_order)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.save_redeemed)));

        // The width of a TabLayout's first child is only known after layout, so the mode check is
        // posted to run once that view has been measured.
        if (tabLayout.getChildCount() > 0 && tabLayout.getChildAt(0) != null) {
            View tabStrip = tabLayout.getChildAt(0);
            tabStrip.post(() -> DealsMyVoucherActivity.this.updateTabMode(tabStrip));
        }

        viewPager.addOnPageChangeListener(this);

        navigatorHelper.setNavigatorScrollListener(this);
        navigatorHelper.setSkimOver(true);
        navigatorHelper.setTotalCount(tabFragments.size());
        // An offscreen limit equal to the page count keeps all three fragments alive, so swiping
        // back and forth does not rebuild them.
        viewPager.setOffscreenPageLimit(tabFragments.size());
    }


    public final void setupToolbar() {
        TextView title = findViewById(R.id.app_bar_simple_title_textview);
        title.setText(getString(R.string.fragment_profile_my_vouchers));

        bindClickIds(R.id.app_bar_simple_navigation_imageview);
    }

    @Override
    public void onBackPressed() {
        // The activity finishes first, and the chosen navigation then runs from it. When entered
        // from checkout a notification bean with index "38" is dispatched; otherwise the router
        // opens the main activity URI.
        super.onBackPressed();
        if (fromCheckout) {
            SocialNotificationBean notificationBean = new SocialNotificationBean();
            notificationBean.setIndex("38");
            AldanoNotificationModel.dispatchBean(this, notificationBean);
        } else {
            Router.getInstance().openUri(this, "DDComp://app/MainActivity", null);
        }
    }

    @Override
    public void initView() {
        setupToolbar();
        setupTabs();
    }

    @Override
    public int getLayoutId() {
        return R.layout.bradetia_activity_my_voucher_layout;
    }

    @Override
    public void onRegisterEvents() {
        // Only a SocialNotificationBean under "pay_status" whose sourceFrom is "checkout" sets
        // fromCheckout. Any other value, type or a missing extra leaves back navigation going to
        // the main activity.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            SocialNotificationBean notificationBean = null;
            Serializable serializable = bundle.getSerializable("pay_status");
            if (serializable instanceof SocialNotificationBean) {
                notificationBean = (SocialNotificationBean) serializable;
            }
            if (notificationBean != null) {
                String sourceFrom = notificationBean.getSourceFrom();
                if ("checkout".equals(sourceFrom)) {
                    fromCheckout = true;
                }
            }

            // A tab_position of 0 or less keeps the first page, and a value not below the page
            // count is ignored. For example, 2 opens the redeemed page, while 3 with three pages
            // is dropped.
            int tabPosition = bundle.getInt("tab_position", 0);
            if (tabPosition > 0) {
                if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > tabPosition) {
                    viewPager.setCurrentItem(tabPosition);
                }
            }
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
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

    /**
     * The tab's view child at index 1 is treated as its label. The color changes only when that
     * child exists and is a TextView, and the same check is repeated in each color callback.
     */
    @Override
    public void onDeselected(int index, int count) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab.view.getChildCount() >= 2 && tab.view.getChildAt(1) instanceof TextView) {
            ((TextView) tab.view.getChildAt(1)).setTextColor(unselectedColor);
        }
    }

    @Override
    public void onEnter(int index, int count, float leavePercent, boolean leftToRight) {
        // The two colors are passed in the reverse order of onLeave, so the tab being entered
        // blends toward selectedColor as leavePercent changes, while the tab being left blends
        // toward unselectedColor.
        int color = ColorUtils.evaluateColor(leavePercent, unselectedColor, selectedColor);
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab.view.getChildCount() >= 2 && tab.view.getChildAt(1) instanceof TextView) {
            ((TextView) tab.view.getChildAt(1)).setTextColor(color);
        }
    }

    @Override
    public void onLeave(int index, int count, float leavePercent, boolean leftToRight) {
        int color = ColorUtils.evaluateColor(leavePercent, selectedColor, unselectedColor);
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab.view.getChildCount() >= 2 && tab.view.getChildAt(1) instanceof TextView) {
            ((TextView) tab.view.getChildAt(1)).setTextColor(color);
        }
    }

    @Override
    public void onSelected(int index, int count) {
        // Sets the fully selected color once a page settles, replacing any blended value left from
        // the swipe.
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab.view.getChildCount() >= 2 && tab.view.getChildAt(1) instanceof TextView) {
            ((TextView) tab.view.getChildAt(1)).setTextColor(selectedColor);
        }
    }
}
