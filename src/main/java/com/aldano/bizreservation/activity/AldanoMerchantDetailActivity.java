/*
 * Runs the merchant detail screen. It is started with a booking-details bean in the intent and
 * binds any merchant snapshot passed with it at once. It then loads full merchant info and
 * restaurant detail, each from a per-merchant cache when present or else from the API. When
 * merchant data arrives, bindMerchantData builds the header, booking bar, tab strip and one
 * section per sort key, stacked in tabContainer inside a nested scroll view. The tab listener and
 * the scroll listener keep each other in step through the shared tabSwitchState flag and the
 * tabKeyIndex map of section key to tab position. The activity is the listener for most requests,
 * so onSuccess dispatches on the API name to the merchant, favorite, wish-list, similar-merchant
 * and restaurant handlers.
 */
package com.aldano.bizreservation.activity;

import app.abtest.RemoteConfigManager;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizreservation.adapter.AldanoMerchantDealsAdapter;
import com.aldano.bizreservation.adapter.AldanoMerchantDetailBannerAdapter;
import com.aldano.bizreservation.adapter.AldanoMerchantDetailDetailsAdapter;
import com.aldano.bizreservation.adapter.AldanoMerchantDetailDishesAdapter;
import com.aldano.bizreservation.adapter.AldanoMerchantDetailDishesDeliveryDishAdapter;
import com.aldano.bizreservation.adapter.AldanoMerchantDetailGuidesAdapter;
import com.aldano.bizreservation.adapter.AldanoMerchantDetailMenusAdapter;
import com.aldano.bizreservation.adapter.AldanoMerchantDetailPopularityAdapter;
import com.aldano.bizreservation.adapter.AldanoMerchantDetailPromoCodeAdapter;
import com.aldano.bizreservation.adapter.AldanoMerchantDetailSimilarAdapter;
import com.aldano.bizreservation.adapter.AldanoMerchantDetailTagAdapter;
import com.aldano.bizreservation.adapter.AldanoMerchantDishesWeLoveAdapter;
import com.aldano.bizreservation.adapter.MDPUserFeedbackAdapter;
import com.aldano.bizreservation.adapter.RecommendDishAdapter;
import com.aldano.bizreservation.bean.CheckUserWishListBean;
import com.aldano.bizreservation.bean.AldanoMerchantDetailDiscoverBean;
import com.aldano.bizreservation.bean.MdpFavoriteStatusBean;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.BookingDealsBean;
import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoMerchantDetailBean;
import com.aldano.component.basiclib.bean.AldanoRecommendRestaurantsTypeContentArgsBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultArgsBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.RestaurantDetailBean;
import com.aldano.component.basiclib.bean.ReviewsBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.basiclib.interfaces.tools.ToolsModuleService;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.view.FlexBoxLayoutMaxLines;
import com.aldano.component.wigets.view.MyGridSpacingItemDecoration;
import com.aldano.component.wigets.view.ScrollListenerHorizontalScrollView;
import com.aldano.component.wigets.view.VerticalItemDecoration;
import com.aldano.component.wigets.view.loopview.LoopBannerView;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.framework.utils.SnackBarUtils;
import com.aldano.framework.utils.Utils;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.idlefish.flutterboost.FlutterBoost;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import app.module.ServiceManager;

import app.tooltip.TooltipPopupWindow;

import resources.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.glide.ImageViewLoader;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.order.PreSearchHistory;
import app.order.RestaurantTracking;

import app.share.FlutterRouter;

import app.cache.CityCache;
import app.cache.ConfigurationCache;
import app.cache.UserCache;

import widget.RoundedOutlineProvider;

import app.util.AppUtils;
import app.util.DateFormatHelper;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.DisplayUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.SpannableBuilder;
import app.util.StatusBarUtils;
import app.util.ToastUtils;

import app.analytics2.AnalyticsTracker;

import launcher.BookingLauncher;

import branch.AnalyticsReporter;
import share.ShareHelper;
import app.json.DensityUtil;
import app.json.JsonUtils;
import app.json.PermissionUtils;

import router.Router;

/**
 * The annotation exposes the screen to the router under the given path, which is how other modules
 * open it by URI.
 */
@RouteNode(desc = "\u5546\u5bb6\u8be6\u60c5\u9875\u9762\uff08\u7b49\u540c\u4e8e\u539f\u6765\u7684RestaurantDetailActivity\uff09", path = "/AldanoMerchantDetailActivity")
public class AldanoMerchantDetailActivity extends BaseActivity {

    /**
     * Parameter name in the map sent to the save-wish-list Flutter page; showSaveWishListPage
     * fills it with "1" or "0".
     */
    public static final String FAVORITE_KEY = "isFavorite";
    public NestedScrollView nestedScrollView;
    public LoopBannerView topBanner;
    public TextView reviewScoreText;
    public TextView reviewCountText;
    public TextView merchantNameText;
    public TextView bonAppReviewText;
    public TextView bookNowText;
    public TextView bookTimeEditText;
    public TextView orderDeliveryText;
    public TextView miniOrderText;
    public TabLayout tabLayout;
    public LinearLayout tabContainer;
    public RelativeLayout bookingLayout;
    public TextView selectSizeTimeText;
    public FlexBoxLayoutMaxLines categoryContainer;
    /**
     * Computed once in onRegisterEvents from the lists remote flag or the city name. When true,
     * unfavoriting goes through the wish-list checks and dialogs, and favorite results show
     * snackbars, instead of a plain toggle.
     */
    public boolean collectionEnabled;
    /**
     * Null until the intent snapshot, the cache or the merchant-info response supplies it. Methods
     * that read it without a null check rely on being called after it is set.
     */
    public AldanoMerchantDetailBean.DATABean merchantData;
    /**
     * Taken from the intent in onRegisterEvents, which finishes the activity if it is missing. It
     * is stamped with uid and country in bindMerchantData and replaced when the party-size/time
     * selector hands back a new bean.
     */
    public AldanoBookingDetailsBean bookingDetails;
    public LinearLayout discoverSection;
    /**
     * Filled from the restaurant-detail cache or the api_Restaurants_List response and forwarded
     * to booking and the selector. It can still be null if neither has arrived yet.
     */
    public RestaurantDetailBean.ReturnArrayBean restaurantDetail;
    public LinearLayout toolbarBackground;
    public ImageView backIcon;
    public ImageView shareIcon;
    public ImageView shareIconBadge;
    public ImageView toolbarBackgroundImage;
    public ImageView favoriteIcon;
    /**
     * Set through setYouTubePlayer. It is paused when the video section leaves the viewport, taken
     * out of fullscreen on back, and released and cleared in onDestroy.
     */
    public YouTubePlayer youTubePlayer;
    /**
     * Set through setVideoFullscreen; while true, back leaves fullscreen instead of closing the
     * screen.
     */
    public boolean isFullscreen;
    public TextView titleText;
    public View shadowBar;
    public LinearLayout nonChopeableLayout;
    public LinearLayout reviewsInfoLayout;
    /**
     * A one-item list built from the intent's promotion code, or null when there is none. It is
     * passed as-is into the booking and selector bundles.
     */
    public ArrayList<BookingDealsBean.BookingDealsResult> promoDeals;
    /**
     * The "source" intent extra. "Wishlist" makes onDestroy notify Flutter when the merchant ends
     * up unfavorited, and a non-empty value is reported as last_page.
     */
    public String pageSource;
    /**
     * Receives the booking date when the vendor type is "1", so the booking bar starts with no
     * date while openDeliveryUrl can still append that date and time.
     */
    public long deepLinkDate = 0L;
    public TextView oneLineDescText;
    public RecyclerView merchantTagRecycler;
    public RecyclerView popularityRecycler;
    public LinearLayout headerLayout;
    public RelativeLayout topBannerLayout;
    public AldanoMerchantDetailSimilarAdapter similarAdapter;
    public RecyclerView similarRecycler;
    /**
     * Saved state shown by favoriteIcon. It is written by parseFavoriteStatus,
     * handleFavoriteResponse and the delete-all response, and starts false so logged-out users see
     * the unsaved icon.
     */
    public boolean isFavorite = false;
    /**
     * Number of wish lists from the favorite-list API, parsed with Integer.parseInt; each caller
     * wraps the parse in a try block that logs failures.
     */
    public int wishListCount;
    /**
     * The section views (this one and the four below) are inflated by bindTabs. They stay null
     * when their data is missing, and the tab, scroll and exposure code checks for null before
     * using them.
     */
    public View detailsSection;
    public View dishesSection;
    public View dealsSection;
    public View reviewsSection;
    public View videosSection;
    /**
     * True at start and whenever the toolbar fade alpha computed in onAppBarOffsetChanged is at
     * least 0.5. While true, the title shows and dark icons are used.
     */
    public boolean isAppBarExpanded = true;
    public AppBarLayout appBarLayout;
    /**
     * True once the toolbar fade has reached full alpha, and at start. It picks the status bar
     * style, the app bar background and whether the shadow bar shows.
     */
    public boolean isToolbarOpaque = true;

    /**
     * Maps section keys such as "deals" or "similar" to tab positions. Positions are counted in
     * sort order, including keys with no section, so they match the tabs added in setupTabLayout.
     * bindTabs rebuilds it, and the search response appends "similar".
     */
    public final HashMap<String, Integer> tabKeyIndex = new HashMap<>();

    /**
     * Values of tabSwitchState. TAB_ACTIVE marks a scroll caused by a tab tap, and TAB_SCROLL
     * marks a tab selection caused by scrolling; the opposite listener resets the marker to
     * TAB_DEFAULT and returns, so the two listeners don't keep triggering each other.
     */
    public final int TAB_DEFAULT = 0;
    public final int TAB_ACTIVE = 1;
    public final int TAB_SCROLL = 2;

    /**
     * Shared by the tab listener, onScrollChanged and onDiscountTagClicked. Each of them consumes
     * the marker left by the other side.
     */
    public int tabSwitchState = TAB_DEFAULT;

    /**
     * Kept as one instance so the same runnable can be posted when the similar list stops
     * scrolling and removed when scrolling starts again.
     */
    public final Runnable scrollCheckRunnable = this::checkSimilarVisibleItems;

    /**
     * Created only when showProfileTooltip's conditions hold; trackTooltipView reads its text when
     * it exists.
     */
    public TooltipPopupWindow tooltipPopup;

    @Override
    public int getLayoutId() {
        return R.layout.bizreservation_activity_mdp;
    }

