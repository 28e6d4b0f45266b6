/*
 * Drives a restaurant detail screen: it takes an AldanoBookingDetailsBean from the launching
 * intent and loads the restaurant from a per-UID cache or from the network. It then binds the
 * name, address, hours, articles, pictures, promotions, favourite state, similar restaurants and
 * delivery menu into the layout. Every network call passes this activity as the listener, so
 * onSuccess routes each response by its request tag to one parse method, and those parse methods
 * feed the bind and show methods. Several steps are posted to uiHandler, so section visibility,
 * articles and dialog dismissal settle after the current message. The shared fields
 * restaurantDetail and bookingDetails must be set before binding, booking, sharing or favouriting
 * can act.
 */
package com.aldano.bizreservation.activity;

import com.aldano.bizreservation.R;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizreservation.adapter.AldanoNewAldanoDollarsAdapter;
import com.aldano.bizreservation.adapter.AldanoRestaurantDeliveryMenuAdapter;
import com.aldano.bizreservation.adapter.AldanoRestaurantNewHightLightAdapter;
import com.aldano.bizreservation.bean.AldanoDeliveryMenuBean;
import com.aldano.bizreservation.bean.MdpFavoriteStatusBean;
import com.aldano.bizreservation.view.RestaurantDesItemView;
import com.aldano.bizreservation.view.lovedishes.LoveDishesView;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.BookingDealsBean;
import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoRecommendRestaurantsTypeContentArgsBean;
import com.aldano.component.basiclib.bean.AldanoRecommendRestaurantsTypeContentItemBean;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.basiclib.bean.AldanoRestaurantSimilarToBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.component.basiclib.bean.CoordinateBean;
import com.aldano.component.basiclib.bean.MenusArrayBean;
import com.aldano.component.basiclib.bean.RestaurantDetailBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.basiclib.interfaces.tools.ToolsModuleService;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.tools.utils.ScreenShotListenManager;
import com.aldano.component.wigets.adapter.AldanoNewRecommendAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.component.wigets.view.AldanoAdWidgetLayout;
import com.aldano.component.wigets.view.AldanoRestaurantDetailSelectPartyTimeView;
import com.aldano.component.wigets.view.ScrollListenerScrollView;
import com.aldano.component.wigets.view.webview.AldanoWebView;
import com.aldano.component.wigets.view.webview.NoTouchEventWebview;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.framework.utils.Utils;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.idlefish.flutterboost.FlutterBoost;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import branch.AnalyticsReporter;
import app.analytics2.AnalyticsTracker;
import app.booking.RestaurantActions;
import app.cache.ConfigurationCache;
import app.cache.UserCache;
import app.json.ClickGuard;
import app.json.DensityUtil;
import app.json.JsonUtils;
import launcher.BookingLauncher;
import app.network.ApiRequestHelper;
import app.network.EntryApiConfig;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.order.RestaurantTracking;
import app.reservation.adapter.SavingProductAdapter;
import router.Router;
import app.module.ServiceManager;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.DisplayUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.ToastUtils;
import menu.DialogHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registered with the router under the path in RouteNode. The activity is its own click listener
 * for views and adapter items, its own HTTP listener, the listener of the wishlist animation and
 * the scroll listener of the page's scroll view. The handlers below are therefore shared by all of
 * those sources.
 */
@RouteNode(path = "/AldanoRestaurantDetailActivity", desc = "餐厅详情页面")
public class AldanoRestaurantDetailActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener, Animation.AnimationListener, ScrollListenerScrollView.OnScrollListener, CubeRecyclerViewAdapter.OnItemClickListener {
    /**
     * The left tab scrolls to the content container and is the one highlighted when updateTabStyle
     * gets true; the right tab targets the deals section.
     */
    public TextView tabLeftText;

    public TextView tabRightText;
    public LinearLayout dealsLayout;
    public LinearLayout articleLayout;
    public RelativeLayout showAllTimeContainer;
    /**
     * contentContainer is the in-page home of the tab panel and floatContainer its pinned home;
     * onScroll moves the panel between them.
     */
    public FrameLayout contentContainer;
    public FrameLayout floatContainer;
    public LinearLayout descContainer;
    public ScrollListenerScrollView scrollView;
    /**
     * True for 1500 ms after a tab tap starts a smooth scroll. While it is set, onScroll still
     * moves the tab panel between containers but leaves alone the tab highlight that the tap
     * chose.
     */
    public boolean isAutoScrolling;
    /**
     * Measured height of the scroll view, captured once on the first global layout and zero until
     * then. onScroll compares the voucher title's on-screen Y against it.
     */
    public int headerHeight;

    public TextView newTagText;
    public TextView timeTitleText;
    public TextView timeContentText;
    public ImageView showAllArrow;
    public LinearLayout todayTimeLayout;
    public LinearLayout showAllTimeLayout;
    public RelativeLayout cuisinesLayout;

    public TextView cuisinePriceText;
    public View articleDivider;
    public View recommendDivider0;
    public View recommendDivider;
    public View recommendDivider1;

    /**
     * Whether the full-week list (showAllTimeLayout) is shown in place of today's summary
     * (todayTimeLayout).
     */
    public boolean isOpeningHoursExpanded = false;
    /**
     * Maps each day key parsed from the opening_hours JSON map to its row data. It stays null when
     * the detail has no map form, which keeps the expand arrow hidden.
     */
    public Map<Integer, RestaurantDetailBean.OpenInfoBean> openingHours;
    /**
     * Mirrors the server's favourite state for this restaurant. It picks which API toggleFavorite
     * calls and which way onFavoriteResult flips, and onDestroy reads it when the page came from
     * the wishlist.
     */
    public boolean isFavorite;

    /**
     * Loaded restaurant, from the cache or the network. It is null until then, and share,
     * favourite, map and book all return early while it is null.
     */
    public RestaurantDetailBean.ReturnArrayBean restaurantDetail;
    /**
     * Booking state from the intent, later replaced by onDataReceive. The bind methods copy name,
     * address and logo into it, and it is handed to the party selector and to the booking flow.
     */
    public AldanoBookingDetailsBean bookingDetails;
    /**
     * The intent's "source" extra; it feeds the last_page tracking value and the wishlist check in
     * onDestroy.
     */
    public String sourcePage;

    /**
     * Restaurant menus from the loaded detail; it decides whether the menu buttons show, and menu
     * dialog positions index into it.
     */
    public List<MenusArrayBean> menus;
    /**
     * Created in onCreate only when setup was not cut short by readIntentExtras;
     * showWishlistAnimation starts it.
     */
    public AlphaAnimation wishlistAnimation;
    public TextView wishlistAnimText;
    public ViewStub loveDishesStub;
    /**
     * Stays null until showLoveDishes inflates the stub. Its presence makes showFeaturedMenu skip
     * the delivery menu list.
     */
    public LoveDishesView loveDishesView;

    /**
     * Built in setupHighlightSection and setupRedeemSection; onClick(View, int) reads the tapped
     * deal from them.
     */
    public AldanoRestaurantNewHightLightAdapter highlightAdapter;
    public LinearLayout highlightLayout;
    public RecyclerView highlightRecycler;

    /**
     * Single-entry list built only when the intent carries a promotion code, otherwise null. It is
     * passed to the party selector and to the booking flow.
     */
    public ArrayList<BookingDealsBean.BookingDealsResult> deepLinkPromoList;
    public LinearLayout redeemLayout;
    public TextView redeemTitleText;
    public TextView redeemDescText;
    public TextView redeemDescValueText;
    public RecyclerView cdSliderRecycler;
    public AldanoNewAldanoDollarsAdapter aldanoDollarsAdapter;
    /**
     * Non-empty picture URLs in detail order; the zoom viewer receives the whole list.
     */
    public ArrayList<String> pictureUrls;

    /**
     * These three arrays are indexed by article position, and slots for articles with an empty
     * title or content stay null. Each arrow's view id doubles as its expanded flag, with 0
     * meaning collapsed.
     */
    public ImageView[] articleArrows;
    public NoTouchEventWebview[] articleWebViews;
    public String[] articleTitles;
    /**
     * Set once the delivery response has a non-empty featured menu. bindRestaurantDetail then
     * keeps viewMenuButton hidden, whichever of the two responses arrives first.
     */
    public boolean hasFeaturedMenu = false;

    /**
     * Sticky tab bar. onScroll re-parents it between contentContainer and floatContainer, so at
     * any moment it sits in exactly one of them.
     */
    public LinearLayout tabPanelLayout;

    public TextView deliveryViewMenuText;
    public RecyclerView deliveryMenuRecycler;
    public RecyclerView similarRecycler;
    /**
     * Payload of the last similar-restaurant response, kept for its tracking args and ranking.
     */
    public AldanoRestaurantSimilarToBean.DATABean similarData;
    public AldanoNewRecommendAdapter similarRestaurantAdapter;
    public LinearLayout similarLayout;
    /**
     * Last parsed delivery-menu response; openDeliveryMenu and showFeaturedMenu read it.
     */
    public AldanoDeliveryMenuBean deliveryMenuBean;
    public LinearLayout deliveryMenuLayout;
    public TextView deliveryButton;

    /**
     * Items shown in the similar list, in the iteration order of the response's result map; click
     * positions index into it.
     */
    public List<AldanoRecommendRestaurantsTypeContentItemBean> recommendItems;
    public AldanoRestaurantDeliveryMenuAdapter deliveryMenuAdapter;
    public AldanoAdWidgetLayout pictureViewPager;
    public TextView nameText;

    public TextView descriptionText;
    public TextView locationText;
    public Button viewMenuButton;
    public TextView goodForText;

    public RelativeLayout goodForLayout;
    public RelativeLayout locationLayout;

    public ListView savingList;
    /**
     * Party-size and time selector; its date-time and proceed views route through onClick.
     */
    public AldanoRestaurantDetailSelectPartyTimeView partyTimeView;
    public TextView voucherSubtitleDesc;

    public TextView voucherSubtitleText;

    public ImageView favoriteImageView;

