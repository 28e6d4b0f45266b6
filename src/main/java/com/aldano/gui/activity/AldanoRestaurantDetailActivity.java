/*
 * Shows one restaurant's detail page and lets the user book, share, favourite, open menus and
 * maps, and read articles, deals and friends' activity. onCreate builds the views, reads the
 * booking bean from the intent and requests the restaurant record. onSuccess routes each response
 * by request name. The restaurant response goes through parseRestaurantData, which fills the
 * views, posts the article, deal and opening-hours work to the main handler, and then fires the
 * favourite-check and feed requests, whose answers also come back through onSuccess. isFavorite,
 * bookingDetailsBean, restaurantUID and countryCode are shared across these steps, and the
 * favourite endpoint chosen in favoriteRestaurant depends on isFavorite matching the last
 * successful response.
 */
package com.aldano.gui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.appsflyer.AppsFlyerLib;
import com.aldano.gui.R;
import com.aldano.gui.adapter.AldanoRestaurantCardVoucherAdapter;
import com.aldano.gui.adapter.AldanoRestaurantAldanoDollarsAdapter;
import com.aldano.gui.adapter.AldanoRestaurantHightLightAdapter;
import com.aldano.gui.adapter.AldanoRestaurantMenuSelectAdapter;
import com.aldano.gui.adapter.baseRecycleAdapter.CubeRecyclerViewAdapter;
import com.aldano.gui.bean.BookingDealsBean;
import com.aldano.gui.bean.AldanoBookingDetailsBean;
import com.aldano.gui.bean.AldanoCityBean;
import com.aldano.gui.bean.AldanoReservationDetailsBean;
import com.aldano.gui.bean.AldanoRestaurantDetailFootStepBean;
import com.aldano.gui.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.RestaurantDetailBean;
import com.aldano.gui.bean.SocialNormalBean;
import com.aldano.gui.bean.SocialNotificationBean;
import com.aldano.gui.cache.AldanoUserLoginCache;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.model.AldanoModel;
import com.aldano.gui.model.AldanoNotificationModel;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ScreenShotListenManager;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.gui.view.ArrowTextView;
import com.aldano.gui.view.AldanoAdWidgetLayout;
import com.aldano.gui.view.ScrollListenerScrollView;
import com.aldano.gui.view.webview.AldanoWebView;
import com.aldano.gui.view.webview.AldanoWebViewClient;
import com.aldano.gui.view.webview.NoTouchEventWebview;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 餐厅信息展示页面
 */
