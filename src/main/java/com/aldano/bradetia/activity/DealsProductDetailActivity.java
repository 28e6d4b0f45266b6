/*
 * Shows the detail page for a deal voucher. On registration it reads product, variant, restaurant
 * and booking extras from the launching intent and starts the recommendation and detail requests;
 * every reply comes back through onSuccess, which dispatches by endpoint name. The detail handler
 * stores the result in productDetail, then builds the header, gallery, restaurant block, tabs and
 * sections in the order of the server's sort list, and most later methods read the selected timing
 * voucher from that shared state. Tabs and the scroll view are kept in step in both directions,
 * and the scrollState flag stops each programmatic move from triggering the reverse sync.
 * Purchases pass through a terms dialog whose confirm callback opens checkout or adds to the cart
 * (stored locally when logged out, synced to the server when logged in), and user actions are also
 * reported as analytics events.
 */
package com.aldano.bradetia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.analytics2.AnalyticsTracker;
import app.booking.AldanoCommonUtils;
import app.cache.ConfigurationCache;
import app.cache.ShopSettingsCache;
import app.cache.UserCache;
import app.json.DensityUtil;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import app.share.FlutterRouter;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.DisplayUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtils;

import com.aldano.bradetia.adapter.DealsMoreVoucherAdapter;
import com.aldano.bradetia.adapter.DealsPDPLoopBannerAdapter;
import com.aldano.bradetia.adapter.DealsRecommendRecyclerAdapter;
import com.aldano.bradetia.adapter.DealsTimingAdapter;
import com.aldano.bradetia.bean.DealsProductDetailBean;
import com.aldano.gui.bean.response.ShoppingCartDataBean;
import com.aldano.bradetia.bean.ProductRecommendResponse;
import com.aldano.bradetia.callbacks.TermsConditionsCallBack;
import com.aldano.bradetia.fragment.DealsGroupBuyDialogFragment;
import com.aldano.bradetia.fragment.DealsProductTermsConditionsDialog;
import com.aldano.bradetia.fragment.DealsTermsConditionsDialog;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.R;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoCollectionProduct;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.LineItems;
import com.aldano.component.basiclib.bean.MenusArrayBean;
import com.aldano.component.basiclib.bean.ShareBeanB;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.bean.TermsDetailsBean;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.component.wigets.view.FlexBoxLayoutMaxLines;
import com.aldano.component.wigets.view.ShadeImageView;
import com.aldano.component.wigets.view.loopview.LoopBannerView;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;


import router.Router;

import menu.DialogHelper;

import app.glide.ImageLoader;
import app.glide.ImageViewLoader;
import tracking.TrackingEvents;

import share.ShareHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the item click listener handed to the menus bottom dialog, so onClick receives menu
 * positions. Through TermsConditionsCallBack it also receives the terms dialog's confirmation in
 * onTermsConditionConfirmClick.
 */