    /**
     * A single instance, so the similar list's scroll listener can both post and remove the same
     * callback.
     */
    public Runnable scrollRunnable = this::reportVisibleSimilarItems;


    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bizreservation_activity_new_restaurant_detail);
        // Views must be looked up before readIntentExtras, because a cache hit binds the
        // restaurant synchronously inside it. The updateTabStyle call returns early while the tab
        // panel is still hidden.
        initTopBar();
        initViews();
        initSimilarSection();
        updateTabStyle(true);

        // Stops here when readIntentExtras has already called finish. A missing intent or missing
        // extras return false, so setup continues with bookingDetails still null.
        if (readIntentExtras()) return;

        // Fades the wishlist label from opaque to transparent over 3000 ms and keeps the end
        // state; onAnimationEnd then hides it.
        wishlistAnimation = new AlphaAnimation(1.0f, 0.0f);
        wishlistAnimation.setDuration(3000);
        wishlistAnimation.setFillAfter(true);
        wishlistAnimation.setAnimationListener(this);
        setupBookingSelector();
    }

    @Override
    public void onDataReceive(Bundle data) {
        // Accepts an updated booking bean under "booking_details_bean", the key this page also
        // uses when it opens the party selector. A match replaces bookingDetails, refreshes the
        // selector and hides the delivery button; other payloads are ignored.
        super.onDataReceive(data);
        Serializable serializable = data.getSerializable("booking_details_bean");

        if (serializable instanceof AldanoBookingDetailsBean) {
            bookingDetails = (AldanoBookingDetailsBean) serializable;
            partyTimeView.setBookingDetailsBean(bookingDetails);
            deliveryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // articleWebViews has null slots for skipped articles, so each entry is checked. The touch
        // listener is cleared before the web view is destroyed.
        if (articleWebViews != null && articleWebViews.length != 0) {
            for (WebView webView : articleWebViews) {
                if (webView != null) {
                    webView.setOnTouchListener(null);
                    AldanoWebView.destroyWebView(webView);
                }
            }
        }
        // Tells the Flutter side, with an empty parameter map, when a page opened from the
        // wishlist ends with the restaurant no longer favourited.
        if (TextUtils.equals(sourcePage, "Wishlist") && !isFavorite) {
            HashMap<Object, Object> params = new HashMap<>();
            FlutterBoost.instance().sendEventToFlutter("un_favorite_restaurant", params);
        }
        // Clears the source pair held by the tracking singleton, so it does not carry over to the
        // next screen.
        AnalyticsReporter.RjTrackingParams.getInstance().setSource(null);
        AnalyticsReporter.RjTrackingParams.getInstance().setSubSource(null);
    }

    @Override
    public void onFailure(String requestTag, AldanoNetworkError e) {
        // Responses that arrive after the activity is gone are ignored. The loading dialog is
        // dismissed through uiHandler after the error is shown.
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }

        showNetworkError(e);

        uiHandler.post(this::dismissLoadingOnFailure);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The screenshot listener's page context is cleared only while AppUtils reports the app in
        // the foreground; onResume sets it again from getRestaurantUid.
        if (AppUtils.isForeground(currentActivity)) {
            ScreenShotListenManager.getInstance().setPageContext(null, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String restaurantUid = getRestaurantUid();

        if (!TextUtils.isEmpty(restaurantUid)) {
            ScreenShotListenManager.getInstance().setPageContext("Restaurant Detail Page", restaurantUid);
        }
    }

    @Override
    public void onScroll(int scrollY) {
        // The panel is hidden when no promotions exist, and then neither the re-parenting nor the
        // tab highlighting applies.
        if (tabPanelLayout.getVisibility() != View.VISIBLE) return;

        // 容器切换：滚动 contentContainer 顶部到 panel 进入时机
        if (scrollY >= contentContainer.getTop()) {
            // A view can have only one parent, so the panel is removed from the old container
            // before being added to the new one. The parent check keeps repeated scroll events
            // from moving it again. Once scrollY reaches contentContainer's top, the panel sits in
            // floatContainer and stays pinned.
            if (tabPanelLayout.getParent() != floatContainer) {
                contentContainer.removeView(tabPanelLayout);
                floatContainer.addView(tabPanelLayout);
            }
        } else {
            if (tabPanelLayout.getParent() != contentContainer) {
                floatContainer.removeView(tabPanelLayout);
                contentContainer.addView(tabPanelLayout);
            }
        }

        if (isAutoScrolling) {
            return;
        }

        // 根据 Voucher 区域位置切换 Tab 高亮
        int[] location = new int[2];
        voucherSubtitleText.getLocationOnScreen(location);
        // While the voucher title's screen Y is at or below headerHeight, updateTabStyle(true)
        // keeps the left tab highlighted; once the title scrolls above that line, the right tab is
        // highlighted. Example: with headerHeight 1600, a title Y of 1700 gives the left tab and a
        // Y of 900 gives the right.
        boolean atSaving = location[1] >= headerHeight;
        updateTabStyle(atSaving);
    }

    @Override
    public void onSuccess(String requestTag, String jsonResult) {
        // Routes by request tag, ignoring case; each tag matches the one used by the request
        // methods below. Both favourite tags go to onFavoriteResult, which uses isFavorite to tell
        // which toggle just succeeded. Unknown tags, and responses after the activity has died,
        // are dropped.
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }

        if (requestTag.equalsIgnoreCase("api_Restaurants_List")) {
            parseRestaurantDetail(jsonResult);
        } else if (requestTag.equalsIgnoreCase("api_Favorite_Check_favorite")) {
            parseFavoriteStatus(jsonResult);
        } else if (requestTag.equalsIgnoreCase("api_Favorite_Favorite_it") || requestTag.equalsIgnoreCase("api_Favorite_Disfavorite_it")) {
            onFavoriteResult((jsonResult));
        } else if (requestTag.equalsIgnoreCase("api_Restaurants_Get_rez_recommends")) {
            parseSimilarRestaurants(jsonResult);
        } else if (requestTag.equalsIgnoreCase("api_Delivery_Menu_featured")) {
            parseDeliveryMenu(jsonResult);
        }
    }

    public final void initTopBar() {
        // Reuses the shared app-bar views. The navigation icon finishes the activity through
        // onClick, and favoriteImageView starts with the unfavourite icon until
        // parseFavoriteStatus reports otherwise.
        ImageView navIcon = findViewById(R.id.app_bar_simple_navigation_imageview);
        ImageView shareImageView = findViewById(R.id.app_bar_simple_menu_imageview);
        favoriteImageView = findViewById(R.id.app_bar_simple_menu2_imageview);

        shareImageView.setVisibility(View.VISIBLE);
        // shareImageView is the share button and favoriteImageView the favourite toggle; both are routed
        // through onClick by view id.
        shareImageView.setImageDrawable(ContextCompat.getDrawable(currentActivity, R.drawable.share_grey_8));
        shareImageView.setOnClickListener(this);

        favoriteImageView.setVisibility(View.VISIBLE);
        favoriteImageView.setImageDrawable(ContextCompat.getDrawable(currentActivity, R.drawable.bizreservation_icon_list_making_unfavorite_dark));
        favoriteImageView.setOnClickListener(this);


        navIcon.setOnClickListener(this);
    }

    public final void initViews() {
        pictureViewPager = findViewById(R.id.detail_viewpager);
        scrollView = findViewById(R.id.activity_restaurant_detail_scrollview);

        newTagText = findViewById(R.id.activity_restaurantdetail_new_tag_textview);
        nameText = findViewById(R.id.restaurantdetail_name);
        descriptionText = findViewById(R.id.restaurantdetail_description);

        timeTitleText = findViewById(R.id.restaurantdetail_time_title);
        timeContentText = findViewById(R.id.restaurantdetail_time_content);
        showAllArrow = findViewById(R.id.restaurantdetail_showall_imageview);
        todayTimeLayout = findViewById(R.id.restaurantdetail_today_time_layout);
        showAllTimeLayout = findViewById(R.id.restaurantdetail_show_alltime_layout);
        locationText = findViewById(R.id.restaurantdetail_location_textview);
        locationLayout = findViewById(R.id.restaurant_detail_location_layout);
        TextView showMapTextView = findViewById(R.id.restaurantdetail_show_map_textview);

        cuisinePriceText = findViewById(R.id.restaurantdetail_cusines_price_textview);
        viewMenuButton = findViewById(R.id.restaurantdetail_viewmenu_textview);
        cuisinesLayout = findViewById(R.id.restaurant_detail_cusines_layout);

        articleDivider = findViewById(R.id.restaurantdetail_article_layout_divider);
        recommendDivider0 = findViewById(R.id.activity_newres_rec0_divider);
        recommendDivider = findViewById(R.id.activity_newres_rec_divider);
        recommendDivider1 = findViewById(R.id.activity_newres_rec1_divider);

        goodForText = findViewById(R.id.restaurantdetail_good_for_content);
        goodForLayout = findViewById(R.id.restaurant_detail_good_for_layout);

        wishlistAnimText = findViewById(R.id.activity_restaurant_detail_wishlist_animation_textview);
        partyTimeView = findViewById(R.id.newBigBookNowBtn);
        dealsLayout = findViewById(R.id.activity_restaurantdetail_deals_linearlayout);
        voucherSubtitleText = findViewById(R.id.activity_restaurant_detail_vouchersubtitle_textview);
        voucherSubtitleDesc = findViewById(R.id.activity_restaurant_detail_vouchersubtitledesp_textview);

        savingList = findViewById(R.id.activity_restaurantdetail_saving_list);


        highlightLayout = findViewById(R.id.activity_restaurantdetail_hl_linearlayout);
        highlightRecycler = findViewById(R.id.activity_hl_saving_sliderecycler);


        redeemLayout = findViewById(R.id.activity_restaurant_detail_cpredeem_linearlayout);
        redeemTitleText = findViewById(R.id.activity_restaurant_detail_chvouchersubtitle_textview);
        redeemDescText = findViewById(R.id.activity_restaurant_detail_redeemdesp_textview);
        redeemDescValueText = findViewById(R.id.activity_restaurant_detail_redeemdespv_textview);
        cdSliderRecycler = findViewById(R.id.activity_restaurantdetail_cd_sliderecycler);


        tabPanelLayout = findViewById(R.id.activity_restaurant_detail_tabpanel_linearlayout);
        tabLeftText = tabPanelLayout.findViewById(R.id.activity_restaurant_detail_tabpanelleft_textview);
        tabRightText = tabPanelLayout.findViewById(R.id.activity_restaurant_detail_tabpanelrightbtn_textview);

        floatContainer = findViewById(R.id.activity_restaurant_detail_floatcontainer_linearlayout);
        contentContainer = findViewById(R.id.activity_restaurant_detail_contentcontainer_framelayout);

        articleLayout = findViewById(R.id.restaurantdetail_article_layout);
        loveDishesStub = findViewById(R.id.restaurant_detail_view_stub_love_dishes);
        descContainer = findViewById(R.id.ll_restaurant_detail_desc_container);

        // delivery
        deliveryButton = findViewById(R.id.restaurant_detail_delivery_button);
        deliveryButton.setOnClickListener(this);

        deliveryMenuLayout = findViewById(R.id.delivery_menu_layout);
        deliveryMenuRecycler = findViewById(R.id.new_restaurant_detail_delivery_menu_recycler);
        deliveryViewMenuText = findViewById(R.id.delivery_view_menu_texview);
        deliveryViewMenuText.setOnClickListener(this);

        // The delivery list needs its adapter before any delivery response can reach
        // showFeaturedMenu.
        setupDeliveryRecycler();

        showAllArrow.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        showAllTimeContainer = findViewById(R.id.restaurant_detail_show_all_time_layout);
        showAllTimeContainer.setOnClickListener(this);
        showMapTextView.setOnClickListener(this);
        viewMenuButton.setOnClickListener(this);
        cuisinesLayout.setOnClickListener(this);
        tabLeftText.setOnClickListener(this);
        tabRightText.setOnClickListener(this);
        scrollView.setOnScrollListener(this);
        // The listener removes itself on its first call, so headerHeight is measured once, after
        // the first layout pass.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        headerHeight = scrollView.getMeasuredHeight();
                    }
                }
        );

        // Pager taps go to onPictureItemClick, which opens the zoom viewer.
        pictureViewPager.setOnItemClick((parent, view, position, id) -> onPictureItemClick(parent, view, position, id));
    }

    @Override
    public void onCancel(String requestTag, AldanoNetworkError e) {
        // Cancelled requests go to ErrorNotifier with their tag. Unlike onFailure, this path
        // dismisses no loading dialog.
        ErrorNotifier.notifyError(this, requestTag, e);
    }

    public final void logRestaurantViewed() {
        // Both analytics helpers do nothing before restaurantDetail is set. logRestaurantViewed
        // runs after Book Now, and logRestaurantAction runs after a fresh network load but not
        // after a cache hit.
        if (restaurantDetail == null) return;

        AnalyticsReporter.getInstance().trackViewItem(restaurantDetail);
    }

    public final void logRestaurantAction() {
        if (restaurantDetail == null) return;

        AnalyticsReporter.getInstance().trackBookingPage(restaurantDetail);
    }

    public final void openViewMenu() {
        // Shows a toast and no dialog when offline. This activity is passed as the item listener,
        // so menu taps reported with the tag "menu_item" reach onMenuItemClick through
        // onClick(View, int).
        if (!AppUtils.isNetworkAvailable(currentActivity)) {
            ToastUtils.showShortToast(currentActivity.getString(R.string.network_error));
            return;
        }

        DialogHelper.showBottomMenuDialog(this, menus, this);
    }


    @Override
    public void onClick(View v) {
        // ClickGuard drops rapid repeat taps on the same view before any branch runs.
        if (ClickGuard.isFastClick(v)) return;

        int i = v.getId();
        if (i == R.id.restaurantdetail_showall_imageview) {
            // 展开/收起 时间段
            toggleOpeningHours();
        } else if (i == R.id.restaurant_detail_show_all_time_layout) {
            collapseOpeningHours();
        } else if (i == R.id.restaurantdetail_show_map_textview || i == R.id.restaurant_detail_location_layout) {
            // 打开地图
            openMap();
        } else if (i == R.id.restaurantdetail_viewmenu_textview) {
            // 查看菜单
            openViewMenu();
        } else if (i == R.id.restaurant_detail_cusines_layout) {
            openMenuList();
        } else if (i == R.id.restaurantdetail_article_head_layout) {
            // Article header views are created in initArticles and carry their article index as
            // their tag.
            toggleArticle(v);
        } else if (i == R.id.activity_restaurant_detail_tabpanelleft_textview) {
            // The two tabs scroll the page and set the highlight themselves; see
            // scrollToTimeSection and scrollToDeals.
            scrollToTimeSection();
        } else if (i == R.id.activity_restaurant_detail_tabpanelrightbtn_textview) {
            scrollToDeals();
        } else if (i == R.id.app_bar_simple_menu2_imageview) {
            onFavoriteClick();
        } else if (i == R.id.app_bar_simple_menu_imageview) {
            shareRestaurant();
        } else if (i == R.id.app_bar_simple_navigation_imageview) {
            finish();
        } else if (i == R.id.res_detail_party_size_time_layout) {
            // These two ids belong to the party/time selector view, so they come from
            // AldanoResourceIds rather than AppResourceIds.
            showPartySizeSelector();
        } else if (i == R.id.res_detail_proceed_textview) {
            // A booking date of 0 opens the selector; any other value goes on to onBookNowClick.
            onProceedClick();
        } else if (i == R.id.restaurant_detail_delivery_button) {
            openDeliveryMenu();
        } else if (i == R.id.delivery_view_menu_texview) {
            openViewMenu();
        }
    }

    public final void setupBookingSelector() {
        // Routes the selector's date-time and proceed views through onClick. bookingDetails may
        // still be null here if the intent had no extras.
        partyTimeView.setVisibility(View.VISIBLE);
        partyTimeView.getDateTimeLayout().setOnClickListener(this);
        partyTimeView.getProceedTextView().setOnClickListener(this);
        partyTimeView.setBookingDetailsBean(bookingDetails);
    }

    public final boolean readIntentExtras() {
        // Returns true only after calling finish, which happens when the extras lack an
        // AldanoBookingDetailsBean or its restaurant UID is empty; onCreate then skips the rest of
        // setup. Otherwise it starts loading the restaurant, records it as recently viewed, sets
        // the screenshot context and sends the view event.
        Intent intent = getIntent();
        if (intent == null) return false;

        Bundle extras = intent.getExtras();
        if (extras == null) return false;

        sourcePage = extras.getString("source");
        Serializable bookingDetailsSerializable = extras.getSerializable("aldanoBookingDetailsBean");
        if (!(bookingDetailsSerializable instanceof AldanoBookingDetailsBean)) {
            finish();
            return true;
        }

        bookingDetails = (AldanoBookingDetailsBean) bookingDetailsSerializable;
        String restaurantUID = bookingDetails.getRestaurantUID();

        if (TextUtils.isEmpty(restaurantUID)) {
            finish();
            return true;
        }

        loadRestaurantFromCache(restaurantUID, bookingDetails.getCountryCode());

        // For deep links the similar list waits for onRestaurantLoaded, which passes the UID from
        // the cache path or from the loaded detail. Other entries fetch it right away with the
        // intent's UID.
        if (!bookingDetails.isDeepLink()) {
            loadSimilarFromCache(restaurantUID);
        }
        // A promotion code in the booking bean becomes a one-item list holding that code and its
        // data id. Example: promotion code P with data id D gives [{promo_code: P, data_id: D}].
        if (!TextUtils.isEmpty(bookingDetails.getPromotionCode())) {
            deepLinkPromoList = new ArrayList<>();
            BookingDealsBean.BookingDealsResult result = new BookingDealsBean.BookingDealsResult();
            result.setPromo_code(bookingDetails.getPromotionCode());
            result.setData_id(bookingDetails.getData_id());
            deepLinkPromoList.add(result);
        }

        getUserCache().setRecentlyViewedRestaurantId(restaurantUID);
        ScreenShotListenManager.getInstance().setPageContext("Restaurant Detail Page", restaurantUID);
        trackRestaurantView(restaurantUID);
        return false;
    }

    public final void setupDeliveryRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(currentActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        deliveryMenuRecycler.setLayoutManager(layoutManager);

        deliveryMenuAdapter = new AldanoRestaurantDeliveryMenuAdapter(this);
        deliveryMenuRecycler.setAdapter(deliveryMenuAdapter);
    }

    public final void checkFavoriteStatus(Context context, String uid, String restaurantUids, String countryCode, AldanoHTTPRequestListener listener) {
        // The common params are built from the given context, but the request is sent through
        // currentActivity. With this activity as listener, the response arrives in onSuccess under
        // "api_Favorite_Check_favorite".
        HashMap<String, String> params = RequestParams.getCommonParams(context);
        params.put("uid", uid);
        params.put("restaurant_uids", restaurantUids);
        params.put("country_code", countryCode);
        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_Favorite_Check_favorite", params, listener);
    }


    public final void loadDeliveryMenu() {
        // Requires bookingDetails. It is sent on every bind, and parseDeliveryMenu handles the
        // response.
        Context context = currentActivity;
        Map<String, String> params = RequestParams.getCommonParams(context);
        params.put("rid", bookingDetails.getRestaurantUID());
        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_Delivery_Menu_featured", params, this);
    }

    public final void trackBirthdayTracing() {
        // Sends a one-way request for logged-in users only; the listener is null, so no response
        // reaches onSuccess.
        boolean isLogin = getUserCache().isLoggedIn();

        if (isLogin) {
            HashMap<String, String> params = RequestParams.getCommonParams(Utils.getContext());
            params.put("scene", "app");
            params.put("detail", getRestaurantUid());
            ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_Birthday_2022_Tracing_Discovery", params, null);
        }
    }

    public final String getRestaurantUid() {
        // Prefers the loaded detail's UID, then the intent's booking bean, then the empty string.
        if (restaurantDetail != null) {
            return restaurantDetail.getRestaurantUID();
        }

        return bookingDetails != null ? bookingDetails.getRestaurantUID() : "";
    }

    private void dismissLoadingOnFailure() {
        LoadingDialogs.dismiss(currentActivity);
    }

    private void trackContentView(String uid) {
        // The content id and the currency are added only when non-empty. The currency comes from
        // the current city in the city cache, not from the restaurant. onRestaurantLoaded runs
        // this only outside debug mode.
        Map<String, Object> afValues = new HashMap<>();
        afValues.put("af_content_type", "product");

        if (!TextUtils.isEmpty(uid)) {
            afValues.put("af_content_id", uid);
        }

        afValues.put("af_content_source", "restaurant");

        String currency = getCityCache().getCurrentCity().getBook_currency();

        if (!TextUtils.isEmpty(currency)) {
            afValues.put("af_currency", currency);
        }

        AnalyticsReporter.getInstance().trackEvent("AFInAppEventType.CONTENT_VIEW", afValues);
    }

    public void trackItemEvent(String eventName, AldanoRecommendRestaurantsTypeContentItemBean item) {
        // Logs a Firebase Analytics event only when the item's link parses to a
        // SocialNotificationBean whose index is 4 or 5 (content sent as restaurant_id) or 31, 32
        // or 34 (content sent as voucher_id). Any other index, a null item or a parse failure
        // sends nothing. The action prefix is stripped before parsing.
        Bundle params = new Bundle();
        SocialNotificationBean notificationBean = null;

        if (item != null) {
            String link = AppUtils.removeActionPrefix(item.getLink());

            try {
                notificationBean = JsonUtils.fromJson(link, SocialNotificationBean.class);
            } catch (Exception e) {
                LogUtils.logException(link, e);
            }
        }

        if (notificationBean != null && (TextUtils.equals(notificationBean.getIndex(), "4") || TextUtils.equals(notificationBean.getIndex(), "5"))) {
            params.putString("restaurant_id", notificationBean.getContent());
        } else if (notificationBean != null && (TextUtils.equals(notificationBean.getIndex(), "31") || TextUtils.equals(notificationBean.getIndex(), "32") || TextUtils.equals(notificationBean.getIndex(), "34"))) {
            params.putString("voucher_id", notificationBean.getContent());
        } else {
            return;
        }

        // The device token is always added and user_id only when logged in; putSimilarArgs then
        // appends the similar-list args and the spm_id.
        params.putString("device_token", AppUtils.getDeviceToken());

        if (getUserCache().isLoggedIn()) {
            params.putString("user_id", getUserCache().getUid());
        }

        putSimilarArgs(item, params);
        FirebaseAnalytics.getInstance(AldanoBaseApplication.instance).logEvent(eventName, params);
    }

    /**
     * Does nothing until similar-restaurant data has loaded. Example spm_id for lang "en", country
     * "sg" and item position 3: "aldano_android.en.sg.restaurant_detail.similar_restaurant.1.3".
     * The whole id is lower-cased.
     */
    public final void putSimilarArgs(AldanoRecommendRestaurantsTypeContentItemBean item, Bundle params) {
        // spm_id: aldano_android.{lang}.{country_code}.restaurant_detail.{from_module}.{component_id}.{position}
        String lang = ConfigurationCache.getInstance().getLanguageCode();
        String countryCode = getCityCache().getCityCode();

        if (similarData == null) {
            return;
        }

        AldanoRecommendRestaurantsTypeContentArgsBean argsBean = similarData.getArgs();

        // ab, mt and pvid come from the stored response args and are each added only when
        // non-empty.
        if (argsBean != null) {
            String ab = argsBean.getAb();

            if (!TextUtils.isEmpty(ab)) {
                params.putString("ab", ab);
            }

            String mt = argsBean.getMt();

            if (!TextUtils.isEmpty(mt)) {
                params.putString("mt", mt);
            }

            String pvid = argsBean.getPvid();

            if (!TextUtils.isEmpty(pvid)) {
                params.putString("pvid", pvid);
            }
        }

        Object ranking = similarData.getRanking();

        // Ranking is sent as its JSON text, and only when the response had one.
        if (ranking != null) {
            String json = JsonUtils.toJson(ranking);
            params.putString("ranking", json);
        }

        // A null item counts as position 1, and the component-id slot is always 1.
        int position = item == null ? 1 : item.getPosition();
        String spmId = String.format(Locale.getDefault(), "aldano_android.%s.%s.restaurant_detail.%s.%d.%d",
                lang, countryCode, "similar_restaurant", 1, position).toLowerCase();
        params.putString("spm_id", spmId);
    }

    public final void shareRestaurant() {
        // Needs a loaded restaurant. It sends the share analytics event first, then copies the
        // restaurant's share texts, URL and name into an AldanoShareBean for the inherited share
        // method.
        if (restaurantDetail == null) return;

        HashMap<String, Object> params = new HashMap<>();
        params.put("restaurantuid", restaurantDetail.getRestaurantUID());
        params.put("button", "Restaurant Detail Page");
        AnalyticsTracker.trackEvent("Share_Restaurant", params);
        AldanoShareBean shareBean = new AldanoShareBean();
        shareBean.setShareSource("Restaurant Detail");
        shareBean.setShareURLString(restaurantDetail.getShare_url());
        shareBean.setShareContentString(restaurantDetail.getShare_content());
        shareBean.setShareContentTitleString(restaurantDetail.getShare_title());
        shareBean.setShareToEmailTitle(restaurantDetail.getShare_to_email_title());
        shareBean.setShareToEmailContent(restaurantDetail.getShare_to_email_content());
        shareBean.setRestaurantName(restaurantDetail.getRestaurantName());
        share(shareBean);
    }

    public final void showLoveDishes(RestaurantDetailBean.DishesBean dishInfo) {
        // A ViewStub can inflate only once, so the inflated view is kept and rebinding reuses it.
        // Its existence also makes showFeaturedMenu skip the delivery menu list.
        if (loveDishesView == null) {
            loveDishesView = (LoveDishesView) loveDishesStub.inflate();
        }

        loveDishesView.bindDishes(dishInfo, getRestaurantUid());
    }

    public final void loadRestaurantDetail(boolean fromDeeplink, String pRestaurantUID, String countryCode) {
        // Shows the loading dialog, then requests the city cache's api_Restaurants_List URL
        // followed by "/" and the uid; example: URL U and uid R give U/R. Deep links also send the
        // same value as uname. No request is sent when the uid is empty or the cache has no URL
        // for the tag. The response goes to parseRestaurantDetail.
        String url = null;
        LoadingDialogs.show(currentActivity, R.string.loading);
        HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);

        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }
        // Simulation mode adds environment_name, and new_ui is always "1" for this page.
        if (EntryApiConfig.getInstance().isSimulationMode()) {
            params.put("environment_name", "test_environment");
        }

        params.put("new_ui", "1");

        if (!TextUtils.isEmpty(pRestaurantUID)) {
            if (fromDeeplink) {
                params.put("uname", pRestaurantUID);
            }

            String api = getCityCache().getApiUrl("api_Restaurants_List");

            if (!TextUtils.isEmpty(api)) {
                url = api + "/" + pRestaurantUID;
                ApiRequestHelper.getInstance().request(currentActivity, "api_Restaurants_List", url, params, this);
            }

        }
    }

    public final void loadSimilarRestaurants(String restaurantUid) {
        // Sends nothing for an empty uid. parseSimilarRestaurants caches and shows the response.
        Context context = getContext();
        Map<String, String> params = RequestParams.getCommonParams(context);
        if (!TextUtils.isEmpty(restaurantUid)) {
            params.put("rid", restaurantUid);
            params.put("component_id", "APP_RESTAURANT_DETAIL");
            ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_Restaurants_Get_rez_recommends", params, this);
        }
    }


    public final void onRestaurantLoaded(String restaurantUid) {
        // Shared by the cache and network paths once restaurantDetail is set. It binds the page,
        // fetches the similar list for deep links, posts the content-view event outside debug mode
        // and sends the birthday tracing request.
        bindRestaurantDetail(restaurantDetail);

        if (bookingDetails.isDeepLink() && !TextUtils.isEmpty(restaurantUid)) {
            loadSimilarFromCache(restaurantUid);
        }

        if (!LogUtils.isDebugMode()) {
            uiHandler.post(() -> trackContentView(restaurantUid));
        }

        trackBirthdayTracing();

    }

    public final void loadSimilarFromCache(String restaurantUid) {
        // A cache hit is shown without a network call. An empty cache, or any exception while
        // parsing or showing it (a missing DATA block included), falls back to
        // loadSimilarRestaurants.
        String cache = getUserCache().getRestaurantSimilarCache(restaurantUid);

        if (TextUtils.isEmpty(cache)) {
            loadSimilarRestaurants(restaurantUid);
        } else {
            try {
                AldanoRestaurantSimilarToBean bean = JsonUtils.fromJson(cache, AldanoRestaurantSimilarToBean.class);
                showSimilarRestaurants(bean);
            } catch (Exception e) {
                LogUtils.logThrowable(e);
                loadSimilarRestaurants(restaurantUid);
            }
        }
    }

    public final void loadRestaurantFromCache(String restaurantUid, String countryCode) {
        // A cache hit binds the cached detail and sends no detail request, so the page shows the
        // stored copy. Only an empty cache, or an exception while parsing or binding, goes to the
        // network with the deep-link flag from bookingDetails and the given country code.
        String cache = getUserCache().getRestaurantDetailCache(restaurantUid);

        if (TextUtils.isEmpty(cache)) {
            loadRestaurantDetail(bookingDetails.isDeepLink(), restaurantUid, countryCode);
        } else {
            try {
                restaurantDetail = JsonUtils.fromJsonSafe(cache, RestaurantDetailBean.ReturnArrayBean.class);
                onRestaurantLoaded(restaurantUid);
            } catch (Exception e) {
                LogUtils.logThrowable(e);
                loadRestaurantDetail(bookingDetails.isDeepLink(), restaurantUid, countryCode);
            }
        }
    }

    public final void bindRestaurantDetail(RestaurantDetailBean.ReturnArrayBean restaurantDetail) {
        // Requires a non-null bookingDetails, since the name, logo and address are copied into it
        // for the booking flow. Articles and promotion sections are posted to uiHandler and appear
        // after this method returns. The delivery menu request is sent on each call.
        if (restaurantDetail == null) {
            return;
        }

        // Only a staffpicks value of "1" shows the new tag; any other value leaves the tag in its
        // layout default.
        if ("1".equals(restaurantDetail.getStaffpicks())) {
            newTagText.setVisibility(View.VISIBLE);
        }

        //餐厅名
        nameText.setText(restaurantDetail.getRestaurantName());

        bookingDetails.setRestaurantName(restaurantDetail.getRestaurantName());

        descriptionText.setText(restaurantDetail.getDescription());
        bindRestaurantInfo(restaurantDetail);
        bookingDetails.setRestaurantLogoURL(restaurantDetail.getLogo_url());

        menus = restaurantDetail.getMenus();

        // If the delivery response has already reported a featured menu, showFeaturedMenu owns the
        // menu button and it stays hidden. Otherwise it shows only when the restaurant has at
        // least one menu.
        if (hasFeaturedMenu) {
            viewMenuButton.setVisibility(View.GONE);
        } else {
            if (menus != null && !menus.isEmpty()) {
                //只有存在菜单才显示菜单按钮
                viewMenuButton.setVisibility(View.VISIBLE);
            } else {
                viewMenuButton.setVisibility(View.GONE);
            }
        }
        List<RestaurantDetailBean.ArticlesArrayBean> articles = restaurantDetail.getArticles();

        uiHandler.post(() -> initArticles(articles));

        bindPromotions(restaurantDetail);
        setupPictures(restaurantDetail);

        checkCityMismatch(restaurantDetail);

        UserCache userCache = getUserCache();
        String uid = userCache.getUid();

        // Favourite status is checked only for a logged-in user with a uid and a restaurant UID;
        // otherwise the icon keeps its unfavourite default.
        if (userCache.isLoggedIn() && !TextUtils.isEmpty(uid) && restaurantDetail.getRestaurantUID() != null) {
            checkFavoriteStatus(currentActivity, uid, restaurantDetail.getRestaurantUID(), restaurantDetail.getCountry_code(), this);
        }


        // Love dishes are shown before loadDeliveryMenu is sent, so a later featured menu finds
        // loveDishesView set and skips its list.
        if (hasDishModule(restaurantDetail)) {
            showLoveDishes(restaurantDetail.getDish_module());
        }

        loadDeliveryMenu();

        AnalyticsTracker.setPeopleProperty("last_restaurant_viewed_name", restaurantDetail.getRestaurantName());

    }

    public final void bindRestaurantInfo(RestaurantDetailBean.ReturnArrayBean restaurantDetailBean) {
        // Each setter hides its own row when its value is empty; setAddress also stores the raw
        // address in bookingDetails.
        setAddress(restaurantDetailBean.getW_address());
        String cuisine = restaurantDetailBean.getCuisine();
        setPriceAndCuisine(restaurantDetailBean.getPrice(), cuisine);
        setGoodFor(restaurantDetailBean.getGood_for());
        setOpeningHours(restaurantDetailBean);
        addDescItems(restaurantDetailBean.getCategories());
    }

    public final void addDescItems(List<RestaurantDetailBean.RestaurantDescBean> descList) {
        // Adds one RestaurantDesItemView per category with 16 dp side margins, appended to
        // descContainer without clearing it first. A null list adds nothing.
        if (descList == null) {
            return;
        }

        for (RestaurantDetailBean.RestaurantDescBean descBean : descList) {
            RestaurantDesItemView itemView = new RestaurantDesItemView(this);
            itemView.bindDescription(descBean);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = layoutParams.rightMargin = DensityUtil.dp2px(16.0F);
            descContainer.addView(itemView, layoutParams);
        }
    }

    public final void setupPictures(RestaurantDetailBean.ReturnArrayBean restaurantDetail) {
        // Keeps only non-empty URLs, in order. Example: URLs [a, "", b] give [a, b]. A null
        // picture list leaves pictureUrls null and the pager untouched.
        List<RestaurantDetailBean.PicturesArrayBean> picturesArrayBeanList = restaurantDetail.getPictures();
        if (picturesArrayBeanList != null) {
            pictureUrls = new ArrayList<>(picturesArrayBeanList.size());
            for (int i = 0; i < picturesArrayBeanList.size(); i++) {
                String url = picturesArrayBeanList.get(i).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    pictureUrls.add(url);
                }
            }
            pictureViewPager.setPicUrlList(pictureUrls);
        }
    }

    private void onPictureItemClick(AdapterView parent, View view, int position, long id) {
        // Taps are ignored while pictureUrls is null or the position is past its end. The zoom
        // viewer opens at the pager's current item with the full URL list and a fade transition,
        // and then the View Picture click is tracked.
        if (ClickGuard.isFastClick(view)) return;
        if (pictureUrls == null || position >= pictureUrls.size()) return;
        Bundle bundle = new Bundle();
        bundle.putInt("zoom_select_index_key", pictureViewPager.getCurrentItem());
        bundle.putStringArrayList("zoom_pic_url_list_key", this.pictureUrls);
        Router.getInstance().openUri(currentActivity, "DDComp://bizlogin/AldanoZoomImageViewActivity", bundle);
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);

        RestaurantTracking.sendRestaurantDetailClick("View Picture", null, getRestaurantUid(), -1, null, null, null);

    }

    public final void showSimilarRestaurants(final AldanoRestaurantSimilarToBean similarToBean) {
        // Stores the response payload for tracking even when its result is empty. A non-empty
        // result map shows the section with the map's values in iteration order. An empty or
        // missing map hides divider1 and re-checks the article divider. Both callers run this
        // inside a try block, so a missing DATA block ends in their catch.
        similarData = similarToBean.getDATA();
        Map<String, AldanoRecommendRestaurantsTypeContentItemBean> result = similarData.getResult();

        if (result != null && !result.isEmpty()) {
            Collection<AldanoRecommendRestaurantsTypeContentItemBean> values = result.values();

            if (!values.isEmpty()) {
                similarLayout.setVisibility(View.VISIBLE);
                recommendItems = new ArrayList<>(values);
                similarRestaurantAdapter.setItems(recommendItems);
                similarRestaurantAdapter.notifyDataSetChanged();
            }
        } else {
            recommendDivider1.setVisibility(View.GONE);
            hideRecommendSection();
        }
    }

    public final void setAddress(String address) {
        // Shows the address through AppUtils.strip but stores the unstripped text in
        // bookingDetails. An empty address clears the text and hides the location row, and leaves
        // the address in bookingDetails unchanged.
        boolean showAddress = !TextUtils.isEmpty(address);

        if (showAddress) {
            locationText.setText(AppUtils.strip(address));
            bookingDetails.setRestaurantAddress(address);
        } else {
            locationText.setText("");
            locationLayout.setVisibility(View.GONE);
        }
    }

    public final void setPriceAndCuisine(String prices, String cuisines) {
        // Example: price "30" with cuisine "Thai" shows "30", then the restaurant_detail_pax
        // string, a middle dot and "Thai". A price alone drops the dot and the cuisine, and a
        // cuisine alone shows just "Thai". With neither, the whole cuisine row is hidden.
        boolean showPrice = !TextUtils.isEmpty(prices);
        boolean showCuisine = !TextUtils.isEmpty(cuisines);
        String text = "";

        if (showPrice) {
            if (showCuisine) {
                text = prices + getResources().getString(R.string.restaurant_detail_pax) + " \u00b7 " + cuisines;
            } else {
                text = prices + getResources().getString(R.string.restaurant_detail_pax);
            }
        } else {
            if (showCuisine) {
                text = cuisines;
            }
        }

        if (!TextUtils.isEmpty(text)) {
            cuisinePriceText.setText(text);
        } else {
            cuisinesLayout.setVisibility(View.GONE);
        }
    }

    public final void setGoodFor(String goodFor) {
        // An empty value hides the whole good-for row rather than showing blank text.
        boolean showGoodFor = !TextUtils.isEmpty(goodFor);

        if (showGoodFor) {
            goodForText.setText(goodFor);
        } else {
            goodForLayout.setVisibility(View.GONE);
        }
    }

    public final void setOpeningHours(RestaurantDetailBean.ReturnArrayBean restaurantDetailBean) {
        // Handles two source forms: opening_hours as a JSON map from day key to fields, or a plain
        // hours string. For the map, each key goes through NumberUtils.parseInt, and its today
        // field, expected as a Double from the JSON parser, is stored as a string. Example: key
        // "3" with today 1.0 becomes openingHours[3] with today "1". The plain string fills
        // today's summary under the save_opening_hours title; with neither form, the hours row is
        // hidden.
        Object openingHoursObj = restaurantDetailBean.getOpening_hours();

        if (openingHoursObj instanceof Map) {
            openingHours = new HashMap<>();

            Map<String, Map<String, Object>> openingHoursMap = (Map<String, Map<String, Object>>) openingHoursObj;
            List<Integer> weeks = new ArrayList<>();
            String weekStr;
            if (openingHoursMap.size() > 0) {
                for (Map.Entry<String, Map<String, Object>> entry : openingHoursMap.entrySet()) {
                    weekStr = entry.getKey();
                    Map<String, Object> timeObjects = entry.getValue();
                    RestaurantDetailBean.OpenInfoBean openInfoBean = new RestaurantDetailBean.OpenInfoBean();
                    int today = ((Double) timeObjects.get("today")).intValue();
                    String content = (String) timeObjects.get("content");
                    String weekName = (String) timeObjects.get("week_name");
                    String title = (String) timeObjects.get("title");
                    openInfoBean.setToday("" + today);
                    openInfoBean.setContent(content);
                    openInfoBean.setWeek_name(weekName);
                    openInfoBean.setTitle(title);
                    int week = NumberUtils.parseInt(weekStr);
                    openingHours.put(week, openInfoBean);
                    weeks.add(week);
                }

                // Rows are added only when the map has entries, and the expand arrow likewise
                // needs at least one parsed day.
                addOpeningHourItems(weeks, openingHours);
            }
            if (openingHours != null && openingHours.size() > 0) {
                showAllArrow.setVisibility(View.VISIBLE);
            }
        } else {
            String strHours = restaurantDetailBean.getHours();
            if (!TextUtils.isEmpty(strHours)) {
                boolean showHours = !TextUtils.isEmpty(strHours);
                if (showHours) {
                    strHours = AppUtils.strip(strHours);
                    timeTitleText.setVisibility(View.VISIBLE);
                    timeTitleText.setText(getString(R.string.save_opening_hours));
                    timeContentText.setText(strHours);
                }
            } else {
                //opening_hours和hours字段都没有数据，隐藏显示时间的布局
                showAllTimeContainer.setVisibility(View.GONE);
            }

        }
    }



    public final void addOpeningHourItems(List<Integer> weeks, Map<Integer, RestaurantDetailBean.OpenInfoBean> hours) {
        // Builds one row per day for keys 1 through weeks.size(), in ascending order; a key
        // outside that range, or a missing one, gets no row. Example: keys 1 to 7 give seven rows
        // in day order. Rows are appended to showAllTimeLayout without clearing it.
        if (weeks.isEmpty()) {
            return;
        }

        Collections.sort(weeks);

        for (int i = 1; i <= weeks.size(); i++) {
            RestaurantDetailBean.OpenInfoBean tempOpenInfo = hours.get(i);
            if (tempOpenInfo == null) {
                continue;
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout item = (LinearLayout) LayoutInflater.from(currentActivity).inflate(
                    R.layout.bizreservation_activity_restaurant_detail_show_all_time_item, null);
            // The 10 top margin is in raw pixels, not dp.
            layoutParams.setMargins(0, 10, 0, 0);
            TextView titleTextView = item.findViewById(R.id.restaurant_detail_show_all_time_title);
            TextView contentTextView = item.findViewById(R.id.restaurant_detail_show_all_time_content);
            titleTextView.setText(tempOpenInfo.getWeek_name());

            String content = tempOpenInfo.getContent();
            contentTextView.setText(content);
            String today = tempOpenInfo.getToday();
            // The row whose today flag is "1" is set in bold and also fills today's summary line
            // and its title. An empty content for that row clears the summary. All other rows use
            // the regular font.
            if ("1".equalsIgnoreCase(today)) {
                if (!TextUtils.isEmpty(content)) {
                    content = AppUtils.strip(content);
                    timeContentText.setText(content);
                    timeTitleText.setVisibility(View.VISIBLE);
                    timeTitleText.setText(tempOpenInfo.getTitle());
                } else {
                    timeContentText.setText("");
                }

                //把当天时间段数据加粗
                AppUtils.setTypeface(currentActivity, titleTextView, AldanoConstant.opensansBoldFont);
                AppUtils.setTypeface(currentActivity, contentTextView, AldanoConstant.opensansBoldFont);
            } else {
                AppUtils.setTypeface(currentActivity, titleTextView, AldanoConstant.opensansRegularFont);
                AppUtils.setTypeface(currentActivity, contentTextView, AldanoConstant.opensansRegularFont);
            }
            item.setLayoutParams(layoutParams);
            showAllTimeLayout.addView(item);
        }
    }

    /**
     * 打开大地图
     */
    public final void openMap() {
        // The click is tracked before the network check, so offline taps are counted too. Nothing
        // opens until the restaurant and its coordinate block are loaded.
        RestaurantTracking.sendRestaurantDetailClick("Map", null, getRestaurantUid(), -1, null, null, null);

        if (!AppUtils.isNetworkAvailable(currentActivity)) {
            ToastUtils.showShortToast(currentActivity.getString(R.string.network_error));
            return;
        }

        if (restaurantDetail == null || restaurantDetail.getCoordinate() == null) {
            return;
        }

        RestaurantDetailBean.CoordinateBean resturantCoordinate = restaurantDetail.getCoordinate();

        //为大地图做数据准备
        AldanoReservationDetailsBean bigMapDetailsBean = new AldanoReservationDetailsBean();
        //名称
        bigMapDetailsBean.setRestaurantName(restaurantDetail.getRestaurantName());
        //经纬度
        AldanoReservationDetailsBean.RestaurantInfo ri = bigMapDetailsBean.new RestaurantInfo();
        ri.setLatitude(restaurantDetail.getLatitude());
        ri.setLongtitude(restaurantDetail.getLongtitude());
        // 多坐标系
        CoordinateBean coordinate = new CoordinateBean();

        // Each of the three coordinate sets is added only when the detail has it; its string
        // latitude and longitude are converted with NumberUtils.parseDouble.
        CoordinateBean.Coordinate baidu = new CoordinateBean.Coordinate();
        if (resturantCoordinate.getBaidu() != null) {
            baidu.setLatitude(NumberUtils.parseDouble(resturantCoordinate.getBaidu().getLatitude()));
            baidu.setLongtitude(NumberUtils.parseDouble(resturantCoordinate.getBaidu().getLongtitude()));
            coordinate.setBaidu(baidu);
        }

        CoordinateBean.Coordinate gaode = new CoordinateBean.Coordinate();
        if (resturantCoordinate.getGaode() != null) {
            gaode.setLatitude(NumberUtils.parseDouble(resturantCoordinate.getGaode().getLatitude()));
            gaode.setLongtitude(NumberUtils.parseDouble(resturantCoordinate.getGaode().getLongtitude()));
            coordinate.setGaode(gaode);
        }

        CoordinateBean.Coordinate google = new CoordinateBean.Coordinate();
        if (resturantCoordinate.getGoogle() != null) {
            google.setLatitude(NumberUtils.parseDouble(resturantCoordinate.getGoogle().getLatitude()));
            google.setLongtitude(NumberUtils.parseDouble(resturantCoordinate.getGoogle().getLongtitude()));
            coordinate.setGoogle(google);
        }

        ri.setCoordinate(coordinate);
        bigMapDetailsBean.setRestaurant_info(ri);
        //地址
        bigMapDetailsBean.setW_address(restaurantDetail.getW_address());

        bigMapDetailsBean.setMapKeyWord(restaurantDetail.getMap_kword());
        // The assembled bean, with name, raw latitude and longitude, coordinate sets, address and
        // map keyword, goes to the shared map dialog.
        RestaurantActions.getInstance(currentActivity).showMapDialog(bigMapDetailsBean, true, currentActivity);
    }

    public final void initArticles(List<RestaurantDetailBean.ArticlesArrayBean> articles) {
        // Runs through uiHandler after bindRestaurantDetail. The arrays are sized to every
        // article, but an article with an empty title or content gets no view and leaves null
        // slots; its title is still recorded for tracking.
        if (articles == null || articles.isEmpty()) {
            return;
        }

        articleArrows = new ImageView[articles.size()];
        articleWebViews = new NoTouchEventWebview[articles.size()];
        articleTitles = new String[articles.size()];

        for (int i = 0; i < articles.size(); i++) {
            RestaurantDetailBean.ArticlesArrayBean articlesArrayBean = articles.get(i);
            String title = articlesArrayBean.getTitle();
            articleTitles[i] = title;
            String content = articlesArrayBean.getContent();

            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                continue;
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout item = (LinearLayout) LayoutInflater.from(currentActivity).inflate(
                    R.layout.bizreservation_activity_restaurantdetail_article_item, null);
            RelativeLayout headLayout = item.findViewById(R.id.restaurantdetail_article_head_layout);
            // The index tag lets toggleArticle find this article's arrow and web view. The arrow's
            // id is set to 0 to mark it collapsed.
            headLayout.setTag(i);
            headLayout.setOnClickListener(this);
            TextView titleTextView = item.findViewById(R.id.restaurantdetail_article_title);
            titleTextView.setText(title);
            ImageView arrowImageView = item.findViewById(R.id.restaurantdetail_article_arrow);
            articleArrows[i] = arrowImageView;
            arrowImageView.setId(0);
            NoTouchEventWebview contentWebView = item.findViewById(R.id.restaurantdetaill_article_webview);
            contentWebView.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);
            contentWebView.setSource("Restaurant Detail Page");
            articleWebViews[i] = contentWebView;

            // Drops everything up to and including the first '>' of the content before wrapping it
            // in styled HTML. Example: "<p>Hi</p>" becomes "Hi</p>". Content without '>' is kept
            // whole, because indexOf gives -1 and substring(0) returns all of it.
            String contentStr = "<html><body style='line-height:20px;webkit-font-smoothing:antialiased;"
                    + "font-family:Open Sans;font-stretch:condensed;background-color:#ffffff"
                    + ";text-align:left'><p style='font-size:14px'>"
                    + content.substring(content.indexOf('>') + 1) + "</p></body></html>";
            contentWebView.loadDataWithBaseURL(null, contentStr, "text/html", "UTF-8", null);
            item.setLayoutParams(layoutParams);
            articleLayout.addView(item);
        }
    }

    /**
     * view menu
     */
    public final void openMenuList() {
        // Unlike openViewMenu, it needs at least one menu and does not check the network.
        if (menus == null || menus.isEmpty()) {
            return;
        }

        DialogHelper.showBottomMenuDialog(this, menus, this);
    }

    public final void onMenuItemClick(int position) {
        // Ignores positions past the end of menus. The menu URL is dispatched as a type "19"
        // SocialNotificationBean carrying the menu title, the same bean type this page uses for
        // the delivery and widget URLs.
        if (menus != null && menus.size() > position) {
            MenusArrayBean item = menus.get(position);
            String link = item.getUrl();
            SocialNotificationBean bean = new SocialNotificationBean("19", link);
            bean.setTitle(item.getTitle());
            bean.setSourceFrom("Restaurant Detail Page");
            AldanoNotificationModel.dispatchBean(currentActivity, bean);

            RestaurantTracking.sendRestaurantDetailClick("Menu", item.getTitle(), getRestaurantUid(), -1, null, null, null);
        }
    }

    public final void toggleArticle(View head) {
        // The click is tracked with the article's title first. An arrow id of 0 means collapsed:
        // the arrow gets its real id and flips up, and the web view shows with its layout
        // algorithm and source set again. Otherwise the id goes back to 0 and the view hides.
        int index = (Integer) head.getTag();

        RestaurantTracking.sendRestaurantDetailClick(articleTitles[index], null, getRestaurantUid(), -1, null, null, null);

        if (articleArrows[index].getId() == 0) {
            articleArrows[index].setId(R.id.restaurantdetail_article_arrow);
            articleArrows[index].setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_night_blue));
            articleWebViews[index].setVisibility(View.VISIBLE);
            articleWebViews[index].setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);
            articleWebViews[index].setSource("Restaurant Detail Page");
        } else {
            articleArrows[index].setId(0);
            articleArrows[index].setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_night_blue));
            articleWebViews[index].setVisibility(View.GONE);
        }
    }

    public final void openDeliveryMenu() {
        // Does nothing until a delivery response with DATA has been parsed; the delivery URL is
        // dispatched as a type "19" bean.
        if (deliveryMenuBean == null || deliveryMenuBean.getDATA() == null) {
            return;
        }

        SocialNotificationBean bean = new SocialNotificationBean("19", deliveryMenuBean.getDATA().getDelivery_url());
        AldanoNotificationModel.dispatchBean(currentActivity, bean);
    }

    @Override
    public void onClick(View view, int position) {
        // Routes adapter item clicks by the view's string tag. "menu_item" goes to
        // onMenuItemClick, while "redeem" and "hightlight" take the deal at that position from
        // their adapter. Redeem items use the on-screen redeem title as description, and
        // highlights use the fixed "Exclusive Promotion". Any other tag, or a deal without a type,
        // does nothing.
        Object tag = view.getTag();
        String type = (String) tag;

        String title = null;
        BookingDealsBean.BookingDealsResult result = null;

        if ("menu_item".equalsIgnoreCase(type)) {
            onMenuItemClick(position);
            return;
        } else if (TextUtils.equals("redeem", type)) {
            result = aldanoDollarsAdapter.getItem(position);
            title = redeemTitleText.getText().toString();
        } else if (TextUtils.equals("hightlight", type)) {
            result = highlightAdapter.getItem(position);
            title = "Exclusive Promotion";
        }

        if (result == null || result.getType() == null) {
            return;
        }

        String link = result.getLink();
        //插入深度链接参数
        try {
            // The deal's link is JSON for a SocialNotificationBean; type, code id, description and
            // source are overlaid before dispatch. A parse failure is logged and nothing opens.
            SocialNotificationBean linkBean = JsonUtils.fromJson(link, SocialNotificationBean.class);
            linkBean.setType(result.getType());
            linkBean.setId(result.getCode_id());
            linkBean.setDescription(title);
            linkBean.setSourceFrom("Restaurant Detail Page");
            AldanoNotificationModel.dispatchBean(currentActivity, linkBean);

        } catch (Exception e) {
            LogUtils.logException("collections", e);
        }
    }

    // ==================== Tab 切换 ====================

    public final void scrollToTimeSection() {
        // Sets the left tab at once and blocks onScroll's highlight logic for 1500 ms while the
        // smooth scroll runs.
        isAutoScrolling = true;
        scrollView.smoothScrollTo(0, contentContainer.getTop());
        updateTabStyle(true);
        uiHandler.postDelayed(() -> isAutoScrolling = false, 1500);
    }

    public final void scrollToDeals() {
        isAutoScrolling = true;
        // Stops 60 dp above the deals section, so its top is not covered by the pinned tab panel.
        int panelHeight = DisplayUtils.dpToPx(this, 60.0F);
        scrollView.smoothScrollTo(0, dealsLayout.getTop() - panelHeight);
        updateTabStyle(false);
        uiHandler.postDelayed(() -> isAutoScrolling = false, 1500);
    }

    public final void updateTabStyle(boolean isTimeTab) {
        // Does nothing while the panel is hidden. isTimeTab true highlights the left tab with bold
        // text, night-blue colour and a visible underline, while the right tab turns steel. The
        // unused underline is made INVISIBLE rather than GONE, so the layout keeps its space.
        if (tabPanelLayout.getVisibility() != View.VISIBLE) return;

        tabLeftText.getPaint().setFakeBoldText(isTimeTab);
        tabRightText.getPaint().setFakeBoldText(!isTimeTab);

        View leftLine = tabPanelLayout.findViewById(R.id.activity_restaurant_detail_tabpanelleftline_view);
        View rightLine = tabPanelLayout.findViewById(R.id.activity_restaurant_detail_tabpanelrightline_view);

        tabLeftText.setTextColor(ContextCompat.getColor(currentActivity,
                isTimeTab ? R.color.aldanoNightBlue : R.color.aldanoSteel));
        tabRightText.setTextColor(ContextCompat.getColor(currentActivity,
                isTimeTab ? R.color.aldanoSteel : R.color.aldanoNightBlue));

        leftLine.setVisibility(isTimeTab ? View.VISIBLE : View.INVISIBLE);
        rightLine.setVisibility(isTimeTab ? View.INVISIBLE : View.VISIBLE);
    }

    // ==================== End Tab 切换 ====================

    public final void onFavoriteClick() {
        // When offline, only a toast is shown. Without a uid, the login screen opens with request
        // code 1 and no toggle happens; otherwise toggleFavorite runs.
        if (!AppUtils.isNetworkAvailable(currentActivity)) {
            ToastUtils.showShortToast(currentActivity.getString(R.string.network_error));
        } else {
            String uid = getUserCache().getUid();

            if (TextUtils.isEmpty(uid)) {
                Router.getInstance().openUri(this, "DDComp://bizlogin/AldanoLoginActivity",
                        null, 1);
            } else {
                toggleFavorite();
            }
        }
    }

    public final void toggleFavorite() {
        // Calls the disfavourite API when isFavorite is set and the favourite API otherwise.
        // isFavorite itself changes only in onFavoriteResult after a success code. Needs a loaded
        // restaurant.
        String uid = getUserCache().getUid();

        if (restaurantDetail == null) {
            return;
        }

        LoadingDialogs.show(currentActivity, R.string.loading);
        String api = isFavorite ? "api_Favorite_Disfavorite_it" : "api_Favorite_Favorite_it";
        HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
        params.put("uid", uid);
        params.put("restaurant_uid", restaurantDetail.getRestaurantUID());
        params.put("country_code", restaurantDetail.getCountry_code());
        ApiRequestHelper.getInstance().postRequest(currentActivity, api, params, this);
    }

    public final void parseFavoriteStatus(String jsonResult) {
        // Acts only on CODE "A120". DATA maps a restaurant UID to a status; a value of 1 for this
        // restaurant's UID sets isFavorite and the filled icon. A missing map, a missing key or
        // any other value clears isFavorite without changing the icon.
        if (TextUtils.isEmpty(jsonResult)) {
            return;
        }

        MdpFavoriteStatusBean favoriteResult = JsonUtils.fromJsonSafe(jsonResult, MdpFavoriteStatusBean.class);

        if (favoriteResult == null) return;

        if ("A120".equals(favoriteResult.getCODE())) {
            RestaurantDetailBean.ReturnArrayBean detailBean = restaurantDetail;
            String uid = "";

            if (detailBean != null) {
                uid = detailBean.getRestaurantUID();
            }

            Map<String, Integer> map = favoriteResult.getDATA();

            if (map == null || map.isEmpty()) {
                isFavorite = false;
                return;
            }

            Integer resultCode = map.get(uid);

            if (resultCode == null) {
                isFavorite = false;
            } else {
                if (resultCode == 1) {
                    isFavorite = true;
                    favoriteImageView.setImageDrawable(ContextCompat.getDrawable(currentActivity, R.drawable.bizreservation_icon_list_making_favorite_dark));
                } else {
                    isFavorite = false;
                }
            }
        }
    }

    public final void onFavoriteResult(String jsonResult) {
        // On CODE "A120", in any case, the state flips from whatever isFavorite was when the
        // request was made. A favourite posts "favourite_restaurant", sets the filled icon, shows
        // the wishlisted label and tracks the like. An un-favourite posts
        // "disfavourite_restaurant" and restores the empty icon. Other codes change nothing.
        if (!TextUtils.isEmpty(jsonResult)) {
            AldanoBaseCodeBean codeBean = JsonUtils.fromJsonSafe(jsonResult, AldanoBaseCodeBean.class);

            if (codeBean == null) {
                return;
            }

            if (codeBean.getCODE() != null && "A120".equalsIgnoreCase(codeBean.getCODE())) {
                if (isFavorite) {
                    EventBus.getDefault().post(new EventBusMessageEvent("disfavourite_restaurant"));
                    favoriteImageView.setImageDrawable(ContextCompat.getDrawable(currentActivity, R.drawable.bizreservation_icon_list_making_unfavorite_dark));
                    isFavorite = false;
                    showWishlistAnimation(false);
                } else {
                    EventBus.getDefault().post(new EventBusMessageEvent("favourite_restaurant"));
                    favoriteImageView.setImageDrawable(ContextCompat.getDrawable(currentActivity, R.drawable.bizreservation_icon_list_making_favorite_dark));
                    isFavorite = true;
                    showWishlistAnimation(true);
                    String restaurantUid = getRestaurantUid();
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("restaurantuid", restaurantUid);
                    params.put("button", "Restaurant Detail Page");
                    AnalyticsTracker.trackEvent("Like_Restaurant", params);
                    AnalyticsTracker.setPeopleProperty("last_restaurant_like", restaurantUid);
                }
            }
        }

        // Posted so that the loading dialog opened by toggleFavorite closes after the state
        // update.
        uiHandler.post(() -> LoadingDialogs.dismiss(currentActivity));
    }

    public final void showWishlistAnimation(boolean wishlisted) {
        // The label is made visible and given its text before the fade starts; onAnimationEnd
        // hides it again.
        wishlistAnimText.setVisibility(View.VISIBLE);

        if (wishlisted) {
            wishlistAnimText.setText(currentActivity.getString(R.string.wishlisted));
        } else {
            wishlistAnimText.setText(currentActivity.getString(R.string.un_wishlisted));
        }

        wishlistAnimText.startAnimation(wishlistAnimation);
    }

    /**
     * 显示人数时间选择器
     */
    public final void showPartySizeSelector() {
        // The selector fragment comes from the tools module service, looked up by class name; when
        // that service is absent, nothing opens. Its arguments carry the booking bean, the
        // restaurant, the deep-link promo list and the "reservation" selector type.
        Object service = ServiceManager.getInstance().getService(ToolsModuleService.class.getName());

        if (!(service instanceof ToolsModuleService)) return;

        RxDialogFragment slotFragment = ((ToolsModuleService) service).getBookingPartySizeTimeSelectorFragment();
        Bundle params = new Bundle();
        params.putSerializable("booking_details_bean", bookingDetails);
        params.putSerializable("restaurantDetailBean", restaurantDetail);
        params.putSerializable("deep_link_promocode_list", deepLinkPromoList);
        params.putSerializable("booking_party_size_time_selector_type", "reservation");
        slotFragment.setArguments(params);

        // An exception from show is logged rather than thrown.
        try {
            slotFragment.show(currentActivity.getSupportFragmentManager(), "partySelector");
        } catch (Exception e) {
            LogUtils.logErrorMessage(e);
        }
    }

    public final void checkCityMismatch(RestaurantDetailBean.ReturnArrayBean restaurantDetailBean) {
        // When the restaurant's country code differs from the current city code and the city cache
        // has a name for it, an alert names that city and its OK button calls onCitySelected.
        // Matching codes, an unnamed city or a missing bean show nothing.
        if (bookingDetails == null || restaurantDetailBean == null) return;

        String targetCountryCode = restaurantDetailBean.getCountry_code();
        String curCountryCode = getCityCache().getCityCode();

        if (TextUtils.equals(curCountryCode, targetCountryCode)) {
            return;
        }

        String cityName = getCityCache().getCityBean(targetCountryCode).getName();

        if (TextUtils.isEmpty(cityName)) {
            return;
        }

        try {
            DialogUtils.createAlertDialog(currentActivity,
                    "", getString(R.string.re_directed_city_message, cityName, cityName),
                    "", getString(R.string.ok),
                    false, false, null, null, (dialog, which) -> onCitySelected(targetCountryCode, dialog, which))
                    .show();
        } catch (Exception e) {
            LogUtils.logErrorMessage(e);
        }

    }

    public static void onCitySelected(String targetCountryCode, DialogInterface dialogInterface, int which) {
        // The dialog and which arguments are not used. The target code goes into the event's extra
        // bundle under "select_city_code_key" before the event is posted on EventBus.
        EventBusMessageEvent event = new EventBusMessageEvent("trigger_selected_city");
        Bundle bundle = event.getExtra();
        bundle.putString("select_city_code_key", targetCountryCode);
        EventBus.getDefault().post(event);
    }

    public final void onProceedClick() {
        if (bookingDetails.getBookingDate() == 0) {
            showPartySizeSelector();
        } else {
            onBookNowClick();
        }
    }

    public final void onBookNowClick() {
        // When no_pay_need_widget is "1", the restaurant's widget URL opens as a type "19" bean.
        // Otherwise bookingDetails takes the loaded restaurant's UID, country, address, logo and
        // name, and the booking flow starts with request code 1. The Book Now event and the
        // view-item log are sent in both cases.
        if (restaurantDetail == null) {
            return;
        }

        if (TextUtils.equals("1", restaurantDetail.getNo_pay_need_widget())) {
            SocialNotificationBean bean = new SocialNotificationBean("19", restaurantDetail.getWidget_url());
            bean.setTitle(restaurantDetail.getRestaurantName());
            AldanoNotificationModel.dispatchBean(currentActivity, bean);
        } else if (bookingDetails != null) {
            Bundle bundle = new Bundle();

            bookingDetails.setRestaurantUID(restaurantDetail.getRestaurantUID());
            bookingDetails.setCountryCode(restaurantDetail.getCountry_code());
            bookingDetails.setRestaurantAddress(restaurantDetail.getW_address());
            bookingDetails.setRestaurantLogoURL(restaurantDetail.getLogo_url());
            bookingDetails.setRestaurantName(restaurantDetail.getRestaurantName());

            bundle.putSerializable("booking_details_bean", bookingDetails);
            bundle.putSerializable("restaurant_details", restaurantDetail);
            bundle.putSerializable("deep_link_promocode_list", deepLinkPromoList);
            BookingLauncher.startBooking(this, bundle, 1);
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("restaurantuid", restaurantDetail.getRestaurantUID());
        params.put("page", "Merchant detail page");
        AnalyticsTracker.addLocationToMap(params);
        AnalyticsTracker.trackEvent("Click_Book_Now", params);
        logRestaurantViewed();
    }

    public final void trackRestaurantView(String pRestaurantUID) {
        // last_page is added only when the intent had a source. The same parameter map goes to
        // both tracker event methods, and the UID is stored as a people property.
        HashMap<String, Object> params = new HashMap<>();
        params.put("restaurantuid", pRestaurantUID);
        params.put("id_type", "restaurant_id");
        AnalyticsTracker.addLocationToMap(params);

        if (!TextUtils.isEmpty(sourcePage)) {
            params.put("last_page", sourcePage);
        }

        params.put("type", "new");
        AnalyticsTracker.trackEvent("View_Restaurant_Detail_Page", params);
        AnalyticsTracker.trackMoEngageEvent("View_Restaurant_Detail_Page", params);
        AnalyticsTracker.setPeopleProperty("last_restaurant_viewed", pRestaurantUID);
    }


    public final void parseRestaurantDetail(String jsonResult) {
        // Only status "yes" is accepted; otherwise the loading dialog is dismissed and the page
        // stays as it is. A missing return object, or any exception, shows the parse-error toast
        // and finishes the activity. On success the detail is bound, cached as JSON under its UID
        // for loadRestaurantFromCache, and logged, and the dismiss is posted last.
        if (!TextUtils.isEmpty(jsonResult)) {
            try {
                RestaurantDetailBean restaurantDetailBean = JsonUtils.fromJsonSafe(jsonResult, RestaurantDetailBean.class);
                if (!"yes".equalsIgnoreCase(restaurantDetailBean.getStatus())) {
                    uiHandler.post(() -> dismissLoadingOnParse());
                    return;
                }
                restaurantDetail = restaurantDetailBean.getReturnObject();
                if (restaurantDetail != null) {
                    onRestaurantLoaded(restaurantDetail.getRestaurantUID());

                    //保存餐厅详情数据缓存
                    String cache = JsonUtils.toJson(restaurantDetail);
                    getUserCache().cacheRestaurantDetail(cache, restaurantDetail.getRestaurantUID());
                    logRestaurantAction();
                } else {
                    showToast(currentActivity.getString(R.string.parsedataerror), Toast.LENGTH_LONG);
                    finish();
                }
            } catch (Exception e) {
                LogUtils.logException(jsonResult, e);
                showToast(currentActivity.getString(R.string.parsedataerror), Toast.LENGTH_LONG);
                finish();
            }
        }

        uiHandler.post(() -> dismissLoadingOnParse());
    }

    private void dismissLoadingOnParse() {
        LoadingDialogs.dismiss(currentActivity);
    }





    public final void updateSectionVisibility(RestaurantDetailBean.PromotionInfo savingInfo, RestaurantDetailBean.PromotionInfo redeemInfo, RestaurantDetailBean.PromotionInfo highlightInfo) {
        // Runs through uiHandler from bindPromotions. A section counts as present only when its
        // voucher list is non-empty, and the tab panel and content container show when any of the
        // three is present.
        boolean hasSaving = savingInfo != null && savingInfo.getVouchers() != null && !savingInfo.getVouchers().isEmpty();
        boolean hasHighlight = highlightInfo != null && highlightInfo.getVouchers() != null && !highlightInfo.getVouchers().isEmpty();
        boolean hasRedeem = redeemInfo != null && redeemInfo.getVouchers() != null && !redeemInfo.getVouchers().isEmpty();
        boolean anyVisible = hasSaving || hasHighlight || hasRedeem;

        tabPanelLayout.setVisibility(anyVisible ? View.VISIBLE : View.GONE);
        contentContainer.setVisibility(anyVisible ? View.VISIBLE : View.GONE);

        dealsLayout.setVisibility(hasSaving ? View.VISIBLE : View.GONE);
        if (hasSaving) {
            setupVoucherSection(savingInfo);
        }

        highlightLayout.setVisibility(hasHighlight ? View.VISIBLE : View.GONE);
        if (hasHighlight) {
            setupHighlightSection(highlightInfo);
        } else if (!hasSaving) {
            recommendDivider0.setVisibility(View.GONE);
        }

        redeemLayout.setVisibility(hasRedeem ? View.VISIBLE : View.GONE);
        if (hasRedeem) {
            setupRedeemSection(redeemInfo);
        } else {
            recommendDivider.setVisibility(View.GONE);
            // hideRecommendSection hides the article divider only when all three dividers are
            // gone. showSimilarRestaurants also runs it, so whichever of the two finishes later
            // sees the final divider state.
            uiHandler.post(this::hideRecommendSection);
        }

        // Called after the panel may have just become visible, so the initial left-tab style now
        // takes effect.
        updateTabStyle(true);
    }

    public final void setupVoucherSection(RestaurantDetailBean.PromotionInfo voucherInfo) {
        // The subtitle shows the largest discount among all variants of all deals, rounded to a
        // whole number. Example: discounts "15" and "20.6" give a max of 20.6, rounded to 21 and
        // formatted into up_selected_timing; with no discounts, it shows 0. Null deals, items and
        // variants are skipped.
        voucherSubtitleText.setText(voucherInfo.getTitle());
        List<BookingDealsBean.BookingDealsResult> deals = voucherInfo.getVouchers();
        float max = 0f;
        for (BookingDealsBean.BookingDealsResult result : deals) {
            if (result == null) continue;
            for (AldanoShopProductDetailBean.Items items : result.getVariants()) {
                if (items == null) continue;
                for (AldanoShopProductDetailBean.Variant variant : items.getVariants()) {
                    if (variant == null) continue;
                    String discountStr = variant.getDiscount();
                    if (!TextUtils.isEmpty(discountStr)) {
                        try {
                            float tempDiscount = NumberUtils.parseFloat(discountStr);
                            if (tempDiscount > max) {
                                max = tempDiscount;
                            }
                        } catch (Exception e) {
                            LogUtils.logThrowable(e);
                        }
                    }
                }
            }
        }

        voucherSubtitleDesc.setText(String.format(getString(R.string.up_selected_timing), NumberUtils.valueToString(Math.round(max))));
        SavingProductAdapter savingProductAdapter = new SavingProductAdapter(this);
        savingList.setAdapter(savingProductAdapter);
        savingProductAdapter.setDeals(deals);
    }

    public final void setupHighlightSection(RestaurantDetailBean.PromotionInfo promoInfo) {
        // Builds a fresh horizontal adapter on each call, and its item clicks reach onClick(View,
        // int).
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(currentActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        highlightRecycler.setLayoutManager(linearLayoutManager);
        highlightAdapter = new AldanoRestaurantNewHightLightAdapter(this);
        highlightRecycler.setAdapter(highlightAdapter);
        highlightAdapter.updateDeals(promoInfo.getVouchers());
        highlightAdapter.setOnItemClickListener(this);
    }

    public final void setupRedeemSection(RestaurantDetailBean.PromotionInfo redeemInfo) {
        // The description is split on ':'. Example: "Earn: 5%" shows "Earn: " and " 5%", with the
        // space after the colon kept; "a:b:c" shows only "a: " and "b". Text without a colon hides
        // both fields.
        redeemTitleText.setText(redeemInfo.getTitle());
        String desc = redeemInfo.getDescription();
        String[] descArray = desc.split(":");
        if (descArray.length >= 2) {
            redeemDescText.setText(String.format("%s: ", descArray[0]));
            redeemDescValueText.setText(descArray[1]);
        } else {
            redeemDescText.setVisibility(View.GONE);
            redeemDescValueText.setVisibility(View.GONE);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(currentActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cdSliderRecycler.setLayoutManager(linearLayoutManager);
        aldanoDollarsAdapter = new AldanoNewAldanoDollarsAdapter(this);
        cdSliderRecycler.setAdapter(aldanoDollarsAdapter);
        aldanoDollarsAdapter.updateDeals(redeemInfo.getVouchers());
        aldanoDollarsAdapter.setOnItemClickListener(this);

    }

    public final void bindPromotions(RestaurantDetailBean.ReturnArrayBean restaurantDetailBean) {
        // Picks one PromotionInfo per type, ignoring case. When a type repeats, the later entry
        // wins, and unknown types are dropped. Visibility is applied later through uiHandler.
        List<RestaurantDetailBean.PromotionInfo> promoInfoList = restaurantDetailBean.getDeals();
        RestaurantDetailBean.PromotionInfo savingPromoInfo = null;
        RestaurantDetailBean.PromotionInfo redeemPromoInfo = null;
        RestaurantDetailBean.PromotionInfo highlightPromoInfo = null;


        if (promoInfoList != null) {
            for (RestaurantDetailBean.PromotionInfo tempInfo : promoInfoList) {
                if (tempInfo == null) continue;

                String promoType = tempInfo.getType();
                if ("newsavings".equalsIgnoreCase(promoType)) {
                    savingPromoInfo = tempInfo;
                } else if ("redeem".equalsIgnoreCase(promoType)) {
                    redeemPromoInfo = tempInfo;
                } else if ("highlight".equalsIgnoreCase(promoType)) {
                    highlightPromoInfo = tempInfo;
                }
            }
        }

        final RestaurantDetailBean.PromotionInfo finalSaving = savingPromoInfo;
        final RestaurantDetailBean.PromotionInfo finalRedeem = redeemPromoInfo;
        final RestaurantDetailBean.PromotionInfo finalHighlight = highlightPromoInfo;

        uiHandler.post(() -> updateSectionVisibility(finalSaving, finalRedeem, finalHighlight));
    }

    public final void hideRecommendSection() {
        // The article divider is hidden only once all three recommendation dividers are GONE.
        if (recommendDivider0.getVisibility() == View.GONE && recommendDivider.getVisibility() == View.GONE && recommendDivider1.getVisibility() == View.GONE) {
            articleDivider.setVisibility(View.GONE);
        }
    }

    public final void collapseOpeningHours() {
        // It only expands: when the day map has entries and the list is collapsed, it swaps
        // today's summary for the full week. The hours row calls it, while the arrow uses
        // toggleOpeningHours.
        RestaurantTracking.sendRestaurantDetailClick("Opening Hours", null, getRestaurantUid(), -1, null, null, null);

        if (openingHours != null && openingHours.size() > 0 && !isOpeningHoursExpanded) {
            isOpeningHoursExpanded = true;
            showAllArrow.setImageResource(R.drawable.arrow_up_night_blue);
            todayTimeLayout.setVisibility(View.GONE);
            showAllTimeLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void toggleOpeningHours() {
        // Collapses only when expanded with day data; every other case, including no parsed days,
        // expands.
        RestaurantTracking.sendRestaurantDetailClick("Opening Hours", null, getRestaurantUid(), -1, null, null, null);

        if (openingHours != null && openingHours.size() > 0 && isOpeningHoursExpanded) {
            isOpeningHoursExpanded = false;
            showAllArrow.setImageResource(R.drawable.arrow_down_night_blue);
            todayTimeLayout.setVisibility(View.VISIBLE);
            showAllTimeLayout.setVisibility(View.GONE);
        } else {
            isOpeningHoursExpanded = true;
            showAllArrow.setImageResource(R.drawable.arrow_up_night_blue);
            todayTimeLayout.setVisibility(View.GONE);
            showAllTimeLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void parseSimilarRestaurants(String jsonResult) {
        // Only CODE "A120" is cached, under the current restaurant UID, and shown; other codes
        // leave the section unchanged. An empty body or an exception hides the section.
        if (!TextUtils.isEmpty(jsonResult)) {
            try {
                AldanoRestaurantSimilarToBean similarToBean = JsonUtils.fromJson(jsonResult,
                        AldanoRestaurantSimilarToBean.class);

                if (similarToBean != null && "A120".equalsIgnoreCase(similarToBean.getCODE())) {
                    String rid = getRestaurantUid();
                    getUserCache().cacheRestaurantSimilar(jsonResult, rid);
                    showSimilarRestaurants(similarToBean);
                }
            } catch (Exception e) {
                LogUtils.logThrowable(e);
                similarLayout.setVisibility(View.GONE);
            }
        } else {
            similarLayout.setVisibility(View.GONE);
        }
    }

    public final void parseDeliveryMenu(String jsonResult) {
        // A parse failure leaves any earlier deliveryMenuBean in place. The delivery UI is shown
        // only when DATA.have_delivery is "1".
        if (TextUtils.isEmpty(jsonResult)) return;

        try {
            deliveryMenuBean = JsonUtils.fromJson(jsonResult, AldanoDeliveryMenuBean.class);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }

        boolean showDelivery = deliveryMenuBean != null && deliveryMenuBean.getDATA() != null && "1".equalsIgnoreCase(deliveryMenuBean.getDATA().getHave_delivery());

        if (showDelivery) {
            showDeliveryIfAvailable();
        }
    }

    public final void showDeliveryIfAvailable() {
        boolean show = deliveryMenuBean != null && deliveryMenuBean.getDATA() != null && "1".equalsIgnoreCase(deliveryMenuBean.getDATA().getHave_delivery());

        if (show) {
            showBookingButton();
            showFeaturedMenu();
        }
    }

    public final void showBookingButton() {
        // Shows the delivery button and relabels the empty selector with book_a_table_str. When
        // the restaurant's is_mr is "11", the selector is hidden and the delivery button stays as
        // the visible action.
        deliveryButton.setVisibility(View.VISIBLE);
        partyTimeView.setNoSelectText(getString(R.string.book_a_table_str));
        partyTimeView.setBookingDetailsBean(bookingDetails);

        if (restaurantDetail != null && "11".equalsIgnoreCase(restaurantDetail.getIs_mr())) {
            partyTimeView.setVisibility(View.GONE);
        }
    }

    public final boolean hasDishModule(RestaurantDetailBean.ReturnArrayBean returnObject) {
        // Expects a non-null detail.
        return returnObject.getDish_module() != null;
    }

    public final void showFeaturedMenu() {
        // Sets hasFeaturedMenu, so later binds keep viewMenuButton hidden. When restaurant menus
        // exist, the delivery section's own view-menu text replaces that button. The featured list
        // itself is filled only when no love-dishes view exists.
        List<AldanoDeliveryMenuBean.DATABean.FeaturedMenuBean> featuredMenu = deliveryMenuBean.getDATA().getFeatured_menu();
        if (featuredMenu == null || featuredMenu.isEmpty()){
            return;
        }

        hasFeaturedMenu = true;

        if (menus != null && !menus.isEmpty()) {
            deliveryViewMenuText.setVisibility(View.VISIBLE);
            viewMenuButton.setVisibility(View.GONE);
        } else {
            deliveryViewMenuText.setVisibility(View.GONE);
            viewMenuButton.setVisibility(View.GONE);
        }

        if (loveDishesView != null) return;
        deliveryMenuLayout.setVisibility(View.VISIBLE);
        deliveryMenuAdapter.setItems(featuredMenu);
        deliveryMenuAdapter.setCurrency(deliveryMenuBean.getDATA().getCurrency());
        deliveryMenuAdapter.notifyDataSetChanged();
    }

    public final void initSimilarSection() {
        // Sets up the horizontal similar-restaurant list, routes item taps to onSimilarItemClick
        // and reports visible items after scrolling settles.
        similarLayout = findViewById(R.id.activity_restaurant_detail_similar_to_restaurant_layout);
        similarRecycler = findViewById(R.id.activity_restaurant_detail_similar_to_restaurant_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        similarRecycler.setLayoutManager(linearLayoutManager);
        similarRestaurantAdapter = new AldanoNewRecommendAdapter(this);
        similarRecycler.setAdapter(similarRestaurantAdapter);
        similarRestaurantAdapter.setOnItemClickListener((view, position) -> onSimilarItemClick(view, position));

        similarRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // report visible items once scrolling has settled
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Items are reported only after the list has been idle for 1000 ms. Any new
                    // scroll state removes the pending report, so a fling reports once, when it
                    // settles.
                    uiHandler.postDelayed(scrollRunnable, 1000);
                } else {
                    uiHandler.removeCallbacks(scrollRunnable);
                }
            }
        });
    }

    private void onSimilarItemClick(View view, int position) {

        // Ignores positions past recommendItems. The item's link is parsed into the bean that is
        // dispatched. The click is tracked with the similar response's pvid when present and
        // logged as module_item_click. Any exception, such as an unparsable link, is logged and
        // nothing opens.
        if (recommendItems == null || recommendItems.isEmpty() || position >= recommendItems.size()) {
            return;
        }

        try {
            AldanoRecommendRestaurantsTypeContentItemBean item = recommendItems.get(position);
            SocialNotificationBean notificationBean = JsonUtils.fromJson(item.getLink(), SocialNotificationBean.class);
            notificationBean.setSourceFrom("Restaraunt Detail Page");
            String pvid = similarData == null || similarData.getArgs() == null ? null : similarData.getArgs().getPvid();
            RestaurantTracking.sendRestaurantDetailClick("Similar Restaurant", notificationBean.getContent(), getRestaurantUid(), -1, null, null, pvid);
            trackItemEvent("module_item_click", item);
            AldanoNotificationModel.dispatchBean(currentActivity, notificationBean);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    private void reportVisibleSimilarItems() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) similarRecycler.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        // These use the first and last visible positions, so partly visible items are reported
        // too; each non-null item fires module_item_view.
        int lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int firstCompletelyVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        for (int i = firstCompletelyVisibleItemPosition; i <= lastCompletelyVisibleItemPosition; i++) {
            AldanoRecommendRestaurantsTypeContentItemBean item = similarRestaurantAdapter.getItem(i);
            if (item != null) {
                trackItemEvent("module_item_view", item);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // With fillAfter the label would otherwise stay on screen as a fully transparent view.
        wishlistAnimText.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {
        // Keeps the label visible for the whole fade, matching what showWishlistAnimation already
        // set.
        wishlistAnimText.setVisibility(View.VISIBLE);
    }
}
