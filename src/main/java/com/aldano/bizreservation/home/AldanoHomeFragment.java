/*
 * Runs the home screen of a booking app as a fragment: it requests the homepage component list,
 * shows the last cached JSON at once, then filters and rearranges the components into a
 * RecyclerView adapter together with an upcoming-activity card, a birthday-campaign card and a
 * tabbed pager. A successful homepage response flows through onSuccess, onHomeComponentsLoaded,
 * showHomeComponents, parseHomeComponents and filterComponents; for logged-in users a second
 * request for user activity re-renders the list and then requests the birthday campaign, which
 * otherwise is requested directly. The header's app bar offset cross-fades two overlapping search
 * bars, and the header JSON configures banner, city, title, icons and search hints. EventBus
 * messages and update() actions trigger refreshes, cart updates and order-status popups, while an
 * order-status service is started five seconds after resume and stopped on stop. initData touches
 * views bound in initView, so those must be found first.
 */
package com.aldano.bizreservation.home;

import com.aldano.bizreservation.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.booking.AldanoCommonUtils;

import com.aldano.bizreservation.adapter.HomeViewPagerAdapter;
import com.aldano.bizreservation.bean.AldanoHomeGetOrderStatusBean;
import com.aldano.bizreservation.bean.AldanoHomeOrderStatusBean;
import com.aldano.bizreservation.home.bean.AldanoHomeComponentsBean;
import com.aldano.bizreservation.home.bean.AldanoHomeReservationReviewBean;
import com.aldano.bizreservation.view.HomeBirthdayCampaignVerticalItemDecoration;
import com.aldano.biztools.service.QRCodeService;
import com.aldano.component.basiclib.BaseFragment;
import com.aldano.component.basiclib.bean.BirthdayCampaignBean;
import com.aldano.component.basiclib.bean.AldanoHomeUpcomingBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.interfaces.AldanoLocationResultListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.network.websocket.AldanoOrderStatusWebSockectService;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.component.wigets.bean.ComponentBean;
import com.aldano.component.wigets.bean.ImageBean;
import com.aldano.component.wigets.bean.TextBean;
import com.aldano.component.wigets.view.VerticalScrollTextView;
import com.aldano.component.wigets.view.consecutivescroller.ConsecutiveScrollerLayout;
import com.aldano.component.wigets.view.consecutivescroller.ConsecutiveViewPager2;
import com.aldano.component.wigets.view.loopview.LoopBannerView;
import com.aldano.component.wigets.view.searchbar.SearchBar;
import com.aldano.component.wigets.view.shadow.ShadowFrameLayout;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.framework.utils.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.idlefish.flutterboost.FlutterBoost;

import app.share.FlutterRouter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.glide.ImageLoader;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.network.ApiRequestHelper;
import app.network.RequestParams;

import app.cache.CityCache;
import app.cache.UserCache;

import branch.AnalyticsReporter;
import tracking.HomeTimer;

import app.util.AppUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.StatusBarUtils;

import app.analytics2.AnalyticsTracker;

import app.font.StyleManager;
import app.font.ViewBinder;

import app.json.JsonUtils;

import app.abtest.RemoteConfigManager;

import order.OrderStatusPopup;

import router.Router;


import launcher.BookingLauncher;

/**
 * Acts as its own refresh listener and as the network callback: every request passes this
 * fragment, and onSuccess and onFailure route responses by the request tag string.
 */
public class AldanoHomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AldanoLocationResultListener {
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    /**
     * Scroll distance, set in initView to 60% of the screen height, at which the scroll-to-top
     * icon event flips; for a 2000 px tall screen the threshold is 1200.
     */
    public float scrollThreshold = 0;
    /**
     * Last visibility value posted for the top icon, kept so the EventBus event is posted only
     * when the threshold is crossed, not on every scroll callback.
     */
    public boolean showTopIcon = false;
    public LinearLayout searchBar2Container;//搜索栏2布局
    /**
     * Becomes true only when the app bar is fully collapsed (fraction 1) and false otherwise; it
     * starts true, and the status-bar style calls read it together with the banner's visibility.
     */
    public boolean topBarTransparent = true;
    /**
     * True from initData until the user pulls to refresh; while true, a homepage response also
     * fires the end-of-load lifecycle calls and schedules the first exposure tracking.
     */
    public boolean pendingRefresh = false;
    /**
     * One shared instance reused for every list build, so contains, indexOf and remove in the
     * adapter's list can find it; its type is fixed in parseBirthdayCampaign and its campaign data
     * is null while no campaign should show.
     */
    public ComponentBean birthdayComponent = new ComponentBean();
    /**
     * Filled by filterComponents with the 207-typed component that is pulled out of the list and
     * shown in the tab pager instead; showHomeComponents clears it before each parse.
     */
    public ComponentBean upcomingComponent;
    public AldanoHomeAdapter homeAdapter;

    public HomeBirthdayCampaignVerticalItemDecoration birthdayDecoration;
    public AppBarLayout appBarLayout;//appbar 布局
    public LoopBannerView topBanner;//顶部 banner 轮播
    public ImageView topBannerShadow;//顶部 banner 背景
    public SearchBar searchBar;//搜索栏1布局
    /**
     * Holds the JSON text of the last homepage response, whether from the cache in initData or
     * from the network, and is replayed when a request fails or a cuisine is selected.
     */
    public String homeCacheKey;
    public VerticalScrollTextView searchTextView;
    public VerticalScrollTextView birthdayTextView;

    public ImageView searchIcon;//搜索栏1左侧搜索图标
    public ImageView searchIcon2;//搜索栏2左侧搜索图标
    public ImageView qrScanIcon;//搜索栏1二维码扫描图标
    public View qrScanDivider;
    public ImageView qrScanIcon2;//搜索栏2二维码扫描图标
    public QRCodeService qrCodeService;
    public View searchDividerView;
    public TextView titleTextView;
    public TextView subTitleTextView;
    public ConsecutiveScrollerLayout scrollerLayout;//可连续滑动布局
    /**
     * Lets onStart skip the birthday request on the first start, because the initial load already
     * requests it after the homepage response arrives.
     */
    public boolean firstStart = true;
    public LinearLayout topRightActions;//n种功能图标容器
    public ImageView cartIcon;
    public HomeTimer homeTimer;
    /**
     * Header flag from the server; an empty value is treated as "1", which picks the transparent
     * wallet and cart drawables, and any other value picks the white ones.
     */
    public String useTransparentIcon;
    public TextView cityTextView;
    public TextView tabLayoutTitle;
    public TabLayout tabLayout;
    public ConsecutiveViewPager2 viewPager;
    public HomeViewPagerAdapter tabAdapter;
    public TabLayoutMediator tabMediator;
    public LinearLayout orderStatusContainer;

    @Override
    public int getLayoutId() {
        return R.layout.bizreservation_fragment_home_layout;
    }

    @Override
    public void initData() {
        // Registered here and unregistered in onDestroyView; the two must stay paired or EventBus
        // would keep delivering to a destroyed view.
        EventBus.getDefault().register(AldanoHomeFragment.this);
        pendingRefresh = true;
        // Marks the start of the first homepage request for the lifecycle dispatcher; onSuccess
        // closes it with onRequestEnd and, while pendingRefresh is true, onResponseEnd and
        // onPageLoaded.
        lifecycleDispatcher.onRequestStart();
        requestHomeComponents();
        // The network request is already in flight, but the cached JSON is rendered straight away
        // so the page is not empty while waiting; the response later overwrites it.
        homeCacheKey = getApiResponseCache().getResponse("api_App_Get_Homepage_Components");
        if (!TextUtils.isEmpty(homeCacheKey)) {
            // Cached user activity is used only for a logged-in user, so a signed-out session
            // never shows another account's upcoming reservations.
            String activityUser = getUserCache().isLoggedIn() ? getApiResponseCache().getResponse("api_User_Activity_info") : null;
            showHomeComponents(homeCacheKey, activityUser);
            String birthdayCampaign = getApiResponseCache().getResponse("api_Birthday_2022");
            // isCache is true, so the cached campaign only places or removes the card and never
            // reopens prize dialogs already shown from a live response.
            parseBirthdayCampaign(birthdayCampaign, true);
        }
        homeTimer = new HomeTimer();
        // Empties the pending mini-program login values at start-up, so a login later in this
        // session only acts on values saved after this point.
        clearUserCache();
        updateSearchIcons();
        if (getUserCache().isLoggedIn()) {
            requestFeedback();
        }
    }

