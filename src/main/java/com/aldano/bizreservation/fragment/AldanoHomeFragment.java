/*
 * Builds the home screen: a recommendation list from a cached or fetched server response, with
 * modules then filled by follow-up requests for deal vouchers, restaurant picks, nearby
 * restaurants, upcoming reservations and a birthday campaign header. Every request names this
 * fragment as its listener, so results come back through onSuccess/onFailure keyed by the request
 * type string. The handlers edit the shared recommendRestaurants list in place and then notify the
 * adapter. Nearby results are merged only once both the main list and the nearby response have
 * arrived, which pendingResponseCount tracks. The fragment also handles QR scanning, a bottom
 * redeem banner driven by remote config, Facebook account linking and order-status updates from
 * EventBus, and it registers its listeners in onCreateView and releases them in onDestroyView.
 */
package com.aldano.bizreservation.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.griver.api.callback.GriverDecodeUrlCallback;
import com.alibaba.griver.core.GriverDecodeUrl;
import com.amap.api.location.AMapLocation;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.aldano.bizreservation.R;
import com.aldano.bizreservation.adapter.AldanoHomeRecommendAdapter;
import com.aldano.bizreservation.bean.AldanoBirthdayCampaignBean;
import com.aldano.bizreservation.bean.AldanoHomeNearByBean;
import com.aldano.bizreservation.bean.AldanoHomeOrderStatusBean;
import com.aldano.bizreservation.bean.AldanoHomeTweakBean;
import com.aldano.bizreservation.helper.OrderStatusHelper;
import com.aldano.common.navigation.SearchNavigator;
import com.aldano.common.navigation.VoucherNavigator;
import com.aldano.common.tracking.AnalyticsTracker;
import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.bean.AldanoCollectionProduct;
import com.aldano.component.basiclib.bean.AldanoDealsSimilarToBean;
import com.aldano.component.basiclib.bean.AldanoHomeAllRecommendBean;
import com.aldano.component.basiclib.bean.AldanoHomeUpcomingBean;
import com.aldano.component.basiclib.bean.AldanoRecommendRestaurantsBean;
import com.aldano.component.basiclib.bean.AldanoRecommendRestaurantsTypeContentItemBean;
import com.aldano.component.basiclib.bean.AldanoRestaurantSimilarToBean;
import com.aldano.component.basiclib.bean.AldanoSearchProductBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.DeliveryStatusBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.basiclib.constant.GlobalFlags;
import app.abtest.RemoteConfigManager;
import com.aldano.component.basiclib.interfaces.AldanoLocationResultListener;
import com.aldano.component.basiclib.interfaces.HomeRecommendRecyclerViewClickListener;
import com.aldano.component.basiclib.interfaces.Observer;
import com.aldano.component.basiclib.util.AldanoAppUtils;
import com.aldano.component.basiclib.util.HomeRecommendParser;
import router.Router;
import com.aldano.component.network.AldanoHTTPRequestListener;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import com.aldano.component.network.websocket.AldanoOrderStatusWebSockectService;
import com.aldano.component.storeage.cache.CityCache;
import com.aldano.component.storeage.cache.ProductCache;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.tools.manager.AldanoLocationManager;
import app.util.DialogUtils;
import com.aldano.component.tools.utils.ImageLoader;
import app.util.LogUtils;
import app.util.DisplayUtils;
import app.util.ToastUtils;
import app.util.SpannableBuilder.IconSpan;
import com.aldano.component.wigets.view.ArrowTextView;
import com.aldano.component.wigets.view.shadow.ShadowLayout;
import app.json.JsonUtils;
import app.json.PermissionUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.JsonElement;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import app.cache.UserCache;

/**
 * One object serves as the callback target for HTTP results, location results, Facebook login
 * results, observer broadcasts and list item clicks, so every one of those paths ends up reading
 * or changing the same fields below.
 */
public class AldanoHomeFragment extends AldanoBaseFragment implements View.OnClickListener, AldanoHTTPRequestListener, SwipeRefreshLayout.OnRefreshListener, HomeRecommendRecyclerViewClickListener, FacebookCallback<LoginResult>, Observer, AldanoLocationResultListener {

    // 生日活动头部
    private View birthdayHeadView;
    /**
     * Header views are only looked up in initBirthdayHeader, so they stay null until a birthday
     * campaign has been shown once.
     */
    private ShadowLayout birthdayLogoShadow;
    private ImageView birthdayLogoImage;
    private ShadowLayout birthdayContentShadow;
    private ImageView birthdayNoLoginBannerImage;
    private TextView birthdayRedeemText;
    private TextView birthdayTitleText;
    private LinearLayout birthdayTaskLayout;
    private LinearLayout birthdayProgressScaleLayout;
    private ProgressBar birthdayProgressBar;
    private TextView birthdayDescText;

    /**
     * Set only by a campaign response with code A120 and non-null data. initBirthdayHeader is
     * reached only after that, so the header's click handlers can rely on it being non-null.
     */
    private AldanoBirthdayCampaignBean.DATABean birthdayCampaign;

    private View rootView;

    //刷新
    private SwipeRefreshLayout swipeRefreshLayout;

    // 推荐列表
    private RecyclerView recommendRecyclerView;
    /**
     * Created once in initViews. Its header and footer counts shift list positions, which
     * exposeVisibleItems corrects for.
     */
    private AldanoHomeRecommendAdapter recommendAdapter;
    /**
     * Null until the first parsed response. Each parse replaces the list reference and hands the
     * new list to the adapter, and the module handlers then add to or remove from it in place.
     */
    private List<AldanoRecommendRestaurantsBean> recommendRestaurants;
    /**
     * Created on the first linkFaceBook call. Non-null means it is registered with LoginManager,
     * which onDestroyView undoes.
     */
    private CallbackManager callbackManager;
    /**
     * Written by the location callback and overwritten from app settings by each main list
     * request, so it holds whichever source wrote last.
     */
    private String latitude;
    private String longitude;
    /**
     * The two component ids are compared case-insensitively against each module's component_id.
     * Modules with other ids are filled by the restaurant recommendation request.
     */
    private final String dealsComponentId = "APP_DEALS";
    private final String nearbyComponentId = "NEARBY";
    /**
     * Holds a nearby response until applyNearbyData can merge it into the list. It is cleared
     * after every merge attempt that gets past the readiness check.
     */
    private AldanoHomeNearByBean nearbyBean;
    // 搜索栏
    private LinearLayout searchLayout;
    // 新功能点
    private FrameLayout toolTipLayout;
    private ArrowTextView arrowTextView;

    /**
     * Shown only when campaign progress reaches 100 and nothing has been redeemed yet.
     */
    private View birthdayFullRedeemBg;

    /**
     * Raw activity-info body, kept only between the network callback and handleUpcomingResponse,
     * then reset to an empty string.
     */
    private String activityInfoJson;

    /**
     * Counts arrivals of the main list (from cache or network) and of the nearby response.
     * applyNearbyData merges at 2 or more and resets it to 0. For example, a cache load makes it
     * 1, a nearby success makes it 2, and the merge runs.
     */
    private int pendingResponseCount = 0;
    private LinearLayout orderStatusContainer;

    private AldanoLocationManager locationManager;

    /**
     * The bottom redeem banner starts out hidden and is revealed by the first downward scroll when
     * the remote config allows it. A pull-to-refresh hides it again.
     */
    private FrameLayout bottomRedeemLayout;
    private ImageView bottomRedeemButtonBg;
    private TextView bottomRedeemButtonText;
    private TextView bottomRedeemNoticeText;
    private TextView cartText;

    /**
     * Raw remote config JSON, read again on each downward scroll while the banner is hidden.
     */
    private String redeemLayoutConfig;
    /**
     * The last config that parsed. A later parse failure leaves the previous value in place, and
     * the redeem click handler reads it.
     */
    private AldanoHomeTweakBean tweakConfig;

    // 底部弹层显示时列表底部的占位View
    private View headerSpaceView;
    /**
     * A single shared instance, so that removeCallbacks can cancel an exposure pass that is still
     * pending before a new one is posted.
     */
    private final Runnable exposeRunnable = () -> exposeVisibleItems();