    @Override
    public void initView() {

        appBarLayout = findViewById(R.id.ab_layout);
        headerLayout = findViewById(R.id.ll_header_layout);
        topBannerLayout = findViewById(R.id.rl_top_banner_layout);
        topBanner = findViewById(R.id.vp_top_banner);
        merchantTagRecycler = findViewById(R.id.rv_merchant_tag);
        popularityRecycler = findViewById(R.id.rv_popularity);

        oneLineDescText = findViewById(R.id.tv_one_line_description);

        reviewsInfoLayout = findViewById(R.id.ll_reviews_info);
        reviewScoreText = findViewById(R.id.tv_review_score);
        reviewCountText = findViewById(R.id.tv_review_count);
        merchantNameText = findViewById(R.id.tv_merchant_name);
        bonAppReviewText = findViewById(R.id.rv_merchant_bon_app_review);
        categoryContainer = findViewById(R.id.flex_container_category);

        nonChopeableLayout = findViewById(R.id.ll_non_chopeable);

        tabLayout = findViewById(R.id.tab_layout);
        nestedScrollView = findViewById(R.id.nest_scroll_view);
        shadowBar = findViewById(R.id.view_bar_shadow);
        tabContainer = findViewById(R.id.ll_tab_content);
        bookingLayout = findViewById(R.id.ll_booking_layout);
        selectSizeTimeText = findViewById(R.id.tv_select_size_time);
        bookNowText = findViewById(R.id.tv_book_now);
        bookTimeEditText = findViewById(R.id.tv_book_time_edit);
        orderDeliveryText = findViewById(R.id.tv_order_delivery);
        miniOrderText = findViewById(R.id.tv_mini_order);

        View bookingLayoutShadow = findViewById(R.id.view_book_layout_shadow);
        ScrollListenerHorizontalScrollView scrollView = findViewById(R.id.hs_booking_layout);

        // Looks up titleText, favoriteIcon, shareIcon and backIcon, so it must run before anything
        // else touches those fields.
        setupToolbar();

        // Applies the status bar style for an opaque toolbar to match the starting value of
        // isToolbarOpaque.
        StatusBarUtils.setStatusBarStyle(activity, null, isToolbarOpaque);

        registerListener();

        setupTabListener();

        bindClickViews(bookNowText, orderDeliveryText, bookTimeEditText, miniOrderText, bonAppReviewText);

        // Each vertical scroll goes through onScrollChanged, which both pauses the video and keeps
        // the selected tab in step with the visible section.
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
        });

        // Allocated once and reused by every horizontal scroll callback of the booking bar.
        Rect scrollBounds = new Rect();
        View target = scrollView.getChildAt(0);
        // The booking bar scrolls sideways; its edge shadow is shown only while content remains
        // off to the right.
        scrollView.setScrollViewListener((scrollV, l, t, oldl, oldt) -> {
            updateScrollIndicator(target, scrollBounds, bookingLayoutShadow, scrollV, l, t, oldl, oldt);
        });

        // Paired with the unregister call in onDestroy; the subscribed events arrive on the main
        // thread in onEventMessage.
        EventBus.getDefault().register(this);
    }

    /**
     * getLocalVisibleRect fills scrollBounds with the visible part of target in its own
     * coordinates. If the visible right edge equals the full width, the end is on screen and the
     * shadow is hidden. For example, width 800 with visible right 500 keeps the shadow visible,
     * and scrolling until right is 800 hides it.
     */
    public static void updateScrollIndicator(View target, Rect scrollBounds, View bookingLayoutShadow, ScrollListenerHorizontalScrollView scrollV, int l, int t, int oldl, int oldt) {
        target.getLocalVisibleRect(scrollBounds);
        if (scrollBounds.right == target.getWidth()) {
            bookingLayoutShadow.setVisibility(View.INVISIBLE);
        } else {
            bookingLayoutShadow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the tooltip view event; the Content key is added only when a tooltip exists.
     */
    public final void trackTooltipView() {
        HashMap<String, Object> map = new HashMap<>();
        if (tooltipPopup != null) {
            map.put("Content", tooltipPopup.getArrowTextView().getText().toString());
        }
        map.put("page", "Restaurant Details Page");
        AnalyticsTracker.trackEvent("View_tooltip", map);
    }

    /**
     * Shows the favorite-button tooltip to logged-in users under the lists rollout who have not
     * had it yet. The shown flag is stored as soon as it is displayed, so later calls skip it
     * while the flag holds. Any failure is logged and swallowed, because this runs at the end of
     * bindMerchantData.
     */
    public final void showProfileTooltip() {
        try {
            String cityCode = CityCache.getInstance().getCityName();
            // Same rollout test as collectionEnabled: the remote flag equals "1", or the city name
            // is one of the two listed.
            boolean isEnable = TextUtils.equals(RemoteConfigManager.getInstance().getConfigValue("Homepage_Lists_v1_String"), "1") || "SHANGHAI".equals(cityCode) || "BEIJING".equals(cityCode);
            boolean isLogin = UserCache.getInstance().isLoggedIn();
            boolean isShowUserCollectionsTipsWindow = ConfigurationCache.getInstance().isShowedMerchantDetailsListMakingTooltips();
            if (isEnable && isLogin && !isShowUserCollectionsTipsWindow) {
                tooltipPopup = new TooltipPopupWindow(activity);
                TextView tipContentTextView = tooltipPopup.getArrowTextView();
                tipContentTextView.setText(R.string.merchant_details_profile_tooltips);
                LinearLayout.LayoutParams linearLp = (LinearLayout.LayoutParams) tipContentTextView.getLayoutParams();
                // Fixes the text width at 313 dp, converted to pixels for the screen density.
                linearLp.width = DisplayUtils.dp2px(appContext, 313);
                AppUtils.setTypeface(appContext, tipContentTextView, AldanoConstant.notosansRegularFont);
                tooltipPopup.setArrowBackgroundColor(ContextCompat.getColor(appContext, R.color.aldanoNightBlue));
                tooltipPopup.showAsDropDown(favoriteIcon, 0, 0);
                // Shown as a drop-down under favoriteIcon, with the arrow moved to point at that
                // icon.
                tooltipPopup.positionArrowAt(favoriteIcon, 0);
                ConfigurationCache.getInstance().setShowedMerchantDetailsListMakingTooltips(true);
                // Dismissed automatically after 7000 ms through the main handler, and the view is
                // reported right after showing.
                obtainMainHandler().postDelayed(tooltipPopup::dismiss, 7000);
                trackTooltipView();
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Selecting a tab restyles its label, scrolls to the matching section and reports a Tabs
     * click, unless the selection came from scrolling.
     */
    public final void setupTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ViewGroup view = tab.view;
                // The tab view's second child is treated as the label when it is a TextView;
                // selected and unselected tabs get different text appearances.
                if (view.getChildCount() >= 2 && view.getChildAt(1) instanceof TextView) {
                    ((TextView) view.getChildAt(1)).setTextAppearance(AldanoMerchantDetailActivity.this, R.style.textStyleGrey5_H2);
                }
                // A TAB_SCROLL selection came from onScrollChanged, so the page is already at that
                // section and only the restyle above applies.
                if (tabSwitchState == TAB_SCROLL) {
                    // 恢复默认值，避免滚动引起的Tap切换导致重复切换
                    tabSwitchState = TAB_DEFAULT;
                    return;
                }
                // Marks the coming scrollTo as tab-driven, so onScrollChanged drops the scroll
                // event it causes instead of selecting a tab again.
                tabSwitchState = TAB_ACTIVE;
                // Reverse lookup in tabKeyIndex. An unmapped position gives "", which matches no
                // branch below and skips tracking.
                String key = findTabKeyByPosition(tab.getPosition());
                // Keys are compared ignoring case, and each branch needs its section view to
                // exist; a tab whose section was skipped does not scroll.
                if (dealsSection != null && "deals".equalsIgnoreCase(key)) {
                    nestedScrollView.scrollTo(0, dealsSection.getTop());
                } else if (dishesSection != null && "dishes".equalsIgnoreCase(key)) {
                    nestedScrollView.scrollTo(0, dishesSection.getTop());
                } else if (detailsSection != null && "details".equalsIgnoreCase(key)) {
                    nestedScrollView.scrollTo(0, detailsSection.getTop());
                } else if (reviewsSection != null && "ratings".equalsIgnoreCase(key)) {
                    nestedScrollView.scrollTo(0, reviewsSection.getTop());
                } else if (videosSection != null && "videos".equalsIgnoreCase(key)) {
                    nestedScrollView.scrollTo(0, videosSection.getTop());
                } else if (discoverSection != null && "similar".equalsIgnoreCase(key)) {
                    nestedScrollView.scrollTo(0, discoverSection.getTop());
                }
                // Reached only after tabs exist, which needs merchant data, so merchantData is set
                // when this is read.
                if (!TextUtils.isEmpty(key)) {
                    RestaurantTracking.sendRestaurantDetailClick("Tabs",
                            AppUtils.capitalize(key),
                            getMerchantUid(),
                            merchantData.getIs_mr(),
                            getReviewCount(),
                            getPrimaryRating(), null
                    );
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ViewGroup view = tab.view;
                if (view.getChildCount() >= 2 && view.getChildAt(1) instanceof TextView) {
                    ((TextView) view.getChildAt(1)).setTextAppearance(AldanoMerchantDetailActivity.this, R.style.textStyleMDPTabItem);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Resets to the opaque-toolbar status bar style; bindBanner posts it when there is no banner
     * image under the toolbar.
     */
    private void restoreStatusBar() {
        StatusBarUtils.setStatusBarStyle(activity, null, true);
    }

    @Override
    public void onViewClicked(int id) {
        if (id == R.id.app_bar_simple_navigation_imageview) {
            finish();
        } else if (id == R.id.app_bar_simple_menu_imageview) {
            shareMerchant();
        } else if (id == R.id.app_bar_simple_menu2_imageview) {
            onFavoriteClick();
        } else if (id == R.id.tv_book_now) {
            // The no-pay widget flag "1", or is_mr equal to 14, sends the user to the merchant's
            // widget URL instead of the in-app booking flow (see onBookNowClicked).
            boolean noPayWidget = TextUtils.equals("1", merchantData.getNo_pay_need_widget());
            boolean isNoPay = noPayWidget || merchantData.getIs_mr() == 14;
            // Applies when the inline time editor is hidden and booking is in-app. A non-empty
            // time string without "-" goes straight to booking when the recommendations flag is
            // "1"; otherwise the selector opens first.
            if (isTimeEditHidden() && !isNoPay) {
                String bookingTime = bookingDetails.getnSelectedTimeString();
                String similarPdtRecommendationConfig = RemoteConfigManager.getInstance().getConfigValue("Dumb_pdt_plus_restaurant_recommendations");
                boolean isGotoSimilar = "1".equals(similarPdtRecommendationConfig);
                if (!TextUtils.isEmpty(bookingTime) && !bookingTime.contains("-") && isGotoSimilar) {
                    onBookNowClicked();
                } else {
                    openBookingSelector();
                }
            } else {
                onBookNowClicked();
            }

            // Book Now_Click
            if (TextUtils.equals(RemoteConfigManager.getInstance().getConfigValue("PDT_optimisation_v1_string"), "1")) {
                trackBookNowClick();
            }
        } else if (id == R.id.tv_book_time_edit) {
            openBookingSelector();
        } else if (id == R.id.tv_order_delivery) {
            openDeliveryUrl();
        } else if (id == R.id.tv_mini_order) {
            // A null config skips navigation, but the Order Now click is still reported.
            AldanoMerchantDetailBean.MerchantConfigBean config = merchantData.getConfig();
            if (config != null) {
                AldanoNotificationModel.dispatchIndexWithContent(activity, "74", config.getOrders_url());
            }

            HashMap<String, Object> map = new HashMap<>();
            map.put("restaurantuid", getMerchantUid());
            AnalyticsTracker.addLocationToMap(map);
            AnalyticsTracker.trackEvent("Click_Order_Now", map);
        } else if (id == R.id.iv_outlet_vouchers_arrow) {
            // The outlets page opens in Flutter only when the merchant has a group vendor.
            if (merchantData != null && !TextUtils.isEmpty(merchantData.getGroup_vendor())) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("vendor", merchantData.getGroup_vendor());
                FlutterRouter.openPageWithParams(activity, "ProductOutletsPage", params);
            }
        } else if (id == R.id.rv_merchant_bon_app_review) {
            openBonAppReview();
        } else if (id == R.id.reviews_section_see_all_button) {
            // -1 as position marks opening the full reviews list, as opposed to an item index from
            // the feedback adapter's see-more callback.
            openReviews(-1);
            // see all Reviews_Click
            trackSeeAllReviews();
        } else if (id == R.id.reviews_notice_learn_more) {
            // Opens the review tips URL in the web view; a missing reviews bean or an empty URL
            // does nothing.
            ReviewsBean reviewsBean = merchantData.getReviews();
            if (reviewsBean == null) {
                return;
            }
            if (TextUtils.isEmpty(reviewsBean.getMdp_tips_url())) {
                return;
            }
            AldanoShareBean shareBean = new AldanoShareBean();
            shareBean.setShareURLString(reviewsBean.getMdp_tips_url());
            Bundle bundle = new Bundle();
            bundle.putSerializable("share_bean", shareBean);
            Router.getInstance().openUri(appContext, "DDComp://bizlogin/AldanoWebViewActivity", bundle);
        } else if (id == R.id.reviews_section_tip_icon) {
            // The notice panel is looked up in bindReviewsFeedback. It stays null when there is no
            // text feedback, and then the tap does nothing.
            if (reviewsNoticeLayout == null) {
                return;
            }
            if (reviewsNoticeLayout.getVisibility() == View.VISIBLE) {
                reviewsNoticeLayout.setVisibility(View.GONE);
            } else {
                reviewsNoticeLayout.setVisibility(View.VISIBLE);
            }
            //review Info_Click
            trackReviewsInfoClick();
        }
    }

    /**
     * Reports whether the booking bar is in the state where the inline time editor is hidden;
     * bindMerchantData sets that visibility.
     */
    public final boolean isTimeEditHidden() {
        return bookTimeEditText.getVisibility() == View.GONE;
    }

    /**
     * For in-app booking, stamps review count, rating and is_mr on bookingDetails, then launches
     * booking with request code 1 carrying booking, restaurant and promo data; the last two may be
     * null. Otherwise it opens the merchant's widget URL through a notification bean of type "19"
     * titled with the merchant name.
     */
    public final void onBookNowClicked() {
        if (merchantData == null) {
            return;
        }
        boolean noPayWidget = TextUtils.equals("1", merchantData.getNo_pay_need_widget());
        boolean isNoPay = noPayWidget || merchantData.getIs_mr() == 14;
        if (!isNoPay) {
            Bundle bundle = new Bundle();
            bookingDetails.setReviewCount(getReviewCount());
            bookingDetails.setReviewScore(getPrimaryRating());
            bookingDetails.setIs_mr(String.valueOf(merchantData.getIs_mr()));
            bundle.putSerializable("booking_details_bean", bookingDetails);
            bundle.putSerializable("restaurant_details", restaurantDetail);
            bundle.putSerializable("deep_link_promocode_list", promoDeals);
            BookingLauncher.launch(this, bundle, 1);
        } else {
            SocialNotificationBean notifyBean = new SocialNotificationBean("19", merchantData.getWidget_url());
            notifyBean.setTitle(merchantData.getName());
            AldanoNotificationModel.dispatchBean(appContext, notifyBean);
        }
        if (!TextUtils.equals(RemoteConfigManager.getInstance().getConfigValue("PDT_optimisation_v1_string"), "1")) {
            // Book Now_Click
            trackBookNowClick();
        }
    }

    /**
     * Builds the Book Now event from the merchant and current booking. Promo keys are added only
     * when non-empty, and reservation_date is the booking time divided by 1000, so 90000 becomes
     * 90.
     */
    public final void trackBookNowClick() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("restaurantuid", merchantData.getMerchant_uid());
        String promoCodeTitle = bookingDetails.getPromoCodeTitle();
        if (!TextUtils.isEmpty(promoCodeTitle)) {
            map.put("promo_title", promoCodeTitle);
        }
        String promotionCode = bookingDetails.getPromotionCode();
        if (!TextUtils.isEmpty(promotionCode)) {
            map.put("promo_code", promotionCode);
        }
        // Records the raw comparison of the no-pay widget flag with "1".
        map.put("payment_required", TextUtils.equals("1", merchantData.getNo_pay_need_widget()));
        map.put("adults", bookingDetails.getAdults());
        map.put("children", bookingDetails.getChildren());
        map.put("reservation_date", bookingDetails.getBookingDate() / 1000L);
        map.put("is_mr", merchantData.getIs_mr());
        map.put("review_count", getReviewCount());
        map.put("review_score", getPrimaryRating());
        map.put("page", "Merchant detail page");
        AnalyticsTracker.addLocationToMap(map);
        AnalyticsTracker.trackEvent("Click_Book_Now", map);
    }

    /**
     * Reached through the discount-tag EventBus message. A pending scroll-driven selection
     * consumes the marker and stops here. Otherwise TAB_ACTIVE is set before scrolling so
     * onScrollChanged ignores that scroll, and the deals tab is then selected under TAB_SCROLL so
     * the tab listener only restyles.
     */
    public final void onDiscountTagClicked() {
        if (dealsSection != null) {
            if (tabSwitchState == TAB_SCROLL) {
                tabSwitchState = TAB_DEFAULT;
                return;
            }
            tabSwitchState = TAB_ACTIVE;
            int tabPosition = tabLayout.getSelectedTabPosition();
            nestedScrollView.scrollTo(0, dealsSection.getTop());
            selectTabByKey(tabPosition, "deals", TAB_SCROLL);
        }
    }

    /**
     * Posted on tabContainer after the sections are added, so they exist before the tab is chosen.
     * It collapses the app bar first. Because 0 is passed as the current position, a key mapped to
     * the first tab, which is already selected, causes no selection.
     */
    private void scrollToIntentTab() {
        String tabName = getIntent().getStringExtra("scrollToTabName");
        if (!TextUtils.isEmpty(tabName)) {
            appBarLayout.setExpanded(false);
            selectTabByKey(0, tabName, TAB_ACTIVE);
        }
    }

    /**
     * Selects the tab only when the key is mapped and its index differs from currentPosition, and
     * sets switchState only in that case, so an unchanged tab leaves the flag alone. Example: with
     * {deals:0, details:1}, current 0 and key "details", the state is set and tab 1 is selected.
     */
    public final void selectTabByKey(int currentPosition, String key, int switchState) {
        Integer index = tabKeyIndex.get(key);
        if (index != null && currentPosition != index.intValue()) {
            tabSwitchState = switchState;
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            if (tab != null) {
                tab.select();
            }
        }
    }

    /**
     * Linear scan of tabKeyIndex for the key whose index equals position; returns "" when none
     * matches.
     */
    public final String findTabKeyByPosition(int position) {
        for (Map.Entry<String, Integer> entry : tabKeyIndex.entrySet()) {
            Integer value = entry.getValue();
            if (value != null && value.intValue() == position) {
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * Pauses the video once scrollY is outside the video section. Unless the scroll was
     * tab-driven, it then selects the tab of the first section whose top-to-bottom range holds
     * scrollY, checking deals, dishes, details, ratings, videos and similar in that order.
     * Example: details at 1200 to 2000 with scrollY 1500 selects "details" under TAB_SCROLL.
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        boolean inVideoSection = videosSection != null && scrollY >= videosSection.getTop() && scrollY <= videosSection.getBottom();
        // Pause failures are logged and ignored, so scrolling continues.
        if (!inVideoSection && youTubePlayer != null) {
            try {
                youTubePlayer.pause();
            } catch (Exception e) {
                LogUtils.logErrorMessage(e);
            }
        }

        // With one tab or none there is no selection to keep in step.
        if (tabLayout.getTabCount() <= 1) {
            return;
        }
        if (tabSwitchState == TAB_ACTIVE) {
            // 恢复默认值，避免Tap点击引起的滚动事件导致重复切换
            tabSwitchState = TAB_DEFAULT;
            return;
        }
        int tabPosition = tabLayout.getSelectedTabPosition();
        if (dealsSection != null && scrollY >= dealsSection.getTop() && scrollY <= dealsSection.getBottom()) {
            selectTabByKey(tabPosition, "deals", TAB_SCROLL);
            return;
        }
        if (dishesSection != null && scrollY >= dishesSection.getTop() && scrollY <= dishesSection.getBottom()) {
            selectTabByKey(tabPosition, "dishes", TAB_SCROLL);
            return;
        }
        if (detailsSection != null && scrollY >= detailsSection.getTop() && scrollY <= detailsSection.getBottom()) {
            selectTabByKey(tabPosition, "details", TAB_SCROLL);
            return;
        }
        if (reviewsSection != null && scrollY >= reviewsSection.getTop() && scrollY <= reviewsSection.getBottom()) {
            selectTabByKey(tabPosition, "ratings", TAB_SCROLL);
            return;
        }
        if (inVideoSection) {
            selectTabByKey(tabPosition, "videos", TAB_SCROLL);
            return;
        }
        if (discoverSection != null && scrollY >= discoverSection.getTop() && scrollY <= discoverSection.getBottom()) {
            selectTabByKey(tabPosition, "similar", TAB_SCROLL);
        }
    }

    /**
     * Refreshes wishListCount after an update_collection_count event. It uses its own listener, so
     * the response updates only the count and does not reach the dialogs that onSuccess shows for
     * the same API.
     */
    public final void fetchCollectionCount() {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        String countryCode = getCountryCode();
        if (!TextUtils.isEmpty(countryCode))
            params.put("country_code", countryCode);
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Favorite_Check_favorite_list", params, new AldanoHTTPRequestListener() {
            @Override
            public void onFailure(String apiName, AldanoNetworkError error) {
                // The loading dialog is dismissed on the main thread before the error is handled.
                obtainMainHandler().post(this::dismissProgress);
                handleNetworkError(error);
            }

            @Override
            public void onSuccess(String apiName, String response) {
                try {
                    CheckUserWishListBean bean = JsonUtils.fromJson(response, CheckUserWishListBean.class);
                    if (bean != null && bean.getDATA() != null) {
                        wishListCount = Integer.parseInt(bean.getDATA().getTotal());
                    }
                } catch (Exception e) {
                    LogUtils.logThrowable(e);
                }
            }

            @Override
            public void onCancel(String apiName, AldanoNetworkError neterror) {
                ErrorNotifier.notifyError(this, apiName, neterror);
            }

            private void dismissProgress() {
                LoadingDialogs.dismissLoading(activity);
            }
        });
    }

    /**
     * Logged-out users are sent to the login screen through the router instead of changing the
     * favorite.
     */
    public final void onFavoriteClick() {
        if (getUserCache().isLoggedIn()) {
            toggleFavorite();
        } else {
            Router.getInstance().openUri(this, "DDComp://bizlogin/AldanoLoginActivity", null);
        }
    }

    /**
     * Shows progress, then picks the request. An unfavorite with collections enabled goes through
     * checkWishListThenFavorite, other unfavorites post the disfavorite API, and a favorite is
     * first reported and then posted. onSuccess routes the result to handleFavoriteResponse.
     */
    public final void toggleFavorite() {
        if (merchantData == null) {
            return;
        }
        showDefaultProgress();
        String action;
        if (isFavorite) {
            if (collectionEnabled) {
                checkWishListThenFavorite();
                return;
            }
            action = "api_Favorite_Disfavorite_it";
        } else {
            // Like_Click
            trackFavoriteAction();
            action = "api_Favorite_Favorite_it";
        }
        requestFavoriteAction(action);
    }

    /**
     * If the user chose ask-me-later today, in the city timezone, the merchant is unfavorited
     * directly. Otherwise the wish-list total is fetched with WishListRequestListener, which shows
     * the unsave dialog when lists exist and unfavorites directly when there are none.
     */
    public final void checkWishListThenFavorite() {
        boolean showFavoriteList = UserCache.getInstance().isUserClickedFavouriteAskMeLater();
        boolean isValid = DateUtils.isToday(UserCache.getInstance().getUserClickedFavouriteAskMeLaterTimestamp(), CityCache.getInstance().getTimezone());
        if (showFavoriteList && isValid) {
            String action = "api_Favorite_Disfavorite_it";
            requestFavoriteAction(action);
        } else {
            ApiRequestHelper.getInstance().requestWithParams(activity,
                    "api_Favorite_Check_favorite_list",
                    RequestParams.getCommonParams(activity),
                    new WishListRequestListener());
        }
    }

    /**
     * Posts with the activity as listener, so the action name doubles as the apiName that
     * onSuccess checks.
     */
    public final void requestFavoriteAction(String action) {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        params.put("restaurant_uid", getMerchantUid());
        params.put("country_code", merchantData.getCountry_code());
        ApiRequestHelper.getInstance().postRequest(activity, action, params, this);

    }

    /**
     * Bottom sheet with two choices: manage opens the wish-list page with state "0", and
     * unsave-all deletes the merchant from every list.
     */
    public final void showUnfavoriteDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.bizreservation_unfavorite_management_android_style_view);
        dialog.show();
        dialog.findViewById(R.id.tv_unfavourite_management_manage_content)
                .setOnClickListener(view -> onManageFavoritesClick(dialog, view));
        dialog.findViewById(R.id.tv_unfavourite_management_unsave_all)
                .setOnClickListener(view -> onUnsaveAllClick(dialog, view));
    }

    /**
     * Called from onSuccess for api_Favorite_Check_favorite_list, which checkFavoriteList requests
     * after a successful favorite outside the ask-later day. A favorited merchant opens the save
     * page with the current state. An unfavorited one shows the unsave dialog only when at least
     * one list exists.
     */
    public final void handleWishListCount(CheckUserWishListBean bean) {
        wishListCount = Integer.parseInt(bean.getDATA().getTotal());
        if (isFavorite == true) {
            showSaveWishListPage("");
        } else {
            if (wishListCount > 0) {
                showUnfavoriteDialog();
            }
        }
    }

    /**
     * Splits dynamic messages by parsed type: 1 adds text to vouchers and 2 adds it to indicators.
     * Every message also adds an icon name to indicator_type, "" for other types. Example: types
     * [1, 3] give voucher_exist with one text, no indicator_exist, and indicator_type
     * ["deals-icon", "special-info"].
     */
    public final void putDynamicMessages(AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean bean, HashMap<String, Object> hashMap) {
        List<AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean.DynamicMessageBean> dynamicMessages = bean.getDynamic_message();
        if (dynamicMessages != null && !dynamicMessages.isEmpty()) {
            ArrayList<String> vouchers = new ArrayList<>();
            ArrayList<String> indicators = new ArrayList<>();
            ArrayList<String> indicatorTypes = new ArrayList<>();
            for (AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean.DynamicMessageBean dynamicMessage : dynamicMessages) {
                int type = NumberUtils.parseInt(dynamicMessage.getType());
                if (type == 1) {
                    vouchers.add(dynamicMessage.getText());
                } else if (type == 2) {
                    indicators.add(dynamicMessage.getText());
                }
                indicatorTypes.add(iconNameForType(String.valueOf(type)));
            }
            // The two lists are added only when non-empty, while indicator_type is added whenever
            // there are any messages.
            if (!vouchers.isEmpty()) {
                hashMap.put("voucher_exist", vouchers);
            }
            if (!indicators.isEmpty()) {
                hashMap.put("indicator_exist", indicators);
            }
            hashMap.put("indicator_type", indicatorTypes);
        }
    }

    /**
     * Adds tag_exist with the text of each tag, only when the merchant has tags.
     */
    public final void putTagList(AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean bean, HashMap<String, Object> hashMap) {
        List<AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean.TagListBean> tagList = bean.getTag_list();
        if (tagList != null && !tagList.isEmpty()) {
            ArrayList<String> labels = new ArrayList<>();
            for (AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean.TagListBean tagListBean : tagList) {
                labels.add(tagListBean.getText());
            }
            hashMap.put("tag_exist", labels);
        }
    }

    /**
     * Maps a type string to an analytics icon name: "1" gives "deals-icon", "2" "dish-search", "3"
     * "special-info", and anything else "".
     */
    public final String iconNameForType(String type) {
        if ("1".equals(type)) {
            return "deals-icon";
        } else if ("2".equals(type)) {
            return "dish-search";
        } else if ("3".equals(type)) {
            return "special-info";
        }
        return "";
    }

    private void onManageFavoritesClick(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        showSaveWishListPage("0");
    }

    /**
     * An empty argument means use the current isFavorite as "1" or "0"; a non-empty one, such as
     * the "0" from the manage choice, is passed through. The bundle gives the Flutter container a
     * dialog theme and a translucent status bar.
     */
    public final void showSaveWishListPage(String isFavorite) {
        Bundle bundle = new Bundle();
        int themeResId = R.style.flutter_dialog_v2;
        bundle.putInt("activity_theme_key", themeResId);
        bundle.putBoolean("activity_status_bar_translucent_key", true);
        HashMap<String, Object> params = new HashMap<>();
        if (TextUtils.isEmpty(isFavorite)) {
            if (this.isFavorite) {
                params.put(FAVORITE_KEY, "1");
            } else {
                params.put(FAVORITE_KEY, "0");
            }
        } else {
            params.put(FAVORITE_KEY, isFavorite);
        }
        params.put("restaurantId", getMerchantUid());
        params.put("restaurantName", getMerchantName());
        params.put("wishListCount", wishListCount);
        params.put("page", "Merchant Details Page");
        FlutterRouter.openPageWithBundle(activity, "SaveWishListLogicPage", bundle, params);
    }

    private void onUnsaveAllClick(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        deleteAllFavorites();
        //Remove all_Click
        trackRemoveAllCollections();
    }

    /**
     * Sends the same remove-all event and map to two analytics sinks.
     */
    public final void trackRemoveAllCollections() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("restaurantuid", merchantData.getMerchant_uid());
        map.put("restaurant name", merchantData.getName());
        AnalyticsTracker.trackEvent("Remove_all_restaurant_collection", map);
        AnalyticsTracker.trackMoEngageEvent("Remove_all_restaurant_collection", map);
    }

    /**
     * delete_all "1" asks the server to remove the merchant from every list. onSuccess then sets
     * isFavorite false, refreshes the icon and shows the unsaved-all snackbar.
     */
    public final void deleteAllFavorites() {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        params.put("restaurant_uid", getMerchantUid());
        params.put("delete_all", "1");
        String countryCode = getCountryCode();
        if (!TextUtils.isEmpty(countryCode))
            params.put("country_code", countryCode);
        ApiRequestHelper.getInstance().postRequest(activity, "api_Favorite_Multiple_favorite_list", params, this);
    }

    /**
     * Reports "old" when the similar-merchants flag is exactly "0", and "new" for any other value.
     */
    private void putType(HashMap<String, Object> map) {
        String bizType = "0";
        if (bizType.equals(RemoteConfigManager.getInstance().getConfigValue("MDP_Similar_Merchants_v1_String"))) {
            map.put("type", "old");
        } else {
            map.put("type", "new");
        }
    }

    /**
     * Null when the merchant has no reviews bean; merchantData must already be set.
     */
    public final String getReviewCount() {
        ReviewsBean reviewsBean = merchantData.getReviews();
        return reviewsBean == null ? null : reviewsBean.getReview_count();
    }

    public final String getPrimaryRating() {
        ReviewsBean reviewsBean = merchantData.getReviews();
        return reviewsBean == null ? null : reviewsBean.getPrimary_rating();
    }

    @Override
    public void onBackPressed() {
        if (isFullscreen && youTubePlayer != null) {
            youTubePlayer.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDataReceive(int requestCode, Bundle bundleExtras) {
        super.onDataReceive(requestCode, bundleExtras);
        if (requestCode == 1144) {
            Serializable bookingDetailsBean = bundleExtras.getSerializable("booking_details_bean");
            if (bookingDetailsBean instanceof AldanoBookingDetailsBean) {
                bookingDetails = (AldanoBookingDetailsBean) bookingDetailsBean;
                bookingDetails.setnSelectedTimeString(null);
            }
            onBookNowClicked();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (TextUtils.equals(pageSource, "Wishlist") && !isFavorite) {
            HashMap<Object, Object> map = new HashMap<>();
            FlutterBoost.instance().sendEventToFlutter("un_favorite_restaurant", map);
        }

        AnalyticsReporter.RjTrackingParams.getInstance().setSource(null);

        AnalyticsReporter.RjTrackingParams.getInstance().setSubSource(null);

        if (youTubePlayer != null) {
            youTubePlayer.release();
            youTubePlayer = null;
        }

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        if ("update_collection_count".equals(event.getMessageAction())) {
            fetchCollectionCount();
        } else if ("specific_pdt_done_button_clicked".equals(event.getMessageAction())) {
            // Without an extra bundle the event is ignored. With one, booking proceeds even if it
            // holds no booking bean.
            Bundle bundle = event.getExtra();
            if (bundle != null) {
                Serializable bookingDetailsBean = bundle.getSerializable("booking_details_bean");
                if (bookingDetailsBean instanceof AldanoBookingDetailsBean) {
                    bookingDetails = (AldanoBookingDetailsBean) bookingDetailsBean;
                    bookingDetails.setnSelectedTimeString(null);
                }
                onBookNowClicked();
            }
        } else if ("Merchant_Detail_Discount_Tag_Clicked".equals(event.getMessageAction())) {
            onDiscountTagClicked();
        }
    }

    @Override
    public void onFailure(String apiName, AldanoNetworkError error) {
        obtainMainHandler().post(this::onRequestFailed);
        handleNetworkError(error);
    }

    private void onRequestFailed() {
        LoadingDialogs.dismissLoading(activity);
    }

    @Override
    public void onSuccess(String apiName, String response) {
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }
        dismissProgressDialog();
        if ("api_Merchants_Info".equals(apiName)) {
            lifecycleDispatcher.onRequestEnd();
            lifecycleDispatcher.onResponseStart();
            AldanoMerchantDetailBean bean = null;
            try {
                bean = JsonUtils.fromJson(response, AldanoMerchantDetailBean.class);
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
            if (bean == null) {
                return;
            }
            // "A120" is treated as success. The merchant JSON is cached by uid so loadMerchantInfo
            // can bind from cache next time; any other code shows the server message.
            if ("A120".equals(bean.getCODE()) && bean.getDATA() != null) {
                merchantData = bean.getDATA();
                getUserCache().cacheMerchantDetail(JsonUtils.toJson(merchantData), getMerchantUid());
                bindMerchantData();
            } else {
                ToastUtils.showShortToast(bean.getMESSAGE());
            }
            lifecycleDispatcher.onResponseEnd();
            lifecycleDispatcher.onPageLoaded();
            // Browsing history is saved whenever the bean parsed, even when the code was not a
            // success.
            PreSearchHistory.saveBrowsingHistory(bean);
        } else if (apiName.equalsIgnoreCase("api_Favorite_Favorite_it") ||
                apiName.equalsIgnoreCase("api_Favorite_Disfavorite_it")) {
            try {
                // Only an "A120" reply changes the favorite state; parse failures are logged.
                if ("A120".equals(JsonUtils.fromJson(response, AldanoBaseCodeBean.class).getCODE())) {
                    handleFavoriteResponse(apiName);
                }
            } catch (Exception e) {
                LogUtils.logErrorMessage(e);
            }
        } else if (apiName.equals("api_Restaurants_List")) {
            try {
                RestaurantDetailBean bean = JsonUtils.fromJson(response, RestaurantDetailBean.class);
                // A "yes" status stores the detail and caches it by restaurant UID for
                // loadRestaurantDetail.
                if ("yes".equalsIgnoreCase(bean.getStatus())) {
                    restaurantDetail = bean.getReturnObject();
                    getUserCache().cacheRestaurantDetail(JsonUtils.toJson(restaurantDetail), restaurantDetail.getRestaurantUID());
                }
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        } else if (apiName.equals("api_Search_Result")) {
            AldanoMerchantDetailDiscoverBean bean = JsonUtils.fromJson(response, AldanoMerchantDetailDiscoverBean.class);
            if (bean == null || !"A120".equals(bean.getCODE()) || bean.getDATA() == null || bean.getDATA().getRes() == null) {
                return;
            }
            AldanoMerchantDetailDiscoverBean.DATABean.ResBean res = bean.getDATA().getRes();
            List<AldanoMerchantDetailDiscoverBean.DATABean.ResBean.GuidesBean> guides = res.getGuides();
            List<AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean> merchantBeans = res.getMerchant();
            // Adds the similar tab only when guides or merchants came back. Its index is the
            // current map size, so it lands after the sort tabs; three sort keys put "similar" at
            // 3. More than four tabs switches the bar to scrollable.
            if ((guides != null && !guides.isEmpty()) || (merchantBeans != null && !merchantBeans.isEmpty())) {
                int index = tabKeyIndex.entrySet().size();
                tabKeyIndex.put("similar", index);
                tabLayout.addTab(tabLayout.newTab().setText(Utils.getApp().getString(R.string.bizreservation_similar)));
                if (tabLayout.getTabCount() > 4) {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                } else {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                }

                addDiscoverSection(guides, merchantBeans);
            }
        } else if (apiName.equals("api_Favorite_Check_favorite")) {
            parseFavoriteStatus(response);
            updateFavoriteIcon();
        } else if (apiName.equals("api_Favorite_Check_favorite_list")) {
            try {
                CheckUserWishListBean bean = JsonUtils.fromJson(response, CheckUserWishListBean.class);
                if (bean == null || bean.getDATA() == null) {
                    return;
                }
                handleWishListCount(bean);
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        } else if (apiName.equals("api_Favorite_Multiple_favorite_list")
                && "A120".equals(JsonUtils.fromJson(response, AldanoBaseCodeBean.class).getCODE())) {
            isFavorite = false;
            updateFavoriteIcon();
            showFavoriteSnackbar(isFavorite, true);
        }
    }

    /**
     * Three variants: isAll shows the unsaved-all text, a favorite swaps in the saved layout that
     * opens the lists on tap, and otherwise the unsaved text shows. The custom view is 52 dp tall,
     * sits 80 dp above the bottom on a transparent snackbar, and is attached to the top activity's
     * root view.
     */
    public final void showFavoriteSnackbar(boolean isFavorite, boolean isAll) {
        View savedView = LayoutInflater.from(appContext).inflate(R.layout.bizreservation_favorite_snackbar_view, null);
        ImageView saveIcon = savedView.findViewById(R.id.iv_save_icon);
        TextView saveContent = savedView.findViewById(R.id.tv_save_content);
        if (isAll) {
            saveIcon.setImageResource(R.drawable.bizreservation_icon_un_favorite);
            saveContent.setText(Utils.getApp().getString(R.string.bizreservation_unsaved_all));
        } else if (isFavorite) {
            savedView = LayoutInflater.from(appContext).inflate(R.layout.bizreservation_favorite_snackbar_saved_view, null);
            savedView.setOnClickListener(v -> onSavedClick(v));
        } else {
            saveIcon.setImageResource(R.drawable.bizreservation_icon_un_favorite);
            saveContent.setText(Utils.getApp().getString(R.string.bizreservation_unsaved));
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(Utils.getApp(), 52));
        params.bottomMargin = DisplayUtils.dp2px(Utils.getApp(), 80);
        SnackBarUtils utils = SnackBarUtils.with(ActivityUtils.getTopActivity().getWindow().getDecorView().getRootView());
        utils.setBgColor(Utils.getApp().getResources().getColor(R.color.aldanoTransparent));
        utils.show();
        SnackBarUtils.addView(savedView, params);
    }

    /**
     * Static so the lambda holds no activity; it opens index "92" with content "0" on Flutter's
     * current activity.
     */
    public static void onSavedClick(View view) {
        AldanoNotificationModel.dispatchIndexWithContent(FlutterBoost.instance().currentActivity(), "92", "0");
    }

    /**
     * With collections enabled, a favorite sets the state and then either shows the saved
     * snackbar, when inside the ask-later day, or fetches the lists so handleWishListCount can
     * open the save page. An unfavorite shows the unsaved snackbar. Without collections, the state
     * is flipped.
     */
    public final void handleFavoriteResponse(String apiName) {
        if (collectionEnabled) {
            boolean showCollectionList = UserCache.getInstance().isUserClickedFavouriteAskMeLater();
            boolean isValid = DateUtils.isToday(UserCache.getInstance().getUserClickedFavouriteAskMeLaterTimestamp(), CityCache.getInstance().getTimezone());
            if (apiName.equalsIgnoreCase("api_Favorite_Favorite_it")) {
                isFavorite = true;
                updateFavoriteIcon();
                if (showCollectionList && isValid) {
                    showFavoriteSnackbar(isFavorite, false);
                } else {
                    checkFavoriteList();
                }
            } else {
                isFavorite = false;
                updateFavoriteIcon();
                showFavoriteSnackbar(isFavorite, false);
            }
        } else {
            isFavorite = !isFavorite;
            updateFavoriteIcon();
        }
    }

    /**
     * Requests the list total with the activity as listener, so the reply reaches
     * handleWishListCount through onSuccess.
     */
    public final void checkFavoriteList() {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        String countryCode = getCountryCode();
        if (!TextUtils.isEmpty(countryCode))
            params.put("country_code", countryCode);
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Favorite_Check_favorite_list", params, this);
    }

    /**
     * Listener for the wish-list total while unfavoriting. A total above zero shows the unsave
     * dialog, and zero posts the disfavorite request directly.
     */
    public class WishListRequestListener implements AldanoHTTPRequestListener {

        /**
         * The failure path reads the activity through this weak reference and skips dismissing the
         * dialog once it is gone.
         */
        public WeakReference<BaseActivity> activityRef = new WeakReference<>(activity);

        public WishListRequestListener() {}

        @Override
        public void onFailure(String apiName, AldanoNetworkError error) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                obtainMainHandler().post(() -> dismissProgress(activity));
            }
            handleNetworkError(error);
        }

        @Override
        public void onSuccess(String apiName, String response) {
            try {
                dismissProgressDialog();
                CheckUserWishListBean bean = JsonUtils.fromJson(response, CheckUserWishListBean.class);
                if (bean != null && bean.getDATA() != null) {
                    // Like the other callers, a non-numeric total is caught and logged below.
                    wishListCount = Integer.parseInt(bean.getDATA().getTotal());
                    if (wishListCount > 0) {
                        showUnfavoriteDialog();
                    } else {
                        requestFavoriteAction("api_Favorite_Disfavorite_it");
                    }
                }
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }

        public static void dismissProgress(BaseActivity activity) {
            LoadingDialogs.dismissLoading(activity);
        }

        @Override
        public void onCancel(String apiName, AldanoNetworkError error) {
            ErrorNotifier.notifyError(this, apiName, error);
        }
    }

    /**
     * Entry point once merchantData is set from cache or the API. Booking bar visibility is
     * settled first because bindTabs and addDiscoverSection read it to size margins.
     * setupTabLayout runs before bindTabs because it drops the videos entry from the sort list
     * both of them read.
     */
    public final void bindMerchantData() {
        if (merchantData == null)
            return;
        bookingDetails.setRestaurantUID(getMerchantUid());
        bookingDetails.setCountryCode(merchantData.getCountry_code());

        // Stays true only when none of the book, order and delivery buttons is shown, in which
        // case the whole booking bar is hidden.
        boolean visibilityFlagForArea = true;

        if (isBookingNow()) {
            bookNowText.setVisibility(View.VISIBLE);
            // With the optimisation flag, the time editor is hidden and a preset booking date
            // changes the button text and removes its icons. Without the flag, a preset date shows
            // the time editor.
            if (TextUtils.equals(RemoteConfigManager.getInstance().getConfigValue("PDT_optimisation_v1_string"), "1")) {
                bookTimeEditText.setVisibility(View.GONE);
                if (bookingDetails.getBookingDate() != 0) {
                    bookNowText.setText(Utils.getApp().getString(R.string.activity_booking_process_vsok));
                    bookNowText.setCompoundDrawables(null, null, null, null);
                }
            } else {
                if (bookingDetails.getBookingDate() != 0) {
                    bookTimeEditText.setVisibility(View.VISIBLE);
                }
            }
            visibilityFlagForArea = false;
        } else {
            bookNowText.setVisibility(View.GONE);
        }

        if (isOrdersEnabled()) {
            miniOrderText.setVisibility(View.VISIBLE);
            visibilityFlagForArea = false;
        } else {
            miniOrderText.setVisibility(View.GONE);
        }
        // Depends on the time-editor visibility set in the booking branch above, so these checks
        // must keep this order.
        if (isDeliveryNow() && isTimeEditHidden()) {
            orderDeliveryText.setVisibility(View.VISIBLE);
            visibilityFlagForArea = false;
        } else {
            orderDeliveryText.setVisibility(View.GONE);
        }
        if (visibilityFlagForArea) {
            bookingLayout.setVisibility(View.GONE);
        }
        favoriteIcon.setVisibility(View.VISIBLE);
        shareIcon.setVisibility(View.VISIBLE);

        bindBanner();

        bindTags();
        bindBonAppReview();
        bindMerchantName();

        titleText.setText(merchantData.getName());

        bindReviewsInfo(merchantData.getReviews());

        bindNonChopeableVisibility();

        bindCategoryBar();

        bindPopularity();

        bindOneLineDescription();

        setupTabLayout();
        bindTabs();
        bindBookingSummary();
        checkCityMismatch();
        // Posted so the tabs and sections are in place before scrolling to the intent's tab.
        tabContainer.post(this::scrollToIntentTab);
        // Requested after bindTabs, so the "similar" entry is appended after the sort keys.
        loadSimilarMerchants();

        checkFavoriteStatus();

        trackMerchantView(getMerchantUid());

        trackBirthdayDiscovery();
        getConfigurationCache().addPreSearchRestaurant(getMerchantUid());
        updateFavoriteIcon();

        showProfileTooltip();
    }

    /**
     * Sent only for logged-in users, with no listener, so its reply is ignored.
     */
    public final void trackBirthdayDiscovery() {
        if (getUserCache().isLoggedIn()) {
            HashMap<String, String> params = RequestParams.getCommonParams(Utils.getApp());
            params.put("scene", "app");
            params.put("detail", getMerchantUid());
            String countryCode = getCountryCode();
            if (!TextUtils.isEmpty(countryCode)) {
                params.put("country_code", countryCode);
            }
            ApiRequestHelper.getInstance().requestWithParams(this, "api_Birthday_2022_Tracing_Discovery", params, null);
        }
    }

    /**
     * Uses the selected time string when present. Otherwise, with a booking date, it builds "size
     * • date • time"; adults "2" and children "1" give 3 before the pax label. A
     * NumberFormatException leaves the size at 0.
     */
    public final void bindBookingSummary() {
        String bookingInfo = bookingDetails.getnSelectedTimeString();
        if (TextUtils.isEmpty(bookingInfo)) {
            //格式：size • 日期 • 时间
            long bookingDateLong = bookingDetails.getBookingDate();
            if (bookingDateLong != 0) {
                StringBuilder builder = new StringBuilder();
                int partySize = 0;
                try {
                    String adults = bookingDetails.getAdults();
                    String children = bookingDetails.getChildren();
                    partySize = NumberUtils.parseInt(adults) + NumberUtils.parseInt(children);
                } catch (NumberFormatException e) {
                    LogUtils.logThrowable(e);
                }
                bookingInfo = builder.append(partySize)
                        .append(" ")
                        .append(getString(R.string.pax_capital))
                        .append(" \u2022 ")
                        .append(DateFormatHelper.formatDateInfo(bookingDateLong, CityCache.getInstance().getTimezone(), true))
                        .append(" \u2022 ")
                        .append(DateUtils.formatDateWithLocale(bookingDateLong, "hh:mma", ConfigurationCache.getInstance().getLanguageCode(), CityCache.getInstance().getTimezone()))
                        .toString();
            }
        }
        selectSizeTimeText.setText(bookingInfo);
        // With the optimisation flag the summary shows only when a date is set. Without it, the
        // summary is shown while the time editor is visible and is otherwise left as it was.
        if (TextUtils.equals(RemoteConfigManager.getInstance().getConfigValue("PDT_optimisation_v1_string"), "1")) {
            if (bookingDetails.getBookingDate() == 0) {
                selectSizeTimeText.setVisibility(View.GONE);
            } else {
                selectSizeTimeText.setVisibility(View.VISIBLE);
            }
        } else {
            if (!isTimeEditHidden()) {
                selectSizeTimeText.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Positions outside the list are ignored. Otherwise it opens the zoom screen at that index
     * with a fade transition and reports a View Picture click.
     */
    private void openPictureZoom(ArrayList<String> picUrlList, String url, int position, View view) {
        if (position < picUrlList.size()) {
            Bundle bundle = new Bundle();
            bundle.putInt("zoom_select_index_key", position);
            bundle.putStringArrayList("zoom_pic_url_list_key", picUrlList);
            Router.getInstance().openUri(activity, "DDComp://bizlogin/AldanoZoomImageViewActivity", bundle);
            overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
            RestaurantTracking.sendRestaurantDetailClick("View Picture",
                    null,
                    getMerchantUid(),
                    merchantData.getIs_mr(),
                    getReviewCount(),
                    getPrimaryRating(), null);

        }
    }

    /**
     * Opens the merchant's review URL in the web view with an empty title; without a URL nothing
     * happens.
     */
    public final void openBonAppReview() {
        if (merchantData == null || TextUtils.isEmpty(merchantData.getBon_app_url())) {
            return;
        }
        AldanoShareBean shareBean = new AldanoShareBean();
        shareBean.setShareURLString(merchantData.getBon_app_url());
        shareBean.setShareContentTitleString("");
        Bundle bundle = new Bundle();
        bundle.putSerializable("share_bean", shareBean);
        Router.getInstance().openUri(this, "DDComp://bizlogin/AldanoWebViewActivity", bundle);
    }

    public final void bindOneLineDescription() {
        if (merchantData != null && !TextUtils.isEmpty(merchantData.getOne_line_description())) {
            oneLineDescText.setVisibility(View.VISIBLE);
            oneLineDescText.setText(merchantData.getOne_line_description());
        } else {
            oneLineDescText.setVisibility(View.GONE);
        }
    }

    /**
     * deepLinkDate defaults to 0, and the date/time parameters are appended only when it is positive.
     * Throws if dishes or delivery is null.
     */
    public final void openDeliveryUrl() {
        String deliveryUrl = merchantData.getDishes().getDelivery().getDelivery_url();

        if (deepLinkDate > 0) {
            HashMap<String, String> params = new HashMap<>();
            // Both values are formatted from deepLinkDate with no timezone argument, unlike
            // bindBookingSummary, which passes the city timezone.
            params.put("date", DateUtils.formatDate(deepLinkDate, "yyyy-MM-dd"));
            params.put("time", DateUtils.formatDate(deepLinkDate, "h:mm a"));
            deliveryUrl = RequestParams.buildUrlWithParams(deliveryUrl, params);
        }

        SocialNotificationBean notificationBean = new SocialNotificationBean("19", deliveryUrl);
        AldanoNotificationModel.dispatchBean(activity, notificationBean);
    }

    /**
     * Compares the config's integer flag with 1; missing data or config gives false.
     */
    public final boolean isDeliveryNow() {
        return merchantData != null &&
                merchantData.getConfig() != null &&
                merchantData.getConfig().getIs_delivery_now() == 1;
    }

    /**
     * Orders use a string flag compared with "1", unlike the integer flags for booking and
     * delivery.
     */
    public final boolean isOrdersEnabled() {
        return merchantData != null &&
                merchantData.getConfig() != null &&
                TextUtils.equals(merchantData.getConfig().getIs_orders(), "1");
    }

    public final boolean isBookingNow() {
        return merchantData != null &&
                merchantData.getConfig() != null &&
                merchantData.getConfig().getIs_booking_now() == 1;
    }

    public final void bindBonAppReview() {
        if (merchantData == null || TextUtils.isEmpty(merchantData.getBon_app_url())) {
            bonAppReviewText.setVisibility(View.GONE);
        } else {
            bonAppReviewText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one grey chip per category entry, rendering HTML entries as HTML, with 4 dp top and
     * right margins. When neither the tab bar nor nonChopeableLayout is visible, the chips also
     * get a 16 dp bottom margin.
     */
    public final void bindCategoryBar() {
        List<String> categoryBarList = merchantData.getCategory_bar();
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = params.rightMargin = DensityUtil.dp2px(4);

        if (tabLayout.getVisibility() == View.GONE && nonChopeableLayout.getVisibility() == View.GONE) {
            params.bottomMargin = DensityUtil.dp2px(16);
        }

        if (categoryBarList == null || categoryBarList.isEmpty()) {
            categoryContainer.setVisibility(View.GONE);
        } else {
            categoryContainer.setVisibility(View.VISIBLE);
            // Cleared first because the header is bound twice, once from the intent snapshot and
            // again from full data.
            categoryContainer.removeAllViews();
            for (String item : categoryBarList) {
                TextView textView = (TextView) View.inflate(activity, R.layout.common_grey_shape_textview, null);
                if (AppUtils.isHtml(item)) {
                    textView.setText(Html.fromHtml(item));
                } else {
                    textView.setText(item);
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                categoryContainer.addView(textView, params);
            }
        }
    }

    public final void bindNonChopeableVisibility() {
        nonChopeableLayout.setVisibility(merchantData.getIs_non_chopeable() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * A verified merchant gets three trailing spaces, with the badge and a clickable span on the
     * second-to-last character. "Cafe" becomes seven characters with both spans on index 5.
     * Tapping the badge opens the claim dialog, whose title places the badge on the last of two
     * trailing spaces.
     */
    public final void bindMerchantName() {
        if (merchantData.getVerified() == 1) {
            SpannableString spannableString = new SpannableString(merchantData.getName() + "   ");
            SpannableBuilder.IconSpan iconSpan = new SpannableBuilder.IconSpan(activity, R.drawable.icon_verified_badge);
            spannableString.setSpan(iconSpan,
                    spannableString.length() - 2,
                    spannableString.length() - 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ClickableSpan iconClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    SpannableString spannableString = new SpannableString(activity.getString(
                            R.string.verified_dialog_button)
                            + "  ");
                    SpannableBuilder.IconSpan iconSpan = new SpannableBuilder.IconSpan(activity, R.drawable.icon_verified_badge);

                    spannableString.setSpan(iconSpan,
                            spannableString.length() - 1,
                            spannableString.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    DialogUtils.showClaimDialog(activity, spannableString,
                            null, activity.getString(
                                    R.string.verified_dialog_content),
                            null, null);
                }
            };

            spannableString.setSpan(iconClickableSpan,
                    spannableString.length() - 2,
                    spannableString.length() - 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            merchantNameText.setText(spannableString);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps, and the
            // transparent highlight hides the press color.
            merchantNameText.setMovementMethod(LinkMovementMethod.getInstance());
            merchantNameText.setHighlightColor(ContextCompat.getColor(activity, R.color.aldanoTransparent));
        } else {
            merchantNameText.setText(merchantData.getName());
        }
    }

    /**
     * Rebuilds the sections and tabKeyIndex in sort order. Sections are spaced 24 dp; the last
     * gets 16 dp when the booking bar is visible, else 0. Keys without a section still take an
     * index, so [deals, x, ratings] maps to {deals:0, x:1, ratings:2} and lines up with the tabs.
     */
    public final void bindTabs() {
        tabContainer.removeAllViews();
        tabKeyIndex.clear();
        List<AldanoMerchantDetailBean.TabSortItemBean> sortList = merchantData.getSort();
        if (sortList == null || sortList.isEmpty())
            return;

        int tabIndex = 0;
        for (int i = 0; i < sortList.size(); i++) {
            int margin = DisplayUtils.dp2px(Utils.getApp(), 24);
            if (i == sortList.size() - 1) {
                if (bookingLayout.getVisibility() == View.VISIBLE) {
                    margin = DisplayUtils.dp2px(activity, 16);
                } else {
                    margin = 0;
                }
            }
            AldanoMerchantDetailBean.TabSortItemBean sortItemBean = sortList.get(i);
            // Null items are skipped before tabIndex advances, the same way setupTabLayout skips
            // them, keeping positions aligned.
            if (sortItemBean == null)
                continue;
            String key = sortItemBean.getKey();
            String title = sortItemBean.getTitle();
            if ("deals".equalsIgnoreCase(key)) {
                addDealsSection(margin, title);
                tabKeyIndex.put(key, tabIndex++);
            } else if ("dishes".equalsIgnoreCase(key)) {
                addDishesSection(margin, title);
                tabKeyIndex.put(key, tabIndex++);
            } else if ("details".equalsIgnoreCase(key)) {
                addDetailsSection(margin, title);
                tabKeyIndex.put(key, tabIndex++);
            } else if ("ratings".equalsIgnoreCase(key)) {
                addReviewsSection(margin, title);
                tabKeyIndex.put(key, tabIndex++);
            } else if ("videos".equalsIgnoreCase(key)) {
                addVideosSection(margin, title);
                tabKeyIndex.put(key, tabIndex++);
            } else {
                tabKeyIndex.put(TextUtils.isEmpty(key) ? "" : key, tabIndex++);
            }
        }
    }

    /**
     * Drops the videos entry when video is unavailable, hides the bar for one sort item or fewer,
     * and adds a tab per non-null item. After layout it picks fixed or scrollable mode from the
     * tab strip's width.
     */
    public final void setupTabLayout() {
        List<AldanoMerchantDetailBean.TabSortItemBean> sortList = merchantData.getSort();
        removeVideosIfUnavailable();
        if (sortList == null || sortList.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < sortList.size(); i++) {
                AldanoMerchantDetailBean.TabSortItemBean sortItemBean = sortList.get(i);
                if (sortItemBean == null)
                    continue;
                tabLayout.addTab(tabLayout.newTab().setText(sortItemBean.getTitle()));
            }
            if (tabLayout.getChildCount() > 0) {
                if (tabLayout.getChildAt(0) != null) {
                    View view = tabLayout.getChildAt(0);
                    tabLayout.getChildAt(0).post(() -> updateTabMode(view));
                }
            }
        }
    }

    /**
     * Removes the first "videos" entry from the sort list in place, so bindTabs and tab positions
     * also exclude it.
     */
    public final void removeVideosIfUnavailable() {
        List<AldanoMerchantDetailBean.TabSortItemBean> sortList = merchantData.getSort();
        if (sortList == null) {
            return;
        }
        for (int i = 0; i < sortList.size(); i++) {
            AldanoMerchantDetailBean.TabSortItemBean sortItemBean = sortList.get(i);
            if (sortItemBean != null && "videos".equalsIgnoreCase(sortItemBean.getKey()) && !isVideoEnabled()) {
                sortList.remove(sortItemBean);
                break;
            }
        }
    }

    /**
     * Video needs the remote flag equal to "1" and the YouTube app installed.
     */
    public final boolean isVideoEnabled() {
        boolean configReady = TextUtils.equals("1", RemoteConfigManager.getInstance().getConfigValue("MDP_Video_v1_String"));
        String PKG_NAME_YOUTUBE = "com.google.android.youtube";
        boolean hasYoutubeApp = AppUtils.isPackageInstalled(PKG_NAME_YOUTUBE, activity);
        return configReady && hasYoutubeApp;
    }

    /**
     * The view passed is the TabLayout's first child; when it is wider than the screen, the tabs
     * switch to scrollable.
     */
    private void updateTabMode(View view) {
        if (view.getWidth() <= DisplayUtils.getScreenWidth(appContext)) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }

    public final void addDealsSection(int bottomMargin, String title) {
        addNewDealsSection(bottomMargin);
    }

    /**
     * The deals section is added even when empty; its voucher and promo parts hide themselves when
     * they have no data.
     */
    public final void addNewDealsSection(int bottomMargin) {
        AldanoMerchantDetailBean.DATABean.NewDealsBean newDealsBean = merchantData.getNew_deals();
        dealsSection = getLayoutInflater().inflate(R.layout.bizreservation_view_mdp_new_deals, null);
        bindVouchers(newDealsBean);
        bindPromoCodes(newDealsBean);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = bottomMargin;
        tabContainer.addView(dealsSection, params);
    }

    /**
     * Lists vouchers, then redeem items, in one vertical list. A redirect banner becomes a rounded
     * header image whose view is reported when bound and whose tap opens the link. With neither
     * banner nor deals, the title, list and divider are hidden. The divider shows unless there is
     * only a banner.
     */
    public final void bindVouchers(AldanoMerchantDetailBean.DATABean.NewDealsBean newDealsBean) {
        RecyclerView recycler = dealsSection.findViewById(R.id.merchant_detail_voucher_recycler);
        TextView titleText = dealsSection.findViewById(R.id.merchant_detail_deals_title);
        boolean hasBanner = !TextUtils.isEmpty(merchantData.getRedirect_banner());
        List<AldanoMerchantDetailBean.DATABean.DealsItemBean> list = new ArrayList<>();
        boolean hasDeals;
        if (newDealsBean != null) {
            List<AldanoMerchantDetailBean.DATABean.DealsItemBean> vouchers = newDealsBean.getVouchers();
            List<AldanoMerchantDetailBean.DATABean.DealsItemBean> redeem = newDealsBean.getRedeem();
            if (vouchers != null) {
                list.addAll(vouchers);
            }
            if (redeem != null) {
                list.addAll(redeem);
            }
            hasDeals = !list.isEmpty();
        } else {
            hasDeals = false;
        }
        if (!hasBanner && !hasDeals) {
            titleText.setVisibility(View.GONE);
            recycler.setVisibility(View.GONE);
            dealsSection.findViewById(R.id.view_outlet_line).setVisibility(View.GONE);
            return;
        }
        titleText.setVisibility(View.VISIBLE);
        recycler.setVisibility(View.VISIBLE);
        recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recycler.setNestedScrollingEnabled(false);
        AldanoMerchantDealsAdapter adapter = new AldanoMerchantDealsAdapter();
        try {
            String redirectBanner = merchantData.getRedirect_banner();
            String redirectLink = merchantData.getRedirect_link();
            if (!TextUtils.isEmpty(redirectBanner)) {
                View headerView = LayoutInflater.from(activity).inflate(R.layout.bizreservation_new_deals_header_image, recycler, false);
                ImageView headerImage = headerView.findViewById(R.id.iv_deals_header);
                // Rounds all four corners by 8.
                ImageViewLoader.loadRoundedImage(activity, redirectBanner, headerImage, new int[]{8, 8, 8, 8}, null, null);
                trackGrabBannerView(redirectLink);
                headerView.setOnClickListener(view -> onDealsHeaderClick(redirectLink, view));
                adapter.addHeaderView(headerView, false);
            }
        } catch (Exception e) {
            LogUtils.logException("deals_header", e);
        }
        recycler.setAdapter(adapter);
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
        if (!hasDeals && hasBanner) {
            dealsSection.findViewById(R.id.view_outlet_line).setVisibility(View.GONE);
        } else {
            dealsSection.findViewById(R.id.view_outlet_line).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The click is reported even for an empty link; the web view opens only when a link exists.
     */
    private void onDealsHeaderClick(String redirectLink, View view) {
        try {
            trackGrabBannerClick(redirectLink);
            if (!TextUtils.isEmpty(redirectLink)) {
                AldanoShareBean shareBean = new AldanoShareBean();
                shareBean.setShareURLString(redirectLink);
                Bundle bundle = new Bundle();
                bundle.putSerializable("share_bean", shareBean);
                Router.getInstance().openUri(view.getContext(), "DDComp://bizlogin/AldanoWebViewActivity", bundle);
            }
        } catch (Exception e) {
            LogUtils.logException("deals_header", e);
        }
    }

    /**
     * Reads pid as source_id and c as campaign_id from the link's query. A link whose query holds
     * pid=x and c=y reports both, and missing values are left out.
     */
    public final void trackGrabBannerClick(String link) {
        try {
            if (merchantData == null) {
                return;
            }
            String sourceId = null;
            String campaignId = null;
            if (!TextUtils.isEmpty(link)) {
                Uri uri = Uri.parse(link);
                sourceId = uri.getQueryParameter("pid");
                campaignId = uri.getQueryParameter("c");
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("restaurantuid", merchantData.getMerchant_uid());
            if (!TextUtils.isEmpty(link)) {
                map.put("deeplink_url", link);
            }
            if (!TextUtils.isEmpty(sourceId)) {
                map.put("source_id", sourceId);
            }
            if (!TextUtils.isEmpty(campaignId)) {
                map.put("campaign_id", campaignId);
            }
            AnalyticsTracker.addLocationToMap(map);
            AnalyticsTracker.trackEvent("Click_on_grab_dod_banner", map);
        } catch (Exception e) {
            LogUtils.logException("grab_dod_click", e);
        }
    }

    /**
     * Same fields as the click event, sent when the banner is bound rather than tapped.
     */
    public final void trackGrabBannerView(String link) {
        try {
            if (merchantData == null) {
                return;
            }
            String sourceId = null;
            String campaignId = null;
            if (!TextUtils.isEmpty(link)) {
                Uri uri = Uri.parse(link);
                sourceId = uri.getQueryParameter("pid");
                campaignId = uri.getQueryParameter("c");
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("restaurantuid", merchantData.getMerchant_uid());
            if (!TextUtils.isEmpty(link)) {
                map.put("deeplink_url", link);
            }
            if (!TextUtils.isEmpty(sourceId)) {
                map.put("source_id", sourceId);
            }
            if (!TextUtils.isEmpty(campaignId)) {
                map.put("campaign_id", campaignId);
            }
            AnalyticsTracker.addLocationToMap(map);
            AnalyticsTracker.trackEvent("View_grab_dod_banner", map);
        } catch (Exception e) {
            LogUtils.logException("grab_dod_view", e);
        }
    }

    /**
     * Uses only the first highlight group. Its non-empty list is shown as a horizontal row under
     * the group title; otherwise the title and row are hidden.
     */
    public final void bindPromoCodes(AldanoMerchantDetailBean.DATABean.NewDealsBean newDealsBean) {
        TextView promoCodeTitleText = dealsSection.findViewById(R.id.tv_promo_code_model_title);
        RecyclerView recycler = dealsSection.findViewById(R.id.rv_promocodes);

        if (newDealsBean != null
                && newDealsBean.getHighlights() != null
                && !newDealsBean.getHighlights().isEmpty()
                && newDealsBean.getHighlights().get(0) != null) {
            List<AldanoMerchantDetailBean.DATABean.DealsItemBean.MerchantVouchersBean> list = newDealsBean.getHighlights().get(0).getList();
            String title = newDealsBean.getHighlights().get(0).getTitle();
            if (list != null && !list.isEmpty()) {
                promoCodeTitleText.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.VISIBLE);
                promoCodeTitleText.setText(title);
                recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
                recycler.setNestedScrollingEnabled(false);
                AldanoMerchantDetailPromoCodeAdapter adapter = new AldanoMerchantDetailPromoCodeAdapter();
                recycler.setAdapter(adapter);
                adapter.setItems(list);
                adapter.notifyDataSetChanged();
                adapter.setOnItemClickListener((view, position) -> onPromoCodeClick(adapter, view, position));
            } else {
                promoCodeTitleText.setVisibility(View.GONE);
                recycler.setVisibility(View.GONE);
            }
        } else {
            promoCodeTitleText.setVisibility(View.GONE);
            recycler.setVisibility(View.GONE);
        }
    }

    /**
     * The voucher's link is JSON parsed into a notification bean, and its type is replaced with
     * the voucher's type. Any failure, such as a link that does not parse, is logged.
     */
    private void onPromoCodeClick(AldanoMerchantDetailPromoCodeAdapter adapter, View view, int position) {
        try {
            AldanoMerchantDetailBean.DATABean.DealsItemBean.MerchantVouchersBean vouchersBean = adapter.getItem(position);
            SocialNotificationBean notificationBean = JsonUtils.fromJson(vouchersBean.getLink(), SocialNotificationBean.class);
            notificationBean.setType(vouchersBean.getType());
            notificationBean.setDescription("Exclusive Promotion");
            notificationBean.setSourceFrom("Merchant Detail Page");
            AldanoNotificationModel.dispatchBean(activity, notificationBean);
        } catch (Exception e) {
            LogUtils.logException("collections", e);
        }
    }

    /**
     * Skipped entirely when the merchant has no details, so detailsSection stays null.
     */
    public final void addDetailsSection(int bottomMargin, String title) {
        if (merchantData.getDetails() == null || merchantData.getDetails().isEmpty()) {
            return;
        }
        detailsSection = getLayoutInflater().inflate(R.layout.bizreservation_view_mdp_details, null);
        TextView titleText = detailsSection.findViewById(R.id.tv_detail_model_title);
        titleText.setText(title);

        RecyclerView recyclerView = detailsSection.findViewById(R.id.rv_details);
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        DividerItemDecoration divider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(appContext, R.drawable.listview_grey1_divider));
        recyclerView.addItemDecoration(divider);

        AldanoMerchantDetailDetailsAdapter detailsAdapter = new AldanoMerchantDetailDetailsAdapter(merchantData);
        recyclerView.setAdapter(detailsAdapter);
        detailsAdapter.setItems(merchantData.getDetails());
        detailsAdapter.notifyDataSetChanged();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = bottomMargin;
        tabContainer.addView(detailsSection, params);
    }

    /**
     * Adds the section when any of the four lists has items. The menu row is built whenever its
     * list is non-null, and addMenusSection hides it when empty. Then only the first non-empty of
     * dishes, featured delivery menu or dishes-we-love is shown; with dishes empty and both others
     * present, the featured menu shows.
     */
    public final void addDishesSection(int bottomMargin, String title) {
        AldanoMerchantDetailBean.DishesBean dishes = merchantData.getDishes();
        if (dishes == null) {
            return;
        }
        AldanoMerchantDetailBean.DishBean dish = dishes.getDish();
        AldanoMerchantDetailBean.MerchantMenuDataBean menu = dishes.getMenu();
        AldanoMerchantDetailBean.MerchantDeliveryDataBean delivery = dishes.getDelivery();
        AldanoMerchantDetailBean.DishesLoveBean dishesLoveBean = dishes.getDishes_love();
        List<AldanoMerchantDetailBean.MerchantItemMenuBean> menuBeanList = menu == null ? null : menu.getMenu_list();
        List<AldanoMerchantDetailBean.DishItemBean> dishItemList = dish == null ? null : dish.getDish_list();
        List<AldanoMerchantDetailBean.MerchantDeliveryDataBean.FeaturedMenuBean> featuredBeanList = delivery == null ? null : delivery.getFeatured_menu();
        List<AldanoMerchantDetailBean.DATABean.DetailsBean> loveBeans = dishesLoveBean == null ? null : dishesLoveBean.getList();

        boolean dishesEmpty = dishItemList == null || dishItemList.isEmpty();
        boolean menusEmpty = menuBeanList == null || menuBeanList.isEmpty();
        boolean featuredMenusEmpty = featuredBeanList == null || featuredBeanList.isEmpty();
        boolean lovedDishesEmpty = loveBeans == null || loveBeans.isEmpty();

        // 当所有item都为空时，不显示
        if (dishesEmpty && menusEmpty && featuredMenusEmpty && lovedDishesEmpty) {
            return;
        }
        dishesSection = getLayoutInflater().inflate(R.layout.bizreservation_view_mdp_dishes, null);
        TextView titleText = dishesSection.findViewById(R.id.tv_dishes_model_title);
        titleText.setText(title);

        if (menuBeanList != null) {
            String menuTitle = menu.getTitle();
            addMenusSection(menuTitle, menuBeanList);
        }
        if (dishItemList != null && !dishItemList.isEmpty()) {
            String dishTitle = dish.getTitle();
            addDishesList(dishTitle, dishItemList);
        } else if (featuredBeanList != null && !featuredBeanList.isEmpty()) {
            String delTitle = delivery.getTitle();
            String currency = delivery.getCurrency();
            addDishesDeliverySection(delTitle, featuredBeanList, currency);
        } else {
            if (loveBeans != null && !loveBeans.isEmpty()) {
                addDishesWeLove(loveBeans);
                // Hides the divider above loved dishes when there are no menus to separate them
                // from.
                if (menuBeanList == null || menuBeanList.isEmpty()) {
                    View dishesLineView = dishesSection.findViewById(R.id.v_dishes_line);
                    dishesLineView.setVisibility(View.GONE);
                }
            }
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = bottomMargin;
        tabContainer.addView(dishesSection, params);
    }

    /**
     * Horizontal menu row; an empty list hides the title and row.
     */
    public final void addMenusSection(String title, List<AldanoMerchantDetailBean.MerchantItemMenuBean> menuBeanList) {
        TextView titleText = dishesSection.findViewById(R.id.tv_menus_title);
        RecyclerView recycler = dishesSection.findViewById(R.id.rv_menus);
        if (menuBeanList.isEmpty()) {
            titleText.setVisibility(View.GONE);
            recycler.setVisibility(View.GONE);
            return;
        }
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
        recycler.setVisibility(View.VISIBLE);
        recycler.setNestedScrollingEnabled(false);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recycler.setLayoutManager(layoutManager);

        AldanoMerchantDetailMenusAdapter adapter = new AldanoMerchantDetailMenusAdapter();
        recycler.setAdapter(adapter);
        adapter.setItems(menuBeanList);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener((View view, int pos) -> onMenuItemClick(adapter, view, pos));
    }

    /**
     * Opens the menu URL as notification type "19" titled with the item, then reports a Menu
     * click.
     */
    private void onMenuItemClick(AldanoMerchantDetailMenusAdapter adapter, View view, int position) {
        AldanoMerchantDetailBean.MerchantItemMenuBean item = adapter.getItem(position);
        String url = item.getUrl();
        SocialNotificationBean notifyBean = new SocialNotificationBean("19", url);
        notifyBean.setTitle(item.getTitle());
        notifyBean.setSourceFrom("Merchant Detail Page");
        AldanoNotificationModel.dispatchBean(activity, notifyBean);
        RestaurantTracking.sendRestaurantDetailClick("Menu",
                item.getTitle(),
                getMerchantUid(),
                merchantData.getIs_mr(),
                getReviewCount(),
                getPrimaryRating(), null);
    }

    /**
     * Horizontal dish list under its subtitle, with the divider below the menu row shown.
     */
    public final void addDishesList(String title, List<AldanoMerchantDetailBean.DishItemBean> dishItemList) {
        View lineView = dishesSection.findViewById(R.id.v_menu_line);
        lineView.setVisibility(View.VISIBLE);
        TextView subTitle = dishesSection.findViewById(R.id.tv_dishes_sub_title);
        RecyclerView recyclerView = dishesSection.findViewById(R.id.rv_dishes);
        subTitle.setText(title);
        subTitle.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        AldanoMerchantDetailDishesAdapter detailsAdapter = new AldanoMerchantDetailDishesAdapter(merchantData);
        recyclerView.setAdapter(detailsAdapter);
        detailsAdapter.setItems(dishItemList);
        detailsAdapter.notifyDataSetChanged();
    }

    /**
     * Shares the subtitle and list views with addDishesList but shows the delivery menu vertically
     * with dividers, priced in the given currency.
     */
    public final void addDishesDeliverySection(String title, List<AldanoMerchantDetailBean.MerchantDeliveryDataBean.FeaturedMenuBean> featuredBeanList, String currency) {
        TextView subTitle = dishesSection.findViewById(R.id.tv_dishes_sub_title);
        RecyclerView recyclerView = dishesSection.findViewById(R.id.rv_dishes);
        subTitle.setText(title);
        subTitle.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        DividerItemDecoration divider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(appContext, R.drawable.listview_grey1_divider));
        recyclerView.addItemDecoration(divider);
        AldanoMerchantDetailDishesDeliveryDishAdapter detailsAdapter = new AldanoMerchantDetailDishesDeliveryDishAdapter(currency);
        recyclerView.setAdapter(detailsAdapter);
        detailsAdapter.setItems(featuredBeanList);
        detailsAdapter.notifyDataSetChanged();
    }

    /**
     * Vertical list of loved dishes with dividers; the line above it is shown here and may be
     * hidden by the caller.
     */
    public final void addDishesWeLove(List<AldanoMerchantDetailBean.DATABean.DetailsBean> loveBeans) {
        RecyclerView recyclerView = dishesSection.findViewById(R.id.rv_dishes_we_love);
        View lineView = dishesSection.findViewById(R.id.v_dishes_line);
        lineView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        DividerItemDecoration divider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(appContext, R.drawable.listview_grey1_divider));
        recyclerView.addItemDecoration(divider);
        AldanoMerchantDishesWeLoveAdapter loveAdapter = new AldanoMerchantDishesWeLoveAdapter(merchantData);
        recyclerView.setAdapter(loveAdapter);
        loveAdapter.setItems(loveBeans);
        loveAdapter.notifyDataSetChanged();
    }

    /**
     * Skipped without a reviews bean. The exposure pre-draw listener is registered as soon as the
     * section is inflated.
     */
    public final void addReviewsSection(int bottomMargin, String title) {
        ReviewsBean reviewsBean = merchantData.getReviews();
        if (reviewsBean == null) {
            return;
        }
        reviewsSection = getLayoutInflater().inflate(R.layout.bizreservation_view_mdp_reviews, null);
        registerPreDrawListener();
        TextView titleText = reviewsSection.findViewById(R.id.tv_reviews_model_title);
        titleText.setText(title);
        bindReviewsSection(reviewsBean);
        bindReviewSubRatings(reviewsBean);
        bindRecommendedDishes(reviewsBean);
        bindReviewsFeedback(reviewsBean);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = bottomMargin;
        tabContainer.addView(reviewsSection, params);
    }

    /**
     * Runs checkReviewsExposure before every draw of the scroll view's tree.
     */
    public final void registerPreDrawListener() {
        nestedScrollView.getViewTreeObserver().addOnPreDrawListener(this::checkReviewsExposure);
    }

    /**
     * Time of the last exposure check, in epoch milliseconds.
     */
    public long lastPreDrawTime;

    /**
     * Runs on each pre-draw but checks at most once per 3000 ms, and the time is updated whether
     * or not the section was visible. Returning true lets the draw proceed.
     */
    private boolean checkReviewsExposure() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastPreDrawTime >= 3000) {
            if (isViewVisible(nestedScrollView, reviewsSection)) {
                trackReviewsExpose();
                //单次view MDP_Reviews_Expose
                trackReviewsExposeOnce();
            }
            lastPreDrawTime = currentTime;
        }
        return true;
    }

    public final void trackReviewsExpose() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("restaurantuid", getMerchantUid());
        AnalyticsTracker.trackEvent("Reviews_Expose", map);
    }

    /**
     * Guarded by hasReportedReviews, so the event goes out once per activity. text_reviews is "1"
     * only when feedback data has items.
     */
    public final void trackReviewsExposeOnce() {
        if (hasReportedReviews) {
            return;
        }
        hasReportedReviews = true;
        HashMap<String, Object> map = new HashMap<>();
        map.put("restaurantuid", getMerchantUid());
        if (merchantData != null && merchantData.getReviews() != null && merchantData.getReviews().getFeedback() != null) {
            List<ReviewsBean.FeedBack> list = merchantData.getReviews().getFeedback().getData();
            if (list != null && list.size() > 0) {
                map.put("text_reviews", "1");
            } else {
                map.put("text_reviews", "0");
            }
        } else {
            map.put("text_reviews", "0");
        }
        AnalyticsTracker.trackEvent("MDP_Reviews_Expose", map);
    }

    public boolean hasReportedReviews = false;


    /**
     * The drawing rect is the scroll view's visible window in content coordinates, compared with
     * the child's Y span. The overlap test is strict, so a window of 0 to 1000 does not count a
     * child at 1000 to 1400 as visible.
     */
    public final boolean isViewVisible(NestedScrollView scrollView, View childView) {
        Rect scrollViewRect = new Rect();
        scrollView.getDrawingRect(scrollViewRect);

        float childViewTop = childView.getY();
        float childViewBottom = childViewTop + childView.getHeight();

        return scrollViewRect.top < childViewBottom && scrollViewRect.bottom > childViewTop;
    }

    /**
     * Fills the section summary: stars from the adjusted rating, the primary rating text and the
     * count label.
     */
    public final void bindReviewsSection(ReviewsBean reviewsBean) {
        LinearLayout reviewsLayout = reviewsSection.findViewById(R.id.ll_reviews_section_info);
        if (reviewsBean == null) {
            reviewsLayout.setVisibility(View.GONE);
            return;
        }
        float rating = reviewsBean.mdpDealingWithRateStart();
        bindReviewStars(rating);
        TextView scoreText = reviewsSection.findViewById(R.id.tv_review_section_score);
        scoreText.setText(reviewsBean.getPrimary_rating());
        TextView countText = reviewsSection.findViewById(R.id.tv_review_section_count);
        String countString = formatReviewCount(reviewsBean.getReview_count());
        countText.setText(countString);
    }

    /**
     * Hides the feedback block and its divider when there is no feedback. Otherwise it fills the
     * tips notice, shows the learn-more link when there is a URL, lists feedback horizontally and
     * sets the see-all label.
     */
    public final void bindReviewsFeedback(ReviewsBean reviewsBean) {
        View divider = reviewsSection.findViewById(R.id.reviews_section_reviews_divider);
        View reviewsLayout = reviewsSection.findViewById(R.id.reviews_section_reviews_layout);
        boolean isEmpty = reviewsBean == null
                || reviewsBean.getFeedback() == null
                || reviewsBean.getFeedback().getData() == null
                || reviewsBean.getFeedback().getData().isEmpty();
        if (isEmpty) {
            divider.setVisibility(View.GONE);
            reviewsLayout.setVisibility(View.GONE);
            return;
        }

        View infoIcon = reviewsSection.findViewById(R.id.reviews_section_tip_icon);
        // Stored in a field so the info icon click in onViewClicked can toggle it.
        reviewsNoticeLayout = reviewsSection.findViewById(R.id.reviews_notice_layout);
        TextView contentText = reviewsSection.findViewById(R.id.reviews_notice_content);
        if (!TextUtils.isEmpty(reviewsBean.getMdp_tips())) {
            contentText.setText(reviewsBean.getMdp_tips());
        }
        TextView moreText = reviewsSection.findViewById(R.id.reviews_notice_learn_more);
        // 添加下划线
        String str = appContext.getString(R.string.learn_more_text);
        SpannableString spannableString = new SpannableString(str);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The span covers the whole label with flags 0.
        spannableString.setSpan(underlineSpan, 0, spannableString.length(), 0);
        moreText.setText(spannableString);
        if (TextUtils.isEmpty(reviewsBean.getMdp_tips_url())) {
            moreText.setVisibility(View.GONE);
        } else {
            moreText.setVisibility(View.VISIBLE);
            bindClickViews(moreText);
        }

        List<ReviewsBean.FeedBack> feedbackList = reviewsBean.getFeedback().getData();
        RecyclerView recycler = reviewsSection.findViewById(R.id.reviews_section_reviews_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        MDPUserFeedbackAdapter adapter = new MDPUserFeedbackAdapter(appContext);
        recycler.setAdapter(adapter);
        adapter.setItems(feedbackList);
        adapter.notifyDataSetChanged();
        // onScrolled fires for each scroll step, so the scroll event can be sent many times in one
        // gesture.
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                trackTextReviewsScroll();
            }
        });
        // 单条评论的查看详情点击
        adapter.setSeeMoreCallBack(new MDPUserFeedbackAdapter.SeeMoreCallBack() {
            @Override
            public void onSeeMoreClick(int position) {
                openReviews(position);
                // singleSeeMore Click
                trackSingleSeeMoreReview();
            }
        });

        // The feedback total is formatted into the see-all label as given by the server.
        String countString = reviewsBean.getFeedback().getTotal();
        String seeAllString = getString(R.string.bizreservation_see_all_reviews, countString);
        TextView seeAllText = reviewsSection.findViewById(R.id.reviews_section_see_all_button);
        seeAllText.setText(seeAllString);
        // Both views route their taps to onViewClicked.
        bindClickViews(seeAllText, infoIcon);
    }

    /**
     * Opens the reviews screen with the full reviews bean; the position selects a review, and -1
     * opens the list.
     */
    public final void openReviews(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("review_bean", merchantData.getReviews());
        bundle.putString("restaurant_id", getMerchantUid());
        bundle.putInt("review_position", position);
        Router.getInstance().openUri(this, "DDComp://bizreservation/ReservationReviewsActivity", bundle);
    }

    public final void trackTextReviewsScroll() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("restaurantuid", getMerchantUid());
        AnalyticsTracker.trackEvent("MDP_Text_Reviews_Scroll", map);
    }

    public final void trackSingleSeeMoreReview() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("restaurantuid", getMerchantUid());
        AnalyticsTracker.trackEvent("Click_single_see_more_review", map);
    }

    public final void trackSeeAllReviews() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("restaurantuid", getMerchantUid());
        AnalyticsTracker.trackEvent("Click_see_all_reviews", map);
    }

    public View reviewsNoticeLayout;

    public final void trackReviewsInfoClick() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("restaurantuid", getMerchantUid());
        AnalyticsTracker.trackEvent("Click_reviews_information_button", map);
    }

    /**
     * Star i is full when grade is at least i+1, half when grade is above i, and blank otherwise.
     * 3.5 gives full, full, full, half, blank, and 0 gives five blanks.
     */
    public final void bindReviewStars(float grade) {
        ImageView[] array = new ImageView[5];
        array[0] = reviewsSection.findViewById(R.id.iv_reviews_section_info_star1);
        array[1] = reviewsSection.findViewById(R.id.iv_reviews_section_info_star2);
        array[2] = reviewsSection.findViewById(R.id.iv_reviews_section_info_star3);
        array[3] = reviewsSection.findViewById(R.id.iv_reviews_section_info_star4);
        array[4] = reviewsSection.findViewById(R.id.iv_reviews_section_info_star5);

        for (int i = 0; i < 5; i++) {
            if (grade >= i + 1) {
                array[i].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.basicres_mdp_rating_start_full));
            } else if (grade > i) {
                array[i].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.basicres_mdp_rating_start_half));
            } else {
                array[i].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.basicres_mdp_rating_start_blank));
            }
        }
    }

    /**
     * Hides the dishes block and its divider when there are no recommended dishes; otherwise lists
     * them vertically.
     */
    public final void bindRecommendedDishes(ReviewsBean reviewsBean) {
        View divider = reviewsSection.findViewById(R.id.v_reviews_section_divider);
        LinearLayout dishesLayout = reviewsSection.findViewById(R.id.ll_reviews_section_recommended_dishes);
        if (reviewsBean == null || reviewsBean.getRecommended_dishes() == null || reviewsBean.getRecommended_dishes().isEmpty()) {
            divider.setVisibility(View.GONE);
            dishesLayout.setVisibility(View.GONE);
            return;
        }
        List<ReviewsBean.DishesBean> list = reviewsBean.getRecommended_dishes();
        RecyclerView recycler = reviewsSection.findViewById(R.id.dishes_recommend_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        RecommendDishAdapter adapter = new RecommendDishAdapter(appContext);
        recycler.setAdapter(adapter);
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides the whole sub-rating block when there are none; otherwise each of food, service and
     * atmosphere is bound or hidden on its own.
     */
    public final void bindReviewSubRatings(ReviewsBean reviewsBean) {
        if (reviewsBean == null || reviewsBean.getSub_ratings() == null) {
            View layout = reviewsSection.findViewById(R.id.rl_reviews_category_section_layout);
            layout.setVisibility(View.GONE);
            return;
        }
        ReviewsBean.SubRatings subRatings = reviewsBean.getSub_ratings();
        ReviewsBean.SubRatingBean foodBean = subRatings.getFood();
        ReviewsBean.SubRatingBean atmosphereBean = subRatings.getAtmosphere();
        ReviewsBean.SubRatingBean serviceBean = subRatings.getService();
        TextView foodName = reviewsSection.findViewById(R.id.tv_reviews_section_food_title);
        ProgressBar foodProgress = reviewsSection.findViewById(R.id.reviews_section_food_progress_bar);
        TextView foodGrade = reviewsSection.findViewById(R.id.tv_reviews_section_food_grade);
        RelativeLayout foodLayout = reviewsSection.findViewById(R.id.reviews_category_food_rate);
        bindSubRating(foodLayout, foodName, foodProgress, foodGrade, foodBean);
        TextView serviceName = reviewsSection.findViewById(R.id.tv_reviews_section_service_title);
        ProgressBar serviceProgress = reviewsSection.findViewById(R.id.reviews_section_service_progress_bar);
        TextView serviceGrade = reviewsSection.findViewById(R.id.tv_reviews_section_service_grade);
        RelativeLayout serviceLayout = reviewsSection.findViewById(R.id.reviews_category_service_rate);
        bindSubRating(serviceLayout, serviceName, serviceProgress, serviceGrade, serviceBean);
        TextView atmosphereName = reviewsSection.findViewById(R.id.tv_reviews_section_atmosphere_title);
        ProgressBar atmosphereProgress = reviewsSection.findViewById(R.id.reviews_section_atmosphere_progress_bar);
        TextView atmosphereGrade = reviewsSection.findViewById(R.id.tv_reviews_section_atmosphere_grade);
        RelativeLayout atmosphereLayout = reviewsSection.findViewById(R.id.reviews_category_atmosphere_rate);
        bindSubRating(atmosphereLayout, atmosphereName, atmosphereProgress, atmosphereGrade, atmosphereBean);
    }

    /**
     * A missing rating, an empty one, "0" or "0.0" hides the row. Otherwise the progress is the
     * rating times 100, truncated, divided by 5, so "4.5" gives 90 and "5" gives 100.
     */
    public final void bindSubRating(View layout, TextView nameText, ProgressBar bar, TextView grade, ReviewsBean.SubRatingBean bean) {
        boolean isEmpty = bean == null || TextUtils.isEmpty(bean.getRating()) || "0".equals(bean.getRating()) || "0.0".equals(bean.getRating());
        if (isEmpty) {
            nameText.setVisibility(View.GONE);
            bar.setVisibility(View.GONE);
            grade.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.VISIBLE);
        bar.setVisibility(View.VISIBLE);
        grade.setVisibility(View.VISIBLE);
        nameText.setText(bean.getName());
        if (!TextUtils.isEmpty(bean.getRating())) {
            grade.setText(bean.getRating());
            int count = (int) (Float.parseFloat(bean.getRating()) * 100) / 5;
            bar.setProgress(count);
        }
    }

    /**
     * Skipped without a videos bean. The section is added to the container before the player is
     * set up with the video id.
     */
    public final void addVideosSection(int bottomMargin, String title) {
        AldanoMerchantDetailBean.MerchantVideosBean videosBean = merchantData.getVideos();
        if (videosBean == null) {
            return;
        }
        videosSection = getLayoutInflater().inflate(R.layout.bizreservation_view_mdp_watch, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = bottomMargin;
        tabContainer.addView(videosSection, params);
        TextView titleText = videosSection.findViewById(R.id.tv_video_model_title);
        titleText.setText(title);
        loadYouTubeVideo(videosBean.getYoutube_video_id());
    }

    /**
     * Logged-out users get no request, so the icon keeps its unsaved default. The reply goes to
     * parseFavoriteStatus through onSuccess.
     */
    public final void checkFavoriteStatus() {
        if (!UserCache.getInstance().isLoggedIn()) {
            //未登录情况不显示
            return;
        }
        HashMap<String, String> params = RequestParams.getCommonParams(appContext);
        params.put("restaurant_uids", getMerchantUid());
        params.put("country_code", merchantData.getCountry_code());
        String countryCode = getCountryCode();
        if (!TextUtils.isEmpty(countryCode))
            params.put("country_code", countryCode);

        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Favorite_Check_favorite", params, this);
    }

    /**
     * Binds from the per-merchant cache when that parses, and then makes no request. Otherwise it
     * calls the merchant-info URL with "/uid" appended. Location is added only with permission,
     * the uid goes as uname for deep links, and an empty base URL sends nothing.
     */
    public final void loadMerchantInfo(boolean isDeeplink, String merchantUid, String countryCode) {
        lifecycleDispatcher.onRequestStart();
        String merchantRelative = getUserCache().getMerchantDetailCache(merchantUid);
        boolean isValid = false;
        if (!TextUtils.isEmpty(merchantRelative)) {
            try {
                merchantData = JsonUtils.fromJson(merchantRelative, AldanoMerchantDetailBean.DATABean.class);
                if (merchantData != null) {
                    bindMerchantData();
                    isValid = true;
                }
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
        if (!isValid) {
            HashMap<String, String> params = RequestParams.getCommonParams(appContext);
            if (!TextUtils.isEmpty(countryCode))
                params.put("country_code", countryCode);
            if (PermissionUtils.hasLocationPermission(this)) {
                String lat = getConfigurationCache().getLatitude();
                if (!TextUtils.isEmpty(lat)) {
                    params.put("latitude", lat);
                }
                String lng = getConfigurationCache().getLongitude();
                if (!TextUtils.isEmpty(lng)) {
                    params.put("longitude", lng);
                }
            }
            params.put("pdp_redesign", "1");
            if (isDeeplink) {
                params.put("uname", merchantUid);
            }
            String url = getCityCache().getApiUrl("api_Merchants_Info");
            if (!TextUtils.isEmpty(url)) {
                url = url + "/" + merchantUid;
                ApiRequestHelper.getInstance().request(activity, "api_Merchants_Info", url, params, this);
            }
        }
    }

    /**
     * Uses the cached detail when it parses and skips the request. Otherwise it requests by uid,
     * with uname for deep links; an empty uid or base URL sends nothing.
     */
    public final void loadRestaurantDetail(boolean isDeeplink, String merchantUid, String countryCode) {
        String detailRelatives = getUserCache().getRestaurantDetailCache(merchantUid);
        if (!TextUtils.isEmpty(detailRelatives)) {
            try {
                restaurantDetail = JsonUtils.fromJson(detailRelatives, RestaurantDetailBean.ReturnArrayBean.class);
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
        if (restaurantDetail != null) {
            return;
        }
        HashMap<String, String> params = RequestParams.getCommonParams(appContext);
        if (!TextUtils.isEmpty(countryCode))
            params.put("country_code", countryCode);
        if (!TextUtils.isEmpty(merchantUid)) {
            if (isDeeplink) {
                params.put("uname", merchantUid);
            }
            String url = getCityCache().getApiUrl("api_Restaurants_List");
            if (!TextUtils.isEmpty(url)) {
                url = url + "/" + merchantUid;
                ApiRequestHelper.getInstance().request(activity, "api_Restaurants_List", url, params, this);
            }
        }
    }

    /**
     * Searches with the merchant name as keyword and its uid, forwarding both A/B flags and
     * location when allowed. onSuccess builds the similar tab from the reply.
     */
    public final void loadSimilarMerchants() {
        HashMap<String, String> params = RequestParams.getCommonParams(appContext);
        params.put("type_id", "1,2");
        params.put("custom_style", "false");
        params.put("keyword", merchantData.getName());
        params.put("vendor_type", "all");
        params.put("mdp_similar_merchants_data_ab", RemoteConfigManager.getInstance().getConfigValue("MDP_Similar_Merchants_v1_String"));
        params.put("dynamic_data_ab", RemoteConfigManager.getInstance().getConfigValue("Search_MDP_Indicators_v1_String"));
        params.put("merchant_uid", getMerchantUid());
        if (PermissionUtils.hasLocationPermission(this)) {
            String lat = getConfigurationCache().getLatitude();
            if (!TextUtils.isEmpty(lat)) {
                params.put("latitude", lat);
            }
            String lng = getConfigurationCache().getLongitude();
            if (!TextUtils.isEmpty(lng)) {
                params.put("longitude", lng);
            }
        }
        String countryCode = getCountryCode();
        if (!TextUtils.isEmpty(countryCode))
            params.put("country_code", countryCode);
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Search_Result", params, this);
    }

    /**
     * Dark icons are used when the toolbar is at least half faded in or there is no banner behind
     * it, and light icons over the banner image.
     */
    public final void updateFavoriteIcon() {
        if (isAppBarExpanded || topBannerLayout.getVisibility() == View.GONE) {
            // 使用暗色
            if (isFavorite) {
                favoriteIcon.setImageResource(R.drawable.bizreservation_icon_list_making_favorite_dark);
            } else {
                favoriteIcon.setImageResource(R.drawable.bizreservation_icon_list_making_unfavorite_dark);
            }
        } else {
            // 使用白色
            if (isFavorite) {
                favoriteIcon.setImageResource(R.drawable.bizreservation_icon_list_making_favorite_light);
            } else {
                favoriteIcon.setImageResource(R.drawable.bizreservation_icon_list_making_unfavorite_light);
            }
        }
    }

    /**
     * Shown only when the indicators flag is "new" and the list has items; the recycler is
     * otherwise left as it was.
     */
    public final void bindPopularity() {
        List<AldanoMerchantDetailBean.MerchantPopularityBean> popularityList = merchantData.getPopularity();
        if (popularityList == null || popularityList.isEmpty() || !TextUtils.equals("new", RemoteConfigManager.getInstance().getConfigValue("Search_MDP_Indicators_v1_String"))) {
            return;
        }
        popularityRecycler.setVisibility(View.VISIBLE);
        AldanoMerchantDetailPopularityAdapter adapter = new AldanoMerchantDetailPopularityAdapter();
        popularityRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        VerticalItemDecoration itemDecoration = new VerticalItemDecoration(DisplayUtils.dp2px(activity, 4));
        itemDecoration.setDrawLastDivider(false);
        popularityRecycler.addItemDecoration(itemDecoration);
        popularityRecycler.setAdapter(adapter);
        adapter.setItems(popularityList);
        adapter.notifyDataSetChanged();

    }

    /**
     * Horizontal tag row, hidden when there are no tags.
     */
    public final void bindTags() {
        if (merchantData.getTag_list() == null || merchantData.getTag_list().isEmpty()) {
            merchantTagRecycler.setVisibility(View.GONE);
            return;
        }

        merchantTagRecycler.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        merchantTagRecycler.setLayoutManager(layoutManager);
        merchantTagRecycler.setNestedScrollingEnabled(false);

        AldanoMerchantDetailTagAdapter adapter = new AldanoMerchantDetailTagAdapter();
        merchantTagRecycler.setAdapter(adapter);
        adapter.setItems(merchantData.getTag_list());
        adapter.notifyDataSetChanged();
    }

    /**
     * Shown only for a merchant with reviews, per the bean's own check; otherwise the header
     * summary keeps its previous visibility.
     */
    public final void bindReviewsInfo(ReviewsBean reviewsBean) {
        if (reviewsBean == null || !reviewsBean.isRestaurantWithReview()) {
            return;
        }

        bindReviewsInfoStars(reviewsBean.mdpDealingWithRateStart());
        reviewScoreText.setText(reviewsBean.getPrimary_rating());
        String countString = formatReviewCount(reviewsBean.getReview_count());
        reviewCountText.setText(countString);
        reviewsInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the singular string only when the formatted count is exactly "1", and the plural for
     * everything else.
     */
    public final String formatReviewCount(String countNumber) {
        String countString = AppUtils.formatNumber(countNumber);
        if (TextUtils.equals(countString, "1")) {
            return getString(R.string.review_count, countString);
        }
        return getString(R.string.reviews_count, countString);
    }

    /**
     * Same star rule as bindReviewStars, applied to the header summary stars.
     */
    public final void bindReviewsInfoStars(float grade) {
        ImageView[] array = new ImageView[5];
        array[0] = reviewsInfoLayout.findViewById(R.id.iv_reviews_info_star1);
        array[1] = reviewsInfoLayout.findViewById(R.id.iv_reviews_info_star2);
        array[2] = reviewsInfoLayout.findViewById(R.id.iv_reviews_info_star3);
        array[3] = reviewsInfoLayout.findViewById(R.id.iv_reviews_info_star4);
        array[4] = reviewsInfoLayout.findViewById(R.id.iv_reviews_info_star5);

        for (int i = 0; i < 5; i++) {
            if (grade >= i + 1) {
                array[i].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.basicres_mdp_rating_start_full));
            } else if (grade > i) {
                array[i].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.basicres_mdp_rating_start_half));
            } else {
                array[i].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.basicres_mdp_rating_start_blank));
            }
        }
    }

    /**
     * Binds guides and similar before checking emptiness, so both parts hide themselves. When the
     * section is added, the previous last section's bottom margin becomes 24 dp to space them. The
     * section itself gets 16 dp when the booking bar is visible.
     */
    public final void addDiscoverSection(List<AldanoMerchantDetailDiscoverBean.DATABean.ResBean.GuidesBean> guideBeanList,
                                    List<AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean> merchantBeanList) {
        discoverSection = (LinearLayout) getLayoutInflater().inflate(R.layout.bizreservation_view_mdp_discover, null);
        bindGuides(guideBeanList, discoverSection);
        bindSimilar(merchantBeanList, discoverSection);
        if ((guideBeanList == null || guideBeanList.isEmpty()) && (merchantBeanList == null || merchantBeanList.isEmpty())) {
            return;
        }
        int lastIndex = tabContainer.getChildCount();
        if (lastIndex >= 1) {
            View lastItem = tabContainer.getChildAt(lastIndex - 1);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lastItem.getLayoutParams();
            lp.bottomMargin = DisplayUtils.dp2px(activity, 24);
            lastItem.setLayoutParams(lp);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        if (bookingLayout.getVisibility() == View.VISIBLE) {
            params.bottomMargin = DisplayUtils.dp2px(activity, 16);
        }
        tabContainer.addView(discoverSection, params);
    }

    /**
     * Shows at most six guides in a two-column grid with 16 dp spacing; nine guides show the first
     * six in three rows.
     */
    public final void bindGuides(List<AldanoMerchantDetailDiscoverBean.DATABean.ResBean.GuidesBean> guideBeanList, LinearLayout discoverSection) {
        RecyclerView recycler = discoverSection.findViewById(R.id.rv_guides);
        TextView titleText = discoverSection.findViewById(R.id.tv_guides_title);
        View lineView = discoverSection.findViewById(R.id.v_guide_line);
        if (guideBeanList == null || guideBeanList.isEmpty()) {
            recycler.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            return;
        }
        List<AldanoMerchantDetailDiscoverBean.DATABean.ResBean.GuidesBean> list;
        // subList returns a view backed by the server list, not a copy.
        if (guideBeanList.size() > 6) {
            list = guideBeanList.subList(0, 6);
        } else {
            list = guideBeanList;
        }
        recycler.setNestedScrollingEnabled(false);
        int spanCount = 2;
        int spacing = DisplayUtils.dp2px(activity, 16);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(activity, spanCount);
        recycler.setLayoutManager(layoutManager);
        recycler.addItemDecoration(new MyGridSpacingItemDecoration(spanCount, spacing, spacing));
        AldanoMerchantDetailGuidesAdapter adapter = new AldanoMerchantDetailGuidesAdapter();
        recycler.setAdapter(adapter);
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener((view, position) -> onGuideItemClick(adapter, view, position));
    }

    private void onGuideItemClick(AldanoMerchantDetailGuidesAdapter adapter, View view, int position) {
        AldanoMerchantDetailDiscoverBean.DATABean.ResBean.GuidesBean bean = adapter.getItem(position);
        if (bean == null)
            return;
        AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean.LinkBean linkBean = bean.getLink();
        if (linkBean != null) {
            AldanoNotificationModel.dispatchIndexWithContent(activity, linkBean.getIndex(), linkBean.getContent());
        }
        RestaurantTracking.sendRestaurantDetailClick("Guides",
                bean.getName(),
                getMerchantUid(),
                merchantData.getIs_mr(),
                getReviewCount(),
                getPrimaryRating(), null);
    }

    /**
     * Removes the first entry matching the current merchant's uid. If nothing is left, the title,
     * list and v_guide_line are hidden; that is the same line view bindGuides uses.
     */
    public final void bindSimilar(List<AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean> merchantBeanList, LinearLayout discoverSection) {
        similarRecycler = discoverSection.findViewById(R.id.rv_similar);
        TextView titleText = discoverSection.findViewById(R.id.tv_similar_title);
        View lineView = discoverSection.findViewById(R.id.v_guide_line);
        if (merchantBeanList == null || merchantBeanList.isEmpty()) {
            similarRecycler.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < merchantBeanList.size(); i++) {
            AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean bean = merchantBeanList.get(i);
            if (TextUtils.equals(bean.getRestaurantuid(), getMerchantUid())) {
                merchantBeanList.remove(i);
                break;
            }
        }
        if (merchantBeanList.isEmpty()) {
            similarRecycler.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            return;
        }
        similarRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(appContext, R.drawable.listview_grey1_divider));
        similarRecycler.addItemDecoration(divider);
        similarAdapter = new AldanoMerchantDetailSimilarAdapter(this);
        similarRecycler.setAdapter(similarAdapter);
        similarAdapter.setItems(merchantBeanList);
        similarAdapter.notifyDataSetChanged();

        similarAdapter.setOnItemClickListener((view, position) -> onSimilarItemClick(view, position));

        // Waits one second after scrolling stops before reporting exposures; starting to scroll
        // again cancels the pending check.
        similarRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 停止滚动，1秒后检查可见项
                    obtainMainHandler().postDelayed(scrollCheckRunnable, 1000);
                } else {
                    // 用户开始滚动，取消掉延时检查
                    obtainMainHandler().removeCallbacks(scrollCheckRunnable);
                }
            }
        });
    }

    // Reports every similar merchant whose item is fully visible
    private void checkSimilarVisibleItems() {
        RecyclerView recycler = similarRecycler;
        if (recycler != null && similarAdapter != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            Rect rect = new Rect();
            // Walks the visible positions, stopping at the last data item.
            for (; firstPosition <= similarAdapter.getDataCount() - 1
                    && firstPosition <= lastPosition; firstPosition++) {
                View childAt = layoutManager.getChildAt(firstPosition);
                if (childAt != null) {
                    childAt.getLocalVisibleRect(rect);
                    if (rect.top >= 0 && rect.bottom <= childAt.getHeight()) {
                        AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean bean = similarAdapter.getItem(firstPosition);
                        int rank = firstPosition + 1;
                        // Each exposure is reported on a background task; rank is the 1-based
                        // position.
                        Utils.executeTask(new Utils.Task<Void>(null) {
                            @Override
                            public Void doInBackground() {
                                trackSimilarExpose(rank, bean);
                                return null;
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Builds the exposure event from the item's uid, list type, dynamic messages, tags, is_mr and
     * review info. Search args add mt, pvid and rank, and ab when present. Failures are logged.
     */
    public final void trackSimilarExpose(int rank, AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean bean) {
        if (bean == null) {
            return;
        }
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("restaurantuid", bean.getRestaurantuid());
            putType(map);
            putDynamicMessages(bean, map);
            putTagList(bean, map);
            map.put("is_mr", bean.getIs_mr());
            AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean.ReviewsInfoBean reviewsInfo = bean.getReviews_info();
            if (reviewsInfo != null) {
                map.put("review_count", reviewsInfo.getReview_count());
                map.put("review_score", reviewsInfo.getPrimary_rating());
            }
            AldanoSearchResultArgsBean searchArgs = bean.getSearch_args();
            if (searchArgs != null && searchArgs.getArgs() != null) {
                AldanoRecommendRestaurantsTypeContentArgsBean args = searchArgs.getArgs();
                map.put("mt", args.getMt());
                map.put("pvid", args.getPvid());
                map.put("rank", rank);
                if (args.getAb() != null) {
                    map.put("ab", args.getAb());
                }
            }
            AnalyticsTracker.trackEvent("Similar_Merchants_MDP_Expose", map);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Opens the item's link and reports the click with the item's pvid; without a link nothing
     * happens.
     */
    private void onSimilarItemClick(View view, int position) {
        AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean bean = similarAdapter.getItem(position);
        AldanoMerchantDetailDiscoverBean.DATABean.ResBean.DiscoverMerchantBean.LinkBean linkBean = bean.getLink();
        if (linkBean != null) {
            AldanoNotificationModel.dispatchIndexWithContent(activity, linkBean.getIndex(), linkBean.getContent());
            String pvid = bean.getSearch_args() != null && bean.getSearch_args().getArgs() != null ? bean.getSearch_args().getArgs().getPvid() : null;
            RestaurantTracking.sendRestaurantDetailClick("Similar Restaurant",
                    bean.getRestaurantuid(),
                    getMerchantUid(),
                    merchantData.getIs_mr(),
                    getReviewCount(),
                    getPrimaryRating(), pvid);
        }
    }

    /**
     * Finds the player fragment by id, clips its view to a rounded outline, and initializes it
     * with the city's API key and the video id.
     */
    public final void loadYouTubeVideo(String videoId) {
        YouTubePlayerFragment fragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
        View youtubeView = fragment.getView();
        youtubeView.setOutlineProvider(new RoundedOutlineProvider(4.0F));
        youtubeView.setClipToOutline(true);
        fragment.initialize(getCityCache().getGoogleApiKey(), new VideoInitListener(this, videoId));
    }

    /**
     * The toolbar is the status bar height plus 52 dp tall, with top padding equal to the status
     * bar, so its icons sit below it. The back, favorite and share icons are 36 dp squares with 16
     * dp outer margins and an 8 dp gap after favorite.
     */
    public final void setupToolbar() {
        toolbarBackground = findViewById(R.id.app_bar_simple_bg_relativelayout);
        Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) toolbarBackground.getLayoutParams();
        layoutParams.height = getToolbarHeight();
        toolbarBackground.setLayoutParams(layoutParams);
        toolbarBackground.setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0);

        titleText = findViewById(R.id.app_bar_simple_title_textview);

        favoriteIcon = findViewById(R.id.app_bar_simple_menu2_imageview);
        shareIcon = findViewById(R.id.app_bar_simple_menu_imageview);
        backIcon = findViewById(R.id.app_bar_simple_navigation_imageview);
        findViewById(R.id.app_bar_simple_menu_textview).setVisibility(View.GONE);

        bindClickViews(backIcon, shareIcon, favoriteIcon);

        titleText.setGravity(Gravity.CENTER);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextAppearance(activity, R.style.textStyleGrey5_H2);

        favoriteIcon.setImageResource(R.drawable.icon_dark_un_favorite);
        shareIcon.setImageResource(R.drawable.icon_dark_share);
        backIcon.setImageResource(R.drawable.icon_dark_arrow_left);

        LinearLayout.LayoutParams backParams = (LinearLayout.LayoutParams) backIcon.getLayoutParams();
        LinearLayout.LayoutParams favoriteParams = (LinearLayout.LayoutParams) favoriteIcon.getLayoutParams();
        LinearLayout.LayoutParams shareParams = (LinearLayout.LayoutParams) shareIcon.getLayoutParams();
        int padding = 0;
        favoriteIcon.setPadding(padding, padding, padding, padding);
        shareIcon.setPadding(padding, padding, padding, padding);
        int ndp = 36;
        int ydp = 16;
        backParams.width = DisplayUtils.dp2px(activity, ndp);
        backParams.height = DisplayUtils.dp2px(activity, ndp);
        backParams.setMarginStart(DisplayUtils.dp2px(activity, ydp));
        backIcon.setLayoutParams(backParams);

        ndp = 36;
        ydp = 8;
        favoriteParams.width = DisplayUtils.dp2px(activity, ndp);
        favoriteParams.height = DisplayUtils.dp2px(activity, ndp);
        favoriteParams.setMarginEnd(DisplayUtils.dp2px(activity, ydp));
        ydp = 16;
        favoriteParams.setMarginStart(DisplayUtils.dp2px(activity, ydp));
        favoriteIcon.setLayoutParams(favoriteParams);

        ndp = 36;
        ydp = 16;
        shareParams.width = DisplayUtils.dp2px(activity, ndp);
        shareParams.height = DisplayUtils.dp2px(activity, ndp);
        shareParams.setMarginEnd(DisplayUtils.dp2px(activity, ydp));
        shareIcon.setLayoutParams(shareParams);
    }

    /**
     * Status bar height in pixels plus 52 dp converted for the density: 72 px plus 52 dp at
     * density 3 gives 228 px.
     */
    public final int getToolbarHeight() {
        int status = StatusBarUtils.getStatusBarHeight(activity);
        int ndp = 52;
        return status + DisplayUtils.dp2px(activity, ndp);
    }

    /**
     * Without pictures, the banner is hidden, dark icons and the opaque status bar are used, and
     * the header is padded by the toolbar height so nothing sits under the toolbar. With pictures,
     * URLs feed the banner, it loops only with more than one, and its height is 9/16 of screen
     * width: 1080 gives 607.5.
     */
    public final void bindBanner() {
        if (merchantData == null) {
            return;
        }
        List<AldanoMerchantDetailBean.DATABean.PicturesBean> list = merchantData.getPictures();
        if (list == null || list.isEmpty()) {
            topBannerLayout.setVisibility(View.GONE);
            backIcon.setImageResource(R.drawable.icon_dark_arrow_left);
            shareIcon.setImageResource(R.drawable.icon_dark_share);
            obtainMainHandler().post(this::restoreStatusBar);
            int statusHeight = getToolbarHeight();
            headerLayout.setPadding(0, statusHeight, 0, 0);
            return;
        }
        headerLayout.setPadding(0, 0, 0, 0);
        ArrayList<String> picUrlList = new ArrayList<>();
        for (AldanoMerchantDetailBean.DATABean.PicturesBean picBean : list) {
            picUrlList.add(picBean.getUrl());
        }

        topBannerLayout.setVisibility(View.VISIBLE);
        AldanoMerchantDetailBannerAdapter adapter = new AldanoMerchantDetailBannerAdapter(picUrlList, (url, position, view) -> {
            openPictureZoom(picUrlList, url, position, view);
        });
        topBanner.setAdapter(adapter);
        if (list.size() <= 1) {
            topBanner.stopBanner();
        } else {
            topBanner.startBanner();
        }
        topBanner.setBannerHeight((float) DisplayUtils.getScreenWidth(activity) / 16 * 9);
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the merchant's share info into a share bean and hands it to the share helper; without
     * share info nothing happens.
     */
    public final void shareMerchant() {
        if (merchantData == null || merchantData.getShare_info() == null) {
            return;
        }
        AldanoMerchantDetailBean.DATABean.ShareInfoBean shareInfoBean = merchantData.getShare_info();
        AldanoShareBean shareBean = new AldanoShareBean();
        shareBean.setShareSource("Merchant Detail");
        shareBean.setShareURLString(shareInfoBean.getShare_url());
        shareBean.setShareContentString(shareInfoBean.getShare_content());
        shareBean.setShareContentTitleString(shareInfoBean.getShare_title());
        shareBean.setShareToEmailTitle(shareInfoBean.getShare_to_email_title());
        shareBean.setShareToEmailContent(shareInfoBean.getShare_to_email_content());
        shareBean.setRestaurantName(merchantData.getName());
        ShareHelper.share(shareBean, activity);
    }

    /**
     * With the optimisation flag, the full-screen selector activity opens. Otherwise the tools
     * module's selector dialog is shown, and a failure to show it is logged. Returned beans are
     * picked up by onEventMessage or onDataReceive, which both replace bookingDetails and proceed
     * to booking.
     */
    public final void openBookingSelector() {
        if (TextUtils.equals(RemoteConfigManager.getInstance().getConfigValue("PDT_optimisation_v1_string"), "1")) {
            Bundle partySizeTimeSelectorBundle = new Bundle();
            partySizeTimeSelectorBundle.putSerializable("booking_details_bean", bookingDetails);
            partySizeTimeSelectorBundle.putSerializable("deep_link_promocode_list", promoDeals);
            partySizeTimeSelectorBundle.putSerializable("restaurantDetailBean", restaurantDetail);
            partySizeTimeSelectorBundle.putString("booking_party_size_time_selector_type", "reservation");
            partySizeTimeSelectorBundle.putString("source", "page_source_mdp");
            Router.getInstance().openUri(this, "DDComp://bizlogin/AldanoSpecificPDTActivity", partySizeTimeSelectorBundle);
        } else {
            Object service = ServiceManager.getInstance().getService(ToolsModuleService.class.getName());
            if (service instanceof ToolsModuleService) {
                ToolsModuleService toolsModuleService = (ToolsModuleService) service;
                RxDialogFragment fragment = toolsModuleService.getBookingPartySizeTimeSelector();
                Bundle partySizeTimeSelectorBundle = new Bundle();
                partySizeTimeSelectorBundle.putSerializable("booking_details_bean", bookingDetails);
                partySizeTimeSelectorBundle.putSerializable("deep_link_promocode_list", promoDeals);
                partySizeTimeSelectorBundle.putSerializable("restaurantDetailBean", restaurantDetail);
                partySizeTimeSelectorBundle.putString("booking_party_size_time_selector_type", "reservation");

                fragment.setArguments(partySizeTimeSelectorBundle);
                try {
                    fragment.show(activity.getSupportFragmentManager(), "partySelector");
                } catch (Exception e) {
                    LogUtils.logErrorMessage(e);
                }
            }
        }
    }

    /**
     * DATA maps merchant uid to a flag where 1 means favorite. A missing entry sets false, while
     * an empty or non-success reply leaves the state unchanged.
     */
    public final void parseFavoriteStatus(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        MdpFavoriteStatusBean bean = JsonUtils.fromJson(response, MdpFavoriteStatusBean.class);
        if (bean == null) {
            return;
        }
        if (!"A120".equals(bean.getCODE())) {
            return;
        }
        String merchantUid = getMerchantUid();
        Map<String, Integer> map = bean.getDATA();
        if (map == null || map.isEmpty() || map.get(merchantUid) == null) {
            isFavorite = false;
            return;
        }
        isFavorite = map.get(merchantUid) == 1;
    }

    /**
     * When the merchant's country differs from the current city code and that city has a name, a
     * non-cancelable dialog explains the redirect. OK posts trigger_selected_city with the
     * merchant's code.
     */
    public final void checkCityMismatch() {
        if (bookingDetails == null || merchantData == null) {
            return;
        }
        String merchantCountryCode = merchantData.getCountry_code();
        if (TextUtils.equals(getCityCache().getCityCode(), merchantCountryCode)) {
            // 与当前city相同，无需处理
            return;
        }
        String cityName = getCityCache().getCityBean(merchantCountryCode).getName();
        if (TextUtils.isEmpty(cityName)) {
            return;
        }
        try {
            DialogUtils.createAlertDialog(activity,
                    "",
                    getString(R.string.re_directed_city_message, cityName, cityName),
                    "",
                    getString(R.string.ok),
                    false,
                    false,
                    null, null,
                    (DialogInterface dialogInterface, int in) -> {
                        onCitySelected(merchantCountryCode, dialogInterface, in);
                    }).show();
        } catch (Exception e) {
            LogUtils.logErrorMessage(e);
        }
    }

    /**
     * Static so the dialog callback holds no activity reference.
     */
    public static void onCitySelected(String merchantCountryCode, DialogInterface dialogInterface, int in) {
        EventBusMessageEvent messageEvent = new EventBusMessageEvent("trigger_selected_city");
        messageEvent.getExtra().putString("select_city_code_key", merchantCountryCode);
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * Reports the page view to three analytics sinks and sets last_restaurant_viewed. Here the
     * indicator lists are JSON strings, unlike the raw lists sent in putDynamicMessages.
     */
    public final void trackMerchantView(String merchantUid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("restaurantuid", merchantUid);
        map.put("id_type", "restaurant_id");
        if (merchantData.getVideos() != null && isVideoEnabled()) {
            map.put("video_exist", merchantData.getVideos().getYoutube_video_id());
        }
        AnalyticsTracker.addLocationToMap(map);
        if (!TextUtils.isEmpty(pageSource)) {
            map.put("last_page", pageSource);
        }
        if (TextUtils.equals("new", RemoteConfigManager.getInstance().getConfigValue("Search_MDP_Indicators_v1_String"))
                && merchantData.getPopularity() != null && !merchantData.getPopularity().isEmpty()) {
            List<AldanoMerchantDetailBean.MerchantPopularityBean> list = merchantData.getPopularity();
            List<String> indicatorList = new ArrayList<>();
            List<String> indicatorTypeList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                indicatorList.add(list.get(i).getTitle());
                String type = list.get(i).getType();
                indicatorTypeList.add(iconNameForType(type));
            }
            map.put("indicator_exist", JsonUtils.toJson(indicatorList));
            map.put("indicator_type", JsonUtils.toJson(indicatorTypeList));
        }
        map.put("type", "new");
        map.put("is_mr", merchantData.getIs_mr());
        map.put("review_count", getReviewCount());
        map.put("review_score", getPrimaryRating());
        // Merchant Detail Page View
        AnalyticsTracker.trackEvent("View_Restaurant_Detail_Page", map);
        AnalyticsTracker.trackMoEngageEvent("View_Restaurant_Detail_Page", map);
        AnalyticsReporter.getInstance().trackEvent("View_Restaurant_Detail_Page", map);
        AnalyticsTracker.setPeopleProperty("last_restaurant_viewed", merchantUid);
    }

    /**
     * With collections enabled, reports adding to the default collection "0"; otherwise reports a
     * like. Both set last_restaurant_like.
     */
    public final void trackFavoriteAction() {
        if (collectionEnabled) {
            // Add Restaurant to Collection_Click
            HashMap<String, Object> map = new HashMap<>();
            map.put("restaurantuid", getMerchantUid());
            map.put("page", "merchant details page");
            map.put("restaurant name", getMerchantName());
            map.put("collection_id", "0");
            AnalyticsTracker.trackEvent("Add_restaurant_collection", map);
            AnalyticsTracker.setPeopleProperty("last_restaurant_like", getMerchantUid());
        } else {
            // Like_Click
            HashMap<String, Object> map = new HashMap<>();
            map.put("restaurantuid", getMerchantUid());
            map.put("button", "merchant details page");
            AnalyticsTracker.trackEvent("Like_Restaurant", map);
            AnalyticsTracker.setPeopleProperty("last_restaurant_like", getMerchantUid());
        }
    }

    /**
     * The fade alpha is min(1.2 × |offset| ÷ range, 1). With range 500 and offset -250 that gives
     * 0.6, a background alpha of 153, a toolbar that is not yet opaque, and the title state on.
     * Full opacity starts near |offset| 417. The status bar uses the dark style when opaque or
     * without a banner.
     */
    private void onAppBarOffsetChanged(AppBarLayout layout, int verticalOffset) {
        float totalRange = layout.getTotalScrollRange();
        float offset = Math.abs(verticalOffset) / totalRange;
        offset = offset * 1.2f;
        float alpha = Math.min(offset, 1.0f);
        boolean showTopBanner = topBannerLayout.getVisibility() == View.VISIBLE;
        int startColor = Color.argb((int) (255 * alpha), 0xf7, 0xf8, 0xfa);
        toolbarBackground.setBackgroundColor(startColor);
        final boolean newStatus = alpha == 1;
        if (isToolbarOpaque != newStatus) {
            isToolbarOpaque = newStatus;
            obtainMainHandler().post(() -> StatusBarUtils.setStatusBarStyle(activity, null, isToolbarOpaque || !showTopBanner));
            if (isToolbarOpaque) {
                appBarLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_grey1_fff7f8fa));
                shadowBar.setVisibility(View.VISIBLE);
            } else {
                appBarLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.aldanoWhite));
                shadowBar.setVisibility(View.INVISIBLE);
            }
        }

        final boolean isAppBarExpandedNew = alpha >= 0.5;
        if (isAppBarExpandedNew == isAppBarExpanded) {
            return;
        }
        // Flipped only when the threshold was crossed, so icon updates run once per crossing
        // rather than on every offset.
        isAppBarExpanded = !isAppBarExpanded;

        // The icon and title updates are posted to run after the current offset callback.
        toolbarBackground.post(() -> {
            if (isAppBarExpanded) {
                titleText.setVisibility(View.VISIBLE);
                backIcon.setImageResource(R.drawable.icon_dark_arrow_left);
                shareIcon.setImageResource(R.drawable.icon_dark_share);
            } else {
                titleText.setVisibility(View.INVISIBLE);
                if (topBannerLayout.getVisibility() == View.VISIBLE) {
                    // 使用白色系
                    backIcon.setImageResource(R.drawable.icon_shadow_white_back);
                    shareIcon.setImageResource(R.drawable.icon_shadow_share);
                }
            }
            updateFavoriteIcon();
        });
    }

    /**
     * Each app bar offset change goes to onAppBarOffsetChanged.
     */
    public final void registerListener() {
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> {
            onAppBarOffsetChanged(layout, verticalOffset);
        });
    }

    @Override
    public void onRegisterEvents() {
        Serializable object = getIntent().getSerializableExtra("aldanoBookingDetailsBean");
        if (!(object instanceof AldanoBookingDetailsBean)) {
            finish();
            return;
        }

        pageSource = getIntent().getStringExtra("source");
        bookingDetails = (AldanoBookingDetailsBean) object;
        String merchantUid = bookingDetails.getRestaurantUID();
        if (TextUtils.isEmpty(merchantUid)) {
            finish();
            return;
        }

        Serializable cacheMerchantObj = getIntent().getSerializableExtra("restaurantData");
        if (cacheMerchantObj instanceof AldanoMerchantDetailBean.DATABean) {
            merchantData = (AldanoMerchantDetailBean.DATABean) cacheMerchantObj;
            bindBanner();
            bindTags();
            bindBonAppReview();
            bindMerchantName();
            titleText.setText(merchantData.getName());
            bindOneLineDescription();
            bindNonChopeableVisibility();
            bindCategoryBar();
            bindPopularity();
            bindReviewsInfo(merchantData.getReviews());
        }

        if (TextUtils.equals(bookingDetails.getVendor_type(), "1")) {
            deepLinkDate = bookingDetails.getBookingDate();
            // Clearing the date and time string leaves the booking bar with no preset slot.
            bookingDetails.setBookingDate(0);
            bookingDetails.setnSelectedTimeString(null);
        }

        // Country code from the booking bean, passed to both loaders.
        String UUID = bookingDetails.getCountryCode();
        loadMerchantInfo(bookingDetails.isDeepLink(), merchantUid, UUID);
        loadRestaurantDetail(bookingDetails.isDeepLink(), merchantUid, UUID);

        if (!TextUtils.isEmpty(bookingDetails.getPromotionCode())) {
            promoDeals = new ArrayList<>();
            BookingDealsBean.BookingDealsResult promoDeal = new BookingDealsBean.BookingDealsResult();
            promoDeal.setPromo_code(bookingDetails.getPromotionCode());
            promoDeal.setData_id(bookingDetails.getData_id());
            promoDeals.add(promoDeal);
        }

        String cityCode = CityCache.getInstance().getCityName();
        collectionEnabled = TextUtils.equals(RemoteConfigManager.getInstance().getConfigValue("Homepage_Lists_v1_String"), "1") || "SHANGHAI".equals(cityCode) || "BEIJING".equals(cityCode);
    }

    /**
     * These getters return "" when merchantData is null, so request parameters and analytics get
     * an empty value instead of failing.
     */
    public final String getCountryCode() {
        return merchantData == null ? "" : merchantData.getCountry_code();
    }

    public final String getMerchantUid() {
        return merchantData == null ? "" : merchantData.getMerchant_uid();
    }

    public final String getMerchantName() {
        return merchantData == null ? "" : merchantData.getName();
    }

    // Accessors for the video listeners, which hold the activity.
    public static String getMerchantUidOf(AldanoMerchantDetailActivity activity) {
        return activity.getMerchantUid();
    }

    public static AldanoMerchantDetailBean.DATABean getMerchantData(AldanoMerchantDetailActivity activity) {
        return activity.merchantData;
    }

    public static String getReviewCountOf(AldanoMerchantDetailActivity activity) {
        return activity.getReviewCount();
    }

    public static String getPrimaryRatingOf(AldanoMerchantDetailActivity activity) {
        return activity.getPrimaryRating();
    }

    /**
     * Called by the video listener once the player is ready, giving the activity the handle it
     * pauses and releases.
     */
    public static void setYouTubePlayer(AldanoMerchantDetailActivity activity, YouTubePlayer player) {
        activity.youTubePlayer = player;
    }

    public static void setVideoFullscreen(AldanoMerchantDetailActivity activity, boolean fullscreen) {
        activity.isFullscreen = fullscreen;
    }
}