    /**
     * 请求首页数据
     */
    public final void requestHomeComponents() {
        // Shows the spinner at once; onSuccess and onFailure for this tag both turn it off again.
        refreshLayout.setRefreshing(true);
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        String strCity = CityCache.getInstance().getCityCode();
        // These five city codes always ask for personalised collections with "1"; any other city
        // takes the value from the remote-config key instead.
        if ("BALI".equals(strCity) ||
                "JAKARTA".equals(strCity) ||
                "BANGKOK".equals(strCity) ||
                "PHUKET".equals(strCity) ||
                "SG".equals(strCity)) {
            params.put("show_personalised_collection", "1");
        } else {
            params.put("show_personalised_collection", RemoteConfigManager.getInstance().getConfigValue("Homepage_RecCollection_v1_String"));
        }

        params.put("show_personalised_content", RemoteConfigManager.getInstance().getConfigValue("Homepage_RecModule_v1_String"));

        params.put("homepage_video_data_ab", RemoteConfigManager.getInstance().getHomepageVideosFlag());
        params.put("quick_link_new", "1");
        params.put("f_b_test_group_ab", "1");
        params.put("homepage_waterfall_data_ab", "1");
        String user_current_latitude = getConfigurationCache().getLatitude();
        String user_current_longitude = getConfigurationCache().getLongitude();
        // Coordinates are sent only when both are non-empty, so the server never receives half a
        // location.
        if (!TextUtils.isEmpty(user_current_latitude) && !TextUtils.isEmpty(user_current_longitude)) {
            params.put("latitude", user_current_latitude);
            params.put("longitude", user_current_longitude);
        }
        String nearby = RemoteConfigManager.getInstance().getConfigValue("Homepage_nearby_personalised_collections");
        params.put("nearby_ab", nearby);
        // The response comes back through onSuccess or onFailure with this same tag string, which
        // must match the strings checked there and the cache key used in initData.
        ApiRequestHelper.getInstance().requestWithParams(this, "api_App_Get_Homepage_Components", params, this);
    }

    /**
     * 解析生日优惠活动
     */
    public final void parseBirthdayCampaign(String json, boolean isCache) {
        // Sets the card's type on every call, including calls whose JSON is rejected, so the
        // adapter can always map this shared bean to its view.
        birthdayComponent.setType("1086");
        BirthdayCampaignBean birthdayCampaignBean = JsonUtils.parseObject(json, BirthdayCampaignBean.class);
        // A campaign is applied only when the adapter exists, the code is "A120" and DATA is
        // present; any other input falls to the else branch and clears the card's data.
        if (homeAdapter != null && birthdayCampaignBean != null &&
                "A120".equals(birthdayCampaignBean.getCODE()) && birthdayCampaignBean.getDATA() != null) {
            BirthdayCampaignBean.DATABean data = birthdayCampaignBean.getDATA();
            // open equal to 1 keeps the campaign; any other value clears it, and the removal path
            // below then drops the card from the list.
            if (data.getOpen() == 1) {
                birthdayComponent.setBirthdayCampaignBean(data);
            } else {
                birthdayComponent.setBirthdayCampaignBean(null);
            }

            List<ComponentBean> items = homeAdapter.getItems();
            if (items == null) {
                items = new ArrayList<>();
            }

            // Four cases: no campaign removes the card, an empty list gets the card as its only
            // item, a list without the card gets it after the leading 205-typed item, and a list
            // that already holds it only redraws that row.
            if (birthdayComponent.getBirthdayCampaignBean() == null) {
                removeBirthdayComponent(items);
            } else {
                if (items.isEmpty()) {
                    addBirthdayComponent(items);
                } else if (!items.contains(birthdayComponent)) {
                    insertBirthdayAfterHeader(items);
                } else {
                    int index = items.indexOf(birthdayComponent);
                    if (index >= 0) {
                        homeAdapter.notifyItemChanged(index);
                    }
                }
            }

            // Cached input stops here so prize dialogs open only from a live response.
            if (isCache) {
                return;
            }

            showBirthdayPrompts(data);
        } else {
            birthdayComponent.setBirthdayCampaignBean(null);
        }
    }

    @Override
    public void initView() {
        // 60% of the screen height; onVerticalScroll compares the scroller's Y offset against it
        // to toggle the scroll-to-top icon.
        scrollThreshold = DisplayUtils.getScreenHeight(getActivity()) * 0.6f;
        refreshLayout = rootView.findViewById(R.id.home_fragment_refresh_layout);
        recyclerView = rootView.findViewById(R.id.home_fragment_recycler);
        searchBar = rootView.findViewById(R.id.ll_search_bar1);
        appBarLayout = rootView.findViewById(R.id.ab_layout);
        topBanner = rootView.findViewById(R.id.vp_top_banner);
        topBannerShadow = rootView.findViewById(R.id.iv_top_banner_shadow);
        RelativeLayout topBannerLayout = rootView.findViewById(R.id.rl_top_banner_layout);
        scrollerLayout = rootView.findViewById(R.id.scrollerLayout);

        ShadowFrameLayout searchBar2Layout = rootView.findViewById(R.id.rl_search_bar2_layout);
        // Expanded at first: the second search bar's background stays clear over the header.
        searchBar2Layout.setLayoutBackground(Color.argb(0, 247, 248, 250));
        searchBar2Container = rootView.findViewById(R.id.ll_search_bar2);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar_search_bar2);
        searchTextView = rootView.findViewById(R.id.saerch_bar_textview);
        birthdayTextView = rootView.findViewById(R.id.saerch_bar2_textview);

        searchIcon = searchBar.findViewById(R.id.iv_search_bar_icon);
        // Both search bars inflate the same icon id, so each lookup is scoped to its own bar to
        // get two distinct views.
        searchIcon2 = searchBar2Container.findViewById(R.id.iv_search_bar_icon);
        qrScanIcon = rootView.findViewById(R.id.iv_qr_scan);
        qrScanDivider = rootView.findViewById(R.id.v_line);
        qrScanIcon2 = rootView.findViewById(R.id.iv_qr_scan2);
        searchDividerView = rootView.findViewById(R.id.search_bar2_dividing_line_view);
        topRightActions = rootView.findViewById(R.id.ll_top_right_actions);
        titleTextView = rootView.findViewById(R.id.tv_title);
        cityTextView = rootView.findViewById(R.id.tv_city_change);
        subTitleTextView = rootView.findViewById(R.id.tv_sub_title);
        tabLayoutTitle = rootView.findViewById(R.id.tv_tab_layout_title);
        tabLayout = rootView.findViewById(R.id.tb_v3);
        viewPager = rootView.findViewById(R.id.vp_tab_fragment);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        refreshLayout.setOnRefreshListener(this);
        // The light or dark status-bar style depends on the collapsed flag or a hidden banner; the
        // same expression recurs in refreshStatusBar, updateCityBar and onHiddenStatusBar.
        StatusBarUtils.setStatusBarStyle(getActivity(), searchBar2Container, topBarTransparent || topBanner.getVisibility() == View.INVISIBLE);