    /**
     * Stores the fix and saves it to app settings only when both coordinates are non-empty, since
     * parsing empty text would throw. The nearby request is sent either way, just without
     * coordinates when one is missing. The response comes back to onSuccess as
     * api_Restaurants_Nearby.
     */
    @Override
    public void locationResultSuccess(AMapLocation aMapLocation, boolean isAuto, String latitude, String longitude, int errorCode) {
        this.latitude = latitude;
        this.longitude = longitude;

        // Double.parseDouble throws on a null or malformed value; these run only after the empty
        // check below.
        Map<String, String> params = RequestParams.getCommonParams(context);
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            getAppSettings().setLatitude(Double.parseDouble(latitude));
            getAppSettings().setLongitude(Double.parseDouble(longitude));
            params.put("latitude", latitude);
            params.put("longitude", longitude);
        }
        // The nearby_ab flag is always sent as "1".
        params.put("nearby_ab", "1");
        ApiRequestHelper.getInstance().requestWithParams(context, "api_Restaurants_Nearby", params, this);
    }

    /**
     * No nearby request is sent on error, so the NEARBY module keeps whatever content the main
     * list parse gave it.
     */
    @Override
    public void locationResultError(boolean isAuto, int errorCode) {

    }

    /**
     * The order matters. Views and the adapter must exist before loadRecommendations, because a
     * cached response is parsed right away and touches both.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.discover_fragment_home_content, container, false);
        initViews();

        loadRecommendations();
        loadUserActivity();
        refreshShoppingCartBadge(); // 刷新购物车

        // The location manager has to exist before requestLocationUpdate, which calls it directly.
        locationManager = new AldanoLocationManager();
        locationManager.bind(this);

        requestLocationUpdate();

        // Paired with the unregister in onDestroyView, so each view creation registers once.
        EventBus.getDefault().register(this);

        // Uses the inherited handler, so onDestroyView's removeCallbacksAndMessages cancels this
        // check if the view goes away within 3 seconds.
        handler.postDelayed(() -> updateScanIconVisibility(), 3000);

        // Any pending link stored before this view was created is wiped here, so only links stored
        // later are picked up by sendPendingSocialNotification.
        clearLocalCache();

        // Also called after login, logout, language or city changes, so the order-status socket
        // service is started again for the new session.
        startOrderStatusServiceDelayed();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateScanIconVisibility();
    }

    /**
     * The icon shows only when the country code equals SG (ignoring case) and remote config S2O is
     * "1". Otherwise it is hidden. The click listener is attached only in the visible case.
     */
    private void updateScanIconVisibility() {
        String dd_s2o = RemoteConfigManager.getInstance().getConfigValue("S2O");
        String currentCountry = getCountryManager().getCountryCode();

        if (!TextUtils.isEmpty(currentCountry) && currentCountry.equalsIgnoreCase("SG") && "1".equalsIgnoreCase(dd_s2o)){
            rootView.findViewById(R.id.home_fragment_scan_icon).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.home_fragment_scan_icon).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.home_fragment_scan_icon).setVisibility(View.GONE);
        }
    }

    /**
     * Posts to a new main-looper Handler rather than the fragment's handler, so onDestroyView does
     * not cancel this 1.5-second delayed start.
     */
    private void startOrderStatusServiceDelayed() {
        try {
            new Handler(Looper.getMainLooper())
                    .postDelayed(() -> startOrderStatusService(), 1500L);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Network availability is checked when the delayed task runs, not when it was posted. Without
     * a network the service is not started.
     */
    private void startOrderStatusService() {
        if (ImageLoader.isNetworkAvailable(context)) {
            Intent serviceIntent = new Intent(context, AldanoOrderStatusWebSockectService.class);
            getHostActivity().startService(serviceIntent);
        }
    }

    /**
     * Only starts locating when permission is already granted. It never asks for permission, so
     * without it no nearby request is sent.
     */
    private void requestLocationUpdate() {
        if (PermissionUtils.hasLocationPermission(context)) {
            locationManager.startLocation(this, false, false, 202);
        }
    }

    /**
     * Undoes what onCreateView and linkFaceBook set up: the Facebook callback, pending handler
     * posts, the EventBus subscription and the location manager.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (callbackManager != null) {
            LoginManager.getInstance().unregisterCallback(callbackManager);
            callbackManager = null;
        }

        if (handler != null) {
            // Passing null removes every pending post on this handler, including exposeRunnable
            // and the delayed scan-icon check.
            handler.removeCallbacksAndMessages(null);
        }

        EventBus.getDefault().unregister(this);

        if (locationManager != null) {
            locationManager.release();
            locationManager = null;
        }
    }

    /**
     * Runs on the main thread and dispatches on the action string. Actions not listed here are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        if ("paysuccessfull".equals(event.getMessageAction())) {
            refreshShoppingCartBadge();
        } else if ("selected_cuisine".equals(event.getMessageAction())) {
            // A cuisine change drops the cached list, so the main request is sent again with the
            // new recommend_cuisine list.
            reloadRecommendations();
            loadUserActivity();
            refreshShoppingCartBadge();
        } else if ("action_add_to_bag".equals(event.getMessageAction())) {
            refreshShoppingCartBadge();
        } else if ("mini_program_user_authorized".equals(event.getMessageAction())) {
            updateScanIconVisibility();
        } else if ("discover_order_status_changed".equals(event.getMessageAction())) {
            Bundle extra = event.getExtra();
            if (extra != null) {
                String response = extra.getString("home_order_status_response");
                if (!TextUtils.isEmpty(response)) {
                    try {
                        AldanoHomeOrderStatusBean statusBean = JsonUtils.fromJson(response, AldanoHomeOrderStatusBean.class);
                        if (statusBean != null) {
                            showOrderStatus(statusBean);
                            OrderStatusHelper.notifyOrderStatusChanged(getHostActivity(), statusBean);
                        }
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            }
        }
    }

    /**
     * The helper draws the status into orderStatusContainer. openOrderStatusTap later reads a
     * DeliveryStatusBean back from that container's tag.
     */
    private void showOrderStatus(@NonNull AldanoHomeOrderStatusBean statusBean) {
        OrderStatusHelper.getInstance(context).showOrderStatus(statusBean, orderStatusContainer);
    }

    /**
     * Every lookup uses rootView, so this must run after inflation in onCreateView.
     */
    private void initViews() {
        bottomRedeemLayout = rootView.findViewById(R.id.fragment_home_bottom_redeem_layout);
        RelativeLayout bottomRedeemButton = rootView.findViewById(R.id.fragment_home_bottom_redeem_button);
        bottomRedeemButtonBg = rootView.findViewById(R.id.fragment_home_bottom_redeem_button_background);
        bottomRedeemButtonText = rootView.findViewById(R.id.fragment_home_bottom_redeem_button_text);
        bottomRedeemNoticeText = rootView.findViewById(R.id.fragment_home_bottom_redeem_notice_text);

        // The button, its background and its text all go to handleRedeemButtonClick. The outer
        // layout's id matches no branch in onClick, so its listener only takes taps away from the
        // list beneath it.
        bottomRedeemButton.setOnClickListener(this);
        bottomRedeemButtonBg.setOnClickListener(this);
        bottomRedeemButtonText.setOnClickListener(this);
        bottomRedeemLayout.setOnClickListener(this);

        cartText = rootView.findViewById(R.id.cart);
        rootView.findViewById(R.id.shoppingcart).setOnClickListener(this);

        swipeRefreshLayout = rootView.findViewById(R.id.fragment_home_swipe_fresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        recommendRecyclerView = rootView.findViewById(R.id.fragment_home_recommend_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recommendRecyclerView.setLayoutManager(layoutManager);
        recommendAdapter = new AldanoHomeRecommendAdapter(context, this);
        recommendRecyclerView.setAdapter(recommendAdapter);
        recommendAdapter.setClickListener(this);

        // One listener drives two features: exposure tracking once scrolling settles, and
        // revealing the bottom redeem banner on the first downward scroll.
        recommendRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滚动停止 1 秒后统计曝光
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A pass runs only after the list has rested for 1 second. Any new dragging or
                    // settling state cancels it in the else branch.
                    handler.postDelayed(exposeRunnable, 1000L);
                } else {
                    handler.removeCallbacks(exposeRunnable);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means downward scrolling. The GONE check stops the config from
                // being parsed again and the banner from being animated again while it is already
                // showing.
                if (dy > 0 && View.GONE == bottomRedeemLayout.getVisibility()) {
                    redeemLayoutConfig = RemoteConfigManager.getInstance().getConfigValue("Discover Bottom Redeem Layout");

                    if (!TextUtils.isEmpty(redeemLayoutConfig)) {
                        try {
                            // A parse exception is only logged and falls through to the null
                            // check, which still sees the older tweakConfig if one parsed before.
                            tweakConfig = JsonUtils.fromJson(redeemLayoutConfig, AldanoHomeTweakBean.class);
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }

                        if (tweakConfig != null) {
                            String isDiscoverRedeemViewAvailable = tweakConfig.getIs_discover_redeem_view_available();
                            // Only the exact flag value "1" (ignoring case) reveals the banner.
                            if ("1".equalsIgnoreCase(isDiscoverRedeemViewAvailable)) {
                                showDiscoverRedeemLayout(tweakConfig);
                            }
                        }
                    }
                }
            }
        });

        searchLayout = rootView.findViewById(R.id.fragment_home_search_layout);
        searchLayout.setOnClickListener(this);

        // The search hint is replaced only when the remote value is not an empty string. Otherwise
        // the layout's own hint stays.
        TextView textView = rootView.findViewById(R.id.saerch_bar_textview);
        String tempPlaceholder = RemoteConfigManager.getInstance().getConfigValue("Search Bar Prefill-ed text");
        if (!"".equals(tempPlaceholder)) {
            textView.setHint(RemoteConfigManager.getInstance().getConfigValue("Search Bar Prefill-ed text"));
        }

        TextView findByLocation = rootView.findViewById(R.id.fragment_home_discover_textview);
        findByLocation.setOnClickListener(this);

        arrowTextView = rootView.findViewById(R.id.abtest_arrow_textView);
        // Padding of 16 dp horizontally and 8 dp vertically, converted to pixels for the current
        // density.
        arrowTextView.setPadding(DisplayUtils.dp2px(context, 16), DisplayUtils.dp2px(context, 8), DisplayUtils.dp2px(context, 16), DisplayUtils.dp2px(context, 8));
        arrowTextView.setCircularTriangle(true);
        ImageLoader.applyFont(context, arrowTextView, AldanoConstant.TOOLTIP_FONT);
        toolTipLayout = rootView.findViewById(R.id.fragment_home_tool_tip);
        toolTipLayout.setOnClickListener(this);

        // Removes itself on the first layout pass, so the guide logic runs once per view and uses
        // the search bar's measured bottom edge.
        searchLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                searchLayout.removeOnLayoutChangeListener(this);
                // 显示引导弹框
                if ("yes".equals(RemoteConfigManager.getInstance().getConfigValue("Discover Tooltip Visible"))) {
                    // 关闭首页引导
                    getAppSettings().setShowHomeGuide(false);
                    // GlobalFlags.showDiscoverTooltip is static, so the tooltip shows at most once
                    // per process even when the view is created again.
                    if (getActivity() != null && GlobalFlags.showDiscoverTooltip) {
                        showTooltip(0);
                        GlobalFlags.showDiscoverTooltip = false;
                    }
                } else {
                    // When the remote tooltip flag is not "yes", the fragment posts a one-time
                    // event carrying the search bar's bottom edge instead, for another component
                    // to place its guide. It then clears the guide flag so the event is not sent
                    // again.
                    if (getAppSettings().isShowHomeGuide()) {
                        getAppSettings().setShowHomeGuide(false);

                        EventBusMessageEvent eventBusMessageEvent = new EventBusMessageEvent("broadcast_show_home_guide_pop");
                        eventBusMessageEvent.getExtra().putInt("guide_pop_location_top", bottom);
                        EventBus.getDefault().post(eventBusMessageEvent);
                    }
                }
            }
        });

        orderStatusContainer = rootView.findViewById(R.id.fragment_home_bottom_order_status_container);
    }

    /**
     * Places the tooltip bubble by giving its parent a top margin of top minus 10 dp. With top = 0
     * on a 3x screen that margin is -30 px. The parent's layout params must be LinearLayout params
     * or null, or the cast fails.
     */
    private void showTooltip(int top) {
        toolTipLayout.setVisibility(View.VISIBLE);
        arrowTextView.setArrowDirection(2);
        arrowTextView.setText(context.getString(R.string.fragment_home_book_pop_notice_text));

        View parent = (View) arrowTextView.getParent();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parent.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        layoutParams.setMargins(0, top - DisplayUtils.dp2px(context, 10), 0, 0);
        parent.setLayoutParams(layoutParams);
        parent.requestLayout();
    }

    /**
     * Dispatches on the view id. Ids with no branch, such as the redeem layout itself, do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fragment_home_search_layout) {
            Bundle bundle = new Bundle();
            bundle.putString("source", "Discover");
            bundle.putInt("from_activity", 0);
            bundle.putString("tracking_source", "Home toolbar");

            // The bundle marks the search as opened from the home toolbar, with from_activity 0.
            SearchNavigator.openSearch(context, bundle, 0);
        } else if (id == R.id.fragment_home_tool_tip) {
            toolTipLayout.setVisibility(View.GONE);
        } else if (id == R.id.home_fragment_scan_icon) {
            checkScanPermissionAndScan();
        } else if (id == R.id.fragment_home_bottom_redeem_button_background || id == R.id.fragment_home_bottom_redeem_button_text || id == R.id.fragment_home_bottom_redeem_button) {
            handleRedeemButtonClick();
        } else if (id == R.id.birthday_content_shadow) {
            // Only Singapore opens the dollars screen directly, with a flag asking it to scroll
            // its list. Other countries go through a notification bean with index "33" and the
            // country's dollars link.
            if (TextUtils.equals(getCountryManager().getCountryCode(), "SG")) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("need_scroll_list", true);
                Router.getInstance().openUri(context, "DDComp://zenrira/AldanoAldanoDollarsActivity", bundle);
            } else {
                SocialNotificationBean socialNotificationBean = new SocialNotificationBean("33", getCountryManager().getAldanoDollarsLink());
                socialNotificationBean.setSourceFrom("com.aldano.zenrira.activity.AldanoAldanoDollarsActivity");
                VoucherNavigator.navigate(context, socialNotificationBean);
            }

            trackBirthdayEvent("Campaign_redeem_click");
        } else if (id == R.id.birthday_desc_textview) {
            // birthdayCampaign is non-null here, because this view's listener is set only in
            // initBirthdayHeader, which runs only after a campaign has been stored.
            SocialNotificationBean socialNotificationBean = new SocialNotificationBean("19", birthdayCampaign.getLanding_page_url());
            VoucherNavigator.navigate(context, socialNotificationBean);

            trackBirthdayEvent("Campaign_information_click");
        } else if (id == R.id.birthday_no_login_banner_imageview) {
            Router.getInstance().openUri(context, "DDComp://bizlogin/AldanoLoginActivity", null);
        } else if (id == R.id.shoppingcart) {
            VoucherNavigator.navigateByIndex(context, "66");
        } else if (id == R.id.fragment_home_bottom_order_status_container) {
            openOrderStatusTap();
        }
    }

    /**
     * Reads the DeliveryStatusBean that the order-status display stored in the container's tag. It
     * returns quietly when there is no tag or no tap link, and the tag must hold that type or the
     * cast throws.
     */
    private void openOrderStatusTap() {
        DeliveryStatusBean statusBean = (DeliveryStatusBean) orderStatusContainer.getTag();
        if (statusBean == null) {
            return;
        }

        String tapLink = statusBean.getTap_link();
        if (TextUtils.isEmpty(tapLink)) {
            return;
        }

        try {
            // The tap link is itself the JSON of a notification bean. A malformed value is only
            // logged and nothing opens.
            SocialNotificationBean bean = JsonUtils.fromJson(tapLink, SocialNotificationBean.class);
            VoucherNavigator.navigate(context, bean);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Pull-to-refresh asks for a new location (which resends nearby when permission exists), hides
     * the redeem banner and requests the main list straight from the network, skipping the cache.
     * The spinner is stopped later in handleRecommendResponse or onFailure.
     */
    @Override
    public void onRefresh() {
        // 刷新时重新获取当前位置
        requestLocationUpdate();
        if (bottomRedeemLayout != null) {
            // 刷新隐藏底部弹层
            bottomRedeemLayout.setVisibility(View.GONE);
        }
        requestAllRecommendations(); // 刷新推荐数据
        loadUserActivity();
    }

    /**
     * Without a country code nothing is loaded and no loading indicator appears. A cache hit is
     * parsed right away, and a miss goes to the network, whose result reaches
     * handleRecommendResponse through onSuccess.
     */
    private void loadRecommendations() {
        if (TextUtils.isEmpty(getCountryManager().getCountryCode())) {
            return;
        }

        showLoading();
        String cacheResponse = getCacheManager().getCache("api_Restaurants_All_index_recommed");
        if (!TextUtils.isEmpty(cacheResponse)) {
            handleRecommendResponse(cacheResponse);

            // Counted after the parse, so a later nearby success reaches the threshold of 2. This
            // path does not call applyNearbyData itself, so the merge waits for the nearby
            // response.
            pendingResponseCount++;
        } else {
            requestAllRecommendations();
        }
    }

    /**
     * Logged-in users fetch activity info for the upcoming module. Logged-out users lose any
     * upcoming item straight away. A non-negative index means the list is non-null.
     */
    private void loadUserActivity() {
        if (UserCache.getInstance().isLoggedIn()) {
            Map<String, String> params = RequestParams.getCommonParams(context);
            ApiRequestHelper.getInstance().requestWithParams(context, "api_User_Activity_info", params, this);
        } else {
            // 移除即将开始的数据插入
            int existPosition = findUpcomingIndex();
            if (existPosition >= 0) {
                recommendRestaurants.remove(existPosition);
                recommendAdapter.notifyDataSetChanged();
            }
        }
    }

    // 请求首页推荐数据
    @NonNull
    private void requestAllRecommendations() {
        // The cuisine list is stored per country code and sent as JSON. uid, last viewed
        // restaurant and coordinates are added only when present, so an anonymous user without
        // location sends just the common params plus dish_tag_ab_switch.
        Map<String, String> params = RequestParams.getCommonParams(getHostContext());
        String currentCountryCode = getCountryManager().getCountryCode();
        List<String> list = UserCache.getInstance().getStringList(currentCountryCode);
        if (list != null && !list.isEmpty()) {
            params.put("recommend_cuisine", JsonUtils.toJson(list));
        }

        String uid = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }

        if (!TextUtils.isEmpty(UserCache.getInstance().getRecentlyViewedRestaurantId())) {
            params.put("viewed_ruid", UserCache.getInstance().getRecentlyViewedRestaurantId());
        }

        // The location fields are overwritten from app settings here, so the request uses the last
        // saved fix rather than one that has not been saved.
        latitude = getAppSettings().getLatitude();
        longitude = getAppSettings().getLongitude();
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            params.put("latitude", latitude);
            params.put("longitude", longitude);
        }
        params.put("dish_tag_ab_switch", getDishTagAbSwitch());

        ApiRequestHelper.getInstance().requestWithParams(context, "api_Restaurants_All_index_recommed", params, this);
    }

    /**
     * Rebuilds the list from a raw response, from either the cache or the network. The style-6
     * first item and the style-7 upcoming item come from other requests, so when the user is
     * logged in they are kept across the replacement and put back afterwards.
     */
    private void handleRecommendResponse(String cacheResponse) {
        if (!isAdded()) {
            return;
        }

        if (!TextUtils.isEmpty(cacheResponse)) {
            cacheResponse = cacheResponse.trim();
            AldanoHomeAllRecommendBean response = HomeRecommendParser.getInstance(context).parse(cacheResponse);

            // Only a response with data and code A163 changes the list or gets cached. Anything
            // else just stops the spinner and the loading indicator.
            if (response != null && response.getDATA() != null && "A163".equalsIgnoreCase(response.getCODE())) {
                boolean isUserIndex = hasFirstStyle6Item();
                AldanoRecommendRestaurantsBean firstStyle6Bean = null;
                if (isUserIndex && UserCache.getInstance().isLoggedIn()) {
                    firstStyle6Bean = recommendRestaurants.get(0);
                }

                // The index must be taken before the list reference is replaced, since it says
                // where the upcoming item goes back in.
                int upcomingIndex = findUpcomingIndex();

                AldanoRecommendRestaurantsBean upcomingStyle7Bean = null;
                if (upcomingIndex >= 0 && UserCache.getInstance().isLoggedIn()) {
                    upcomingStyle7Bean = recommendRestaurants.get(upcomingIndex);
                }

                // The parsed list replaces the old one entirely. Modules from the old list survive
                // only through the two saved beans above.
                recommendRestaurants = response.getDATA().getRecommendList();

                if (recommendRestaurants != null && !recommendRestaurants.isEmpty()) {
                    // Walks backwards so that removing the current module does not shift the
                    // positions still to be visited.
                    for (int i = recommendRestaurants.size() - 1; i >= 0; i--) {
                        AldanoRecommendRestaurantsBean ele = recommendRestaurants.get(i);

                        // Non-style-1 modules with a see-more action get one more content entry
                        // under key size+1. For example, keys "1" to "3" gain "4" marked
                        // see_more_action. This assumes content keys run from 1 without gaps.
                        if (ele != null && !"1".equalsIgnoreCase(ele.getType_style())) {
                            JsonElement jsonElement = ele.getSee_more_action();
                            if (jsonElement != null && !jsonElement.isJsonNull()) {
                                Map<String, AldanoRecommendRestaurantsTypeContentItemBean> originMap = ele.getType_content();
                                if (originMap != null && !originMap.isEmpty()) {
                                    AldanoRecommendRestaurantsTypeContentItemBean bean = new AldanoRecommendRestaurantsTypeContentItemBean();
                                    bean.setItemType("see_more_action");
                                    bean.setLink(jsonElement.getAsString());

                                    originMap.put(String.valueOf((originMap.size() + 1)), bean);
                                }
                            }
                        }

                        // Only modules with is_show "1" and a style other than "4" stay. The else
                        // branch removes every other module.
                        if (ele != null && TextUtils.equals(ele.getIs_show(), "1") && !TextUtils.equals("4", ele.getType_style())) {
                            // A module without content gets four placeholder entries, keys "1" to
                            // "4" with empty image URLs, if it has a restaurant uid. A follow-up
                            // request chosen by its component id then replaces them.
                            if (ele.getType_content() == null) {
                                if (!TextUtils.isEmpty(ele.getRestaurantUID())) {
                                    Map<String, AldanoRecommendRestaurantsTypeContentItemBean> map = new HashMap<>();
                                    for (int j = 1; j < 5; j++) {
                                        AldanoRecommendRestaurantsTypeContentItemBean contentItemBean = new AldanoRecommendRestaurantsTypeContentItemBean();
                                        contentItemBean.setImg_url("");
                                        map.put(String.valueOf(j), contentItemBean);
                                    }
                                    ele.setType_content(map);
                                }

                                // deals 模板请求 deals 数据
                                // rez 模板请求推荐餐厅数据
                                final String componentId = ele.getComponent_id();
                                // APP_DEALS modules are filled by the voucher request, NEARBY
                                // modules wait for the location-driven nearby request, and every
                                // other id uses the restaurant recommendation request. Each
                                // request is sent only when the module has a uid.
                                if (dealsComponentId.equalsIgnoreCase(componentId)) {
                                    if (!TextUtils.isEmpty(ele.getRestaurantUID())) {
                                        requestVoucherRecommendations(ele);
                                    }
                                } else if (nearbyComponentId.equalsIgnoreCase(componentId)) {
                                    // 附近的数据在定位成功后单独请求
                                } else {
                                    if (!TextUtils.isEmpty(ele.getRestaurantUID())) {
                                        requestRezRecommends(ele);
                                    }
                                }
                            }
                            // A module still without content, meaning it had no uid to build
                            // placeholders from, is removed. For example, is_show "1" with no
                            // content and no uid is dropped, while the same module with a uid
                            // stays with placeholders.
                            if (ele.getType_content() == null) {
                                recommendRestaurants.remove(ele);
                            }
                        } else {
                            recommendRestaurants.remove(ele);
                        }
                    }

                    if (recommendAdapter != null) {
                        // The adapter gets the filtered list before the saved items are put back.
                        // The notifyDataSetChanged below covers those insertions.
                        recommendAdapter.setData(recommendRestaurants);
                    }
                }

                // 添加进首页推荐列表
                if (recommendRestaurants != null && firstStyle6Bean != null) {
                    // The personal style-6 item always goes back at the head of the list.
                    recommendRestaurants.add(0, firstStyle6Bean);
                }

                // 添加即将开始数据
                if (recommendRestaurants != null && upcomingStyle7Bean != null) {
                    // The upcoming item goes back at the index it had before, 0 or 1. For example,
                    // an old order of [style 6, style 7, ...] gives index 1, so after style 6 is
                    // reinserted at 0 the upcoming item sits at 1 again.
                    recommendRestaurants.add(upcomingIndex, upcomingStyle7Bean);
                }

                // The response decides whether the birthday header is shown. When it says no, any
                // header already added is removed.
                if (response.getDATA().isShow_birthday_campaign()) {
                    requestBirthdayCampaign();
                } else {
                    if (recommendAdapter != null) {
                        recommendAdapter.removeHeaderView(birthdayHeadView);
                    }
                }

                if (recommendAdapter != null) {
                    recommendAdapter.notifyDataSetChanged();
                }

                // Only a successful parse writes the cache, under the same key loadRecommendations
                // reads and reloadRecommendations clears.
                getCacheManager().putCache("api_Restaurants_All_index_recommed", cacheResponse, 7200000);
            }
        }

        // 隐藏刷新
        if (swipeRefreshLayout.isRefreshing()) {
            // The spinner stops even when the response was empty or had another code.
            swipeRefreshLayout.setRefreshing(false);
        }

        // Paired with showLoading in loadRecommendations and linkFacebookAccount.
        hideLoading();
    }

    /**
     * The result is handled in handleBirthdayCampaignResponse through onSuccess.
     */
    private void requestBirthdayCampaign() {
        Map<String, String> params = RequestParams.getCommonParams(getHostContext());
        ApiRequestHelper.getInstance().requestWithParams(context, "api_Birthday_Campaign_Info", params, this);
    }

    /**
     * Observer callback. Account, language or city changes hide the order status and reload every
     * data source. A permission grant goes straight to the scanner. Other intent types are
     * ignored.
     */
    @Override
    public void update(String intentType, Intent data) {
        switch (intentType) {
            case "language_changed":
            case "logout":
            case "login_success":
            case "selected_city":
                // The old order status is hidden until a new status event arrives for the new
                // session.
                orderStatusContainer.setVisibility(View.GONE);
                // 语言、账号或城市变化时重新加载
                reloadRecommendations();
                loadUserActivity();
                refreshShoppingCartBadge();
                updateScanIconVisibility();
                // Runs after the reload is started, so a link stored while the user was logged out
                // opens once the session changes.
                sendPendingSocialNotification();

                startOrderStatusServiceDelayed();
                break;
            // Either permission grant opens the scanner directly.
            case "camera_permission_request_success":
            case "sdcard_permission_request_success":
                // 权限获取成功后打开扫码
                openScanner();
                break;
            default:
                break;
        }
    }

    /**
     * A stored pending link opens through notification index "74" with its recorded source, and is
     * then cleared so it fires only once.
     */
    private void sendPendingSocialNotification() {
        String notificationContent = getAppSettings().getPendingLink();
        if (!TextUtils.isEmpty(notificationContent)) {
            SocialNotificationBean socialNotificationBean = new SocialNotificationBean("74", notificationContent);
            socialNotificationBean.setSourceFrom(getAppSettings().getPendingLinkSource());
            VoucherNavigator.navigate(context, socialNotificationBean);
            clearLocalCache();

            Branch.getInstance().z0();
        }
    }

    /**
     * Clears both the link and its source, so sendPendingSocialNotification finds nothing until a
     * new link is stored.
     */
    private void clearLocalCache() {
        getAppSettings().setPendingLink("");
        getAppSettings().setPendingLinkSource("");
    }

    /**
     * Camera permission is checked first, then storage. Each missing permission triggers a request
     * (codes 1001 and 1002) and stops there, and the grant comes back through update().
     */
    private void checkScanPermissionAndScan() {
        if (!PermissionUtils.hasCameraPermission(getHostContext())) {
            //没有相机权限
            PermissionUtils.requestCameraPermission(getHostActivity(), 1001);
        } else {
            if (!PermissionUtils.hasStoragePermission(getHostContext())) {
                //没有存储权限
                PermissionUtils.requestStoragePermission(getHostActivity(), 1002);
            } else {
                openScanner();
            }
        }
    }

    /**
     * Opens the scanner for a result. The scanned text comes back through onActivityResult with
     * request code 2001.
     */
    private void openScanner() {
        Bundle bundle = new Bundle();
        Router.getInstance().openUri(this, "DDComp://biztools/AldanoScannerActivity", bundle, 2001);
    }

    /**
     * The Facebook callback manager gets every result first, so a login started from linkFaceBook
     * reaches onSuccess, onCancel or onError.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // Result code 105 reloads the list for any request code, before the scan check below.
        if (resultCode == 105) {
            // 重新加载首页推荐
            reloadRecommendations();
        }

        // Only an OK result with data is handled, and only for the scanner's request code 2001.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 2001:
                    handleScanResult(data);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleScanResult(@NonNull Intent data) {
        String scanResult = data.getStringExtra("scanResult");
        if (!TextUtils.isEmpty(scanResult)) {
            Uri uri = Uri.parse(scanResult);
            if (uri != null) {
                String scheme = uri.getScheme();
                if (TextUtils.isEmpty(scheme)) {
                    showUnableToProcessQrDialog();
                } else {
                    handleScanUri(scheme, scanResult);
                }
            }
        }
    }

    /**
     * A mini scheme opens as a notification. http and https first try the Griver decoder and
     * otherwise open in the in-app web view. Any other scheme, such as ftp, shows the dialog.
     */
    private void handleScanUri(@NonNull String scheme, String scanResult) {
        if (scheme.equalsIgnoreCase("mini")) {
            sendScanNotification(scanResult);
        } else if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
            if ((GriverDecodeUrl.canDecodeUrl(scanResult))) {
                decodeUrlAndOpen(scanResult);
            } else {
                AldanoShareBean aldanoShareBean = new AldanoShareBean();
                aldanoShareBean.setShareURLString(scanResult);

                Bundle bundle = new Bundle();
                bundle.putSerializable("share_bean", aldanoShareBean);
                Router.getInstance().openUri(context, "DDComp://biztools/AldanoWebViewActivity", bundle);
            }
        } else {
            showUnableToProcessQrDialog();
        }
    }

    /**
     * Decoding is asynchronous. A failure only shows the decoder's message as a toast, and a
     * success opens the decoded URL like a mini-scheme scan.
     */
    private void decodeUrlAndOpen(String scanResult) {
        GriverDecodeUrl.decodeUrlContent(scanResult, new GriverDecodeUrlCallback() {
            @Override
            public void onDecodeFailed(int errorCode, String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void onDecodeSuccess(String decodedUrl) {
                // 解码成功后打开
                sendScanNotification(decodedUrl);
            }
        });
    }

    private void sendScanNotification(String scanResult) {
        // Empty text opens nothing. Otherwise the same notification index "74" is used as for
        // pending links.
        if (!TextUtils.isEmpty(scanResult)) {
            // notify
            SocialNotificationBean socialNotificationBean = new SocialNotificationBean("74", scanResult);
            VoucherNavigator.navigate(context, socialNotificationBean);
        }
    }

    /**
     * The dialog has no title, an empty left button and an OK button whose listener does nothing.
     */
    private void showUnableToProcessQrDialog() {
        String content = getString(R.string.home_dialog_unable_process_qr_code_message);
        String rightText = getString(R.string.ok);
        DialogUtils.createDialog(getHostActivity(),
                "",
                content,
                "",
                rightText,
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }
        ).show();
    }

    /**
     * Dropping the cache first makes loadRecommendations go to the network instead of showing the
     * stale copy.
     */
    private void reloadRecommendations() {
        getCacheManager().removeCache("api_Restaurants_All_index_recommed");
        loadRecommendations();
    }

    /**
     * The cart icon's visibility follows a feature check, and the badge count is refreshed every
     * time.
     */
    private void refreshShoppingCartBadge() {
        if (AldanoAppUtils.isShoppingCartEnabled()) {
            rootView.findViewById(R.id.shoppingcart).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.shoppingcart).setVisibility(View.GONE);
        }
        AldanoAppUtils.updateCartCount(cartText);
    }

    /**
     * The response goes to handleDealsResponse, which matches the module by component id rather
     * than by restaurant uid.
     */
    private void requestVoucherRecommendations(final AldanoRecommendRestaurantsBean img) {
        Map<String, String> params = RequestParams.getCommonParams(context);

        if (!TextUtils.isEmpty(img.getRestaurantUID())) {
            params.put("rid", img.getRestaurantUID());
        }

        if (!TextUtils.isEmpty(img.getComponent_id())) {
            params.put("component_id", img.getComponent_id());
        }

        ApiRequestHelper.getInstance().requestWithParams(context, "api_Restaurants_Get_voucher_recommendations", params, this);
    }

    /**
     * The response goes to handleSimilarRestaurantResponse, which matches the module by the
     * returned restaurant uid.
     */
    private void requestRezRecommends(AldanoRecommendRestaurantsBean img) {
        Map<String, String> params = RequestParams.getCommonParams(context);

        if (!TextUtils.isEmpty(img.getRestaurantUID())) {
            params.put("rid", img.getRestaurantUID());
        }

        if (!TextUtils.isEmpty(img.getComponent_id())) {
            params.put("component_id", img.getComponent_id());
        }

        ApiRequestHelper.getInstance().requestWithParams(context, "api_Restaurants_Get_rez_recommends", params, this);
    }

    /**
     * Registers this fragment as the Facebook callback only on the first call, then starts a
     * read-permission login. The result comes back through onActivityResult and then onSuccess,
     * onCancel or onError.
     */
    @Override
    public void linkFaceBook() {
        if (callbackManager == null) { //去注册
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, AldanoHomeFragment.this);
        }

        LoginManager.getInstance().logInWithReadPermissions(this, AldanoConstant.FACEBOOK_READ_PERMISSIONS);
    }

    /**
     * A non-empty access token is sent to the server for linking. An empty one counts as a failed
     * login.
     */
    @Override
    public void onSuccess(LoginResult loginResult) {
        String accessToken = loginResult.getAccessToken().getToken();
        if (!TextUtils.isEmpty(accessToken)) {
            linkFacebookAccount(accessToken);
        } else {
            ToastUtils.showToast(context.getString(R.string.login_fail));
        }
    }

    @Override
    public void onCancel() {
        ToastUtils.showToast(context.getString(R.string.login_fail));
    }

    @Override
    public void onError(FacebookException error) {
        ToastUtils.showToast(error.toString());
    }

    /**
     * The link result reaches handleFacebookLoginResponse through onSuccess, or onFailure, which
     * stops the loading indicator.
     */
    private void linkFacebookAccount(String token) {
        Map<String, String> params = RequestParams.getCommonParams(context);
        params.put("authToken", token);
        showLoading();
        ApiRequestHelper.getInstance().postRequest(context, "api_User_Link_to_fb", params, AldanoHomeFragment.this);
    }

    /**
     * Every failure stops the loading indicator and the spinner. Failures for a single module
     * remove that module and return early. A failed recommendation request changes nothing, so the
     * module keeps its placeholders.
     */
    @Override
    public void onFailure(String type, VolleyError volleyError) {
        hideLoading();

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if ("api_Restaurants_Get_voucher_recommendations".equals(type)) {
            removeComponentItem(dealsComponentId);
            return;
        } else if ("api_Restaurants_Nearby".equals(type)) {
            removeComponentItem(nearbyComponentId);
            return;
        } else if ("api_Restaurants_Get_rez_recommends".equals(type)) {
            // 暂时无表现
            return;
        } else if ("api_User_Activity_info".equals(type)) {
            // A failed activity-info request hands an empty body to the upcoming handler, whose
            // failure branch removes any upcoming item.
            activityInfoJson = "";
            onActivityInfoLoaded();
        }

        handleRequestError(volleyError);

        // The cache entry keyed by the request type is removed, so a failed main list request is
        // not answered from an old cache on the next load.
        getCacheManager().removeCache(type);
    }

    /**
     * Ignored once the fragment is detached, since every handler touches views or the adapter.
     */
    @Override
    public void onSuccess(String type, String response) {
        if (!isAdded()) {
            return;
        }

        if ("api_Restaurants_All_index_recommed".equals(type)) {
            handleRecommendResponse(response);
            // Counted after the parse and then merged, which covers a nearby response that came
            // first. For example, nearby arrives (count 1, no merge), then the main list arrives
            // (count 2, merge runs).
            pendingResponseCount++;

            applyNearbyData();
        } else if ("api_Restaurants_Get_rez_recommends".equals(type)) {
            // An empty recommendation body is ignored, so the module keeps its placeholders.
            if (TextUtils.isEmpty(response)) {
                return;
            }

            handleSimilarRestaurantResponse(response);
        } else if ("api_User_Link_to_fb".equals(type)) {
            handleFacebookLoginResponse(response);
        } else if ("api_Restaurants_Nearby".equals(type)) {
            handleNearbyResponse(response);
        } else if ("api_Restaurants_Get_voucher_recommendations".equals(type)) {
            handleDealsResponse(response);
        } else if ("api_Birthday_Campaign_Info".equals(type)) {
            handleBirthdayCampaignResponse(response);
        } else if ("api_User_Activity_info".equals(type)) {
            activityInfoJson = response;
            onActivityInfoLoaded();
        }
    }

    /**
     * Only code A120 with non-null data stores and shows the campaign. Parse errors are logged
     * together with the raw body.
     */
    private void handleBirthdayCampaignResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                AldanoBirthdayCampaignBean bean = JsonUtils.parseJson(response, AldanoBirthdayCampaignBean.class);
                if (bean != null && TextUtils.equals("A120", bean.getCODE())) {
                    birthdayCampaign = bean.getDATA();
                    if (birthdayCampaign != null) {
                        showBirthdayCampaign();
                    }
                }
            } catch (Exception e) {
                LogUtils.logError(response, e);
            }
        }
    }

    /**
     * Every event carries the fixed campaign name, plus the campaign title once one has been
     * loaded.
     */
    private void trackBirthdayEvent(String action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("campaign_name", "Aldano 10th Birthday");
        if (birthdayCampaign != null) {
            params.put("title", birthdayCampaign.getTitle());
        }
        AnalyticsTracker.trackEvent(action, params);
    }

    /**
     * The header is inflated only once. Login state then picks between the progress view and the
     * logged-out banner.
     */
    private void showBirthdayCampaign() {
        if (birthdayHeadView == null) {
            initBirthdayHeader();
        }

        if (UserCache.getInstance().isLoggedIn()) {
            showBirthdayProgress();
        } else {
            showBirthdayNoLogin();
        }
    }

    /**
     * With a logged-out banner URL the header shows only that banner, and without one the header
     * is removed. Either way the style-6 and upcoming items are removed, since the list keeps
     * those only for logged-in users.
     */
    private void showBirthdayNoLogin() {
        String bannerUrl = birthdayCampaign.getNo_login_banner_url();
        if (!TextUtils.isEmpty(bannerUrl)) {
            birthdayLogoShadow.setVisibility(View.GONE);
            birthdayLogoImage.setVisibility(View.GONE);
            birthdayContentShadow.setVisibility(View.GONE);
            birthdayNoLoginBannerImage.setVisibility(View.VISIBLE);

            app.glide.ImageLoader.withFragment(this).load(bannerUrl).placeholder(R.drawable.collection_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade()).S0().into(birthdayNoLoginBannerImage);

            recommendAdapter.addHeaderView(birthdayHeadView, true);
        } else {
            recommendAdapter.removeHeaderView(birthdayHeadView);
        }

        boolean isUserIndex = hasFirstStyle6Item();
        if (isUserIndex) {
            recommendRestaurants.remove(0);
        }
        int existPosition = findUpcomingIndex();
        if (existPosition >= 0) {
            recommendRestaurants.remove(existPosition);
        }

        recommendAdapter.notifyDataSetChanged();
    }

    /**
     * Progress is on a 0 to 100 scale, and task images and scale dots are rebuilt from scratch
     * each time.
     */
    private void showBirthdayProgress() {
        birthdayProgressBar.setMax(100);
        birthdayProgressBar.setProgress(birthdayCampaign.getTask_progress());

        birthdayTaskLayout.removeAllViews();
        birthdayProgressScaleLayout.removeAllViews();

        // A missing image list becomes empty, so addTaskImages adds nothing and never divides by
        // the size.
        if (birthdayCampaign.getTask_image_list() == null) {
            birthdayCampaign.setTask_image_list(new ArrayList<>());
        }
        addTaskImages(birthdayCampaign.getTask_image_list().size());

        birthdayLogoShadow.setVisibility(View.VISIBLE);
        birthdayLogoImage.setVisibility(View.VISIBLE);
        birthdayContentShadow.setVisibility(View.VISIBLE);
        birthdayNoLoginBannerImage.setVisibility(View.GONE);

        birthdayTitleText.setText(birthdayCampaign.getTitle());

        // The redeemed label shows only after the task reward has been redeemed.
        birthdayRedeemText.setVisibility(birthdayCampaign.isTask_has_redeem() ? View.VISIBLE : View.GONE);

        Drawable drawable = context.getDrawable(R.drawable.question_black);
        drawable.setBounds(0, 0, DisplayUtils.dp2px(context, 14.6f), DisplayUtils.dp2px(context, 14.6f));
        // Three spaces are appended and the icon span covers the middle one. For example, "Join"
        // becomes "Join   " (length 7), and the span covers index 5, leaving one space on each
        // side of the icon.
        SpannableString spannableString = new SpannableString(birthdayCampaign.getDesc() + "   ");
        spannableString.setSpan(new IconSpan(drawable), spannableString.length() - 2, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        birthdayDescText.setText(spannableString);

        // The repeating background appears only at full progress before redeeming. This method
        // never hides it.
        if (birthdayCampaign.getTask_progress() >= 100 && !birthdayCampaign.isTask_has_redeem()) {
            birthdayFullRedeemBg.setVisibility(View.VISIBLE);
            Drawable bg = context.getDrawable(R.drawable.birthday_bg_repeat);
            birthdayFullRedeemBg.setBackground(bg);
        }

        recommendAdapter.addHeaderView(birthdayHeadView, true);
        recommendAdapter.notifyDataSetChanged();

        // 默认滚动到最顶部
        recommendRecyclerView.smoothScrollToPosition(0);

        // 延迟跟踪生日活动曝光（用户能看到后才触发）
        handler.removeCallbacks(exposeRunnable);
        // The exposure pass waits 1 second after the header is shown, and any pass still pending
        // is cancelled first so only one runs.
        handler.postDelayed(exposeRunnable, 1000);
    }

    /**
     * Each task gets a 50 dp image with weight 1, and a scale dot goes between neighbouring tasks,
     * so size tasks give size-1 dots. A dot's start margin is (screen width - 64 dp) / size, minus
     * 3 dp for the first dot and 6 dp for the rest. For example, with a 1080 px, 3x screen and 4
     * tasks: 888 / 4 = 222, giving 213 px, then 204 px.
     */
    private void addTaskImages(int size) {
        for (int i = 0; i < size; i++) {
            ImageView taskImage = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(context, 50), DisplayUtils.dp2px(context, 50));
            layoutParams.weight = 1;
            taskImage.setLayoutParams(layoutParams);

            birthdayTaskLayout.addView(taskImage);

            app.glide.ImageLoader.withFragment(this).load(birthdayCampaign.getTask_image_list().get(i))
                    .S0().transition(DrawableTransitionOptions.withCrossFade()).into(taskImage);

            ImageView scaleImageView = new ImageView(context);
            LinearLayout.LayoutParams scaleLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(context, 6), DisplayUtils.dp2px(context, 6));
            int margin = i == 0 ? (DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 64)) / size - DisplayUtils.dp2px(context, 3)
                    : (DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 64)) / size - DisplayUtils.dp2px(context, 6);

            if (i < size - 1) {
                scaleLayoutParams.setMarginStart(margin);
                scaleImageView.setBackground(context.getDrawable(R.drawable.around_bg_white_36r));
                scaleImageView.setLayoutParams(scaleLayoutParams);
                birthdayProgressScaleLayout.addView(scaleImageView);
            }
        }

        recommendAdapter.addHeaderView(birthdayHeadView, true);
        recommendAdapter.notifyDataSetChanged();
        recommendRecyclerView.smoothScrollToPosition(0);
        handler.removeCallbacks(exposeRunnable);
        handler.postDelayed(exposeRunnable, 1000L);
    }

    /**
     * The header is inflated against the list for its layout params but not attached to it. The
     * adapter adds it as a header later.
     */
    private void initBirthdayHeader() {
        birthdayHeadView = LayoutInflater.from(context).inflate(R.layout.discover_fragment_home_recommend_birthday_head_layout, recommendRecyclerView, false);
        birthdayLogoShadow = birthdayHeadView.findViewById(R.id.birthday_logo_shadow);
        birthdayLogoImage = birthdayHeadView.findViewById(R.id.birthday_logo_imageview);
        birthdayContentShadow = birthdayHeadView.findViewById(R.id.birthday_content_shadow);
        birthdayNoLoginBannerImage = birthdayHeadView.findViewById(R.id.birthday_no_login_banner_imageview);
        birthdayRedeemText = birthdayHeadView.findViewById(R.id.birthday_redeem_textview);
        birthdayTitleText = birthdayHeadView.findViewById(R.id.birthday_title_textview);
        birthdayTaskLayout = birthdayHeadView.findViewById(R.id.birthday_task_linearlayout);
        birthdayProgressBar = birthdayHeadView.findViewById(R.id.birthday_progress_progressbar);
        birthdayProgressScaleLayout = birthdayHeadView.findViewById(R.id.birthday_progress_scale_linearlayout);
        birthdayFullRedeemBg = birthdayHeadView.findViewById(R.id.birthday_full_redeem_bg_imageview);
        birthdayDescText = birthdayHeadView.findViewById(R.id.birthday_desc_textview);

        birthdayContentShadow.setOnClickListener(this);
        birthdayDescText.setOnClickListener(this);
        birthdayNoLoginBannerImage.setOnClickListener(this);

        ImageLoader.setBold(true, birthdayRedeemText, birthdayTitleText);
    }

    /**
     * A missing config value becomes "0". An empty string is passed through unchanged.
     */
    private String getDishTagAbSwitch() {
        String abSwitch = RemoteConfigManager.getInstance().getConfigValue("Android_RDP_Dishes_v1");
        if (abSwitch == null) {
            return "0";
        }
        return abSwitch;
    }

    // 统计当前可见条目的曝光
    private void exposeVisibleItems() {
        // Layout positions include headers. Header slots are checked for the birthday view, and
        // the rest are shifted by headerCount into list indexes. For example, with 1 header and
        // positions 0 to 3 visible, the header is checked at 0 and list items 0 to 2 are tracked.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recommendRecyclerView.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int headerCount = recommendAdapter.getHeaderCount();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        int lastHeaderPosition = headerCount - 1;
        if (lastHeaderPosition >= 0 && firstVisiblePosition <= lastHeaderPosition) {
            for (int i = firstVisiblePosition; i <= lastVisiblePosition && i <= lastHeaderPosition; i++) {
                if (recommendRecyclerView.getChildAt(i) == birthdayHeadView) {
                    trackBirthdayEvent("Special_campaign_expose");
                }
            }
        }

        int start = firstVisiblePosition - headerCount;
        if (start < 0) {
            start = 0;
        }
        int end = lastVisiblePosition - headerCount;
        if (recommendRestaurants != null && !recommendRestaurants.isEmpty()) {
            int size = recommendRestaurants.size();
            if (size > start) {
                for (int i = start; i < size && i <= end; i++) {
                    try {
                        AldanoRecommendRestaurantsBean ele = recommendRestaurants.get(i);
                        if (ele != null) {
                            Map<String, AldanoRecommendRestaurantsTypeContentItemBean> typeContent = ele.getType_content();
                            if (typeContent == null) {
                                // The first visible module without content ends the whole pass, so
                                // modules below it are not tracked this time.
                                return;
                            }
                            // Content is keyed by 1-based strings, so the adapter's first visible
                            // child position is looked up as text. For example, child position 2
                            // reads key "2". Only that one item per module is tracked.
                            AldanoRecommendRestaurantsTypeContentItemBean item = typeContent.get(String.valueOf(ele.getChildFirstVisibleItemPosition()));
                            if (item != null) {
                                recommendAdapter.trackItemEvent("module_item_view", item, ele);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            }
        }
    }

    /**
     * Handles the response to requestRezRecommends. An A120 response fills the first module whose
     * uid matches and that is neither a deals nor a nearby module, or removes that module when
     * there are no images. Nothing else in the list changes.
     */
    private void handleSimilarRestaurantResponse(String response) {
        AldanoRestaurantSimilarToBean bean = null;
        try {
            bean = JsonUtils.fromJson(response, AldanoRestaurantSimilarToBean.class);
        } catch (Exception e) {
            LogUtils.logError(response, e);
        }

        if (bean != null && "A120".equalsIgnoreCase(bean.getCODE())) {
            AldanoRestaurantSimilarToBean.DATABean dataBean = bean.getDATA();

            // 返回的id，用来对应模板位置
            if (dataBean != null && !TextUtils.isEmpty(dataBean.getRestaurantUID())) {
                // The returned restaurant uid is the only link between this response and the
                // module that asked for it.
                String ruid = dataBean.getRestaurantUID();
                if (!recommendRestaurants.isEmpty()) {
                    for (int i = 0; i < recommendRestaurants.size(); i++) {
                        AldanoRecommendRestaurantsBean ele = recommendRestaurants.get(i);
                        String id = ele.getRestaurantUID();
                        if (!TextUtils.isEmpty(id) && TextUtils.equals(ruid, id) && !dealsComponentId.equalsIgnoreCase(ele.getComponent_id()) && !nearbyComponentId.equalsIgnoreCase(ele.getComponent_id())) {
                            Map<String, AldanoRecommendRestaurantsTypeContentItemBean> imgUrlMap = dataBean.getResult();
                            // No result map removes the whole module instead of leaving its
                            // placeholders.
                            if(imgUrlMap == null){
                                // 没图片的情况下删除整个模板
                                recommendRestaurants.remove(i);
                                // 刷新
                                if(recommendAdapter != null){
                                    recommendAdapter.notifyDataSetChanged();
                                }
                                return;
                            }else{
                                // 否则接口返回的图片作为填充
                                ele.setType_content(dataBean.getResult());
                                // Ranking and args are kept together with the content.
                                ele.setRanking(dataBean.getRanking());
                                ele.setArgs(dataBean.getArgs());
                                if(recommendAdapter != null){
                                    recommendAdapter.notifyDataSetChanged();
                                }
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the APP_DEALS module from product ids. An empty id list, or ids not in the product
     * cache, remove the module. A response that fails to parse or has a code other than A120 also
     * removes it.
     */
    private void handleDealsResponse(String response) {
        AldanoDealsSimilarToBean bean = null;
        try {
            bean = JsonUtils.fromJson(response, AldanoDealsSimilarToBean.class);
        } catch (Exception e) {
            LogUtils.logError(response, e);
        }

        if (bean != null && "A120".equalsIgnoreCase(bean.getCODE())) {
            AldanoDealsSimilarToBean.DATABean dataBean = bean.getDATA();
            if (dataBean == null) {
                return;
            }

            // This local shadows the field, so the field is read through this. and the local is
            // then used to match modules.
            final String dealsComponentId = dataBean.getComponent_id();
            if (this.dealsComponentId.equalsIgnoreCase(dealsComponentId)) {
                if (!recommendRestaurants.isEmpty()) {
                    for (int i = 0; i < recommendRestaurants.size(); i++) {
                        AldanoRecommendRestaurantsBean ele = recommendRestaurants.get(i);
                        final String itemComponentId = ele.getComponent_id();
                        if (dealsComponentId.equalsIgnoreCase(itemComponentId)) {
                            List<String> idList = dataBean.getResult();

                            // 判断空处理，列表为空则当前模板删除
                            if (idList == null || idList.isEmpty()) {
                                // No ids means nothing to show, so the module is removed instead
                                // of keeping placeholders.
                                recommendRestaurants.remove(i);
                                recommendAdapter.notifyDataSetChanged();
                                return;
                            }

                            Map<String, AldanoRecommendRestaurantsTypeContentItemBean> imgUrlMap = buildDealContentMap(idList);

                            // 判断构建之后的结果是否为空
                            if (imgUrlMap.isEmpty()) {
                                // All ids missing from the product cache leave an empty map, which
                                // removes the module.
                                recommendRestaurants.remove(i);
                                recommendAdapter.notifyDataSetChanged();
                                return;
                            }

                            ele.setType_content(imgUrlMap);

                            // 同时记录deals的ranking和args返回
                            ele.setRanking(dataBean.getRanking());
                            // Ranking and args come from the response, as for restaurant
                            // recommendations.
                            ele.setArgs(dataBean.getArgs());
                            recommendAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }else{
            removeComponentItem(dealsComponentId);
        }
    }

    /**
     * Looks up each id in the cached products and skips ids that are missing, so keys stay
     * consecutive from "1". For example, ids [a, b, c] with b missing give "1" to a and "2" to c.
     * An empty or missing cache returns an empty map.
     */
    private Map<String, AldanoRecommendRestaurantsTypeContentItemBean> buildDealContentMap(List<String> idList) {
        Map<String, AldanoRecommendRestaurantsTypeContentItemBean> dealsMap = new HashMap<>();

        TreeMap<String, AldanoSearchProductBean> collectionTreeMap = ProductCache.getInstance().getProducts();
        if (collectionTreeMap == null || collectionTreeMap.isEmpty()) {
            return dealsMap;
        }

        // 遍历找出需要的数据
        int key = 0;
        for (int i = 0; i < idList.size(); i++) {
            // 循环数据集合
            AldanoSearchProductBean cacheDealEle = collectionTreeMap.get(idList.get(i));
            if (cacheDealEle != null) {
                key++;
                AldanoRecommendRestaurantsTypeContentItemBean img = new AldanoRecommendRestaurantsTypeContentItemBean();
                img.setImg_url(cacheDealEle.getImage());
                img.setTitle(cacheDealEle.getTitle());
                img.setLink(cacheDealEle.getLink());

                // 有原价和现价时显示折扣
                AldanoCollectionProduct.ProductVariant variant = cacheDealEle.getVariant();
                if (variant != null) {
                    String compareAtPrice = variant.getCompare_at_price();
                    String price = variant.getPrice();

                    if (!ImageLoader.isBlank(compareAtPrice) && !ImageLoader.isBlank(price)) {
                        try {
                            float compare = Float.parseFloat(compareAtPrice);
                            float currentPrice = Float.parseFloat(price);

                            // 计算折扣百分比
                            float diff = compare - currentPrice;
                            float percent = (diff / compare) * 100;
                            int per = Math.round(percent);

                            img.setDescription(getString(R.string.recommend_deals_item_desc1, per) + getString(R.string.recommend_deals_item_desc2));
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                    }
                }

                dealsMap.put(String.valueOf(key), img);
            }
        }

        return dealsMap;
    }

    /**
     * Only code A141 is acted on. Status YES marks Facebook as linked and reloads the list. Any
     * other status with a server message shows that message and logs out of Facebook. Missing keys
     * throw JSONException, which shows the failure toast and logs out.
     */
    private void handleFacebookLoginResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if ("A141".equalsIgnoreCase(json.getString("CODE"))) {
                JSONObject data = json.getJSONObject("DATA");
                String status = data.getString("status");
                if (status != null && status.equalsIgnoreCase("YES")) {
                    getApiResponseCache().setFacebookLinked("1");
                    reloadRecommendations();
                } else if (json.has("MESSAGE")) {
                    String message = json.getString("MESSAGE"); // 服务端返回的提示
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showToastWithDuration(message, Toast.LENGTH_LONG);
                    }
                    LoginManager.getInstance().logOut();
                }
            }
        } catch (JSONException e) {
            LogUtils.logException(e);

            ToastUtils.showToastWithDuration(context.getString(R.string.login_fail), Toast.LENGTH_LONG);
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * An A120 response is stored, counted and offered for merging. Any other code removes the
     * NEARBY module. A parse exception is only logged, and the module stays as it is.
     */
    private void handleNearbyResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                AldanoHomeNearByBean nearByBean = JsonUtils.fromJson(response, AldanoHomeNearByBean.class);
                if (nearByBean != null && "A120".equalsIgnoreCase(nearByBean.getCODE())) {
                    nearbyBean = nearByBean;
                    pendingResponseCount++;

                    applyNearbyData();
                } else {
                    removeComponentItem(nearbyComponentId);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * Waits until the list exists, a nearby response is held and both arrivals are counted. The
     * count is then reset, only the first NEARBY module is updated, and the held response is
     * dropped even if no such module was found.
     */
    private void applyNearbyData() {
        LogUtils.logDebug("---------" + nearbyBean + "------------" + pendingResponseCount);
        if (recommendRestaurants == null || nearbyBean == null || pendingResponseCount < 2) {
            return;
        }

        pendingResponseCount = 0;

        AldanoHomeNearByBean.DATABean dataBean = nearbyBean.getDATA();
        if (dataBean != null) {
            Map<String, AldanoRecommendRestaurantsTypeContentItemBean> result = dataBean.getResult();
            for (int i = 0; i < recommendRestaurants.size(); i++) {
                AldanoRecommendRestaurantsBean ele = recommendRestaurants.get(i);
                if (nearbyComponentId.equalsIgnoreCase(ele.getComponent_id())) {
                    // The branch is taken whenever the result map is non-null and non-empty.
                    // Otherwise the module is removed.
                    if ((TextUtils.equals(dataBean.getIs_show(), "1") || result != null) && result != null && !result.isEmpty()) {
                        Map<String, AldanoRecommendRestaurantsTypeContentItemBean> typeMap = ele.getType_content();

                        AldanoRecommendRestaurantsTypeContentItemBean seeComponent = null;
                        // The see-more entry was appended under key size+1, so the entry under key
                        // size is the last one. For example, keys "1" to "5" give key "5".
                        if (typeMap != null) {
                            // 先取出type_content内的最后一个，如果是上首页接口返回来的see_more_action
                            seeComponent = typeMap.get(String.valueOf(typeMap.size()));
                        }

                        // 替换总的集合
                        ele.setType_content(result);

                        // The see-more entry moves to the end of the new map. For example, a
                        // result with keys "1" to "3" gets it at "4".
                        if (seeComponent != null && "see_more_action".equalsIgnoreCase(seeComponent.getItemType())) {
                            // 也塞入到type_content内的最后一个
                            result.put(String.valueOf((result.size() + 1)), seeComponent);
                        }
                    } else {
                        // 移除直接
                        recommendRestaurants.remove(i);
                    }
                    // The loop breaks after the first NEARBY module, so any later one is left as
                    // it is.
                    recommendAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        nearbyBean = null;
    }

    /**
     * True only when the first module has type style "6". This is the personal item that list
     * rebuilds keep and that logged-out users lose.
     */
    private boolean hasFirstStyle6Item() {
        return recommendRestaurants != null && !recommendRestaurants.isEmpty() && TextUtils.equals(recommendRestaurants.get(0).getType_style(), "6");
    }

    /**
     * The stored body is used once and then cleared.
     */
    private void onActivityInfoLoaded() {
        handleUpcomingResponse();
        activityInfoJson = "";
    }

    private void removeComponentItem(@NonNull String componentId) {
        if (recommendRestaurants == null || recommendRestaurants.isEmpty()) {
            return;
        }

        // Only the first module with a matching component id is removed, and the loop stops there.
        for (int i = 0; i < recommendRestaurants.size(); i++) {
            AldanoRecommendRestaurantsBean ele = recommendRestaurants.get(i);
            // 匹配componentId
            if (componentId.equalsIgnoreCase(ele.getComponent_id())) {
                // 删除当前条目，刷新
                recommendRestaurants.remove(i);
                recommendAdapter.notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * An A120 body with a result updates or inserts the upcoming item. Any other body removes it.
     * The adapter is notified in both cases.
     */
    private void handleUpcomingResponse() {
        AldanoHomeUpcomingBean upcomingBean = JsonUtils.parseJson(activityInfoJson, AldanoHomeUpcomingBean.class);
        if (upcomingBean != null && TextUtils.equals("A120", upcomingBean.getCODE()) && upcomingBean.getDATA() != null && upcomingBean.getDATA().getResult() != null) {
            applyUpcomingData(upcomingBean.getDATA().getResult());
        } else {
            // 移除即将开始的数据插入
            int existPosition = findUpcomingIndex();
            // A non-negative index means the list exists, so the removal is safe to call.
            if (existPosition >= 0) {
                recommendRestaurants.remove(existPosition);
            }
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The upcoming item can only sit at index 0, or at 1 behind a style-6 item, so only those two
     * positions are checked.
     */
    private int findUpcomingIndex() {
        if (recommendRestaurants == null) {
            return -1;
        }

        if (!recommendRestaurants.isEmpty() && TextUtils.equals(recommendRestaurants.get(0).getType_style(), "7")) {
            return 0;
        }

        if (recommendRestaurants.size() >= 2 && TextUtils.equals(recommendRestaurants.get(1).getType_style(), "7")) {
            return 1;
        }

        return -1;
    }

    private void applyUpcomingData(AldanoHomeUpcomingBean.DATABean.ResultBean dataBean) {
        // 内容
        AldanoHomeUpcomingBean.DATABean.ResultBean.UpcomingReservationsBean reservation = dataBean.getUpcoming_reservations();
        AldanoHomeUpcomingBean.DATABean.ResultBean.ExpiringVouchersBean vouchersBean = dataBean.getExpiring_vouchers();

        boolean isEmptyRez = reservation == null || reservation.getRez_list() == null || reservation.getRez_list().isEmpty();
        boolean isEmptyVou = vouchersBean == null;

        int existPosition = findUpcomingIndex();
        if (isEmptyRez && isEmptyVou) {
            // 移除当前Item
            if (existPosition >= 0) {
                // With neither reservations nor vouchers, the module is removed.
                recommendRestaurants.remove(existPosition);
            }
        } else {
            // 至少一项有数据，获取TypeStyle为7的数据项
            if (existPosition >= 0) {
                // 已存在，更新数据
                recommendRestaurants.get(existPosition).setUpcomingData(dataBean);
            } else {
                // 不存在，添加
                AldanoRecommendRestaurantsBean recommendRestaurantsBean = new AldanoRecommendRestaurantsBean();
                // A new upcoming module gets style "7" so findUpcomingIndex can find it. It goes
                // right after a style-6 item when there is one, and otherwise first.
                recommendRestaurantsBean.setType_style("7");
                recommendRestaurantsBean.setUpcomingData(dataBean);
                if (recommendRestaurants == null) {
                    // Before any list has arrived, an empty one is created and handed to the
                    // adapter so the upcoming module can show on its own.
                    recommendRestaurants = new ArrayList<>();
                    recommendAdapter.setData(recommendRestaurants);
                }
                if (hasFirstStyle6Item()) {
                    recommendRestaurants.add(1, recommendRestaurantsBean);
                } else {
                    recommendRestaurants.add(0, recommendRestaurantsBean);
                }
            }
        }

        recommendAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the banner from the config and slides it up from one full banner height below its
     * place over 500 ms. A 93 dp footer spacer keeps the last list items from sitting under the
     * banner.
     */
    private void showDiscoverRedeemLayout(AldanoHomeTweakBean tweakBean) {
        if (tweakBean != null) {
            // A configured image gets 20 px rounded corners with the blue placeholder. Without
            // one, the plain blue drawable is used.
            if (!TextUtils.isEmpty(tweakBean.getDiscover_redeem_button_bg_url())) {
                app.glide.ImageLoader.withContext(context).load(tweakBean.getDiscover_redeem_button_bg_url()).transform(new RoundedCornersTransformation(20, 0)).placeholder(R.drawable.around_bg_blue_4r).into(bottomRedeemButtonBg);
            } else {
                app.glide.ImageLoader.withContext(context).load(R.drawable.around_bg_blue_4r).into(bottomRedeemButtonBg);
            }

            String text = tweakBean.getDiscover_redeem_button_text();
            if (text != null) {
                bottomRedeemButtonText.setText(text);
            }

            // The label shows only when its flag is "1". Its text is the configured text, or else
            // the city name formatted into a string resource, and the label is hidden when neither
            // exists. When the flag is off, the label's visibility is left unchanged.
            if ("1".equalsIgnoreCase(tweakBean.getIs_discover_redeem_label_available())) {
                bottomRedeemNoticeText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(tweakBean.getDiscover_redeem_label_text())) {
                    bottomRedeemNoticeText.setText(tweakBean.getDiscover_redeem_label_text());
                } else {
                    String city = CityCache.getInstance().getCityCode();
                    city = ImageLoader.getCityName(city);
                    if (!TextUtils.isEmpty(city)) {
                        String format = String.format(getString(R.string.fragment_home_abtest_notice_text), city);
                        bottomRedeemNoticeText.setText(format);
                    } else {
                        bottomRedeemNoticeText.setVisibility(View.GONE);
                    }
                }
            }
        }

        bottomRedeemLayout.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_decelerate_interpolator));
        // From-Y 1 relative to itself means the animation starts one banner height lower and ends
        // at its laid-out position.
        bottomRedeemLayout.startAnimation(translateAnimation);

        // 底部弹层显示时，在列表底部添加占位View，避免内容被遮挡
        if (recommendAdapter != null) {
            // The spacer is created once and then reused. It is added back only when the adapter
            // has no footers.
            if (headerSpaceView == null) {
                headerSpaceView = new View(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(context, 93));
                headerSpaceView.setLayoutParams(lp);
                recommendAdapter.addFooterView(headerSpaceView);
            } else {
                // 占位View被移除后重新添加
                if (recommendAdapter.getFooterCount() == 0) {
                    recommendAdapter.addFooterView(headerSpaceView);
                }
            }
        }
    }

    /**
     * Does nothing until a config has parsed or when the config has no target. Otherwise it opens
     * the target marked as from the Discover page, then tracks the click.
     */
    private void handleRedeemButtonClick() {
        if (tweakConfig != null) {
            final SocialNotificationBean discoverRedeemButtonIndex = tweakConfig.getDiscover_redeem_button_index();
            if (discoverRedeemButtonIndex == null) {
                return;
            }
            discoverRedeemButtonIndex.setSourceFrom("Discover Page");
            VoucherNavigator.navigate(context, discoverRedeemButtonIndex);

            // 埋点
            final StringBuilder jsonBuilder = new StringBuilder("{\"index\":\"").append(discoverRedeemButtonIndex.getIndex());
            if (!TextUtils.isEmpty(discoverRedeemButtonIndex.getContent())) {
                jsonBuilder.append("\",\"content\":\"").append(discoverRedeemButtonIndex.getContent());
            }
            jsonBuilder.append("\"}");
            Map<String, Object> params = new HashMap<>();
            params.put("index", jsonBuilder.toString());
            params.put("copy", tweakConfig.getDiscover_redeem_button_text());
            AnalyticsTracker.trackEvent("CTA_Banner_Click", params);
        }
    }
}