public class AldanoRestaurantDetailActivity extends AldanoBaseActivity implements View.OnClickListener,
        AldanoHTTPRequestListener, Animation.AnimationListener, AdapterView.OnItemClickListener,
        ScrollListenerScrollView.OnScrollListener, CubeRecyclerViewAdapter.OnItemClickListener {

    /**
     * Mixpanel string tweak with default "NO". delayToShowGuidePop lower-cases its value and
     * compares it with "yes", so the wishlist guide popup stays hidden unless the tweak is set
     * remotely to some casing of "yes".
     */
    private static Tweak<String> wishlistStr = MixpanelAPI.stringTweak("Restaurant Deatil Tooltip Visible", "NO");

    private AldanoAdWidgetLayout detailViewPager;//viewpager轮播父布局
    private ScrollListenerScrollView detailScrollView;//实现滑动监听ScrollView
    private TextView restaurantNameTextView;//餐厅名字
    private TextView descriptionTextView;//餐厅描述信息
    private TextView timeTitleTextView;//时间标题
    private TextView timeContentTextView;//今天营业时间
    private ImageView showAllImageView;//展开收起箭头
    private LinearLayout todayTimeLayout;//今天营业时间布局
    private LinearLayout showAllTimeLayout;//所有营业时间布局
    private RelativeLayout locationLayout;//餐厅位置
    private TextView viewMenuTextView;//食谱菜单
    private RelativeLayout cusinesLayout;//价格以及菜系

    private TextView newTagTextView;//新餐厅

    private TextView wishLikeTv;//收藏文本提示
    private TextView locationTextView;//餐厅地址
    private TextView cusinesPriceTextView;//价钱以及美食

    private String mapKeyWord;
    private String latitude;//纬度
    private String longtitude;//经度

    //优惠信息
    private RecyclerView savingCardRecyclerView;
    private AldanoRestaurantCardVoucherAdapter cardSlideAdapter;

    //hightlights
    private RecyclerView hightlightRecyclerView;
    private AldanoRestaurantHightLightAdapter hightSlideAdapter;

    //平台币信息
    private RecyclerView redeemCdRecyclerView;
    private AldanoRestaurantAldanoDollarsAdapter redeemCdSlideAdapter;

    //plate 优惠信息
    private LinearLayout dealslinearlayout;
    private TextView voucherGridNameTextView;//优惠信息标题
    private TextView voucherGridDespTextView;

    //hightlight
    private LinearLayout hightlightLinearLayout;
    private TextView hightlightGridNameTextView;//highlights标题
    private TextView hightlightGridDespTextView;

    //平台币信息Dollars
    private LinearLayout redeemableLinearLayout;
    private TextView aldanoDollarGridNameTextView;//平台币标题
    private TextView aldanoDollarGridDespTextView;
    private TextView aldanoDollarGridDespVTextView;

    private LinearLayout footStepLayout;//餐厅朋友动态信息
    private FrameLayout floatContainerLienarLayout;

    /**
     * Set to true only in showGuidePop and reset when the guide layout itself is tapped. It is a
     * boxed Boolean initialised to false, so the comparisons never meet null.
     */
    private Boolean isGuideOnShow = false;
    private LinearLayout guideLayout;
    private ArrowTextView guideArrowTextView;
    /**
     * Measured height of the scroll view, recorded once by the global layout listener in initView.
     * onScroll compares the on-screen Y of the deals divider against it to pick the highlighted
     * tab. Until the first layout pass it is 0.
     */
    private int scrollHeight;

    private View standardLineView;

    /**
     * True while the full weekly opening-hours list is shown instead of today's single line. Both
     * the arrow image and the surrounding layout read and flip it in onClick.
     */
    boolean isShowAllTime = false;

    /**
     * Article titles indexed by article position; a header's tag is that index, and it is used as
     * the tracking action name. Titles are stored even for articles that parseArticlesData skips
     * for lacking a title or content.
     */
    private String[] articlesTitleArray;

    //data抽取出的字段
    private String restaurantName;
    /**
     * Comes from the intent extra "aldanoBookingDetailsBean". getData only runs when this is
     * non-null, so parseRestaurantData can write the name, address and logo into it without a null
     * check. Book Now forwards it to the booking flow.
     */
    private AldanoBookingDetailsBean bookingDetailsBean;

    private String countryCode;

    private String wAddress;
    private String logoUrl;
    private List<RestaurantDetailBean.MenusArrayBean> menusList;

    /**
     * Opening-hours rows keyed by the integer form of the response's string keys. A non-null,
     * non-empty map is what lets the "show all" layout expand.
     */
    private Map<Integer, RestaurantDetailBean.OpenInfoBean> openInfoMap;
    /**
     * When true, Book Now opens widgetUrl in AldanoWebViewActivity instead of starting
     * AldanoBookingProcessActivity. Both values are overwritten by each restaurant response.
     */
    private boolean needToWidget;
    private String widgetUrl;
    /**
     * Non-empty picture URLs in response order. They feed the image pager, and the zoom screen
     * receives them when a picture is tapped.
     */
    private ArrayList<String> picUrlList;
    /**
     * Value of the "source" extra; when present it is sent as last_page in the page-view event.
     */
    String sourceFrom;

    private TextView tvleftTextView;//tab页左边点击
    private TextView tvrightTextView;//tab页右边点击

    private LinearLayout tabPanelLinearLayout;//tabpanel布局view
    private FrameLayout contentContainerFrameLayout;//内容contenpanel布局view
    /**
     * Parsed body of the restaurant response, null until that request succeeds. Share does nothing
     * while it is null, and Book Now passes it to the booking screen as "restaurant_details".
     */
    private RestaurantDetailBean.ReturnArrayBean returnObject;//返回的数据体
    /**
     * Per-provider coordinates from the response. The map click returns early while this is null.
     */
    private RestaurantDetailBean.CoordinateBean resCoordinateBean;

    /**
     * Set by a tab tap and cleared 1500 ms later, so that onScroll does not recompute the
     * highlighted tab while the smooth scroll started by the tap is still running.
     */
    private boolean isScrollFromClick;//用于区分滑动是 点击触发 还是 手动拖动
    /**
     * Fade from fully opaque to transparent over 3000 ms that keeps its end state. Its listener is
     * this activity, which shows wishLikeTv on start and hides it on end.
     */
    private AlphaAnimation animation;

    private LinearLayout articleLayout;
    /**
     * Parallel arrays indexed by article position, holding the web views and their arrow icons. An
     * arrow's view id doubles as its expanded flag: 0 means collapsed, and
     * R.id.restaurantdetail_article_arrow means expanded. Entries stay null for skipped articles.
     */
    private NoTouchEventWebview[] articleContentWebViewArray;
    private ImageView[] articleTitleTextViewArray;
    /**
     * Whether the restaurant is in the user's wishlist. It is set from the favourite-check
     * response and flipped after each successful favourite or disfavourite call.
     * favoriteRestaurant reads it to choose which endpoint to call.
     */
    private boolean isFavorite;
    private ImageView favoriteImageView;
    /**
     * Taken first from the intent bean, then replaced in parseRestaurantData by the UID in the
     * response. That response value is what later requests and tracking events use.
     */
    private String restaurantUID;
    private View dealsTopLineView;

    /**
     * A new sheet is built on every setMenusDialog call. onDestroy dismisses only the most recent
     * one, and only if it is still showing.
     */
    private BottomSheetDialog menuSheetDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The locale is applied before setContentView so that strings inflated from the layout use
        // it. initTitle and initView must run before tabLayoutStatusToggle, because the toggle
        // reads tabPanelLinearLayout.
        super.onCreate(savedInstanceState);
        AldanoUtils.setLocale(getAldanoCache(),mContext);
        setContentView(R.layout.activity_restaurant_detail);

        initTitle();
        initView();
        // Returns early unless the tab panel is already visible. dealsStatusToggle calls it again
        // once the deals data decides the panel's visibility.
        tabLayoutStatusToggle(true);

        // Without the booking bean, no request is made and the page keeps its empty layout. The
        // tracking below then reports a null restaurantuid.
        Intent booking = getIntent();
        if (booking != null) {
            sourceFrom = booking.getStringExtra("source");
            bookingDetailsBean = (AldanoBookingDetailsBean) booking.getSerializableExtra("aldanoBookingDetailsBean");
            if (bookingDetailsBean != null) {
                restaurantUID = bookingDetailsBean.getRestaurantUID();
                countryCode = bookingDetailsBean.getCountryCode();
                boolean isDeepLink = bookingDetailsBean.isDeepLink();
                // getData only sends the request when restaurantUID is non-empty. The
                // recently-viewed cache and the screenshot tracking name are set only for a
                // non-empty UID.
                getData(isDeepLink);
                if (!TextUtils.isEmpty(restaurantUID)) {
                    getAldanoCache().setRecentlyViewedRestaurant(restaurantUID);
                    ScreenShotListenManager.get().setTrackingName("Restaurant Detail Page", restaurantUID);
                }
            }
        }

        // Configures the wishlist text fade used by displayWishlistAnimation. Because fillAfter is
        // set, the text stays transparent after the fade, and onAnimationEnd also sets it to GONE.
        animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(3000);
        animation.setFillAfter(true);
        animation.setAnimationListener(this);

        //埋点：restaurant详情页浏览
        HashMap<String, Object> trackProperty = new HashMap<>();
        // The same map is passed to Tracking.setEventLocationList and then reported. last_page is
        // added in between, only when the intent carried a source.
        trackProperty.put("restaurantuid", restaurantUID);

        Tracking.setEventLocationList(trackProperty);

        if (!TextUtils.isEmpty(sourceFrom)) {
            trackProperty.put("last_page", sourceFrom);
        }

        Tracking.report("View_Restaurant_Detail_Page", trackProperty);

        //埋点：restaurant最近浏览
        Tracking.addPeopleProperty("last_restaurant_viewed", restaurantUID);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the article web views. The touch listener is removed first, then each view is
        // passed to AldanoWebView.recyclerWebView. Null slots come from articles that
        // parseArticlesData skipped.
        if (articleContentWebViewArray != null && articleContentWebViewArray.length != 0) {
            for (WebView webView : articleContentWebViewArray) {
                if (webView != null) {
                    webView.setOnTouchListener(null);
                    AldanoWebView.recyclerWebView(webView);
                }
            }
        }
        // Dismisses the menu sheet if it is still open when the activity is destroyed, so the
        // dialog is not left attached to a finished window.
        if (menuSheetDialog != null && menuSheetDialog.isShowing()) {
            menuSheetDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sets the screenshot tracking name again, because onPause may have cleared it while
        // another screen was in front.
        if (!TextUtils.isEmpty(restaurantUID)) {
            ScreenShotListenManager.get().setTrackingName("Restaurant Detail Page", restaurantUID);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //应用仍在前台时清空TrackingName
        if (AldanoUtils.isAppForeground(getAldanoBaseContext())) {
            ScreenShotListenManager.get().setTrackingName(null, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both login and booking are started with request code 0, so only the result code is
        // checked. A result of 1131 clears the promotion code on the shared bean, so the next
        // booking launch starts without it.
        if (resultCode == 1131) {
            //清空promotionCode
            if (bookingDetailsBean != null) {
                bookingDetailsBean.setPromotionCode(null);
            }
        }

    }

    @Override
    public void onSuccess(String requestName, String returnString) {
        // The loading dialog is dismissed through mMainHandler for every response, including the
        // favourite check and the feed. An empty restaurant response therefore just closes the
        // dialog and changes nothing else.
        mMainHandler.post(this::dismissBaseDialog);
        // Routes by request name, ignoring case, across the four request names this activity
        // sends. Any other name is ignored.
        if (requestName.equalsIgnoreCase("api_Restaurants_List")) {
            if (!TextUtils.isEmpty(returnString)) {
                try {
                    // Any exception during parsing or view filling, including a null bean or a
                    // deal with a null type, is logged. The user then sees the parse-error toast
                    // and the activity finishes. A null returnObject ends the same way.
                    RestaurantDetailBean restaurantDetailBean = JsonUtils.fromJson(returnString, RestaurantDetailBean.class);
                    returnObject = restaurantDetailBean.getReturnObject();

                    if (returnObject != null) {
                        parseRestaurantData(returnObject);

                        // The AppsFlyer content-view event is sent only when logging is off.
                        // af_content_id and af_currency are left out when the UID or the cached
                        // city currency is empty.
                        if (!LogUtils.isLog()) {
                            mMainHandler.post(() -> {
                                //埋点：appflyer统计
                                Map<String, Object> eventValue = new HashMap<>();
                                eventValue.put("af_content_type", "product");
                                if (!TextUtils.isEmpty(restaurantUID)) {
                                    eventValue.put("af_content_id", restaurantUID);
                                }
                                eventValue.put("af_content_source", "restaurant");
                                String cityCurrency = getAldanoCityCache().getCityCurrency();
                                if (!TextUtils.isEmpty(cityCurrency)) {
                                    eventValue.put("af_currency", cityCurrency);
                                }
                                AppsFlyerLib.getInstance().trackEvent(mContext, "AFInAppEventType.CONTENT_VIEW", eventValue);
                            });

                        }

                    } else {
                        showToast(mContext.getString(R.string.parsedataerror), 1);
                        finish();
                    }
                } catch (Exception e) {
                    LogUtils.exception(returnString, e);
                    showToast(mContext.getString(R.string.parsedataerror), 1);
                    finish();
                }
            }
        } else if (requestName.equalsIgnoreCase("api_Favorite_Check_favorite")) {
            if (!TextUtils.isEmpty(returnString)) {
                JsonElement jsonElement = JsonUtils.fromJson(returnString, JsonElement.class);
                if (jsonElement instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) jsonElement;
                    JsonElement codeJsonElement = jsonObject.get("CODE");
                    if ("A120".equalsIgnoreCase(codeJsonElement.getAsString())) {
                        JsonElement dataJsonElement = jsonObject.get("DATA");
                        if (dataJsonElement != null) {
                            if (dataJsonElement instanceof JsonObject) {
                                JsonObject dataJsonObject = (JsonObject) dataJsonElement;
                                JsonElement restaurantJsonElement = dataJsonObject.get(restaurantUID);
                                if (restaurantJsonElement != null) {
                                    String result = restaurantJsonElement.getAsString();
                                    // Any value other than "1" leaves isFavorite at false and
                                    // keeps the outline icon that initTitle set.
                                    if ("1".equalsIgnoreCase(result)) {
                                        isFavorite = true;
                                        favoriteImageView.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.wishlisted));
                                    }
                                }
                            } else {
                                String result = dataJsonElement.getAsString();
                                if ("false".equalsIgnoreCase(result)) {
                                    isFavorite = false;
                                    //延时显示指引弹窗
                                    delayToShowGuidePop();
                                }
                            }

                        }
                    }
                }
            }
        } else if (requestName.equalsIgnoreCase("api_Favorite_Favorite_it") || requestName.equalsIgnoreCase("api_Favorite_Disfavorite_it")) {

            if (!TextUtils.isEmpty(returnString)) {
                JsonElement jsonElement = JsonUtils.fromJson(returnString, JsonElement.class);
                if (jsonElement instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) jsonElement;
                    JsonElement codeJsonElement = jsonObject.get("CODE");
                    // CODE is checked for null here; any other code leaves the icon and flag
                    // unchanged, so the next tap retries the same endpoint.
                    if (codeJsonElement != null && "A120".equalsIgnoreCase(codeJsonElement.getAsString())) {
                        if (isFavorite) {
                            favoriteImageView.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.wishlist_black_edge_icon));
                            isFavorite = false;

                            displayWishlistAnimation(false);
                        } else {
                            favoriteImageView.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.wishlisted));
                            isFavorite = true;

                            displayWishlistAnimation(true);

                            //埋点：收藏接口
                            HashMap<String, Object> likeProperty = new HashMap<>();
                            likeProperty.put("restaurantuid", restaurantUID);
                            likeProperty.put("button", "Restaurant Detail Page");

                            Tracking.report("Like_Restaurant", likeProperty);
                            Tracking.addPeopleProperty("last_restaurant_like", restaurantUID);
                        }
                    }
                }
            }
        } else if (requestName.equalsIgnoreCase("api_Feed_Get_feed_by_ruid")) {
            if (!TextUtils.isEmpty(returnString)) {
                AldanoRestaurantDetailFootStepBean footStepBean = JsonUtils.fromJson(returnString, AldanoRestaurantDetailFootStepBean.class);
                String code = footStepBean.getCODE();
                if (!TextUtils.isEmpty(code)) {
                    if ("A120".equalsIgnoreCase(code)) {
                        List<AldanoRestaurantDetailFootStepBean.DataBean> footStepBeans = footStepBean.getDATA();
                        if (footStepBeans != null && footStepBeans.size() > 0) {
                            addFootstepItem(footStepBeans);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(String requestName, VolleyError volleyError) {
        handleRequestFailure(volleyError);
        dismissBaseDialog();
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // wishLikeTv becomes visible when the fade starts and is set to GONE when it ends. This
        // also overrides the transparent fill state the next time the fade starts.
        wishLikeTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        wishLikeTv.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (menusList != null && menusList.size() > position) {
            RestaurantDetailBean.MenusArrayBean menusArrayBean = menusList.get(position);
            String menusArrayBeanUrl = menusArrayBean.getUrl();

            AldanoWebViewClient.processUrlLoading(mContext, null, menusArrayBeanUrl);

            //log
            clickViewTracking("Menu", menusArrayBean.getTitle());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_bar_simple_navigation_imageview://返回
                finish();
                break;
            // Needs a network connection, and hides the guide popup. Without a stored UID the
            // login screen opens. onActivityResult does not act on the login result, so the user
            // taps again after logging in to send the favourite request.
            case R.id.app_bar_simple_menu2_imageview://收藏
                if (!AldanoUtils.isOnline(mContext)) {
                    ToastUtils.showToast(R.string.network_error);
                    return;
                }
                guideLayout.setVisibility(View.GONE);
                String uid = getUserLoginCache().getUID();

                if (TextUtils.isEmpty(uid)) {
                    //未登录跳转
                    Intent loginIntent = new Intent(mContext, AldanoLoginActivity.class);
                    startActivityForResult(loginIntent, 0);
                } else {
                    favoriteRestaurant();
                }

                break;
            // Does nothing until the restaurant response has set returnObject. The share texts,
            // URL and email fields all come from that response; only the name comes from
            // restaurantName.
            case R.id.app_bar_simple_menu_imageview://分享响应
                if (returnObject != null) {
                    //埋点：Share
                    HashMap<String, Object> shareProperty = new HashMap<>();
                    shareProperty.put("restaurantuid", restaurantUID);
                    shareProperty.put("button", "Restaurant Detail Page");
                    Tracking.report("Share_Restaurant", shareProperty);

                    AldanoShareBean aldanoShareBean = new AldanoShareBean();
                    aldanoShareBean.setShareSource("Restaurant Detail");
                    aldanoShareBean.setShareURLString(returnObject.getShare_url());
                    aldanoShareBean.setShareContentString(returnObject.getShare_content());
                    aldanoShareBean.setShareContentTitleString(returnObject.getShare_title());
                    aldanoShareBean.setShareToEmailTitle(returnObject.getShare_to_email_title());
                    aldanoShareBean.setShareToEmailContent(returnObject.getShare_to_email_content());
                    aldanoShareBean.setRestaurantName(restaurantName);
                    int sharelayourid = R.layout.share;

                    share(aldanoShareBean, sharelayourid);

                }

                break;

            // Only expands, and only when opening hours were parsed into openInfoMap and the list
            // is collapsed. The tracking event is sent either way.
            case R.id.restaurant_detail_show_all_time_layout:
                clickViewTracking("Opening Hours", null);
                if (openInfoMap != null && openInfoMap.size() > 0 && isShowAllTime == false) {
                    isShowAllTime = true;
                    showAllImageView.setImageResource(R.drawable.arrow_top_gray);
                    todayTimeLayout.setVisibility(View.GONE);
                    showAllTimeLayout.setVisibility(View.VISIBLE);
                }
                break;

            // The location row and the "show map" text share this handler. It returns when offline
            // or when the response had no coordinates. Each map provider's coordinates are copied
            // only when present, so missing providers stay unset on the bean passed to the map
            // sheet.
            case R.id.restaurant_detail_location_layout:
            case R.id.restaurantdetail_showmap_textview:// 点击地图查看去餐厅地址
                clickViewTracking("Map", null);

                if (!AldanoUtils.isOnline(mContext)) {
                    ToastUtils.showToast(R.string.network_error);
                    return;
                }

                if (resCoordinateBean == null){

                    return;
                }

                AldanoReservationDetailsBean restaurantDetailsBean = new AldanoReservationDetailsBean();

                restaurantDetailsBean.setRestaurantName(restaurantName);

                AldanoReservationDetailsBean.RestaurantInfo restaurantInfo = restaurantDetailsBean.new RestaurantInfo();
                restaurantInfo.setLatitude(latitude);
                restaurantInfo.setLongtitude(longtitude);

                AldanoReservationDetailsBean.CoordinateBean coordinateBean = new AldanoReservationDetailsBean.CoordinateBean();
                AldanoReservationDetailsBean.CoordinateBean.BaiduBean baiduBean = new AldanoReservationDetailsBean.CoordinateBean.BaiduBean();
                if (resCoordinateBean.getBaidu() != null) {
                    baiduBean.setLatitude(resCoordinateBean.getBaidu().getLatitude());
                    baiduBean.setLongtitude(resCoordinateBean.getBaidu().getLongtitude());
                    coordinateBean.setBaidu(baiduBean);
                }
                AldanoReservationDetailsBean.CoordinateBean.GaodeBean gaodeBean = new AldanoReservationDetailsBean.CoordinateBean.GaodeBean();
                if (resCoordinateBean.getGaode() != null) {
                    gaodeBean.setLatitude(resCoordinateBean.getGaode().getLatitude());
                    gaodeBean.setLongtitude(resCoordinateBean.getGaode().getLongtitude());
                    coordinateBean.setGaode(gaodeBean);
                }

                AldanoReservationDetailsBean.CoordinateBean.GoogleBean googleBean = new AldanoReservationDetailsBean.CoordinateBean.GoogleBean();
                if (resCoordinateBean.getGoogle() != null) {
                    googleBean.setLatitude(resCoordinateBean.getGoogle().getLatitude());
                    googleBean.setLongtitude(resCoordinateBean.getGoogle().getLongtitude());
                    coordinateBean.setGoogle(googleBean);
                }

                restaurantInfo.setCoordinate(coordinateBean);

                restaurantDetailsBean.setRestaurant_info(restaurantInfo);
                restaurantDetailsBean.setW_address(wAddress);
                restaurantDetailsBean.setMapKeyWord(mapKeyWord);

                AldanoModel.getInstance(mContext).showOnMapBottomSheetDialog(latitude, longtitude, restaurantDetailsBean, true, getAldanoBaseActivity());
                break;
            // Collapses when hours exist and the list is expanded. In every other case, including
            // a null openInfoMap, it expands and shows the all-hours layout.
            case R.id.restaurantdetail_showall_imageview:
                clickViewTracking("Opening Hours", null);
                if (openInfoMap != null && openInfoMap.size() > 0 && isShowAllTime) {
                    isShowAllTime = false;
                    showAllImageView.setImageResource(R.drawable.arrow_down_gray);
                    todayTimeLayout.setVisibility(View.VISIBLE);
                    showAllTimeLayout.setVisibility(View.GONE);
                } else {
                    isShowAllTime = true;
                    showAllImageView.setImageResource(R.drawable.arrow_top_gray);
                    todayTimeLayout.setVisibility(View.GONE);
                    showAllTimeLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Book Now is tracked before branching. The widget path opens widgetUrl in a web view.
            // Otherwise a non-null booking bean is filled with the latest UID, country, address,
            // logo and name, its data_id is cleared, and it goes to the booking screen. The
            // AppsFlyer add-to-cart event needs logging off and a loaded returnObject.
            case R.id.bigBookNowBtn://booking now button
                HashMap<String, Object> trackProperty = new HashMap<>();
                trackProperty.put("restaurantuid", restaurantUID);

                Tracking.setEventLocationList(trackProperty);

                Tracking.report("Click_Book_Now", trackProperty);

                if (needToWidget) {
                    Intent intent = new Intent(mContext, AldanoWebViewActivity.class);
                    AldanoShareBean webShare = new AldanoShareBean();
                    webShare.setShareURLString(widgetUrl);
                    webShare.setShareContentTitleString(restaurantName);
                    intent.putExtra("share_bean", webShare);
                    startActivity(intent);
                } else {
                    if (bookingDetailsBean != null) {

                        if (!LogUtils.isLog()) {
                            //埋点：appflyer统计
                            Map<String, Object> eventValue = new HashMap<>();
                            eventValue.put("af_content_type", "product");
                            if (returnObject != null) {
                                String restaurantUid = returnObject.getRestaurantUID();
                                if (!TextUtils.isEmpty(restaurantUid)) {
                                    eventValue.put("af_content_id", restaurantUid);
                                }
                                eventValue.put("af_content_source", "restaurant");
                                String cityCurrency = getAldanoCityCache().getCityCurrency();
                                if (!TextUtils.isEmpty(cityCurrency)) {
                                    eventValue.put("af_currency", cityCurrency);
                                }
                                AppsFlyerLib.getInstance().trackEvent(mContext, "AFInAppEventType.ADD_TO_CART", eventValue);
                            }
                        }


                        Intent bookingIntent = new Intent(mContext, AldanoBookingProcessActivity.class);
                        bookingDetailsBean.setRestaurantUID(restaurantUID);
                        bookingDetailsBean.setCountryCode(countryCode);
                        bookingDetailsBean.setRestaurantAddress(wAddress);
                        bookingDetailsBean.setRestaurantLogoURL(logoUrl);
                        bookingDetailsBean.setRestaurantName(restaurantName);
                        bookingDetailsBean.setData_id(null);
                        bookingIntent.putExtra("booking_details_bean", bookingDetailsBean);
                        bookingIntent.putExtra("restaurant_details", returnObject);
                        startActivityForResult(bookingIntent, 0);
                    }
                }
                break;
            // Tapping the footsteps section as a whole opens the what's-happening screen. The
            // inflated feed items have their own listeners and open a single feed instead.
            case R.id.restaurant_details_footsteps_layout://点击快照后响应逻辑
                Intent footstepIntent = new Intent(mContext, AldanoWhatsHappeningActivity.class);
                startActivity(footstepIntent);
                break;
            // The cuisine row opens the menu sheet only when menus exist. The separate View Menu
            // text checks only connectivity, because parseRestaurantData hides it when there are
            // no menus.
            case R.id.restaurant_detail_cusines_layout://美食view
                if (menusList != null && menusList.size() > 0) {
                    setMenusDialog();
                }
                break;
            // Tab taps set isScrollFromClick, smooth-scroll, set the highlight themselves, and
            // clear the flag after 1500 ms. The left tab scrolls to the content container's top.
            // The right tab scrolls to 60 dp above the deals block.
            case R.id.activity_restaurant_detail_tabpanelleft_textview://最顶点击切换tab
                isScrollFromClick = true;
                detailScrollView.smoothScrollTo(0, contentContainerFrameLayout.getTop());
                tabLayoutStatusToggle(true);
                mMainHandler.postDelayed(() -> isScrollFromClick = false, 1500);
                break;
            case R.id.activity_restaurant_detail_tabpanelrightbtn_textview://最顶点击切换tab
                isScrollFromClick = true;
                detailScrollView.smoothScrollTo(0, dealslinearlayout.getTop() - ViewUtils.dp2Px(AldanoRestaurantDetailActivity.this, 60));
                tabLayoutStatusToggle(false);
                mMainHandler.postDelayed(() -> isScrollFromClick = false, 1500);
                break;
            case R.id.guide_pop_layout:
                if (isGuideOnShow == true) {
                    guideLayout.setVisibility(View.GONE);
                    isGuideOnShow = false;
                }
                break;
            case R.id.restaurantdetail_viewmenu_textview:
                if (!AldanoUtils.isOnline(mContext)) {
                    ToastUtils.showToast(R.string.network_error);
                    return;
                }
                setMenusDialog();
                break;
            case R.id.restaurantdetail_article_head_layout:
                //点击article标题展开或收起内容
                int tag = (int) v.getTag();

                clickViewTracking(articlesTitleArray[tag], null);

                if (articleTitleTextViewArray[tag].getId() == 0) {
                    articleTitleTextViewArray[tag].setId(R.id.restaurantdetail_article_arrow);
                    articleTitleTextViewArray[tag]
                            .setImageDrawable(getResources().getDrawable(R.drawable.arrow_top_gray));

                    //打开html标签
                    articleContentWebViewArray[tag].setVisibility(View.VISIBLE);
                    articleContentWebViewArray[tag]
                            .setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);

                    //滑动使文章标题移动到顶端
                    int layoutTop = (int) articleLayout.getY();

                    int standardLineViewLocation[] = new int[2];
                    int clickItemLocation[] = new int[2];

                    v.getLocationInWindow(clickItemLocation);//获取在当前窗口内的绝对坐标
                    standardLineView.getLocationInWindow(standardLineViewLocation);

                    int offset = clickItemLocation[1] - standardLineViewLocation[1];

                    detailScrollView.post(() -> detailScrollView.scrollTo(0, layoutTop + offset));

                } else {
                    articleTitleTextViewArray[tag].setId(0);
                    articleTitleTextViewArray[tag]
                            .setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_gray));

                    //收起html标签隐藏内容
                    articleContentWebViewArray[tag].setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }


    @Override
    public void onScroll(int scrollY) {

        if (tabPanelLinearLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        if (scrollY >= contentContainerFrameLayout.getTop()) {
            //滑动时候更改tabpanellayout位置
            if (tabPanelLinearLayout.getParent() != floatContainerLienarLayout) {
                contentContainerFrameLayout.removeView(tabPanelLinearLayout);
                floatContainerLienarLayout.addView(tabPanelLinearLayout);
            }
        } else {
            if (tabPanelLinearLayout.getParent() != contentContainerFrameLayout) {
                floatContainerLienarLayout.removeView(tabPanelLinearLayout);
                contentContainerFrameLayout.addView(tabPanelLinearLayout);
            }
        }

        // For manual scrolls only, the deals tab is highlighted once the deals divider's screen Y
        // is above scrollHeight. For example, with scrollHeight 1600, a divider at Y 1400 selects
        // the right tab and one at Y 1700 selects the left.
        if (!isScrollFromClick) {
            //非点击触发
            int[] dealTopLocation = new int[2];
            dealsTopLineView.getLocationOnScreen(dealTopLocation);//获取在屏幕内的绝对坐标
            if (dealTopLocation[1] < scrollHeight) {
                tabLayoutStatusToggle(false);
            } else {
                tabLayoutStatusToggle(true);
            }
        }
    }

    @Override
    public void onClick(View view, int position) {
        String tag = (String) view.getTag();

        BookingDealsBean.BookingDealsResult deal = null;
        if (TextUtils.equals("saving", tag)) {
            deal = cardSlideAdapter.getDataItem(position);
        } else if (TextUtils.equals("redeem", tag)) {
            deal = redeemCdSlideAdapter.getDataItem(position);
        } else if (TextUtils.equals("hightlight", tag)) {
            deal = hightSlideAdapter.getDataItem(position);
        }

        if (deal != null && deal.getType() != null) {
            //将link解析为通知bean并处理
            try {
                SocialNotificationBean socialNotificationBean = JsonUtils.fromJson(deal.getLink(), SocialNotificationBean.class);
                socialNotificationBean.setType(deal.getType());
                AldanoNotificationModel.handleNotification(mContext, socialNotificationBean);
            } catch (Exception e) {
                LogUtils.exception("collections", e);
            }
        }
    }

    //Plate类型优惠信息处理
    private void dealsStatusToggle(RestaurantDetailBean.PromotionInfo saving, RestaurantDetailBean.PromotionInfo redeem, RestaurantDetailBean.PromotionInfo hightlight) {

        boolean isShowSaving = ((saving != null) && (saving.getVouchers() != null) && (saving.getVouchers().size() > 0));
        boolean isShowHightlight = ((hightlight != null) && (hightlight.getVouchers() != null) && (hightlight.getVouchers().size() > 0));
        boolean isShowRedeem = ((redeem != null) && (redeem.getVouchers() != null) && (redeem.getVouchers().size() > 0));

        boolean needToShow = isShowSaving || isShowHightlight || isShowRedeem;

        tabPanelLinearLayout.setVisibility(needToShow ? View.VISIBLE : View.GONE);
        contentContainerFrameLayout.setVisibility(needToShow ? View.VISIBLE : View.GONE);

        dealslinearlayout.setVisibility(isShowSaving ? View.VISIBLE : View.GONE);
        if (isShowSaving) {
            parseSavingInfo(saving);
        }

        hightlightLinearLayout.setVisibility(isShowHightlight ? View.VISIBLE : View.GONE);
        if (isShowHightlight) {
            parseHightInfo(hightlight);
        }

        redeemableLinearLayout.setVisibility(isShowRedeem ? View.VISIBLE : View.GONE);
        if (isShowRedeem) {
            parseAldanoDollarsInfos(redeem);
        }

        tabLayoutStatusToggle(true);
    }

    private void parseHightInfo(RestaurantDetailBean.PromotionInfo hightlight) {

        hightlightGridNameTextView.setText(hightlight.getTitle());
        hightlightGridDespTextView.setText(hightlight.getDescription());

        LinearLayoutManager hightCardLayoutManager = new LinearLayoutManager(mContext);
        hightCardLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hightlightRecyclerView.setLayoutManager(hightCardLayoutManager);

        hightSlideAdapter = new AldanoRestaurantHightLightAdapter(this);
        hightlightRecyclerView.setAdapter(hightSlideAdapter);
        hightSlideAdapter.setData(hightlight.getVouchers());
        hightSlideAdapter.setOnItemClickListener(this);
    }

    /**
     * 滑动状态下显示的tab状态设置
     *
     * @param isLeft
     */
    private void tabLayoutStatusToggle(boolean isLeft) {

        if (tabPanelLinearLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        View leftLineView = tabPanelLinearLayout.findViewById(R.id.activity_restaurant_detail_tabpanelleftline_view);
        View rightLineView = tabPanelLinearLayout.findViewById(R.id.activity_restaurant_detail_tabpanelrightline_view);

        tvleftTextView.setTextColor(ContextCompat.getColor(mContext, isLeft ? R.color.aldanoBlack : R.color.aldanoTextColor));
        tvrightTextView.setTextColor(ContextCompat.getColor(mContext, isLeft ? R.color.aldanoTextColor : R.color.aldanoBlack));

        leftLineView.setVisibility(isLeft ? View.VISIBLE : View.INVISIBLE);
        rightLineView.setVisibility(isLeft ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 优惠信息
     * @param saving
     */
    private void parseSavingInfo(RestaurantDetailBean.PromotionInfo saving) {

        voucherGridNameTextView.setText(saving.getTitle());
        voucherGridDespTextView.setText(saving.getDescription());

        LinearLayoutManager savingCardLayoutManager = new LinearLayoutManager(mContext);
        savingCardLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        savingCardRecyclerView.setLayoutManager(savingCardLayoutManager);

        cardSlideAdapter = new AldanoRestaurantCardVoucherAdapter(this);
        savingCardRecyclerView.setAdapter(cardSlideAdapter);
        cardSlideAdapter.setData(saving.getVouchers());
        cardSlideAdapter.setOnItemClickListener(this);
    }

    /**
     * 平台币优惠信息
     * @param redeem
     */
    private void parseAldanoDollarsInfos(RestaurantDetailBean.PromotionInfo redeem) {

        aldanoDollarGridNameTextView.setText(redeem.getTitle());
        String[] split = redeem.getDescription().split(":");
        if (split.length >= 2) {
            aldanoDollarGridDespTextView.setText(split[0] + ": ");
            aldanoDollarGridDespVTextView.setText(split[1]);
        } else {
            aldanoDollarGridDespTextView.setVisibility(View.GONE);
            aldanoDollarGridDespVTextView.setVisibility(View.GONE);
        }

        LinearLayoutManager redeemCardLayoutManager = new LinearLayoutManager(mContext);
        redeemCardLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        redeemCdRecyclerView.setLayoutManager(redeemCardLayoutManager);

        redeemCdSlideAdapter = new AldanoRestaurantAldanoDollarsAdapter(this);
        redeemCdRecyclerView.setAdapter(redeemCdSlideAdapter);
        redeemCdSlideAdapter.setData(redeem.getVouchers());
        redeemCdSlideAdapter.setOnItemClickListener(this);
    }

    /**
     * Inflates one feed row per entry and appends it. Nothing is cleared first, so each successful
     * feed response adds more rows. Top margins are 10 pixels, not dp.
     */
    private void addFootstepItem(List<AldanoRestaurantDetailFootStepBean.DataBean> dataBeans) {
        if (dataBeans != null && dataBeans.size() > 0) {
            footStepLayout.setVisibility(View.VISIBLE);
            //for循环取得信息创建viewitem等
            for (int i = 0; i < dataBeans.size(); i++) {
                AldanoRestaurantDetailFootStepBean.DataBean dataBean = dataBeans.get(i);
                LinearLayout itemContainerLayout = (LinearLayout) LayoutInflater
                        .from(getBaseContext())
                        .inflate(R.layout.activity_restaurant_detail_footstep_feed_item, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 10, 0, 0);
                TextView name = (TextView) itemContainerLayout.findViewById(R.id.restaurant_detail_footstep_friend_name);
                AldanoUtils.applyFont(mContext, name, R.font.opensans_bold);

                TextView time = (TextView) itemContainerLayout.findViewById(R.id.restaurant_detail_footstep_time);
                AldanoUtils.applyFont(mContext, time, R.font.opensans_regular);
                TextView content = (TextView) itemContainerLayout.findViewById(R.id.restaurant_detail_footstep_friend_comment);
                AldanoUtils.applyFont(mContext, content, R.font.opensans_regular);

                String userName = dataBean.getFf_user_name();
                if (!TextUtils.isEmpty(userName)) {
                    name.setText(userName);
                }

                // c_time is read as epoch value text and turned into a relative label by
                // DateTimeUtils. The label is set only when non-empty, so otherwise the layout's
                // default text remains.
                String timeString = dataBean.getC_time();
                if (!TextUtils.isEmpty(timeString)) {
                    timeString = DateTimeUtils.calculateTimeInterval(Long.valueOf(timeString), null, getBaseContext());
                    if (!TextUtils.isEmpty(timeString)) {
                        time.setText(timeString);
                    }
                }

                String appContent = dataBean.getApp_content();
                if (!TextUtils.isEmpty(appContent)) {
                    content.setText(appContent);
                }
                itemContainerLayout.setLayoutParams(params);

                //add OnClickListener
                itemContainerLayout.setOnClickListener(view -> {
                    SocialNormalBean feedDetailsBean = getFeedDetailsBean(dataBean);
                    String feedID = feedDetailsBean.getId();

                    Intent feedDetailsIntent = new Intent(mContext, AldanoSocialFeedDetailsActivity.class);
                    feedDetailsIntent.putExtra("feedDetailsBean", feedDetailsBean);
                    feedDetailsIntent.putExtra("feedID", feedID);
                    startActivity(feedDetailsIntent);
                });
                footStepLayout.addView(itemContainerLayout);
            }

        }
    }

    /**
     * Shows the loading dialog and calls whichever endpoint undoes the current isFavorite state.
     * isFavorite changes only in onSuccess, so two taps before a response both send the same
     * action.
     */
    private void favoriteRestaurant() {
        String uid = getUserLoginCache().getUID();
        showDialogWithMessage(getResources().getString(R.string.loading));

        String requestActionName = isFavorite ? "api_Favorite_Disfavorite_it" : "api_Favorite_Favorite_it";

        sendRequestFavoriteOrDis(mContext, requestActionName, uid, restaurantUID, countryCode, this);
    }

    /**
     * 界面组件初始化
     */
    private void initView() {
        //viewpager轮播视图
        detailViewPager = (AldanoAdWidgetLayout) findViewById(R.id.detail_viewpager);
        //scrollview滑动界面
        detailScrollView = (ScrollListenerScrollView) findViewById(R.id.activity_restaurant_detail_scrollview);
        //tabpanel下方初始化
        standardLineView = (View) findViewById(R.id.activity_restaurant_detail_standard_line);
        newTagTextView = (TextView) findViewById(R.id.activity_restaurantdetail_new_tag_textview);
        restaurantNameTextView = (TextView) findViewById(R.id.restaurantdetail_name);
        descriptionTextView = (TextView) findViewById(R.id.restaurantdetail_description);
        timeTitleTextView = (TextView) findViewById(R.id.restaurantdetail_time_title);
        timeContentTextView = (TextView) findViewById(R.id.restaurantdetail_time_content);
        showAllImageView = (ImageView) findViewById(R.id.restaurantdetail_showall_imageview);
        todayTimeLayout = (LinearLayout) findViewById(R.id.restaurantdetail_today_time_layout);
        showAllTimeLayout = (LinearLayout) findViewById(R.id.restaurantdetail_show_alltime_layout);
        locationTextView = (TextView) findViewById(R.id.restaurantdetail_location_textview);
        locationLayout = (RelativeLayout) findViewById(R.id.restaurant_detail_location_layout);
        TextView showMapTextView = (TextView) findViewById(R.id.restaurantdetail_showmap_textview);
        cusinesPriceTextView = (TextView) findViewById(R.id.restaurantdetail_cusines_price_textview);
        viewMenuTextView = (TextView) findViewById(R.id.restaurantdetail_viewmenu_textview);
        cusinesLayout = (RelativeLayout) findViewById(R.id.restaurant_detail_cusines_layout);
        footStepLayout = (LinearLayout) findViewById(R.id.restaurant_details_footsteps_layout);
        wishLikeTv = (TextView) findViewById(R.id.activity_restaurant_detail_wishlist_animation_textview);
        TextView bigBookNowBtn = (TextView) findViewById(R.id.bigBookNowBtn);//booking now btn
        TextView footStepTitleTextView = (TextView) findViewById(R.id.restaurant_detail_footstep_title);
        //优惠信息
        dealsTopLineView = (View) findViewById(R.id.activity_restaurantdetail_dividertop_view);
        dealslinearlayout = (LinearLayout) findViewById(R.id.activity_restaurantdetail_deals_linearlayout);
        voucherGridNameTextView = (TextView) findViewById(R.id.activity_restaurant_detail_vouchersubtitle_textview);
        voucherGridDespTextView = (TextView) findViewById(R.id.activity_restaurant_detail_vouchersubtitledesp_textview);
        savingCardRecyclerView = (RecyclerView) findViewById(R.id.activity_restaurantdetail_saving_sliderecycler);
        //hightlight
        hightlightLinearLayout = (LinearLayout) findViewById(R.id.activity_restaurantdetail_hl_linearlayout);
        hightlightGridNameTextView = (TextView) findViewById(R.id.activity_restaurant_hl_vouchersubtitle_textview);
        hightlightGridDespTextView = (TextView) findViewById(R.id.activity_restaurant_hl_vouchersubtitledesp_textview);
        hightlightRecyclerView = (RecyclerView) findViewById(R.id.activity_hl_saving_sliderecycler);
        //redeemable chope平台币
        redeemableLinearLayout = (LinearLayout) findViewById(R.id.activity_restaurant_detail_cpredeem_linearlayout);
        aldanoDollarGridNameTextView = (TextView) findViewById(R.id.activity_restaurant_detail_chvouchersubtitle_textview);
        aldanoDollarGridDespTextView = (TextView) findViewById(R.id.activity_restaurant_detail_redeemdesp_textview);
        aldanoDollarGridDespVTextView = (TextView) findViewById(R.id.activity_restaurant_detail_redeemdespv_textview);
        redeemCdRecyclerView = (RecyclerView) findViewById(R.id.activity_restaurantdetail_cd_sliderecycler);

        //复合布局为viewgroup，tabpanel的findviewbyid
        tabPanelLinearLayout = (LinearLayout) findViewById(R.id.activity_restaurant_detail_tabpanel_linearlayout);
        tvleftTextView = (TextView) tabPanelLinearLayout.findViewById(R.id.activity_restaurant_detail_tabpanelleft_textview);
        tvrightTextView = (TextView) tabPanelLinearLayout.findViewById(R.id.activity_restaurant_detail_tabpanelrightbtn_textview);

        //滑动到顶部界面
        floatContainerLienarLayout = (FrameLayout) findViewById(R.id.activity_restaurant_detail_floatcontainer_linearlayout);
        contentContainerFrameLayout = (FrameLayout) findViewById(R.id.activity_restaurant_detail_contentcontainer_framelayout);

        //more information toggle layout
        articleLayout = (LinearLayout) findViewById(R.id.restaurantdetail_article_layout);

        //设置字体
        AldanoUtils.applyFont(mContext, R.font.opensans_semibold, showMapTextView, viewMenuTextView, aldanoDollarGridDespVTextView);
        AldanoUtils.applyFont(mContext, restaurantNameTextView, R.font.montserrat_medium);
        AldanoUtils.applyFont(AldanoRestaurantDetailActivity.this, R.font.montserrat_semibold, new TextView[]{bigBookNowBtn});
        AldanoUtils.applyFont(this, R.font.opensans_bold, tvleftTextView, tvrightTextView, voucherGridNameTextView, aldanoDollarGridNameTextView, timeTitleTextView);
        AldanoUtils.applyFont(mContext, R.font.opensans_regular, voucherGridDespTextView, aldanoDollarGridDespTextView);
        AldanoUtils.applyFont(mContext, R.font.opensans_semibold, descriptionTextView, newTagTextView, footStepTitleTextView, wishLikeTv);
        AldanoUtils.applyFont(mContext, R.font.opensans_regular, timeContentTextView, locationTextView, cusinesPriceTextView);

        //点击监听
        showAllImageView.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        findViewById(R.id.restaurant_detail_show_all_time_layout).setOnClickListener(this);
        showMapTextView.setOnClickListener(this);
        viewMenuTextView.setOnClickListener(this);
        cusinesLayout.setOnClickListener(this);
        footStepLayout.setOnClickListener(this);
        bigBookNowBtn.setOnClickListener(this);
        tvleftTextView.setOnClickListener(this);
        tvrightTextView.setOnClickListener(this);
        detailScrollView.setOnScrollListener(this);

        // The listener removes itself on the first global layout, so scrollHeight is measured once
        // and not recomputed on later layouts.
        detailScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                detailScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                scrollHeight = detailScrollView.getMeasuredHeight();
            }
        });

        guideArrowTextView = (ArrowTextView) findViewById(R.id.arrow_textView);

        guideLayout = (LinearLayout) findViewById(R.id.guide_pop_layout);
        guideLayout.setOnClickListener(this);

        // Pads the guide bubble by 16 dp horizontally and 8 dp vertically, converted to pixels for
        // the current density.
        int horizontalPadding = ViewUtils.dp2Px(mContext, 16);
        int verticalPadding = ViewUtils.dp2Px(mContext, 8);
        guideArrowTextView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        guideArrowTextView.setCircularTriangle(true);

        AldanoUtils.applyFont(mContext, guideArrowTextView, R.font.opensans_semibold);

        // The tapped position is only bounds-checked. The URL sent as the selected picture is the
        // pager's current item, and the whole list goes along so the zoom screen can page through
        // it.
        detailViewPager.setOnItemClick((parent, view, position, id) -> {
            if (picUrlList != null && position < picUrlList.size()) {
                Intent zoomIntent = new Intent(AldanoRestaurantDetailActivity.this.getAldanoBaseActivity(), AldanoZoomImageViewActivity.class);
                zoomIntent.putExtra("zoom_select_pic_url_key", picUrlList.get(detailViewPager.getCurrentItem()));
                zoomIntent.putStringArrayListExtra("zoom_pic_url_list_key", picUrlList);
                AldanoRestaurantDetailActivity.this.startActivity(zoomIntent);
                AldanoRestaurantDetailActivity.this.overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);

                //埋点：View Picture
                clickViewTracking("View Picture", null);

            }
        });
    }

    /**
     * The loading dialog is shown before the request is built, and onSuccess or onFailure
     * dismisses it. A non-empty country code and the debug environment flag are added when they
     * apply.
     */
    private void getData(boolean isDeepLink) {

        showDialogWithMessage(getResources().getString(R.string.loading));

        HashMap<String, String> necessaryParams = HttpParameterGenerator.getNecessaryParams(mContext);
        if (!TextUtils.isEmpty(countryCode)) {
            necessaryParams.put("country_code", countryCode);
        }

        if (AldanoHTTPRequestHelper.isDebug) {
            // 标记测试环境
            necessaryParams.put("environment_name", "test_environment");
        }

        if (!TextUtils.isEmpty(restaurantUID)) {

            // Deep links also send the UID as "uname".
            if (isDeepLink) {
                //deeplink跳转增加uname
                necessaryParams.put("uname", restaurantUID);
            }

            // The URL is the city cache's registered URL for "api_Restaurants_List" with "/" and
            // the UID appended, so base "<base>" and UID "abc" give "<base>/abc". If no URL is
            // registered, no request is sent.
            String registeredAPIURLByRequestTag = getAldanoCityCache().getAPIURLWithAPIName("api_Restaurants_List");
            if (!TextUtils.isEmpty(registeredAPIURLByRequestTag)) {
                String urlNew = registeredAPIURLByRequestTag + "/" + restaurantUID;
                AldanoHTTPRequestHelper.getInstance().get(mContext, "api_Restaurants_List",
                        urlNew, necessaryParams, this);
            }
        }
    }

    /**
     * 网络请求数据解析
     *
     * @param restaurantDetailsBean
     */
    private void parseRestaurantData(RestaurantDetailBean.ReturnArrayBean restaurantDetailsBean) {

        // Replaces the shared fields with response values. countryCode here can differ from the
        // intent's value, and later requests and the city-mismatch dialog use this one.
        if (restaurantDetailsBean == null) {
            return;
        }

        restaurantUID = restaurantDetailsBean.getRestaurantUID();
        restaurantName = restaurantDetailsBean.getRestaurantName();
        needToWidget = restaurantDetailsBean.isNeed_to_widget();
        widgetUrl = restaurantDetailsBean.getWidget_url();
        countryCode = restaurantDetailsBean.getCountry_code();
        wAddress = restaurantDetailsBean.getW_address();

        // The new tag is only ever shown here, when staffpicks equals "1"; it is never hidden
        // again.
        if ("1".equals(restaurantDetailsBean.getStaffpicks())) {
            newTagTextView.setVisibility(View.VISIBLE);
        }
        restaurantNameTextView.setText(restaurantName);
        bookingDetailsBean.setRestaurantName(restaurantName);

        descriptionTextView.setText(restaurantDetailsBean.getDescription());
        wAddress = restaurantDetailsBean.getW_address();
        // The address is displayed with every "<br>" turned into a newline. The raw address is
        // stored on the booking bean. An empty address hides the whole location row, which also
        // removes the map entry point.
        if (!TextUtils.isEmpty(wAddress)) {
            //将<br>替换为换行
            locationTextView.setText(wAddress.replaceAll("<br>", "\n"));
            bookingDetailsBean.setRestaurantAddress(wAddress);

        } else {
            locationTextView.setText("");
            locationLayout.setVisibility(View.GONE);
        }

        //价格以及菜系显示
        String restaurantCusines = restaurantDetailsBean.getCuisine();//美食信息
        String restaurantPrice = restaurantDetailsBean.getPrice();//价格信息
        String priceAndCusines = "";
        if (!TextUtils.isEmpty(restaurantPrice)) {
            priceAndCusines = restaurantPrice + getResources().getString(R.string.restaurant_detail_pax);
            if (!TextUtils.isEmpty(restaurantCusines)) {
                priceAndCusines += (" " + "·" + " " + restaurantCusines);
            }
        } else {
            if (!TextUtils.isEmpty(restaurantCusines)) priceAndCusines = restaurantCusines;
        }
        if (!TextUtils.isEmpty(priceAndCusines)) {
            cusinesPriceTextView.setText(priceAndCusines);
        } else {
            cusinesLayout.setVisibility(View.GONE);
        }

        logoUrl = restaurantDetailsBean.getLogo_url();
        if (!TextUtils.isEmpty(logoUrl)) {
            bookingDetailsBean.setRestaurantLogoURL(logoUrl);
        }

        menusList = restaurantDetailsBean.getMenus();
        if (menusList != null && menusList.size() > 0) {
            viewMenuTextView.setVisibility(View.VISIBLE);
        } else {
            viewMenuTextView.setVisibility(View.GONE);
        }

        List<RestaurantDetailBean.ArticlesArrayBean> articlesArray =
                restaurantDetailsBean.getArticles();
        // Articles and deals are posted to the main handler instead of run inline, so they are
        // laid out after this method returns.
        mMainHandler.post(() -> parseArticlesData(articlesArray));

        List<RestaurantDetailBean.PromotionInfo> dealsArray = restaurantDetailsBean.getDeals();
        RestaurantDetailBean.PromotionInfo saving = null;
        RestaurantDetailBean.PromotionInfo redeem = null;
        RestaurantDetailBean.PromotionInfo hightlight = null;
        // When a type appears more than once, the last one wins. Types are compared ignoring case,
        // and unrecognised types are ignored. A null type throws, which onSuccess's catch turns
        // into the parse-error toast and finish.
        if (dealsArray != null) {
            for (RestaurantDetailBean.PromotionInfo info : dealsArray) {
                if (info.getType().equalsIgnoreCase("savings")) {
                    saving = info;
                } else if (info.getType().equalsIgnoreCase("redeem")) {
                    redeem = info;
                } else if (info.getType().equalsIgnoreCase("highlight")) {
                    hightlight = info;
                }
            }
        }

        // Copied into effectively-final locals so the posted lambda can capture them.
        RestaurantDetailBean.PromotionInfo finalSaving = saving;
        RestaurantDetailBean.PromotionInfo finalRedeem = redeem;
        RestaurantDetailBean.PromotionInfo finalHightlight = hightlight;
        mMainHandler.post(() -> dealsStatusToggle(finalSaving, finalRedeem, finalHightlight));

        List<RestaurantDetailBean.PicturesArrayBean> picturesArray =
                restaurantDetailsBean.getPictures();
        // Empty URLs are dropped, so picUrlList positions may not match the response's picture
        // indexes. The pager is updated only when a pictures array exists.
        if (picturesArray != null) {

            picUrlList = new ArrayList<>(picturesArray.size());
            for (int i = 0; i < picturesArray.size(); i++) {
                String url = picturesArray.get(i).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    picUrlList.add(url);
                }
            }

            detailViewPager.setPicUrlList(picUrlList);
        }

        latitude = restaurantDetailsBean.getLatitude();
        longtitude = restaurantDetailsBean.getLongtitude();
        mapKeyWord = restaurantDetailsBean.getMap_kword();

        //餐厅坐标
        resCoordinateBean = restaurantDetailsBean.getCoordinate();

        Object openingHoursObject = restaurantDetailsBean.getOpening_hours();

        // Opening hours arrive either as a map of day-key to field map, or as a string. With
        // Gson's untyped parsing, numbers come back as Double, so "today" 1.0 becomes "1" here.
        if (openingHoursObject instanceof Map) {//当开业时间返回为map对象时
            @SuppressWarnings(value = {"unchecked"})
            Map<String, Map<String, Object>> openingHoursBeans =
                    (Map<String, Map<String, Object>>) openingHoursObject;

            openInfoMap = new HashMap<>();
            List<Integer> keys = new ArrayList<>();
            if (openingHoursBeans.size() > 0) {
                Set<Map.Entry<String, Map<String, Object>>> hoursEntrys =
                        openingHoursBeans.entrySet();

                for (Map.Entry<String, Map<String, Object>> entry : hoursEntrys) {
                    String key = entry.getKey();
                    Map<String, Object> map = entry.getValue();

                    RestaurantDetailBean.OpenInfoBean openInfoBean =
                            new RestaurantDetailBean.OpenInfoBean();
                    Double todayResIntD = (Double) map.get("today");
                    String todayStr = (String) map.get("content");
                    String openInfoWeekName = (String) map.get("week_name");
                    String title = (String) map.get("title");

                    openInfoBean.setToday(todayResIntD.intValue() + "");
                    openInfoBean.setContent(todayStr);
                    openInfoBean.setWeek_name(openInfoWeekName);
                    openInfoBean.setTitle(title);

                    // Keys must be integer text; Integer.parseInt throws otherwise, and onSuccess
                    // then shows the parse-error toast and finishes.
                    int keyInt = Integer.parseInt(key);
                    openInfoMap.put(keyInt, openInfoBean);
                    keys.add(keyInt);
                }
                parseOpenInfoData(keys, openInfoMap);
            }

            if (openInfoMap != null && openInfoMap.size() > 0) {
                showAllImageView.setVisibility(View.VISIBLE);
            }
        } else if (openingHoursObject instanceof String) {//当开业时间返回为字符串时

            // In the string form, getHours() is displayed whether or not opening_hours is empty.
            // The arrow is hidden only when both are empty.
            String hoursNew = restaurantDetailsBean.getHours();
            //当字符串不为空时
            if (!TextUtils.isEmpty((String) openingHoursObject)) {
                timeContentTextView.setText(hoursNew);

            } else {
                if (!TextUtils.isEmpty(hoursNew)) {
                    timeContentTextView.setText(hoursNew);
                } else {
                    showAllImageView.setVisibility(View.GONE);
                }

            }
        }

        // Runs after countryCode has been updated from the response, so the comparison uses the
        // restaurant's own country.
        showSelectedCountryDialog();

        //检查是否登录
        String uid = AldanoUserLoginCache.getInstance(mContext).getUID();
        // The UID is checked only for null. A logged-in user gets the favourite-check and feed
        // requests; otherwise the guide popup may be scheduled directly. For logged-in users it
        // appears only when the check returns DATA "false".
        if (uid != null && restaurantUID != null) {

            sendRequestFavoriteCheck(mContext, uid, restaurantUID, countryCode, this);
            sendRequestGetRestaurantFeed(mContext, countryCode, restaurantUID);
        } else {
            //延时显示指引弹窗
            delayToShowGuidePop();
        }

    }


    /**
     * 餐厅开营时间显示,展开所有时间的parent container
     *
     * @param openInfoKeys
     * @param openInfoMap
     */
    private void parseOpenInfoData(List<Integer> openInfoKeys,
                                   Map<Integer, RestaurantDetailBean.OpenInfoBean> openInfoMap) {

        // The sort does not drive the loop, which looks up keys 1 through the key count. Keys 1..7
        // show all seven rows in order, but keys {0,1,2} look up 1, 2 and 3, so the row for key 0
        // is not shown.
        if (openInfoKeys.size() > 0) {
            Collections.sort(openInfoKeys);

            for (int i = 1; i <= openInfoKeys.size(); i++) {

                RestaurantDetailBean.OpenInfoBean openInfoBean = openInfoMap.get(i);

                if (openInfoBean != null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                    LinearLayout itemContainerLayout = (LinearLayout) LayoutInflater.from(mContext).
                            inflate(R.layout.activity_restaurant_detail_show_all_time_item, null);

                    params.setMargins(0, 10, 0, 0);
                    TextView name = (TextView) itemContainerLayout.findViewById(R.id.restaurant_detail_show_all_time_title);
                    TextView time = (TextView) itemContainerLayout.findViewById(R.id.restaurant_detail_show_all_time_content);

                    String openInfoWeekName = openInfoBean.getWeek_name();
                    String textValue = "";
                    if (!TextUtils.isEmpty(openInfoWeekName)) {
                        textValue = openInfoWeekName;
                        name.setText(textValue);
                    } else {
                        name.setText("");
                    }

                    String todayStr = openInfoBean.getContent();

                    if (!TextUtils.isEmpty(todayStr)) {
                        textValue = todayStr;
                        time.setText(textValue);
                    } else {
                        time.setText("");
                    }

                    //遍历判断是高亮显示
                    String isToday = openInfoBean.getToday();
                    // The row flagged today="1" also fills the collapsed summary with its content
                    // and title, and both its labels are bold. Empty content clears the summary
                    // and leaves the title hidden.
                    if ("1".equalsIgnoreCase(isToday)) {
                        //表示为当天日期
                        if (!TextUtils.isEmpty(todayStr)) {
                            timeContentTextView.setText(todayStr);
                            timeTitleTextView.setVisibility(View.VISIBLE);
                            timeTitleTextView.setText(openInfoBean.getTitle());
                        } else {
                            timeContentTextView.setText("");
                        }

                        AldanoUtils.applyFont(mContext, name, R.font.opensans_bold);
                        AldanoUtils.applyFont(mContext, time, R.font.opensans_bold);

                    } else {
                        AldanoUtils.applyFont(mContext, name, R.font.opensans_regular);
                        AldanoUtils.applyFont(mContext, time, R.font.opensans_regular);
                    }

                    itemContainerLayout.setLayoutParams(params);
                    showAllTimeLayout.addView(itemContainerLayout);
                }
            }
        }
    }

    /**
     * 餐厅Articles文章标题以及标题对应的html显示
     *
     * @param articlesArrayBeans
     */
    private void parseArticlesData(List<RestaurantDetailBean.ArticlesArrayBean> articlesArrayBeans) {

        // A null list leaves the article section and divider untouched. An empty list hides the
        // divider and allocates zero-length arrays.
        if (articlesArrayBeans == null) {
            return;
        }

        View btnLineView = findViewById(R.id.activity_restaurant_detail_articlebtn_line);
        btnLineView.setVisibility(articlesArrayBeans.isEmpty() ? View.GONE : View.VISIBLE);

        articleTitleTextViewArray = new ImageView[articlesArrayBeans.size()];
        articleContentWebViewArray = new NoTouchEventWebview[articlesArrayBeans.size()];
        articlesTitleArray = new String[articlesArrayBeans.size()];

        for (int i = 0; i < articlesArrayBeans.size(); i++) {

            RestaurantDetailBean.ArticlesArrayBean articlesArrayBean = articlesArrayBeans.get(i);
            String title = articlesArrayBean.getTitle();
            articlesTitleArray[i] = title;
            String content = articlesArrayBean.getContent();
            // Articles missing a title or content get no view and leave null slots in the arrays.
            // Their titles are still recorded for tracking.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) continue;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 10, 0, 0);
            LinearLayout itemContainerLayout = (LinearLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.activity_restaurantdetail_article_item, null);

            //为head绑定监听
            RelativeLayout articleTitleLayout = (RelativeLayout) itemContainerLayout
                    .findViewById(R.id.restaurantdetail_article_head_layout);
            // The index stored as the tag is what the article-header case in onClick uses to find
            // this article's arrow, web view and title.
            articleTitleLayout.setTag(i);
            articleTitleLayout.setOnClickListener(this);

            TextView titleTextView =
                    (TextView) itemContainerLayout.findViewById(R.id.restaurantdetail_article_title);

            titleTextView.setText(title);

            ImageView arrowImageTextView =
                    (ImageView) itemContainerLayout.findViewById(R.id.restaurantdetail_article_arrow);

            articleTitleTextViewArray[i] = arrowImageTextView;
            // Resetting the arrow's id to 0 marks the article collapsed, matching the check in
            // onClick. It also means this arrow can no longer be found by its layout id.
            arrowImageTextView.setId(0);

            NoTouchEventWebview articleContentWebView =
                    (NoTouchEventWebview) itemContainerLayout.findViewById(R.id.restaurantdetaill_article_webview);

            articleContentWebView.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);
            articleContentWebViewArray[i] = articleContentWebView;

            String baseUrl = null;
            String mimeType = "text/html";
            String encoding = "utf-8";
            String historyUrl = null;

            // Everything up to and including the first ">" is dropped: "<p>Hello" becomes "Hello".
            // With no ">", indexOf returns -1 and the whole content is kept.
            int colonIndex = content.indexOf(">");
            String webContent = content.substring(colonIndex + 1, content.length());

            // The remaining content is wrapped in a styled HTML page, with a 14 px paragraph, 20
            // px line height and a white background. It is loaded with null base and history URLs.
            String data = "<html><body style='line-height:20px;webkit-font-smoothing:antialiased;font-family:Open Sans;font-stretch:condensed;background-color:#ffffff;text-align:left'>"
                    + "<p style='font-size:14px'>" + webContent + "</p>" + "</body></html>";

            articleContentWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding,
                    historyUrl);

            itemContainerLayout.setLayoutParams(params);
            articleLayout.addView(itemContainerLayout);
        }
    }

    private void setMenusDialog() {
        // A new sheet is created on each call and replaces the field. Row taps go to onItemClick
        // and the cancel text dismisses the current sheet.
        menuSheetDialog = new BottomSheetDialog(getAldanoBaseActivity());
        menuSheetDialog.setContentView(R.layout.activity_restaurant_details_menu_select_dialog);
        TextView titleTextView = (TextView) menuSheetDialog.findViewById(R.id.activity_restaurant_details_menu_select_dialog_head_title_textview);
        AldanoUtils.applyFont(mContext, titleTextView, R.font.opensans_bold);

        TextView cancelTextView = (TextView) menuSheetDialog.findViewById(R.id.activity_restaurant_details_menu_select_dialog_head_cancel_textview);
        AldanoUtils.applyFont(mContext, cancelTextView, R.font.opensans_bold);
        if (cancelTextView != null) {
            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuSheetDialog.dismiss();
                }
            });
        }

        ListView listView = (ListView) menuSheetDialog.findViewById(R.id.activity_restaurant_details_menu_select_dialog_listview);
        if (listView != null && menusList != null && menusList.size() > 0) {
            AldanoRestaurantMenuSelectAdapter menuSelectAdapter = new AldanoRestaurantMenuSelectAdapter(mContext, menusList);
            listView.setAdapter(menuSelectAdapter);
            listView.setOnItemClickListener(this);
        }

        // Any exception thrown by show() is logged rather than propagated, so a failed display
        // leaves the page usable.
        try {
            menuSheetDialog.show();
        } catch (Exception e) {
            LogUtils.exception(e);
        }

    }

    /**
     * Prompts only when the cached city code differs from the restaurant's country code and the
     * city cache knows that country. For example, a cached "A" with a restaurant in "B" shows B's
     * name in the message.
     */
    private void showSelectedCountryDialog() {

        boolean show = false;
        if (bookingDetailsBean != null) {
            //当前城市与餐厅所在国家不一致时提示
            String cityCode = getAldanoCityCache().getCityCode();
            if (!TextUtils.equals(cityCode, countryCode)) {
                show = true;
            }

            if (show) {
                AldanoCityBean cityBeanWithCityCode = getAldanoCityCache().getCityBeanWithCityCode(countryCode);
                if (cityBeanWithCityCode != null) {
                    String name = cityBeanWithCityCode.getName();
                    DialogUtils.createShowDialog(getAldanoBaseActivity(), "", getString(R.string.re_directed_city_message, name, name), "", getString(R.string.ok), false, false, null, null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing OK broadcasts "selected_city" with the restaurant's country
                            // code under "select_city_code_key". Receivers are not part of this
                            // activity.
                            Intent countryIntent = new Intent("selected_city");
                            countryIntent.putExtra("select_city_code_key", countryCode);
                            sendBroadcast(countryIntent);
                        }
                    });
                }

            }
        }
    }


    /**
     * Sets the visible text for the direction just applied, then starts the shared fade. The
     * listener hides the text when the fade ends.
     */
    private void displayWishlistAnimation(boolean isWishlisted) {

        wishLikeTv.setVisibility(View.VISIBLE);

        if (isWishlisted) {
            wishLikeTv.setText(mContext.getString(R.string.wishlisted));
        } else {
            wishLikeTv.setText(mContext.getString(R.string.un_wishlisted));
        }

        wishLikeTv.startAnimation(animation);
    }

    /**
     * Sends one restaurant UID as "restaurant_uids" via GET. onSuccess looks the result up in DATA
     * under that same UID.
     */
    private void sendRequestFavoriteCheck(Context context, String uid, String restaurantUidsStr, String countryCode, AldanoHTTPRequestListener listener) {
        HashMap<String, String> necessaryParams = HttpParameterGenerator.getNecessaryParams(context);
        necessaryParams.put("uid", uid);
        necessaryParams.put("restaurant_uids", restaurantUidsStr);
        necessaryParams.put("country_code", countryCode);
        AldanoHTTPRequestHelper.getInstance().get(context, "api_Favorite_Check_favorite", necessaryParams, listener);
    }

    /**
     * 请求footstep接口
     */
    private void sendRequestGetRestaurantFeed(Context context, String countryCode, String restaurantUID) {
        HashMap<String, String> necessaryParams = HttpParameterGenerator.getNecessaryParams(context);
        if (!TextUtils.isEmpty(restaurantUID)) {
            necessaryParams.put("ruid", restaurantUID);
        }
        if (!TextUtils.isEmpty(countryCode)) {
            necessaryParams.put("country_code", countryCode);
        }
        necessaryParams.put("page_size", "2");
        AldanoHTTPRequestHelper.getInstance().get(context, "api_Feed_Get_feed_by_ruid", necessaryParams, this);
    }

    /**
     * A POST to whichever endpoint name it is given, with uid, restaurant_uid and country_code.
     * favoriteRestaurant passes this activity as the listener, so the result arrives in onSuccess.
     */
    public void sendRequestFavoriteOrDis(Context context, String requestActionName, String uid, String restaurantUID, String countryCode, AldanoHTTPRequestListener listener) {
        HashMap<String, String> necessaryParams = HttpParameterGenerator.getNecessaryParams(context);
        necessaryParams.put("uid", uid);
        necessaryParams.put("restaurant_uid", restaurantUID);
        necessaryParams.put("country_code", countryCode);
        AldanoHTTPRequestHelper.getInstance().post(context, requestActionName,
                necessaryParams, listener);
    }

    /**
     * Footstep参数转换
     * @param dataBean
     * @return
     */
    private SocialNormalBean getFeedDetailsBean(AldanoRestaurantDetailFootStepBean.DataBean dataBean) {
        SocialNormalBean socialNormalBean = new SocialNormalBean();
        if (dataBean != null) {
            socialNormalBean.setAldanoUserHead(dataBean.getAldano_user_head());
            socialNormalBean.setAldanoUserId(dataBean.getAldano_user_id());
            socialNormalBean.setAldanoUserName(dataBean.getAldano_user_name());
            socialNormalBean.setContent(dataBean.getContent());
            socialNormalBean.setCountryCode(dataBean.getCountry_code());
            socialNormalBean.setcTime(dataBean.getC_time());
            socialNormalBean.setDescription(dataBean.getDescription());
            socialNormalBean.setFbPic(dataBean.getFb_pic());
            socialNormalBean.setFfUserName(dataBean.getFf_user_name());
            socialNormalBean.setId(dataBean.getId());
            socialNormalBean.setPicAlt(dataBean.getPic_alt());
            socialNormalBean.setPicTitle(dataBean.getPic_title());
            socialNormalBean.setPicture(dataBean.getPicture());
            socialNormalBean.setPoints(dataBean.getPoints());
            socialNormalBean.setRestaurantname(dataBean.getRestaurantname());
            socialNormalBean.setRestaurantUid(dataBean.getRestaurant_uid());
            socialNormalBean.setRezid(dataBean.getRezid());

            // rez_time is parsed as an integer. Null or non-numeric text throws
            // NumberFormatException, which is logged, and rezTime is left unset while the other
            // fields are still copied.
            String rezTime = dataBean.getRez_time();
            try {
                socialNormalBean.setRezTime(Integer.valueOf(rezTime));
            } catch (NumberFormatException e) {
                LogUtils.exception(e);
            }

            socialNormalBean.setStatus(dataBean.getStatus());
            socialNormalBean.setTimeZone(dataBean.getTimezone());
            socialNormalBean.setType(dataBean.getType());
            socialNormalBean.setUrlName(dataBean.getUrl_name());
            socialNormalBean.setUserName(dataBean.getUser_name());
            socialNormalBean.setuTime(dataBean.getU_time());
            socialNormalBean.setwLogoUrl(dataBean.getW_logo_url());
        }
        return socialNormalBean;
    }

    /**
     * 显示收藏指引弹窗
     * @param viewTop
     */
    private void showGuidePop(int viewTop) {
        isGuideOnShow = true;
        guideLayout.setVisibility(View.VISIBLE);
        guideArrowTextView.setArrowDirection(2);
        guideArrowTextView.setRelativePosition(0.85f);
        guideArrowTextView.setText(mContext.getString(R.string.activity_restaurant_detail_pop_notice_text));

        View parentContainer = ((View) guideArrowTextView.getParent());

        // Assumes the bubble's parent sits in a LinearLayout. When it has no layout params yet,
        // match-width and wrap-height params are created.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parentContainer.getLayoutParams();

        if (params == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        params.setMargins(0, viewTop - ViewUtils.dp2Px(mContext, 10), 0, 0);

        parentContainer.setLayoutParams(params);
        parentContainer.requestLayout();
    }

    /**
     * 延时显示提示框
     */
    private void delayToShowGuidePop() {

        //仅英文环境且开关打开时显示提示框
        if ("en_US".equals(getAldanoCache().getI18Language()) && "yes".equals(wishlistStr.get().toLowerCase())) {
            // 延时显示guide pop
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuidePop(0);
                }
            }, 5000);
        }
    }

    /**
     * 特殊事件埋点
     */
    private void clickViewTracking(String action, String detail) {
        // Every tracked tap reports Click_on_Restaurant_Detail_Page with the current UID and
        // action. The detail key is added only when a non-empty detail is given.
        HashMap<String, Object> mViewPicProperty = new HashMap<>();
        mViewPicProperty.put("restaurantuid", restaurantUID);
        mViewPicProperty.put("action", action);
        if (!TextUtils.isEmpty(detail)) {
            mViewPicProperty.put("detail", detail);
        }

        Tracking.report("Click_on_Restaurant_Detail_Page", mViewPicProperty);
    }

    /**
     * Share and favourite icons are made visible and routed to onClick together with the back
     * button. The favourite icon starts as the outline until the favourite check reports "1".
     */
    private void initTitle() {
        ImageView appBarSimpleNavigationImageView = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        ImageView appBarSimpleMenuImageView = (ImageView) findViewById(R.id.app_bar_simple_menu_imageview);
        favoriteImageView = (ImageView) findViewById(R.id.app_bar_simple_menu2_imageview);

        appBarSimpleMenuImageView.setVisibility(View.VISIBLE);

        appBarSimpleMenuImageView.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.share_black));
        appBarSimpleMenuImageView.setOnClickListener(this);

        favoriteImageView.setVisibility(View.VISIBLE);

        favoriteImageView.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.wishlist_black_edge_icon));
        favoriteImageView.setOnClickListener(this);

        appBarSimpleNavigationImageView.setOnClickListener(this);

        appBarSimpleNavigationImageView.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.activity_search_result_filter_back_black));
    }
}