@RouteNode(path = "/DealsProductDetailActivity", desc = "Deals 产品详情页面")
public class DealsProductDetailActivity extends BaseActivity implements CubeRecyclerViewAdapter.OnItemClickListener,
        TermsConditionsCallBack {
    // ===================== 常量配置 =====================
    public static final String EXTRA_PRODUCT_ID = "Product_ID";
    /**
     * These extra keys are used both to read the launching intent and to write the checkout intent
     * and cart bundle, so they pass the booking context on unchanged.
     */
    public static final String EXTRA_BOOKING_ID = "Booking_ID";
    public static final String EXTRA_ORIGIN_SRC = "origin_src";
    /**
     * Sort key for the "similar vouchers" section. It is shared by the server's sort entries and
     * by the entry this activity appends locally when recommendations arrive.
     */
    public final String MORE_VOUCHERS_KEY = "more_vouchers";
    /**
     * Normal state: the scroll listener syncs the selected tab, and the tab listener scrolls to
     * the matching section.
     */
    public final int SCROLL_STATE_IDLE = 0;
    /**
     * Set by the tab listener just before it calls scrollTo. The next scroll callback sees it,
     * resets it to idle and returns, so a tap cannot re-select a tab from its own scroll.
     */
    public final int SCROLL_STATE_IGNORE = 1;
    /**
     * Set by selectTabByKey just before tab.select(). The tab listener sees it, resets it to idle
     * and returns without scrolling, so a scroll-driven tab change does not jump the page.
     */
    public final int SCROLL_STATE_PROGRAMMATIC = 2;

    // ===================== 布局组件 =====================
    public AppBarLayout appBarLayout; public LinearLayout appBarBackground; public TextView appBarTitle;
    public ImageView cartIcon; public ImageView shareIcon; public ImageView navigationIcon;
    public TextView variantName; public TextView availableDate; public TextView availableTime;
    public TextView headerDiscount; public TextView variantPrice;
    public View loopBannerLayout; public LoopBannerView loopBanner; public ImageView loopBannerShadow;
    public View restaurantInfoLayout; public View restaurantInfoView; public ShadeImageView restaurantLogo;
    public TextView restaurantName; public TextView restaurantLocationText; public TextView restaurantMenuText;
    public FlexBoxLayoutMaxLines restaurantTagsContainer; public NestedScrollView scrollView;
    public TabLayout tabLayout; public LinearLayout mainContentContainer;
    public View dynamicTipLayout; public TextView dynamicTipContent; public ImageView dynamicArrow;
    public View groupBuyButtonLayout; public View normalVoucherButtonLayout;
    public TextView addToCartButton; public TextView buyNowButton;
    public TextView groupBuyBuyNowText; public TextView groupBuyGroupBuyText;
    public ImageView groupBuyGroupBuyIcon; public ImageView groupBuyBuyNowIcon;
    public View groupBuyBuyNowButton; public View groupBuyGroupBuyButton;
    public TextView groupBuyJoinNotice;
    /**
     * recommendAdapter is created in initRecommendList, and handleRecommendResponse dereferences
     * it when items arrive.
     */
    public RecyclerView recommendRecycler; public View recommendLayout;
    /**
     * Both are assigned only by setupMoreDetail when the description is non-empty. They stay null
     * otherwise, which is why toggleMoreDetail checks them first.
     */
    public TextView moreDetailContent; public ImageView moreDetailArrow;
    public DealsRecommendRecyclerAdapter recommendAdapter;
    public View addToCartTip;
    /**
     * Each stays null until addSections inflates the matching section. The scroll and tab sync
     * code skips a null one, and the tip click only scrolls when moreVouchersView exists.
     */
    public View timingsView; public View detailsView; public View moreVouchersView;

    // ===================== 数据字段 =====================
    public String productId; public String restaurantUid;
    /**
     * productDetail is null until a detail response with status "200" and a main voucher arrives,
     * and nearly every binding and tracking method guards on it. currentLocation comes from the
     * "Current Location" extra and is sent as variant_id.
     */
    public String currentLocation; public DealsProductDetailBean.ResultBean productDetail;
    /**
     * recommendArgs feeds the exposure event, and recommendProducts is the list shown in the grid
     * and flattened by putCrossSellProducts.
     */
    public ProductRecommendResponse.Args recommendArgs; public List<AldanoCollectionProduct> recommendProducts;
    /**
     * The detail and recommendation replies can arrive in either order. hasSort marks that tabs
     * are built and hasRecommendations marks that items arrived, so whichever reply comes second
     * adds the similar tab once, and moreVouchersTabAdded stops a duplicate.
     */
    public boolean hasSort = false; public boolean moreVouchersTabAdded = false;
    public boolean hasRecommendations = false; public String bookingId;
    /**
     * isGiftCard starts from the main voucher and is then updated on each timing selection. It
     * decides whether buy and add-to-cart skip the terms dialog and whether checkout gets gift
     * voucher extras.
     */
    public int originSrc; public boolean isGiftCard = false;
    /**
     * groupBuyId stays 0 unless the intent carried "group_buy_id". Any value above 0 marks group
     * buy events with from_share "Yes".
     */
    public int groupBuyId = 0; public boolean stateFlag = false;
    /**
     * Starts true. After each flip in onAppBarOffsetChanged it equals whether the bar has scrolled
     * past the 10% threshold, and updateTitleVisibility reads it.
     */
    public boolean appBarExpanded = true;
    /**
     * Holds one of the three SCROLL_STATE_ values. It is read and reset by both the scroll and tab
     * listeners.
     */
    public int scrollState = SCROLL_STATE_IDLE;
    public boolean autoScrollAllowed = true;
    public boolean hasMoreVouchers = false;
    /**
     * Kept as fields so the same Runnable instances can be passed to removeCallbacks and
     * postDelayed on the main handler.
     */
    public Runnable hideTipRunnable = this::hideCartTip;
    public Runnable delayedTrackRunnable = this::trackDelayedView;
    /**
     * Counts tab selections. TabLayout selects the first tab automatically when it is added, and
     * that first selection must not collapse the app bar.
     */
    public int tabSelectCount = 0;
    /**
     * Ensures the recommendation exposure event fires at most once per page, whether triggered by
     * scrolling or by a tab tap.
     */
    public boolean recommendTracked = false;

    // ===================== 生命周期 & 初始化 =====================
    @Override public int getLayoutId() {
        return R.layout.bradetia_product_detail_layout;
    }

    /**
     * Reads the launch extras and then starts both network requests. The replies arrive in
     * onSuccess, with the requests keyed by endpoint name.
     */
    @Override
    public void onRegisterEvents() {
        Intent intent = getIntent();
        if (intent != null) {
            // When the extras bundle is missing the method returns here, so neither the detail
            // request nor the ten-second timer starts.
            Bundle bundle = intent.getExtras(); if (bundle == null) return;
            originSrc = bundle.getInt(EXTRA_ORIGIN_SRC);
            bookingId = bundle.getString(EXTRA_BOOKING_ID);
            currentLocation = bundle.getString("Current Location");
            productId = bundle.getString(EXTRA_PRODUCT_ID);
            restaurantUid = bundle.getString("restaurant_uid_key");
            // Read only when present, so groupBuyId keeps its default of 0 when the page was not
            // opened from a shared group buy.
            if (bundle.containsKey("group_buy_id")) groupBuyId = bundle.getInt("group_buy_id");
            // The recommendation request is sent before the detail request. Its reply may still
            // arrive first, which the tab code handles through hasSort and hasRecommendations.
            requestVoucherRecommendation(productId);
        }
        requestProductDetail();
        scheduleDelayedTrack();
    }

    /**
     * Looks up views and registers the app bar, tab and scroll listeners. initAppBar runs first
     * because the offset callback writes to appBarBackground, appBarTitle and the icons it
     * assigns.
     */
    @Override
    public void initView() {
        appBarLayout = findViewById(R.id.product_detail_bar_layout);
        scrollView = findViewById(R.id.product_detail_main_content_scroll_view);
        // The status bar style is applied right after the custom app bar is sized to include the
        // status bar height.
        initAppBar(); StatusBarUtils.setStatusBarStyle(activity, null, true);
        initTabListener();
        variantName = findViewById(R.id.product_detail_variant_name);
        availableDate = findViewById(R.id.product_detail_available_date);
        availableTime = findViewById(R.id.product_detail_available_time);
        headerDiscount = findViewById(R.id.product_detail_header_discount);
        variantPrice = findViewById(R.id.product_detail_variant_price);
        loopBannerLayout = findViewById(R.id.product_detail_loop_banner_layout);
        loopBanner = findViewById(R.id.product_detail_loop_banner);
        loopBannerShadow = findViewById(R.id.product_detail_loop_banner_shadow);
        restaurantInfoLayout = findViewById(R.id.product_detail_restaurant_info_layout);
        restaurantInfoView = findViewById(R.id.product_detail_restaurant_info_view);
        restaurantLogo = findViewById(R.id.product_detail_restaurant_logo);
        restaurantName = findViewById(R.id.product_detail_restaurant_name);
        restaurantLocationText = findViewById(R.id.product_detail_restaurants_location_text);
        // setFlags replaces all paint flags with the underline flag, so the location and menu
        // texts render as links.
        restaurantLocationText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        restaurantMenuText = findViewById(R.id.product_detail_restaurants_menu_text);
        restaurantMenuText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        restaurantTagsContainer = findViewById(R.id.product_detail_restaurant_tags_container);
        tabLayout = findViewById(R.id.product_detail_tab_layout);
        mainContentContainer = findViewById(R.id.product_detail_main_content_container);
        dynamicTipLayout = findViewById(R.id.product_detail_dynamic_tip_layout);
        dynamicTipContent = findViewById(R.id.product_detail_dynamic_tip_content);
        dynamicArrow = findViewById(R.id.product_detail_dynamic_arrow);
        addToCartButton = findViewById(R.id.product_detail_add_to_cart);
        buyNowButton = findViewById(R.id.product_detail_buy_now);
        groupBuyBuyNowButton = findViewById(R.id.product_detail_group_buy_buy_now_button);
        groupBuyGroupBuyButton = findViewById(R.id.product_detail_group_buy_group_buy_button);
        groupBuyJoinNotice = findViewById(R.id.product_detail_group_buy_join_notice);
        groupBuyBuyNowText = findViewById(R.id.product_detail_group_buy_buy_now_tv);
        groupBuyBuyNowIcon = findViewById(R.id.product_detail_group_buy_buy_now_icon);
        groupBuyGroupBuyText = findViewById(R.id.product_detail_group_buy_group_buy_tv);
        groupBuyGroupBuyIcon = findViewById(R.id.product_detail_group_buy_group_buy_icon);
        groupBuyButtonLayout = findViewById(R.id.product_detail_group_buy_button_layout);
        normalVoucherButtonLayout = findViewById(R.id.product_detail_normal_voucher_button_layout);
        recommendRecycler = findViewById(R.id.product_detail_recommend_vouchers);
        recommendLayout = findViewById(R.id.product_detail_recommend_layout);
        addToCartTip = findViewById(R.id.product_detail_add_to_cart_tip);
        // Creates recommendAdapter. handleRecommendResponse calls setItems on it when the
        // recommendation reply arrives.
        initRecommendList();
        initTabSelectedListener();
        initScrollListener();
        // Posting defers the margin change until the current main-thread work has finished. By
        // then the header view and status bar height are available.
        obtainMainHandler().post(new Runnable() {
            @Override
            public void run() {
                adjustHeaderTopMargin();
            }
        });
        // Registers these views for clicks. Their ids are handled in onViewClicked.
        bindClickViews(restaurantLocationText, restaurantMenuText, addToCartButton, buyNowButton,
                dynamicTipLayout, addToCartTip, restaurantInfoView, groupBuyBuyNowButton, groupBuyGroupBuyButton);
    }

    public final void scheduleDelayedTrack() {
        // This fires once, ten seconds after onRegisterEvents, unless the runnable is removed elsewhere.
        obtainMainHandler().postDelayed(delayedTrackRunnable, 10000L);
    }

    // ===================== 核心业务功能 =====================
    // 1. 数据请求与解析
    /** 请求商品详情 */
    public final void requestProductDetail() {
        // Marks the request start for the lifecycle dispatcher and shows a loading dialog.
        // onSuccess closes both for this endpoint, and onFailure dismisses the dialog.
        lifecycleDispatcher.onRequestStart(); LoadingDialogs.showLoadingWithResId(activity, R.string.loading);
        HashMap<String, String> params = RequestParams.getCommonParams(appContext);
        params.put("product_id", productId);
        params.put("variant_id", currentLocation);
        params.put("restaurant_uid", restaurantUid);
        String latitude = ConfigurationCache.getInstance().getLatitude();
        String longitude = ConfigurationCache.getInstance().getLongitude();
        // Coordinates are sent only when both latitude and longitude are non-empty; a half-set
        // pair is dropped entirely.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            params.put("latitude", latitude); params.put("longitude", longitude);
        }
        // Passes this activity as the callback. The reply returns to onSuccess under the
        // "commerce_product_detail" endpoint name.
        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_product_detail", params, this);
    }
    /** 处理商品详情返回 */
    public final void handleProductDetailResponse(String response) {
        // An empty body is ignored silently: no toast, no dialog, and the page stays blank.
        if (TextUtils.isEmpty(response)) return;
        DealsProductDetailBean productDetailBean = JsonUtils.fromJson(response, DealsProductDetailBean.class);
        if (productDetailBean.getStatus() == null) return;
        // The status code is compared as the string "200". For any other code the server message
        // is shown as a toast and nothing is bound.
        if (!"200".equals(productDetailBean.getStatus().getCode())) {
            ToastUtils.showShortToast(productDetailBean.getStatus().getMsg()); return;
        }
        this.productDetail = productDetailBean.getResult();
        // A missing result or main voucher shows the "no longer available" dialog, whose OK
        // handler leaves the page.
        if (productDetail == null || productDetail.getMain_voucher() == null) {
            showProductUnavailable(); return;
        }
        this.isGiftCard = productDetail.getMain_voucher().isIs_gift_card();
        // The order matters. bindSortTabs creates the tabs and sets hasSort before addSections
        // appends sections in the same sort order, and updateButtons reads the selected timing
        // rather than the main voucher. trackPageView runs last, once selection and restaurant
        // data are in place.
        bindVoucher(productDetail.getMain_voucher()); bindProductImages(productDetail);
        bindRestaurantInfo(productDetail); bindSortTabs(productDetail);
        addSections(productDetail); bindMoreVouchersTip(productDetail.getMore_vouchers());
        updateButtons(); trackPageView();
    }
    /** 请求推荐商品 */
    public final void requestVoucherRecommendation(String productId) {
        // Asks for recommendations of type "2" with the product id as content. The reply is routed
        // to handleRecommendResponse.
        HashMap<String, String> params = RequestParams.getCommonParams(appContext);
        params.put("type", "2"); params.put("content", productId);
        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_voucher_recommendation", params, this);
    }
    /** 处理推荐接口返回 */
    public final void handleRecommendResponse(String response) {
        try {
            ProductRecommendResponse recommendBean = JsonUtils.parseJson(response, ProductRecommendResponse.class);
            // When the result or recommend list is absent the method returns without hiding
            // anything. Only an empty list or an exception hides the section.
            if (recommendBean == null || recommendBean.getResult() == null || recommendBean.getResult().getRecommend() == null) return;
            this.recommendArgs = recommendBean.getResult().getArgs();
            this.recommendProducts = recommendBean.getResult().getRecommend();
            if (recommendProducts == null || recommendProducts.isEmpty()) { hideRecommendSection(); return; }
            recommendAdapter.setItems(recommendProducts); recommendAdapter.notifyDataSetChanged();
            // If tabs already exist, the similar tab is appended now and the tab mode is
            // re-evaluated. If they do not, bindSortTabs appends it later because
            // hasRecommendations is set below.
            if (hasSort && !moreVouchersTabAdded) {
                addMoreVouchersTab(getString(R.string.bradetia_similar)); layoutTabs();
            }
            hasRecommendations = true;
        } catch (Exception e) { LogUtils.logException(response, e); hideRecommendSection(); }
    }
    /** 处理分享请求返回 */
    public final void handleShareResponse(String response) {
        // Parses the share link reply requested by openBranchLink. Any missing piece, including an
        // unloaded productDetail or an empty URL, shows a parse-error toast instead of the share
        // sheet.
        try {
            ShareBeanB shareBean = JsonUtils.fromJson(response, ShareBeanB.class);
            if (productDetail == null || shareBean == null || shareBean.getResult() == null
                    || TextUtils.isEmpty(shareBean.getResult().getUrl())) {
                ToastUtils.showShortToast(getString(R.string.parsedataerror)); return;
            }
            shareProduct(shareBean.getResult().getUrl());
        } catch (Exception e) { LogUtils.logException(response, e); }
    }
    /** Info 区 Banner 跳转 */
    private void openInfoBanner(String url, View view) {
        // The click is tracked even when the URL is empty. Only a non-empty URL opens the web view
        // route, which receives a share bean carrying that URL.
        try {
            trackInfoBannerClick(url);
            if (!TextUtils.isEmpty(url)) {
                AldanoShareBean shareBean = new AldanoShareBean(); shareBean.setShareURLString(url);
                Bundle bundle = new Bundle(); bundle.putSerializable("share_bean", shareBean);
                Router.getInstance().openUri(view.getContext(), "DDComp://bizlogin/AldanoWebViewActivity", bundle);
            }
        } catch (Exception e) { LogUtils.logException("info_tab_banner_click", e); }
    }

    // 2. 核心交互逻辑
    /** AppBar 偏移变化时更新标题栏 */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Turns the offset into a fraction of the scroll range and scales it by 1.2, capped at 1.
        // For a range of 200 and offset -50, 0.25 × 1.2 = 0.3. For offset -10, 0.05 × 1.2 = 0.06,
        // below the 0.1 threshold. A zero range gives 0/0 = NaN, which compares false.
        float totalScrollRange = appBarLayout.getTotalScrollRange();
        float rawScrollRange = Math.abs(verticalOffset) / totalScrollRange;
        float scrollRange = Math.min(rawScrollRange * 1.2f, 1.0f);
        appBarBackground.setBackgroundColor(ContextCompat.getColor(appContext, R.color.aldanoPaleGrey));
        boolean hasScroll = scrollRange >= 0.1f;
        // Returns unless the state has crossed the threshold, so the icon and title updates run
        // once per crossing. After the flip, appBarExpanded equals hasScroll.
        if (hasScroll == appBarExpanded) return;
        appBarExpanded = !appBarExpanded;
        // The title is made visible at once. The posted updateTitleVisibility then runs afterwards
        // and sets the final state from appBarExpanded: visible once scrolled past 10%, invisible
        // otherwise.
        appBarBackground.post(this::updateTitleVisibility); appBarTitle.setVisibility(View.VISIBLE);
        navigationIcon.setImageResource(R.drawable.icon_dark_arrow_left); updateCartIcon();
        shareIcon.setImageResource(R.drawable.icon_dark_share);
    }
    /** 滚动时同步选中 Tab */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // With zero or one tab there is nothing to sync, and the method returns before the
        // recommendation exposure check as well.
        if (tabLayout.getTabCount() <= 1) return;
        // Consumes exactly one callback after a tab tap's scrollTo, so the tap's own scroll does
        // not re-select a tab.
        if (scrollState == SCROLL_STATE_IGNORE) { scrollState = SCROLL_STATE_IDLE; return; }
        int selectedPosition = tabLayout.getSelectedTabPosition();
        // The first range that contains scrollY wins, checked in the order timings, details, then
        // more vouchers or recommendations. Each match selects its tab with the programmatic flag
        // so the tab listener does not scroll back.
        if (timingsView != null && scrollY >= timingsView.getTop() && scrollY <= timingsView.getBottom()) {
            selectTabByKey(selectedPosition, "timings", SCROLL_STATE_PROGRAMMATIC);
        } else if (detailsView != null && scrollY >= detailsView.getTop() && scrollY <= detailsView.getBottom()) {
            selectTabByKey(selectedPosition, "details", SCROLL_STATE_PROGRAMMATIC);
        } else if ((moreVouchersView != null && scrollY >= moreVouchersView.getTop() && scrollY <= moreVouchersView.getBottom()) ||
                (recommendLayout != null && scrollY >= recommendLayout.getTop() && scrollY <= recommendLayout.getBottom())) {
            selectTabByKey(selectedPosition, MORE_VOUCHERS_KEY, SCROLL_STATE_PROGRAMMATIC);
            // Reaching the more-vouchers area hides the floating "see more vouchers" tip, which
            // has served its purpose.
            if (dynamicTipLayout != null && hasMoreVouchers) dynamicTipLayout.setVisibility(View.GONE);
        }
        // The exposure fires when the viewport's bottom edge passes the top of the recommendation
        // block. For example, height 1800 + scrollY 600 = 2400 > top 2300 fires it.
        if (!recommendTracked && recommendLayout != null && scrollView.getHeight() + scrollY > recommendLayout.getTop()) {
            trackRecommendView();
        }
    }
    /** 根据 Tab 宽度切换模式 */
    private void updateTabMode(View firstChild) {
        // Child 0 of the TabLayout is its tab strip. If the strip is wider than the screen the
        // tabs scroll; otherwise they share the width.
        if (firstChild.getWidth() > DisplayUtils.getScreenWidth(appContext)) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    // 3. UI 绑定与状态管理
    /** 获取指定位置的排序 Key */
    public final String getSortKey(int index) {
        // Returns an empty string when there is no sort list. The lookup is by tab position, so it
        // relies on tab positions matching positions in the sort list.
        if (productDetail == null || productDetail.getSort() == null) return "";
        List<DealsProductDetailBean.SortBean> sorts = productDetail.getSort();
        if (index > sorts.size()) return "";
        DealsProductDetailBean.SortBean sortBean = sorts.get(index);
        return sortBean.getKey();
    }
    /** 绑定优惠券数据到 UI */
    public final void bindVoucher(DealsProductDetailBean.VoucherBean currentVoucher) {
        // option1 is shown as the variant name, option2 as the date and option3 as the time, and
        // option1 is also the collapsed app bar title.
        if (currentVoucher == null) return;
        variantName.setText(currentVoucher.getOption1());
        availableDate.setText(currentVoucher.getOption2()); availableTime.setText(currentVoucher.getOption3());
        // A discount of exactly "0" hides the badge. Any other value is shown as "-" + value +
        // "%", so "25" becomes "-25%".
        if ("0".equals(currentVoucher.getDiscount())) {
            headerDiscount.setVisibility(View.GONE);
        } else {
            headerDiscount.setVisibility(View.VISIBLE);
            headerDiscount.setText("-" + currentVoucher.getDiscount() + "%");
        }
        // Currency and price are concatenated with no separator, so "$" and "12.50" give "$12.50".
        variantPrice.setText(currentVoucher.getCurrency() + currentVoucher.getPrice());
        appBarTitle.setText(currentVoucher.getOption1());
    }
    /** 获取条款选项 */
    public final List<TermsDetailsBean.OptionBean> getTermsOptions() {
        // Returns null when productDetail, its details or the options are missing. Callers put
        // this value straight into dialog bundles.
        if (productDetail == null || productDetail.getDetails() == null
                || productDetail.getDetails().getOptions() == null) {
            return null;
        }
        return productDetail.getDetails().getOptions();
    }
    /** 绑定商品画廊图片 */
    public final void bindProductImages(DealsProductDetailBean.ResultBean result) {
        if (result == null) return;
        if (result.getProduct_image() != null && !result.getProduct_image().isEmpty()) {
            loopBannerLayout.setVisibility(View.VISIBLE);
            // Loads the rounded shadow overlay that sits over the gallery.
            ImageLoader.with(this).load(R.drawable.banner_shadow)
                    .transform(new RoundedCornersTransformation(8, 0)).into(loopBannerShadow);
            List<String> imageUrls = result.getProduct_image();
            DealsPDPLoopBannerAdapter adapter = new DealsPDPLoopBannerAdapter(imageUrls,
                    (imgUrl, position, view) -> onBannerClick(imageUrls, imgUrl, position, view));
            loopBanner.setAdapter(adapter);
            // Auto-scrolling runs only with more than one image. A single image stops the banner.
            if (imageUrls.size() > 1) loopBanner.startBanner(); else loopBanner.stopBanner();
            int bannerWidth = DisplayUtils.getScreenWidth(appContext);
            // Height is three fifths of the screen width, so a 1080 px screen gives a 648 px
            // banner.
            int bannerHeight = (int) (bannerWidth * 3 / 5f);
            loopBanner.setBannerHeight(bannerHeight); adapter.notifyDataSetChanged();
        } else {
            loopBannerLayout.setVisibility(View.GONE);
        }
    }
    /** 获取当前选中的优惠券 */
    public final DealsProductDetailBean.VoucherBean getSelectedVoucher() {
        // Returns the first timing flagged is_selected, or null when there are no timings or none
        // is flagged. Callers such as updateButtons and the tracking methods then skip their work.
        if (productDetail == null || productDetail.getTimings() == null) return null;
        for (DealsProductDetailBean.VoucherBean voucher : productDetail.getTimings()) {
            if (voucher.isIs_selected()) return voucher;
        }
        return null;
    }
    /** 绑定商家信息 UI */
    public final void bindRestaurantInfo(DealsProductDetailBean.ResultBean result) {
        // Without restaurant info the whole block is hidden. Otherwise the name, logo (corner
        // radius 8, same placeholder for loading and error) and tags are bound.
        if (result == null || result.getRestaurant_info() == null) { restaurantInfoLayout.setVisibility(View.GONE); return; }
        DealsProductDetailBean.RestaurantInfoBean info = result.getRestaurant_info();
        restaurantInfoLayout.setVisibility(View.VISIBLE); restaurantName.setText(info.getRestaurantName());
        restaurantLogo.loadImage(info.getLogo_url(), 8, R.drawable.grid_placeholder, R.drawable.grid_placeholder);
        bindRestaurantTags(info);
        // The location link, which opens the outlets page, is shown only when other_location is
        // non-empty.
        if (TextUtils.isEmpty(info.getOther_location())) { restaurantLocationText.setVisibility(View.GONE); }
        else { restaurantLocationText.setVisibility(View.VISIBLE); restaurantLocationText.setText(info.getOther_location()); }
        // The menu link needs both a title and a non-empty menu list, matching the guards in
        // onViewClicked.
        if (TextUtils.isEmpty(info.getMenu_title()) || info.getMenu_list() == null || info.getMenu_list().isEmpty()) {
            restaurantMenuText.setVisibility(View.GONE);
        } else { restaurantMenuText.setVisibility(View.VISIBLE); restaurantMenuText.setText(info.getMenu_title()); }
    }
    /** 绑定餐厅标签 */
    public final void bindRestaurantTags(DealsProductDetailBean.RestaurantInfoBean info) {
        if (info == null) { restaurantTagsContainer.setVisibility(View.GONE); return; }
        // Clearing first makes rebinding safe: tags are not duplicated when this runs again.
        restaurantTagsContainer.setVisibility(View.VISIBLE); restaurantTagsContainer.removeAllViews();
        // One LayoutParams instance with 4 dp top and right margins is passed to every tag added
        // below.
        ViewGroup.MarginLayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = layoutParams.rightMargin = DensityUtil.dp2px(4);
        // 价格标签
        if (!TextUtils.isEmpty(info.getPrice())) {
            View priceView = createTagView(info.getPrice());
            restaurantTagsContainer.addView(priceView, layoutParams);
        }
        // 距离标签
        if (!TextUtils.isEmpty(info.getDistance())) {
            View priceView = createTagView(info.getDistance());
            restaurantTagsContainer.addView(priceView, layoutParams);
        }
        // 地点标签
        if (!TextUtils.isEmpty(info.getLocation())) {
            View priceView = createTagView(info.getLocation());
            restaurantTagsContainer.addView(priceView, layoutParams);
        }
        // 菜系标签
        if (!TextUtils.isEmpty(info.getCuisine())) {
            View priceView = createTagView(info.getCuisine());
            restaurantTagsContainer.addView(priceView, layoutParams);
        }
        // When none of the four values is present the container is hidden, so it takes no space.
        if (restaurantTagsContainer.getChildCount() == 0) restaurantTagsContainer.setVisibility(View.GONE);
    }
    /** 创建标签视图 */
    public final View createTagView(String text) {
        // Inflated without a parent and returned for the caller to add. Text that AppUtils.isHtml
        // recognises as HTML is rendered through Html.fromHtml.
        TextView priceTv = (TextView) View.inflate(activity, R.layout.common_grey_shape_textview, null);
        if (AppUtils.isHtml(text)) {
            priceTv.setText(Html.fromHtml(text));
        } else {
            priceTv.setText(text);
        }
        return priceTv;
    }
    /** 添加详情区块（Banner、更多详情、使用说明） */
    public final void addDetailsSection(TermsDetailsBean details) {
        // Null details add nothing, so no detailsView exists and the details tab has nowhere to
        // scroll to.
        if (details == null) return;
        detailsView = getLayoutInflater().inflate(R.layout.bradetia_product_detail_voucher_info_layout, null);
        // Runs while detailsView is still detached. It may insert the info banner at index 0,
        // above the rest of the details content.
        addBannerToInfoTab(detailsView);
        TextView viewMoreText = detailsView.findViewById(R.id.product_detail_terms_view_more_text);
        viewMoreText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The view-more text's id is routed by onViewClicked to the terms dialog.
        bindClickViews(viewMoreText);
        setupMoreDetail(detailsView, details.getDescription());
        setupTermsHighlights(detailsView, details.getHighlights());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DisplayUtils.dpToPx(this, 16);
        // Sections are appended in the order addSections walks the sort list, each with a 16 dp
        // bottom gap.
        mainContentContainer.addView(detailsView, layoutParams);
    }
    /** 绑定使用说明条目 */
    public final void setupTermsHighlights(View root, List<TermsDetailsBean.HighlightBean> highlights) {
        // An empty or null highlight list hides the whole how-to-use block.
        if (root == null) return;
        LinearLayout howToUseLayout = root.findViewById(R.id.product_detail_how_to_use_layout);
        if (highlights == null || highlights.isEmpty()) {
            howToUseLayout.setVisibility(View.GONE); return;
        }
        LinearLayout termsContainer = root.findViewById(R.id.product_detail_terms_container);
        // Cleared before rebuilding so the rows match the current list.
        termsContainer.removeAllViews();
        for (int i = 0; i < highlights.size(); i++) {
            TermsDetailsBean.HighlightBean highlight = highlights.get(i);
            View itemView = getLayoutInflater().inflate(R.layout.bradetia_product_detail_terms_item, null);
            TextView contentTv = itemView.findViewById(R.id.product_detail_terms_content);
            ImageView iconIv = itemView.findViewById(R.id.product_detail_terms_icon);
            String description = highlight.getDescription();
            if (!TextUtils.isEmpty(description)) {
                // The description is styled through the common utils, rendered as HTML, and its
                // links are intercepted so taps are handled in-app.
                contentTv.setText(Html.fromHtml(AldanoCommonUtils.applyHtmlTextStyle(appContext, contentTv, description)));
                AldanoWebViewClient.interceptTextLinks(appContext, contentTv);
            }
            Resources resources = appContext.getResources();
            // The question mark drawable is the default. The icon code "1", "2" or "3" swaps in
            // the calendar, price or person drawable, and "4" or any other value keeps the
            // question mark.
            int questionMark = R.drawable.question_mark;
            Drawable icon = resources.getDrawable(questionMark);
            // 根据 icon 类型选择图标
            if (TextUtils.equals(highlight.getIcon(), "1")) {
                icon = appContext.getResources().getDrawable(R.drawable.calendar_icon);
            } else if (TextUtils.equals(highlight.getIcon(), "2")) {
                icon = appContext.getResources().getDrawable(R.drawable.price_steel);
            } else if (TextUtils.equals(highlight.getIcon(), "3")) {
                icon = appContext.getResources().getDrawable(R.drawable.person_icon);
            } else if (TextUtils.equals(highlight.getIcon(), "4")) {
                icon = appContext.getResources().getDrawable(questionMark);
            }
            iconIv.setImageDrawable(icon);
            termsContainer.addView(itemView);
        }
    }
    /** 绑定按钮状态 UI */
    public final void updateButtons() {
        // With no selected timing the buttons keep their layout defaults.
        DealsProductDetailBean.VoucherBean voucher = getSelectedVoucher();
        if (voucher == null) return;
        // A group-buy timing shows two buttons with bracketed prices. With currency "$", price
        // "20" and group price "15", they read "($20)" and "($15)" inside their string templates.
        if ("1".equals(voucher.getIs_group_buy())) {
            groupBuyButtonLayout.setVisibility(View.VISIBLE); normalVoucherButtonLayout.setVisibility(View.GONE);
            String buyNowPrice = "(" + voucher.getCurrency() + voucher.getPrice() + ")";
            groupBuyBuyNowText.setText(getString(R.string.bradetia_buy_now_splice, buyNowPrice));
            String groupBuyPrice = "(" + voucher.getCurrency() + voucher.getGroup_buy_price() + ")";
            groupBuyGroupBuyText.setText(getString(R.string.bradetia_group_buy_splice, groupBuyPrice));
            if ("1".equals(voucher.getAlready_joined())) groupBuyJoinNotice.setVisibility(View.VISIBLE);
            // This view event fires on every call for a group-buy timing, including after each
            // timing change.
            trackGroupBuyEvent("Group_Buy_View_From_Share");
        } else if (voucher.isIs_gift_card()) {
            groupBuyButtonLayout.setVisibility(View.GONE); normalVoucherButtonLayout.setVisibility(View.VISIBLE);
            addToCartButton.setVisibility(View.GONE);
        } else {
            groupBuyButtonLayout.setVisibility(View.GONE); normalVoucherButtonLayout.setVisibility(View.VISIBLE);
            addToCartButton.setVisibility(View.VISIBLE);
        }
        // A sold-out timing disables every purchase control in both layouts. The else path
        // re-enables them, which is needed because switching timings reuses the same views.
        if (voucher.isIs_sold_out()) {
            buyNowButton.setEnabled(false); addToCartButton.setEnabled(false);
            groupBuyBuyNowButton.setEnabled(false); groupBuyBuyNowText.setEnabled(false);
            groupBuyBuyNowIcon.setEnabled(false); groupBuyGroupBuyButton.setEnabled(false);
            groupBuyGroupBuyText.setEnabled(false); groupBuyGroupBuyIcon.setEnabled(false);
            return;
        }
        buyNowButton.setEnabled(true); addToCartButton.setEnabled(true);
        groupBuyBuyNowButton.setEnabled(true); groupBuyBuyNowText.setEnabled(true);
        groupBuyBuyNowIcon.setEnabled(true); groupBuyGroupBuyButton.setEnabled(true);
        groupBuyGroupBuyText.setEnabled(true); groupBuyGroupBuyIcon.setEnabled(true);
    }
    /** 是否有条款选项 */
    public final boolean hasTermsOptions() {
        // Returns false only when details exist and their options are null or empty. It returns
        // true in every other case, including when productDetail or its details are null.
        if (productDetail != null && productDetail.getDetails() != null) {
            List<TermsDetailsBean.OptionBean> options = productDetail.getDetails().getOptions();
            if (options == null || options.isEmpty()) return false;
        }
        return true;
    }

    // 4. 埋点与数据上报
    /** 更多优惠券提示 */
    public final void bindMoreVouchersTip(List<DealsProductDetailBean.MoreVouchersBean> vouchers) {
        // An empty list hides the tip and clears hasMoreVouchers, which the scroll and tab code
        // check before hiding the tip again.
        if (vouchers == null || vouchers.isEmpty()) { dynamicTipLayout.setVisibility(View.GONE); hasMoreVouchers = false; return; }
        hasMoreVouchers = true; dynamicTipLayout.setVisibility(View.VISIBLE);
        // One voucher uses the singular string. Otherwise the count is formatted into the plural
        // string, so 3 vouchers gives "3".
        if (vouchers.size() == 1) dynamicTipContent.setText(getString(R.string.bradetia_see_one_more_voucher_from_this_restaurant));
        else dynamicTipContent.setText(getString(R.string.bradetia_see_more_voucher_from_this_restaurant, String.valueOf(vouchers.size())));
    }
    /** 商品详情页浏览埋点 */
    public final void trackPageView() {
        // Sent once per successful detail bind. Restaurant, product and variant ids come from the
        // loaded data; source and UTM values come from the launching intent.
        HashMap<String, Object> map = new HashMap<>();
        if (productDetail != null && productDetail.getRestaurant_info() != null) {
            String uid = productDetail.getRestaurant_info().getRestaurant_uid();
            if (!TextUtils.isEmpty(uid)) {
                map.put("restaurantuid", uid);
                // Also records the restaurant uid, and its name when present, as user properties
                // for the last viewed product.
                AnalyticsTracker.setPeopleProperty("last_product_viewed", uid);
                String name = productDetail.getRestaurant_info().getRestaurantName();
                if (!TextUtils.isEmpty(name)) AnalyticsTracker.setPeopleProperty("last_product_viewed_name", name);
            }
            String vendor = productDetail.getRestaurant_info().getVendor();
            if (!TextUtils.isEmpty(vendor)) map.put("vendor_code", vendor);
        }
        DealsProductDetailBean.VoucherBean voucher = getSelectedVoucher();
        if (voucher != null) {
            String productId = voucher.getProduct_id();
            if (!TextUtils.isEmpty(productId)) map.put("product_id", productId);
            map.put("variant_id", voucher.getVariant_id());
        }
        Intent intent = getIntent();
        String sourceType = intent.getStringExtra("source_type");
        if (!TextUtils.isEmpty(sourceType)) map.put("source_type", sourceType);
        String medium = intent.getStringExtra("utm_medium");
        if (!TextUtils.isEmpty(medium)) map.put("utm_medium", medium);
        String campaign = intent.getStringExtra("utm_campaign");
        if (!TextUtils.isEmpty(campaign)) map.put("utm_campaign", campaign);
        String source = intent.getStringExtra("utm_source");
        if (!TextUtils.isEmpty(source)) map.put("utm_source", source);
        String sourceFrom = intent.getStringExtra("source");
        // slider is "1" when the useAzFromSaveSearch extra is non-empty and "0" otherwise.
        String slider = TextUtils.isEmpty(intent.getStringExtra("useAzFromSaveSearch")) ? "0" : "1";
        map.put("slider", slider);
        if (!TextUtils.isEmpty(sourceFrom)) map.put("source", sourceFrom);
        AnalyticsTracker.addLocationToMap(map);
        AnalyticsTracker.trackEvent("View_Product_Detail_Page", map);
    }
    /** 延时浏览埋点 */
    public final void trackDelayedView() {
        // Runs ten seconds after registration and reads whichever timing is selected at that
        // moment. With no selection it sends the event without a variant id.
        DealsProductDetailBean.VoucherBean voucherBean = getSelectedVoucher();
        HashMap<String, Object> map = new HashMap<>();
        if (voucherBean != null) map.put("Variant ID", voucherBean.getVariant_id());
        AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.timeOnPdp10SecondsEvent, map);
    }
    /** 商品详情页点击埋点 */
    public final void trackClick(String action) {
        // The restaurant fields are put even when null. The detail value is "variantId,productId",
        // for example "v9,p3".
        HashMap<String, Object> map = new HashMap<>();
        if (productDetail != null && productDetail.getRestaurant_info() != null) {
            map.put("restaurantuid", productDetail.getRestaurant_info().getRestaurant_uid());
            map.put("vendor_code", productDetail.getRestaurant_info().getVendor());
        }
        map.put("action", action);
        DealsProductDetailBean.VoucherBean voucher = getSelectedVoucher();
        if (voucher != null) {
            String productId = voucher.getProduct_id();
            map.put("detail", voucher.getVariant_id() + "," + productId);
        }
        AnalyticsTracker.trackEvent("Click_on_Product_Detail_Page", map);
    }
    public final void trackMenuView() {
        // Sends the menu URLs as a JSON array string alongside the restaurant uid and the selected
        // variant.
        if (productDetail == null || productDetail.getRestaurant_info().getMenu_list() == null) return;
        HashMap<String, Object> map = new HashMap<>();
        if (productDetail.getRestaurant_info() != null) {
            map.put("ruid", productDetail.getRestaurant_info().getRestaurant_uid());
        }
        DealsProductDetailBean.VoucherBean voucherBean = getSelectedVoucher();
        if (voucherBean != null) map.put("variant_id", voucherBean.getVariant_id());
        List<MenusArrayBean> menus = productDetail.getRestaurant_info().getMenu_list();
        List<String> urlArr = new ArrayList<>();
        for (MenusArrayBean bean : menus) {
            urlArr.add(bean.getUrl());
        }
        map.put("menu_url", JsonUtils.toJson(urlArr));
        AnalyticsTracker.trackEvent("Click_on_Product_Detail_Page", map);
    }
    /** 加购埋点 */
    public final void trackAddToCart() {
        // Builds three maps. apeObj goes to the Add_to_Bag event, the map filled under the
        // title-case keys goes to the second tracking call, and apeAf collects the af_-prefixed
        // fields. Without a selected timing nothing is sent.
        DealsProductDetailBean.VoucherBean voucherBean = getSelectedVoucher();
        if (voucherBean == null) return;
        Map<String, Object> apeMoengage = new HashMap<>();
        Map<String, Object> apeAf = new HashMap<>();
        HashMap<String, Object> apeObj = new HashMap<>();
        apeAf.put("af_content_type", "product_group");
        apeAf.put("af_content_id", voucherBean.getProduct_id());
        float voucherPrice = 0.0f;
        // A price that fails to parse is logged and stays 0, so the reported price becomes
        // quantity × 0.
        try {
            voucherPrice = NumberUtils.parseFloat(voucherBean.getPrice());
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        // The reported price is the line total. Quantity 2 and price "12.5" give 25.0, formatted
        // by NumberUtils.valueToString.
        String price = NumberUtils.valueToString(voucherBean.getQuantity() * voucherPrice);
        apeAf.put("af_revenue", price);
        apeAf.put("af_price", price);
        apeAf.put("af_currency", voucherBean.getCurrency());
        apeMoengage.put("currency", voucherBean.getCurrency());
        // product image
        if (productDetail != null) {
            List<String> productImageArray = productDetail.getProduct_image();
            if (productImageArray != null && !productImageArray.isEmpty()) {
                // Only the first gallery image is reported.
                apeMoengage.put("Image URL", productImageArray.get(0));
                apeObj.put(TrackingEvents.AldanoEvents.productUrlParam, productImageArray.get(0));
                apeMoengage.put(TrackingEvents.AldanoEvents.productUrlParam, productImageArray.get(0));
            }
        }
        apeAf.put("af_content_source", "commerce");
        if (productDetail != null && productDetail.getRestaurant_info() != null) {
            String ruid = productDetail.getRestaurant_info().getRestaurant_uid();
            if (!TextUtils.isEmpty(ruid)) apeObj.put("restaurantuid", ruid);
            String vendorName = productDetail.getRestaurant_info().getVendor();
            if (!TextUtils.isEmpty(vendorName)) apeObj.put("vendor_code", vendorName);
            apeMoengage.put("Vendor name", productDetail.getRestaurant_info().getRestaurantName());
        }
        String productId = voucherBean.getProduct_id();
        if (!TextUtils.isEmpty(productId)) {
            apeObj.put("product_id", productId);
            apeMoengage.put("Product ID", productId);
        }
        apeObj.put("variant_id", voucherBean.getVariant_id());
        apeMoengage.put("ProductType", voucherBean.getProduct_type());
        apeObj.put("price", price);
        apeMoengage.put("Product Price", voucherBean.getPrice());
        apeObj.put("quantity", voucherBean.getQuantity());
        apeMoengage.put("Quantity", voucherBean.getQuantity());
        // product_name carries the whole selected voucher serialised as JSON, not just its title.
        apeObj.put("product_name", JsonUtils.toJson(voucherBean));
        apeMoengage.put("Product Title", voucherBean.getProduct_title());
        apeMoengage.put("Source", "Shopify");
        apeMoengage.put("Variation ID", voucherBean.getVariant_id());
        apeMoengage.put("Variation Title", voucherBean.getOption1());
        String variantName = voucherBean.getOption1();
        if (!TextUtils.isEmpty(variantName)) apeObj.put("variant_name", variantName);
        // Records the visible tab's text, or an empty string when the tab bar is hidden.
        apeObj.put("selected_tab", getSelectedTabKey());
        apeObj.put(TrackingEvents.AldanoEvents.addSourceParam, TrackingEvents.AldanoEvents.pdpScreenName);
        AnalyticsTracker.trackEvent("Add_to_Bag", apeObj);
        AnalyticsTracker.trackMoEngageEvent("Add To Cart", apeMoengage);
    }
    /** 结算埋点 */
    public final void trackCheckoutClick() {
        // Called by goToCheckout after the checkout activity starts. productDetail is dereferenced
        // without a check, so it must be loaded when this runs.
        HashMap<String, Object> map = new HashMap<>();
        DealsProductDetailBean.VoucherBean voucherBean = getSelectedVoucher();
        DealsProductDetailBean.RestaurantInfoBean restaurantInfoBean = productDetail.getRestaurant_info();
        if (restaurantInfoBean != null) {
            map.put("restaurantuid", restaurantInfoBean.getRestaurant_uid());
            map.put("vendor_code", restaurantInfoBean.getVendor());
        }
        if (voucherBean != null) {
            String productId = voucherBean.getProduct_id();
            if (!TextUtils.isEmpty(productId)) map.put("product_id", productId);
            int quantity = voucherBean.getQuantity();
            float price = 0.00f;
            try {
                price = NumberUtils.parseFloat(voucherBean.getPrice());
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
            // Same total as in trackAddToCart: quantity × parsed price, with 0 used as the price
            // when parsing fails.
            String priceStr = NumberUtils.valueToString(quantity * price);
            map.put("price", priceStr);
            map.put("quantity", quantity);
            map.put("product_name", JsonUtils.toJson(voucherBean));
            map.put("variant_id", voucherBean.getVariant_id());
        }
        map.put("selected_tab", getSelectedTabKey());
        map.put("page_source", "PDP");
        AnalyticsTracker.addLocationToMap(map);
        AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.clickBuyNowEvent, map);
    }
    /** 购物车点击埋点 */
    public final void trackCartClick() {
        // The restaurant and product ids are added only when non-empty. product_name is the
        // selected voucher serialised to JSON.
        HashMap<String, Object> map = new HashMap<>();
        DealsProductDetailBean.VoucherBean voucherBean = getSelectedVoucher();
        if (productDetail != null && productDetail.getRestaurant_info() != null) {
            String ruid = productDetail.getRestaurant_info().getRestaurant_uid();
            if (!TextUtils.isEmpty(ruid)) map.put("restaurantuid", ruid);
            String vendorName = productDetail.getRestaurant_info().getVendor();
            if (!TextUtils.isEmpty(vendorName)) map.put("vendor_code", vendorName);
        }
        if (voucherBean != null) {
            String productId = voucherBean.getProduct_id();
            if (!TextUtils.isEmpty(productId)) map.put("product_id", productId);
        }
        String productNames = JsonUtils.toJson(voucherBean);
        map.put("product_name", productNames);
        map.put("selected_tab", getSelectedTabKey());
        AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.pdpClickCartEvent, map);
    }
    /** Tab 点击埋点 */
    public final void trackTabSelected(String tabKey) {
        // Position carries every timing serialised as JSON, not the index of the tapped tab.
        HashMap<String, Object> map = new HashMap<>();
        map.put("tab_name", tabKey);
        if (productDetail != null && productDetail.getTimings() != null) {
            map.put("Position", JsonUtils.toJson(productDetail.getTimings()));
        }
        AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.pdpTabClickEvent, map);
    }
    /** Timing 变体选择埋点 */
    public final void trackTimingSelected(DealsProductDetailBean.VoucherBean voucherBean, int position) {
        // The position arrives 1-based from onTimingSelected.
        if (voucherBean == null) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("Variant ID", voucherBean.getVariant_id());
        map.put("Position", position);
        map.put("Product ID", voucherBean.getProduct_id());
        AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.clickTimingSelectorEvent, map);
    }
    /** Info Banner 点击埋点 */
    public final void trackInfoBannerClick(String redirectLink) {
        // Reads the pid and c query parameters from the redirect link. A link whose query holds
        // pid=abc and c=summer reports source_id "abc" and campaign_id "summer". Any failure is
        // logged instead of thrown.
        try {
            if (productDetail == null || productDetail.getRestaurant_info() == null) return;
            String utmSource = null;
            String utmCampaign = null;
            if (!TextUtils.isEmpty(redirectLink)) {
                Uri uri = Uri.parse(redirectLink);
                utmSource = uri.getQueryParameter("pid");
                utmCampaign = uri.getQueryParameter("c");
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("restaurantuid", productDetail.getRestaurant_info().getRestaurant_uid());
            if (!TextUtils.isEmpty(redirectLink)) map.put("deeplink_url", redirectLink);
            if (!TextUtils.isEmpty(utmSource)) map.put("source_id", utmSource);
            if (!TextUtils.isEmpty(utmCampaign)) map.put("campaign_id", utmCampaign);
            map.put("banner_location", "Info Tab");
            AnalyticsTracker.addLocationToMap(map);
            AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.clickGrabDodBannerEvent, map);
        } catch (Exception e) {
            LogUtils.logException("info_tab_banner_click", e);
        }
    }
    /** Info Banner 曝光埋点 */
    public final void trackInfoBannerView(String redirectLink) {
        // Same field extraction as the click event, sent once each time addBannerToInfoTab inserts
        // the banner.
        try {
            if (productDetail == null || productDetail.getRestaurant_info() == null) return;
            String utmSource = null; String utmCampaign = null;
            if (!TextUtils.isEmpty(redirectLink)) {
                Uri uri = Uri.parse(redirectLink);
                utmSource = uri.getQueryParameter("pid");
                utmCampaign = uri.getQueryParameter("c");
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("restaurantuid", productDetail.getRestaurant_info().getRestaurant_uid());
            if (!TextUtils.isEmpty(redirectLink)) map.put("deeplink_url", redirectLink);
            if (!TextUtils.isEmpty(utmSource)) map.put("source_id", utmSource);
            if (!TextUtils.isEmpty(utmCampaign)) map.put("campaign_id", utmCampaign);
            map.put("banner_location", "Info Tab");
            AnalyticsTracker.addLocationToMap(map);
            AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.viewGrabDodBannerEvent, map);
        } catch (Exception e) { LogUtils.logException("info_tab_banner_view", e); }
    }
    /** 推荐点击埋点 */
    public final void trackCrossSellClick(AldanoCollectionProduct clickedProduct) {
        // Pairs the tapped recommendation's variant id with the page's selected variant id.
        HashMap<String, Object> map = new HashMap<>();
        if (clickedProduct != null && clickedProduct.getVariant() != null) {
            map.put("clicked_crossselling_variant_ID", clickedProduct.getVariant().getVariant_id());
        }
        DealsProductDetailBean.VoucherBean voucherBean = getSelectedVoucher();
        if (voucherBean != null) {
            map.put("PDP_page_variant_ID", voucherBean.getVariant_id());
        }
        AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.pdpCrossSellingClickEvent, map);
    }
    /** 推荐曝光埋点 */
    public final void trackRecommendView() {
        // The flag is set before the event is built, so scroll and tab triggers after the first
        // return at once.
        if (recommendTracked) return; recommendTracked = true;
        HashMap<String, Object> map = new HashMap<>();
        putCrossSellProducts(map);
        if (recommendArgs != null) {
            // Attaches the ranking arguments returned with the recommendation list, when they were
            // present.
            map.put("pvid", recommendArgs.getPvid()); map.put("ab", recommendArgs.getAb());
            map.put("mt", recommendArgs.getMt()); map.put("rank", recommendArgs.getRank());
        }
        AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.recommendedAddOnsExposeEvent, map);
    }
    /** 填充推荐商品属性 */
    public final HashMap<String, Object> putCrossSellProducts(HashMap<String, Object> moeProps) {
        // Flattens recommendations into parallel lists. Title and restaurant uid are added for
        // each non-null product, but the three variant lists only get entries for products with a
        // variant, so lists can differ in length. A null product list returns the map unchanged.
        List<String> itemIds = new ArrayList<>(); List<String> itemNames = new ArrayList<>();
        List<String> variantNames = new ArrayList<>(); List<String> variantIds = new ArrayList<>();
        List<String> restaurantIds = new ArrayList<>();
        if (recommendProducts == null) return moeProps;
        for (AldanoCollectionProduct product : recommendProducts) {
            if (product == null) continue;
            itemNames.add(product.getTitle());
            restaurantIds.add(product.getRestaurant_uid());
            AldanoCollectionProduct.ProductVariant variant = product.getVariant();
            if (variant != null) {
                itemIds.add(variant.getProduct_id());
                variantNames.add(variant.getVariant_name());
                variantIds.add(variant.getVariant_id());
            }
        }
        moeProps.put("restaurantuid", restaurantIds); moeProps.put("product_name", itemNames);
        moeProps.put("variant_name", variantNames); moeProps.put("product_id", itemIds);
        moeProps.put("variant_id", variantIds);
        return moeProps;
    }

    // 5. 业务跳转与交互
    /** 分享商品 */
    public final void shareProduct(String url) {
        // Builds an email-style share from the selected timing's discount, the restaurant name and
        // the short link, shows the share sheet, and then sends a Share_Product event.
        AldanoShareBean shareBean = new AldanoShareBean();
        shareBean.setShareSource("Product Detail");
        DealsProductDetailBean.VoucherBean selectedVoucher = getSelectedVoucher();
        String discount = "";
        if (selectedVoucher != null) {
            discount = selectedVoucher.getDiscount();
        }
        String restaurantName = "";
        if (productDetail != null && productDetail.getRestaurant_info() != null) {
            restaurantName = productDetail.getRestaurant_info().getRestaurantName();
        }
        String emailContent = null;
        // The discount is parsed and rounded into the first template, so "33.6" becomes 34. With
        // no selected timing it is 0. If parsing throws, the second template takes the raw
        // discount string instead.
        try {
            float floatDiscount = 0;
            if (selectedVoucher != null) {
                floatDiscount = NumberUtils.parseFloat(selectedVoucher.getDiscount());
            }
            emailContent = String.format(appContext.getString(R.string.voucher_share_content),
                    Math.round(floatDiscount), restaurantName, url);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
            emailContent = String.format(appContext.getString(R.string.voucher_share_content2),
                    discount, productDetail.getRestaurant_info().getRestaurantName(), url);
        }
        shareBean.setShareToEmailTitle(restaurantName);
        shareBean.setShareToEmailContent(emailContent);
        ShareHelper.share(shareBean, activity);
        HashMap<String, Object> shareMap = new HashMap<>();
        // Restaurant info is dereferenced here without a check, so this relies on it being present
        // once a share link has been returned.
        shareMap.put("restaurantuid", productDetail.getRestaurant_info().getRestaurant_uid());
        shareMap.put("vendor_code", productDetail.getRestaurant_info().getVendor());
        shareMap.put("share_to", "");
        shareMap.put("button", "Product Detail Page");
        AnalyticsTracker.trackEvent("Share_Product", shareMap);
    }
    /** 打开商品分店列表 */
    public final void openOutlets() {
        // Opens the outlets page keyed by vendor. Nothing happens when restaurant info or vendor
        // is missing.
        if (productDetail == null || productDetail.getRestaurant_info() == null) return;
        String vendor = productDetail.getRestaurant_info().getVendor();
        if (TextUtils.isEmpty(vendor)) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("vendor", vendor);
        FlutterRouter.openPageWithParams(this, "ProductOutletsPage", params);
    }
    /** 请求分享链接 */
    public final void openBranchLink() {
        // The selected timing's link is JSON that parses into an index and content, which are sent
        // to get a share link. The reply goes to handleShareResponse and on to shareProduct.
        DealsProductDetailBean.VoucherBean selectedVoucher = getSelectedVoucher();
        if (selectedVoucher == null || selectedVoucher.getLink() == null) return;
        SocialNotificationBean socialNotificationBean = parseSocialNotification(selectedVoucher.getLink());
        if (socialNotificationBean == null) return;
        LoadingDialogs.showDefaultLoading(activity);
        HashMap<String, String> params = RequestParams.getCommonParams(this);
        params.put("index", socialNotificationBean.getIndex());
        params.put("content", socialNotificationBean.getContent());
        ApiRequestHelper.getInstance().requestWithParams(this, "commerce_Branch_Link", params, this);
    }
    /** 根据滚动状态显示标题 */
    private void updateTitleVisibility() {
        // INVISIBLE rather than GONE keeps the title's space, so the app bar icons do not shift.
        if (appBarExpanded) appBarTitle.setVisibility(View.VISIBLE); else appBarTitle.setVisibility(View.INVISIBLE);
    }
    /**
     * Finds the tab index whose sort key matches. An unmatched key leaves the index at 0. Nothing
     * happens when that tab is already selected; otherwise the flag is stored before select(), so
     * the tab listener sees it and skips its scroll.
     */
    public final void selectTabByKey(int currentPosition, String targetKey, int scrollStateFlag) {
        if (productDetail == null || productDetail.getSort() == null) return;
        List<DealsProductDetailBean.SortBean> sorts = productDetail.getSort();
        int targetIndex = 0;
        for (int i = 0; i < sorts.size(); i++) {
            if (targetKey.equals(sorts.get(i).getKey())) { targetIndex = i; break; }
        }
        if (currentPosition == targetIndex) return;
        scrollState = scrollStateFlag;
        TabLayout.Tab tab = tabLayout.getTabAt(targetIndex);
        if (tab != null) tab.select();
    }
    /** Hide the recommendation section and the end-of-page text */
    public final void hideRecommendSection() {
        // Acts only while the block is visible. It also hides the end-of-page text below it.
        if (recommendLayout.getVisibility() == View.VISIBLE) {
            recommendLayout.setVisibility(View.GONE);
            findViewById(R.id.activity_pdp_end_textview).setVisibility(View.GONE);
        }
    }
    // 7. 辅助工具
    /** 获取选中 Tab 的标题 */
    public final String getSelectedTabKey() {
        // Returns the selected tab's displayed text, not its sort key, or an empty string when the
        // bar is hidden or no tab is selected.
        if (tabLayout == null || tabLayout.getVisibility() == View.GONE) return "";
        int position = tabLayout.getSelectedTabPosition();
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab == null) return "";
        return String.valueOf(tab.getText());
    }
    /** 构建跳转购物车的Bundle */
    public final Bundle buildCheckoutBundle() {
        // Always carries the origin and booking extras. Gift cards also carry the gift voucher
        // flag, the line items JSON and the product id.
        Bundle bundle = new Bundle(); bundle.putInt(EXTRA_ORIGIN_SRC, originSrc);
        bundle.putString(EXTRA_BOOKING_ID, bookingId);
        if (isGiftCard) { bundle.putString("is_gift_voucher_type", "1"); bundle.putString("gift_voucher_info", buildLineItemsJson()); bundle.putString("product_id", productId); }
        return bundle;
    }
    /** 构造Line Items数据 */
    public final String buildLineItemsJson() {
        // Serialises a one-element list built from the selected timing. With no selection the item
        // keeps its empty details.
        LineItems lineItems = new LineItems(); lineItems.setDetails(new LineItems.DetailsBean());
        fillLineItem(lineItems, getSelectedVoucher());
        List<LineItems> lineItemsList = new ArrayList<>(); lineItemsList.add(lineItems);
        return JsonUtils.toJson(lineItemsList);
    }
    /** 折叠/展开更多详情 */
    public final void toggleMoreDetail() {
        // Exactly 10 max lines marks the collapsed state. A tap expands to unlimited lines with no
        // ellipsis; any other state collapses back to 10 with an end ellipsis.
        if (moreDetailContent == null || moreDetailArrow == null) return;
        if (10 == moreDetailContent.getMaxLines()) {
            moreDetailContent.setMaxLines(Integer.MAX_VALUE); moreDetailContent.setEllipsize(null);
            moreDetailArrow.setImageDrawable(appContext.getResources().getDrawable(R.drawable.arrow_up_night_blue));
        } else {
            moreDetailContent.setMaxLines(10); moreDetailContent.setEllipsize(TextUtils.TruncateAt.END);
            moreDetailArrow.setImageDrawable(appContext.getResources().getDrawable(R.drawable.arrow_down_night_blue));
        }
    }
    /** 用优惠券数据填充 Line Item */
    public void fillLineItem(LineItems lineItems, DealsProductDetailBean.VoucherBean voucher) {
        // Copies the voucher's product, price, variant and group-buy fields into the line item's
        // details, adding restaurant data, the first image and terms text when loaded. A null
        // voucher leaves the item untouched.
        if (voucher == null) return;
        if (lineItems == null) {
            lineItems = new LineItems(); lineItems.setDetails(new LineItems.DetailsBean());
        }
        if (lineItems.getDetails() == null) lineItems.setDetails(new LineItems.DetailsBean());
        LineItems.DetailsBean details = lineItems.getDetails();
        details.setProduct_id(voucher.getProduct_id());
        details.setProduct_title(voucher.getProduct_title());
        // The title joins the three options with no separator, so "Dinner", "Mon" and "7pm" give
        // "DinnerMon7pm". The description joins only the last two.
        details.setVariant_title(voucher.getOption1() + voucher.getOption2() + voucher.getOption3());
        details.setVariant_name(voucher.getOption1());
        details.setVariant_desc(voucher.getOption2() + voucher.getOption3());
        details.setProduct_type(voucher.getProduct_type());
        details.setPrice(voucher.getPrice());
        details.setCompare_at_price(voucher.getCompare_at_price());
        details.setVariant_currency(voucher.getCurrency());
        details.setTax_type(voucher.getTax_type());
        details.setMin_quantity(voucher.getMin_quantity());
        if (productDetail != null && productDetail.getRestaurant_info() != null) {
            DealsProductDetailBean.RestaurantInfoBean info = productDetail.getRestaurant_info();
            details.setRestaurant_uid(info.getRestaurant_uid());
            details.setVendor(info.getVendor());
            details.setRestaurant_name(info.getRestaurantName());
            if (productDetail.getProduct_image() != null && !productDetail.getProduct_image().isEmpty()) {
                details.setProduct_image(productDetail.getProduct_image().get(0));
            }
        }
        if (productDetail != null && productDetail.getDetails() != null && productDetail.getDetails().getTerms() != null) {
            details.setTerms(productDetail.getDetails().getTerms().getDescription());
        }
        lineItems.setVariant_id(voucher.getVariant_id());
        // Quantity is overwritten with the voucher's quantity rather than added to the existing
        // value, so re-adding a variant replaces its count.
        lineItems.setQuantity(voucher.getQuantity());
        // Marks the line as checked, as sent in both local cart entries and checkout data.
        lineItems.setWhether_checked("1");
        details.setIs_group_buy(voucher.getIs_group_buy());
        details.setGroup_buy_num(voucher.getGroup_buy_num());
        details.setGroup_buy_code(voucher.getGroup_buy_code());
        details.setGroup_buy_price(voucher.getGroup_buy_price());
    }

    // 6. 其他
    public final int getAppBarHeight() {
        // The status bar height plus 52 dp. With a 72 px status bar at density 3, that is 72 + 156
        // = 228 px.
        int statusHeight = StatusBarUtils.getStatusBarHeight(activity);
        return statusHeight + DisplayUtils.dpToPx(activity, 52);
    }
    public final void initTabListener() {
        // Registers the app bar offset callback that swaps the title state as the header
        // collapses.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            onAppBarOffsetChanged(appBarLayout, verticalOffset);
        });
    }
    public final void initRecommendList() {
        // Recommendations are shown in a two-column vertical staggered grid.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recommendRecycler.setLayoutManager(layoutManager);
        recommendAdapter = new DealsRecommendRecyclerAdapter();
        recommendRecycler.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(new CubeRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                AldanoCollectionProduct aldanoCollectionProduct = recommendAdapter.getItem(position);
                try {
                    // Each item's link is JSON for a navigation bean that the notification model
                    // dispatches. If parsing or dispatch throws, the error is logged and the click
                    // is not tracked.
                    SocialNotificationBean socialNotificationBean = JsonUtils.fromJson(aldanoCollectionProduct.getLink(), SocialNotificationBean.class);
                    AldanoNotificationModel.dispatchBean(appContext, socialNotificationBean);
                    trackCrossSellClick(aldanoCollectionProduct);
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                }
            }
        });
    }
    public final void initAppBar() {
        appBarBackground = findViewById(R.id.app_bar_simple_bg_relativelayout);
        // The bar height includes the status bar, and top padding of the same height keeps its
        // content below the status bar.
        ViewGroup.LayoutParams lp = appBarBackground.getLayoutParams(); lp.height = getAppBarHeight();
        appBarBackground.setLayoutParams(lp);
        appBarBackground.setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0);
        appBarBackground.setBackgroundColor(ContextCompat.getColor(appContext, R.color.aldanoPaleGrey));
        appBarTitle = findViewById(R.id.app_bar_simple_title_textview);
        cartIcon = findViewById(R.id.app_bar_simple_menu2_imageview);
        shareIcon = findViewById(R.id.app_bar_simple_menu_imageview);
        navigationIcon = findViewById(R.id.app_bar_simple_navigation_imageview);
        View menuTextView = findViewById(R.id.app_bar_simple_menu_textview);
        menuTextView.setVisibility(View.GONE); bindClickViews(navigationIcon, shareIcon, cartIcon);
        appBarTitle.setMaxLines(1); appBarTitle.setEllipsize(TextUtils.TruncateAt.END);
        appBarTitle.setTextAppearance(activity, R.style.textStyleGrey5_H2);
        cartIcon.setImageResource(R.drawable.cart_icon); shareIcon.setImageResource(R.drawable.icon_dark_share);
        navigationIcon.setImageResource(R.drawable.icon_dark_arrow_left);
        LinearLayout.LayoutParams navigationLayoutParams = (LinearLayout.LayoutParams) navigationIcon.getLayoutParams();
        LinearLayout.LayoutParams cartLayoutParams = (LinearLayout.LayoutParams) cartIcon.getLayoutParams();
        LinearLayout.LayoutParams shareLayoutParams = (LinearLayout.LayoutParams) shareIcon.getLayoutParams();
        cartIcon.setPadding(0, 0, 0, 0); shareIcon.setPadding(0, 0, 0, 0);
        // All three icons are resized to 36 dp squares with 16 dp outer margins, and the cart icon
        // also gets 8 dp between it and the share icon.
        int iconWH = DisplayUtils.dpToPx(activity, 36);
        navigationLayoutParams.width = navigationLayoutParams.height = iconWH;
        navigationLayoutParams.setMarginStart(DisplayUtils.dpToPx(activity, 16));
        navigationIcon.setLayoutParams(navigationLayoutParams);
        cartLayoutParams.width = cartLayoutParams.height = iconWH;
        cartLayoutParams.setMarginEnd(DisplayUtils.dpToPx(activity, 8));
        cartLayoutParams.setMarginStart(DisplayUtils.dpToPx(activity, 16));
        cartIcon.setLayoutParams(cartLayoutParams);
        shareLayoutParams.width = shareLayoutParams.height = iconWH;
        shareLayoutParams.setMarginEnd(DisplayUtils.dpToPx(activity, 16));
        shareIcon.setLayoutParams(shareLayoutParams);
        cartIcon.setVisibility(View.VISIBLE); shareIcon.setVisibility(View.VISIBLE);
        bindClickViews(cartIcon, shareIcon, navigationIcon);
        // Sets the cart icon's first image from the current cart count.
        updateCartIcon();
    }
    public final void updateCartIcon() {
        // A red-dot variant is shown whenever the cart count is above zero.
        boolean hasItem = AldanoCommonUtils.getCartItemCount() > 0;
        if (hasItem) cartIcon.setImageResource(R.drawable.cart_red_dot_icon);
        else cartIcon.setImageResource(R.drawable.cart_icon);
    }
    public final void layoutTabs() {
        // The mode is chosen in a posted runnable so the strip's width reflects newly added tabs
        // after layout.
        if (tabLayout.getChildCount() > 0 && tabLayout.getChildAt(0) != null) {
            final View child = tabLayout.getChildAt(0);
            tabLayout.getChildAt(0).post(() -> { updateTabMode(child); });
        }
    }
    /**
     * Pushes the header below the status bar plus 66 dp. With a 72 px status bar at density 3,
     * that is 72 + 198 = 270 px.
     */
    public final void adjustHeaderTopMargin() {
        View layout = findViewById(R.id.ll_header_layout);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        int toolBarHeight = DensityUtil.dp2px(66);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        params.topMargin = statusBarHeight + toolBarHeight;
        layout.setLayoutParams(params);
    }
    /**
     * Receives taps from the menus bottom dialog. The position indexes menu_list, and the chosen
     * menu's URL and title are dispatched as a navigation bean.
     */
    @Override
    public void onClick(View view, int position) {
        if (productDetail == null || productDetail.getRestaurant_info() == null) {
            return;
        }
        if (productDetail.getRestaurant_info().getMenu_list() != null && !productDetail.getRestaurant_info().getMenu_list().isEmpty()) {
            MenusArrayBean menusArrayBean = productDetail.getRestaurant_info().getMenu_list().get(position);
            SocialNotificationBean socialNotificationBean = new SocialNotificationBean("19", menusArrayBean.getUrl());
            socialNotificationBean.setTitle(menusArrayBean.getTitle());
            socialNotificationBean.setSourceFrom("ProductDetail Page");
            AldanoNotificationModel.dispatchBean(appContext, socialNotificationBean);
        }
    }
    /**
     * Handles EventBus messages on the main thread. After a payment the cart icon is refreshed
     * unless originSrc is 4, a gift card failure shows a one-button dialog, and an add-to-bag
     * event refreshes the icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent message) {
        String action = message.getMessageAction();
        if ("login_success".equals(action)) {
        } else if ("paysuccessfull".equals(action)) {
            if (originSrc == 4) {
            }
            else {
                updateCartIcon();
            }
        } else if ("gift_card_pay_successful".equalsIgnoreCase(action)) {
        } else if ("gift_card_pay_fail".equalsIgnoreCase(action)) {
            showTwoButtonDialog(getString(R.string.purchase_fail), getString(R.string.gift_card_puchase_fail_msg), getString(R.string.ok), "",
                    (d, which) -> {
                        onGiftCardFailDismiss(d, which);
                    }, null);
        } else if ("action_add_to_bag".equals(action)) {
            // addToCart and handleCartSyncResponse post this action themselves, so this page's own
            // adds refresh the icon too.
            updateCartIcon();
        }
    }
    @Override
    public void onFailure(String url, AldanoNetworkError result) {
        LoadingDialogs.dismissLoading(activity);
        LogUtils.logException(url, result);
    }
    public final void initScrollListener() {
        // Forwards scroll changes to onScrollChanged, which keeps the selected tab in step with
        // the visible section.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
        });
    }
    @Override
    public void onGroupBuyClick(String tag, Bundle bundle) {
        if ("click_join_group".equals(tag)) {
            if (bundle != null) {
                int groupBuyID = bundle.getInt("group_buy_id");
                goToCheckout(true, String.valueOf(groupBuyID));
                trackGroupBuyEvent("Click_Join_This_Group_Buy");
            }
        } else if ("click_start_group_buy".equals(tag)) {
            showStartGroupBuyDialog();
            trackGroupBuyEvent("Click_Start_Group_Buy");
        }
    }
    public final void showStartGroupBuyDialog() {
        // The notice names the required group size only when the selected timing has a non-empty
        // group_buy_num.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity, R.style.phoneCcodeBottomDialog);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setContentView(R.layout.bradetia_start_group_buy_dialog_layout);
        TextView noticeTv = bottomSheetDialog.findViewById(R.id.start_group_buy_notice_tv);
        DealsProductDetailBean.VoucherBean voucherBean = getSelectedVoucher();
        if (noticeTv != null && voucherBean != null && !TextUtils.isEmpty(voucherBean.getGroup_buy_num())) {
            noticeTv.setText(getString(R.string.bradetia_start_group_notice, voucherBean.getGroup_buy_num()));
        }
        bottomSheetDialog.show();
        // Confirm dismisses the sheet and opens group checkout with an empty group id, while
        // cancel only dismisses it.
        bottomSheetDialog.findViewById(R.id.start_group_buy_button).setOnClickListener(v -> onStartGroupBuyConfirm(bottomSheetDialog, v));
        bottomSheetDialog.findViewById(R.id.start_group_buy_cancel_button).setOnClickListener(v -> dismissDialog(bottomSheetDialog, v));
    }
    /**
     * Builds sections in the server's sort order. Unknown keys are ignored, and each add method
     * returns without adding a view when its data is empty.
     */
    public final void addSections(DealsProductDetailBean.ResultBean result) {
        if (result == null) return;
        if (result.getSort() == null || result.getSort().isEmpty()) return;
        List<DealsProductDetailBean.SortBean> sortList = result.getSort();
        for (DealsProductDetailBean.SortBean sortBean : sortList) {
            String key = sortBean.getKey();
            if ("details".equals(key)) {
                addDetailsSection(result.getDetails());
            } else if (MORE_VOUCHERS_KEY.equals(key)) {
                addMoreVouchersSection(result);
            } else if ("timings".equals(key)) {
                List<DealsProductDetailBean.VoucherBean> timings = result.getTimings();
                setupTimings(timings);
            }
        }
    }
    private void onStartGroupBuyConfirm(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        goToCheckout(true, "");
    }
    public static void dismissDialog(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
    }
    /**
     * Needs both a banner image and a redirect link. The banner is inserted at index 0, so the
     * passed view must be a LinearLayout. Failures are logged, and a view event is sent once the
     * banner is added.
     */
    public final void addBannerToInfoTab(View view) {
        if (view == null) return;
        try {
            if (productDetail == null) return;
            String bannerLink = productDetail.getRedirect_banner();
            String redirectLink = productDetail.getRedirect_link();
            if (TextUtils.isEmpty(bannerLink) || TextUtils.isEmpty(redirectLink)) return;
            View bannerView = View.inflate(this, R.layout.bizreservation_new_deals_header_image, null);
            ImageView ivDealHeader = bannerView.findViewById(R.id.iv_deals_header);
            bannerView.setBackgroundColor(ContextCompat.getColor(this, R.color.aldanoWhite));
            bannerView.setPadding(DisplayUtils.dpToPx(this, 16),
                    DisplayUtils.dpToPx(this, 16),
                    DisplayUtils.dpToPx(this, 16),
                    DisplayUtils.dpToPx(this, 16));
            View.OnClickListener clickListener = v -> {
                openInfoBanner(redirectLink, v);
            };
            ImageViewLoader.loadWithCorners(this, bannerLink, ivDealHeader, new int[]{8, 8, 8, 8}, null, null);
            LinearLayout linearLayout = (LinearLayout) view;
            linearLayout.addView(bannerView, 0);
            bannerView.setOnClickListener(clickListener);
            trackInfoBannerView(redirectLink);
        } catch (Exception e) {
            LogUtils.logException("add_banner_to_info_tab", e);
        }
    }
    /**
     * Only the more-vouchers key is deduplicated. Other tabs are added every time this is called.
     */
    public final void addSortTab(String tabName, String sortKey) {
        if (MORE_VOUCHERS_KEY.equals(sortKey)) {
            if (moreVouchersTabAdded) return;
            moreVouchersTabAdded = true;
        }
        tabLayout.addTab(tabLayout.newTab().setText(tabName));
    }
    /**
     * The OK handler dismisses the dialog and leaves the page.
     */
    public final void showProductUnavailable() {
        DialogUtils.showOkCancelDialog(this, null, getString(R.string.product_no_longer_available),
                (d, which) -> {
                    onNotFoundExit(d, which);
                }, null);
    }
    private void onNotFoundExit(DialogInterface d, int which) {
        DialogUtils.dismissDialog(d);
        onBackPressed();
    }
    /**
     * Opens the terms dialog for the selected timing. The actual purchase follows in
     * onTermsConditionConfirmClick.
     */
    public void startPurchase(boolean buy_now) {
        DealsProductDetailBean.VoucherBean voucherBean = getSelectedVoucher();
        if (voucherBean == null) return;
        showProductTermsDialog(buy_now);
    }
    public final void onBuyNow() {
        // Gift cards skip the terms dialog and go straight to checkout.
        if (isGiftCard) goToCheckout(false, null);
        else startPurchase(true);
    }
    public final void onAddToCart() {
        DealsProductDetailBean.VoucherBean selectedVoucher = getSelectedVoucher();
        // For gift cards this also goes to checkout, matching the hidden add-to-cart button.
        if (isGiftCard) goToCheckout(false, null);
        else startPurchase(false);
    }
    public final void addToCartLocal() {
        // Matches by variant id. An existing line is refilled in place, and a new one is inserted
        // at the front before the list is saved back. With [v1, v2] in the cart, adding v3 gives
        // [v3, v1, v2].
        List<LineItems> cartList = ShopSettingsCache.getInstance().getNoLoginCart();
        DealsProductDetailBean.VoucherBean selectedVoucher = getSelectedVoucher();
        if (selectedVoucher == null) return;
        LineItems matchLineItem = null;
        String variantId = selectedVoucher.getVariant_id();
        if (cartList != null) {
            for (LineItems lineItems : cartList) {
                if (TextUtils.equals(lineItems.getVariant_id(), variantId)) {
                    matchLineItem = lineItems;
                    break;
                }
            }
        } else {
            cartList = new ArrayList<>();
        }
        if (matchLineItem == null) {
            LineItems.DetailsBean detailsBean = new LineItems.DetailsBean();
            matchLineItem = new LineItems();
            matchLineItem.setDetails(detailsBean);
            cartList.add(0, matchLineItem);
        }
        fillLineItem(matchLineItem, selectedVoucher);
        ShopSettingsCache.getInstance().setNoLoginCart(cartList);
    }
    public final void syncCart() {
        // Posts the selected line with act "add". The reply goes to handleCartSyncResponse, which
        // dismisses the loading dialog.
        LoadingDialogs.showDefaultLoading(activity);
        HashMap<String, String> baseParams = RequestParams.getCommonParams(appContext);
        baseParams.put("line_items", buildLineItemsJson());
        baseParams.put("act", "add");
        ApiRequestHelper.getInstance().postRequest(activity, "commerce_cart_sync", baseParams, this);
    }
    public final void addToCart() {
        DealsProductDetailBean.VoucherBean selectedVoucher = getSelectedVoucher();
        if (selectedVoucher == null) return;
        // Logged-in users sync with the server, and the tip appears only after a successful reply.
        // Guests are stored locally and see the tip at once. The add is tracked on both paths.
        if (UserCache.getInstance().isLoggedIn()) {
            syncCart();
        } else {
            addToCartLocal(); showCartTipBriefly();
            EventBus.getDefault().post(new EventBusMessageEvent("action_add_to_bag"));
        }
        trackAddToCart();
    }
    public final void showCartTipBriefly() {
        // Cancels any pending hide and hides immediately, so repeated adds restart the tip's
        // two-second window.
        obtainMainHandler().removeCallbacks(hideTipRunnable); hideTipRunnable.run();
        addToCartTip.setVisibility(View.VISIBLE); addToCartTip.animate().alpha(1.0f).setDuration(200).start();
        obtainMainHandler().postDelayed(hideTipRunnable, 2000);
    }
    private void hideCartTip() {
        addToCartTip.setVisibility(View.GONE); addToCartTip.animate().cancel();
    }
    public final void goToCheckout(boolean is_group, String groupId) {
        // Guests are sent to login and checkout is not opened.
        if (!UserCache.getInstance().isLoggedIn()) {
            Router.getInstance().openUri(this, "DDComp://bizlogin/AldanoLoginActivity", null); return;
        }
        Intent intent = new Intent(appContext, NewCheckoutActivity.class);
        if (isGiftCard) intent.putExtra("is_gift_voucher_type", "1");
        intent.putExtra(EXTRA_ORIGIN_SRC, originSrc); intent.putExtra(EXTRA_BOOKING_ID, bookingId);
        if (is_group) { intent.putExtra("is_group_buy", "1"); intent.putExtra("group_buy_id", groupId); }
        // The selected timing is sent as the one-item cart for checkout.
        intent.putExtra("shopping_cart_products", buildLineItemsJson());
        intent.putExtra("source", "product_detail");
        startActivity(intent);
        trackCheckoutClick();
    }
    public final void openCart() {
        // Opens the cart with origin, booking and gift card context from buildCheckoutBundle.
        AldanoNotificationModel.dispatchIndexWithExtras(appContext, "66", buildCheckoutBundle());
    }
    @Override
    public void onViewClicked(int id) {
        if (id == R.id.product_detail_terms_view_more_text) {
            showTermsConditions();
            trackClick("open terms dialog");
        } else if (id == R.id.product_detail_restaurants_menu_text) {
            if (productDetail == null || productDetail.getRestaurant_info() == null) {
                return;
            }
            if (productDetail.getRestaurant_info().getMenu_list() == null) {
                return;
            }
            DialogHelper.showMenusBottomDialog(this, productDetail.getRestaurant_info().getMenu_list(), this);
            trackClick("view menu");
            trackMenuView();
        } else if (id == R.id.product_detail_restaurants_location_text) {
            openOutlets();
            trackClick("view locations");
        } else if (id == R.id.app_bar_simple_navigation_imageview) {
            onBackPressed();
        } else if (id == R.id.app_bar_simple_menu2_imageview) {
            openCart();
            trackCartClick();
        } else if (id == R.id.app_bar_simple_menu_imageview) {
            openBranchLink();
        } else if (id == R.id.product_detail_add_to_cart) {
            onAddToCart();
        } else if (id == R.id.product_detail_buy_now) {
            onBuyNow();
        } else if (id == R.id.product_detail_dynamic_tip_layout) {
            // Scrolls to the more-vouchers section when it exists, hides the tip and collapses the
            // app bar so the section sits below the tab bar.
            if (moreVouchersView != null) {
                int dynamicTipLayoutTop = moreVouchersView.getTop();
                scrollView.smoothScrollTo(0, dynamicTipLayoutTop);
            }
            if (dynamicTipLayout != null && hasMoreVouchers) {
                dynamicTipLayout.setVisibility(View.GONE);
            }
            if (appBarLayout != null) {
                appBarLayout.setExpanded(false);
            }
            trackClick("click see more voucher tip");
        } else if (id == R.id.product_detail_add_to_cart_tip) {
            openCart();
            trackClick("click cart tip");
        } else if (id == R.id.product_detail_more_detail_title_arrow) {
            toggleMoreDetail();
            trackClick("show more detail");
        } else if (id == R.id.product_detail_restaurant_info_view) {
            openRestaurantInfo();
            trackClick("Restaurant Name");
        } else if (id == R.id.product_detail_group_buy_buy_now_button) {
            // Buying for oneself from the group layout follows the same path as the normal buy
            // button.
            onBuyNow();
            trackGroupBuyEvent("Click_Buy_For_Self");
        } else if (id == R.id.product_detail_group_buy_group_buy_button) {
            onGroupBuyButton();
        }
    }
    public final void onGroupBuyButton() {
        showGroupBuyDialog();
    }
    public final void bindSortTabs(DealsProductDetailBean.ResultBean resultBean) {
        // An empty sort list hides the tab bar. Sorts with empty titles get no tab.
        if (resultBean == null) return;
        List<DealsProductDetailBean.SortBean> sortList = resultBean.getSort();
        if (sortList == null || sortList.isEmpty()) {
            tabLayout.setVisibility(View.GONE); return;
        }
        tabLayout.setVisibility(View.VISIBLE);
        // 动态添加 TabItem
        for (DealsProductDetailBean.SortBean sort : sortList) {
            if (TextUtils.isEmpty(sort.getTitle())) continue;
            addSortTab(sort.getTitle(), sort.getKey());
        }
        // Covers the case where recommendations arrived before the detail reply.
        if (hasRecommendations && !moreVouchersTabAdded) {
            addMoreVouchersTab(getString(R.string.bradetia_similar));
        }
        // hasSort is set only after all tabs exist, so a later recommendation reply appends the
        // similar tab at the end.
        layoutTabs(); hasSort = true;
    }
    public final void showGroupBuyDialog() {
        DealsGroupBuyDialogFragment dialogFragment = new DealsGroupBuyDialogFragment(this);
        // Passes the terms options, the selected timing and the terms details. productDetail must
        // already be loaded here.
        Bundle bundle = new Bundle(); bundle.putSerializable("options_data", (Serializable) getTermsOptions());
        bundle.putSerializable("voucher_bean", getSelectedVoucher());
        bundle.putSerializable("terms_detail_data", productDetail.getDetails());
        dialogFragment.setArguments(bundle);
        try { dialogFragment.show(obtainFragmentManager(), "reservationsFilter"); } catch (Exception e) { LogUtils.logThrowable(e); }
    }
    public final void trackGroupBuyEvent(String event_name) {
        HashMap<String, Object> map = new HashMap<>();
        if (productDetail != null && productDetail.getRestaurant_info() != null) {
            map.put("restaurantuid", productDetail.getRestaurant_info().getRestaurant_uid());
            map.put("vendor_code", productDetail.getRestaurant_info().getVendor());
        }
        DealsProductDetailBean.VoucherBean selectedVoucher = getSelectedVoucher();
        if (selectedVoucher != null) {
            // product_variant holds [productId, variantId].
            List<String> array = new ArrayList<>(2);
            array.add(selectedVoucher.getProduct_id());
            array.add(selectedVoucher.getVariant_id());
            map.put("product_variant", array);
            map.put("product_id", selectedVoucher.getProduct_id());
        }
        // Any positive groupBuyId means the page came from a shared group buy, reported as "Yes".
        if (groupBuyId > 0) {
            map.put("from_share", "Yes");
        } else {
            map.put("from_share", "No");
        }
        AnalyticsTracker.addLocationToMap(map);
        AnalyticsTracker.trackEvent(event_name, map);
    }
    /**
     * Shows the HTML description with in-app link handling. The line count is read in a posted
     * runnable after layout, which decides whether the text is clamped.
     */
    public final void setupMoreDetail(View root, String description) {
        if (root == null) return;
        LinearLayout moreDetailLayout = root.findViewById(R.id.product_detail_more_detail_layout);
        if (TextUtils.isEmpty(description)) {
            moreDetailLayout.setVisibility(View.GONE); return;
        }
        moreDetailContent = root.findViewById(R.id.product_detail_more_detail_content);
        String style = AldanoCommonUtils.applyHtmlTextStyle(appContext, moreDetailContent, description);
        moreDetailContent.setText(Html.fromHtml(style));
        AldanoWebViewClient.interceptTextLinks(appContext, moreDetailContent);
        moreDetailArrow = root.findViewById(R.id.product_detail_more_detail_title_arrow);
        bindClickViews(moreDetailArrow);
        moreDetailContent.post(new Runnable() {
            @Override
            public void run() {
                int lineCount = moreDetailContent.getLineCount();
                updateMoreDetailArrow(lineCount);
            }
        });
    }
    /**
     * For example, 14 lines clamps to 10 with an end ellipsis and shows a down arrow, while 8
     * lines hides the arrow.
     */
    public final void updateMoreDetailArrow(int linesCount) {
        if (linesCount <= 10) {
            moreDetailArrow.setVisibility(View.GONE);
        } else {
            moreDetailArrow.setVisibility(View.VISIBLE); moreDetailContent.setMaxLines(10);
            moreDetailContent.setEllipsize(TextUtils.TruncateAt.END);
            moreDetailArrow.setImageDrawable(appContext.getResources().getDrawable(R.drawable.arrow_down_night_blue));
        }
    }
    /**
     * The adapter receives the same list object as productDetail's timings, so selection flags
     * changed in onTimingSelected are what getSelectedVoucher reads.
     */
    public final void setupTimings(List<DealsProductDetailBean.VoucherBean> data) {
        if (data == null || data.isEmpty()) return;
        timingsView = getLayoutInflater().inflate(R.layout.bradetia_product_detail_timings_layout, null);
        RecyclerView timingRecycler = timingsView.findViewById(R.id.product_detail_timings_recycler);
        timingRecycler.setLayoutManager(new LinearLayoutManager(this));
        DealsTimingAdapter timingAdapter = new DealsTimingAdapter();
        timingRecycler.setAdapter(timingAdapter);
        timingAdapter.setItems(data); timingAdapter.notifyDataSetChanged();
        timingAdapter.setOnItemClickListener((view, position) -> {
            onTimingSelected(data, timingAdapter, view, position);
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DisplayUtils.dpToPx(this, 16);
        mainContentContainer.addView(timingsView, layoutParams);
    }
    public final void addMoreVouchersTab(String title) {
        // Appends the similar tab at the end and records that it exists.
        tabLayout.addTab(tabLayout.newTab().setText(title), tabLayout.getTabCount()); moreVouchersTabAdded = true;
        addMoreVouchersSort();
    }
    public final void addMoreVouchersSort() {
        // Appends a matching sort entry so getSortKey finds the more-vouchers key at the new tab's
        // position. If this runs before addSections, that loop meets the key and calls
        // addMoreVouchersSection, which adds nothing when more_vouchers is empty.
        if (productDetail == null || productDetail.getSort() == null) return;
        List<DealsProductDetailBean.SortBean> sortBeans = productDetail.getSort();
        DealsProductDetailBean.SortBean sortBean = new DealsProductDetailBean.SortBean();
        sortBean.setKey(MORE_VOUCHERS_KEY); sortBean.setTitle(getString(R.string.bradetia_similar));
        sortBeans.add(sortBean);
    }
    public final void initTabSelectedListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab's label is taken as the text view at child index 1, and it gets the
                // selected text style.
                if (tab.view.getChildCount() >= 2 && tab.view.getChildAt(1) instanceof TextView) {
                    TextView textView = (TextView) tab.view.getChildAt(1);
                    textView.setTextAppearance(appContext, R.style.textStyleGrey5_H3);
                }

                if (scrollState == SCROLL_STATE_PROGRAMMATIC) {
                    scrollState = SCROLL_STATE_IDLE; return;
                }
                // Flagged before scrolling so the resulting scroll callback is swallowed.
                scrollState = SCROLL_STATE_IGNORE;
                String key = getSortKey(tab.getPosition());

                if (timingsView != null && "timings".equalsIgnoreCase(key)) {
                    scrollView.scrollTo(0, timingsView.getTop());
                } else if (detailsView != null && "details".equalsIgnoreCase(key)) {
                    scrollView.scrollTo(0, detailsView.getTop());
                } else if (MORE_VOUCHERS_KEY.equalsIgnoreCase(key)) {
                    if (moreVouchersView != null) {
                        scrollView.scrollTo(0, moreVouchersView.getTop());
                    } else if (recommendLayout != null && recommendLayout.getVisibility() == View.VISIBLE) {
                        // Jumping to recommendations counts as showing them, so the exposure event
                        // is sent here as well.
                        scrollView.scrollTo(0, recommendLayout.getTop()); trackRecommendView();
                    }
                    if (dynamicTipLayout != null && hasMoreVouchers) dynamicTipLayout.setVisibility(View.GONE);
                }

                // The automatic first selection does not collapse the app bar, but it is still
                // counted and tracked.
                if (tabSelectCount != 0)
                    appBarLayout.setExpanded(false);
                tabSelectCount++;
                trackTabSelected(String.valueOf(tab.getText()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.view.getChildCount() >= 2 && tab.view.getChildAt(1) instanceof TextView) {
                    TextView textView = (TextView) tab.view.getChildAt(1);
                    textView.setTextAppearance(appContext, R.style.textStyleGrey4_Body1);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    /**
     * Lists other vouchers from the same restaurant. A tap parses the item's link into a
     * navigation bean and dispatches it; a link that is empty or fails to parse does nothing.
     */
    public final void addMoreVouchersSection(DealsProductDetailBean.ResultBean resultBean) {
        if (resultBean == null) return;
        List<DealsProductDetailBean.MoreVouchersBean> moreVouchers = resultBean.getMore_vouchers();
        if (moreVouchers == null || moreVouchers.isEmpty()) return;
        moreVouchersView = getLayoutInflater().inflate(R.layout.bradetia_product_detail_more_voucher_layout, null);
        RecyclerView moreVouchersRecycler = moreVouchersView.findViewById(R.id.product_detail_more_voucher_recycler);
        moreVouchersRecycler.setLayoutManager(new LinearLayoutManager(this));
        DealsMoreVoucherAdapter moreVouchersAdapter = new DealsMoreVoucherAdapter(this);
        moreVouchersRecycler.setAdapter(moreVouchersAdapter);
        moreVouchersAdapter.setItems(moreVouchers); moreVouchersAdapter.notifyDataSetChanged();
        moreVouchersAdapter.setOnItemClickListener(new CubeRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (position >= moreVouchers.size()) return;
                DealsProductDetailBean.MoreVouchersBean moreVouchersBean = moreVouchersAdapter.getItem(position);
                SocialNotificationBean socialNotificationBean = parseSocialNotification(moreVouchersBean.getLink());
                if (socialNotificationBean != null)
                    AldanoNotificationModel.dispatchBean(activity, socialNotificationBean);
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DisplayUtils.dpToPx(this, 16);
        mainContentContainer.addView(moreVouchersView, layoutParams);
    }
    public static void onBannerClick(List<String> imgUrlArr, String imgUrl, int position, View view) {
        if (position >= imgUrlArr.size()) return;
    }
    /**
     * Tapping the already-selected row does nothing. Otherwise all flags are cleared and this row
     * is flagged, then the gift card state, header and buttons are rebound and the app bar
     * collapses. Tapping the third row reports position 3.
     */
    private void onTimingSelected(List<DealsProductDetailBean.VoucherBean> list, DealsTimingAdapter adapter, View view, int position) {
        if (position >= list.size()) return;
        DealsProductDetailBean.VoucherBean contentDTO = adapter.getItem(position);
        if (contentDTO == null || contentDTO.isIs_selected()) return;
        clearTimingSelection(list);
        list.get(position).setIs_selected(true);
        adapter.notifyDataSetChanged(); isGiftCard = contentDTO.isIs_gift_card();
        bindVoucher(contentDTO); updateButtons();
        if (appBarLayout != null) {
            appBarLayout.setExpanded(false);
        }
        trackTimingSelected(contentDTO, (position + 1));
    }
    /**
     * Opens the restaurant page with a booking details bean that carries only the restaurant uid.
     */
    public final void openRestaurantInfo() {
        if (productDetail == null || productDetail.getRestaurant_info() == null) return;
        if (TextUtils.isEmpty(productDetail.getRestaurant_info().getRestaurant_uid())) return;
        Bundle bundle = new Bundle(); bundle.putString("source", "Product Details");
        AldanoBookingDetailsBean aldanoBookingDetailsBean = new AldanoBookingDetailsBean();
        aldanoBookingDetailsBean.setRestaurantUID(productDetail.getRestaurant_info().getRestaurant_uid());
        bundle.putSerializable("aldanoBookingDetailsBean", aldanoBookingDetailsBean);
        AldanoNotificationModel.dispatchIndexWithExtras(appContext, "4", bundle);
    }
    /**
     * Dereferences details directly. This is reached only from the view-more text inside the
     * details section, which exists only when details were non-null.
     */
    public final void showTermsConditions() {
        DealsTermsConditionsDialog dialog = new DealsTermsConditionsDialog();
        Bundle bundle = new Bundle(); List<TermsDetailsBean.HighlightBean> highlightBeans = productDetail.getDetails().getHighlights();
        TermsDetailsBean.TermsBean termsBean = productDetail.getDetails().getTerms(); bundle.putSerializable("highlight_data", (Serializable) highlightBeans);
        bundle.putSerializable("terms_bean", termsBean); dialog.setArguments(bundle);
        try { dialog.show(obtainFragmentManager(), "reservationsFilter"); } catch (Exception e) { LogUtils.logThrowable(e); }
    }
    /**
     * The dialog receives the buy_now flag, options, the selected timing and the details, and
     * reports back through onTermsConditionConfirmClick.
     */
    public final void showProductTermsDialog(boolean buy_now) {
        if (productDetail == null) return;
        DealsProductTermsConditionsDialog dialog = new DealsProductTermsConditionsDialog();
        Bundle bundle = new Bundle(); bundle.putBoolean("buy_now", buy_now);
        bundle.putSerializable("options_data", (Serializable) getTermsOptions());
        bundle.putSerializable("voucher_bean", getSelectedVoucher());
        bundle.putSerializable("terms_detail_data", productDetail.getDetails()); dialog.setCallBack(this);
        dialog.setArguments(bundle);
        try { dialog.show(obtainFragmentManager(), "reservationsFilter"); } catch (Exception e) { LogUtils.logThrowable(e); }
    }
    public static void onGiftCardFailDismiss(DialogInterface d, int which) { DialogUtils.dismissDialog(d); }
    /**
     * Returns null for an empty link or unparseable JSON, after logging the failure.
     */
    public final SocialNotificationBean parseSocialNotification(String link) {
        if (TextUtils.isEmpty(link)) return null;
        try { return JsonUtils.fromJson(link, SocialNotificationBean.class); }
        catch (Exception e) { LogUtils.logError(e, link); }
        return null;
    }
    public final void clearTimingSelection(List<DealsProductDetailBean.VoucherBean> list) {
        if (list == null || list.isEmpty()) return;
        for (DealsProductDetailBean.VoucherBean contentDTO : list) { contentDTO.setIs_selected(false); }
    }
    @Override
    public void onSuccess(String url, String result) {
        if (TextUtils.equals("commerce_product_detail", url)) {
            LoadingDialogs.dismissLoading(activity);
            lifecycleDispatcher.onRequestEnd(); lifecycleDispatcher.onResponseStart();
            handleProductDetailResponse(result);
            lifecycleDispatcher.onResponseEnd(); lifecycleDispatcher.onPageLoaded();
        } else if (url.equalsIgnoreCase("commerce_Branch_Link")) {
            handleShareResponse(result);
        } else if ("commerce_voucher_recommendation".equalsIgnoreCase(url)) {
            handleRecommendResponse(result);
        } else if (TextUtils.equals("commerce_cart_sync", url)) {
            handleCartSyncResponse(result);
        }
    }
    /**
     * Cart sync treats status code "0" as success, unlike the detail endpoint's "200". Success
     * saves the server cart, refreshes the icon, notifies listeners and shows the tip; anything
     * else returns silently.
     */
    public final void handleCartSyncResponse(String result) {
        LoadingDialogs.dismissLoading(activity);
        ShoppingCartDataBean shoppingCartDataBean = null;
        try {
            shoppingCartDataBean = JsonUtils.fromJson(result, ShoppingCartDataBean.class);
        } catch (Exception e) { LogUtils.logThrowable(e); }
        if (shoppingCartDataBean == null || shoppingCartDataBean.getStatus() == null) return;
        if (!"0".equals(shoppingCartDataBean.getStatus().getCode())) return;
        ShopSettingsCache.getInstance().setUserCart(shoppingCartDataBean.getResult());
        updateCartIcon(); EventBus.getDefault().post(new EventBusMessageEvent("action_add_to_bag"));
        showCartTipBriefly();
    }
    @Override
    public void onTermsConditionConfirmClick(String dialogTag, Bundle result) {
        replaceSelectedTiming((DealsProductDetailBean.VoucherBean) result.getSerializable("voucher_bean"));
        if ("buy_now".equals(dialogTag)) {
            goToCheckout(false, "");
        } else if ("add_to_cart".equals(dialogTag)) {
            addToCart();
        }
    }
    /**
     * Replaces every flagged timing with the returned bean. getSelectedVoucher finds it afterwards
     * only if that bean still has is_selected set.
     */
    public final void replaceSelectedTiming(DealsProductDetailBean.VoucherBean voucherBean) {
        if (voucherBean == null) {
            return;
        }
        if (productDetail != null) {
            if (productDetail.getTimings() != null) {
                List<DealsProductDetailBean.VoucherBean> list = productDetail.getTimings();
                for (int i = 0; i < list.size(); i++) {
                    DealsProductDetailBean.VoucherBean v = list.get(i);
                    if (v.isIs_selected()) {
                        list.set(i, voucherBean);
                    }
                }
            }
        }
    }
}