        // fraction runs from 0 (expanded) to 1 (collapsed). With a scroll range of 400 and offset
        // -100, fraction is 0.25 and alpha is 0.625, so the first bar shows at 0.375, the second
        // at 0.625 and the banner layout at 0.625. Its top padding is 0.75 times 40% of the banner
        // height, for a 500 px banner 150 px.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (barLayout, offset) -> {
            int absOffset = Math.abs(offset);
            // Skips repeated callbacks for the same offset; resetOffset sets lastOffset to -1
            // after banner layout changes so the next callback is always applied.
            if (lastOffset == absOffset) return;
            lastOffset = absOffset;
            int totalScrollRange = barLayout.getTotalScrollRange();
            // Guards the division: when there is nothing to scroll, fraction stays 0 and the
            // header behaves as expanded.
            float fraction = totalScrollRange == 0 ? 0 : absOffset / (float) totalScrollRange;
            boolean isCollapsedState = fraction == 1f;
            float alpha = Math.min(fraction * 2.5f, 1f);
            searchBar2Layout.setPadding(0, (int) ((1f - fraction) * ((topBanner.getVisibility() == View.VISIBLE ? topBanner.getHeight() : totalScrollRange) * 0.4f)), 0, 0);
            searchBar.setAlpha(1f - alpha);
            searchBar2Container.setAlpha(alpha);
            topBannerLayout.setAlpha(1 - Math.min(fraction * 1.5f, 1));
            searchBar2Layout.setShadowHidden(fraction != 1);
            // Only the visible bar's scan icon takes taps; at alpha 0 the second icon is not
            // clickable and at alpha 1 the first one is not, so the overlapping icons never both
            // react.
            qrScanIcon2.setClickable(alpha != 0f);
            qrScanIcon.setClickable(1f - alpha != 0f);
            toolbar.setVisibility(alpha == 0f ? View.INVISIBLE : View.VISIBLE);
            // The background and status bar are updated only when the collapsed state flips, not
            // on every offset step.
            if (topBarTransparent != isCollapsedState) {
                topBarTransparent = isCollapsedState;
                if (topBarTransparent) {
                    searchBar2Layout.setLayoutBackground(Color.argb(255, 247, 248, 250));
                } else {
                    searchBar2Layout.setLayoutBackground(Color.argb(0, 247, 248, 250));
                }
                // Posted rather than called directly, so the status-bar style is applied after the
                // current layout pass.
                obtainHandler().post(this::refreshStatusBar);
            }
        });
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself on its first callback, so it runs at most once.
                appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Starts with the default 176 dp banner space and the banner hidden until the homepage
        // header arrives.
        showEmptyBanner(null);
        scrollerLayout.setOnVerticalScrollChangeListener(scrollListener);
        orderStatusContainer = rootView.findViewById(R.id.fragment_home_bottom_order_status_container);

        tabAdapter = new HomeViewPagerAdapter(getChildFragmentManager(), getLifecycle());
        viewPager.setAdapter(tabAdapter);
        // This first mediator has no items; showHomeComponents replaces the adapter and mediator
        // after each load.
        tabMediator = new TabLayoutMediator(tabLayout, viewPager.getViewPager2(),
                (tab, position) -> AldanoHomeFragment.this.bindTabView(tab, position));
        tabMediator.attach();
    }

    private void updateCityBar(){
        Activity activity=getActivity();
        StatusBarUtils.setStatusBarStyle(activity,searchBar2Container,topBarTransparent || topBanner.getVisibility() == View.INVISIBLE);
    }

    public int lastOffset = -1;
    private void onSearchTextClick(int position) {
        // Both search bars sit on top of each other and cross-fade, so a tap on a fully faded bar
        // is ignored.
        if (searchBar.getAlpha() == 0) return;
        openDiscover();
    }
    private void onSearchText2Click(int position) {
        if (searchBar2Container.getAlpha() == 0) return;
        openDiscover();
    }
    private void onCartClick(View view) {
        // Opens the in-app route whose index is "66" and then records the cart click with the
        // current cart state.
        AldanoNotificationModel.dispatchIndex(getContext(), "66");
        trackCartClick();
    }
    private void onWalletClick(View view) {
        AldanoNotificationModel.dispatchIndex(getContext(), "26");
        AnalyticsTracker.trackEvent("Home_Wallet_Click", new HashMap<>());
    }

    public static void onGreetingsClick(TextBean textBean, View view) {
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("title", textBean.getContent());
        AnalyticsTracker.trackEvent("Home_Greetings_Click", eventMap);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for the order-status service to start five seconds from now, and only if the app is
        // still in the foreground then.
        scheduleOrderStatusService();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the birthday campaign when coming back to the screen; the first start is
        // skipped because the initial load requests it already.
        if (!firstStart) {
            requestBirthdayCampaign();
        }
        firstStart = false;
    }

    @Override
    public void onStop() {
        super.onStop();

        stopOrderStatusService();
    }

    @Override
    public void update(String action, Intent intent) {
        // login_success has no break, so after handling the login it runs the same refresh as
        // language, logout and city changes.
        switch (action) {
            case "login_success":
                handleLoginSuccess();
                scheduleOrderStatusService();
                // 登录成功后继续刷新首页
            case "language_changed":
            case "logout":
            case "selected_city":
                // Expands the header and scrolls the list to the top so the reloaded content is
                // seen from its start.
                appBarLayout.setExpanded(true);
                recyclerView.smoothScrollToPosition(0);
                // Cancels any homepage request still running so an answer for the old city,
                // language or user cannot overwrite the new one.
                ApiRequestHelper.getInstance().cancelRequest("api_App_Get_Homepage_Components");
                refreshLayout.setRefreshing(false);
                Handler handler = obtainHandler();
                // The fresh request is sent 1000 ms later, after the spinner has been stopped.
                handler.postDelayed(this::requestHomeComponents, 1000);
                updateCartIcon();
                updateSearchIcons();
                break;
            case "update_shopping_cart":
                updateCartIcon();
                break;
        }
    }

    private void refreshStatusBar() {
        // The post can run after the fragment is detached, so a null activity skips the update.
        if (getActivity() != null) {
            StatusBarUtils.setStatusBarStyle(getActivity(), searchBar2Container, topBarTransparent || topBanner.getVisibility() == View.INVISIBLE);
        }
    }

    public final Runnable exposeRunnable = this::exposeVisibleItems;
    /**
     * Routes every scroller change through onScrollChanged, which posts the work to the handler
     * rather than doing it inside the scroll callback.
     */
    public final ConsecutiveScrollerLayout.OnScrollChangeListener scrollListener =
            (view, scrollY, oldScrollY, scrollState) -> onScrollChanged(view, scrollY, oldScrollY, scrollState);
    private void onScrollChanged(View view, int scrollY, int oldScrollY, int scrollState) {
        obtainHandler().post(() -> onVerticalScroll(scrollState, scrollY));
    }

    /**
     * Sends one Home_Expose event per visible row that has a type label, using the child item at
     * the row's recorded first visible child position. The loop runs from the first to the last
     * visible position and stops at the adapter's data count, so footer or extra rows are not
     * read. Each row has its own try, so one bad row is logged and the rest are still tracked.
     */
    private void exposeVisibleItems() {
        if (recyclerView == null || homeAdapter == null) return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        while (firstVisibleItem <= (homeAdapter.getDataCount() - 1) && firstVisibleItem <= lastVisibleItem) {
            try {
                ComponentBean componentBean = homeAdapter.getItem(firstVisibleItem);
                if (componentBean != null && homeAdapter.getTypeLabel(componentBean.getType()) != null) {
                    List<ComponentBean.ItemBean> collections = componentBean.getCollections();
                    int collectionIndex = componentBean.getChildFirstVisibleItemPosition();
                    // Guards against child positions beyond the collection, e.g. a recorded
                    // position 3 with only 2 items sends no event.
                    if (collections != null && !collections.isEmpty() && collections.size() > collectionIndex) {
                        ComponentBean.ItemBean itemBean = collections.get(collectionIndex);
                        homeAdapter.trackItemEvent("Home_Expose", itemBean, componentBean);
                    }
                }
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
            firstVisibleItem++;
        }
    }
    private void onVerticalScroll(int scrollState, int scrollY) {
        // Scroll state 0 schedules exposure tracking 1000 ms later; any other state removes the
        // pending run, so tracking fires only after scrolling has rested for a second.
        if (scrollState == 0) {
            obtainHandler().postDelayed(exposeRunnable, 1000);
        } else {
            obtainHandler().removeCallbacks(exposeRunnable);
        }
        // Posts the top-icon event only when the flag changes, e.g. crossing 1200 px on the way
        // down and again on the way up.
        boolean show = scrollY >= scrollThreshold;
        if (showTopIcon != show) {
            showTopIcon = show;
            Bundle bundle = new Bundle();
            bundle.putBoolean("home_page_top_icon", showTopIcon);
            EventBus.getDefault().post(new EventBusMessageEvent("new_home_show_top_icon", bundle));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Posted so the status bar is restyled after the hide or show has finished.
        obtainHandler().post(() -> onHiddenStatusBar(hidden));
    }

    private void onHiddenStatusBar(boolean hidden) {
        if (!hidden) {
            StatusBarUtils.setStatusBarStyle(getActivity(), searchBar2Container, topBarTransparent || topBanner.getVisibility() == View.INVISIBLE);
        } else {
            // While another tab covers this fragment, the status bar is set to white instead of
            // this header's style.
            StatusBarUtils.setStatusBarColor(getActivity(), getResources().getColor(R.color.aldanoWhite), true);
        }
    }

    @Override
    public void onViewClicked(int viewId) {
        // The city label and its two icons share one action; all three are registered through
        // bindClickViews in setupLocationConfig.
        if (viewId == R.id.tv_city_change
                || viewId == R.id.tv_city_change_location_icon
                || viewId == R.id.tv_city_change_arrow_icon) {
            trackCitySelectorClick();
            Bundle bundle = new Bundle();
            bundle.putString("source", "Home Page");
            // Opens the city picker with request code 1 and "Home Page" as its source.
            Router.getInstance().openUri(activity, "DDComp://zenrira/AldanoSelectCityActivity", bundle, 1);
        }
    }

    /**
     * 顶部购物车,钱包图标,按服务端配置添加
     */
    public final void setupTopRightActions(List<AldanoHomeComponentsBean.DATABean.HeaderBean.TopBannerAction> actions) {
        // Rebuilt from scratch on every header load, so icons never pile up across refreshes.
        topRightActions.removeAllViews();
        int iconSize = DisplayUtils.dpToPx(getContext(), 36);
        int iconRightMargin = DisplayUtils.dpToPx(getContext(), 8);
        for (int i = 0; i < actions.size(); i++) {
            AldanoHomeComponentsBean.DATABean.HeaderBean.TopBannerAction topBannerAction = actions.get(i);
            ImageView rightActionIcon = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
            params.rightMargin = iconRightMargin;
            rightActionIcon.setLayoutParams(params);
            // Type 1 is the cart and is skipped with continue when no payment gateway exists;
            // every other type gets the wallet icon and handler. When several type 1 entries
            // appear, cartIcon keeps the last one.
            if (topBannerAction.getType() == 1) {//购物车
                if (AldanoCommonUtils.hasPaymentGateways()) {
                    cartIcon = rightActionIcon;
                    updateCartIcon();
                    cartIcon.setOnClickListener(this::onCartClick);
                } else continue;
            } else {
                setWalletIcon(rightActionIcon);
                rightActionIcon.setOnClickListener(this::onWalletClick);
            }
            topRightActions.addView(rightActionIcon);
        }
    }

    /**
     * 钱包只支持白色背景,和透明背景图标
     */
    public final void setWalletIcon(ImageView rightActionIcon) {
        // An empty flag is stored as "1" here, so later calls to updateCartIcon see the same
        // choice.
        if (TextUtils.isEmpty(useTransparentIcon)) {
            useTransparentIcon = "1";
        }

        if ("1".equalsIgnoreCase(useTransparentIcon)) {
            rightActionIcon.setImageResource(R.drawable.bizreservation_fragment_home_wallet_trans_bg);
        } else {
            rightActionIcon.setImageResource(R.drawable.bizreservation_fragment_home_wallet_white_bg);
        }
    }

    /**
     * 移除生日活动.
     */
    public final void removeBirthdayComponent(List<ComponentBean> items) {
        // The index is read before removal so the adapter's scroll position can be shifted: with
        // the card at 1 and scroll position 4, the position becomes 3, while a card after that row
        // leaves it unchanged.
        int index = items.indexOf(birthdayComponent);
        items.remove(birthdayComponent);
        int scrollPosition = homeAdapter.getScrollPosition();
        if (index >= 0 && scrollPosition > index) {
            homeAdapter.setScrollPosition(scrollPosition - 1);
        }
        // The decoration's bottom setting follows whether the card is in the list: off after
        // removal, on after adding.
        birthdayDecoration.setUseDefaultBottom(false);
        homeAdapter.notifyDataSetChanged();
    }

    /**
     * 添加生日活动.
     */
    public final void addBirthdayComponent(List<ComponentBean> items) {
        items.add(birthdayComponent);
        birthdayDecoration.setUseDefaultBottom(true);
        homeAdapter.notifyDataSetChanged();
    }

    /**
     * 插入生日活动
     */
    public final void insertBirthdayAfterHeader(List<ComponentBean> items) {
        // The card goes right after a leading 205-typed item, otherwise at the very top. The
        // scroll position moves down when at or after the new index: card at 1 with scroll
        // position 3 becomes 4.
        String headerType = NumberUtils.valueToString(205);
        if (headerType.equals(items.get(0).getType())) {
            items.add(1, birthdayComponent);
        } else {
            items.add(0, birthdayComponent);
        }
        int scrollPosition = homeAdapter.getScrollPosition();
        if (scrollPosition >= 0 && scrollPosition >= items.indexOf(birthdayComponent)) {
            homeAdapter.setScrollPosition(scrollPosition + 1);
        }
        birthdayDecoration.setUseDefaultBottom(true);
        homeAdapter.notifyDataSetChanged();
    }

    /**
     * 请求网络之 banner 空数据的处理
     */
    public final void showEmptyBanner(String bannerBgColor) {
        // Posted so the status-bar style is worked out after the banner below has been hidden.
        Handler handler = obtainHandler();
        handler.post(() -> {
            updateCityBar();
        });
        topBannerShadow.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bizreservation_home_top_banner_default_bg));
        // One 176 dp layout params object is reused for both the shadow and the hidden banner, so
        // the header keeps its height without a banner.
        RelativeLayout.LayoutParams topBannerShadowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(Utils.getApp(), 176));
        topBannerShadow.setLayoutParams(topBannerShadowParams);
        topBanner.setLayoutParams(topBannerShadowParams);
        topBanner.setVisibility(View.INVISIBLE);
        // After the next layout, lastOffset is reset so the offset listener recalculates padding
        // and alphas from the new sizes.
        topBanner.post(() -> resetOffset());
    }

    /**
     * Records on the adapter that a 205-typed item was found, which parseHomeComponents later
     * reads to place the upcoming card after it. An item not at the first position is removed from
     * the list and returned for reinsertion at the front; at index 0 it stays where it is and null
     * is returned.
     */
    public final ComponentBean takeHeaderBean(Iterator<ComponentBean> iterator, int index, ComponentBean headerBean) {
        homeAdapter.setEnabled(true);
        if (index != 0) {
            iterator.remove();
            return headerBean;
        }
        return null;
    }

    /**
     * 过滤数据,移除无用的数据
     */
    public final void filterComponents(List<ComponentBean> componentBeans) {
        // Null or empty input is left unchanged, and the caller then treats it as a list with no
        // components.
        if (componentBeans == null || componentBeans.isEmpty()) return;
        String headerType = NumberUtils.valueToString(205);
        Iterator<ComponentBean> iterator = componentBeans.iterator();
        ComponentBean headerBean = null;
        int index = 0;
        while (iterator.hasNext()) {
            ComponentBean item = iterator.next();
            // Three kinds are handled: the 205-typed item is moved to the front, the 207-typed
            // item is taken out into upcomingComponent for the tab pager, and any item with no
            // collections is dropped.
            if (headerType.equals(item.getType())) {
                headerBean = takeHeaderBean(iterator, index, item);
            } else if (NumberUtils.valueToString(207).equals(item.getType())) {
                upcomingComponent = item;
                iterator.remove();
                // After a removal, index is decremented and then incremented again by the shared
                // step below, so it does not advance for removed items except when it was 0.
                if (index != 0) {
                    index--;
                }
            } else if (item.getCollections() == null || item.getCollections().isEmpty()) {
                iterator.remove();
                if (index != 0) {
                    index--;
                }
            }
            index++;
        }
        // Reinsertion happens after the loop so the iterator is never disturbed by an add.
        if (headerBean != null) {
            componentBeans.add(0, headerBean);
        }
    }

    public final void requestBirthdayCampaign() {
        // Cancels an earlier birthday request first, so overlapping calls from onStart and the
        // load chain do not deliver two responses.
        ApiRequestHelper.getInstance().cancelRequest("api_Birthday_2022");
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        params.put("from", "app");
        ApiRequestHelper.getInstance().requestWithParams(this, "api_Birthday_2022", params, this);
    }

    public final void updateSearchIcons() {
        searchIcon.setImageResource(R.drawable.home_search_icon_v2);
        searchIcon2.setImageResource(R.drawable.home_search_icon_v2);
        // Both placeholder views get the same 14-size grey style.
        searchTextView.setTextStyle(14, getResources().getColor(R.color.color_grey4_ff6c6f95));
        birthdayTextView.setTextStyle(14, getResources().getColor(R.color.color_grey4_ff6c6f95));
    }

    /**
     * 单独处理下次订单数据
     *
     * @return List 首页组件
     */
    public final List<ComponentBean> parseHomeComponents(String json, String userJson) {
        // The adapter's enabled flag is cleared and the scroll position set to -1 before parsing;
        // takeHeaderBean sets the flag again when a 205-typed item is present, and the position is
        // set again at the end.
        homeAdapter.setEnabled(false);
        homeAdapter.setScrollPosition(-1);
        List<ComponentBean> components = null;
        AldanoHomeComponentsBean homeComponentsBean = JsonUtils.parseObject(json, AldanoHomeComponentsBean.class);
        if (homeComponentsBean != null &&
                "A120".equalsIgnoreCase(homeComponentsBean.getCODE()) &&
                homeComponentsBean.getDATA() != null &&
                homeComponentsBean.getDATA().getHome_page_components() != null) {
            // Only a valid response with code "A120", DATA and a component list is written to the
            // cache, so a broken reply never replaces the last good page.
            getApiResponseCache().saveResponse("api_App_Get_Homepage_Components", json);
            components = homeComponentsBean.getDATA().getHome_page_components();
            filterComponents(components);

            AldanoHomeComponentsBean.DATABean.HeaderBean header = homeComponentsBean.getDATA().getHeader();
            if (header != null) {
                setupHeader(header);
            }
        } else {
            // Any rejected homepage JSON shows the empty banner, and the list is built only from
            // the user activity and birthday cards below.
            setupTopBanner(null, null);
        }

        if (components == null) {
            components = new ArrayList<>();
        }

        AldanoHomeUpcomingBean userActivityBean = JsonUtils.parseObject(userJson, AldanoHomeUpcomingBean.class);
        if (userActivityBean != null &&
                "A120".equalsIgnoreCase(userActivityBean.getCODE()) &&
                userActivityBean.getDATA() != null &&
                userActivityBean.getDATA().getResult() != null) {
            // Valid user activity is cached for 7,200,000 ms, two hours, which is the value
            // initData reads on the next launch.
            getApiResponseCache().saveResponseWithExpiry("api_User_Activity_info", userJson, 7200000);
            AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean upcomingReservationsBean = userActivityBean.getDATA().getResult().getUpcoming_reservations();
            AldanoHomeUpcomingBean.DATABean.ResultBean.ExpiringVouchersBean expiringVouchersBean = userActivityBean.getDATA().getResult().getExpiring_vouchers();
            boolean hasContent = false;
            if (upcomingReservationsBean != null && upcomingReservationsBean.getRez_list() != null && !upcomingReservationsBean.getRez_list().isEmpty()) {
                hasContent = true;
            }
            // The upcoming card is added when there are reservations in rez_list or when an
            // expiring-vouchers object is present; it goes to position 1 behind a 205-typed item,
            // otherwise to the top.
            if (hasContent || expiringVouchersBean != null) {
                ComponentBean upcomingBean = new ComponentBean();
                upcomingBean.setType(NumberUtils.valueToString(200));
                upcomingBean.setUpcomingBean(userActivityBean);
                if (components.size() > 0 && homeAdapter.isEnabled()) {
                    components.add(1, upcomingBean);
                } else {
                    components.add(0, upcomingBean);
                }
            }
        }

        // An empty list gets the birthday card as its only item; a list led by a 205-typed item
        // gets it at position 1; in any other non-empty list it is not added here.
        if (birthdayComponent.getBirthdayCampaignBean() == null) {
            birthdayDecoration.setUseDefaultBottom(false);
        } else if (components.isEmpty()) {
            components.add(birthdayComponent);
            birthdayDecoration.setUseDefaultBottom(true);
        } else {
            String birthdayType = NumberUtils.valueToString(205);
            if (birthdayType.equals(components.get(0).getType())) {
                components.add(1, birthdayComponent);
                birthdayDecoration.setUseDefaultBottom(true);
            }
        }

        // The adapter's scroll position points at the first 206-typed component, or -1 when there
        // is none.
        int headerPosition = findHeaderIndex(components);

        homeAdapter.setScrollPosition(headerPosition);

        return components;
    }

    /**
     * Linear search that returns the first 206-typed index; -1 means none was found, and the event
     * handlers check for -1 before using the value.
     */
    public final int findHeaderIndex(List<ComponentBean> components) {
        String headerType = NumberUtils.valueToString(206);
        for (int index = 0; index < components.size(); index++) {
            ComponentBean bean = components.get(index);
            if (headerType.equals(bean.getType())) {
                return index;
            }
        }
        return -1;
    }

    public final void showHomeComponents(String json, String userJson) {
        try {
            // The adapter and birthday decoration are created once, on the first render, with a 24
            // dp spacing and a first-item offset of 0 and 12 dp; later renders reuse them.
            if (homeAdapter == null) {
                homeAdapter = new AldanoHomeAdapter(activity, obtainHandler());
                homeAdapter.setQuickLinkVersion("1");
                birthdayDecoration = new HomeBirthdayCampaignVerticalItemDecoration(DisplayUtils.dpToPx(getActivity(), 24));
                birthdayDecoration.setFirstItemOffsets(0, DisplayUtils.dpToPx(getActivity(), 12));
                recyclerView.addItemDecoration(birthdayDecoration);
                recyclerView.setAdapter(homeAdapter);
            }
            // Cleared so a reload that no longer has a 207-typed component hides the tab pager
            // instead of showing the old tabs.
            upcomingComponent = null;
            List<ComponentBean> components = parseHomeComponents(json, userJson);
            homeAdapter.setItems(components);
            // The pager adapter and tab mediator are rebuilt on every render so the tabs match the
            // new upcoming component.
            tabAdapter = new HomeViewPagerAdapter(getChildFragmentManager(), getLifecycle());
            viewPager.setAdapter(tabAdapter);
            tabMediator = new TabLayoutMediator(tabLayout, viewPager.getViewPager2(),
                    (tab, position) -> AldanoHomeFragment.this.bindTabViewItem(tab, position));
            tabMediator.attach();
            homeAdapter.notifyDataSetChanged();
            // Only during the first load is exposure tracking scheduled 1000 ms after rendering;
            // after a pull to refresh, tracking waits for the next scroll stop.
            if (pendingRefresh) {
                Handler handler = obtainHandler();
                handler.postDelayed(exposeRunnable, 1000);
            }
            setupUpcomingTabs();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    private void bindTabView(TabLayout.Tab tab, int position) {
        // Inflates the shared tab layout with no parent and sets the tab's text from the pager
        // adapter's title for that position.
        tab.setCustomView(getLayoutInflater().inflate(R.layout.bizreservation_tablayout_item, null)).setText(tabAdapter.getItemTitle(position));
    }

    private void bindTabViewItem(TabLayout.Tab tab, int position) {
        tab.setCustomView(getLayoutInflater().inflate(R.layout.bizreservation_tablayout_item, null)).setText(tabAdapter.getItemTitle(position));
    }

    public final void setupUpcomingTabs() {
        ComponentBean tabComponent = upcomingComponent;
        // Tabs, pager and title are shown only when a 207-typed component with collections was
        // found; otherwise all three are hidden.
        if (tabComponent != null && tabComponent.getCollections() != null) {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            TextBean title = upcomingComponent.getTitle();
            if (title == null) {
                tabLayoutTitle.setVisibility(View.GONE);
            } else {
                tabLayoutTitle.setVisibility(View.VISIBLE);
                ViewBinder.bindTextSimple(tabLayoutTitle, title, R.style.textStyleGrey5_H1);
            }
            List<ComponentBean.ItemBean> collections = upcomingComponent.getCollections();
            Iterator<ComponentBean.ItemBean> iterator = collections.iterator();
            // Items without a title are removed from the component's own list before it goes to
            // the pager, so no tab is built without a label.
            while (iterator.hasNext()) {
                if (iterator.next().getTitle() == null) {
                    iterator.remove();
                }
            }
            tabAdapter.setItems(collections);
            CubeRecyclerViewAdapter adapter = homeAdapter;
            if (adapter != null) {
                List items = adapter.getItems();
                if (items != null) {
                    // Stores the component's position as one past the list size, e.g. 9 for an
                    // adapter holding 8 items.
                    upcomingComponent.setPosition(items.size() + 1);
                }
            }
            tabAdapter.setComponentBean(upcomingComponent);
            tabAdapter.notifyDataSetChanged();
            return;
        }
        tabLayoutTitle.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    public final void showReservationReview(String json) {
        try {
            // Only the first review in the result opens the Flutter rating popup, with a
            // translucent status bar and the v2 dialog theme.
            if (!TextUtils.isEmpty(json)) {
                List<AldanoHomeReservationReviewBean.ReservationReviewBean> reviews = JsonUtils.parseObject(json,
                        AldanoHomeReservationReviewBean.class).getDATA().getResult();
                if (reviews != null && !reviews.isEmpty()) {
                    AldanoHomeReservationReviewBean.ReservationReviewBean review = reviews.get(0);
                    Bundle bundle = new Bundle();
                    bundle.putInt("activity_theme_key", R.style.flutter_dialog_v2);
                    bundle.putBoolean("activity_status_bar_translucent_key", true);
                    HashMap<String, Object> pageParams = new HashMap<>();
                    pageParams.put("title", review.getTitle());
                    pageParams.put("feedback_url", review.getFeedback_url());
                    pageParams.put("booking_id", review.getRez_id());
                    pageParams.put("RestaurantUID", review.getRestaurantUID());
                    pageParams.put("encode_id", review.getEncode_id());
                    pageParams.put("restaurant_logo", review.getRestaurant_logo());
                    pageParams.put("RestaurantName", review.getRestaurantName());
                    pageParams.put("rez_time_format", review.getRez_time_format());
                    FlutterRouter.openPageWithBundle(activity, "HomeRatePopupPage", bundle, pageParams);
                }
            }
        } catch (Exception e) {
            LogUtils.logError(e, json);
        }
    }

    @Nullable
    public final AldanoHomeOrderStatusBean parseOrderStatus(String json) {
        AldanoHomeGetOrderStatusBean getOrderStatusBean = JsonUtils.fromJson(json, AldanoHomeGetOrderStatusBean.class);
        if (getOrderStatusBean.getDetails().isEmpty()) {
            return null;
        }
        AldanoHomeGetOrderStatusBean.OrderDetails details = (AldanoHomeGetOrderStatusBean.OrderDetails) getOrderStatusBean.getDetails()
                .get(0);
        AldanoHomeOrderStatusBean orderStatusBean = new AldanoHomeOrderStatusBean();
        orderStatusBean.setOrder_id(details.getOrder_id());
        orderStatusBean.setOrder_url(details.getOrder_url());
        orderStatusBean.setUser_id(details.getUser_id());
        orderStatusBean.setSource(details.getSource());
        AldanoHomeGetOrderStatusBean.GetOrderMerchant merchant = details.getMerchant();
        if (merchant != null) {
            AldanoHomeOrderStatusBean.OrderMerchant orderMerchant = new AldanoHomeOrderStatusBean.OrderMerchant();
            orderMerchant.setId(merchant.getId());
            orderMerchant.setName(merchant.getName());
            orderStatusBean.setMerchant(orderMerchant);
        }
        AldanoHomeGetOrderStatusBean.GetOrderPayment payment = details.getPayment();
        if (payment != null) {
            AldanoHomeOrderStatusBean.OrderPayment orderPayment = new AldanoHomeOrderStatusBean.OrderPayment();
            orderPayment.setAmount(payment.getAmount());
            orderPayment.setMode(payment.getMode());
        }
        // The numeric type and status are turned into strings by joining them with an empty
        // string, e.g. 3 becomes "3", while the text forms go into separate fields.
        orderStatusBean.setType("" + details.getType_number());
        orderStatusBean.setOrder_type_value(details.getType());
        orderStatusBean.setStatus("" + details.getStatus_number());
        orderStatusBean.setStatus_value(details.getStatus());
        orderStatusBean.setStatus_msg(details.getStatus_notification_message());
        orderStatusBean.setUpdate_time(details.getUpdate_timestamp());
        orderStatusBean.setCreate_time(details.getCreate_timestamp());
        return orderStatusBean;
    }

    public final void showOrderStatus(@NonNull AldanoHomeOrderStatusBean homeOrderStatusBean) {
        // The popup is drawn into the bottom order-status container of this layout.
        OrderStatusPopup.getInstance(activity).show(homeOrderStatusBean, orderStatusContainer);
    }

    public final void showBirthdayPrompts(BirthdayCampaignBean.DATABean data) {
        BirthdayCampaignBean.MaxPrizeBean maxPrize = data.getMax_prize();
        // A prize opens a dialog only when it is granted and its prompt flag is 1. Setting the
        // flag to 0 in memory stops the same object from prompting again, and the tracing request
        // with a null callback reports that the prompt was shown.
        if (maxPrize != null && maxPrize.getGrant() == 1 && maxPrize.getPrize_prompt() == 1) {
            maxPrize.setPrize_prompt(0);
            Bundle bundle = new Bundle();
            bundle.putInt("activity_theme_key", R.style.Campaign_Flutter_Dialog_Theme);
            HashMap<String, Object> pageParams = new HashMap<>();
            pageParams.put("data", JsonUtils.toJson(maxPrize.getPrompt()));
            FlutterRouter.openPageFromFragment(this, "AldanoMessagePopupDialog", 0, bundle, pageParams);
            HashMap<String, String> params = RequestParams.getCommonParams(activity);
            params.put("task_name", "max_prize");
            ApiRequestHelper.getInstance().requestWithParams(this, "api_Birthday_2022_Tracing_Prompt", params, null);
        }
        List<BirthdayCampaignBean.DATABean.TaskListBean> taskList = data.getTask_list();
        // Each task with the same grant and prompt flags gets its own dialog and its own tracing
        // request, named after the task.
        for (int i = 0; i < taskList.size(); i++) {
            BirthdayCampaignBean.DATABean.TaskListBean task = taskList.get(i);
            if (task != null && task.getGrant() == 1 && task.getPrize_prompt() == 1) {
                task.setPrize_prompt(0);
                Bundle bundle = new Bundle();
                bundle.putInt("activity_theme_key", R.style.Campaign_Flutter_Dialog_Theme);
                HashMap<String, Object> pageParams = new HashMap<>();
                pageParams.put("data", JsonUtils.toJson(task.getPrompt()));
                FlutterRouter.openPageFromFragment(this, "AldanoMessagePopupDialog", 0, bundle, pageParams);
                HashMap<String, String> params = RequestParams.getCommonParams(activity);
                params.put("task_name", task.getName());
                ApiRequestHelper.getInstance().requestWithParams(this, "api_Birthday_2022_Tracing_Prompt", params, null);
            }
        }
    }

    public final void trackCartClick() {
        HashMap<String, Object> eventMap = new HashMap<>();
        int size = AldanoCommonUtils.getCartItemCount();
        // Any count above 0 is recorded as "not empty", and 0 or less as "empty".
        String cartStatus = size > 0 ? "not empty" : "empty";
        eventMap.put("cart_status", cartStatus);

        AnalyticsTracker.trackEvent("Home_Cart_Click", eventMap);
    }

    public final void stopOrderStatusService() {
        try {
            // Stopping goes through the same Intent class used to start it, so both calls must
            // name the same service.
            Intent intent = new Intent(activity, AldanoOrderStatusWebSockectService.class);
            activity.stopService(intent);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    public final void scheduleOrderStatusService() {
        try {
            // Posted on the main looper with a 5000 ms delay; exceptions while posting are logged.
            new Handler(Looper.getMainLooper()).postDelayed(this::startOrderStatusService, 5000);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    private void startOrderStatusService() {
        // The app's foreground state is checked again when the delay ends, so leaving the app
        // within the five seconds means the service is not started.
        if (AppUtils.isAppInForeground()) {
            Intent intent = new Intent(activity, AldanoOrderStatusWebSockectService.class);
            activity.startService(intent);
        }
    }

    public final void handleLoginSuccess() {
        String user_login_uid = getConfigurationCache().getMiniProgramUrlTempWaitForLogin();
        // Acts only when a mini-program link was stored before login: it dispatches notification
        // "74" with the stored source values, clears them so the link opens once, and asks for the
        // latest analytics parameters.
        if (!TextUtils.isEmpty(user_login_uid)) {
            SocialNotificationBean notificationBean = new SocialNotificationBean("74", user_login_uid);
            notificationBean.setSourceFrom(getConfigurationCache().getMiniProgramSourceFrom());
            notificationBean.setSource_type(getConfigurationCache().getMiniProgramSourceType());
            AldanoNotificationModel.dispatchBean(AldanoHomeFragment.this.activity, notificationBean);
            clearUserCache();
            AnalyticsReporter.getInstance().fetchLatestParams();
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("1", "login_status");
            AnalyticsTracker.trackEvent("Mini_App_Log_In_For_Mini_App", eventMap);
        }
    }

    public final void clearUserCache() {
        // All three pending mini-program values are cleared together so none is left to be read by
        // handleLoginSuccess.
        getConfigurationCache().setMiniProgramUrlTempWaitForLogin("");
        getConfigurationCache().setMiniProgramSourceFrom("");
        getConfigurationCache().setMiniProgramSourceType("");
    }

    public final void updateCityName() {
        // An empty city name falls back to the string resource for Singapore.
        String currentCity = getCityCache().getCityName();
        if (!TextUtils.isEmpty(currentCity)) {
            cityTextView.setText(currentCity);
        } else
            cityTextView.setText(activity.getString(R.string.singapore));
    }

    public final void trackCitySelectorClick() {
        HashMap<String, Object> eventMap = new HashMap<>();
        AnalyticsTracker.addLocationToMap(eventMap);
        AnalyticsTracker.trackEvent("Homepage_City_Selector_Click", eventMap);
    }

    public final void updateCartIcon() {
        // Runs before any header has built the cart icon, in which case it does nothing.
        if (cartIcon == null) return;
        if (TextUtils.isEmpty(useTransparentIcon)) {
            useTransparentIcon = "1";
        }
        // Picks one of four drawables from the transparent flag and whether the cart holds items;
        // without payment gateways the icon is INVISIBLE rather than GONE, so the other icons keep
        // their places.
        if (AldanoCommonUtils.hasPaymentGateways()) {
            cartIcon.setVisibility(View.VISIBLE);
            if ("1".equalsIgnoreCase(useTransparentIcon)) {
                if (AldanoCommonUtils.getCartItemCount() > 0) {
                    cartIcon.setImageResource(R.drawable.bizreservation_fragment_home_shopping_car_with_red_dot_trans_bg);
                } else {
                    cartIcon.setImageResource(R.drawable.bizreservation_fragment_home_shopping_car_trans_bg);
                }
            } else {
                if (AldanoCommonUtils.getCartItemCount() > 0) {
                    cartIcon.setImageResource(R.drawable.bizreservation_fragment_home_shopping_car_with_red_dot_white_bg);
                } else {
                    cartIcon.setImageResource(R.drawable.bizreservation_fragment_home_shopping_car_white_bg);
                }
            }
        } else {
            cartIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 跳转到 Discover 列表
     */
    public final void openDiscover() {
        Bundle bundle = new Bundle();
        bundle.putString("source", "Discover");
        bundle.putInt("from_activity", 0);
        bundle.putString("tracking_source", "Home toolbar");
        BookingLauncher.openSearch(getActivity(), bundle, 0);
    }

    @Override
    public void onRefresh() {
        // A pull to refresh turns off the first-load lifecycle reporting and the scheduled
        // exposure that only the initial load performs.
        this.pendingRefresh = false;
        requestHomeComponents();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the scrolling placeholders so they do not keep animating after the view is gone.
        searchTextView.stopScroll();
        birthdayTextView.stopScroll();
        if (homeTimer != null) {
            homeTimer.cancel();
            homeTimer = null;
        }
        EventBus.getDefault().unregister(this);
        if (tabMediator != null) {
            tabMediator.detach();
        }
    }

    /**
     * Runs on the main thread, so the handlers below can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        String action = event.getMessageAction();
        if ("paysuccessfull".equals(action) || "action_add_to_bag".equals(action)) {
            updateCartIcon();
        } else if ("selected_cuisine".equals(action)) {
            // Re-renders from the last homepage JSON and sends the user-activity or birthday
            // request again, without fetching the homepage itself.
            onHomeComponentsLoaded(homeCacheKey);
        } else if ("new_home_page_scroll_top".equals(action)) {
            appBarLayout.setExpanded(true);
            scrollerLayout.scrollTo(0, 0);
        } else if ("discover_order_status_changed".equals(action)) {
            Bundle extra = event.getExtra();
            if (extra != null) {
                String homeOrderStatusJsonStr = extra.getString("home_order_status_response");
                if (!TextUtils.isEmpty(homeOrderStatusJsonStr)) {
                    try {
                        AldanoHomeOrderStatusBean homeOrderStatusBean = null;
                        // Two payload shapes are handled: the get-order-status response needs
                        // mapping, while the other form is already a AldanoHomeOrderStatusBean.
                        if (extra.containsKey("is_get_order_status")) {
                            homeOrderStatusBean = parseOrderStatus(homeOrderStatusJsonStr);
                        } else {
                            homeOrderStatusBean = JsonUtils.fromJson(homeOrderStatusJsonStr, AldanoHomeOrderStatusBean.class);
                        }
                        if (homeOrderStatusBean != null) {
                            showOrderStatus(homeOrderStatusBean);
                        }
                    } catch (Exception e) {
                        // On a parse failure, the user id and raw JSON are sent as an analytics
                        // event and logged; the cache key is "" when there is no user id.
                        String userId = UserCache.getInstance().getUid();
                        String cacheKey = userId == null ? "" : (userId + "_" + homeOrderStatusJsonStr);
                        Map<String, Object> eventValues = new HashMap<>();
                        if (!TextUtils.isEmpty(userId)) {
                            eventValues.put("userId", userId);
                        }
                        eventValues.put("orderStatusJsonStr", homeOrderStatusJsonStr);
                        AnalyticsTracker.trackEvent("order_status_parsing_issue", eventValues);
                        LogUtils.logException(cacheKey, e);
                    }
                }
            }
        } else if ("remove_birthday_campaign".equals(action)) {
            HashMap<String, String> params = RequestParams.getCommonParams(Utils.getApp());
            // Reports the dismissal to the server with no callback, then takes the card out of the
            // list.
            ApiRequestHelper.getInstance().requestWithParams(AldanoHomeFragment.this, "api_Birthday_2022_Noshow", params, null);

            homeAdapter.getItems().remove(birthdayComponent);

            // The scroll position is moved up by one whenever it is 0 or more.
            int scrollPosition = homeAdapter.getScrollPosition();
            if (scrollPosition >= 0) {
                homeAdapter.setScrollPosition(scrollPosition - 1);
            }

            birthdayDecoration.setUseDefaultBottom(false);
            homeAdapter.notifyDataSetChanged();
        } else if ("refresh_video_list".equals(action)) {
            // Requires a scroll position: with [a, b, c] and position 0, the item is moved to the
            // end, giving [b, c, a].
            int scrollPosition = homeAdapter.getScrollPosition();
            if (scrollPosition < 0) {
                return;
            }

            int currentIndex = event.getExtra().getInt("position", -1);
            if (currentIndex >= 0) {
                ComponentBean componentBean = homeAdapter.getItem(scrollPosition);
                List<ComponentBean.ItemBean> collections = componentBean.getCollections();

                ComponentBean.ItemBean remove = collections.remove(currentIndex);
                collections.add(remove);

                homeAdapter.notifyDataSetChanged();
            }
        } else if ("general_pdt_done_button_clicked".equals(action)) {
            Bundle bundle = event.getExtra();
            if (bundle != null) {
                // Before forwarding, the bundle is set to vendor type "0" and origin 0.
                bundle.putInt("from_activity", 0);
                bundle.putString("vendor_type", "0");

                String source = bundle.getString("aldano_pdt_page_source");
                // SRP and Collections Page sources get the choices sent to Flutter as an event;
                // any other source opens the search result screen.
                if (!TextUtils.isEmpty(source) && (source.equals("SRP") || source.equals("Collections Page"))) {
                    Map<Object, Object> pdtOptions = buildPdtOptions(bundle);
                    FlutterBoost.instance().sendEventToFlutter("pdt_options_parameter", pdtOptions);
                } else {
                    BookingLauncher.openSearchResult(this.context, bundle);
                }
            }
        } else if ("trigger_selected_city".equals(action)) {
            updateCityName();
        }
    }

    public final Map<Object, Object> buildPdtOptions(Bundle bundle) {
        Map<Object, Object> map = new HashMap<>();
        Serializable serializable;
        String mode = bundle.getString("vendor_type");
        // Vendor type "1" reads the time-scope data; any other value reads the party-size data and
        // is normalised to "0".
        if (TextUtils.equals("1", mode)) {
            serializable = bundle.getSerializable("selected_time_scope_data");
        } else {
            serializable = bundle.getSerializable("aldano_selected_party_size_time_of");
            mode = "0";
        }

        // Any other serializable type leaves the map empty; zero counts, zero times and empty
        // preset dates are left out.
        if (serializable instanceof AldanoSearchResultParametersBean) {
            AldanoSearchResultParametersBean parametersBean = (AldanoSearchResultParametersBean) serializable;
            int adultNumber = parametersBean.getSelectedAdultsNumber();
            if (adultNumber != 0) {
                map.put("adults", NumberUtils.valueToString(adultNumber));
            }

            int childrenNumber = parametersBean.getSelectedChildrenNumber();
            if (childrenNumber != 0) {
                map.put("children", NumberUtils.valueToString(childrenNumber));
            }

            if (parametersBean.getStartTime() != 0) {
                // Times are converted from milliseconds to whole seconds, e.g. 90000 ms becomes
                // "90".
                map.put("start_time", NumberUtils.valueToString(parametersBean.getStartTime() / 1000L));
            }

            if (parametersBean.getEndTime() != 0) {
                map.put("end_time", NumberUtils.valueToString(parametersBean.getEndTime() / 1000L));
            }

            if (!TextUtils.isEmpty(parametersBean.getSelectedPresetDate())) {
                map.put("nSelectedTimeString", parametersBean.getSelectedPresetDate());
            }

            String options = bundle.getString("aldano_selected_option_from_general_pdt");
            if (!TextUtils.isEmpty(options)) {
                map.put("options", options);
                // When options were picked, the option type and typeId are sent as 1 as well.
                map.put("options_type", 1);
                map.put("typeId", "1");
            }

            map.put("vendor_type", mode);
        }

        return map;
    }

    @Override
    public void onSuccess(String tag, String jsonData) {
        // Responses arriving after the activity died or the fragment was detached are dropped, so
        // no view is touched.
        if (!ActivityUtils.isActivityAlive(getActivity()) || !isAdded()) {
            return;
        }
        if ("api_App_Get_Homepage_Components".equals(tag)) {
            lifecycleDispatcher.onRequestEnd();
            lifecycleDispatcher.onResponseStart();
            refreshLayout.setRefreshing(false);
            // The live JSON replaces the cached copy so later fallbacks replay the newest page.
            homeCacheKey = jsonData;
            onHomeComponentsLoaded(jsonData);
            if (pendingRefresh) {
                lifecycleDispatcher.onResponseEnd();
                lifecycleDispatcher.onPageLoaded();
            }
        } else if ("api_User_Activity_info".equals(tag)) {
            // The user-activity answer re-renders the page from the stored homepage JSON and only
            // then requests the birthday campaign, keeping the card placement in that order.
            showHomeComponents(homeCacheKey, jsonData);
            requestBirthdayCampaign();
        } else if ("api_Birthday_2022".equals(tag)) {
            // Cached for 3,600,000 ms, one hour, before parsing with isCache false so prize
            // dialogs can open.
            getApiResponseCache().saveResponseWithExpiry("api_Birthday_2022", jsonData, 3600000);
            parseBirthdayCampaign(jsonData, false);
        } else if ("get_show_feedback".equals(tag)) {
            // The review popup opens only while this fragment is visible.
            if (isVisible()) {
                showReservationReview(jsonData);
            }
        }
    }

    public final void onHomeComponentsLoaded(String homeJson) {
        // Logged-in users get the birthday request after the user-activity response; signed-out
        // users get it at once.
        if (getUserCache().isLoggedIn()) {
            HashMap<String, String> params = RequestParams.getCommonParams(activity);
            ApiRequestHelper.getInstance().requestWithParams(this, "api_User_Activity_info", params, this);
        } else {
            requestBirthdayCampaign();
        }
        // Renders right away without user data; a logged-in user's upcoming card is added later
        // when the activity response re-renders.
        showHomeComponents(homeJson, null);
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {
        if (!ActivityUtils.isActivityAlive(getActivity()) || !isAdded()) {
            return;
        }

        // A failed birthday request returns before the shared error handling, so no error is shown
        // for it.
        if ("api_Birthday_2022".equals(tag)) {
            return;
        } else if ("api_App_Get_Homepage_Components".equals(tag)) {
            refreshLayout.setRefreshing(false);
            // A failed homepage request falls back to the last good JSON and still runs the
            // user-activity or birthday step.
            onHomeComponentsLoaded(homeCacheKey);
        } else if ("api_User_Activity_info".equals(tag)) {
            showHomeComponents(homeCacheKey, null);
            requestBirthdayCampaign();
        }

        // All other failures, including the homepage and user-activity ones after their fallbacks,
        // reach the shared error handling.
        handleNetworkError(error);
    }

    @Override
    public void locationResultSuccess(String city, boolean isInChina, String district, String street, int areaId) {
    }

    @Override
    public void locationResultError(boolean isInChina, int errorcode, int locType) {
    }

    public final void setupSearchPlaceholder(AldanoHomeComponentsBean.DATABean.HeaderBean header) {
        List<String> placeholderList = header.getSearch_placeholder();
        // With no placeholder list, the default hint becomes the only entry, so the views always
        // have text to show.
        if (placeholderList == null || placeholderList.isEmpty()) {
            placeholderList = new ArrayList<>();
            placeholderList.add(header.getSearch_default_hint());
        }

        searchTextView.setTextList(placeholderList);
        searchTextView.setTextStillTime(4000);
        searchTextView.setOnItemClickListener(this::onSearchTextClick);

        birthdayTextView.setTextList(placeholderList);
        birthdayTextView.setTextStillTime(4000);
        birthdayTextView.setOnItemClickListener(this::onSearchText2Click);
        // A single entry stops the rotation and writes the text into both current views; two or
        // more entries start scrolling unless it is already running, with each text held for 4000
        // ms.
        if (placeholderList.size() == 1) {
            searchTextView.stopScroll();
            birthdayTextView.stopScroll();
            ((TextView) searchTextView.getCurrentView()).setText(placeholderList.get(0));
            ((TextView) birthdayTextView.getCurrentView()).setText(placeholderList.get(0));
        } else {
            if (!searchTextView.isRunning()) {
                searchTextView.startScroll();
            }
            if (!birthdayTextView.isRunning()) {
                birthdayTextView.startScroll();
            }
        }
    }

    public final void showSearchAction(ImageBean searchActionImage) {
        qrScanIcon.setVisibility(View.VISIBLE);
        // Both dividers are hidden whether or not the scan icon is shown.
        qrScanDivider.setVisibility(View.GONE);

        qrScanIcon2.setVisibility(View.VISIBLE);
        searchDividerView.setVisibility(View.GONE);

        // Both scan icons load the same image from the header and get their own click handlers.
        ViewBinder.bindImageWithListener(getContext(), qrScanIcon, 0, searchActionImage, null);
        ViewBinder.bindImageWithListener(getContext(), qrScanIcon2, 0, searchActionImage, null);
        qrScanIcon.setOnClickListener(this::onQrScanClick);
        qrScanIcon2.setOnClickListener(this::onQrScan2Click);
    }

    public final void setupSearchAction(AldanoHomeComponentsBean.DATABean.HeaderBean header) {
        ImageBean searchActionImage = header.getSearch_action();
        // Without a search action image, both scan icons and dividers are hidden and no click
        // handler is set.
        if (searchActionImage == null) {
            qrScanIcon.setVisibility(View.GONE);
            qrScanDivider.setVisibility(View.GONE);

            qrScanIcon2.setVisibility(View.GONE);
            searchDividerView.setVisibility(View.GONE);
            return;
        }

        showSearchAction(searchActionImage);
    }

    public final void setupHeader(AldanoHomeComponentsBean.DATABean.HeaderBean header) {
        setupTopBanner(header.getBanner_list(), header.getBanner_bg_color());
        setupLocationConfig(header.getLocation_config());

        setupTitle(header.getTitle());
        setupSubTitle(header.getSub_title(), header.getSub_title_icon());
        // Set before setupTopRightActions because the cart and wallet icons read this flag to
        // choose their drawables.
        useTransparentIcon = header.getUse_transparent_icon();
        setupTopRightActions(header.getActions());
        setupSearchAction(header);
        setupSearchPlaceholder(header);
    }

    public final void setupSubTitle(TextBean textBean, ImageBean subTitleIcon) {
        if (textBean == null) {
            subTitleTextView.setVisibility(View.INVISIBLE);
            return;
        }
        subTitleTextView.setVisibility(View.VISIBLE);
        ViewBinder.bindText(subTitleTextView, textBean,
                R.style.textStyleGrey1_H3, (view) -> onGreetingsClick(textBean, view));
        String content = textBean.getContent();
        if (!TextUtils.isEmpty(content)) {
            // Logged-in users get only the text before the first "|" underlined: "Hello | Welcome"
            // gives "Hello " trimmed to "Hello", spanning 0 to 5. Signed-out users get the whole
            // text underlined.
            if (getUserCache().isLoggedIn()) {
                // 只给 "|" 前的第一段加下划线
                String[] parts = content.split("\\|");
                if (parts.length > 0) {
                    String underlined = parts[0].trim();
                    SpannableString spannable = new SpannableString(content);
                    int start = content.indexOf(underlined);
                    int end = underlined.length() + start;
                    spannable.setSpan(new UnderlineSpan(), start, end, 0);
                    subTitleTextView.setText(spannable);
                }
            } else {
                SpannableString spannable = new SpannableString(content);
                spannable.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                subTitleTextView.setText(spannable);
            }
        }
    }

    public final void setupTitle(TextBean textBean) {
        // A missing title is INVISIBLE rather than GONE, so the header keeps its height.
        if (textBean == null) {
            titleTextView.setVisibility(View.INVISIBLE);
            return;
        }
        titleTextView.setVisibility(View.VISIBLE);
        ViewBinder.bindTextSimple(titleTextView, textBean,
                R.style.textStyleGrey1_H1);
    }

    /**
     * Both reset methods set lastOffset to -1 so the next offset callback is applied even if the
     * offset is unchanged.
     */
    private void resetOffset() {
        lastOffset = -1;
    }

    private void resetOffsetAfterLayout() {
        lastOffset = -1;
    }

    public final void setupLocationConfig(AldanoHomeComponentsBean.DATABean.HeaderBean.LocationConfig configure) {
        // The city label and both icons go through bindClickViews, so their taps reach
        // onViewClicked.
        bindClickViews(cityTextView);

        cityTextView.setVisibility(View.VISIBLE);
        updateCityName();

        ImageView cityLocationIcon = rootView.findViewById(R.id.tv_city_change_location_icon);
        bindClickViews(cityLocationIcon);
        cityLocationIcon.setVisibility(View.VISIBLE);

        ImageView cityArrowIcon = rootView.findViewById(R.id.tv_city_change_arrow_icon);
        bindClickViews(cityArrowIcon);
        cityArrowIcon.setVisibility(View.VISIBLE);

        if (configure != null) {
            String styleName = configure.getLocation_name_style();
            if (!TextUtils.isEmpty(styleName)) {
                TextBean textBean = new TextBean();
                textBean.setStyle(styleName);

                // The style is applied by hand only when the style manager returns its default id
                // for the named style.
                if (StyleManager.getInstance().applyStyle(textBean) == StyleManager.defaultStyleId) {
                    applyTextBean(cityTextView, textBean);
                }
            }

            String locationIcon = configure.getLocation_icon();
            if (!TextUtils.isEmpty(locationIcon)) {
                // Remote icons are loaded circle-cropped, with the bundled drawable shown until
                // they arrive.
                ImageLoader.with(context)
                        .load(locationIcon)
                        .placeholder(R.drawable.bizreservation_fragment_home_city_change_location)
                        .circleCrop()
                        .into(cityLocationIcon);
            }

            String arrowIcon = configure.getArrow_icon();
            if (!TextUtils.isEmpty(arrowIcon)) {
                ImageLoader.with(context)
                        .load(arrowIcon)
                        .placeholder(R.drawable.bizreservation_fragment_home_city_change_arrow)
                        .circleCrop()
                        .into(cityArrowIcon);
            }
        }
    }

    /**
     * Null views or beans are ignored. Sizes are in sp and used only when above 0. A colour
     * without "#" gets one, so "FF0000" becomes "#FF0000"; Color.parseColor throws
     * IllegalArgumentException for a string it cannot read.
     */
    public static void applyTextBean(TextView textView, TextBean textBean) {
        if (textView == null || textBean == null) return;

        int textSize = textBean.getText_size();
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

        String textColor = textBean.getColor();
        if (!TextUtils.isEmpty(textColor)) {
            if (!textColor.startsWith("#")) {
                textColor = String.format("#%s", textColor);
            }
            textView.setTextColor(Color.parseColor(textColor));
        }

        // The typeface always comes from the style manager's font resource for the bean's font
        // family, even when no size or colour was set.
        Typeface font = ResourcesCompat.getFont(textView.getContext(), StyleManager.getInstance().getFontResId(textBean.getFont_family()));
        textView.setTypeface(font);
    }

    public final void setupTopBanner(List<String> banner_list, String bannerBgColor) {
        if (banner_list != null && !banner_list.isEmpty()) {
            topBanner.setVisibility(View.VISIBLE);

            AldanoHomeTopBannerAdapter adapter = new AldanoHomeTopBannerAdapter(banner_list, null, true);
            topBanner.setAdapter(adapter);
            // A single banner stops the rotation; two or more start it.
            if (banner_list.size() <= 1) {
                topBanner.stopBanner();
            } else {
                topBanner.startBanner();
            }

            float bannerHeight = AldanoHomeTopBannerAdapter.getBannerHeight();
            topBanner.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) bannerHeight));
            topBanner.setBannerHeight(bannerHeight);
            adapter.notifyDataSetChanged();

            topBannerShadow.setImageResource(R.drawable.banner_shadow);
            // The shadow covers 70% of the banner height, e.g. 350 px for a 500 px banner.
            RelativeLayout.LayoutParams topBannerShadowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (bannerHeight * 0.7));
            topBannerShadow.setLayoutParams(topBannerShadowParams);
        } else {
            showEmptyBanner(bannerBgColor);
        }

        // Runs after the new banner layout for both branches, so the offset listener recomputes
        // padding from the banner's new height.
        topBanner.post(this::resetOffsetAfterLayout);
    }

    public final void requestFeedback() {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        // The answer comes back under the tag "get_show_feedback" and opens the rating popup only
        // while this fragment is visible.
        ApiRequestHelper.getInstance().requestWithParams(this, "get_show_feedback", params, this);
    }

    public void onQrScanClick(View view){
        HashMap<String, Object> eventMap = new HashMap<>();
        AnalyticsTracker.trackEvent("homepage_qr_scan_click", eventMap);
        openQrScanner();
    }
    public void onQrScan2Click(View view){
        HashMap<String, Object> eventMap = new HashMap<>();
        AnalyticsTracker.trackEvent("homepage_qr_scan_click", eventMap);
        openQrScanner();
    }

    /**
     * The scanner opens through QRCodeService once camera and storage may be used; its result
     * comes back as request 2001.
     */
    public final void openQrScanner() {
        // A new service is made on every tap and kept in the field, so onActivityResult hands the
        // scan result to the latest one.
        qrCodeService = new QRCodeService(getActivity());
        qrCodeService.checkPermissionsAndScan(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 2001 with RESULT_OK, non-null data and an existing service is handled;
        // cancelled or other results are ignored.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK && data != null && qrCodeService != null) {
            qrCodeService.handleScanResult(data);
        }
    }
}
